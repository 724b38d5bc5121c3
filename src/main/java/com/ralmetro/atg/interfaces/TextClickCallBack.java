/*
 * Callback passing a position index together with an ItemBean through clickPoition.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.ItemBean;

public interface TextClickCallBack {
    void clickPoition(int position, ItemBean itemBean);
}
