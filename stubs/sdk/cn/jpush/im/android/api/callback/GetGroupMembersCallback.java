// Stand-in for JMessage's GetGroupMembersCallback (not served by any registry): a group's members.
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetGroupMembersCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> members);
}
