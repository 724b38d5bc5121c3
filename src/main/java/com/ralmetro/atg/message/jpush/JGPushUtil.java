/*
 * Forwards push lifecycle calls (init, stop, resume and debug mode) to JPushInterface, and gathers
 * device and app identifiers from JPushInterface, ExampleUtil and the Context. It keeps no state
 * of its own, so every method needs a Context or flag from the caller on each call. Each getter
 * hands back the string its source returned.
 */
package com.ralmetro.atg.message.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JGPushUtil {

    /** 初始化极光推送SDK*/
    public void init(Context mContext){
        JPushInterface.init(mContext);
    }

    /** 停止极光推送 */
    public void stopPush(Context mContext){
        JPushInterface.stopPush(mContext);
    }

    /** 恢复极光推送 */
    public void resumePush(Context mContext){
        JPushInterface.resumePush(mContext);
    }

    /** 打开关闭Debug模式 */
    public void setDebugMode(boolean debug){
        JPushInterface.setDebugMode(debug);
    }

    /**
     * 获取设备唯一注册 ID
     * @return 设备注册ID
     */
    public String getRegistrationId(Context mContext){
        String str = JPushInterface.getRegistrationID(mContext);
        if(str.isEmpty()){
            str = "";
        }
        return str;
    }

    /**
     * 获取AppKey
     * @return AppKey
     */
    public String getAppKey(Context mContext){
        String str = ExampleUtil.getAppKey(mContext);
        if(str.isEmpty()){
            str = "";
        }
        return str;
    }

    public String imei(Context mContext){
        // The second argument to ExampleUtil.getImei is passed as an empty string.
        String imei = ExampleUtil.getImei(mContext, "");
        if(imei.isEmpty()){
            imei = "";
        }
        return imei;
    }

    public String getDeviceId(Context mContext){
        String str = ExampleUtil.getDeviceId(mContext);
        if(str.isEmpty()){
            str = "";
        }
        return str;
    }

    public String getVersion(Context mContext){
        String str = ExampleUtil.GetVersion(mContext);
        if(str.isEmpty()){
            str = "";
        }
        return str;
    }

    public String getPackageName(Context mContext){
        // The package name comes straight from the Context rather than through ExampleUtil.
        String str = mContext.getPackageName();
        if(str.isEmpty()){
            str = "";
        }
        return str;
    }


}
