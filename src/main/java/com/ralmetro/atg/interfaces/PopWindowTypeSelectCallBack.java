/*
 * Callback passing a selected key string together with its position index.
 */
package com.ralmetro.atg.interfaces;

public interface PopWindowTypeSelectCallBack {
    void callBack(String key, int position);
}
