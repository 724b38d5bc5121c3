/*
 * Wraps a TaskDetailResult as the result; getResult returns it directly, and it is null until set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to a task, quality or safety detail request; result holds the detail.
 */
public class TaskDetailResultBean extends CommonResultBean {

    private TaskDetailResult result;

    public TaskDetailResult getResult() {
        return result;
    }
}
