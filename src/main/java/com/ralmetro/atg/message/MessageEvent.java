/*
 * Carries one Boolean from JPushReceiver, which posts it with true after storing a pushed message,
 * to its EventBus subscribers.
 */
package com.ralmetro.atg.message;

/**
 * EventBus event telling the work platform whether to load its data again.
 */
public class MessageEvent {

    private Boolean flag;

    public MessageEvent(Boolean flag) {
        this.flag = flag;
    }

    /**
     * True asks for a reload; false or null leaves the data as it is.
     */
    public Boolean getFlag() {
        return flag;
    }
}
