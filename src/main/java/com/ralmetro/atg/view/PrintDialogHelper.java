/*
 * Builds a dialog without a title that asks for an email address and reports the user's choice
 * through PrintCallBack. The caller must show the dialog and decide when to dismiss it, since
 * neither button does.
 */
package com.ralmetro.atg.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.interfaces.PrintCallBack;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;

public class PrintDialogHelper {

	/**
	 * The arguments set the title and button labels: rightContent labels the confirm button and
	 * leftContent the cancel button.
	 */
	public static Dialog creatDialog(final Context context,String title,String rightContent,String leftContent,final PrintCallBack callBack){
		Dialog lDialog = new Dialog(context, R.style.DialogTheme);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.print_dialog_edit);
		((TextView) lDialog.findViewById(R.id.iTxTitle)).setText(title);
		((TextView) lDialog.findViewById(R.id.iBtSure)).setText(rightContent);
		((TextView) lDialog.findViewById(R.id.iBtCancel)).setText(leftContent);
		final XClearEditText email = (XClearEditText) lDialog.findViewById(R.id.contacts_email);
		((TextView) lDialog.findViewById(R.id.iBtCancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 1 means cancel and carries no value.
				callBack.opBack(1,null);
			}
		});
		((TextView) lDialog.findViewById(R.id.iBtSure)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String emailValue = email.getText().toString().trim();
				// The checks run in order: empty input first, then the Constants.emailExpress
				// pattern. Only input that passes both reaches the callback, as code 2 with the
				// trimmed text.
				if(TextUtils.isEmpty(emailValue)){
					ToastUtils.shortShowStr(context, "请输入您的邮箱");
				}else if (!Utils.getInstance().isValid(Constants.emailExpress, emailValue)) {
					ToastUtils.shortShowStr(context, "请输入正确的邮箱地址");
				}else{
					callBack.opBack(2,emailValue);
				}
			}
		});
		return lDialog;
	}
	
	
}
