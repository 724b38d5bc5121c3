/*
 * Callback with one no-argument method, clean, for implementers to react to.
 */
package com.ralmetro.atg.interfaces;

public interface ClearCallback {
    void clean();
}
