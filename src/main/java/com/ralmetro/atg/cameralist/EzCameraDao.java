/*
 * Sends camera requests to the server and delivers each reply to the caller's Handler under a
 * fixed message code: getToken and getAdress use 504, getDeviceList uses 500, changeDevice and
 * getVideoList use 506. Each method fills a request object kept in a field, turns it into a JSON
 * string with Gson and posts it through OkHttpUtils. The listener runs later and only forwards the
 * outcome. Because the string is built before posting, refilling a reused request object on a
 * later call does not alter a body already sent.
 */
package com.ralmetro.atg.cameralist;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralmetro.atg.cameralist.result_dro.GetAdressParams;
import com.ralmetro.atg.cameralist.result_dro.VideoListPramas;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.ChangecrmaParamas;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

/**
 * Builds JSON bodies and posts them; each success body is passed raw to the handler as a message
 * code, and failure or empty replies reach it under the same code with no body.
 */
public class EzCameraDao {

    private static EzCameraDao mInstance;
    private EzVideoListPramas ezVideoListPramas;
    private Gson gson=new Gson();
    private ChangecrmaParamas changecrmaParamas;
    private VideoListPramas videoListPramas;
    private GetAdressParams getAdressParams;

    /**
     * Lazily creates one shared instance under a class lock; callers that construct their own with
     * new get separate request objects.
     */
    public static EzCameraDao getInstance() {
        if (mInstance == null) {
            synchronized (EzCameraDao.class) {
                if (mInstance == null) {
                    mInstance = new EzCameraDao();
                }
            }
        }
        return mInstance;
    }
    /**
     * Serialized through EzVideoListPramas, so currentpage and pagesize go out as pageStart and
     * pageSize: arguments 0 and 10 give a body with pageStart 0 and pageSize 10 next to the token.
     */
    public void getDeviceList(Context context, String accessToken, int currentpage, int pagesize,final Handler handler) {
        if (ezVideoListPramas==null){
            ezVideoListPramas=new EzVideoListPramas();
        }
        ezVideoListPramas.setAccessToken(accessToken);
        ezVideoListPramas.setCurrentpage(currentpage);
        ezVideoListPramas.setPagesize(pagesize);
        String url = Constants.IP_TEST+"/ys7/camera/list";
        OkHttpUtils.post(context, url, gson.toJson(ezVideoListPramas), new LoadingListener() {
            @Override
            public void onSuccess(String t) {
                HandlerMessageUtils.sendSucMsg(handler, 500,t);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 500);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 500);
            }
        });
    }
    public void changeDevice(Context context,String deviceSerial,String channlNo,int proj,final Handler handler) {
        if (changecrmaParamas==null){
            changecrmaParamas=new ChangecrmaParamas();
        }
        changecrmaParamas.setChannelNo(channlNo);
        changecrmaParamas.setDeviceSerial(deviceSerial);
        // The project id is sent as text: 42 becomes "42".
        changecrmaParamas.setProjId(proj+"");
        String url = Constants.IP_TEST+"/ys7/camera/set/default/video";
        OkHttpUtils.post(context, url, gson.toJson(changecrmaParamas), new LoadingListener() {
            @Override
            public void onSuccess(String t) {
                HandlerMessageUtils.sendSucMsg(handler, 506,t);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }
        });
    }
    /**
     * Posts only the serial, with no token, and reports under 506, the code changeDevice also
     * uses, so a handler receives both replies in the same case.
     */
    public void getVideoList(Context context,String deviceSerial,final Handler handler){
        if (videoListPramas==null){
            videoListPramas=new VideoListPramas();
        }
        videoListPramas.setDeviceSerial(deviceSerial);
        OkHttpUtils.post(context, Urls.getVIDEOLIST(), gson.toJson(videoListPramas), new LoadingListener() {
            @Override
            public void onSuccess(String t) {
                HandlerMessageUtils.sendSucMsg(handler, 506,t);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }
        });

    }
    public void getToken(Context context,final Handler handler){
        // The body is ezVideoListPramas as it stands: the token and page values of the last
        // getDeviceList call on this instance, or the JSON literal null if there was none.
        OkHttpUtils.post(context, Urls.getGETTOKEN(), gson.toJson(ezVideoListPramas), new LoadingListener() {
            @Override
            public void onSuccess(String t) {
                HandlerMessageUtils.sendSucMsg(handler, 504,t);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }
        });
    }
    /**
     * Posts to the same URL as getVideoList but adds token and channel, logs the raw body under
     * tag "aaa", and reports under 504, the token reply's code.
     */
    public void getAdress(Context context, String accessToken, String deviceSerial, int channelNo,final Handler handler){
        if (getAdressParams==null){
            getAdressParams=new GetAdressParams();
        }
        getAdressParams.setAccessToken(accessToken);
        getAdressParams.setDeviceSerial(deviceSerial);
        getAdressParams.setChannelNo(channelNo);
        OkHttpUtils.post(context, Urls.getVIDEOLIST(), gson.toJson(getAdressParams), new LoadingListener() {
            @Override
            public void onSuccess(String t) {
                Log.e("aaa",t);
                HandlerMessageUtils.sendSucMsg(handler, 504,t);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }
        });
    }

}
