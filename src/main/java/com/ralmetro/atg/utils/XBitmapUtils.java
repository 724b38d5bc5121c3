/*
 * Loads pictures from paths with decodeSampled, which reads the bounds first and then decodes at a
 * power-of-two sample size, and turns them upright with readDegree and rotate. getimage chains
 * these with scaling and a JPEG quality loop to write a small upload copy, while
 * createBitmapFromPath stops at a screen-sized bitmap. A bitmap that has been replaced is recycled
 * at once, so a bitmap passed to rotate must not be used by the caller afterwards.
 */
package com.ralmetro.atg.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.ralmetro.atg.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures loaded small enough for the screen, compressed for upload, and made known to the
 * gallery.
 */
public class XBitmapUtils {

    /** Longest side of a picture compressed for upload. */
    private static final int UPLOAD_MAX_SIDE = 1280;

    /** Largest size in bytes of a picture compressed for upload. */
    private static final int UPLOAD_MAX_BYTES = 200 * 1024;

    private static XBitmapUtils xBitmapUtils;

    public static XBitmapUtils getInstance() {
        if (xBitmapUtils == null) {
            synchronized (XBitmapUtils.class) {
                if (xBitmapUtils == null) {
                    xBitmapUtils = new XBitmapUtils();
                }
            }
        }
        return xBitmapUtils;
    }

    /**
     * Compresses the picture at srcPath for upload: upright, at most 1280 pixels on its longest
     * side and about 200 KB, saved as a jpg in Constants.IMAGE_TEMP_DIR. Returns the path of
     * that copy, or srcPath itself if the picture cannot be read or the copy not written, led by
     * one extra separator (the same file), which its callers strip.
     */
    public static String getimage(Context context, String srcPath) {
        // The wanted short side of 1 means only the longest side limits sampling. A 4000x3000
        // photo samples by 2 to 2000x1500, since a sample of 4 would give 1000, below 1280.
        Bitmap bitmap = decodeSampled(srcPath, UPLOAD_MAX_SIDE, 1);
        if (bitmap == null) {
            return File.separator + srcPath;
        }
        bitmap = rotate(bitmap, readDegree(srcPath));
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > UPLOAD_MAX_SIDE) {
            // Scales so the longest side becomes exactly 1280: 2000x1500 gets scale 0.64 and
            // becomes 1280x960. Math.max(1, ...) keeps a very thin picture from getting a zero
            // side.
            float scale = (float) UPLOAD_MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can hand back the same object, and recycling it then would
            // destroy the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality starts at 90 and drops by 10 while the JPEG is over 200 KB, stopping at 30, so
        // the result can still be larger than the limit.
        while (out.size() > UPLOAD_MAX_BYTES && quality > 30) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(Constants.IMAGE_TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            fos.flush();
            return File.separator + file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return File.separator + srcPath;
        } finally {
            IOUtils.getInstance().close(fos);
        }
    }

    /**
     * The picture at path, upright and scaled down to fit the screen of context, or null if it
     * cannot be read.
     */
    public Bitmap createBitmapFromPath(String path, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen width and height are the wanted size. decodeSampled pairs long side with long
        // side, so a landscape picture on a portrait screen is sampled the same as a portrait one.
        Bitmap bitmap = decodeSampled(path, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            return null;
        }
        return rotate(bitmap, readDegree(path));
    }

    /**
     * Adds the jpg at path to the media store so the gallery shows it.
     */
    public void addImage(ContentResolver resolver, String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Decodes path with the largest power-of-two sample size that keeps it at least as big as
     * the wanted size (in either orientation).
     */
    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read and no pixels are allocated. A file that
        // cannot be decoded leaves outWidth and outHeight not above 0, and the method returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int reqLong = Math.max(reqWidth, reqHeight);
        int reqShort = Math.min(reqWidth, reqHeight);
        int sample = 1;
        // Doubles the sample while the halved picture still covers the wanted long and short
        // sides. 3000x4000 on a 1080x1920 screen stops at 2, since 4 would give 1000 by 750, below
        // 1920 by 1080.
        while (longSide / (sample * 2) >= reqLong && shortSide / (sample * 2) >= reqShort) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations map to degrees. Mirrored orientations and a missing
            // tag give 0, and so does a file ExifInterface cannot open.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap came back.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
