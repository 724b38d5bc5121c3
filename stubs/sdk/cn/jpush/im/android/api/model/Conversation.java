// Stand-in for JMessage's Conversation (not served by any registry): a single or group chat held by
// the in-process JMessageClient, with its messages and unread count.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {
    private final ConversationType type;
    private final String targetId;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    public Conversation(ConversationType type, String targetId, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    /**
     * The conversation with that user, made if there is none yet; the user is made too when
     * unknown.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        // The appKey is passed on but never used; in JMessage it chooses the app the user belongs
        // to.
        return JMessageClient.conversationWith(userName, appKey, true);
    }

    /**
     * The conversation of that group, made if there is none yet; null for an unknown group.
     */
    public static Conversation createGroupConversation(long groupId) {
        return JMessageClient.groupConversation(groupId, true);
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * A UserInfo for a single chat, a GroupInfo for a group chat.
     */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        if (targetInfo instanceof GroupInfo) {
            return ((GroupInfo) targetInfo).getGroupName();
        }
        UserInfo user = (UserInfo) targetInfo;
        String name = user.getNickname();
        return name == null || name.isEmpty() ? user.getUserName() : name;
    }

    /**
     * A text message from the signed-in user to this conversation, not yet sent; null when no user
     * is signed in.
     */
    public Message createSendTextMessage(String text) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : new Message(me, targetId, type, text);
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getLastMsgDate() {
        Message last = getLatestMessage();
        return last == null ? 0 : last.getCreateTime();
    }

    public void resetUnreadCount() {
        unreadCount = 0;
    }

    public void add(Message message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }
}
