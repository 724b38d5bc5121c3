/*
 * Shows the help-centre layout with a title bar caption. getPreData, initView and onClick have
 * empty bodies, and no view registers this activity as a click listener, so the screen has no
 * interaction of its own.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 帮助中心页面
 */
public class HelperCenterActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarUtils titleBarUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_center);

        getPreData();
        init();
        initTile();
        initView();
    }

    public void getPreData(){}
    /**
     * Must run before initTile, which uses the TitleBarUtils made here.
     */
    public void init(){
        titleBarUtils = new TitleBarUtils(this);
    }
    public void initTile(){
        titleBarUtils.setMiddleTitleText("帮助中心");
    }
    public void initView(){

    }

    @Override
    public void onClick(View v) {

    }
}
