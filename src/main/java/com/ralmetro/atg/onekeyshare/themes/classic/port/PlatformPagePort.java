/*
 * Portrait variant of the classic platform page. It requests portrait orientation before the base
 * onCreate runs, and overrides the newAdapter factory hook so the base page builds a
 * PlatformPageAdapterPort.
 */
package com.ralmetro.atg.onekeyshare.themes.classic.port;

import com.ralmetro.atg.onekeyshare.OnekeyShareThemeImpl;
import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPage;
import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		// Orientation is requested before super.onCreate, so the base setup runs with the request
		// already made.
		requestPortraitOrientation();
		super.onCreate();
	}
	
	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformsList) {
		return new PlatformPageAdapterPort(this, platformsList);
	}
}
