/*
 * Sets up a screen titled "打卡明细/日" with a "往日明细" label on the right and a back image that closes
 * the screen. It only looks up its list view and binds no data to it.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class TodayDakaActivity extends BaseActivity {

	private TitleBarUtils titleBarUtils;

	private ListView today_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_daka);
		initTitle();
		initView();
	}

	private void initTitle() {
		// The title bar helper is built with this activity, so setContentView must come before
		// initTitle.
		titleBarUtils = new TitleBarUtils(TodayDakaActivity.this);
		titleBarUtils.setMiddleTitleText("打卡明细/日");
		titleBarUtils.setRightText("往日明细");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TodayDakaActivity.this.finish();
			}
		});
	}

	private void initView() {
		today_list = (ListView) findViewById(R.id.today_daka_list);

	}
}
