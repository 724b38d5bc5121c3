/*
 * Single-method callback handing the implementer the chosen unit as a string.
 */
package com.ralmetro.atg.interfaces;

public interface ChooseUnitCallback {
    void onUnitChosen(String unit);
}
