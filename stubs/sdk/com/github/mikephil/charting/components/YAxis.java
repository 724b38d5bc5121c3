// Stand-in for the MPAndroidChart Y axis (not served by any registry): the left or right vertical axis of a chart.
package com.github.mikephil.charting.components;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class YAxis extends AxisBase {
}
