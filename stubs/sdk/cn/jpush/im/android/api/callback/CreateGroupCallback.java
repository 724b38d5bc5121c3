// Stand-in for JMessage's CreateGroupCallback (not served by any registry): the new group's id.
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {
    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
