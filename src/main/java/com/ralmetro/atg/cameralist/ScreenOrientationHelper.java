package com.ralmetro.atg.cameralist;

/**
 * Turns the player screens with the device. The screens keep a field of this type but switch
 * orientation themselves, so none is created yet.
 */
public class ScreenOrientationHelper {
}
