/*
 * Single-method callback passing a position index through photoValue.
 */
package com.ralmetro.atg.interfaces;

public interface MultPhotoCallBack {
    void photoValue(int position);
}
