/*
 * Holds one worker row as received, plus choose, the only field with a setter, which changes
 * through setChoose.
 */
package com.ralmetro.atg.bean;

/**
 * A worker offered for departure settlement, with a local selection flag.
 */
public class PersionInfo {
    private int id;
    private String name;
    private String job;
    private String groupId;
    private String groupName;
    private int status;
    /**
     * salary is a boxed Double and may be null, so unboxing it to double throws
     * NullPointerException. Check it before summing.
     */
    private Double salary;
    /**
     * choose defaults to false, so every row starts unselected.
     */
    private boolean choose;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStatus() {
        return status;
    }

    public Double getSalary() {
        return salary;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
