/*
 * Two-method callback: one passes a string, the other a position with a Selectitme.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.Selectitme;

public interface WorkSelectorsCallBack {
    void id_string(String s);
    void rebarck(int position,Selectitme test);
}
