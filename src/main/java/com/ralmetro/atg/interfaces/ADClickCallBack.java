/*
 * Single-method callback, adClick, handing the implementer a clicked position index.
 */
package com.ralmetro.atg.interfaces;

public interface ADClickCallBack {
    void adClick(int position);
}
