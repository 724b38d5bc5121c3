package com.ralmetro.atg.utils;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.onekeyshare.OnekeyShare;

/**
 * 分享
 */
public class Share {

    /**
     * The share SDK is initialised whenever a Share is constructed.
     */
    public Share(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * 分享窗口
     *
     * @param context
     * @param appName     app的名称
     * @param shareTitle  分享的标题
     * @param shareComment 分享的内容
     * @param imgUrl      分享的图片
     * @param callback    分享结果回调
     */
    public void showShare(Context context, String appName, String shareTitle, String shareComment, String imgUrl, PlatformActionListener callback) {
        // The share link is always the fixed SHARE_URL constant; appName is accepted but not used.
        final OnekeyShare oks = new OnekeyShare();
        // 标题
        oks.setTitle(shareTitle);
        // 设置分享方式为dialog
         oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // text是分享文本
        oks.setText(shareComment);
        // imagePath是本地的图片路径
        oks.setImagePath(imgUrl);


        oks.setUrl(Urls.SHARE_URL);
        oks.setCallback(callback);
        oks.show(context);
    }
}
