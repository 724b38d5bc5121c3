package com.ralmetro.atg.controller;

/**
 * Drives the conversation list screen. The screen only keeps the one it is given through its
 * setter, so nothing is called on it yet.
 */
public class ConversationListController {
}
