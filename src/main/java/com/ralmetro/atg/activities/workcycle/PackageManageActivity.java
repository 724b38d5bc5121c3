/*
 * Shows the subcontract projects in three tabs, each backed by its own fragment, and switches
 * between them in a single host container. The click handler and onCreate both go through
 * setTabSelection. It marks one label as checked, hides every fragment created so far, then either
 * adds the chosen fragment or shows it again, and commits. The three fragment fields are the
 * shared state. They stay null until a tab is first opened, or until they are found again by tag
 * after the activity is recreated.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckedTextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.change.DoingFragment;
import com.ralmetro.atg.fragments.change.FbConfirmFragment;
import com.ralmetro.atg.fragments.change.FbFinishedFragment;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 分包管理: the subcontract projects in three tabs, in progress, waiting for confirmation and
 * finished. DoingFragment writes the counts into the tab labels, so the labels doing, confirm
 * and finish must stay in this screen's layout.
 */
public class PackageManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels; checkTab leaves exactly one of them checked and red.
     */
    private CheckedTextView doing, confirm, finish;
    /**
     * Each fragment is null until its tab is first selected. Once set, the same instance is only
     * hidden and shown again.
     */
    private DoingFragment doingFragment;
    private FbConfirmFragment confirmFragment;
    private FbFinishedFragment finishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_manage);
        initTitle();
        initView();
        // After recreation the fragment manager has already restored the fragments it held.
        // Looking them up by tag lets setTabSelection show those fragments instead of adding a
        // second copy under the same tag on top of them.
        if (savedInstanceState != null) {
            doingFragment = (DoingFragment) getSupportFragmentManager().findFragmentByTag("doing");
            confirmFragment = (FbConfirmFragment) getSupportFragmentManager().findFragmentByTag("confirm");
            finishFragment = (FbFinishedFragment) getSupportFragmentManager().findFragmentByTag("finish");
        }
        // Always opens on the in-progress tab, also after recreation. It passes false so this
        // first showing is not flagged as a refresh; only taps pass true.
        setTabSelection(0, false);
    }

    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("分包管理");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        doing = (CheckedTextView) findViewById(R.id.doing);
        confirm = (CheckedTextView) findViewById(R.id.confirm);
        finish = (CheckedTextView) findViewById(R.id.finish);
        doing.setOnClickListener(this);
        confirm.setOnClickListener(this);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected still runs setTabSelection, so that fragment is
        // hidden and shown again with refresh true.
        switch (v.getId()) {
            case R.id.doing:
                setTabSelection(0, true);
                break;
            case R.id.confirm:
                setTabSelection(1, true);
                break;
            case R.id.finish:
                setTabSelection(2, true);
                break;
        }
    }

    /**
     * Shows the tab at index (0 in progress, 1 to confirm, 2 finished), creating its fragment the
     * first time; refresh tells an existing fragment whether to reload when shown again.
     */
    private void setTabSelection(int index, boolean refresh) {
        checkTab(doing, index == 0);
        checkTab(confirm, index == 1);
        checkTab(finish, index == 2);
        // All hides plus the one add or show go into a single transaction, so the user never sees
        // two tab fragments at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (doingFragment == null) {
                    doingFragment = new DoingFragment();
                    transaction.add(R.id.iMainContainer, doingFragment, "doing");
                } else {
                    transaction.show(doingFragment);
                }
                // Called on both branches, so the flag is set on every selection, whether the
                // fragment was just created or reused.
                doingFragment.setRefresh(refresh);
                break;
            case 1:
                if (confirmFragment == null) {
                    confirmFragment = new FbConfirmFragment();
                    transaction.add(R.id.iMainContainer, confirmFragment, "confirm");
                } else {
                    transaction.show(confirmFragment);
                }
                confirmFragment.setRefresh(refresh);
                break;
            case 2:
                if (finishFragment == null) {
                    finishFragment = new FbFinishedFragment();
                    transaction.add(R.id.iMainContainer, finishFragment, "finish");
                } else {
                    transaction.show(finishFragment);
                }
                finishFragment.setRefresh(refresh);
                break;
        }
        // commitAllowingStateLoss does not throw if the state has already been saved. In that case
        // this tab change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void checkTab(CheckedTextView tab, boolean checked) {
        tab.setChecked(checked);
        // Checked tabs are red and the others color_3.
        tab.setTextColor(getResources().getColor(checked ? R.color.red : R.color.color_3));
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments that have never been created are still null and are skipped.
        if (doingFragment != null) {
            transaction.hide(doingFragment);
        }
        if (confirmFragment != null) {
            transaction.hide(confirmFragment);
        }
        if (finishFragment != null) {
            transaction.hide(finishFragment);
        }
    }
}
