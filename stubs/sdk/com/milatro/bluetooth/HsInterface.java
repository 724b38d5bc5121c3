// Stand-in for the HS Bluetooth reader's HsInterface (not served by any registry): the devices a scan
// found, under "bind" (paired) and "notBind".
package com.milatro.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Map;

public interface HsInterface {
    void reslut2Devices(Map<String, List<BluetoothDevice>> result);
}
