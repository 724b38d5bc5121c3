/*
 * Holder for a single workerGroupId, kept as a String, unlike TeamSalary, which stores it as an
 * int.
 */
package com.ralmetro.atg.params;

public class LeaderTotalParams {
    private String workerGroupId;

    public String getWorkerGroupId() {
        return workerGroupId;
    }

    public void setWorkerGroupId(String workerGroupId) {
        this.workerGroupId = workerGroupId;
    }
}
