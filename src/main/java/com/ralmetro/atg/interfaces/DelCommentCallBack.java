/*
 * Callback passing a NoticeCommentInfo instance through delCallBack to the implementer.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.NoticeCommentInfo;

public interface DelCommentCallBack {
    void delCallBack(NoticeCommentInfo noticeCommentInfo);
}
