/*
 * Names four conversation and contact event kinds as enum constants.
 */
package com.ralmetro.atg.bean;

public enum EventType {
    createConversation,
    deleteConversation,
    draft,

    addFriend
}
