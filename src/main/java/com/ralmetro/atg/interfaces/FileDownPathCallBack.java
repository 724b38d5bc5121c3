/*
 * Single-method callback that hands the implementer a path string.
 */
package com.ralmetro.atg.interfaces;

public interface FileDownPathCallBack {
    void path(String path);
}
