/*
 * Hosts two fragment tabs in R.id.frame_layout: ClassTodayFragment for frame01 and
 * ClassWangriFragment for frame02, with the second shown first. Each fragment is created once with
 * the same arguments copied from the intent, and after that it is only hidden and shown. After
 * recreation the fragments are looked up by their tags, so setTabSelection shows them instead of
 * adding duplicates.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class NewAccountListItemActivity extends BaseActivity {

	private TitleBarUtils titleBarUtils;

	private String time;
	private String type;
	private String leadername, groupname;
	private int groupid;
	private FrameLayout frameLayout1, frameLayout2;
	private TextView textView1, textView2;
	private View view1, view2;
	private ClassTodayFragment todayFragment;
	private ClassWangriFragment wangriFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daka);
		initTitle();
		initView();
		// The restored fragments must be found before setTabSelection, which adds a new fragment
		// whenever its field is null.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			todayFragment = (ClassTodayFragment) fm.findFragmentByTag("today");
			wangriFragment = (ClassWangriFragment) fm.findFragmentByTag("wangri");
		}
		setTabSelection(1);
		setEventClick();
	}

	// 初始化标题栏
	private void initTitle() {
		titleBarUtils = new TitleBarUtils(NewAccountListItemActivity.this);
		titleBarUtils.setMiddleTitleText("班组日统计");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewAccountListItemActivity.this.finish();
			}
		});
	}

	// 控件绑定
	private void initView() {
		time = getIntent().getStringExtra("time");
		type = getIntent().getStringExtra("type");

		groupid = getIntent().getIntExtra("groupid", 0);
		groupname = getIntent().getStringExtra("groupname");
		leadername = getIntent().getStringExtra("leadername");

		frameLayout1 = (FrameLayout) findViewById(R.id.frame01);
		frameLayout2 = (FrameLayout) findViewById(R.id.frame02);

		textView1 = (TextView) findViewById(R.id.text01);
		textView2 = (TextView) findViewById(R.id.text02);

		view1 = findViewById(R.id.view01);
		view2 = findViewById(R.id.view02);
		// Tab two starts highlighted in red with its underline visible, which matches the
		// setTabSelection(1) call in onCreate.
		textView2.setTextColor(getResources().getColor(R.color.red));
		view2.setVisibility(View.VISIBLE);
		textView1.setTextColor(getResources().getColor(R.color.color_3));
		view1.setVisibility(View.GONE);
	}

	// tab切换
	private void setTabSelection(int index) {
		// Hides every existing fragment and then adds or shows the chosen one. Index 0 is the
		// today tab and 1 the wangri tab; any other value only hides.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 先让所有fragment都隐藏
		hideFragments(transaction);
		// The bundle is built on every call but attached only when a fragment is first created.
		Bundle bundle = new Bundle();
		bundle.putString("time",time);
		bundle.putString("type",type);
		bundle.putInt("groupid",groupid);
		bundle.putString("groupname",groupname);
		bundle.putString("leadername",leadername);

		switch (index) {
		case 0:
			if (todayFragment == null) {
				todayFragment = new ClassTodayFragment();
				todayFragment.setArguments(bundle);
				transaction.add(R.id.frame_layout, todayFragment, "today");
			} else {
				transaction.show(todayFragment);
			}
			break;
		case 1:
			if (wangriFragment == null) {
				wangriFragment = new ClassWangriFragment();
				wangriFragment.setArguments(bundle);
				transaction.add(R.id.frame_layout, wangriFragment, "wangri");
			} else {
				transaction.show(wangriFragment);
			}
			break;
		}
		// commitAllowingStateLoss lets the switch commit even after state is saved, at the cost of
		// losing that change if the activity is then restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有Fragment 但是不销毁
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (todayFragment != null) {
			transaction.hide(todayFragment);
		}
		if (wangriFragment != null) {
			transaction.hide(wangriFragment);
		}
	}

	private void setEventClick() {
		// Each click recolors both tabs and their underlines before switching, so the highlight
		// and the shown fragment stay in step.
		frameLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView1.setTextColor(getColor(R.color.red));
				view1.setVisibility(View.VISIBLE);
				textView2.setTextColor(getColor(R.color.color_3));
				view2.setVisibility(View.GONE);
				setTabSelection(0);
			}
		});
		frameLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView2.setTextColor(getColor(R.color.red));
				view2.setVisibility(View.VISIBLE);
				textView1.setTextColor(getColor(R.color.color_3));
				view1.setVisibility(View.GONE);
				setTabSelection(1);
			}
		});
	}

}
