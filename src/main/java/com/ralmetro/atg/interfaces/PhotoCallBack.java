/*
 * Single-method callback handing the implementer a photo string through photoValue.
 */
package com.ralmetro.atg.interfaces;

public interface PhotoCallBack {
    void photoValue(String photo);
}
