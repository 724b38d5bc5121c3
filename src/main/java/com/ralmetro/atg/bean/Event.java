/*
 * Immutable chat event built through its nested Builder. The private constructor forces every
 * instance through build, which copies the builder's current type and conversation.
 */
package com.ralmetro.atg.bean;

import cn.jpush.im.android.api.model.Conversation;

/**
 * Chat event posted on the EventBus: its type and the conversation it concerns.
 */
public class Event {

    private EventType type;
    private Conversation conversation;

    private Event(EventType type, Conversation conversation) {
        this.type = type;
        this.conversation = conversation;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Builds an Event step by step.
     */
    public static class Builder {

        private EventType type;
        private Conversation conversation;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        /**
         * Fields never set on the builder pass through as null. Because the builder keeps its
         * values, each build call yields a new Event from its latest settings.
         */
        public Event build() {
            return new Event(type, conversation);
        }
    }
}
