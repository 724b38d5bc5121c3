/*
 * Builds a dialog to add or edit a project member. In type 1 the phone is an editable input and
 * all three fields are required. In type 2 the phone is shown as read-only text and the fields are
 * filled from model. Cancel reports 1 with null. Sure builds a new member from the trimmed inputs
 * and reports 2 with it. The dialog is returned unshown and is never dismissed here.
 */
package com.ralmetro.atg.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.interfaces.EditDialogCallBack;
import com.ralmetro.atg.view.XClearEditText;

public class EditDialogHelper {
	public static Dialog creatDialog(final Context context, String title, String rightContent, String leftContent,ProjectMemberInfo model,final int type, final EditDialogCallBack callBack) {
		Dialog lDialog = new Dialog(context, R.style.DialogTheme);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_edit);
		((TextView) lDialog.findViewById(R.id.iTxTitle)).setText(title);
		((TextView) lDialog.findViewById(R.id.iBtSure)).setText(rightContent);
		((TextView) lDialog.findViewById(R.id.iBtCancel)).setText(leftContent);
		final XClearEditText contactsName = (XClearEditText)lDialog.findViewById(R.id.contacts_name);
		final XClearEditText contactsPosition = (XClearEditText)lDialog.findViewById(R.id.contacts_position);
		final XClearEditText contactsPhone = (XClearEditText)lDialog.findViewById(R.id.contacts_phone);
		final TextView phone = (TextView)lDialog.findViewById(R.id.contacts_phone_txt);
		// Any other type leaves both phone views as the layout defines them.
		if (type ==1) {
			contactsPhone.setVisibility(View.VISIBLE);
			phone.setVisibility(View.GONE);
		}else if(type ==2){
			contactsPhone.setVisibility(View.GONE);
			phone.setVisibility(View.VISIBLE);
			// With a null model, type 2 opens with empty fields.
			if (model != null) {
				contactsName.setText(model.getName());
				contactsPosition.setText(model.getPosition());
				phone.setText(model.getMobile());
				contactsPhone.setText(model.getMobile());
			}
		}
		
		((TextView) lDialog.findViewById(R.id.iBtCancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1：取消
				callBack.opBack(1, null);
			}
		});
		
		((TextView) lDialog.findViewById(R.id.iBtSure)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new object is built, so the model passed in is never changed; only name,
				// position and mobile are set.
				ProjectMemberInfo model = new ProjectMemberInfo();
				String name = contactsName.getText().toString().trim();
				String position = contactsPosition.getText().toString().trim();
				// In type 2 the phone input is hidden but holds the model's phone, so this reads
				// that phone.
				String phone = contactsPhone.getText().toString().trim();
				// Only type 1 validates. Each check shows a toast and returns with the dialog
				// still open, so the first empty field wins. Type 2 passes empty values through.
				if (1 == type) {
					if (TextUtils.isEmpty(name)) {
						ToastUtils.shortShowStr(context, "请输入成员名称");
						return;
					}
					if (TextUtils.isEmpty(position)) {
						ToastUtils.shortShowStr(context, "请输入成员职位");
						return;
					}if (TextUtils.isEmpty(phone)) {
						ToastUtils.shortShowStr(context, "请输入成员电话号码");
						return;
					}
				}
				model.setName(name);
				model.setPosition(position);
				model.setMobile(phone);
				// 2：确定
				callBack.opBack(2, model);
			}
		});
		return lDialog;
	}

}
