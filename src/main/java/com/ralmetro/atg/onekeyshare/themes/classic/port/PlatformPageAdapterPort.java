/*
 * Fixes the portrait grid at four columns and 48 dp icons; PlatformPage reads the column count,
 * and the base adapter reads the icon size when it builds a cell.
 */
package com.ralmetro.atg.onekeyshare.themes.classic.port;

import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPage;
import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * The share grid in portrait: four cells a line.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> platforms) {
        super(page, platforms);
    }

    @Override
    public int getLineSize() {
        return 4;
    }

    @Override
    protected int getIconSizeDp() {
        return 48;
    }
}
