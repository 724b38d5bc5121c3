// Stand-in for ShareSDK (not served by any registry): no social platform is reached.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** Nothing to set up: no platform is reached. */
    public static void initSDK(Context context) {
    }
}
