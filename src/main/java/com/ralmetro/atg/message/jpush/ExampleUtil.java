/*
 * Static lookups that the push setup reads from the package manager and from secure settings. Each
 * one catches or avoids failure and returns an empty string rather than null, except getImei,
 * which returns whatever it is given.
 */
package com.ralmetro.atg.message.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralmetro.atg.utils.LogUtils;

/**
 * What the push helper reads of this installation: the push app key from the manifest, the
 * device's ids and the app's version.
 */
public class ExampleUtil {

    private static final String KEY_APP_KEY = "JPUSH_APPKEY";

    /**
     * The meta-data JPUSH_APPKEY of the application, or an empty string.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. A key stored as a
            // number is returned as text through toString.
            if (info.metaData != null) {
                Object key = info.metaData.get(KEY_APP_KEY);
                if (key != null) {
                    return key.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.toString());
        }
        return "";
    }

    /**
     * The phone's IMEI is no longer given to apps; the default is returned.
     */
    public static String getImei(Context context, String imei) {
        return imei;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, which is turned into an empty string.
        return id == null ? "" : id;
    }

    public static String GetVersion(Context context) {
        try {
            // versionName comes from the manifest and may be unset, in which case an empty string
            // is returned.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
