// Stand-in for JMessage's client (not served by any registry): a small chat service kept in this
// process. Users, groups, each user's conversations and their messages live in memory; callbacks
// answer from that state on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    public static final String APP_KEY = "local";

    private static final Map<String, UserInfo> users = new LinkedHashMap<>();
    private static final Map<String, String> passwords = new LinkedHashMap<>();
    private static final Map<Long, GroupInfo> groups = new LinkedHashMap<>();
    private static final Map<String, Map<String, Conversation>> conversations = new LinkedHashMap<>();
    private static UserInfo myInfo;
    private static long nextGroupId = 10001;

    /**
     * Does nothing here, while JMessage's init starts its SDK; every user, group and conversation
     * lives in the static maps above and is lost when the process ends.
     */
    public static void init(Context context) {
    }

    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    /**
     * Signs in; a user name seen for the first time is registered with that password.
     */
    public static synchronized void login(String userName, String password, final BasicCallback callback) {
        String known = passwords.get(userName);
        if (known != null && !known.equals(password)) {
            answer(callback, 801004, "invalid password");
            return;
        }
        passwords.put(userName, password);
        myInfo = user(userName);
        answer(callback, 0, "ok");
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static synchronized void updateUserAvatar(File avatar, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, 871300, "not logged in");
        } else if (avatar == null || !avatar.isFile()) {
            answer(callback, 871301, "no such file");
        } else {
            myInfo.setAvatar(avatar.getAbsolutePath());
            answer(callback, 0, "ok");
        }
    }

    /**
     * The appKey is ignored here and in every other call that takes one: every user is made under
     * APP_KEY, whereas JMessage uses the appKey to choose which app's user is meant.
     */
    public static synchronized void getUserInfo(String userName, String appKey, final GetUserInfoCallback callback) {
        final UserInfo info = users.get(userName);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    callback.gotResult(898002, "no such user", null);
                } else {
                    callback.gotResult(0, "ok", info);
                }
            }
        });
    }

    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        return conversationWith(userName, appKey, false);
    }

    public static synchronized Conversation getGroupConversation(long groupId) {
        return groupConversation(groupId, false);
    }

    public static synchronized void createGroup(String name, String description, final CreateGroupCallback callback) {
        if (myInfo == null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(871300, "not logged in", 0);
                }
            });
            return;
        }
        // Group ids are counted up from 10001 in this process, where JMessage gets them from its
        // server.
        final long id = nextGroupId++;
        GroupInfo group = new GroupInfo(name);
        group.addMember(myInfo);
        groups.put(id, group);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "ok", id);
            }
        });
    }

    public static synchronized void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            answer(callback, 898000, "no such group");
            return;
        }
        // Unknown user names are made on the spot, where JMessage refuses to add users that are
        // not registered.
        for (String userName : userNames) {
            group.addMember(user(userName));
        }
        answer(callback, 0, "ok");
    }

    public static synchronized void getGroupMembers(long groupId, final GetGroupMembersCallback callback) {
        GroupInfo group = groups.get(groupId);
        final List<UserInfo> members = group == null ? new ArrayList<UserInfo>() : group.getGroupMembers();
        final int code = group == null ? 898000 : 0;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, code == 0 ? "ok" : "no such group", members);
            }
        });
    }

    /**
     * Sends a message made by Conversation.createSendTextMessage: it joins the sender's
     * conversation (as read) and reaches the conversation of each other party (as unread), which
     * is made if they have none yet; its send-complete callback is answered.
     */
    public static synchronized void sendMessage(Message message) {
        BasicCallback callback = message.getOnSendCompleteCallback();
        if (myInfo == null) {
            if (callback != null) {
                answer(callback, 871300, "not logged in");
            }
            return;
        }
        String me = myInfo.getUserName();
        boolean single = message.getTargetType() == ConversationType.single;
        Conversation conv = single ? single(me, message.getTargetID(), false)
                : group(me, Long.parseLong(message.getTargetID()), false);
        if (conv == null) {
            if (callback != null) {
                answer(callback, 898000, "no such conversation");
            }
            return;
        }
        // No MessageEvent is posted to the receivers given to registerEventReceiver, as JMessage
        // does when a message arrives; each other party finds the copy only in their own
        // conversation's messages.
        conv.add(message, false);
        if (single) {
            single(message.getTargetID(), me, true).add(new Message(myInfo, me, ConversationType.single, message.getText()), true);
        } else {
            for (UserInfo member : ((GroupInfo) conv.getTargetInfo()).getGroupMembers()) {
                if (!member.getUserName().equals(me)) {
                    group(member.getUserName(), Long.parseLong(message.getTargetID()), true).add(
                            new Message(myInfo, message.getTargetID(), ConversationType.group, message.getText()), true);
                }
            }
        }
        if (callback != null) {
            answer(callback, 0, "ok");
        }
    }

    /**
     * The chat service's own side, as the app's backend uses it: the group with that id holds the
     * users named, each with the nickname given (it is made, with that name, if there is none yet).
     */
    public static synchronized void putGroup(long groupId, String name, Map<String, String> nicknames) {
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            group = new GroupInfo(name);
            groups.put(groupId, group);
        }
        for (Map.Entry<String, String> e : nicknames.entrySet()) {
            UserInfo member = user(e.getKey());
            member.setNickname(e.getValue());
            group.addMember(member);
        }
    }

    /** The signed-in user's conversation with that user; null when nobody is signed in. */
    public static synchronized Conversation conversationWith(String userName, String appKey, boolean create) {
        return myInfo == null ? null : single(myInfo.getUserName(), userName, create);
    }

    /** The signed-in user's conversation of that group; null when nobody is signed in. */
    public static synchronized Conversation groupConversation(long groupId, boolean create) {
        return myInfo == null ? null : group(myInfo.getUserName(), groupId, create);
    }

    private static Conversation single(String owner, String userName, boolean create) {
        Conversation conv = conversationsOf(owner).get("single:" + userName);
        if (conv == null && create) {
            conv = new Conversation(ConversationType.single, userName, user(userName));
            conversationsOf(owner).put("single:" + userName, conv);
        }
        return conv;
    }

    private static Conversation group(String owner, long groupId, boolean create) {
        Conversation conv = conversationsOf(owner).get("group:" + groupId);
        GroupInfo group = groups.get(groupId);
        if (conv == null && create && group != null) {
            conv = new Conversation(ConversationType.group, String.valueOf(groupId), group);
            conversationsOf(owner).put("group:" + groupId, conv);
        }
        return conv;
    }

    /** Each user's own conversations: a message is kept in the sender's and in each receiver's. */
    private static Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(owner, mine);
        }
        return mine;
    }

    private static UserInfo user(String userName) {
        UserInfo info = users.get(userName);
        if (info == null) {
            info = new UserInfo(userName, APP_KEY);
            users.put(userName, info);
        }
        return info;
    }

    /** Runs the callback on the main thread, as the chat service answers; made when asked, so a plain JVM can keep groups. */
    private static void onMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }
}
