/*
 * Read-only, Serializable description of one image folder. Nothing here keeps count and
 * firstImagePath in step with the folder's actual contents.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A phone folder holding images: its path, name, first image and image count.
 */
public class ImageFloder implements Serializable {

    private String dir;
    private String name;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getCount() {
        return count;
    }
}
