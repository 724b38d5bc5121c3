/*
 * Two-method callback separating image clicks from text clicks, each given a position index.
 */
package com.ralmetro.atg.interfaces;

public interface TreelistCallBack {
    void imgClick(int position);
    void textClick(int position);
}
