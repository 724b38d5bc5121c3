/*
 * Pop-up form for editing a work team. It is prefilled with a team name and a payout ratio, shows
 * itself at the bottom of the calling Activity as soon as it is constructed, and on confirm checks
 * the ratio before passing both values to the GroupEditCallBack. The context must be an Activity,
 * because it is cast to one to find the window to show over. Cancel and the close icon only
 * dismiss, without calling back.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.GroupEditCallBack;
import com.ralmetro.atg.utils.ToastUtils;

public class LaborTeamEditor extends PopupWindow {

    private Context context;
    private EditText et_ffbl;
    private ImageView iv_qx;
    private TextView ok_view;
    private TextView cancel_view;
    private TextView et_bzmc;
    private LayoutInflater inflater;
    private String groupName;
    private double paidRate;
    private GroupEditCallBack callBack;


    /**
     * No separate show call is needed: initView, run here, displays the popup, so creating an
     * instance is enough.
     */
    public LaborTeamEditor(Context context, String groupName, double paidRate, GroupEditCallBack callBack) {
        this.context = context;
        this.groupName = groupName;
        this.paidRate = paidRate;
        this.inflater = LayoutInflater.from(context);
        this.callBack = callBack;
        initView();

    }

    private void initView() {
        View view = inflater.inflate(R.layout.labor_team_editor, null);
        setContentView(view);
        // 设置宽度
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // 设置高度
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        // 设置动画效果
        setAnimationStyle(R.style.popupAnimation);
        setOutsideTouchable(false);
        // Focusable, so the rate field can take keyboard input.
        setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        //在底部显示
        showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);


        et_ffbl = (EditText) view.findViewById(R.id.et_ffbl);

        et_bzmc = (TextView) view.findViewById(R.id.et_bzmc);

        cancel_view = (TextView) view.findViewById(R.id.cancel_view);

        ok_view = (TextView) view.findViewById(R.id.ok_view);

        iv_qx = (ImageView) view.findViewById(R.id.iv_qx);

        et_bzmc.setText(groupName);

        // The double is shown through string concatenation, so 80 appears as "80.0", which
        // isRateInRange still accepts.
        et_ffbl.setText(paidRate + "");


        cancel_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        iv_qx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String name = et_bzmc.getText().toString().trim();
                // This local shadows the paidRate field; it is the trimmed text, and it reaches
                // the callback as a string, not a number.
                String paidRate = et_ffbl.getText().toString().trim();
                if (TextUtils.isEmpty(paidRate)) {
                    ToastUtils.shortShowStr(context, "请输入发放比例");
                } else if (!isRateInRange(paidRate)) {
                    ToastUtils.shortShowStr(context, "请输入范围在 60 到 100 之间的数值");
                } else {
                    callBack.groupEditCallBack(name, paidRate);
                    dismiss();
                }
            }
        });
    }

    /**
     * Parses with Double.parseDouble and accepts 60 to 100 inclusive: "60" and "100" pass, "59.9"
     * fails, and non-numeric text such as "abc" fails through the caught exception. "NaN" parses
     * but fails both comparisons.
     */
    private static boolean isRateInRange(String text) {
        try {
            double rate = Double.parseDouble(text);
            return rate >= 60 && rate <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
