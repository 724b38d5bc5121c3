/*
 * Three-method callback: two chooseposition overloads, one carrying weather details, plus
 * showWindow with a position.
 */
package com.ralmetro.atg.interfaces;

public interface ChooseCallBack {
    void chooseposition(int i, String weatherCode, String weatherName, String remark);

    void showWindow(int position);

    void chooseposition(int i);
}
