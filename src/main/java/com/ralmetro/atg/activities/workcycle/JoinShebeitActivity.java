/*
 * Shows a device activation screen with a back-arrow title bar that finishes it, and holds the
 * text view with id shebeiid; nothing here sets its text.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class JoinShebeitActivity extends BaseActivity {
    private TextView id_textview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_shebeit);
        initTitle();
        // The lookup comes after setContentView because findViewById needs the inflated layout.
        id_textview = (TextView) findViewById(R.id.shebeiid);
    }

    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("设备激活");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
