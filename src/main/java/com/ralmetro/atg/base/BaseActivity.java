package com.ralmetro.atg.base;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The screens' common base.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * How ImageLoader shows the images of every screen.
     */
    public static DisplayImageOptions options;

    /**
     * Parses the server's replies for the screens that do not keep their own.
     */
    protected Gson gson = new Gson();
}
