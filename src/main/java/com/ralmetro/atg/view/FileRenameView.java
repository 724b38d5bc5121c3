/*
 * Builds a title-less rename dialog whose text field starts with the current file name and the
 * cursor at its end. Its two buttons report back through one callback: code 1 for the left
 * (cancel) button with a null value, and code 2 for the right (confirm) button with the trimmed
 * name. Neither button dismisses the dialog itself.
 */
package com.ralmetro.atg.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.PhoneDialogCallBack;
import com.ralmetro.atg.utils.ToastUtils;

public class FileRenameView {

    public static Dialog creatDialog(final Context context, String fileName,
                                     String rightContent, String leftContent, final PhoneDialogCallBack callBack) {
        final Dialog lDialog = new Dialog(context, R.style.DialogTheme);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.file_rename_edit);
        // The cursor is placed after the last character, so a name like "report.txt" puts the
        // selection at index 10. fileName must not be null.
        final XClearEditText nameText = (XClearEditText) lDialog.findViewById(R.id.file_name);
        nameText.setText(fileName);
        nameText.setSelection(fileName.length());
        TextView sure = (TextView) lDialog.findViewById(R.id.iBtSure);
        sure.setText(rightContent);
        TextView cancel = (TextView) lDialog.findViewById(R.id.iBtCancel);
        cancel.setText(leftContent);
        lDialog.findViewById(R.id.iBtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.phone(1, null);
            }
        });
        lDialog.findViewById(R.id.iBtSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a name made only of spaces counts as empty and
                // only raises the toast, with no callback.
                String value = nameText.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.shortShowStr(context, "请输入文件名");
                } else {
                    callBack.phone(2, value);
                }

            }
        });

        return lDialog;
    }
}
