// Stand-in for the EZVIZ open SDK's media scanner helper (not served by any registry): adds a saved file to the media store with MediaScannerConnection.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** type is a MIME type ("image/jpeg") or a file extension ("jpg"). */
    public void scanFile(String path, String type) {
        String mimeType = type;
        if (type != null && type.indexOf('/') < 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase());
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
