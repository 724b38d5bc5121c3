// Stand-in for JMessage's Message (not served by any registry): one text message of a conversation.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final UserInfo from;
    private final String targetID;
    private final ConversationType targetType;
    private final String text;
    private final long createTime;
    private BasicCallback onSendComplete;

    public Message(UserInfo from, String targetID, ConversationType targetType, String text) {
        this.from = from;
        this.targetID = targetID;
        this.targetType = targetType;
        this.text = text;
        this.createTime = System.currentTimeMillis();
    }

    public String getTargetID() {
        return targetID;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public String getFromAppKey() {
        return from.getAppKey();
    }

    public String getFromName() {
        String name = from.getNickname();
        return name == null || name.isEmpty() ? from.getUserName() : name;
    }

    public UserInfo getFromUser() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Called once JMessageClient.sendMessage has sent this message, with 0 on success.
     */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }
}
