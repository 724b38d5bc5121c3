/*
 * Uploads files through OkHttpUtils, sending a Gson-serialized FormParam (user id, file type and
 * sub-directory) along with one file or a list of file paths, and reports the result to the
 * caller's Handler through HandlerMessageUtils. All four methods fill the one cached FormParam of
 * the single instance before serializing it, so each call's form data is fixed at the moment
 * toJson runs. Success carries the reply JSON on 500, or on a caller-chosen code in the overload
 * that takes Tag. Failure sends 502 with no body, and an empty reply sends nothing.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.FormParam;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件上传
 */
public class UploadDao {
    private static UploadDao mInstance;
    /**
     * One form object reused by every upload; each method sets all three of its fields before
     * serializing it.
     */
    private FormParam formParam;
    private Gson gson = new Gson();

    /**
     * Lazy double-checked creation of the single instance; the lock is taken only while it is
     * still null.
     */
    public static UploadDao getInstance() {
        if (mInstance == null) {
            synchronized (UploadDao.class) {
                if (mInstance == null) {
                    mInstance = new UploadDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 单个文件上传
     *
     * @param context
     * @param userId   用户ID
     * @param fileType 文件类型
     * @param subDir   子文件
     * @param path     文件路径
     * @param url      上传地址
     * @param handler
     */
    public void uploadFile(Context context, String userId, String fileType, String subDir, String path, String url, final Handler handler) {
        if (formParam == null) {
            formParam = new FormParam();
        }
        formParam.setUserId(userId);
        formParam.setFileType(fileType);
        formParam.setSubDir(subDir);
        // toJson is given FormParam.class explicitly, so that declared type drives serialization.
        // new File(path) throws a NullPointerException for a null path before any request is made.
        OkHttpUtils.upload(context
                , gson.toJson(formParam, FormParam.class)
                , new File(path)
                , url
                , new LoadingListener() {
                    // In single-file upload, success messages the handler with code 500 and
                    // failure with code 502, like the multi-file variants.
                    @Override
                    public void onSuccess(String json) {
                        HandlerMessageUtils.sendSucMsg(handler, 500, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendSucMsg(handler, 502);
                    }

                    // An empty reply sends nothing, so the handler hears neither 500 nor 502 in
                    // that case.
                    @Override
                    public void onEmpty() {

                    }
                });
    }


    /**
     * 多个文件上传
     *
     * @param context
     * @param userId   用户ID
     * @param fileType 文件类型
     * @param subDir   子文件
     * @param imgs     文件
     * @param handler
     */
    public void uploadMuliteFile(Context context, String userId, String fileType, String subDir, ArrayList<String> imgs, final Handler handler) {
        if (formParam == null) {
            formParam = new FormParam();
        }
        formParam.setUserId(userId);
        formParam.setFileType(fileType);
        formParam.setSubDir(subDir);
        // The paths in imgs are handed to uploadMulite as strings; this method does not check
        // them, or the list itself, for null or emptiness.
        OkHttpUtils.uploadMulite(context
                , gson.toJson(formParam, FormParam.class)
                , imgs
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        HandlerMessageUtils.sendSucMsg(handler, 500, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendSucMsg(handler, 502);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }

    /**
     * 多个文件上传
     *
     * @param context
     * @param userId   用户ID
     * @param fileType 文件类型
     * @param subDir   子文件
     * @param imgs     文件
     * @param handler
     */
    public void uploadXmtxFile(Context context, String userId, String fileType, String subDir, ArrayList<String> imgs, final Handler handler) {
        if (formParam == null) {
            formParam = new FormParam();
        }
        formParam.setUserId(userId);
        formParam.setFileType(fileType);
        formParam.setSubDir(subDir);
        // Same form fields, upload call and 500/502 codes as the uploadMuliteFile overload without
        // Tag; only the method name differs.
        OkHttpUtils.uploadMulite(context
                , gson.toJson(formParam, FormParam.class)
                , imgs
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        HandlerMessageUtils.sendSucMsg(handler, 500, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendSucMsg(handler, 502);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }

    /**
     * 多个文件上传
     *
     * @param context
     * @param userId   用户ID
     * @param fileType 文件类型
     * @param subDir   子文件
     * @param imgs     文件
     * @param Tag      成功时发送的消息标志
     * @param handler
     */
    public void uploadMuliteFile(Context context, String userId, String fileType, String subDir, ArrayList<String> imgs, final int Tag, final Handler handler) {
        if (formParam == null) {
            formParam = new FormParam();
        }
        formParam.setUserId(userId);
        formParam.setFileType(fileType);
        formParam.setSubDir(subDir);
        OkHttpUtils.uploadMulite(context
                , gson.toJson(formParam, FormParam.class)
                , imgs
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Success uses the caller's Tag in place of 500, so several uploads
                        // sharing one handler can be told apart on success. Failure still reports
                        // 502 for all of them, so failures cannot be told apart by code.
                        HandlerMessageUtils.sendSucMsg(handler, Tag, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendSucMsg(handler, 502);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }
}
