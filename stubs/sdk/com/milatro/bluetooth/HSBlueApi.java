// Stand-in for the HS Bluetooth ID-card reader (a device; not served by any registry). The scan
// reports the paired Bluetooth devices. The card a reader would deliver is taken from the file
// card.bin that a tester puts in the reader's folder (the card's text block, UTF-16LE, as the
// reader sends it); connect succeeds only when that file is there, and the card is parsed with
// Utility. The photo comes from zp.bmp in the same folder (see IDCReaderSDK).
package com.milatro.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSBlueApi {
    private final String filepath;
    private HsInterface mInterface;
    private boolean connected;

    public HSBlueApi(Context context, String filepath) {
        this.filepath = filepath;
    }

    /**
     * 0 when Bluetooth is there, -1 otherwise.
     */
    public int init() {
        return BluetoothAdapter.getDefaultAdapter() == null ? -1 : 0;
    }

    public void unInit() {
        connected = false;
    }

    public void setmInterface(HsInterface mInterface) {
        this.mInterface = mInterface;
    }

    public void scanf() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final Map<String, List<BluetoothDevice>> result = new HashMap<>();
        result.put("bind", adapter == null ? new ArrayList<BluetoothDevice>()
                : new ArrayList<>(adapter.getBondedDevices()));
        result.put("notBind", new ArrayList<BluetoothDevice>());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mInterface != null) {
                    mInterface.reslut2Devices(result);
                }
            }
        });
    }

    /**
     * 0 when a card is waiting in the reader, -1 otherwise.
     */
    public int connect(String address) {
        connected = cardFile().isFile();
        return connected ? 0 : -1;
    }

    public String Get_SAM(int timeout) {
        return connected ? "05.01-20101010-0000000001-0000000001" : "";
    }

    public int aut() {
        return connected ? 0 : -1;
    }

    public int Authenticate(int timeout) {
        return connected ? 1 : -1;
    }

    /**
     * 1 when the card was read into ic, a negative code otherwise.
     */
    public int Read_Card(IDCardInfo ic, int timeout) {
        if (!connected) {
            return -1;
        }
        try {
            File file = cardFile();
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            Utility.PersonInfoUtoG(data, ic);
            ic.setwltdata(new byte[0]);
            return 1;
        } catch (IOException e) {
            return -2;
        } catch (Exception e) {
            return -3;
        }
    }

    /**
     * 0 when the photo was decoded into zp.bmp, a negative code otherwise.
     */
    public int Unpack(String filepath, byte[] wltdata) {
        try {
            return Utility.PersonInfoPic(filepath, wltdata, null);
        } catch (Exception e) {
            return -3;
        }
    }

    private File cardFile() {
        return new File(filepath, "card.bin");
    }
}
