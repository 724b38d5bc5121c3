/*
 * Builds a full-screen popup over the mask layout with a half-transparent background. Everything
 * is set up in the constructor, and the caller only needs to show or dismiss it.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;

import java.util.List;

/**
 * @FileName: MaskPop.java
 * @Description: 筛选pop
 */

public class MaskPop extends PopupWindow {

    private GridView filterGridview;
    private XClearEditText startTime;
    private XClearEditText endTime;
    private TextView reset;
    private TextView sure;

    private static MaskPop taskFilterPop = null;

    private Activity context = null;
    private LayoutInflater inflater;
    private View view;
    private String[] filter;
    private List<String> filterData;

    public MaskPop(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The layout is inflated with no parent because the popup window itself becomes its
        // container.
        this.view = inflater.inflate(R.layout.pop_mask_layout, null);

        this.setContentView(this.view);
        this.setWidth(-1);
        this.setHeight(-1);
        // The popup is not focusable, so key events and input focus stay with the window
        // underneath while the popup still receives touches.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.popupAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        Drawable cloroDrawable = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
        this.setBackgroundDrawable(cloroDrawable);
    }

}
