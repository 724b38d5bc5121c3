/*
 * Maps a Uri to a path by its kind: picker document Uris are split by authority, other content
 * Uris are queried for the media data column, and file Uris give their path directly. Every
 * content lookup goes through getDataColumn, which runs a one-column ContentResolver query and
 * always closes its cursor. Every branch that cannot name a path returns null rather than
 * throwing, so callers must handle null.
 */
package com.ralmetro.atg.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked or photographed file into its path on the device.
 */
public class UriToPathUtils {

    /**
     * The file path behind uri: a file Uri, a media store or downloads content Uri, or a
     * document from the system picker (local storage, downloads or media). Null if the path
     * cannot be found.
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris are tested first because they also use the content scheme and would
        // otherwise reach the plain content branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // Only the primary volume is resolved; a docId for another volume, or "primary:"
                // with nothing after the colon (split length 1), gives null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A docId such as "raw:/sdcard/Download/a.pdf" already holds the path, and
                // substring(4) drops the four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the docId must be a numeric row id appended to the public
                    // downloads Uri, e.g. "42" adds /42; a non-numeric id throws
                    // NumberFormatException and gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // "image:123"
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                // The row id is passed as a selection argument, so "image:123" queries the images
                // table with _id=123.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor or no row, or the
     * query throws; exceptions are only logged.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
