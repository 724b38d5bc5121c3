package com.ralmetro.atg.wheel;

/**
 * Told each time another item of a wheel becomes the current one.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose current item changed
     * @param oldValue the index that was current
     * @param newValue the index that is current now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
