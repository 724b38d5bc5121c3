/*
 * Lets the user edit their display name: the name from the value extra is shown in an input, the
 * title-bar save button works only while the input is non-empty, and saving sends the new name
 * through UserDao. The reply comes back on handler, and on an OK result the name is also written
 * to SesSharedReferences and the screen closes. Characters detected as emoji are removed as they
 * are typed.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.UserDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

/**
 * @describe 修改名字的界面
 */
public class ModifyUserNameActivity extends BaseActivity {

	private TitleBarUtils titleBarUtils;
	private XClearEditText name;
	private DialogProgress progress;
	private UserDao userDao;
	// 新的userName
	private String updateName;
	/** 上一个页面传递过来的value */
	String nameValue;

	private TextView rihtTextView;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_name);
		getPreData();
		init();
		initTile();
		initView();
	}

	public void getPreData() {
		// May be null when the caller sets no extra; setText then shows an empty field.
		nameValue = getIntent().getStringExtra("value");
	}

	public void init() {
		titleBarUtils = new TitleBarUtils(this);
		userDao = UserDao.getInstance();
	}

	public void initTile() {
		titleBarUtils.setMiddleTitleText("名字");
		titleBarUtils.setLeftImageRes(R.mipmap.back);

		titleBarUtils.setLeftImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBarUtils.setRightText("保存");
		// Starts dimmed at 0.2 alpha; the watcher raises it to 1 once the field has text.
		titleBarUtils.setRightTextAlph(0.2f);
		titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
		titleBarUtils.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the save is refused before the dialog is shown, so no dialog
				// is left open.
				if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
					ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
					return;
				}
				progress.show();
				String value = name.getText().toString().trim();
				// Kept so the handler can store the exact submitted name once the server accepts
				// it.
				updateName = value;
				userDao.updateNameInfo(ModifyUserNameActivity.this, value, handler);
			}
		});
	}

	public void initView() {
		// dialog只是一开始创建一次
		if (progress == null) {
			progress = new DialogProgress(this, R.style.DialogTheme);
		}
		name = (XClearEditText) findViewById(R.id.name);
		// The text is set before the watcher is added, so the prefilled name does not enable save
		// until the user edits it.
		name.setText(nameValue);
		rihtTextView = (TextView) findViewById(R.id.title_right_textview);
		rihtTextView.setEnabled(false);
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// index is the position just before the cursor, the character just typed; a
				// character at position 0 is not checked because index must exceed 0.
				int index = name.getSelectionStart() - 1;
				if (index > 0) {
					if (isEmojiCharacter(s.charAt(index))) {
						Editable edit = name.getText();
						// Deleting from the Editable inside afterTextChanged runs this watcher
						// again, which checks the new character before the cursor.
						edit.delete(index, index + 1);
					}
				}
				if (s.length() > 0) {
					titleBarUtils.setRightTextAlph(1f);
					rihtTextView.setEnabled(true);
				} else {
					titleBarUtils.setRightTextAlph(0.2f);
					rihtTextView.setEnabled(false);
				}

			}
		});
	}


	/**
	 * 检测是否有emoji表情
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// Trace: 'a' (0x61) gives false, being neither below 0x20, above 0xD7FF nor within 0xE000
		// to 0xFFFD; each char of a UTF-16 surrogate pair is above 0xD7FF and gives true.
		return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) && (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				// The dialog closes on any 500 reply; a null parse result leaves the screen open
				// with no message.
				progress.dismiss();
				String result = (String) msg.obj;
				CommonResultBean commonResultBean = gson.fromJson(result, CommonResultBean.class);
				if (commonResultBean != null) {
					if (commonResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
						ToastUtils.shortShowStr(ModifyUserNameActivity.this, "修改成功");
						// The local name changes only on an OK code, so a rejected name leaves the
						// stored one as it was.
						SesSharedReferences.setUserName(ModifyUserNameActivity.this, updateName);
						finish();
					} else {
						ToastUtils.shortShowStr(ModifyUserNameActivity.this, commonResultBean.getMessage());
					}
				}
				break;
			}
		}
	};

}
