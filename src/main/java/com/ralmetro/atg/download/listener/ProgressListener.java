/*
 * Callback receiving the bytes transferred so far, the total length, and whether the transfer is
 * finished.
 */
package com.ralmetro.atg.download.listener;

public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
