/*
 * Shows safety-hazard items in four fragment tabs: all, mine, launched and finished. The manager
 * id comes from the launching intent, or from shared preferences when that extra is empty. It is
 * handed to every fragment before any of them is attached. Tab clicks update the label styling and
 * then show one fragment while hiding the rest. currentTab is set by clicks and read when a
 * release screen returns, to choose which broadcast action tells the visible list to refresh.
 */
package com.ralmetro.atg.activities.workplatform.safe;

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
import com.ralmetro.atg.fragments.safe.AllSafeFragment;
import com.ralmetro.atg.fragments.safe.FinishSafeFragment;
import com.ralmetro.atg.fragments.safe.MyLaunchSafeFragment;
import com.ralmetro.atg.fragments.safe.MySafeFragment;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @PACKAGE_NAME: com.ralmetro.atg.activities.workplatform.safe
 * @DESCRIBE:安全隐患
 */

public class SafeActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private TextView tAll;
    private TextView tMyTask;
    private TextView tLauchTask;
    private TextView tFinish;
    private TextView addTask;
    /**
     * Index into fragments of the tab last selected, 0 to 3; it starts at 0, matching the fragment
     * attached in initFragment.
     */
    private int currentTab;
    private View vAll;
    private View vMyTask;
    private View vLauchTask;
    private View vFinish;

    private AllSafeFragment allSafeFragment;
    private MySafeFragment mySafeFragment;
    private MyLaunchSafeFragment myLaunchSafeFragment;
    private FinishSafeFragment finishSafeFragment;
    private FragmentManager fragmentManager;
    /**
     * Order matters: position 0 is all, 1 mine, 2 launched and 3 finished, the same indices used
     * by onClick, updateView and onActivityResult.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private String manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        // getPreData must run before initFragment, which reads manager, and initView must follow
        // setContentView so findViewById can resolve the views.
        getPreData();
        init();
        initTitle();
        initFragment();
        initView();
    }

    private void getPreData() {
      manager = getIntent().getStringExtra("manager");
        // An empty extra counts the same as a missing one, so both fall back to the stored manager
        // id.
        if(TextUtils.isEmpty(manager)){
           manager = SesSharedReferences.getManagerId(this);
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }


    private void initTitle() {
        titleBarUtils.setMiddleTitleText("安全");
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
        allSafeFragment = new AllSafeFragment();
        mySafeFragment = new MySafeFragment();
        myLaunchSafeFragment = new MyLaunchSafeFragment();
        finishSafeFragment = new FinishSafeFragment();

        // Only a non-null id is passed on; if both sources yield null, the fragments are left with
        // whatever they hold by default.
        if(manager!=null){
            allSafeFragment.setManagerId(manager);
            mySafeFragment.setManagerId(manager);
            myLaunchSafeFragment.setManagerId(manager);
            finishSafeFragment.setManagerId(manager);
        }

        fragments.add(allSafeFragment);
        fragments.add(mySafeFragment);
        fragments.add(myLaunchSafeFragment);
        fragments.add(finishSafeFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager may still hold the old fragments
        // in the container; they are removed so they do not sit under the fresh instances.
        List<Fragment> restoredFragments = fragmentManager.getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null && restored.getId() == R.id.main_container_fl) {
                    transaction.remove(restored);
                }
            }
        }
        // Only the first tab is attached now; the other fragments are added lazily by changeTab
        // the first time their tab is chosen.
        transaction.add(R.id.main_container_fl, fragments.get(0))
                .commit();
    }

    private void changeTab(final int tabIndex) {
        try {
            // Blocks the calling thread for 100 ms before switching; an interruption is swallowed
            // and the switch goes ahead.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // getCurrentFragment reads currentTab, which onClick has already set to tabIndex before
        // this call.
        getCurrentFragment().onPause();
        Fragment fragment = fragments.get(tabIndex);

        if (!fragment.isAdded()) {
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of that change being dropped on restore.
            fragmentManager.beginTransaction().add(R.id.main_container_fl, fragment)
                    .commitAllowingStateLoss();
        }
        showTab(tabIndex);


    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    private void showTab(int idx) {

        // Each fragment gets its own transaction; for idx 2, fragments 0, 1 and 3 are hidden,
        // fragment 2 is shown, and currentTab becomes 2.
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

    /**
     * Resets all four labels to color_8 and hides all four indicator views, then highlights only
     * the chosen one; an idx outside 0 to 3 leaves every tab unhighlighted.
     */
    private void updateView(int idx) {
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
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                currentTab = 0;
                updateView(0);
                changeTab(0);
                break;
            case R.id.tv_my_safe:
                currentTab = 1;

                updateView(1);
                changeTab(1);
                break;
            case R.id.tv_launched:
                currentTab = 2;
                updateView(2);
                changeTab(2);
                break;
            case R.id.tv_finish:
                currentTab = 3;
                updateView(3);
                changeTab(3);
                break;
            case R.id.add_safe:
                // A stored status of "2" blocks creating a new hazard and only shows a toast; any
                // other status, including null, opens the release screen.
                if("2".equals(SesSharedReferences.getStatus(this))){
                    ToastUtils.shortShowStr(this,"项目组已经关闭，无法发布安全隐患");
                }else{
                    gotoReleaseActivity(ReleaseSafeActivity.class);
                }

                break;

            default:
                break;
        }
    }
    private void gotoActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }
    /**
     * 跳转页面
     *
     * @param cls
     */
    private void gotoReleaseActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shared by the title-bar back arrow and the system back key, so both send the work_num_update
     * broadcast before the activity closes.
     */
    private void back() {

        sendBroadcast(new Intent("work_num_update"));
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {   ///OK -1
            if (requestCode == 1) {  ///发布安全隐患返回来的
                Intent intent=new Intent();
                // The action follows the tab open when the result arrives; for example, currentTab
                // 1 sends "my_update". A tab outside 0 to 3 would send an intent with no action.
                if(currentTab==0){
                    intent.setAction("release");
                }else if(1==currentTab){
                    intent.setAction("my_update");
                }else if(2==currentTab){
                    intent.setAction("lauch_update");
                }else if(3==currentTab){
                    intent.setAction("finish_update");
                }
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts analytics page timing under the class's canonical name; onPause ends it with the
        // same name so each visit is paired.
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();

        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());

    }
}
