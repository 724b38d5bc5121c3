/*
 * Single-method callback handing the implementer the selected content string.
 */
package com.ralmetro.atg.interfaces;

public interface PopCallBack {
    void getSelect(String content);
}
