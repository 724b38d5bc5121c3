/*
 * Callback passing an integer type code with a content string through opBack.
 */
package com.ralmetro.atg.interfaces;

public interface PrintCallBack {
    void opBack(int type, String content);
}
