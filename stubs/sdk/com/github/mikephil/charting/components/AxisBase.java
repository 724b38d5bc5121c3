// Stand-in for the MPAndroidChart axis base (not served by any registry): the axis settings a LineChart draws with.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public abstract class AxisBase {

    private boolean enabled = true;
    private int axisLineColor = Color.GRAY;
    private boolean drawGridLines = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private IAxisValueFormatter valueFormatter;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** count is kept between 2 and 25; force makes the labels evenly spaced instead of on round steps. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(25, count));
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set on the axis, or null when labels are to be shown as plain numbers. */
    public IAxisValueFormatter getValueFormatter() {
        // MPAndroidChart never returns null here: it substitutes a default formatter when none is
        // set.
        return valueFormatter;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        // Any size is kept; MPAndroidChart clamps the text size to between 6 and 24.
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
