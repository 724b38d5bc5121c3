/*
 * Holds three string fields, successJob, remind and defeatedJob, read and written through plain
 * accessors; nothing checks or links them, so any of them may be null or empty on its own.
 */
package com.ralmetro.atg.bean;

public    class AddZdyJobInfo {
    private String successJob;
    private String remind;
    private String defeatedJob;

    public String getSuccessJob() {
        return successJob;
    }

    public void setSuccessJob(String successJob) {
        this.successJob = successJob;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getDefeatedJob() {
        return defeatedJob;
    }

    public void setDefeatedJob(String defeatedJob) {
        this.defeatedJob = defeatedJob;
    }
}
