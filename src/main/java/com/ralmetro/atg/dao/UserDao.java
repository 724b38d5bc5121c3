/*
 * Sends user-profile updates and an app-version query to the server as JSON posts, and hands each
 * successful response body to the caller's Handler. getInstance lazily creates one shared
 * instance. Its two parameter objects are created on first use and then kept, so whatever one call
 * sets stays in that object for the next call. Every request goes through OkHttpUtils.post with a
 * LoadingListener whose success callback forwards the body as message code 500, while the failure
 * and empty callbacks send nothing.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.GetAppVersionParam;
import com.ralmetro.atg.params.UpdateUserInfoParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

public class UserDao {

    private static UserDao mInstance;

    private Gson gson = new Gson();

    private GetAppVersionParam getAppVersionParam;
    private UpdateUserInfoParams updateUserInfoParams;

    public UserDao() {
    }

    /**
     * Null is checked both outside and inside the class lock, so only the first callers pay for
     * synchronization and concurrent first callers still share one object. The public constructor
     * still lets callers create separate instances.
     */
    public static UserDao getInstance() {
        if (mInstance == null) {
            synchronized (UserDao.class) {
                if (mInstance == null) {
                    mInstance = new UserDao();
                }
            }
        }

        return mInstance;
    }


    /**
     * 修改名字
     *
     * @param context
     * @param name
     * @param handler
     */
    public void updateNameInfo(Context context, String name, final Handler handler) {

        // updateNameInfo, updateImagePath and updateSex share this params object. Only the name is
        // set here, so this method does not clear a head image or sex set by an earlier call
        // before the object is serialized.
        if (updateUserInfoParams == null) {
            updateUserInfoParams = new UpdateUserInfoParams();
        }

        updateUserInfoParams.setName(name);
        OkHttpUtils.post(context, Urls.getUPDATE_INFO(), gson.toJson(updateUserInfoParams), new LoadingListener() {
            @Override
            public void onSuccess(String body) {
                // Callers must handle what 500 to receive the raw response body. On failure or an
                // empty response the handler gets no message at all.
                HandlerMessageUtils.sendSucMsg(handler, 500, body);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /**
     * 更改头像
     *
     * @param context
     * @param path
     * @param handler
     */
    public void updateImagePath(Context context, String path, final Handler handler) {
        if (updateUserInfoParams == null) {
            updateUserInfoParams = new UpdateUserInfoParams();
        }
        updateUserInfoParams.setHeadImg(path);
        OkHttpUtils.post(context, Urls.getUPDATE_INFO(), gson.toJson(updateUserInfoParams), new LoadingListener() {
            @Override
            public void onSuccess(String body) {
                HandlerMessageUtils.sendSucMsg(handler, 500, body);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /**
     * 更改性别
     *
     * @param context
     * @param sex
     * @param handler
     */
    public void updateSex(Context context, String sex, final Handler handler) {

        if (updateUserInfoParams == null) {
            updateUserInfoParams = new UpdateUserInfoParams();
        }

        updateUserInfoParams.setSex(sex);
        OkHttpUtils.post(context,Urls.getUPDATE_INFO(), gson.toJson(updateUserInfoParams), new LoadingListener() {
            @Override
            public void onSuccess(String body) {
                HandlerMessageUtils.sendSucMsg(handler, 500, body);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /**
     * 获取app版本信息
     *
     * @param context
     * @param handler
     */
    public void getAppVersion(Context context, final Handler handler) {

        if (getAppVersionParam == null) {
            getAppVersionParam = new GetAppVersionParam();
        }

        // The client type is set to "android" on every call, even though the object is kept
        // between calls.
        getAppVersionParam.setClientType("android");

        OkHttpUtils.post(context,Urls.getUPDATE(), gson.toJson(getAppVersionParam), new LoadingListener() {
            @Override
            public void onSuccess(String body) {
                HandlerMessageUtils.sendSucMsg(handler, 500, body);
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
