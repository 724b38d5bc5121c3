/*
 * Drives the login screen, where the user enters a phone number and either an SMS code or a
 * password, picks a role, and on success has the returned profile saved to SesSharedReferences
 * before moving to HomeActivity. The signing-key, SMS-code and login requests are each handed the
 * single mHandler, and the isSignKey, isGetCode and isLogin flags tell that handler which request
 * a reply belongs to. On create a signing key is requested when none is stored, and a 502 reply to
 * it sends the request again. The get-code button counts down through delayed messages posted to
 * the same handler.
 */
package com.ralmetro.atg.activities.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.LoginResultBean;
import com.ralmetro.atg.bean.PushDevice;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.dao.DownloadDao;
import com.ralmetro.atg.dao.LoginOutDao;
import com.ralmetro.atg.dao.SignKeyDao;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.SpannableStringHelper;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView register;    //注册
    private TextView getCode;     //点击获取验证码
    private XClearEditText loginPhone;// 手机号
    private XClearEditText loginCode;// 验证码
    private EditText et_password;

    private TextView tv_dxdl;
    private TextView tv_mmdl;

    private TextView loginRule;// 登录页面文字
    private TextView login;// 登录

    private TextView tv_role;//点击的身份
    private TextView tv_role_choices;

    private SpannableStringHelper spannableStringHelper;
    private Utils utils;
    private LoginOutDao loginOutDao;
    private LinearLayout ll_yzm;
    private LinearLayout ll_password;
    private DialogProgress progress;


    /**
     * Message code for one countdown tick, kept apart from the reply codes 500 and 502 that reach
     * the same handler.
     */
    private final int TIME_COUNT_DOWN = 0x0004;
    /**
     * Set just before the login request and cleared when its reply is handled, so a 500 reply is
     * parsed as a login result only while this is true and the other two flags are false.
     */
    private boolean isLogin = false;
    private Gson gson = new Gson();

    /**
     * Seconds left on the get-code button; reset to 25 when the countdown ends so the next request
     * starts from the full count.
     */
    private int totalTime = 25;

    private boolean isGetCode;

    private boolean isSignKey;

    /**
     * Reply flags are tested in a fixed order, sign key first, then code, then login, and only the
     * first true flag is cleared for each 500 message.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT_DOWN:// 获取验证码倒计时器
                    // Trace: getCode posts the first tick after 200 ms, which shows 24s; later
                    // ticks are one second apart, and the tick that brings the count to 0 restores
                    // the prompt, the red color and the enabled state instead of posting again,
                    // about 24.2 seconds after the tap.
                    totalTime--;
                    if (totalTime <= 0) {
                        getCode.setText("点击获取验证码");
                        getCode.setEnabled(true);
                        getCode.setTextColor(getResources().getColor(R.color.red));
                        totalTime = 25;
                    } else {
                        getCode.setText(totalTime + "s");
                        getCode.setEnabled(false);
                        getCode.setTextColor(getResources().getColor(R.color.txt_gray_bit));
                        mHandler.sendEmptyMessageDelayed(TIME_COUNT_DOWN, 1000);
                    }
                    break;
                case 500:// 登录接口
                    // A signing-key reply is not read here; handling it only clears the flag so
                    // the next 500 can reach the later branches.
                    if (isSignKey){

                        isSignKey = false;
                    }else if (isGetCode){
                        // The code-request reply is likewise only used to clear its flag; the
                        // countdown keeps running either way.
                        isGetCode = false;
                    }else if (isLogin){
                        // Dismissed before parsing, so the dialog closes for both success and
                        // error replies.
                        progress.dismiss();
                        LoginActivity.this.isLogin = false;
                        String result = (String) msg.obj;
                        // Gson returns null for a null or empty string, and the check below then
                        // skips it with no message to the user.
                        LoginResultBean loginResultBean = gson.fromJson(result, LoginResultBean.class);
                        if (loginResultBean != null) {
                            if (loginResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                                String userId = loginResultBean.getResult().getUserId();
                                String userName = loginResultBean.getResult().getName();
                                String userPhone = loginResultBean.getResult().getMobile();
                                // When the server gives no name, the phone number is stored as the
                                // display name.
                                if (TextUtils.isEmpty(userName) || userName.equals("") || userName == null) {
                                    userName = userPhone;
                                }
                                String roleType = loginResultBean.getResult().getUserType();
                                String logo = loginResultBean.getResult().getLogo();
                                // All session fields are written before the broadcast and the move
                                // to HomeActivity, so they are in place when the home screen
                                // starts.
                                SesSharedReferences.setUserId(LoginActivity.this, userId);
                                SesSharedReferences.setUserName(LoginActivity.this, userName);
                                SesSharedReferences.setUserPhone(LoginActivity.this, userPhone);
                                SesSharedReferences.setUserType(LoginActivity.this, roleType);
                                SesSharedReferences.setLogo(LoginActivity.this, logo);
                                SesSharedReferences.setUsrLoginState(LoginActivity.this, true);
                                SesSharedReferences.setToken(LoginActivity.this, loginResultBean.getResult().getToken());
                                SesSharedReferences.setOrganId(LoginActivity.this, loginResultBean.getResult().getOfficeId());
                                // The avatar is fetched only when a logo URL is present; its file
                                // name is the server name plus .jpg, not the phone fallback above.
                                if (!TextUtils.isEmpty(logo) && !"".equals(logo)) {
                                    // 下载头像

                                    DownloadDao.getInstance().downloadImg(LoginActivity.this, loginResultBean.getResult().getName() + ".jpg", logo);
                                }
                                Intent mIntent = new Intent("work_cycle");
                                // 发送广播
                                sendBroadcast(mIntent);
                                gotoHome();
                            } else {
                                // On a non-OK code the server message is shown and the inputs stay
                                // as typed.
                                ToastUtils.shortShowStr(LoginActivity.this, loginResultBean.getMessage());
                            }
                        }
                    }
                    break;
                case 502:

                    // Only a pending sign-key request is retried; getSignKey sets the flag again,
                    // so every later 502 for it starts one more request.
                    if (isSignKey){
                        //如果失败，再次请求
                        isSignKey = false;
                        getSignKey();
                    }

                    break;
            }
        }
    };
    /**
     * Chosen from the visible panel when login is tapped, read by checkPhoneCode to pick the code
     * or password rules, and passed on to the login request.
     */
    private int flag = 2;//验证码登录1 密码登录2
    /**
     * Default role sent at login; initView replaces it with any stored user type.
     */
    private String role_choices = "2";
    /**
     * Role picked on ChooseRoleActivity; when not empty it overrides role_choices in
     * checkPhoneCode.
     */
    private String roleType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        init();
        initView();
        // A stored signing key is reused; a request goes out only when none is stored.
        if(SesSharedReferences.getSignKey(this)==null){
            getSignKey();
        }
    }
    public void getSignKey(){
        // The flag is set before the request so its reply is matched in the handler.
        isSignKey = true;
        LogUtils.e("获取签名");
        SignKeyDao.getInstance().getSignKey(mHandler,this);
    }
    public void init() {
        spannableStringHelper = SpannableStringHelper.getInstance();
        utils = Utils.getInstance();
        loginOutDao = LoginOutDao.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a progress dialog still open when the user comes back to this screen; progress is
        // built in onCreate, so it is not null here.
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    public void initView() {
        // dialog只是一开始创建一次
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        loginPhone = (XClearEditText) this.findViewById(R.id.login_mobile);
        // The last stored phone number is filled in when there is one.
        if (!TextUtils.isEmpty(SesSharedReferences.getUserPhone(this))){
            loginPhone.setText(SesSharedReferences.getUserPhone(this));
        }

        loginCode = (XClearEditText) this.findViewById(R.id.login_code);
        tv_role = (TextView) findViewById(R.id.tv_role);
        tv_role_choices = (TextView) findViewById(R.id.tv_role_choices);
        getCode = (TextView) this.findViewById(R.id.get_code);
        register = (TextView) this.findViewById(R.id.register);
        tv_mmdl = (TextView) findViewById(R.id.tv_mmdl);
        tv_dxdl = (TextView) findViewById(R.id.tv_dxdl);
        et_password = (EditText) findViewById(R.id.login_passw);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_yzm = (LinearLayout) findViewById(R.id.ll_yzm);


        register.setOnClickListener(this);
        getCode.setOnClickListener(this);
        tv_mmdl.setOnClickListener(this);
        tv_dxdl.setOnClickListener(this);
        et_password.setOnClickListener(this);
        tv_role_choices.setOnClickListener(this);

        // Only "0" and "2" change the label, but any stored non-empty type becomes role_choices.
        if (!"".equals(SesSharedReferences.getUserType(this)) && SesSharedReferences
                .getUserType(this) != null) {
            String role = SesSharedReferences.getUserType(this);
            if ("0".equals(role)) {
                tv_role.setText("企业人员");
            } else if ("2".equals(role)) {
                tv_role.setText("项目人员");
            }
             role_choices = role;
        }

        loginRule = (TextView) this.findViewById(R.id.login_rule);
        String login_rul = "登录即同意《用户使用协议》";
        // The span runs from index 5 to 13 of the 13-character text, covering the bracketed
        // agreement title, which links to the user agreement URL.
        spannableStringHelper.setUrlColor(this, loginRule, login_rul, Urls.USER_AGREEMENT_URL, 5, 13,
                getResources().getColor(R.color.red_little),
                getResources().getColor(R.color.red_little));
        login = (TextView) this.findViewById(R.id.login);
        login.setOnClickListener(this);

        loginPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mmdl:
                // The panel changes only when the other one is visible; a switch clears both
                // inputs so text typed in one mode is never submitted in the other.
                if (ll_password.getVisibility() != View.VISIBLE) {
                    ll_password.setVisibility(View.VISIBLE);
                    ll_yzm.setVisibility(View.GONE);
                    tv_mmdl.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_dxdl.setTextColor(Color.parseColor("#bebebe"));
                    loginCode.setText("");
                    et_password.setText("");
                }
                break;
            case R.id.tv_dxdl:
                if (ll_yzm.getVisibility() != View.VISIBLE) {
                    ll_password.setVisibility(View.GONE);
                    ll_yzm.setVisibility(View.VISIBLE);
                    tv_dxdl.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_mmdl.setTextColor(Color.parseColor("#bebebe"));
                    loginCode.setText("");
                    et_password.setText("");
                }

                break;

            case R.id.get_code:// 获取验证码
                String phone = loginPhone.getText().toString().trim();
                checkPhone(phone);
                break;
            case R.id.login:
                input_phone = loginPhone.getText().toString().trim();
                // The visible panel sets the mode: the code panel gives flag 1 and reads the code
                // field, otherwise flag 2 reads the password field.
                if (ll_yzm.getVisibility() == View.VISIBLE) {
                    flag = 1;
                    code = loginCode.getText().toString().trim();
                } else {
                    flag = 2;
                    code = et_password.getText().toString().trim();
                }
                // One fixed phone and code pair opens ChangeIpActivity instead of logging in, with
                // no validation and no request.
                if (input_phone.equals("16888888888") && code.equals("168888")) {
                    Intent intent = new Intent(this, ChangeIpActivity.class);
                    startActivity(intent);
                } else {
                    checkPhoneCode(input_phone, code);
                }

                break;
            case R.id.register:// 调到注册页面
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_role_choices:
                Intent intentType = new Intent(this, ChooseRoleActivity.class);
                startActivityForResult(intentType, 10);
                break;
        }
    }

    String input_phone;
    String code;

    private void checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.shortShowStr(this, "请输入手机号码");
        } else {
            // isValid matches the phone against the Constants.phoneExpress pattern; a mismatch
            // stops here before any request.
            boolean isChecked = utils.isValid(Constants.phoneExpress, phone);
            if (!isChecked) {
                ToastUtils.shortShowStr(this, "请输入正确的手机号码");
                return;
            }
            // getCode reads the phone from the field again rather than using this argument.
            getCode();
        }
    }



    private void checkPhoneCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.shortShowStr(this, "请输入手机号码");
        } else {
            boolean isChecked = utils.isValid(Constants.phoneExpress, phone);
            if (!isChecked) {
                ToastUtils.shortShowStr(this, "请输入正确的手机号码");
                return;
            }
            // In code mode the value must be exactly 6 characters; a password only has to be
            // non-empty.
            if (flag == 1) {
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.shortShowStr(this, "请输入验证码");
                    return;
                }
                if (code.length() != 6) {
                    ToastUtils.shortShowStr(this, "请输入正确格式的验证码");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.shortShowStr(this, "请输入密码");
                    return;
                }
            }
            // A role picked on the chooser wins, otherwise the stored or default role_choices is
            // sent; a null chooser type also passes this test, since only the empty string falls
            // back.
            if (!"".equals(roleType)) {
                login(input_phone, code, roleType);
            } else {
                login(input_phone, code, role_choices);
            }
        }
    }


    // 获取验证码
    private void getCode() {
        // The flag is set and the button disabled before the countdown starts, so taps during the
        // countdown cannot send another request.
        isGetCode = true;
        loginOutDao.sendValidatecode(this, loginPhone.getText().toString().trim(), 2, mHandler);
        getCode.setEnabled(false);
        // 每秒秒数减一
        mHandler.sendEmptyMessageDelayed(TIME_COUNT_DOWN, 200);
    }

    /**
     * 登录首先请求，类型
     */
    private void LoginType(String phone,String password) {
        progress.show();
        loginOutDao.loginType(this,phone,password,flag,mHandler);
    }
    /**
     * 登录
     */
    private void login(String phone, String code, String role_choices) {
        // isLogin is set before the request so the handler parses the reply as a login result; the
        // dialog is shown only if not already open.
        isLogin = true;
        if (!progress.isShowing()) {
            progress.show();
        }
        // The push registration ID is wrapped in a PushDevice and sent along with the credentials.
        String registrationID = JPushInterface.getRegistrationID(this);
        LogUtils.e("极光id：" + registrationID);
        PushDevice pushDevice = new PushDevice();
        pushDevice.setRegistrationId(registrationID);
        loginOutDao.login(this, phone, code, role_choices,pushDevice,flag,mHandler, progress);
    }

    private void gotoHome() {
        // finish removes the login screen so going back from home does not return here.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation; confirming opens the launcher home screen, then System.exit
        // ends the whole process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    System.exit(0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any result with code 0 and a data Intent is taken as a
        // role choice.
        if (resultCode == 0 && data != null) {
            String roleType = data.getStringExtra("type");
            if ("0".equals(roleType)) {
                tv_role.setText("企业人员");
            } else if ("2".equals(roleType)) {
                tv_role.setText("项目人员");
            }
            // Stored whatever its value, including one with no matching label, and used by
            // checkPhoneCode on the next login.
            this.roleType = roleType;
        }
    }
}
