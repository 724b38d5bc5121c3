/*
 * Gathers the share's title, text, image path and link into one ShareParams map, keyed by the
 * names OnekeyShareThemeImpl reads back, and on show hands that map, the dialog flag and the
 * callback to a new OnekeyShareThemeImpl. The map is passed, not copied, so setters called after
 * show while the panel is still up change what the picked app later receives. Setters may be
 * called in any order before show.
 */
package com.ralmetro.atg.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects what to share and shows the share panel over an activity. The panel offers the
 * installed apps that take shared text; the one picked gets the title, the text and the link.
 */
public class OnekeyShare {

    /**
     * The keys written here must match the keys buildIntent reads: title, text and url.
     */
    private final Platform.ShareParams params = new Platform.ShareParams();
    /**
     * Stays true once set, since no setter turns it back off.
     */
    private boolean dialogMode;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    /**
     * A local image path, kept with the other values; the apps are handed text only.
     */
    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    /** Shows the panel as a centred dialog instead of a sheet along the bottom. */
    public void setDialogMode() {
        dialogMode = true;
    }

    /**
     * Sharing goes through the installed apps, which sign in by themselves, so there is no
     * single sign-on of this app's own to switch off.
     */
    public void disableSSOWhenAuthorize() {
    }

    /** Told when an app has taken the share, or could not be opened. */
    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows the panel; context must be an activity.
     */
    public void show(Context context) {
        // A new theme on each call, so every show reads the dialog flag and callback as they are
        // at that moment.
        OnekeyShareThemeImpl theme = new OnekeyShareThemeImpl();
        theme.setShareParams(params);
        theme.setDialogMode(dialogMode);
        theme.setCallback(callback);
        theme.show(context);
    }
}
