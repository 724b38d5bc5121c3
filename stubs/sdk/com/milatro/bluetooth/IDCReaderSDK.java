// Stand-in for the reader's photo decoder (not served by any registry): the card photo cannot be
// decoded here, so unpack succeeds only when a tester has put the decoded photo zp.bmp in the
// decoder's folder.
package com.milatro.bluetooth;

import java.io.File;

public class IDCReaderSDK {
    private static final IDCReaderSDK INSTANCE = new IDCReaderSDK();
    private File folder;

    public static IDCReaderSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 0 when the decoder's folder exists, -1 otherwise.
     */
    public int Init(String filepath) {
        folder = new File(filepath);
        return folder.isDirectory() ? 0 : -1;
    }

    /**
     * 1 when the photo is there, -1 otherwise.
     */
    public int unpack(byte[] wltdata) {
        return folder != null && new File(folder, "zp.bmp").isFile() ? 1 : -1;
    }
}
