/*
 * Shows a comment input bar at the bottom of the window that holds the given anchor view. It is
 * displayed right away, as soon as it is constructed. Tapping send checks the network first and
 * then checks for non-empty trimmed text. Only when both pass does it call the comment callback,
 * which must be set before the user taps send.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.interfaces.CommentCallBack;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;

/**
 * @FileName: NoticeCommentView.java
 * @Description: 评论弹框
 */

public class NoticeCommentView extends PopupWindow {


    private Context context;
    private LayoutInflater inflater;
    /**
     * This field stores the anchor view passed in. Inside initView, a local inflated view shadows
     * it, which is why showAtLocation uses this.view.
     */
    private View view;
    private EditText content;
    private TextView send;

    public CommentCallBack callBack;

    /**
     * Exposes the input field so the caller can read or clear the text after a comment is sent.
     */
    public EditText getContent() {
        return content;
    }

    public NoticeCommentView(Context context, View view) {
        this.context = context;
        this.view = view;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        View view = inflater.inflate(R.layout.notice_comment_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setFocusable(true);
        // The popup is shown before the input method and soft input modes are set, and before the
        // send button is wired.
        showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
        // The input method is required and the window resizes, so the keyboard opens with the
        // popup and pushes the input bar up instead of covering it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        content = (EditText) view.findViewById(R.id.add_content);
        content.setText("");
        send = (TextView) view.findViewById(R.id.comment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, only the error toast appears and the text is left in the field.
                // Whitespace-only text is trimmed to empty and rejected the same way.
                if (!Utils.getInstance().isNetworkAvailable(context)) {
                    ToastUtils.shortShowStr(context, Constants.NET_ERROR);
                } else {
                    String value = content.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.shortShowStr(context, "请输入评论内容");
                    } else {
                        callBack.comment(value);
                    }
                }

            }
        });
    }

    public void setCallBack(CommentCallBack callBack) {
        this.callBack = callBack;
    }
}
