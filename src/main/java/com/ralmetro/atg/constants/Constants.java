/*
 * Gathers values shared across the app: the server addresses, which other classes reassign at
 * start, and fixed messages, validation patterns, identity keys, the picker limit and storage
 * folders.
 */
package com.ralmetro.atg.constants;

import android.os.Environment;

import java.io.File;

/**
 * App-wide values: the server address, messages, patterns, keys and local folders.
 */
public class Constants {

    /**
     * The server address every Urls getter starts with. ChangeIpActivity assigns it and stores it;
     * BaseApplication puts the stored value back at start, so this default only serves until a
     * server has been set.
     */
    public static String IP_TEST = "http://localhost:8080";

    /**
     * The address of the web pages: the server's "/h5". BaseApplication sets it with the stored
     * server address at start, before Urls is loaded, which reads it once.
     */
    public static String IP_TEST_H5 = IP_TEST + "/h5";

    public static final String NET_ERROR = "网络连接失败，请检查网络";

    /**
     * Matches an eleven-digit mobile number made of 1, then a digit from 3 to 9, then nine more
     * digits; a number starting with 12 fails.
     */
    public static final String phoneExpress = "^1[3-9]\\d{9}$";

    /**
     * Needs a local part, an @, a domain containing a dot and a top-level part of at least two
     * letters, so a one-letter ending fails.
     */
    public static final String emailExpress = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    /**
     * The most images one picker may hand back.
     */
    public static final int IMG_MAX_COUNT = 9;

    /**
     * The app's identity, sent as an MD5 digest when the sign key is fetched.
     */
    public static final String appId = "atg_android";

    public static final String appKey = "atg_android_key";

    /**
     * The channel and key the discover page signs its game link with.
     */
    public static final String chanId = "atg";

    public static final String gameKey = "atg_game_key";

    /**
     * The keys of the ID-card recognition service.
     */
    public static final String BAIDUOCRAK = "";

    public static final String BAIDUOCRSK = "";

    /**
     * Evaluated once, when the class loads, from the external storage path; every folder below is
     * built on it.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * The four folders share the zgz parent under the storage root, and nothing here creates them.
     */
    public static final String ZGZ_CACHE_DIR = ROOT_DIR + "zgz" + File.separator + "cache";

    public static final String IMAGE_TEMP_DIR = ROOT_DIR + "zgz" + File.separator + "temp";

    public static final String IMAGE_DOWNLOAD_DIR = ROOT_DIR + "zgz" + File.separator + "image";

    public static final String IMAGE_DOWNLOAD_FILE_DIR = ROOT_DIR + "zgz" + File.separator + "file";
}
