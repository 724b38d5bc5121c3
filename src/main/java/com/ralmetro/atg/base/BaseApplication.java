/*
 * Starts the app's shared services before any screen runs. It first restores a server address
 * saved by SesSharedReferences into the Constants fields. It then initialises ImageLoader, sets
 * the display options that BaseActivity.options exposes to every screen, starts JMessageClient,
 * and sets up push through JGPushUtil with debug mode off.
 */
package com.ralmetro.atg.base;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;

import com.videogo.openapi.EZOpenSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.message.jpush.JGPushUtil;
import com.ralmetro.atg.receiver.NotificationClickEventReceiver;
import com.ralmetro.atg.utils.SesSharedReferences;

/**
 * The application: at start it puts the server address stored by ChangeIpActivity back into
 * Constants.IP_TEST, and its web pages' address into Constants.IP_TEST_H5, and sets up the image
 * loader, chat, push and the camera SDK.
 */
public class BaseApplication extends Application {

    /**
     * The camera SDK the video screens play and steer through.
     */
    public static EZOpenSDK getOpenSDK() {
        // This returns the SDK's shared instance instead of keeping one in this class.
        return EZOpenSDK.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String ip = SesSharedReferences.getChangeIP(this);
        // When nothing is stored, the address already in Constants stays in use.
        if (!TextUtils.isEmpty(ip)) {
            Constants.IP_TEST = ip;
            // The web address always follows the server address: a stored "X" gives "X/h5".
            Constants.IP_TEST_H5 = ip + "/h5";
        }
        // ImageLoader must be initialised before its first use, so this runs at start-up ahead of
        // any screen.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        // The options are static and set only here, so they stay null until this method has run.
        // They cache in memory and on disk, and fall back to the default head image for empty or
        // failed urls.
        BaseActivity.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.txt_gray_bit)
                .showImageForEmptyUri(R.mipmap.default_head)
                .showImageOnFail(R.mipmap.default_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        JMessageClient.init(this);
        new NotificationClickEventReceiver(getApplicationContext());
        JGPushUtil push = new JGPushUtil();
        // Debug mode is set before init, so it is already off when push starts.
        push.setDebugMode(false);
        push.init(this);
    }
}
