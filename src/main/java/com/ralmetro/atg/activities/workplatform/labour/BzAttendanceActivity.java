/*
 * Shows a worker attendance screen with two tabs, a date view and a month view, each backed by a
 * fragment placed in the same container. onCreate reads the intent extras, wires the header views,
 * recovers any fragments the system restored, opens the date tab and then attaches the tab click
 * listeners. Every tab switch runs through setTabSelection, which hides each existing fragment and
 * then shows the chosen one, or adds it on first use. The two fragment fields therefore act as a
 * cache that lasts as long as the activity.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.labour.BzDateAccountFragment;
import com.ralmetro.atg.fragments.labour.BzMonthAccountFragment;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;

public class BzAttendanceActivity extends BaseActivity{

    /**
     * Null until its tab is first opened or until it is found by tag after recreation; a non-null
     * value means the fragment is already in the container and only needs showing.
     */
    private BzDateAccountFragment dateFragment;
    private BzMonthAccountFragment monthFragment;
    private TextView date_account;
    private TextView month_account;
    private View topView;
    private String workGroupId;
    private String workerId;
    /**
     * Passed unchanged to both fragments; 0 when the launching intent has no "status" extra.
     */
    private int status;
    private ImageButton search_botton;
    private LinearLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_attendance);
        initView();
        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up by the same tags setTabSelection uses; leaving the fields null would make
        // setTabSelection add a second copy on top of the restored one.
        if (savedInstanceState != null) {
            dateFragment = (BzDateAccountFragment) getSupportFragmentManager().findFragmentByTag("dateFragment");
            monthFragment = (BzMonthAccountFragment) getSupportFragmentManager().findFragmentByTag("monthFragment");
        }
        // The date tab opens first; the tab colours and header background come from the layout
        // until a tab is tapped or change is called.
        setTabSelection(0);
        setEventClick();
    }

    private void initView() {
        workGroupId =getIntent().getStringExtra("workGroupId");
        // The "id" extra is read as an int and kept as text because the month fragment receives it
        // through putString; a missing extra gives "0".
        workerId = String.valueOf(getIntent().getIntExtra("id",0));
        status =getIntent().getIntExtra("status",0);
        topView = findViewById(R.id.top);
        date_account = (TextView) findViewById(R.id.labour_date);
        month_account = (TextView) findViewById(R.id.labour_month);

        RelativeLayout title_bg= (RelativeLayout) findViewById(R.id.title_bg);
        back= (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(//返回
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        search_botton= (ImageButton) findViewById(R.id.account_search);
        search_botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(BzAttendanceActivity.this,AccountSearchActivity.class);
                startActivity(in);

            }
        });
        LiuHaiScreenUtils.modifyTheHeight(BzAttendanceActivity.this,BzAttendanceActivity.this,title_bg);
    }

    /**
     * Only indexes 0 and 1 pick a fragment; any other index still commits a transaction in which
     * both fragments end up hidden.
     */
    private void setTabSelection(int index) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        Bundle bundle;
        switch (index) {
            case 0:
                // Arguments are attached only when the fragment is created, so later calls do not
                // pass changed values; the date fragment receives status alone.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("status", status);
                if (dateFragment == null){
                    dateFragment = new BzDateAccountFragment();
                    dateFragment.setArguments(bundle1);
                    transaction.add(R.id.accountContainer, dateFragment, "dateFragment");
                } else {
                    transaction.show(dateFragment);
                }
                break;
            case 1:
                // The month fragment needs the group and worker ids as well as status, all taken
                // from the launching intent.
                bundle = new Bundle();
                bundle.putString("workGroupId",workGroupId);
                bundle.putString("workerId",workerId);
                bundle.putInt("status", status);
                if (monthFragment == null){
                    monthFragment = new BzMonthAccountFragment();
                    monthFragment.setArguments(bundle);
                    transaction.add(R.id.accountContainer, monthFragment, "monthFragment");
                } else {
                    transaction.show(monthFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a switch run after the activity state has been saved
        // without throwing, at the cost that this change may not survive if the activity is then
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Public way to switch tabs from outside the click handlers; it applies the month tab's
     * colours and header background whatever index is passed.
     */
    public  void change(int index) {
        setTabSelection(index);
        date_account.setTextColor(getResources().getColor(R.color.white));
        month_account.setTextColor(getResources().getColor(R.color.red));
        topView.setBackgroundResource(R.mipmap.plan_check);
    }

    /**
     * Both fragments are hidden before one is shown, which keeps a single fragment visible in the
     * shared container.
     */
    private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
        if (dateFragment != null) {
            transaction.hide(dateFragment);
        }
        if (monthFragment != null) {
            transaction.hide(monthFragment);
        }
    }

    private void setEventClick() {
        // Each tab listener swaps the red and white text colours and the header background before
        // switching, so the highlight follows the tab that was tapped.
        date_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_account.setTextColor(getResources().getColor(R.color.red));
                month_account.setTextColor(getResources().getColor(R.color.white));
                topView.setBackgroundResource(R.mipmap.plan_finish_check);
                setTabSelection(0);
            }
        });

        month_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_account.setTextColor(getResources().getColor(R.color.white));
                month_account.setTextColor(getResources().getColor(R.color.red));
                topView.setBackgroundResource(R.mipmap.plan_check);
                setTabSelection(1);
            }
        });

        back.setOnClickListener(//返回
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );


    }


}
