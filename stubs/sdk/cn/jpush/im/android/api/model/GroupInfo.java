// Stand-in for JMessage's GroupInfo (not served by any registry): a chat group held by the in-process JMessageClient.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    private final long groupID;
    private final String groupName;
    private final String groupDescription;
    private final List<UserInfo> members = new ArrayList<>();

    public GroupInfo(long groupID, String groupName, String groupDescription) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public List<UserInfo> getGroupMembers() {
        return new ArrayList<>(members);
    }

    public UserInfo getGroupMemberInfo(String userName, String appKey) {
        for (UserInfo member : members) {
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
