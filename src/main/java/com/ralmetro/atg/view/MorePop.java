/*
 * Creates a small popup menu with two text buttons, a product one and a company one. Each click
 * reports 1 or 2 through the callback. The type and hide arguments decide whether the first row
 * and its divider are hidden or shown. An optional icon array puts drawables to the left of the
 * button texts. The last popup built is kept in a field and also returned.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.utils.Utils;

/**
 * @FileName: MorePop.java
 * @Description: 首页公共pop
 */

public class MorePop {
    private View first;
    private TextView companyButton;
    private TextView productButton;
    private View firstLine, line;
    /**
     * Holds the popup from the latest creatSearchPop call. Each call replaces it and the view
     * fields above.
     */
    private PopupWindow pop;

    /**
     * 初始化弹出框
     * params[0]代表第一个条目图标，params[1]代表第二个条目图标
     */
    public PopupWindow creatSearchPop(Context context, int bgId, String[] values, int[] params, int type, boolean hide, final DialogCallBack callback) {
        pop = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.popowindow_search_top_change_product_or_seller, null);
        view.setBackgroundResource(bgId);
        pop.setContentView(view);
        // The width is fixed at 100dp converted to pixels, while the height follows the content.
        pop.setWidth(Utils.getInstance().dip2px(context, 100.0F));
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        BitmapDrawable mBg = new BitmapDrawable();
        // An empty drawable is set as the background so that setOutsideTouchable can dismiss the
        // popup when the user taps outside it.
        pop.setBackgroundDrawable(mBg);
        // 初始化View
        first = view.findViewById(R.id.firstBtn);
        productButton = (TextView) view.findViewById(R.id.iBtProduct);
        companyButton = (TextView) view.findViewById(R.id.iBtSeller);
        firstLine = view.findViewById(R.id.first_line);
        line = view.findViewById(R.id.secondLine);
        // 默认为不显示 依靠具体需要单独设置
        line.setVisibility(View.GONE);
        // values needs at least two entries: index 0 labels the product button and index 1 the
        // company button.
        productButton.setText(values[0]);
        companyButton.setText(values[1]);
        // Only type 1 changes the first row. With hide true, the whole first row is removed.
        // Otherwise its divider and product button are made visible. Type 0 and any other value
        // keep the layout's defaults.
        switch (type) {
            case 0:
                break;
            case 1:
                if (hide) {
                    first.setVisibility(View.GONE);
                } else {
                    firstLine.setVisibility(View.VISIBLE);
                    productButton.setVisibility(View.VISIBLE);
                    productButton.setText(values[0]);
                }
                break;
            default:
                break;
        }
        // 设置图片
        if (params != null && params.length > 0) {
            setLeftImg(context, params[0], productButton);
            if (params.length > 1) {
                setLeftImg(context, params[1], companyButton);
            }
        }
        if (hide) {
            line.setVisibility(View.GONE);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        productButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.opType(1);
            }
        });
        companyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.opType(2);
            }
        });
        return pop;
    }

    private void setLeftImg(Context context, int resId, TextView textView) {
        Drawable img = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws the drawable using its bounds, so the bounds are set to its
        // own minimum size here. Without them the icon would not appear.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        textView.setCompoundDrawables(img, null, null, null);
    }
}
