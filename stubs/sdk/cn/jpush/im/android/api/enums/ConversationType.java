// Stand-in for JMessage's ConversationType (not served by any registry).
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
