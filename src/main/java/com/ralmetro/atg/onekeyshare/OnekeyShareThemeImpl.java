/*
 * Turns the stored share values into an ACTION_SEND text intent, asks the package manager which
 * activities take that intent, and later fires the same intent at the one activity the user picks.
 * show picks the landscape or portrait page from the current orientation; that page calls
 * getShareTargets to fill its grid and share when a cell is tapped. shareParams, dialogMode and
 * callback must be set before show, because the page reads them while it builds and again when a
 * cell is tapped.
 */
package com.ralmetro.atg.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralmetro.atg.onekeyshare.themes.classic.PlatformPage;
import com.ralmetro.atg.onekeyshare.themes.classic.land.PlatformPageLand;
import com.ralmetro.atg.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The share panel's settings and its work: which apps can take the share, and handing it to the
 * one picked.
 */
public class OnekeyShareThemeImpl {

    /** The action code of a share, as the callback's listeners know it. */
    private static final int ACTION_SHARE = 9;

    /**
     * Starts as an empty map, so buildIntent works even if setShareParams is never called; with
     * nothing set, the intent has no subject and an empty body.
     */
    private Platform.ShareParams shareParams = new Platform.ShareParams();
    private boolean dialogMode;
    private PlatformActionListener callback;

    void setShareParams(Platform.ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** True shows the panel as a centred dialog, false as a sheet along the bottom. */
    public boolean isDialogMode() {
        return dialogMode;
    }

    /**
     * Shows the page that fits the screen's current orientation.
     */
    void show(Context context) {
        PlatformPage page;
        // Any orientation other than landscape, including square or undefined, falls to the
        // portrait page.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        page.show(context);
    }

    /**
     * The installed apps that take shared text, as ResolveInfo items in the system's order.
     */
    public ArrayList<Object> getShareTargets(Context context) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones startActivity can reach with this implicit intent.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(buildIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<Object> targets = new ArrayList<>();
        // The list is widened to Object for the adapter, and a null result becomes an empty list,
        // giving an empty grid.
        if (found != null) {
            targets.addAll(found);
        }
        return targets;
    }

    /**
     * Opens the app of target with the share and tells the callback: onComplete once the app is
     * open, onError when it cannot be opened.
     */
    public void share(Context context, ResolveInfo target) {
        // The label names the Platform handed to the callback; when the app has no label, the name
        // falls back to the package name.
        CharSequence label = target.loadLabel(context.getPackageManager());
        Platform platform = new Platform(label == null ? target.activityInfo.packageName : label.toString());
        Intent intent = buildIntent();
        // Setting the class makes the intent explicit, so only the picked activity receives it,
        // while the extras stay the same as in the query.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // Starting an activity from a context that is not an activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            if (callback != null) {
                callback.onError(platform, ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            // onComplete means only that the app opened, not that the share was sent; the result
            // map is always empty.
            callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * A text share: the title as subject, the text followed by the link as body.
     */
    private Intent buildIntent() {
        String title = (String) shareParams.get("title");
        String text = (String) shareParams.get("text");
        String url = (String) shareParams.get("url");
        // With text Hi and url u, the body is Hi, a newline, then u; with no text it is just u,
        // and with neither it is empty.
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // An empty title adds no subject extra, while EXTRA_TEXT is always set, even when empty.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        return intent;
    }
}
