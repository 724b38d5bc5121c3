/*
 * Shows four quality-task lists as fragments that share one container, with a row of tab labels to
 * switch between them; each label has its own underline view. onCreate takes a manager id from the
 * launching intent, or from stored preferences if the extra is empty, and passes it to every
 * fragment before any of them is shown. A tab click restyles the labels with updateView, then
 * changeTab adds the chosen fragment if it is not yet attached, and showTab shows it and hides the
 * rest. The add button opens a release screen for a result, and on success a broadcast is sent
 * whose action depends on the current tab.
 */
package com.ralmetro.atg.activities.workplatform.quality;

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
import com.ralmetro.atg.fragments.quality.AllQualityFragment;
import com.ralmetro.atg.fragments.quality.FinishQualityFragment;
import com.ralmetro.atg.fragments.quality.MyLaunchQualityFragment;
import com.ralmetro.atg.fragments.quality.MyQualityFragment;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QualityActivity extends BaseActivity implements View.OnClickListener {
    Gson gson = new Gson();
    private TitleBarUtils titleBarUtils;
    private FragmentManager fragmentManager;
    /**
     * List order fixes the tab indices used everywhere else: 0 all, 1 my tasks, 2 launched, 3
     * finished, matching the cases in updateView, onClick and onActivityResult.
     */
    public List<Fragment> fragments = new ArrayList();
    private AllQualityFragment allQualityFragment;
    private MyQualityFragment myQualityFragment;
    private MyLaunchQualityFragment myLaunchQualityFragment;
    private FinishQualityFragment finishQualityFragment;
    /**
     * Index into fragments; it starts at 0, which matches the only fragment that initFragment
     * attaches.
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
    private String manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality);
        // Must run before initFragment, which reads manager to configure the fragments.
        getPreData();
        init();
        initTitle();
        initFragment();
        initView();
    }

    private void getPreData() {

        manager = getIntent().getStringExtra("manager");
        // isEmpty covers both a missing extra (null) and an empty string, so either case falls
        // back to the stored manager id.
        if (TextUtils.isEmpty(manager)) {
            manager = SesSharedReferences.getManagerId(this);
        }
    }

    private void init() {

        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {

        titleBarUtils.setMiddleTitleText("质量");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                back();
            }
        });
    }

    private void initView() {

        addTask = (TextView) findViewById(R.id.add_safe);
        addTask.setOnClickListener(this);
        tAll = (TextView) findViewById(R.id.tv_all);
        tMyTask = (TextView) findViewById(R.id.tv_my_safe);
        tLauchTask = (TextView) findViewById(R.id.tv_launched);
        tFinish = (TextView) findViewById(R.id.tv_finish);

        tAll.setOnClickListener(this);
        tMyTask.setOnClickListener(this);
        tLauchTask.setOnClickListener(this);
        tFinish.setOnClickListener(this);

        vAll = findViewById(R.id.view_all);
        vMyTask = findViewById(R.id.view_my_safe);
        vLauchTask = findViewById(R.id.view_launched);
        vFinish = findViewById(R.id.view_finish);
    }

    private void initFragment() {

        fragmentManager = getSupportFragmentManager();

        allQualityFragment = new AllQualityFragment();
        myQualityFragment = new MyQualityFragment();
        myLaunchQualityFragment = new MyLaunchQualityFragment();
        finishQualityFragment = new FinishQualityFragment();


        // If the stored value is also null, setManagerId is skipped and the fragments keep
        // whatever default they have.
        if (manager != null) {
            allQualityFragment.setManagerId(manager);
            myQualityFragment.setManagerId(manager);
            myLaunchQualityFragment.setManagerId(manager);
            finishQualityFragment.setManagerId(manager);
        }

        fragments.add(allQualityFragment);
        fragments.add(myQualityFragment);
        fragments.add(myLaunchQualityFragment);
        fragments.add(finishQualityFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager can still hold fragments from the
        // earlier instance in this container; removing them in the same transaction that adds the
        // new first tab leaves only the fresh instances on screen.
        List<Fragment> restoredFragments = fragmentManager.getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null && restored.getId() == R.id.main_container_fl) {
                    transaction.remove(restored);
                }
            }
        }
        // Only tab 0 is attached here; the other three are added lazily the first time their tab
        // is clicked.
        transaction.add(R.id.main_container_fl, fragments.get(0)).commit();
    }

    private void changeTab(int tabIndex) {

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        getCurrentFragment().onPause(); // 暂停当前tab
        Fragment fragment = fragments.get(tabIndex);
        // The isAdded check matters because adding a fragment that is already attached throws
        // IllegalStateException; commitAllowingStateLoss lets the add go through even after state
        // has been saved.
        if (!fragment.isAdded())
            fragmentManager.beginTransaction().add(R.id.main_container_fl, fragment).commitAllowingStateLoss();
        showTab(tabIndex);
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    private void showTab(int idx) {
        // Each fragment gets its own committed transaction; for example idx 2 hides fragments 0, 1
        // and 3 and shows fragment 2.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    private void updateView(int idx) {

        // Every label is first reset to the normal color and every underline hidden, so only the
        // selected tab ends up red and underlined; an idx outside 0 to 3 leaves all tabs
        // unselected.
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
                // Each tab case records the index, restyles the labels, then swaps the visible
                // fragment, always in that order.
                currentTab = 0;
                updateView(0);
                changeTab(0);
                break;
            case R.id.tv_my_safe://我的任务
                currentTab = 1;
                updateView(1);
                changeTab(1);
                break;
            case R.id.tv_launched://我发布的
                currentTab = 2;
                updateView(2);
                changeTab(2);
                break;
            case R.id.tv_finish://已完成
                currentTab = 3;
                updateView(3);
                changeTab(3);
                break;


            case R.id.add_safe:
                // A stored status of "2" means the project group is closed, so a toast is shown
                // instead of opening the release screen.
                if ("2".equals(SesSharedReferences.getStatus(QualityActivity.this))) {
                    ToastUtils.shortShowStr(QualityActivity.this, "项目组已经关闭，无法发布质量进度");
                } else {
                    gotoReleaseActivity(ReleaseQualityActivity.class);
                }
                break;


            default:
                break;


        }
    }

    private void gotoActivity(Class<?> activity) {

        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    private void gotoReleaseActivity(Class<?> activity) {

        Intent intent = new Intent(this, activity);
        // Request code 1 is the only one onActivityResult reacts to.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        // Routes through back() instead of super, so the system back key and the title bar arrow
        // both send the same broadcast before finishing.
        back();
    }

    private void back() {
        // The broadcast goes out before finish(), so any receiver for "work_num_update" hears
        // about it whichever way the screen is closed.
        Intent mIntent = new Intent("work_num_update");
        sendBroadcast(mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from request 1 triggers a refresh broadcast; its action follows
        // the open tab, for example currentTab 2 sends "lauch_update" and 0 sends "release".
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent intent = new Intent();
            if (currentTab == 0) {
                //发布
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
        // Page timing is started here and ended in onPause, with both calls keyed by the same
        // canonical class name so the analytics SDK can pair them.
        JAnalyticsInterface.onPageStart(this, getClass().getCanonicalName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, getClass().getCanonicalName());
    }
}
