/*
 * Hosts the three bottom tabs of the home screen in one container and switches between them by
 * hiding and showing fragments inside a single transaction. The fragments are created lazily the
 * first time their tab is picked, and their fields are refilled by tag after the activity is
 * rebuilt. A receiver registered in onCreate and unregistered in onDestroy routes both broadcasts
 * through the same tab switch, so taps and broadcasts share the currentIndex guard.
 */
package com.ralmetro.atg.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.DiscoverFragment;
import com.ralmetro.atg.fragments.MineFragment;
import com.ralmetro.atg.fragments.PlatFormFragment;

/**
 * 首页: holds the workbench, discover and mine screens as three bottom tabs. The workbench is
 * shown first; the "work_cycle" (signed in) and "go_to_platform" broadcasts bring it back.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels; their text colour is the only mark of which tab is selected.
     */
    private TextView tabPlatform, tabDiscover, tabMine;
    private PlatFormFragment platFormFragment;
    private DiscoverFragment discoverFragment;
    private MineFragment mineFragment;
    /**
     * Starts at -1 so the first setTabSelection(0) is not skipped by the same-index check; after a
     * rebuild it is -1 again, so tab 0 is shown afresh.
     */
    private int currentIndex = -1;

    /**
     * The same tags are used when adding the fragments and when looking them up after a rebuild,
     * so changing one side alone would add duplicate fragments.
     */
    private static final String TAG_PLATFORM = "platform";
    private static final String TAG_DISCOVER = "discover";
    private static final String TAG_MINE = "mine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        if (savedInstanceState != null) {
            // The fragment manager brings the tabs back by itself after the activity is rebuilt;
            // they are found again by tag so that none is added twice.
            platFormFragment = (PlatFormFragment) getSupportFragmentManager().findFragmentByTag(TAG_PLATFORM);
            discoverFragment = (DiscoverFragment) getSupportFragmentManager().findFragmentByTag(TAG_DISCOVER);
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(TAG_MINE);
        }
        // Registered on every create and paired with the unregister in onDestroy.
        registerBoradcastReceiver();
        // After a restore this hides every fragment found by tag and shows the workbench, or adds
        // it when it was not restored.
        setTabSelection(0);
    }

    private void initView() {
        tabPlatform = (TextView) findViewById(R.id.tab_platform);
        tabDiscover = (TextView) findViewById(R.id.tab_discover);
        tabMine = (TextView) findViewById(R.id.tab_mine);
        tabPlatform.setOnClickListener(this);
        tabDiscover.setOnClickListener(this);
        tabMine.setOnClickListener(this);
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("work_cycle");
        myIntentFilter.addAction("go_to_platform");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view to index 0, 1 or 2, the same numbering setTabSelection switches on.
        switch (v.getId()) {
            case R.id.tab_platform:
                setTabSelection(0);
                break;
            case R.id.tab_discover:
                setTabSelection(1);
                break;
            case R.id.tab_mine:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * 切换Fragment. Each tab's fragment is made once and then only shown or hidden, so the
     * fragments get onHiddenChanged when their tab is left or picked again.
     */
    private void setTabSelection(int index) {
        // A tap on the current tab, or a broadcast while the workbench is already shown, does
        // nothing.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every existing fragment and then adding or showing one in the same transaction
        // leaves exactly one visible. For example, going from tab 1 to tab 2 for the first time
        // hides the workbench and discover fragments, then adds the mine fragment.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (platFormFragment == null) {
                    platFormFragment = new PlatFormFragment();
                    transaction.add(R.id.home_container, platFormFragment, TAG_PLATFORM);
                } else {
                    transaction.show(platFormFragment);
                }
                break;
            case 1:
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                    transaction.add(R.id.home_container, discoverFragment, TAG_DISCOVER);
                } else {
                    transaction.show(discoverFragment);
                }
                break;
            case 2:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.home_container, mineFragment, TAG_MINE);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        // Allows the commit even after the state was saved, for example when a broadcast arrives
        // while the screen is in the background.
        transaction.commitAllowingStateLoss();
        // The selected tab is red and the others use color_8; each index must match the switch
        // above.
        tabPlatform.setTextColor(getResources().getColor(index == 0 ? R.color.red : R.color.color_8));
        tabDiscover.setTextColor(getResources().getColor(index == 1 ? R.color.red : R.color.color_8));
        tabMine.setTextColor(getResources().getColor(index == 2 ? R.color.red : R.color.color_8));
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null checks are needed because a fragment exists only after its tab has been picked
        // once.
        if (platFormFragment != null) {
            transaction.hide(platFormFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * 广播接收器: after signing in ("work_cycle") or entering a project ("go_to_platform") the
     * workbench tab is shown; the workbench reloads its own data on "work_cycle".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("work_cycle".equals(action) || "go_to_platform".equals(action)) {
                setTabSelection(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
