/*
 * A single int count, which reads 0 when the reply omits the value.
 */
package com.ralmetro.atg.bean;

/**
 * The count of new project messages.
 */
public class MessageCountInfo {
    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }
}
