package com.ralmetro.atg.base;

import android.app.Application;
import android.text.TextUtils;

import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.SesSharedReferences;

/**
 * The application: at start it puts the server address stored by ChangeIpActivity back into
 * Constants.IP_TEST.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String ip = SesSharedReferences.getChangeIP(this);
        if (!TextUtils.isEmpty(ip)) {
            Constants.IP_TEST = ip;
        }
    }
}
