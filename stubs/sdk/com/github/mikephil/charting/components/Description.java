// Stand-in for the MPAndroidChart chart description (not served by any registry): the app only clears it with null.
package com.github.mikephil.charting.components;

/**
 * Holds no text; MPAndroidChart's description shows "Description Label" by default.
 */
public class Description {
}
