/*
 * Maps a file suffix to one of the TYPE_ kinds and sets a list icon for it, then later turns the
 * same kind into a MIME type for a view intent on a local file. Callers keep the kind that
 * showIcon returns and pass it to openFile, so getType and getMimeType must agree on the
 * constants. Failures to open are reported by toasts, not thrown.
 */
package com.ralmetro.atg.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralmetro.atg.R;

import java.io.File;
import java.util.Locale;

/**
 * Picks the icon of a project file from its suffix and opens a local file with an app that can
 * show it. showIcon returns the kind of file, which openFile takes back to choose the type.
 */
public class DatumIconShowHelper {

    /**
     * showIcon hands out these numbers and openFile takes them back, so changing one changes the
     * meaning of values callers already hold.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_WORD = 2;
    private static final int TYPE_EXCEL = 3;
    private static final int TYPE_PPT = 4;
    private static final int TYPE_PDF = 5;
    private static final int TYPE_TXT = 6;
    private static final int TYPE_VIDEO = 7;
    private static final int TYPE_AUDIO = 8;
    private static final int TYPE_ZIP = 9;
    private static final int TYPE_CAD = 10;

    /**
     * Shows the icon for the suffix (with or without the dot, any case) and returns the kind of
     * file, for example 5 for "pdf"; an unknown or empty suffix gives 0.
     */
    public static int showIcon(String suffix, ImageView view) {
        int type = getType(suffix);
        // A null view skips the icon, but the kind is still computed and returned.
        if (view != null) {
            // Only video and CAD have their own icons; images, documents and every other kind get
            // the generic one.
            if (type == TYPE_VIDEO) {
                view.setImageResource(R.mipmap.icon_videotape);
            } else if (type == TYPE_CAD) {
                view.setImageResource(R.mipmap.icon_blueprint);
            } else {
                view.setImageResource(R.mipmap.icon_other_documents);
            }
        }
        return type;
    }

    /**
     * Opens the local file at path with the app the system offers for its kind; a missing file
     * or no such app is told by a toast.
     */
    public static void openFile(Context context, int fileType, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils.shortShowStr(context, "文件不存在");
            return;
        }
        File file = new File(path);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.ralmetro.atg.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // Starting an activity from a non-Activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, getMimeType(fileType));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.shortShowStr(context, "没有可以打开该文件的应用");
        }
    }

    private static int getType(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return TYPE_OTHER;
        }
        // Lower-casing with Locale.US keeps the result independent of the device language, so "
        // .PDF" becomes "pdf" and gives 5.
        String s = suffix.trim().toLowerCase(Locale.US);
        // Only one leading dot is removed, so "..pdf" gives 0.
        if (s.startsWith(".")) {
            s = s.substring(1);
        }
        // The whole suffix must match, so passing a name such as "report.pdf" gives 0.
        if (s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp") || s.equals("webp")) {
            return TYPE_IMAGE;
        } else if (s.equals("doc") || s.equals("docx")) {
            return TYPE_WORD;
        } else if (s.equals("xls") || s.equals("xlsx")) {
            return TYPE_EXCEL;
        } else if (s.equals("ppt") || s.equals("pptx")) {
            return TYPE_PPT;
        } else if (s.equals("pdf")) {
            return TYPE_PDF;
        } else if (s.equals("txt")) {
            return TYPE_TXT;
        } else if (s.equals("mp4") || s.equals("3gp") || s.equals("avi") || s.equals("mov") || s.equals("mkv") || s.equals("wmv") || s.equals("flv") || s.equals("rmvb")) {
            return TYPE_VIDEO;
        } else if (s.equals("mp3") || s.equals("wav") || s.equals("amr") || s.equals("aac") || s.equals("m4a") || s.equals("ogg")) {
            return TYPE_AUDIO;
        } else if (s.equals("zip") || s.equals("rar") || s.equals("7z")) {
            return TYPE_ZIP;
        } else if (s.equals("dwg") || s.equals("dxf")) {
            return TYPE_CAD;
        }
        return TYPE_OTHER;
    }

    private static String getMimeType(int fileType) {
        // Word, Excel and PowerPoint use the older types for both the old and the new suffixes, so
        // a docx file opens as application/msword.
        switch (fileType) {
            case TYPE_IMAGE:
                return "image/*";
            case TYPE_WORD:
                return "application/msword";
            case TYPE_EXCEL:
                return "application/vnd.ms-excel";
            case TYPE_PPT:
                return "application/vnd.ms-powerpoint";
            case TYPE_PDF:
                return "application/pdf";
            case TYPE_TXT:
                return "text/plain";
            case TYPE_VIDEO:
                return "video/*";
            case TYPE_AUDIO:
                return "audio/*";
            case TYPE_ZIP:
                return "application/zip";
            default:
                return "*/*";
        }
    }
}
