/*
 * Posts a feedback text as JSON to the feedback URL and reports the outcome to the caller's
 * Handler, using one reused parameter object held by the single instance from getInstance.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.FeedBackParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

public class FeedBackDao {

    /**
     * Created lazily by getInstance and kept for the life of the process, so its feedBackParams
     * object is reused by every feedback call.
     */
    private static FeedBackDao mInstance;
    private Gson gson = new Gson();
    private FeedBackParams feedBackParams;

    public static FeedBackDao getInstance() {
        if (mInstance == null) {
            synchronized (FeedBackDao.class) {
                if (mInstance == null) {
                    mInstance = new FeedBackDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only remarks is written, and it is replaced on every call. All three outcomes are sent
     * through sendSucMsg, so a receiver can tell failure from success only by the code, 500 or
     * 502, not by which helper sent it.
     */
    public void feedBack(Context context, String remarks, final Handler handler) {
        if (feedBackParams == null) {
            feedBackParams = new FeedBackParams();
        }
        feedBackParams.setRemarks(remarks);
        OkHttpUtils.post(context, Urls.getFEEDBACK(), gson.toJson(feedBackParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                // Only the code 500 is sent, without the reply body. Failure and empty replies
                // send 502.
                HandlerMessageUtils.sendSucMsg(handler, 500);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendSucMsg(handler, 502);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendSucMsg(handler, 502);
            }
        });
    }
}
