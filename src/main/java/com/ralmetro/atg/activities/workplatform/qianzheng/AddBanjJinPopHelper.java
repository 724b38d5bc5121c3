/*
 * A full-screen popup for entering an amount next to an attachment name, which returns the amount,
 * name, path and size through BanjieCallBack. The constructor inflates the layout and shows the
 * popup at the bottom of parent right away. Attachment details come from outside through
 * setvalues. OK checks that the amount is not empty, sends everything to the callback and
 * dismisses; cancel and the close icon only dismiss.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.ToastUtils;

//填写金额，选择文件的pop
public class AddBanjJinPopHelper extends PopupWindow {
        private Activity context;
        private View parent;
        private LayoutInflater inflater;
        private EditText amountEdit;
        private ImageView deltale;
    /*
    * 选择文件
    * */
        private RelativeLayout fujian_layout;
    /**
     * 附件名称
     */
        private TextView fujian_name;
        private TextView cancel_view;
        private TextView ok_view;
        private BanjieCallBack callBack;
        //用于选择图片
        private SelectImagePopHelper helper;
        /**
         * The popup is already showing when the constructor returns; helper is only stored here.
         */
        public AddBanjJinPopHelper(Activity context,View parent, SelectImagePopHelper helper, BanjieCallBack callBack) {
            this.context = context;
            this.parent = parent;
            this.callBack = callBack;
            this.helper  = helper;
            inflater = LayoutInflater.from(context);
            initView();
        }
        private String money;//填写的金额
    /**
     * 附件名称
     */
        private String  name;
        /**
         * path and size are set only by setvalues; if it was never called, the callback gets null
         * for both.
         */
        private String path;
        private String size;

        private void initView() {
            View view = inflater.inflate(R.layout.banjie_layout, null);
            setContentView(view);
            // 设置弹出窗体的宽高
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置弹出窗体的动画，外部不可点击，可获取焦点
            setAnimationStyle(R.style.popupAnimation);
            // Touches outside do not dismiss it, and focusable lets the amount EditText take
            // keyboard input.
            setOutsideTouchable(false);
            setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置弹出窗体的背景
            setBackgroundDrawable(dw);
            // 设置popwindow显示位置
            showAtLocation(parent,
                    Gravity.BOTTOM, 0, 0);
            deltale = (ImageView) view.findViewById(R.id.delate);
            amountEdit = (EditText) view.findViewById(R.id.jine);
            fujian_name = (TextView) view.findViewById(R.id.fujian);
            fujian_layout = (RelativeLayout) view.findViewById(R.id.fujian_layout);
            cancel_view  = (TextView) view.findViewById(R.id.cancel_view);
            ok_view      = (TextView) view.findViewById(R.id.ok_view);
            //退出按钮
            cancel_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddBanjJinPopHelper.this.dismiss();
                }
            });
            //关闭图标
            deltale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddBanjJinPopHelper.this.dismiss();
                }
            });
            ok_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty amount shows a toast and keeps the popup open; any non-empty text
                    // is sent as typed, without parsing.
                    if (amountEdit.getText().toString() != null && !"".equals(amountEdit.getText().toString())) {
                        money = amountEdit.getText().toString();
                        // The name sent back is the name given to setvalues, or the text shown in
                        // the view if none was given.
                        if (name == null) name = fujian_name.getText().toString();
                        // The callback gets its arguments in the order amount, name, path, size.
                        callBack.getnameandnum(money,name,path,size);//把所有的内容回调
                        AddBanjJinPopHelper.this.dismiss();
                    }else {
                        ToastUtils.shortShowStr(context,"金额不能为空");
                    }
                }
            });
            fujian_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        /**
         * 设置附件名称、路径和大小
         *
         */
        public void setvalues(String name, String path, String size) {
        // The name stored here is sent back when OK is pressed.
        this.name = name;
        // A later setvalues call overwrites earlier values, and the newest ones go out on the next
        // OK.
        this. size = size ;
        this.path = path ;
    }
    }
