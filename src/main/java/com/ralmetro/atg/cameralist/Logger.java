/*
 * Discards log calls: i accepts a tag and message and does nothing.
 */
package com.ralmetro.atg.cameralist;

public class Logger {

    public static void i(String tag, String msg) {
    }
}
