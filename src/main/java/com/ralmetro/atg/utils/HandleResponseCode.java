/*
 * Maps a nonzero status code from the chat SDK to a fixed Chinese message and shows it as a short
 * toast, centred if asked. A code without its own case gets a generic failure text with the number
 * appended.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Tells the user, by a toast, what a failed chat (JMessage) call answered.
 */
public class HandleResponseCode {

    /**
     * Shows the message of the chat SDK's status code; 0 means success and shows nothing.
     *
     * @param isCenter true shows the toast in the middle of the screen
     */
    public static void onHandle(Context context, int status, boolean isCenter) {
        // Success returns before any toast is made, so callers may pass every status through here.
        if (status == 0) {
            return;
        }
        String msg;
        switch (status) {
            case 871102:
                msg = "请求失败，请检查网络";
                break;
            case 871201:
                msg = "响应超时";
                break;
            case 871300:
                msg = "未登录";
                break;
            case 871303:
                msg = "用户名不合法";
                break;
            case 871304:
                msg = "密码不合法";
                break;
            case 871305:
                msg = "名称不合法";
                break;
            case 871310:
                msg = "网络连接已断开，请检查网络";
                break;
            // Several codes share one message by falling through to the same assignment.
            case 898001:
            case 899001:
                msg = "用户已存在";
                break;
            case 898002:
            case 899002:
            case 801003:
                msg = "用户不存在";
                break;
            case 801004:
                msg = "密码错误";
                break;
            case 803005:
                msg = "您不在该群组中";
                break;
            case 803008:
                msg = "发送失败，您已被对方拉黑";
                break;
            // Unknown codes still show a toast; for example status 123 shows the generic text
            // followed by 123.
            default:
                msg = "操作失败，错误码：" + status;
                break;
        }
        // Toast.makeText needs a thread with a Looper, so this is called from the main thread.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            // Offsets 0, 0 put the toast exactly in the centre; without isCenter the system's
            // default position is kept.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
