/*
 * Collects free-text feedback and sends it through FeedBackDao. A text watcher removes a
 * just-typed character that falls outside the XML-allowed set and enables the title bar's
 * right-hand submit text only while the field is non-empty. Submitting checks the network and a
 * non-blank trimmed text, shows a progress dialog and hands a Handler to the DAO, whose reply
 * message closes the dialog and either finishes or reports failure. JAnalytics page start and end
 * are logged in onResume and onPause.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.dao.FeedBackDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;

/**
 * 用户意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private EditText feedBackEdit;
    private TextView commit;
    private FeedBackDao feedBackDao;
    private DialogProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        // init must come first because initTitle uses titleBarUtils; initTitle's click listener
        // uses feedBackEdit and progress, which initView sets, and this works because a click can
        // only happen after onCreate returns.
        init();
        initTitle();
        initView();
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        feedBackDao = FeedBackDao.getInstance();
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("意见反馈");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarUtils.setRightText("提交");
        // The starting alpha of 0.2 matches the disabled state set in initView; the text watcher
        // then switches between 0.2 and 1.0.
        titleBarUtils.setRightTextAlph(0.2f);
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before the text, so when offline the error toast appears
                // even if the field is blank.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                }else {
                    String remarks = feedBackEdit.getText().toString().trim();
                    // Spaces alone enable the submit text, since the watcher counts raw length,
                    // but trim to empty here and only show the prompt.
                    if (TextUtils.isEmpty(remarks)){
                        ToastUtils.shortShowStr(FeedBackActivity.this,"请输入您的反馈建议");
                    }else {
                        // The dialog is dismissed by the handler on any reply.
                        progress.show();
                        feedBackDao.feedBack(FeedBackActivity.this,remarks,handler);
                    }
                }
            }
        });
    }

    private void initView(){
        progress = new DialogProgress(this,R.style.DialogTheme);
        feedBackEdit = (EditText) findViewById(R.id.feedback);
        // This id is the title bar's right-hand text, the same view set up in initTitle, so
        // disabling it here blocks submit until text is typed.
        commit = (TextView) findViewById(R.id.title_right_textview);
        commit.setEnabled(false);
        feedBackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the character just before the cursor, e.g. with the cursor at 5 it checks
                // index 4; index 0 is never checked because the test needs a position above 0.
                int posotion = feedBackEdit.getSelectionStart() - 1;
                if (posotion > 0 && isEmojiCharacter(s.charAt(posotion))) {
                    Editable etb = feedBackEdit.getText();
                    // Deleting edits the same Editable, so the watcher runs again on the shortened
                    // text before the enable step below sees the final length.
                    etb.delete(posotion,posotion+1);
                }
                if (s.length() > 0){
                    commit.setAlpha(1.0f);
                    commit.setEnabled(true);
                }else {
                    commit.setAlpha(0.2f);
                    commit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Despite the name, returns true for a char outside the XML-allowed set (NUL, tab, LF, CR,
     * 0x20..0xD7FF and 0xE000..0xFFFD), such as a surrogate half. A char is 16 bits, so
     * the 0x10000 range never matches.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * what == 500 means success; any other message dismisses the dialog and reports failure.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 500:
                    progress.dismiss();
                    ToastUtils.shortShowStr(FeedBackActivity.this,"提交成功");
                    // The screen closes only on success; on failure the typed text stays for a
                    // retry.
                    finish();
                    break;
                default:
                    progress.dismiss();
                    ToastUtils.shortShowStr(FeedBackActivity.this,"提交失败");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end are logged under the same canonical class name, so each resume is paired
        // with the next pause.
        JAnalyticsInterface.onPageStart(this,this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this,this.getClass().getCanonicalName());
    }
}
