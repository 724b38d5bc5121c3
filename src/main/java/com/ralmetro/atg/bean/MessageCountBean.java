/*
 * Wraps a MessageCountInfo whose value is read through getResult().getMessageCount().
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the count of new project messages.
 */
public class MessageCountBean extends CommonResultBean {
    private MessageCountInfo result;

    public MessageCountInfo getResult() {
        return result;
    }
}
