/*
 * getDiskCacheDir chooses the folder from the storage state on each call, and getRootDir builds a
 * sub folder under it and returns a file Uri inside. A path returned while no card is mounted
 * points into the internal cache, which is a different folder from the one returned once a card is
 * mounted.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ralmetro.atg.constants.Constants;

import java.io.File;

/**
 * Folders on the SD card for the app's cached pictures.
 */
public class SDCardUtils {

    /**
     * The app's cache folder, Constants.ZGZ_CACHE_DIR, where the signatures and graffiti are
     * saved; the internal cache folder if no SD card is mounted.
     */
    public static String getDiskCacheDir(Context context) {
        // Only MEDIA_MOUNTED counts; read-only and every other state fall back to the internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Constants.ZGZ_CACHE_DIR;
        }
        return context.getCacheDir().getPath();
    }

    /**
     * Uri of the file imgName in the sub folder fileName of the cache folder, for example
     * head/head; the folder is created, the file is left for the camera to write.
     */
    public static Uri getRootDir(Context context, String fileName, String imgName) {
        File dir = new File(getDiskCacheDir(context), fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the folder is made; fileName may hold / and mkdirs then makes every level.
        return Uri.fromFile(new File(dir, imgName));
    }
}
