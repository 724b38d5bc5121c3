/*
 * Shows the project details passed in the "info" extra and, on confirm, sends one of two OrganDao
 * requests. If a "tag" extra is present it adds the project with the office id and contract
 * number; otherwise it links the project to the code from the "fid" extra. Both requests reply
 * through the same handler as message 500, which closes the progress dialog. A successful reply
 * opens AddProjOkActivity and closes this screen.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.CheckInfo;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

/**
 * 确认 项目信息
 *
 */
public class CreatProjectTwoActivity extends BaseActivity {
	private OrganDao organDao;
	private TitleBarUtils titleBarUtils;
	private TextView xm_bianhao_value, xm_name_value, xm_adress_value, start_time_value, end_time_value,
			xm_cjdw_value, xm_people_value, people_phone_value, danwei;
	private String tag;
	private TextView ok_text;
	private String office_id;
	private String ht_bianhao;
	private LinearLayout ll_xm_cjdw;
	/**
	 * Taken from the "fid" extra and used only when no tag is given.
	 */
	private String fproCode;
	private DialogProgress progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_project_two);
		inittital();
		initView();
	}

	private void inittital() {
		titleBarUtils = new TitleBarUtils(this);
		titleBarUtils.setMiddleTitleText("确认项目信息");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreatProjectTwoActivity.this.finish();
			}
		});
	}

	private void initView() {
		gson = new Gson();
		// Shown on each confirm tap and dismissed when message 500 arrives.
		progressBar = new DialogProgress(this,R.style.DialogTheme);
		organDao = OrganDao.getInstance();
		tag = getIntent().getStringExtra("tag");
		final String qyxzxm = getIntent().getStringExtra("qyxzxm");
		final CheckInfo info = (CheckInfo) getIntent().getSerializableExtra("info");
		ht_bianhao = getIntent().getStringExtra("hetong_num");
		office_id = getIntent().getStringExtra("id");
		fproCode = getIntent().getStringExtra("fid");
		xm_bianhao_value = (TextView) findViewById(R.id.xm_bianhao_value);
		xm_name_value = (TextView) findViewById(R.id.xm_name_value);
		xm_adress_value = (TextView) findViewById(R.id.xm_adress_value);
		start_time_value = (TextView) findViewById(R.id.start_time_value);
		end_time_value = (TextView) findViewById(R.id.end_time_value);
		xm_cjdw_value = (TextView) findViewById(R.id.xm_cjdw_value);
		ll_xm_cjdw = (LinearLayout) findViewById(R.id.xm_cjdw);
		xm_people_value = (TextView) findViewById(R.id.xm_people_value);
		people_phone_value = (TextView) findViewById(R.id.people_phone_value);
		danwei = (TextView) findViewById(R.id.xm_danwei_value);
		// Hides the contractor row when the caller passed the value "qyxzxm".
		if ("qyxzxm".equals(qyxzxm)) {
			ll_xm_cjdw.setVisibility(View.GONE);
		}
		ok_text = (TextView) findViewById(R.id.ok);
		// Without info every field keeps its layout default.
		if(info != null){
			upView(info);
		}
		ok_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressBar.show();
				// 添加项目请求
				if (tag != null) {
					organDao.getaddProjTenant(CreatProjectTwoActivity.this, info.getCode(), office_id, ht_bianhao,
							handler);
				} else {
					organDao.addProjCorrelationProj(CreatProjectTwoActivity.this, info.getCode(), fproCode, handler);
				}
			}
		});

	}

	/**
	 * 显示项目信息
	 */
	private void upView(CheckInfo info) {
		xm_bianhao_value.setText(info.getCode());
		xm_name_value.setText(info.getName());
		start_time_value.setText(info.getStartDate());
		end_time_value.setText(info.getEndDate());
		xm_people_value.setText(info.getManagerName());
		people_phone_value.setText(info.getManagerMobile());
		xm_cjdw_value.setText(info.getContractorTenantName());
		if (info.getAddress() != null) {
			// Province, city, area and street are joined without separators. This line is set only
			// when the street address is non-null.
			xm_adress_value.setText(info.getProvince() + info.getCity() + info.getArea() + info.getAddress());
		}
		// The unit field and the contractor row both show the contractor tenant name.
		danwei.setText(info.getContractorTenantName());

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 500:
					progressBar.dismiss();
					// Gson returns null for an empty reply; that case only dismisses the dialog
					// and shows no message.
					BaseResult baseResult = gson.fromJson((String) msg.obj, BaseResult.class);
					if (baseResult != null && baseResult.getRetCode().equals(ResultCode.retCode_ok)) {
						Intent intent = new Intent(CreatProjectTwoActivity.this, AddProjOkActivity.class);
						startActivity(intent);
						// Closing here keeps the user from going back to confirm the same project
						// twice.
						finish();
					} else if (baseResult != null) {
						ToastUtils.shortShowStr(CreatProjectTwoActivity.this,baseResult.getMessage().toString());
					}
					break;
			}
		};
	};
	/**
	 * Assigned in initView, before any confirm tap can trigger a reply.
	 */
	private Gson gson;

}
