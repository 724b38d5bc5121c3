/*
 * Runs two server calls from the settings screen, a version check and a sign-out. Both share one
 * Handler and both answer with message 500. isCheckVersion is set just before each request to tell
 * the replies apart. A newer version goes to FileLoadUtils, whose download callback passes the apk
 * to install. Either sign-out reply reaches gotoLogin, which wipes the local session and restarts
 * the task at LoginActivity. The progress dialog is shown before every request and dismissed in
 * every handled reply.
 */
package com.ralmetro.atg.activities.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.AppVersionBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LoginOutDao;
import com.ralmetro.atg.dao.UserDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.DownloadFileCallBack;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.FileLoadUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.io.File;

/**
 * 系统设置
 * Checks the server for a newer version (the update dialog of FileLoadUtils downloads and
 * installs it) and signs out, which clears the stored user and returns to LoginActivity.
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private RelativeLayout checkUpdate;
    private TextView versionTxt;
    private TextView loginOut;
    private DialogProgress progress;
    private Dialog loginOutDialog;
    private Gson gson = new Gson();

    /** True while a version request is pending, so its 500 reply is not read as the sign-out one. */
    private boolean isCheckVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        init();
        initTitle();
        initView();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("系统设置");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        checkUpdate = (RelativeLayout) findViewById(R.id.layout_check_update);
        versionTxt = (TextView) findViewById(R.id.version);
        loginOut = (TextView) findViewById(R.id.login_out);
        checkUpdate.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        // The version label gets a "V" prefix. If the package lookup fails, it keeps its layout
        // text.
        PackageInfo info = getPackageInfo();
        if (info != null) {
            versionTxt.setText("V" + info.versionName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_check_update://检查更新
                checkVersion();
                break;
            case R.id.login_out://退出登录
                showLoginOutDialog();
                break;
        }
    }

    private void checkVersion() {
        // Offline, no request is sent and the progress dialog never appears.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            // The flag must be set before the request so that its 500 reply is read as version
            // data.
            isCheckVersion = true;
            progress.show();
            UserDao.getInstance().getAppVersion(this, handler);
        }
    }

    private void showLoginOutDialog() {
        // The callback reports 1 for the cancel button and 2 for confirm. A new dialog is built on
        // each tap and kept in a field so the callback can dismiss it.
        loginOutDialog = DialogHelper.creatDialog(this, "确定退出登录吗？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                switch (opType) {
                    case 1://取消
                        loginOutDialog.dismiss();
                        break;
                    case 2://确定
                        loginOutDialog.dismiss();
                        loginOut();
                        break;
                }
            }
        });
        loginOutDialog.show();
    }

    /** A failed request (404) still signs out here, so no network check stands before it. */
    private void loginOut() {
        // Cleared so that this request's 500 reply is read as the sign-out answer.
        isCheckVersion = false;
        progress.show();
        LoginOutDao.getInstance().loginOutWithOutParam(this, handler);
    }

    /**
     * 500 carries the version reply while isCheckVersion is set, otherwise the sign-out reply;
     * 404 is a failed sign-out request, after which the user is still signed out here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    if (isCheckVersion) {
                        // Cleared before parsing, so a later 500 is not read as version data
                        // again.
                        isCheckVersion = false;
                        // Gson returns null for an empty body. In that case nothing is shown
                        // beyond dismissing the progress dialog.
                        AppVersionBean bean = gson.fromJson((String) msg.obj, AppVersionBean.class);
                        if (bean != null && ResultCode.retCode_ok.equals(bean.getRetCode())) {
                            showUpdate(bean.getResult());
                        } else if (bean != null) {
                            ToastUtils.shortShowStr(SystemSettingActivity.this, bean.getMessage());
                        }
                    } else {
                        gotoLogin();
                    }
                    break;
                case 404:
                    progress.dismiss();
                    gotoLogin();
                    break;
            }
        }
    };

    /**
     * Offers the update when the server's version number is above the installed one.
     */
    private void showUpdate(AppVersionBean.AppVersionInfo versionInfo) {
        PackageInfo info = getPackageInfo();
        // versionCode is compared, not the name. A server code of 12 against an installed 11
        // offers the update, while 11 or below reports the app as current. Missing version info or
        // package info also counts as current.
        if (versionInfo == null || info == null || versionInfo.getVersionCode() <= info.versionCode) {
            ToastUtils.shortShowStr(this, "已是最新版本");
            return;
        }
        // install runs only when FileLoadUtils hands back the downloaded file through this
        // callback.
        FileLoadUtils fileLoadUtils = new FileLoadUtils(this, new DownloadFileCallBack() {
            @Override
            public void fileCallBack(File file) {
                install(file);
            }
        });
        fileLoadUtils.setContent(versionInfo.getDescription());
        fileLoadUtils.showCustomMessage(versionInfo.getDownloadUrl(), versionInfo.getDescription(), versionInfo.getVersionName());
    }

    /** Hands the downloaded apk to the system installer. */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start the installer from a context outside its own task flow and
        // lets it run as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /** Clears the signed-in user, here and in the chat service, and opens the login screen alone. */
    private void gotoLogin() {
        // Local preferences are cleared and the chat session is logged out before the login screen
        // opens.
        SesSharedReferences.cleanShare(this);
        JMessageClient.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from the login
        // screen cannot reach signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flags 0 ask for basic info only, such as versionName and versionCode. Callers treat
            // the null returned on failure as unknown.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
