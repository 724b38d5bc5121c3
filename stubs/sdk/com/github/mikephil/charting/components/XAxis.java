// Stand-in for the MPAndroidChart X axis (not served by any registry): position and label clipping of the horizontal axis.
package com.github.mikephil.charting.components;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Bottom by default and the only choice here; MPAndroidChart defaults to TOP and offers other
     * positions too.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
