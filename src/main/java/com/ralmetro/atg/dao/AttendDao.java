/*
 * Posts attendance list queries and attendance submissions as JSON to endpoints from Urls, each
 * built from a parameter object held in a field of the single instance from getInstance. A
 * successful reply's text reaches the caller's Handler under code 500 for both kinds of request.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AttendListParams;
import com.ralmetro.atg.params.AttendSaveParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

public class AttendDao {

    private Gson gson = new Gson();
    private static AttendDao mInstance;
    /**
     * getAttendList writes all seven of its values on every call, so none of them carries over
     * from an earlier call.
     */
    private AttendListParams attendListParams;
    /**
     * attendSave writes its four values on every call, so every submission sends the current
     * project, coordinates and address.
     */
    private AttendSaveParams attendSaveParams;

    public static AttendDao getInstance() {
        if (mInstance == null) {
            synchronized (AttendDao.class) {
                if (mInstance == null) {
                    mInstance = new AttendDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * Every value, including page and page size, arrives as a string and is stored as it is, with
     * no parsing or range check here.
     */
    public void getAttendList(Context context, String type, String projId, String userId, String dateTime,
                              String isToday, String currentPage, String pageSize, final Handler handler) {
        if (attendListParams == null) {
            attendListParams = new AttendListParams();
        }
        attendListParams.setType(type);
        attendListParams.setProjId(projId);
        attendListParams.setUserId(userId);
        attendListParams.setDateTime(dateTime);
        attendListParams.setIsToday(isToday);
        attendListParams.setCurrentPage(currentPage);
        attendListParams.setPageSize(pageSize);
        // The body is serialized before the post starts, so a later call that refills
        // attendListParams cannot change this request.
        OkHttpUtils.post(context, Urls.getATTEND_LIST(), gson.toJson(attendListParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * Coordinates and address are passed through as strings without parsing. Success uses the same
     * code 500 as getAttendList, so a Handler serving both must tell the replies apart by
     * something other than the code.
     */
    public void attendSave(Context context, String projId, String lng, String lat, String address, final Handler handler) {
        if (attendSaveParams == null) {
            attendSaveParams = new AttendSaveParams();
        }
        attendSaveParams.setProjId(projId);
        attendSaveParams.setLat(lat);
        attendSaveParams.setLng(lng);
        attendSaveParams.setAddress(address);
        OkHttpUtils.post(context, Urls.getATTEND_SAVE(), gson.toJson(attendSaveParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
