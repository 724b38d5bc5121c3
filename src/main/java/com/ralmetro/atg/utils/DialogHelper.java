/*
 * Builds a themed, untitled confirm dialog from dialog_show_cancel_edit. It fills in the title and
 * both button labels and reports taps to the callback: 1 for the left (cancel) button and 2 for
 * the right (sure) button. The dialog is returned unshown, and neither button closes it.
 */
package com.ralmetro.atg.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.DialogCallBack;

public class DialogHelper {
	public static Dialog creatDialog(final Context context, String title, String rightContent, String leftContent, final DialogCallBack callBack) {
		Dialog lDialog = new Dialog(context, R.style.DialogTheme);
		// Android requires window features to be requested before setContentView.
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_show_cancel_edit);
		((TextView) lDialog.findViewById(R.id.iTxTitle)).setText(title);
		((Button) lDialog.findViewById(R.id.iBtSure)).setText(rightContent);
		((Button) lDialog.findViewById(R.id.iBtCancel)).setText(leftContent);
		
		((Button) lDialog.findViewById(R.id.iBtCancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1：取消
				callBack.opType(1);
			}
		});

		((Button) lDialog.findViewById(R.id.iBtSure)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 2：确定
				callBack.opType(2);
			}
		});
		return lDialog;
	}

}
