/*
 * Supplies the grid cells for PlatformPage: each item becomes a vertical LinearLayout holding an
 * icon, sized by the subclass, above a one-line name. Cells are built in code and reused through
 * convertView. The context used to build cells and to load icons and labels comes from the page,
 * so the page must be shown before the grid asks for views.
 */
package com.ralmetro.atg.onekeyshare.themes.classic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The cells of the share panel's grid: each app's icon above its name. Subclasses set how many
 * cells make a line and how big the icons are.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {

    private final PlatformPage page;
    private final ArrayList<Object> platforms;

    /**
     * A null list becomes an empty one, so getCount returns 0 rather than failing.
     */
    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> platforms) {
        this.page = page;
        this.platforms = platforms == null ? new ArrayList<Object>() : platforms;
    }

    /** Cells in one line of the grid. */
    public abstract int getLineSize();

    /** Width and height of a cell's icon, in dp. */
    protected abstract int getIconSizeDp();

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the items have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = page.getContext();
        LinearLayout cell;
        ImageView icon;
        TextView name;
        // A recycled cell is read back by child index, 0 the icon and 1 the name, matching the
        // order they are added below.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
            icon = (ImageView) cell.getChildAt(0);
            name = (TextView) cell.getChildAt(1);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Icon size from dp to pixels: 48 dp at density 3.0 is 144 px.
            int iconSize = (int) (getIconSizeDp() * density);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(context);
            cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(0xff666666);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            name.setPadding(0, (int) (4 * density), 0, 0);
            cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Bound on every call, fresh or recycled, so a reused cell never keeps the previous item's
        // icon or name.
        Object item = platforms.get(position);
        // ResolveInfo items show the app's icon and label; any other object shows no icon and its
        // toString text, or the word null for a null item.
        if (item instanceof ResolveInfo) {
            PackageManager pm = context.getPackageManager();
            icon.setImageDrawable(((ResolveInfo) item).loadIcon(pm));
            name.setText(((ResolveInfo) item).loadLabel(pm));
        } else {
            icon.setImageDrawable(null);
            name.setText(String.valueOf(item));
        }
        return cell;
    }
}
