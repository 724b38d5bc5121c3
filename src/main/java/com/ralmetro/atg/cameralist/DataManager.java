/*
 * Keeps one map from device serial to verify code behind a lazily made singleton. getInstance is
 * synchronized on the class, and the lookup is synchronized on the instance.
 */
package com.ralmetro.atg.cameralist;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the verify codes of encrypted cameras by device serial, for the players that open them.
 * One instance serves the app.
 */
public class DataManager {

    private static DataManager instance;

    private final Map<String, String> verifyCodes = new HashMap<String, String>();

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Returns the verify code stored for the device, or null when none was stored.
     */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        // A serial that was never stored gives null, and so does a null serial, since HashMap
        // accepts null keys.
        return verifyCodes.get(deviceSerial);
    }
}
