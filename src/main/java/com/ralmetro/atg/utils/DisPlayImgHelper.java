package com.ralmetro.atg.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

public class DisPlayImgHelper {


    public static void displayImg(Context context, ImageView view, String imgUrl) {
        // A null or empty URL shows default_head and no load is started.
        if (TextUtils.isEmpty(imgUrl)) {
            view.setImageResource(R.mipmap.default_head);
        } else {
            Picasso.with(context).load(imgUrl).placeholder(R.color.txt_gray_bit).into(view);
        }
    }

    public static void displayImg(Context context, ImageView view, int viewWidth, int viewHeight, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            // Here an empty URL shows the plain gray color instead of the default head.
            view.setImageResource(R.color.txt_gray_bit);
        } else {
            // Scales to the given size, then crops to fill it.
            Picasso.with(context).load(imgUrl).resize(viewWidth, viewHeight).centerCrop().into(view);
        }
    }


    public static void displayImg(Context context, ImageView view, String imgUrl, boolean isLocal) {
        final String url = isLocal ? "file://" + imgUrl : imgUrl;
        ImageLoader.getInstance()
                .displayImage(url, view, BaseActivity.options);

    }

    /**
     * 加载融合的图片
     */
    public static void displayBlendImg(final Context context, final ImageView view, String imgUrl) {
        try {
            String url;
            // A string that contains "http" anywhere counts as remote; anything else is treated as
            // a file path. A null imgUrl throws here and is caught below, leaving the view
            // unchanged.
            if (!imgUrl.contains("https") && !imgUrl.contains("http")) {
                url = "file://" + imgUrl;
            } else {
                url = imgUrl;
            }
            ImageLoader.getInstance()
                    .displayImage(url, view, BaseActivity.options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
