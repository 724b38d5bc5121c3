/*
 * Looks up the title bar views once, by id, under a root view, then lets a screen fill in the
 * middle title, the left image and its click listener, and the right text or image with theirs.
 * Setting text or an image also makes that view visible. Setting a listener, colour or alpha
 * leaves visibility unchanged. The left listener goes on leftLayout, the same view setLeftImageRes
 * makes visible, not on the image itself. The views are found in the constructor, so the bar's
 * layout must already be inflated when it runs.
 */
package com.ralmetro.atg.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;

/**
 * Fills the title bar of a screen (layout title_bar): the middle title, the left image with its
 * listener, and the right text or image with theirs. The right views stay hidden until set.
 */
public class TitleBarUtils {

    private final View leftLayout;
    private final ImageView leftImage;
    private final TextView middleText;
    private final TextView rightText;
    private final ImageView rightImage;

    public TitleBarUtils(Activity activity) {
        // Searches the whole window's decor view, so the activity's content view, including the
        // title bar, must be set before this is built.
        this(activity.getWindow().getDecorView(), activity, activity);
    }

    public TitleBarUtils(View view, Context context, Activity activity) {
        // findViewById gives null for an id missing under view, and the setter that uses that
        // field would then throw a NullPointerException.
        leftLayout = view.findViewById(R.id.title_left_layout);
        leftImage = (ImageView) view.findViewById(R.id.title_left_imageview);
        middleText = (TextView) view.findViewById(R.id.title_middle_textview);
        rightText = (TextView) view.findViewById(R.id.title_right_textview);
        rightImage = (ImageView) view.findViewById(R.id.title_right_imageview);
    }

    public void setMiddleTitleText(String text) {
        middleText.setText(text);
        middleText.setVisibility(View.VISIBLE);
    }

    public void setLeftImageRes(int resId) {
        leftImage.setImageResource(resId);
        leftLayout.setVisibility(View.VISIBLE);
    }

    public void setLeftImageListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightTextAlph(float alpha) {
        rightText.setAlpha(alpha);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightImageRes(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void setRightImageListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
