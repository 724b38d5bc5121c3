/*
 * Provides a server-address entry screen in which eight tappable key views append their own text
 * to an input field, and a confirm view saves the result. Each key tap rebuilds the field text and
 * puts the cursor back at the end, so keys always add to the tail. Confirm stores the trimmed text
 * both in the shared Constants.IP_TEST field and through SesSharedReferences, then closes the
 * screen. Blank input shows a prompt and keeps the screen open. The title bar's back image closes
 * without saving.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;

public class ChangeIpActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the address being built; the key taps write into it and confirm reads from it.
     */
    private EditText ip_edit;
    /**
     * The eight key views; each appends whatever label it shows, so the layout decides which
     * characters the keys enter.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView ok_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ip);

        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("服务器设置");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ip_edit = (EditText) findViewById(R.id.ip_edit);
        // Focus starts in the address field so the cursor is shown where the key text will land.
        ip_edit.requestFocus();
        textView1 = (TextView) findViewById(R.id.textview1);
        textView2 = (TextView) findViewById(R.id.textview2);
        textView3 = (TextView) findViewById(R.id.textview3);
        textView4 = (TextView) findViewById(R.id.textview4);
        textView5 = (TextView) findViewById(R.id.textview5);
        textView6 = (TextView) findViewById(R.id.textview6);
        textView7 = (TextView) findViewById(R.id.textview7);
        textView8 = (TextView) findViewById(R.id.textview8);
        ok_text = (TextView) findViewById(R.id.change_ok);

        // All nine views share this activity as listener, and onClick tells them apart by view id.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
        textView5.setOnClickListener(this);
        textView6.setOnClickListener(this);
        textView7.setOnClickListener(this);
        textView8.setOnClickListener(this);
        ok_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textview1:
                // The key's current label is appended to the existing text, e.g. "192.168" plus a
                // key showing "." gives "192.168.".
                ip_edit.setText(ip_edit.getText().toString() + textView1.getText().toString());
                // setText moves the cursor to the start, so the selection is put back at the end
                // after every append.
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview2:
                ip_edit.setText(ip_edit.getText().toString() + textView2.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview3:
                ip_edit.setText(ip_edit.getText().toString() + textView3.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview4:
                ip_edit.setText(ip_edit.getText().toString() + textView4.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview5:
                ip_edit.setText(ip_edit.getText().toString() + textView5.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview6:
                ip_edit.setText(ip_edit.getText().toString() + textView6.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview7:
                ip_edit.setText(ip_edit.getText().toString() + textView7.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.textview8:
                ip_edit.setText(ip_edit.getText().toString() + textView8.getText().toString());
                ip_edit.setSelection(ip_edit.getText().toString().length());
                break;
            case R.id.change_ok:
                // Whitespace-only input trims to length 0 and is treated as empty; any other text
                // is accepted as it is.
                if (ip_edit.getText().toString().trim().length() > 0){
                    // Saved in memory for the running process and then persisted, both from the
                    // same trimmed text.
                    Constants.IP_TEST = ip_edit.getText().toString().trim();
                    SesSharedReferences.setChangeIp(this,ip_edit.getText().toString().trim());
                    ToastUtils.shortShowStr(this,"修改ip地址成功");
                    // The screen closes only after a save; the empty branch leaves it open for
                    // another try.
                    finish();
                }else {
                    ToastUtils.shortShowStr(this,"请输入正确的ip地址");
                }
                break;
        }
    }
}
