/*
 * Builds all its content once, in the constructor, from the layout and the message passed in.
 */
package com.ralmetro.atg.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralmetro.atg.R;

/**
 * Waiting dialog of the bluetooth card reader: a spinner with the message given, for example
 * "蓝牙设备搜索中...". Touching outside does not close it.
 */
public class BluetoothDialogPro extends Dialog {

    public BluetoothDialogPro(Context context, int theme, String message) {
        super(context, theme);
        // Must come before findViewById, which can find the message view only once this content is
        // set.
        setContentView(R.layout.dialog_bluetooth_pro);
        ((TextView) findViewById(R.id.bluetooth_dialog_msg)).setText(message);
        setCanceledOnTouchOutside(false);
    }
}
