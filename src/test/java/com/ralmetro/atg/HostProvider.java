/*
 * Base for test providers that stand in for the phone's: subclasses supply query, which
 * ContentProvider leaves abstract, while getType, insert, delete and update return null or zero,
 * so calls that would write leave every answer as the test set it.
 */
package com.ralmetro.atg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * A content provider of the phone (its contacts, its media store) that a test fills: it only
 * answers queries, which each test writes; the phone's other calls change nothing.
 */
public abstract class HostProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports that creation succeeded, so the provider goes on to serve
        // queries.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
