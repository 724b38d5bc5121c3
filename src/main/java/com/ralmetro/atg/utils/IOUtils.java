/*
 * Keeps one stateless shared instance whose close method lets callers release any Closeable in a
 * finally block without another try around it.
 */
package com.ralmetro.atg.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams without the try and catch around each close.
 */
public class IOUtils {

    private static IOUtils ioUtils;

    /**
     * Lazy double-checked creation, as in the other helpers of this package.
     */
    public static IOUtils getInstance() {
        if (ioUtils == null) {
            synchronized (IOUtils.class) {
                if (ioUtils == null) {
                    ioUtils = new IOUtils();
                }
            }
        }
        return ioUtils;
    }

    /**
     * Closes the stream; null is ignored and a failure to close is only logged.
     */
    public void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
