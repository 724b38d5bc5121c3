/*
 * Writes a captured bitmap to disk for the live-view screen and turns every failure into the SDK's
 * InnerException, so callers handle one exception type.
 */
package com.ralmetro.atg.cameralist;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the live-view screen.
 */
public class EZUtils {

    /**
     * Saves a captured frame as a JPEG at path, creating the missing folders.
     *
     * @throws InnerException when the folder cannot be made or the file cannot be written
     */
    public static void saveCapturePictrue(String path, Bitmap bitmap) throws InnerException {
        if (path == null || bitmap == null) {
            throw new InnerException("no picture to save");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent, so dir is null and no folder is made; a folder that
        // already exists skips mkdirs.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new InnerException("cannot create " + dir.getPath());
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail. compress returns false rather than throwing when
            // it cannot encode, so its result is checked.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new InnerException("cannot encode " + path);
            }
            out.flush();
        } catch (IOException e) {
            throw new InnerException(e.getMessage());
        } finally {
            // The stream is closed even after a failure, and a close error is only printed, so it
            // never replaces an exception already on its way out.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
