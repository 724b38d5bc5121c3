/*
 * Reports an integer count to the implementer through its selectCount method.
 */
package com.ralmetro.atg.interfaces;

/**
 * 选择图片数（照片回显）
 */
public interface SelectImgNumCallback {
    void selectCount(int count);
}
