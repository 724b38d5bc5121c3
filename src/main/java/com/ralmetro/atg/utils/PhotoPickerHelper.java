/*
 * getImageList runs a media store query on a new background thread, asking for the file path of
 * jpeg and png images in order of modification time, newest first. While walking the cursor, it
 * adds each path to the image list. The first time a parent folder appears, it builds an
 * ImageFloder for that folder through createFloder. Because rows come newest first, each folder's
 * first image is its newest one. The results are handed back with runOnUiThread, so the callback
 * may touch views.
 */
package com.ralmetro.atg.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects the phone's jpg and png images for the picture picker: every image, newest first,
 * and the folders holding them.
 */
public class PhotoPickerHelper {

    /**
     * Queries the media store off the main thread and then calls callBack on the main thread
     * with the folders (path, name, newest image, number of images) and all image paths.
     */
    public void getImageList(final Activity activity, final PickPhotoCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Final so the UI runnable can read them; they are filled only on this thread,
                // before the hand-off.
                final ArrayList<String> images = new ArrayList<String>();
                final ArrayList<ImageFloder> floders = new ArrayList<ImageFloder>();
                // Absolute paths of the folders already seen. Set.add returns false for a repeat,
                // so each folder is built exactly once.
                Set<String> dirs = new HashSet<String>();
                Cursor cursor = null;
                try {
                    // The ? placeholders in the selection are filled with the two mime types, in
                    // order.
                    cursor = activity.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        // Column 0 is DATA, the only projected column.
                        String path = cursor.getString(0);
                        // Rows without a path are skipped: they are neither listed nor used for a
                        // folder.
                        if (path == null) {
                            continue;
                        }
                        images.add(path);
                        File parent = new File(path).getParentFile();
                        if (parent == null || !dirs.add(parent.getAbsolutePath())) {
                            continue;
                        }
                        floders.add(createFloder(parent, path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The callback is always called, even with two empty lists.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.photoCallBack(floders, images);
                    }
                });
            }
        }).start();
    }

    /**
     * The folder's image count uses the same names the picker lists: ending in .jpg, .png or
     * .jpeg.
     */
    private ImageFloder createFloder(File dir, String firstImagePath) {
        // The count comes from listing the folder on disk, not from the query. The suffix test is
        // case-sensitive, so a file named IMG.JPG is not counted.
        String[] names = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
            }
        });
        // ImageFloder has no setters; it is filled the way the app fills its beans, through Gson.
        JsonObject json = new JsonObject();
        json.addProperty("dir", dir.getAbsolutePath());
        json.addProperty("name", dir.getName());
        json.addProperty("firstImagePath", firstImagePath);
        json.addProperty("count", names == null ? 0 : names.length);
        // Gson maps properties to fields by name, so these keys must match ImageFloder's field
        // names; a key that matches no field leaves that field at its default.
        return new Gson().fromJson(json, ImageFloder.class);
    }
}
