/*
 * Single-method callback passing a file path string through getFilePath.
 */
package com.ralmetro.atg.interfaces;

public interface DrawBackCall {
    void getFilePath(String string);
}
