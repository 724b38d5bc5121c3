package com.ralmetro.atg.base;

import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The screens' common base.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * How ImageLoader shows the images of every screen.
     */
    public static DisplayImageOptions options;
}
