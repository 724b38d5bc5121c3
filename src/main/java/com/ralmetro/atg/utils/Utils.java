/*
 * Collects helpers used across screens: a network check, regex and ID validation, dp conversion,
 * MD5 and Base64 encoding, a request-failure handler, a picker index lookup and two EditText input
 * filters. Some are instance methods reached through the lazily created singleton from
 * getInstance, the rest are static, and none keeps state between calls. Both input filters go
 * through addFilter, which appends to a field's filters instead of replacing them.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.widget.EditText;

import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.view.DialogProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Common helpers: network state, input checks, digests and input filters.
 */
public class Utils {

    /** Characters setEditTextInhibitInputSpeChat keeps out of a field. */
    private static final Pattern SPECIAL_CHARS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？《》·]");

    private static Utils utils;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static Utils getInstance() {
        if (utils == null) {
            synchronized (Utils.class) {
                if (utils == null) {
                    utils = new Utils();
                }
            }
        }
        return utils;
    }

    /**
     * Whether the phone has a connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as unavailable.
        // An active network that is not yet connected also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Whether the whole of value matches regex, for example Constants.phoneExpress; null never
     * matches.
     */
    public boolean isValid(String regex, String value) {
        // Pattern.matches needs the whole string to match, not just a part: "\\d{3}" matches "123"
        // but not "1234".
        return value != null && Pattern.matches(regex, value);
    }

    /**
     * dp to pixels for the screen of context, rounded.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
        // is 27.5 + 0.5, which gives 28 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String Md5Encode(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 gives "ff" rather than
                // "ffffffff". A value below 16 gets a leading zero, so every byte takes two
                // characters and the result is 32 long.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these branches are not
            // expected to run.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a failed request does on screen: closes the waiting dialog, if any, and tells the user
     * the network failed.
     */
    public static void connectionTimeOut(DialogProgress progress, Context context, Exception e) {
        if (e != null) {
            LogUtils.e("request failed: " + e);
        }
        // Checking isShowing skips a dialog already closed or never shown. The toast shows in
        // every case.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        ToastUtils.shortShowStr(context, Constants.NET_ERROR);
    }

    /**
     * The file at path as Base64 text without line breaks, or null if it cannot be read.
     */
    public static String imageToBase64(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop keeps reading because one
            // read may return fewer bytes than asked. If the file ends early, only the bytes read
            // are encoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.getInstance().close(in);
        }
    }

    /**
     * Whether email looks like an e-mail address (Constants.emailExpress).
     */
    public static boolean isEmail(String email) {
        return getInstance().isValid(Constants.emailExpress, email);
    }

    /**
     * Whether idCard is a valid Chinese ID number, see IdCardUtils.validateCard.
     */
    public static boolean personIdValidation(String idCard) {
        return new IdCardUtils().validateCard(idCard);
    }

    /**
     * Index of value in items, for a picker to open on the current choice; 0 if it is not
     * there.
     */
    public static int scrollToPosition(String value, String[] items) {
        // Returning 0 for a missing value opens the picker on the first item. With duplicates, the
        // first match wins.
        if (value == null || items == null) {
            return 0;
        }
        for (int i = 0; i < items.length; i++) {
            if (value.equals(items[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps blanks out of the field, typed or pasted; the field's other filters stay.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                String kept = input.replaceAll("\\s", "");
                // Returning null keeps the input as typed, and returning the stripped text
                // replaces it, so pasting "12 34" inserts "1234".
                return kept.equals(input) ? null : kept;
            }
        });
    }

    /**
     * Keeps punctuation and symbols out of the field, typed or pasted; the field's other filters
     * stay.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                String kept = SPECIAL_CHARS.matcher(input).replaceAll("");
                // Same rule as the blank filter: pasting "a,b!" inserts "ab".
                return kept.equals(input) ? null : kept;
            }
        });
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Copies the old filters into an array one longer and puts the new filter last, so a
        // LengthFilter already on the field keeps working.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
