/*
 * Moves progress and failure reports from whatever thread produces them onto the main looper, so
 * subclasses can update views directly from their hooks. Subclasses must implement onUIProgress;
 * the start, finish and failure hooks do nothing unless overridden.
 */
package com.ralmetro.atg.download.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.ralmetro.atg.download.listener.ProgressListener;

/**
 * A progress listener whose callbacks run on the main thread: onUIStart with the first report,
 * onUIProgress with every report, onUIFinish with the last one, onUIFailure when the transfer
 * fails.
 */
public abstract class UIProgressListener implements ProgressListener {

    /**
     * Bound to the main looper, so every posted Runnable runs on the main thread in the order it
     * was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isFirst = true;

    @Override
    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        // The flag is read and cleared before posting, so only the first report marks the start
        // even though its Runnable runs later; with two quick reports, the first Runnable carries
        // true and the second false.
        final boolean first = isFirst;
        isFirst = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    onUIStart(currentBytes, contentLength, done);
                }
                onUIProgress(currentBytes, contentLength, done);
                // Finish runs in the same Runnable right after progress, so a subclass sees the
                // final progress before onUIFinish.
                if (done) {
                    onUIFinish(currentBytes, contentLength, done);
                }
            }
        });
    }

    public void onFailure() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIFailure();
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFailure() {
    }
}
