/*
 * Single-method callback passing a clicked position index to the implementer.
 */
package com.ralmetro.atg.interfaces;

public interface ClickCallBack {
    void clickCallBack(int position);
}
