/*
 * Shows a search screen with only a titled bar whose back image finishes the activity; nothing
 * else is set up here.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class AccountSearchActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_search);
        // Only the title bar is configured, so the inflated layout has no listeners or data
        // attached.
        initTitle();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("查找");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
