/*
 * Three groups of plain java.io file work: deleting a folder tree from the bottom up, naming new
 * jpg files whose Uri or File goes to a camera, and a UTF-8 text store in Constants.ZGZ_CACHE_DIR.
 * In that store, writeSortDate2SDCard and readSortDateFromSDCard pair up by file name. The static
 * helpers need no instance. The text store and compareData go through the instance from
 * getInstance, which holds no state. Streams are always closed through IOUtils in a finally block,
 * so a failed write or read still lets go of the file.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.net.Uri;

import com.ralmetro.atg.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Local files: the folders of temporary images, the photo files handed to the camera and the
 * text files that keep the app lists between starts.
 */
public class FileUtils {

    /**
     * The same charset name is used by getBytes when writing and by new String when reading, so
     * text written here reads back unchanged.
     */
    private static final String UTF_8 = "UTF-8";

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static FileUtils fileUtils;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each making one.
     */
    public static FileUtils getInstance() {
        if (fileUtils == null) {
            synchronized (FileUtils.class) {
                if (fileUtils == null) {
                    fileUtils = new FileUtils();
                }
            }
        }
        return fileUtils;
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left alone.
     */
    public static void delFolder(String folderPath) {
        if (folderPath == null) {
            return;
        }
        delFile(new File(folderPath));
    }

    /**
     * Depth first, because File.delete fails on a directory that still has children. The results
     * of delete are not checked, so a tree that is only partly deleted gives no notice.
     */
    private static void delFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the directory cannot be listed; then only the directory's
            // own delete is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * A new, not yet written jpg file in the folder dirPath (created if missing), named after
     * name and the current time, for example task_1500000000000.jpg. The camera writes its
     * photo there and the caller reads it back through the same Uri.
     */
    public static Uri getRootDir(String dirPath, String name) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs makes every missing parent as well; its result is not checked, so a folder
            // that cannot be made only shows up when the camera fails to write.
            dir.mkdirs();
        }
        // The millisecond time keeps repeated photos with the same name apart.
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    /**
     * The file in the app's own files folder where the card camera saves its picture, for
     * example "front" gives files/front.jpg.
     */
    public static File getSaveFile(Context context, String name) {
        return new File(context.getFilesDir(), name + ".jpg");
    }

    /**
     * Writes data into fileName in the app's cache folder on the SD card, replacing what was
     * there.
     */
    public void writeSortDate2SDCard(String data, String fileName) {
        File dir = new File(Constants.ZGZ_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, which is why an earlier content is
            // fully replaced.
            out = new FileOutputStream(new File(dir, fileName));
            // Null data writes an empty file, so a later read gives "" rather than null.
            out.write((data == null ? "" : data).getBytes(UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.getInstance().close(out);
        }
    }

    /**
     * Reads back what writeSortDate2SDCard stored under fileName, or null if there is no such
     * file or it cannot be read.
     */
    public String readSortDateFromSDCard(String fileName) {
        File file = new File(Constants.ZGZ_CACHE_DIR, fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop keeps reading because one
            // read may return fewer bytes than asked. If the stream ends early (n < 0), only the
            // bytes read so far are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.getInstance().close(in);
        }
    }

    /**
     * Whether both lists hold the same items, whatever their order, for example [a, b] and
     * [b, a].
     */
    public boolean compareData(List<String> list, List<String> other) {
        // Two nulls count as equal; a single null counts as unequal.
        if (list == null || other == null) {
            return list == other;
        }
        // Sizes plus containment both ways; duplicates are not counted, so [a, a, b] and [a, b, b]
        // also give true.
        return list.size() == other.size() && list.containsAll(other) && other.containsAll(list);
    }
}
