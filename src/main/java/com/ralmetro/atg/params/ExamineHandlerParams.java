/*
 * Carries one handling step of an approval: the instance id, the assignee's name and id, a
 * comment, the handling type and images. All are strings kept as given, and handleType is not
 * checked here against any set of values.
 */
package com.ralmetro.atg.params;

/**
 * Request body to handle an approval step.
 */
public class ExamineHandlerParams {

    private String procInstId;
    private String assignee;
    private String assigneeId;
    private String content;
    private String handleType;
    private String images;

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
