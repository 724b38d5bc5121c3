/*
 * Orders conversations by last message time, newest first.
 */
package com.ralmetro.atg.tools;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

/**
 * 根据时间对消息列表进行排序
 */
public class SortConvList implements Comparator<Conversation> {
    @Override
    public int compare(Conversation o1, Conversation o2) {
        long time1 = o1.getLastMsgDate();
        long time2 = o2.getLastMsgDate();
        // The larger timestamp sorts earlier; equal times compare as 0.
        if (time1 > time2) {
            return -1;
        } else if (time1 < time2) {
            return 1;
        }
        return 0;
    }
}
