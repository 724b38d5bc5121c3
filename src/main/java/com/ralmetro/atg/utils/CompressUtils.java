/*
 * Hands the whole job to XBitmapUtils.getimage, with null as the first argument and the path
 * unchanged, and returns its result as is.
 */
package com.ralmetro.atg.utils;

/**
 * Shrinks a picture before it is uploaded.
 */
public class CompressUtils {

    /**
     * The path of a compressed copy of the picture at the given path, or that path itself when it
     * cannot be read as a picture.
     */
    public static String bitmapToPath(String path) {
        return XBitmapUtils.getimage(null, path);
    }
}
