/*
 * Reacts only to the custom-message broadcast. It parses the extras JSON into a MessageBean with
 * Gson, which fills the fields whose names match the JSON keys, saves the bean through MessageDao
 * and then posts the reload event.
 */
package com.ralmetro.atg.message.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ralmetro.atg.database.bean.MessageBean;
import com.ralmetro.atg.database.dao.MessageDao;
import com.ralmetro.atg.message.MessageEvent;
import com.ralmetro.atg.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the custom messages the server pushes: each one is kept in the local message table, where
 * the message centre lists it, and the workbench is told to load its data again.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        LogUtils.e("推送消息：" + extras);
        MessageBean bean = new Gson().fromJson(extras, MessageBean.class);
        // A missing payload stores nothing, because Gson's fromJson returns null for null input. A
        // message without msg_id is also skipped, since it has no key to be stored under.
        if (bean != null && bean.getMsg_id() != null) {
            new MessageDao(context).add(bean);
            EventBus.getDefault().post(new MessageEvent(true));
        }
    }
}
