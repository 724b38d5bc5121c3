/*
 * modifyTheHeight posts its work to the view, then checks two things in order. drawsUnderStatusBar
 * reads the window flags and the decor view's UI visibility. hasNotch asks the platform for a
 * display cutout on Android P and later, or before that tries vendor probes one after another.
 * Only when both pass is the status bar height, read from the system dimension resource, added to
 * the view's height and top padding. Every reflective probe turns a failure into false, so on an
 * unknown device the view is simply left as it is.
 */
package com.ralmetro.atg.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Notch (刘海屏) screens: keeps a title bar out of the notch when the screen draws under the
 * status bar.
 */
public class LiuHaiScreenUtils {

    /**
     * On a notch screen whose content is laid out under the status bar, makes view taller by the
     * status bar height and moves its content down by as much. Elsewhere view is left as it is.
     * Runs once view is attached, when the window insets are known.
     */
    public static void modifyTheHeight(final Context context, final Activity activity, final View view) {
        if (view == null || activity == null) {
            return;
        }
        // Posting defers the work until the view is attached; before that, getRootWindowInsets
        // returns null and the cutout cannot be seen.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!drawsUnderStatusBar(activity) || !hasNotch(activity)) {
                    return;
                }
                int statusBarHeight = getStatusBarHeight(context);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Only a fixed height is grown. MATCH_PARENT and WRAP_CONTENT are negative
                // constants and are left alone, and for them the extra padding alone makes room.
                if (lp != null && lp.height > 0) {
                    lp.height += statusBarHeight;
                    view.setLayoutParams(lp);
                }
                // The height is added to the padding already there, so each call adds it again;
                // call this once per view.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                        view.getPaddingRight(), view.getPaddingBottom());
            }
        });
    }

    private static boolean drawsUnderStatusBar(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Either flag means the content extends behind the status bar.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Null insets count as no notch.
            return insets != null && insets.getDisplayCutout() != null;
        }
        // Short-circuit order: the Huawei, Xiaomi, Oppo and Vivo probes run in turn, stopping at
        // the first that says true.
        return hasNotchHuawei(activity) || hasNotchXiaomi() || hasNotchOppo(activity) || hasNotchVivo(activity);
    }

    private static boolean hasNotchHuawei(Context context) {
        try {
            // The class is looked up by name through reflection; Method.invoke ignores the
            // receiver for a static method, so passing the Class object there is harmless.
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return (Boolean) method.invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchXiaomi() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method method = properties.getMethod("getInt", String.class, int.class);
            // Reads a system property through the hidden SystemProperties.getInt with a default of
            // 0; only the value 1 counts as a notch.
            return (Integer) method.invoke(properties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchOppo(Context context) {
        // A plain feature query that needs no reflection; an unknown feature gives false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            // 0x20 is the notch feature.
            return (Boolean) method.invoke(feature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    private static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when the resource is missing, and then the height is 0, so the
        // layout is changed by nothing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
