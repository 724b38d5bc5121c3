package com.ralmetro.atg.adapter;

/**
 * The image grid adapter its release screen keeps a field of; the screen shows its images in a
 * ZzImageBox, so nothing more is asked of it.
 */
public class ReleaseTaskImageGridViewAdapter {
}
