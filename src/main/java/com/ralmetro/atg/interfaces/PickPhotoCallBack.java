/*
 * Callback delivering a list of ImageFloder entries plus a separate list of selected strings.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.ImageFloder;

import java.util.ArrayList;

public interface PickPhotoCallBack {
    void photoCallBack(ArrayList<ImageFloder> floderList, ArrayList<String> selected);
}
