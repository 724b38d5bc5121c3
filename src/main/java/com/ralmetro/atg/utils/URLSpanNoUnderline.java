/*
 * Clickable text span drawn in a given color without underline; when its action is "register", a
 * click opens WebUrlActivity with the span's url and a fixed agreement title.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralmetro.atg.activities.workplatform.web.WebUrlActivity;

/**
 * 无下划线的可点击链接
 */
public class URLSpanNoUnderline extends ClickableSpan {
    private String url;
    private String action;
    private int color;
    private Context context;

    public URLSpanNoUnderline(String url, int color, String action, Context context) {
        this.url = url;
        this.color = color;
        this.action = action;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The parent call applies the default link look, which includes an underline and link
        // color, so both are overridden after it.
        ds.setUnderlineText(false);
        ds.setColor(color);
    }

    @Override
    public void onClick(View view) {
        // Any other action makes the click do nothing; action must not be null or this throws.
        if(action.equals("register")){
            gotoWebUrlActivity();
        }
    }

    private void gotoWebUrlActivity() {
        // The url and title are passed as extras under the keys "url" and "title".
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "用户使用协议");
        context.startActivity(intent);
    }
}
