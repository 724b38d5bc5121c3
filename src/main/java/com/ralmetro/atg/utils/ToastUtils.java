/*
 * Shows short toast messages through one shared static Toast, cancelling any toast still on screen
 * so the new text replaces it instead of queueing behind it.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义toast
 * 
 * 
 */
public class ToastUtils {

	private static Toast toast;

	/**
	 * 弹出短toast
	 * 
	 * @param content
	 */
	public static void shortShowStr(Context context,String content) {
		// Null content shows nothing and leaves the current toast alone.
		if (content != null) {
			if (toast == null) {
				toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
				toast.setText(content);
			} else {
				// The old toast is hidden at once before a fresh one is built for the new text.
				toast.cancel();
				toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
				toast.setText(content);
			}
			toast.show();
		}

	}
}
