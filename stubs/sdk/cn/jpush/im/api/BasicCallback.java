// Stand-in for JMessage's BasicCallback (not served by any registry): the answer of a call, 0 for success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
