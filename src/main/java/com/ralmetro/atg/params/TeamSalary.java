/*
 * Holder for one int workerGroupId, which defaults to 0 until it is set.
 */
package com.ralmetro.atg.params;

public class TeamSalary {
    int workerGroupId;

    public int getWorkerGroupId() {
        return workerGroupId;
    }

    public void setWorkerGroupId(int workerGroupId) {
        this.workerGroupId = workerGroupId;
    }
}
