/*
 * Fetches a signing key from the server and saves it for later use. getSignKey posts an MD5 digest
 * of the app id and key, then parses the reply into SignKeyResultBean on OkHttp's callback thread.
 * When the return code matches ResultCode.retCode_ok and a key is present, the key is stored
 * through SesSharedReferences before the caller's Handler is messaged on code 500. Network
 * failures are only logged, and unsuccessful or rejected replies are dropped, so the handler gets
 * no message for them.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.bean.SignKeyResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 功能：签名
 */
public class SignKeyDao {
    private static SignKeyDao mInstance;

    public static SignKeyDao getInstance() {
        if (mInstance == null) {
            synchronized (SignKeyDao.class) {
                if (mInstance == null) {
                    mInstance = new SignKeyDao();
                }
            }
        }
        return mInstance;
    }

    public void getSignKey(final Handler handler, final Context context) {
        LogUtils.e("获取签名的地址:" + Urls.getGETSIGNKEY_URL());
        // A new client with a 10-second connect timeout is built on each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        // The body is the MD5 of "appId:" + id + "appKey:" + key with no separator, so id A and
        // key K hash the text "appId:AappKey:K".
        Request request = new Request.Builder()
                .url(Urls.getGETSIGNKEY_URL())
                .post(RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), Utils.Md5Encode("appId:" + Constants.appId + "appKey:" + Constants.appKey)))
                .build();
        // enqueue returns at once and the callbacks run later off the caller's thread, which is
        // why the result is passed on through a Handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("失败：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.e("response+code：" + response.code());
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory, and OkHttp allows it only once
                    // per response.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    SignKeyResultBean resultBean = gson.fromJson(result, SignKeyResultBean.class);
                    if (resultBean != null) {
                        if (resultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            if (resultBean.getResult() != null && resultBean.getResult().getSignKey() != null) {
                                // The key is saved before the handler is told, so code reacting to
                                // the message can read it from storage.
                                SesSharedReferences.setSignKey(context, resultBean.getResult().getSignKey());
                                // The handler is notified through sendErrorMsg with code 500 and
                                // no payload; the key itself is only in storage.
                                HandlerMessageUtils.sendErrorMsg(handler, 500);
                            }
                        }
                    }
                }
            }
        });
    }
}
