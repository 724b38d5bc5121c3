/*
 * Wraps three QR-code requests to the server. Each one fills a params object, serializes it to
 * JSON with Gson, posts it through OkHttpUtils and passes the raw reply string to the caller's
 * Handler. One lazily created instance is shared, and it keeps its params objects between calls,
 * so each method overwrites the fields it needs before serializing. Project QR creation and plain
 * validation report on code 500, and the device check reports on code 504. Only the device check
 * reacts to a failure, by handing the exception and the caller's progress dialog to
 * Utils.connectionTimeOut.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.CreatQrCodeParams;
import com.ralmetro.atg.params.ValidateQrCodeParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

/**
 * 功能：二维码
 */
public class QRCodeDao {
    private static QRCodeDao mInstance;
    private Gson gson = new Gson();
    private CreatQrCodeParams creatQrCodeParams;
    private ValidateQrCodeParams validateQrCodeParams;

    public static QRCodeDao getInstance() {
        // The second null check inside the lock stops two threads that both saw null here from
        // each creating an instance.
        if (mInstance == null) {
            synchronized (QRCodeDao.class) {
                if (mInstance == null) {
                    mInstance = new QRCodeDao();
                }
            }
        }
        return mInstance;
    }

    public void creatProjectQR(Context context,int projectId, final Handler handler) {
        // The params object is created once and reused; gson.toJson below turns it into a string
        // before post is called, so a later call changing projId does not alter a body already
        // handed over.
        if (creatQrCodeParams == null) {
            creatQrCodeParams = new CreatQrCodeParams();
        }
        creatQrCodeParams.setProjId(projectId);

        OkHttpUtils.post(context, Urls.getPROJECT_QR_CODE_CREAT(), gson.toJson(creatQrCodeParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 500, result);
            }

            // Failures and empty replies send nothing to the handler, so a caller waiting on code
            // 500 gets no message in those cases.
            @Override
            public void onFailure(Exception exception) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    public void validateQrCode(Context context,String content, final Handler handler) {
        if (validateQrCodeParams == null) {
            validateQrCodeParams = new ValidateQrCodeParams();
        }
        validateQrCodeParams.setContent(content);
        OkHttpUtils.post(context, Urls.getPROJECT_QR_VALIDATE(), gson.toJson(validateQrCodeParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 500, result);
            }

            @Override
            public void onFailure(Exception exception) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    public void dakajiQrCode(final Context context,final String content, String deviceSn, final Handler handler, final DialogProgress dialogProgress) {
        // A fresh params object is built on every call and also replaces the shared field that
        // validateQrCode reuses, then both content and deviceSn are set on it.
        validateQrCodeParams = new ValidateQrCodeParams();

        validateQrCodeParams.setContent(content);
        validateQrCodeParams.setDeviceSn(deviceSn);
        OkHttpUtils.post(context, Urls.getDAKAJI_QR_VALIDATE(), gson.toJson(validateQrCodeParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            //打卡机链接服务器失败时
            @Override
            public void onFailure(Exception exception) {
                Utils.connectionTimeOut(dialogProgress, context,exception);
            }

            @Override
            public void onEmpty() {
            }
        });
    }

}
