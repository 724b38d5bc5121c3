// Stand-in for JMessage's GroupInfo (not served by any registry): a chat group held by the in-process JMessageClient.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    private final String groupName;
    private final List<UserInfo> members = new ArrayList<>();

    public GroupInfo(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<UserInfo> getGroupMembers() {
        return new ArrayList<>(members);
    }

    public UserInfo getGroupMemberInfo(String userName, String appKey) {
        for (UserInfo member : members) {
            // Members match by user name only; the appKey is ignored here.
            if (member.getUserName().equals(userName)) {
                return member;
            }
        }
        return null;
    }

    public void addMember(UserInfo user) {
        if (getGroupMemberInfo(user.getUserName(), user.getAppKey()) == null) {
            members.add(user);
        }
    }
}
