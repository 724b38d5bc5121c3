/*
 * Shows the user's current sex, taken from the "value" extra, and lets them switch it by tapping
 * one of two rows. A tap only sends a request when the network is available: it records which row
 * was tapped in isMan or isLady, keeps the sent code in updateSex, and passes the handler to
 * userDao.updateSex. The handler parses the reply as a CommonResultBean. On the ok code it moves
 * the check mark, saves the code to shared preferences and closes the screen. Otherwise it shows
 * the server's message, or the network error text when parsing gives null.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.UserDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

public class ModifyUserSexActivity extends BaseActivity implements View.OnClickListener{
    private ImageView man;
    private ImageView lady;
    private RelativeLayout layoutMan;
    private RelativeLayout layoutLady;
    private Gson gson = new Gson();
    /**
     * Code received from the caller. Only "0" shows the man mark; any other value, including null,
     * shows the lady mark.
     */
    String sexValue;
    private DialogProgress progress;
    /**
     * isMan and isLady are set by onClick and cleared by the handler, so the reply knows which row
     * started the request. If both are set, isMan is checked first.
     */
    private boolean isMan;
    private boolean isLady = false;
    private UserDao userDao;
    /**
     * The code last sent, written to shared preferences on success so the calling screen's showSex
     * reads it when it resumes.
     */
    private String updateSex;
    private TitleBarUtils titleBarUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_sex);
        // getPreData must run before initView, because showSex reads sexValue; init must run
        // before initTile, because initTile uses titleBarUtils, which init creates.
        getPreData();
        init();
        initTile();
        initView();
    }


    public void getPreData(){
        sexValue=getIntent().getStringExtra("value");
    }


    public void init(){
        titleBarUtils=new TitleBarUtils(this);
        userDao=UserDao.getInstance();
    }

    public void initTile(){
        titleBarUtils.setMiddleTitleText("性别");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public void initView() {
        if(progress==null){
            progress = new DialogProgress(this,R.style.DialogTheme);
        }
        layoutMan= (RelativeLayout) findViewById(R.id.layout_man);
        layoutLady= (RelativeLayout) findViewById(R.id.layout_lady);
        layoutMan.setOnClickListener(this);
        layoutLady.setOnClickListener(this);
        man = (ImageView) findViewById(R.id.man_choose);
        lady = (ImageView) findViewById(R.id.lady_choose);
        // Called after man and lady are looked up, since showSex changes their visibility.
        showSex(sexValue);
    }

    /**
     * 监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_man:
                // When offline, nothing is sent and the flags keep their old values.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                }else{
                    isMan=true;
                    // "0" stands for man here, matching showSex in this class and in
                    // UserInfoActivity.
                    updateSex="0";
                    userDao.updateSex(this,"0",handler);
                }
                break;
            case R.id.layout_lady:
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                }else{
                    isLady=true;
                    updateSex="1";
                    userDao.updateSex(this,"1",handler);

                }
                break;
        }
    }

    /**
     * 修改返回结果
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message code 500 is acted on; any other what value is ignored.
            switch (msg.what){
                case 500:
                    progress.dismiss();
                    // msg.obj is read as a JSON string; a null bean falls through to the else
                    // branch below.
                    CommonResultBean commonResultBean = gson.fromJson((String)msg.obj,CommonResultBean.class);
                    if(commonResultBean!=null&&commonResultBean.getRetCode().equals(ResultCode.retCode_ok)){
                        if(isMan==true){
                            isMan=false;
                            man.setVisibility(View.VISIBLE);
                            lady.setVisibility(View.GONE);
                        }else if(isLady==true){
                            isLady=false;
                            man.setVisibility(View.GONE);
                            lady.setVisibility(View.VISIBLE);
                        }
                        ToastUtils.shortShowStr(ModifyUserSexActivity.this,"修改成功");
                        // Saving the new code lets UserInfoActivity.onResume show the change once
                        // this screen finishes.
                        SesSharedReferences.setSex(ModifyUserSexActivity.this,updateSex);
                        finish();
                    }else{
                        ToastUtils.shortShowStr(ModifyUserSexActivity.this,commonResultBean!=null?commonResultBean.getMessage():Constants.NET_ERROR);
                    }
                    break;

            }
        }
    };


    /**
     * 显示性别选项
     */
    private void showSex(String sex){
        // "0".equals(sex) does not fail on null, so a missing extra shows the lady mark.
        if("0".equals(sex)){
            man.setVisibility(View.VISIBLE);
            lady.setVisibility(View.GONE);
        }else{
            man.setVisibility(View.GONE);
            lady.setVisibility(View.VISIBLE);
        }
    }
}
