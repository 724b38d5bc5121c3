/*
 * Builds the share panel in code each time show is called. It fetches the targets from
 * OnekeyShareThemeImpl, wraps them in the adapter the subclass supplies, and lays out a grid and a
 * cancel row in a vertical LinearLayout. These are shown in a Dialog whose window width and
 * gravity follow the theme's dialog mode. A tap on a cell dismisses the dialog and then shares to
 * that cell's ResolveInfo, while cancel only dismisses. An orientation lock taken through the
 * request methods is undone by the dismiss listener, whichever way the dialog closes.
 */
package com.ralmetro.atg.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

/**
 * The share panel: a grid of the apps that can take the share, and a cancel button, shown in a
 * dialog over the activity. Tapping an app closes the panel and hands it the share. Subclasses
 * fit the grid to portrait or landscape.
 */
public abstract class PlatformPage {

    private final OnekeyShareThemeImpl impl;
    /**
     * Set by show and read by the adapter through getContext, so show must run before any cell is
     * drawn.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Non-null only between a lock and the next dismiss; it holds the activity whose requested
     * orientation must be put back.
     */
    private Activity lockedActivity;
    private int previousOrientation;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    /**
     * Shows the panel over the activity context.
     */
    public void show(Context context) {
        this.context = context;
        onCreate();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the panel and shows it.
     */
    public void onCreate() {
        // The targets are queried again on every build, so apps installed or removed between shows
        // are reflected.
        final PlatformPageAdapter adapter = newAdapter(impl.getShareTargets(context));
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels: at density 2.0 this is 24 px, used for the grid padding, the row
        // spacing and the cancel row's padding.
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        GridView grid = new GridView(context);
        // The column count comes from the adapter: 4 for the portrait adapter and 6 for the
        // landscape one.
        grid.setNumColumns(adapter.getLineSize());
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        // A transparent selector hides the default press highlight behind the cells.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
                // The cast holds because getShareTargets fills the list only with ResolveInfo
                // items.
                impl.share(context, (ResolveInfo) adapter.getItem(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(0xff333333);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A Dialog needs an activity's window to show in, which is why show asks for an activity
        // context.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Every way the dialog closes goes through dismiss, not only finish, so the orientation is
        // restored on each of them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                restoreOrientation();
            }
        });
        Window window = dialog.getWindow();
        // When getWindow returns null, the dialog keeps its default size and place.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (impl.isDialogMode()) {
                // Dialog mode takes 90% of the screen width: a 1080 px wide screen gives 972 px.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                window.setGravity(Gravity.CENTER);
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setGravity(Gravity.BOTTOM);
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /** Closes the panel. */
    public void finish() {
        // Does nothing when the panel was never built or is already closed, so repeated calls
        // close it only once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Keeps the activity in portrait while the panel is shown. */
    protected void requestPortraitOrientation() {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /** Keeps the activity in landscape while the panel is shown. */
    protected void requestLandscapeOrientation() {
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** The grid adapter that fits the page's orientation. */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> platformsList);

    /**
     * Only an activity can be locked; with any other context nothing is saved, and
     * restoreOrientation does nothing.
     */
    private void lockOrientation(int orientation) {
        if (context instanceof Activity) {
            lockedActivity = (Activity) context;
            // The earlier request is saved before the lock so that restoreOrientation can put it
            // back.
            previousOrientation = lockedActivity.getRequestedOrientation();
            lockedActivity.setRequestedOrientation(orientation);
        }
    }

    private void restoreOrientation() {
        if (lockedActivity != null) {
            lockedActivity.setRequestedOrientation(previousOrientation);
            // Cleared so that a later dismiss does not restore a second time.
            lockedActivity = null;
        }
    }
}
