/*
 * Builds, without showing, a title-less themed dialog that shows a title and a phone number and
 * reports button taps through PhoneDialogCallBack. The left button reports code 1; the right
 * button reports code 2 plus the phone view's current text. Neither listener dismisses the dialog,
 * so the caller must show and dismiss the returned Dialog.
 */
package com.ralmetro.atg.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.PhoneDialogCallBack;

public class PhoneEditDialogHelper {


    public static Dialog creatDialog(Context mContext, String title, String phone,
                                     String right, String left, boolean isDismiss, PhoneDialogCallBack phoneDialogCallBack)
    {
        final Dialog init_dialog = new Dialog(mContext, R.style.DialogTheme);
        init_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init_dialog.setContentView(R.layout.phone_dialog_edit);
        TextView name = (TextView) init_dialog.findViewById(R.id.name);
        name.setText(title);
        final TextView phoneText = (TextView) init_dialog.findViewById(R.id.phone);
        phoneText.setText(phone);


        TextView iBtSure = (TextView) init_dialog.findViewById(R.id.iBtSure);
        iBtSure.setText(right);
        TextView iBtCancel = (TextView) init_dialog.findViewById(R.id.iBtCancel);
        // When isDismiss is true the left button is hidden and left is ignored, leaving only the
        // right button and callback code 2.
        if (isDismiss)
        {
            iBtCancel.setVisibility(View.GONE);
        } else
        {
            iBtCancel.setText(left);
        }
        init_dialog.findViewById(R.id.iBtCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                phoneDialogCallBack.phone(1,null);
            }
        });

        init_dialog.findViewById(R.id.iBtSure).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the text at tap time, so whatever the phone view holds then is what is
                // reported.
                phoneDialogCallBack.phone(2,phoneText.getText().toString());
            }
        });
        return init_dialog;
    }
}
