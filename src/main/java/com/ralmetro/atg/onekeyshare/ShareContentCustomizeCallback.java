/*
 * Single-method callback: onShare receives a Platform together with a Platform.ShareParams
 * instance.
 */
package com.ralmetro.atg.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 编辑内容之后的回调接口*/
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
