/*
 * Shows a full-screen popup with three choices below an anchor view as soon as it is constructed,
 * so callers do not call a show method themselves. The choice whose text equals the given title is
 * drawn red and the other two in color_8. Tapping a choice passes 1, 2 or 3 to the callback and
 * dismisses the popup. setCallBack must therefore be called before the user taps.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;

public class StuffTJPop extends PopupWindow {


    private TextView first;
    private TextView second;
    private TextView third;

    private String title;
    /**
     * Set through setCallBack; each option's click handler calls it before dismissing the popup.
     */
    public MultPhotoCallBack callBack;

    /**
     * Indices reported to the callback start at 1, not 0, for the first, second and third option.
     */
    private int FIRSTINDEX = 1;
    private int SECONDINDEX = 2;
    private int THIRDINDEX = 3;

    private Context context;
    private View _view;

    private LayoutInflater inflater;


    public StuffTJPop(Context context, String title, View view) {
        this.context = context;
        this._view = view;
        this.title = title;
        inflater = LayoutInflater.from(context);
        initView();
    }


    private void initView() {
        // Inflated without a parent, so the popup size is set explicitly below rather than taken
        // from the layout root.
        View view = inflater.inflate(R.layout.stuff_tj, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);

        // Fills the full-screen popup behind the content with a fixed color.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        // The popup is shown before the option views are looked up and colored; those changes
        // still apply because the content view is already set.
        showAsDropDown(_view);
        first = view.findViewById(R.id.tj_all);
        second = view.findViewById(R.id.tj_one_month);
        third = view.findViewById(R.id.tj_default);

        // Must follow the three lookups above, since setTitleColor reads their texts.
        setTitleColor(title);

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the first option as 1, then closes the popup.
                callBack.photoValue(FIRSTINDEX);
                StuffTJPop.this.dismiss();
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.photoValue(SECONDINDEX);
                StuffTJPop.this.dismiss();
            }
        });
        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.photoValue(THIRDINDEX);
                StuffTJPop.this.dismiss();
            }
        });

    }

    public void setCallBack(MultPhotoCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Checks the options in order and stops at the first whose text equals title. For a title
     * matching the second option, that option turns red and the first and third turn color_8. An
     * empty or null title, or one matching no option, leaves all colors unchanged.
     */
    public void setTitleColor(String title) {
        String firstValue = first.getText().toString();
        String secondValue = second.getText().toString();
        String thirdValue = third.getText().toString();

        if (!TextUtils.isEmpty(title)) {
            if (firstValue.equals(title)) {
                first.setTextColor(context.getResources().getColor(R.color.red));
                second.setTextColor(context.getResources().getColor(R.color.color_8));
                third.setTextColor(context.getResources().getColor(R.color.color_8));
            } else if (secondValue.equals(title)) {
                second.setTextColor(context.getResources().getColor(R.color.red));
                first.setTextColor(context.getResources().getColor(R.color.color_8));
                third.setTextColor(context.getResources().getColor(R.color.color_8));

            } else if (thirdValue.equals(title)) {
                third.setTextColor(context.getResources().getColor(R.color.red));
                second.setTextColor(context.getResources().getColor(R.color.color_8));
                first.setTextColor(context.getResources().getColor(R.color.color_8));


            }
        }


    }
}
