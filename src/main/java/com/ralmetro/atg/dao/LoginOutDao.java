/*
 * Handles logout, verification-code sending and the two login requests, posting through
 * OkHttpUtils and passing replies to a Handler. Replies use what 500, except the login-type check
 * at 504 and a logout failure at 404. Login failures go to Utils.connectionTimeOut together with
 * the progress dialog, while the other failures apart from logout are dropped.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.bean.PushDevice;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.CheckValidatecodeParam;
import com.ralmetro.atg.params.LoginOutParams;
import com.ralmetro.atg.params.LoginParams;
import com.ralmetro.atg.params.SendValidatecodeParam;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

public class LoginOutDao {

    private LoginOutParams loginOutParams;
    private SendValidatecodeParam sendValidatecodeParam;
    private CheckValidatecodeParam checkValidatecodeParam;
    private LoginParams loginParams;
    private Gson gson = new Gson();

    private static LoginOutDao mInstance;

    /**
     * Returns the one lazily created instance; the inner null check stops a second creation by a
     * thread that waited on the lock.
     */
    public static LoginOutDao getInstance() {
        if (mInstance == null) {
            synchronized (LoginOutDao.class) {
                if (mInstance == null)
                    mInstance = new LoginOutDao();

            }
        }
        return mInstance;
    }

    /**
     * Sends logout with no JSON body through postWithOutKey; a failure is reported as what 404
     * with no response.
     */
    public void loginOutWithOutParam(Context mContext, final Handler handler) {
        OkHttpUtils.postWithOutKey(mContext, Urls.getLOGIN_OUT(), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendSucMsg(handler, 404);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Success is reported through sendErrorMsg as what 500 without the response text, so the
     * caller learns only that the request returned.
     */
    public void sendValidatecode(Context context, String moblie, int codeType, final Handler handler) {
        if (sendValidatecodeParam == null) {
            sendValidatecodeParam = new SendValidatecodeParam();
        }
        sendValidatecodeParam.setMobile(moblie);
        sendValidatecodeParam.setCodeType(codeType);

        OkHttpUtils.post(context, Urls.getVILDATACODE_SEND_URL(), gson.toJson(sendValidatecodeParam), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendErrorMsg(handler, 500);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void login(final Context context, String mobilephone, String pwdCode, String userType, PushDevice pushDevice, int switchType, final Handler handler, final DialogProgress dialogProgress) {
        // A fresh LoginParams on every call means only one of code and password is ever set,
        // instead of keeping a value from the previous login attempt.
        loginParams = new LoginParams();
        loginParams.setMobile(mobilephone);
        // switchType 1 sends pwdCode as the verification code; any other value, such as 0, sends
        // it as the password.
        if (switchType == 1) {
            loginParams.setCode(pwdCode);
        } else {
            loginParams.setPassword(pwdCode);
        }
        loginParams.setUserType(userType);
        loginParams.setPushDevice(pushDevice);
        // Success goes to sendErrorMsg as what 500 with the response attached.
        OkHttpUtils.post(context, Urls.getLOGIN_URL(), gson.toJson(loginParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendErrorMsg(handler, 500, response);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the progress dialog and exception are handed to
                // Utils.connectionTimeOut; the handler gets no message.
                Utils.connectionTimeOut(dialogProgress, context, e);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Same mobile and code-or-password choice as login, but without user type or push device,
     * posted to a URL built from Constants.IP_TEST rather than taken from Urls.
     */
    public void loginType(final Context context, String mobilephone, String pwdCode, int switchType, final Handler handler) {
        loginParams = new LoginParams();
        loginParams.setMobile(mobilephone);
        if (switchType == 1) {
            loginParams.setCode(pwdCode);
        } else {
            loginParams.setPassword(pwdCode);
        }

        String urlLoginType = Constants.IP_TEST + "/user/isLoginType";
        OkHttpUtils.post(context, urlLoginType, gson.toJson(loginParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                // The reply comes back as what 504 so the handler can tell it from the login reply
                // at 500.
                HandlerMessageUtils.sendErrorMsg(handler, 504, response);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

}
