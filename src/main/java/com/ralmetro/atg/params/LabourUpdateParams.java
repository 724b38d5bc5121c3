/*
 * Holds a worker id, salary and work hours, all as strings, so no number format is checked here.
 */
package com.ralmetro.atg.params;

/**
 * Request body for updating a worker's salary and work hours.
 */
public class LabourUpdateParams {

    private String id;
    private String salary;
    private String workHour;

    public void setId(String id) {
        this.id = id;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setWorkHour(String workHour) {
        this.workHour = workHour;
    }
}
