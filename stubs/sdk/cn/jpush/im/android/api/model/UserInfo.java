// Stand-in for JMessage's UserInfo (not served by any registry): a chat user held by the in-process JMessageClient.
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {
    private final String userName;
    private final String appKey;
    private String nickname;
    private String notename;
    private String signature;
    private String avatar;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNotename() {
        return notename;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The avatar is the path of the image file last set for this user, or null.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        // This decodes the local file last given to setAvatar, where JMessage downloads the avatar
        // from its server.
        final Bitmap bitmap = avatar == null ? null : BitmapFactory.decodeFile(avatar);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    callback.gotResult(1, "no avatar", null);
                } else {
                    callback.gotResult(0, "ok", bitmap);
                }
            }
        });
    }
}
