/*
 * Shows a full-screen popup with three buttons over a dimmed backdrop and reports which button was
 * tapped through a MultPhotoCallBack. The constructor stores the anchor view, three string
 * resource ids and a colour mode, then calls initView. initView inflates the layout, shows the
 * popup at the bottom of the anchor's window, sets the button texts and colours, and wires the
 * click listeners. A tap passes 1, 2 or 3 to callBack.photoValue, so setCallBack must be called
 * before the user can tap a button. setTextColor can recolour the second or cancel button after
 * construction.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;

public class SelectPopupHelper extends PopupWindow {
    /**
     * Values passed to callBack.photoValue: 1 for the first button, 2 for the second and 3 for the
     * cancel button.
     */
    private int FIRSTINDEX = 1;
    private int SECONDINDEX = 2;
    private int THIRDINDEX = 3;
    public MultPhotoCallBack callBack;
    private Button first;
    private Button second;
    private Button cancel;
    /**
     * Anchor view whose window hosts the popup. initView keeps the inflated content in a local
     * variable of the same name, so inside initView `view` means the content and `this.view` means
     * the anchor.
     */
    private View view;
    private Context context;
    private LayoutInflater inflater;
    private int firstContentId;
    private int secondContentId;
    private int thirdContentId;
    /**
     * Only the value 1 changes the colour scheme; any other value leaves every button in color_3.
     */
    private int type;

    public SelectPopupHelper(Context context, View view, int firstContentId, int secondContentId, int thirdContentId, int type) {
        this.context = context;
        this.view = view;
        this.firstContentId = firstContentId;
        this.secondContentId = secondContentId;
        this.thirdContentId = thirdContentId;
        this.type = type;

        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        View view = inflater.inflate(R.layout.popowindow_photo_selecter, null);
        setContentView(view);
        // Both dimensions are MATCH_PARENT, so the popup covers the window and the translucent
        // black drawable set below acts as a dimmed backdrop behind the buttons.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        // The popup is shown from inside the constructor, so building an instance displays it at
        // once, over the view given to the constructor.
        showAtLocation(this.view, Gravity.BOTTOM, 0, 0);

        first = (Button) view.findViewById(R.id.first);
        second = (Button) view.findViewById(R.id.second);
        cancel = (Button) view.findViewById(R.id.cancel);

        // type 1 highlights the second button in red
        if (1 == type) {
            first.setTextColor(context.getResources().getColor(R.color.color_3));
            second.setTextColor(context.getResources().getColor(R.color.red));
            cancel.setTextColor(context.getResources().getColor(R.color.color_3));
        } else {
            first.setTextColor(context.getResources().getColor(R.color.color_3));
            second.setTextColor(context.getResources().getColor(R.color.color_3));
            cancel.setTextColor(context.getResources().getColor(R.color.color_3));
        }

        // Each id must name a string resource, or getString throws Resources.NotFoundException.
        first.setText(context.getResources().getString(firstContentId));
        second.setText(context.getResources().getString(secondContentId));
        cancel.setText(context.getResources().getString(thirdContentId));

        // None of the three listeners dismisses the popup, not even the cancel button's. Closing
        // it is left to whoever handles the callback.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.photoValue(FIRSTINDEX);
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.photoValue(SECONDINDEX);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.photoValue(THIRDINDEX);
            }
        });
    }

    public void setCallBack(MultPhotoCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Index 1 recolours the second button and index 2 the cancel button; any other index changes
     * nothing. colorid is a colour resource id resolved through getColor. For example,
     * setTextColor(1, R.color.red) gives the second button the same colour that type 1 sets.
     */
    public void setTextColor(int index, int colorid) {
        switch (index) {
            case 1:
                second.setTextColor(context.getResources().getColor(colorid));
                break;
            case 2:
                cancel.setTextColor(context.getResources().getColor(colorid));
                break;
        }
    }


}
