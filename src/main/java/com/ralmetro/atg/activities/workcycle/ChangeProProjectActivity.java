/*
 * Presents the project list as two tabs, "doing" and "finished", that share one container, plus an
 * add button that opens a dropdown menu. Switching tabs runs one fragment transaction that hides
 * every fragment already created, then adds the chosen fragment under its tag the first time it is
 * needed and only shows it after that. The popup's two entries start either the project-creation
 * screen or the QR capture screen. popShow and the cached PopupWindow are shared by the button
 * handler, showPop and the menu callback, and must stay in step so that a second tap closes the
 * menu.
 */
package com.ralmetro.atg.activities.workcycle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.CreatProjectOldActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.change.ChangeDoingFragment;
import com.ralmetro.atg.fragments.change.ChangeFinishedFragment;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.view.MorePop;

public class ChangeProProjectActivity extends BaseActivity {

	private LinearLayout back;
	private TextView doing, finish, addPro;
	private View topView;
	private ChangeDoingFragment doingFragment;
	private ChangeFinishedFragment finishFragment;
	private PopupWindow mSelectorWindow;
	/**
	 * Set true after each showAsDropDown call and reset when a menu entry is picked or the button
	 * is tapped again, so one button can both open and close the menu.
	 */
	private boolean popShow = false;
	private Dialog lDialog;
	private MorePop homeSearchPop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pro_project);
		initView();
		setEventClick();
		// After recreation the fragment manager already holds fragments under the tags "doing" and
		// "finish". Fetching them here makes setTabSelection show those instances instead of
		// adding new ones on top of them.
		if (savedInstanceState != null) {
			doingFragment = (ChangeDoingFragment) getSupportFragmentManager().findFragmentByTag("doing");
			finishFragment = (ChangeFinishedFragment) getSupportFragmentManager().findFragmentByTag("finish");
		}
		// Opens on the doing tab with refresh false, and leaves the label colours and background
		// as the layout sets them.
		setTabSelection(0, false);
	}

	private void initView() {
		topView = findViewById(R.id.top);
		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		back = (LinearLayout) findViewById(R.id.layout_back);
		doing = (TextView) findViewById(R.id.doing);
		finish = (TextView) findViewById(R.id.finish);
		addPro = (TextView) findViewById(R.id.add_pro);
		LiuHaiScreenUtils.modifyTheHeight(this,this,title_bar);
	}

	private void setEventClick() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangeProProjectActivity.this.finish();
			}
		});
		doing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tab tap recolours both labels, swaps the top background, then switches with
				// refresh true so the fragment is told to reload.
				doing.setTextColor(getResources().getColor(R.color.red));
				finish.setTextColor(getResources().getColor(R.color.white));
				topView.setBackgroundResource(R.mipmap.plan_finish_check);
				setTabSelection(0,true);

			}
		});
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doing.setTextColor(getResources().getColor(R.color.white));
				finish.setTextColor(getResources().getColor(R.color.red));
				topView.setBackgroundResource(R.mipmap.plan_check);
				setTabSelection(1,true);
			}
		});
		addPro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!popShow) {
					String user_type = SesSharedReferences.getUserType(ChangeProProjectActivity.this);
					if ("1".equals(user_type)) {
						showPop(false);
					} else {
						showPop(false);
					}
				} else {
					popShow = false;
					// mSelectorWindow is non-null here, because popShow only becomes true inside
					// showPop after the window exists.
					if (mSelectorWindow.isShowing()) {
						mSelectorWindow.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 切换Fragment
     */
	private void setTabSelection(int index,boolean refresh) {
		// Example: a first tap on the finished tab hides doingFragment, creates finishFragment and
		// adds it as "finish". Every later switch only hides one fragment and shows the other.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0:
				if (doingFragment == null) {
					doingFragment = new ChangeDoingFragment();
					if (!doingFragment.isAdded()) {
						transaction.add(R.id.iMainContainer, doingFragment, "doing");
					}
				} else {
					transaction.show(doingFragment);
				}
				// The refresh flag is set on the fragment object before the transaction is
				// committed.
				doingFragment.setRefresh(refresh);
				break;
			case 1:
				if (finishFragment == null) {
					finishFragment = new ChangeFinishedFragment();
					if (!finishFragment.isAdded()) {
						transaction.add(R.id.iMainContainer, finishFragment, "finish");
					}
				} else {
					transaction.show(finishFragment);
				}
				finishFragment.setRefresh(refresh);
				break;
		}
		// Allows the switch even after the activity's state has been saved. The cost is that this
		// change may be missing if the activity is later restored from that saved state.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有的Fragment
     */
	private void hideFragments(FragmentTransaction transaction) {
		// A tab that has never been selected has no fragment yet, so the hide step is skipped for
		// it.
		if (doingFragment != null) {
			transaction.hide(doingFragment);
		}
		if (finishFragment != null) {
			transaction.hide(finishFragment);
		}
	}

	/**
	 * 顶部右上角 点开的 pop
	 */
	private void showPop(boolean show) {
		// The popup is built once and cached. Later calls reuse it and only anchor it under addPro
		// again.
		if (mSelectorWindow == null) {
			homeSearchPop = new MorePop();
			mSelectorWindow = homeSearchPop.creatSearchPop(ChangeProProjectActivity.this, R.drawable.more_bg, new String[]{"创建项目", "扫一扫"},
					new int[]{R.mipmap.creat, R.mipmap.join}, 1, show, new DialogCallBack() {
						@Override
						public void opType(int opType) {
							// opType 1 and opType 2 both close the menu and reset popShow before
							// leaving, so the next tap on addPro opens the menu instead of trying
							// to dismiss it.
							switch (opType) {
								case 1:
									mSelectorWindow.dismiss();
									popShow = false;
									addProject();
									break;
								case 2:
									mSelectorWindow.dismiss();
									popShow = false;
									joinProject();
									break;
							}
						}
					});
			mSelectorWindow.showAsDropDown(addPro);
			popShow = true;
		} else {
			mSelectorWindow.showAsDropDown(addPro);
			popShow = true;
		}
	}

	/**
	 * 添加项目
	 */
	private void addProject() {
		Intent intent = new Intent(ChangeProProjectActivity.this,
				CreatProjectOldActivity.class);
		startActivity(intent);
	}

	/**
	 * 加入项目
	 */
	private void joinProject() {
		// Opens the capture screen with startActivity, so no result comes back to this activity.
		Intent intent = new Intent(ChangeProProjectActivity.this,
				CommonQrMipcaActivityCapture.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
