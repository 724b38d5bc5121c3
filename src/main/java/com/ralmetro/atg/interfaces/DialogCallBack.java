/*
 * Single-method callback reporting an integer operation type through opType.
 */
package com.ralmetro.atg.interfaces;

public interface DialogCallBack {
    void opType(int i);
}
