/*
 * Callback passing an integer type code together with a phone string.
 */
package com.ralmetro.atg.interfaces;

public interface PhoneDialogCallBack {
    void phone(int type, String phone);
}
