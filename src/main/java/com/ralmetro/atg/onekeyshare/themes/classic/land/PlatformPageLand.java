/*
 * Landscape variant of the classic platform page. It requests landscape orientation before the
 * base onCreate runs, and overrides the newAdapter factory hook so the base page builds a
 * PlatformPageAdapterLand.
 */
package com.ralmetro.atg.onekeyshare.themes.classic.land;

import com.ralmetro.atg.onekeyshare.OnekeyShareThemeImpl;
import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPage;
import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		// Orientation is requested before super.onCreate, so the base setup runs with the request
		// already made.
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformsList) {
		return new PlatformPageAdapterLand(this, platformsList);
	}
	
}
