/*
 * Lets the user pick one of two roles and returns it to the caller. Tapping an unchecked option
 * checks it, puts "0" or "2" into the "type" extra, sets result code 0 and finishes at once.
 * Tapping an option that is already checked only unchecks it and clears usertype, with no result.
 * The back image finishes without setting any result.
 */
package com.ralmetro.atg.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 选择角色
 */
public class ChooseRoleActivity extends BaseActivity implements View.OnClickListener{

    private CheckedTextView qiye_view;
    private CheckedTextView proj_view;
    private TitleBarUtils titleBarUtils;
    /**
     * One Intent is made in onCreate and reused as the result data.
     */
    private Intent intent;
    private String usertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);

        qiye_view = (CheckedTextView)findViewById(R.id.qiye_view);
        proj_view = (CheckedTextView)findViewById(R.id.proj_view);

        qiye_view.setOnClickListener(this);
        proj_view.setOnClickListener(this);

        titleBarUtils = new TitleBarUtils(this);
        intent = new Intent();

        titleBarUtils.setMiddleTitleText("选择角色");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qiye_view:
                if (qiye_view.isChecked()){
                    qiye_view.setChecked(false);
                    usertype = null;
                }else {
                    qiye_view.setChecked(true);
                    usertype = "0";
                    intent.putExtra("type",usertype);
                    // Result code 0 has the same value as RESULT_CANCELED, which a back press also
                    // yields, so the caller tells a real choice apart by the presence of the
                    // "type" extra.
                    setResult(0,intent);
                    finish();
                }
                break;
            case R.id.proj_view:
                if (proj_view.isChecked()){
                    proj_view.setChecked(false);
                    usertype = null;
                }else {
                    proj_view.setChecked(true);
                    // The second option reports "2", not "1"; the caller reads these codes as
                    // strings.
                    usertype = "2";
                    intent.putExtra("type",usertype);
                    setResult(0,intent);
                    finish();
                }

                break;
        }
    }
}
