package com.ralmetro.atg.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.ralmetro.atg.activities.IM.ChatActivity;
import com.ralmetro.atg.utils.SesSharedReferences;

public class NotificationClickEventReceiver
{
    private static final String TAG = NotificationClickEventReceiver.class.getSimpleName();

    private Context mContext;


    /**
     * Registers this object with JMessageClient so onEvent receives notification clicks; it stays
     * registered for as long as the client holds it.
     */
    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        JMessageClient.registerEventReceiver(this);
    }


    public void onEvent(NotificationClickEvent event) throws NumberFormatException {
        Log.d(TAG, "[onEvent] NotificationClickEvent !!!!");
        if (null == event) {
            Log.w(TAG, "[onNotificationClick] message is null");
            return;
        }

        Message msg = event.getMessage();
        if (null != msg) {
            final String targetId = msg.getTargetID();
            final String appKey = msg.getFromAppKey();
          ConversationType type=  msg.getTargetType();
            String fromName = msg.getFromName();
            Conversation conv;

            Intent notificationIntent = new Intent(mContext, ChatActivity.class);
            if (type==ConversationType.single) {
                conv = JMessageClient.getSingleConversation(targetId, appKey);
                notificationIntent.putExtra("targetId", targetId);
                notificationIntent.putExtra("targetAppKey", appKey);
                notificationIntent.putExtra("convTitle", fromName);
                Log.d("Notification", "msg.fromAppKey() "+appKey);
            } else {
                // Non-single conversations treat targetId as a numeric group id, so a non-numeric
                // id throws NumberFormatException out of onEvent.
                conv = JMessageClient.getGroupConversation(Long.parseLong(targetId));
                notificationIntent.putExtra("groupId", Long.parseLong(targetId));
                // For the group stored in SesSharedReferences, the title comes from the saved
                // group name rather than the conversation title.
                if (Long.parseLong(targetId) == SesSharedReferences.getGroupId(mContext)) {
                    notificationIntent.putExtra("convTitle", SesSharedReferences.getGroupName(mContext));
                } else {
                    notificationIntent.putExtra("convTitle", conv.getTitle());
                }
            }
          // conv is null when no local conversation matches, and this call then throws.
          conv.resetUnreadCount();
            Log.d("Notification","Conversation unread msg reset");
            // 设置为主activity的意图
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.putExtra("fromGroup", false);
            // 标记为从通知栏点击进入
            notificationIntent.putExtra("notification", true);
            // NEW_TASK is required because mContext may not be an Activity; CLEAR_TOP reuses an
            // existing ChatActivity in the task instead of stacking another.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mContext.startActivity(notificationIntent);


        }
    }
}
