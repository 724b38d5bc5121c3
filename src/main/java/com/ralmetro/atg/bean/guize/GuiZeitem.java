/*
 * Holds four strings for one rule entry, an in and out pair each with a matching check value, as a
 * serializable bean with only getters and setters; no format is checked.
 */
package com.ralmetro.atg.bean.guize;

import java.io.Serializable;

public class GuiZeitem implements Serializable {
    private String in;
    private String checkIn;
    private String out;
    private String checkOut;

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }
}
