/*
 * Shows the details of a pending project: initView reads the "code" extra and creates the progress
 * dialog, then initData shows the dialog and asks OrganDao.getXmInfo for that code. The reply
 * arrives on the handler as what 300 carrying a JSON string. On retCode_ok the seven text views
 * are filled from the project info; otherwise the server's message is shown as a toast. The back
 * button finishes the activity.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CheckInfo;
import com.ralmetro.atg.bean.CheckProjectResult;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

public class UnconfirmedActivity extends BaseActivity {
	private TextView xm_bianhao_value;
	private TextView xm_name_value;
	private TextView xm_adress_value;
	private TextView start_time_value;
	private TextView end_time_value;
	private TextView xm_people_value;
	private TextView people_phone_value;
	private OrganDao organDao;
	private TitleBarUtils titleBarUtils;
	Gson gson = new Gson();
	private DialogProgress progress;
	private String code;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				// The dialog closes before parsing, so it goes away whether or not the request
				// succeeded.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// msg.obj has to be the raw JSON string; Gson maps it onto CheckProjectResult, and
				// only retCode_ok leads to filling the fields.
				CheckProjectResult checkProjectResult = gson.fromJson((String) msg.obj, CheckProjectResult.class);
				if (checkProjectResult.getRetCode().equals(ResultCode.retCode_ok)) {
					CheckInfo result = checkProjectResult.getResult().getProjInfo();
					xm_bianhao_value.setText(result.getCode());
					xm_name_value.setText(result.getName());
					xm_adress_value.setText(result.getAddress());
					start_time_value.setText(result.getStartDate());
					end_time_value.setText(result.getEndDate());
					xm_people_value.setText(result.getManagerName());
					people_phone_value.setText(result.getManagerMobile());
				} else {
					ToastUtils.shortShowStr(UnconfirmedActivity.this, checkProjectResult.getMessage());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unconfirmed);
		// initView has to run first: it sets code and progress, which initData shows and passes to
		// the request.
		initView();
		initData();
		inittital();
	}

	private void initData() {
		// After initView, progress always exists; the check only matters if the call order in
		// onCreate changes.
		if (null != progress) {
			progress.show();
		}
		organDao = OrganDao.getInstance();
		organDao.getXmInfo(this, "3", code, "", handler);
	}

	private void initView() {
		code = getIntent().getStringExtra("code");
		if (progress == null) {
			progress = new DialogProgress(this, R.style.DialogTheme);
		}
		xm_bianhao_value = (TextView) findViewById(R.id.xm_bianhao_value);
		xm_name_value = (TextView) findViewById(R.id.xm_name_value);
		xm_adress_value = (TextView) findViewById(R.id.xm_adress_value);
		start_time_value = (TextView) findViewById(R.id.start_time_value);
		end_time_value = (TextView) findViewById(R.id.end_time_value);
		xm_people_value = (TextView) findViewById(R.id.xm_people_value);
		people_phone_value = (TextView) findViewById(R.id.people_phone_value);
	}

	private void inittital() {
		titleBarUtils = new TitleBarUtils(this);
		titleBarUtils.setMiddleTitleText("待确认项目");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
