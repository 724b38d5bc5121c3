/*
 * Resolves a mipmap resource id at run time through Resources.getIdentifier in the app's own
 * package, so the name can come from data instead of a compiled R reference.
 */
package com.ralmetro.atg.utils;

import android.content.Context;

/**
 * Resource ids looked up by name, for example the mipmap "default_head".
 */
public class IdHelper {

    /**
     * The id of the mipmap named name, or 0 if there is none.
     */
    public static int getMipmap(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
