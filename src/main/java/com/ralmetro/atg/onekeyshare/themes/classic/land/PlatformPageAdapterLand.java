/*
 * Fixes the landscape grid at six columns and 40 dp icons; PlatformPage reads the column count,
 * and the base adapter reads the icon size when it builds a cell.
 */
package com.ralmetro.atg.onekeyshare.themes.classic.land;

import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPage;
import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * The share grid in landscape: six smaller cells a line.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> platforms) {
        super(page, platforms);
    }

    @Override
    public int getLineSize() {
        return 6;
    }

    @Override
    protected int getIconSizeDp() {
        return 40;
    }
}
