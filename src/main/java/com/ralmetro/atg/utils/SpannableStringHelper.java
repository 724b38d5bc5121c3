/*
 * Provides one shared instance whose setUrlColor colours a range of a TextView's text and makes
 * that same range a clickable link. getInstance creates the instance lazily, testing the field
 * both before and inside a lock on the class. setUrlColor builds a SpannableString, puts a colour
 * span and a URLSpanNoUnderline over the same range, and sets it on the TextView.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 用Spannable给文本中的部分文字设置颜色和点击链接
 */
public class SpannableStringHelper {
    public static final String UTF_8 = "utf-8";

    private static SpannableStringHelper sannableStringHelper = null;

    public static SpannableStringHelper getInstance() {
        if (sannableStringHelper == null) {
            synchronized (SpannableStringHelper.class) {
                if (sannableStringHelper == null) {
                    sannableStringHelper = new SpannableStringHelper();
                }
            }
        }
        return sannableStringHelper;
    }

    /**
     * @param context           上下文
     * @param tv                显示文字的TextView
     * @param value             text的全部显示文字
     * @param linkValue         文字的链接地址
     * @param startIndex        改变文字的开始字符位置
     * @param endIndex          改变文字的结束字符位置
     * @param colorId           部分文字的颜色
     * @param foregroundColorId 链接文字的颜色
     */
    public void setUrlColor(Context context,
                            TextView tv,
                            String value,
                            String linkValue,
                            int startIndex,
                            int endIndex,
                            int colorId,
                            int foregroundColorId
    ) {
        // Both spans cover the half-open range [startIndex, endIndex); for value "Read the terms",
        // 9 and 14 select "terms". The range must lie within value, or setSpan throws
        // IndexOutOfBoundsException. colorId is passed straight to ForegroundColorSpan as an ARGB
        // colour, not looked up as a resource.
        SpannableString msp = new SpannableString(value);
        //设置部分字体的高亮显示
        msp.setSpan(new ForegroundColorSpan(colorId), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分字体的点击连接
        msp.setSpan(new URLSpanNoUnderline(linkValue, foregroundColorId, "register", context), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without the LinkMovementMethod set next, the TextView does not route taps to the link
        // span, so the range would be coloured but not clickable.
        tv.setText(msp);
        //开始响应点击事件
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
