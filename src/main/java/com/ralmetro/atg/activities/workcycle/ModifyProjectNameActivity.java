/*
 * Edits one text value of the current project and saves it through ProjectDao.updateProjectInfo,
 * finishing with RESULT_OK when the server accepts it. The "type" extra picks the wording: "1" for
 * the project name, "2" for a project number, and is also passed on with the request. The title
 * bar's save text is dimmed and disabled while the field is empty and becomes fully opaque and
 * enabled once it holds text. The save reply arrives at the handler as what 500.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

/**
 * 修改项目名称
 */

public class ModifyProjectNameActivity extends BaseActivity{

	private TitleBarUtils titleBarUtils;
    private XClearEditText name;
	private String projectName;
	private DialogProgress progress;
	private Gson gson = new Gson();
		
	private ProjectDao projectDao;
	private String type;
	private TextView rihtTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_project_name);

		// getPreData must come first because initTile and initView read type and projectName, and
		// init must precede initTile since that uses titleBarUtils.
		getPreData();
		init();
		initTile();
		initView();
        // Listeners are attached last, after the title bar and field exist.
        setEventClick();
	}

    private void setEventClick(){

        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 点击保存，保存成员输入的信息。
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network only a toast is shown and no request or progress dialog starts.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                } else {

                    // 项目名字
                    String nameValue = name.getText().toString().trim();

                    // The field is trimmed here, while the enable check uses the untrimmed length,
                    // so spaces-only input is sent as an empty string.
                    progress.show();
                    // A group id of 0 is sent as an empty string; any other id as its decimal
                    // text, for example 37 becomes "37".
                    String groupId = SesSharedReferences.getGroupId(ModifyProjectNameActivity.this) == 0 ? "" : SesSharedReferences.getGroupId(ModifyProjectNameActivity.this) + "";
                    // Only the entered value, groupId and type are filled; every other field is
                    // passed as an empty string.
                    projectDao.updateProjectInfo(ModifyProjectNameActivity.this, SesSharedReferences.getPid(ModifyProjectNameActivity.this),
                            nameValue, "", "", "", "", "", "", "", "", "", groupId, type,  handler);
                }
            }
        });
    }
	
	public void getPreData(){
		projectName = getIntent().getStringExtra("project_name");
		type = getIntent().getStringExtra("type");
	}


	public void init(){
		titleBarUtils = new TitleBarUtils(this);
        projectDao = ProjectDao.getInstance();
	}

	public void initTile(){
        // Any type other than "1" or "2" leaves the middle title unset.
        if("1".equals(type)) {
            titleBarUtils.setMiddleTitleText("项目名称");
        } else if("2".equals(type)) {
            titleBarUtils.setMiddleTitleText("恒远项目编号");
        }
		titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setRightText("保存");
        // The save text starts dimmed; initView raises it to 1.0 when a prefilled name exists.
        titleBarUtils.setRightTextAlph(0.2f);
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
	}

	
	public void initView(){
        if(progress == null){
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        name = (XClearEditText) findViewById(R.id.name);
        if("1".equals(type)) {
            name.setHint("请输入项目的名字");
        } else if("2".equals(type)){
            name.setHint("请输入恒远项目编号");
        }
        // The title bar's right text view, whose enabled state is switched here alongside the
        // alpha set through titleBarUtils.
        rihtTextView = (TextView) findViewById(R.id.title_right_textview);
        if (!TextUtils.isEmpty(projectName)) {
            name.setText(projectName);
            titleBarUtils.setRightTextAlph(1.0f);
            rihtTextView.setEnabled(true);
        } else {
            rihtTextView.setEnabled(false);
        }
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, enables saving; clearing the field disables and
                // dims it again.
                if (s.length() > 0) {
                    titleBarUtils.setRightTextAlph(1.0f);
                    rihtTextView.setEnabled(true);

                } else {
                    titleBarUtils.setRightTextAlph(0.2f);
                    rihtTextView.setEnabled(false);
                }
            }
        });
	}

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {

                case 500:
                    // The dialog is dismissed first so it closes on both success and failure.
                    progress.dismiss();
                    CommonResultBean commonResultBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    // Only a parsed reply with the ok code finishes the screen; any other reply
                    // keeps it open for another try.
                    if (commonResultBean != null && commonResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(ModifyProjectNameActivity.this, "修改成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Runs when commonResultBean is null too; then a general error text is shown.
                        ToastUtils.shortShowStr(ModifyProjectNameActivity.this, commonResultBean == null ? Constants.NET_ERROR : commonResultBean.getMessage());
                    }
                    break;

            }
        }

        ;
    };
	
}
