/*
 * Static helpers that wrap a what code and, optionally, an obj payload in a new Message and send
 * it to the given Handler. That Handler's handleMessage then runs on its own thread and switches
 * on what. The variants differ only in the code passed and whether obj is set; none sets arg1 or
 * arg2.
 */
package com.ralmetro.atg.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public class HandlerMessageUtils {

    /**
     * description:无数据消息
     */
    public static void sendNoDataMsg(Handler mUIHandle, int no_data) {
        Message no_data_message = new Message();
        no_data_message.what = no_data;
        // sendMessage only queues the message; the receiving handler, not this caller, runs the
        // handling code.
        mUIHandle.sendMessage(no_data_message);
    }

    /**
     * description:无更多数据
     */
    public static final <T> void sendNoMoreMsg(Handler mUIHandle, int no_more_data, List<T> list) {
        Message no_data_message = new Message();
        no_data_message.what = no_more_data;
        // The list reference itself goes into obj, so later changes to that list are visible to
        // the receiver.
        no_data_message.obj = list;
        mUIHandle.sendMessage(no_data_message);
    }

    /**
     * description:发送成功消息
     */
    public static final <T> void sendSucMsg(Handler mUIHandle, int suc_data, List<T> list) {
        Message suc_data_message = new Message();
        suc_data_message.what = suc_data;
        suc_data_message.obj = list;
        mUIHandle.sendMessage(suc_data_message);
    }
    /**
     * Object overload; a List argument still binds to the List<T> version above as the more
     * specific match, with the same result.
     */
    public static final <T> void sendSucMsg(Handler mUIHandle, int suc_data, Object o) {
        Message suc_data_message = new Message();
        suc_data_message.what = suc_data;
        suc_data_message.obj = o;
        mUIHandle.sendMessage(suc_data_message);
    }


    /**
     * description:请求成功，不需要数据
     */
    public static final void  sendSucMsg(Handler mUIHandle, int request_success_no) {
        // Leaves obj null, so the receiver must not read a payload for this code.
        Message suc_data_message = new Message();
        suc_data_message.what = request_success_no;
        mUIHandle.sendMessage(suc_data_message);
    }

    /**
     * description:请求失败，返回错误数据
     */
    public static final void sendErrorMsg(Handler mUIHandle, int msg_error, Object errorDm) {
        Message eeror_data_message = new Message();
        eeror_data_message.what = msg_error;
        eeror_data_message.obj = errorDm;
        mUIHandle.sendMessage(eeror_data_message);
    }

    /**
     * description:请求失败，不需要错误数据
     */
    public static final void  sendErrorMsg(Handler mUIHandle, int request_faile) {
        Message eeror_data_message = new Message();
        eeror_data_message.what = request_faile;
        mUIHandle.sendMessage(eeror_data_message);
    }
}
