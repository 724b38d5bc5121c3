/*
 * Plain holder grouping a text label, a Bitmap and a click listener, all in public fields with no
 * accessors.
 */
package com.ralmetro.atg.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
	
}
