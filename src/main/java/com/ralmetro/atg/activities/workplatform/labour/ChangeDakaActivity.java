/*
 * Shows a fixed layout under a title bar whose back icon finishes the activity; the screen has no
 * other behaviour.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class ChangeDakaActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_daka);
        initTitle();
    }

    /**
     * Sets the title text and a back icon whose click only finishes this screen.
     */
    private void initTitle(){
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("申请补卡");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
