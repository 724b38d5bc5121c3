/*
 * Single-method callback reporting an integer state through canDoSomething.
 */
package com.ralmetro.atg.interfaces;

public interface XClearEditTextCallBack {
    void canDoSomething(int state);
}
