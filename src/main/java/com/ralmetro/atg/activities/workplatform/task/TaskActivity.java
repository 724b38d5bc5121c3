/*
 * Hosts four task-list fragments (all, mine, launched, finished) in one container and switches
 * between them from a tab bar, plus a button that opens ReleaseTaskActivity. getPreData picks the
 * manager id, and initFragment hands it to every fragment and attaches the current one. Each tab
 * tap runs updateView for the highlight and changeTab to add and show the fragment. currentTab is
 * the shared index: it survives recreation through the saved bundle, picks the tab to highlight,
 * and after a release decides which broadcast action is sent. Leaving by the back arrow or the
 * back key always goes through back().
 */
package com.ralmetro.atg.activities.workplatform.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.task.AllTaskFragment;
import com.ralmetro.atg.fragments.task.FinishTaskFragment;
import com.ralmetro.atg.fragments.task.MyLaunchTaskFragment;
import com.ralmetro.atg.fragments.task.MyTaskFragment;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @PACKAGE_NAME: com.ralmetro.atg.activities.workplatform.task
 * @DESCRIBE:任务
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private FragmentManager fragmentManager;
    /**
     * List order defines the tab indices used by onClick, updateView, showTab and
     * onActivityResult: 0 all, 1 mine, 2 launched, 3 finished.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private AllTaskFragment allTaskFragment;
    private MyTaskFragment myTaskFragment;
    private MyLaunchTaskFragment myLaunchTaskFragment;
    private FinishTaskFragment finishTaskFragment;
    /**
     * Starts at 0, the all-tasks tab, on a fresh start; restored from the bundle on recreation.
     */
    private int currentTab;

    private TextView tAll;
    private TextView tMyTask;
    private TextView tLauchTask;
    private TextView tFinish;

    private View vAll;
    private View vMyTask;
    private View vLauchTask;
    private View vFinish;

    private TextView addTask;
    /**
     * Manager id handed to every fragment; if both the intent and the stored value give null, the
     * fragments are not given one.
     */
    private String manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read before initFragment, so the fragment attached there and the highlight below
            // match the tab the user left.
            currentTab = savedInstanceState.getInt("currentTab");
        }
        setContentView(R.layout.activity_task);
        // The manager id must be read before initFragment hands it to the fragments.
        getPreData();
        init();
        initTitle();
        initFragment();
        initView();
        if (savedInstanceState != null) {
            // On a fresh start this is not called, so the tab bar keeps the look its layout gives
            // it.
            updateView(currentTab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    private void getPreData() {
        // An id passed in the launching intent wins; an absent or empty extra falls back to the
        // stored manager id.
        manager = getIntent().getStringExtra("manager");
        if (TextUtils.isEmpty(manager)) {
            manager = SesSharedReferences.getManagerId(this);
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("任务");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initView() {
        addTask = (TextView) findViewById(R.id.add_task);
        addTask.setOnClickListener(this);
        tAll = (TextView) findViewById(R.id.tv_all);
        tMyTask = (TextView) findViewById(R.id.tv_my_task);
        tLauchTask = (TextView) findViewById(R.id.tv_launched);
        tFinish = (TextView) findViewById(R.id.tv_finish);

        tAll.setOnClickListener(this);
        tMyTask.setOnClickListener(this);
        tLauchTask.setOnClickListener(this);
        tFinish.setOnClickListener(this);

        vAll = findViewById(R.id.view_all);
        vMyTask = findViewById(R.id.view_my_task);
        vLauchTask = findViewById(R.id.view_launched);
        vFinish = findViewById(R.id.view_finish);
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager has already restored the fragments it held, so they
        // are found by the same "tab" + index tags used when adding them and reused instead of
        // duplicated.
        allTaskFragment = (AllTaskFragment) fragmentManager.findFragmentByTag("tab0");
        myTaskFragment = (MyTaskFragment) fragmentManager.findFragmentByTag("tab1");
        myLaunchTaskFragment = (MyLaunchTaskFragment) fragmentManager.findFragmentByTag("tab2");
        finishTaskFragment = (FinishTaskFragment) fragmentManager.findFragmentByTag("tab3");
        if (allTaskFragment == null) {
            allTaskFragment = new AllTaskFragment();
        }
        if (myTaskFragment == null) {
            myTaskFragment = new MyTaskFragment();
        }
        if (myLaunchTaskFragment == null) {
            myLaunchTaskFragment = new MyLaunchTaskFragment();
        }
        if (finishTaskFragment == null) {
            finishTaskFragment = new FinishTaskFragment();
        }

        // Applied to found and new fragments alike, so restored ones also get the id.
        if (manager != null) {
            allTaskFragment.setManagerId(manager);
            myTaskFragment.setManagerId(manager);
            myLaunchTaskFragment.setManagerId(manager);
            finishTaskFragment.setManagerId(manager);
        }

        // Filled only here, once per activity instance, so the list holds exactly four entries.
        fragments.add(allTaskFragment);
        fragments.add(myTaskFragment);
        fragments.add(myLaunchTaskFragment);
        fragments.add(finishTaskFragment);

        // Only the current tab is attached at start unless it was restored; the others are added
        // the first time they are selected.
        if (!getCurrentFragment().isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_container_fl, getCurrentFragment(),
                    "tab" + currentTab).commit();
        }
    }

    private void changeTab(int tabIndex) {
        // Calls the fragment's onPause directly; the fragment stays added and is only hidden by
        // showTab.
        getCurrentFragment().onPause(); // 暂停当前tab
        Fragment fragment = fragments.get(tabIndex);
        // A tab's fragment is added once, on its first selection, under tag "tab" + index so that
        // initFragment finds it after recreation.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_container_fl, fragment, "tab" + tabIndex)
                    .commitAllowingStateLoss();
        }
        showTab(tabIndex);
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    private void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Each fragment gets its own transaction, and commitAllowingStateLoss lets a switch go
            // through even after state has been saved, though that change is then not kept in the
            // saved state.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        // Set last, so the getCurrentFragment call in changeTab still returned the tab being left.
        currentTab = idx; // 更新目标tab为当前tab
    }

    private void updateView(int idx) {
        // All four labels and indicators are reset first, so only the chosen tab ends up red with
        // its indicator shown; an index outside 0 to 3 leaves every tab plain.
        tAll.setTextColor(getResources().getColor(R.color.color_8));
        tMyTask.setTextColor(getResources().getColor(R.color.color_8));
        tLauchTask.setTextColor(getResources().getColor(R.color.color_8));
        tFinish.setTextColor(getResources().getColor(R.color.color_8));

        vAll.setVisibility(View.GONE);
        vMyTask.setVisibility(View.GONE);
        vLauchTask.setVisibility(View.GONE);
        vFinish.setVisibility(View.GONE);
        switch (idx) {
            case 0:
                tAll.setTextColor(getResources().getColor(R.color.red));
                vAll.setVisibility(View.VISIBLE);
                break;
            case 1:
                tMyTask.setTextColor(getResources().getColor(R.color.red));
                vMyTask.setVisibility(View.VISIBLE);
                break;
            case 2:
                tLauchTask.setTextColor(getResources().getColor(R.color.red));
                vLauchTask.setVisibility(View.VISIBLE);
                break;
            case 3:
                tFinish.setTextColor(getResources().getColor(R.color.red));
                vFinish.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all://所有
                updateView(0);
                changeTab(0);
                break;
            case R.id.tv_my_task://我的任务
                updateView(1);
                changeTab(1);
                break;
            case R.id.tv_launched://我发布的
                updateView(2);
                changeTab(2);
                break;
            case R.id.tv_finish://已完成
                updateView(3);
                changeTab(3);
                break;
            case R.id.add_task:
                // A stored status of "2" blocks releasing a task; any other value, including none,
                // opens the release screen.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法发布任务");
                } else {
                    gotoReleaseActivity(ReleaseTaskActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void gotoReleaseActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Lets the workbench refresh its counts before this screen closes.
        sendBroadcast(new Intent("work_num_update"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful release, the visible tab is told to reload its list.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent intent = new Intent();
            // Each tab index maps to one action; for example, a release made while tab 2 is shown
            // sends "lauch_update".
            if (currentTab == 0) {
                intent.setAction("release");
            } else if (1 == currentTab) {
                intent.setAction("my_update");
            } else if (2 == currentTab) {
                intent.setAction("lauch_update");
            } else if (3 == currentTab) {
                intent.setAction("finish_update");
            }
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics mark when this screen comes to the
        // front and when it leaves, keyed by the class's canonical name.
        JAnalyticsInterface.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, getClass().getCanonicalName());
    }
}
