/*
 * Checks runtime permissions against the Context given at construction.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class RequestPermissonUtils {
    private final Context context;

    public RequestPermissonUtils(Context context) {
        this.context = context;
    }


    /**
     * True on API 23 (M) and above, where Android grants dangerous permissions at run time.
     */
    public static boolean lacksVersion(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.M;
    }
    /**
     * 判断是否缺少权限
     *
     * @param permissions 权限
     * @return 是否缺少权限
     */
    public  boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; with no arguments the loop never runs and
        // the result is false.
        for (int i = 0; i < permissions.length; i++) {
            if (lacksPermission(permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少权限
     *
     * @param permission 权限
     * @return 是否缺少权限
     */
    private  boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
