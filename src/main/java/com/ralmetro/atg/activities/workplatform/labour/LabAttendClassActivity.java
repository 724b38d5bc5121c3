/*
 * Switches between a day view and a month view by hosting a GroupDayFragment or a
 * GroupMonthFragment in the accountContainer view. onCreate reads the launching intent's extras,
 * takes back any fragments the system restored under their tags, and then opens the day tab. Taps
 * on the two labels restyle the labels and switch tabs. Each fragment is created once, on its
 * first selection, with arguments built from the intent; after that it is only hidden and shown,
 * so both keep their state while the activity lives.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.labour.GroupDayFragment;
import com.ralmetro.atg.fragments.labour.GroupMonthFragment;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;

public class LabAttendClassActivity extends BaseActivity {

    /**
     * The two tab labels: the selected one is red and the other white.
     */
    private TextView date_account,month_account;
    private ImageButton search_botton;
    /**
     * Null until its tab is first chosen or until it is found again after recreation; a non-null
     * value means the fragment is already in the container and only needs show and hide.
     */
    private GroupDayFragment dateFragment;
    private GroupMonthFragment monthFragment;
    private LinearLayout back;
    private View topView;
    private int status;
    /**
     * Read from the intent in initView and handed only to the month fragment. workerId is the int
     * extra id as text, so 42 becomes "42" and a missing extra gives "0".
     */
    private String workGroupId,workerId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_attend_class);
        initView();
        // When the activity is recreated, the fragment manager restores the added fragments
        // itself. Looking them up by the tags used in setTabSelection keeps that method from
        // adding a second copy on top of each one.
        if (savedInstanceState != null) {
            dateFragment = (GroupDayFragment) getSupportFragmentManager().findFragmentByTag("dateFragment");
            monthFragment = (GroupMonthFragment) getSupportFragmentManager().findFragmentByTag("monthFragment");
        }
        // Always opens on the day tab, even after recreation; no label colors are set here, so the
        // labels start as the layout defines them.
        setTabSelection(0);
        setEventClick();
    }

    private void initView() {
        workGroupId = getIntent().getStringExtra("workGroupId");
        workerId=getIntent().getIntExtra("id",0)+"";
        // A missing status extra gives 0; the value is passed to both fragments.
        status=getIntent().getIntExtra("status",0);
        topView=findViewById(R.id.top);
        date_account=(TextView)findViewById(R.id.labour_date);
        month_account=(TextView)findViewById(R.id.labour_month);
        RelativeLayout title_bar=(RelativeLayout) findViewById(R.id.title_bar);
        back=(LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_botton=(ImageButton) findViewById(R.id.account_search);
        search_botton.setVisibility(View.GONE);
        LiuHaiScreenUtils.modifyTheHeight(this,this,title_bar);
    }




    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。0表示按日，1表示按月。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Arguments are attached only when a fragment is created. A fragment that already exists
        // keeps the arguments it was first given, so later changes to these fields do not reach
        // it.
        switch (index) {
            case 0:
                Bundle bundle1= new Bundle();
                bundle1.putInt("status",status);
                if (dateFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    dateFragment = new GroupDayFragment();
                    dateFragment.setArguments(bundle1);
                    transaction.add(R.id.accountContainer, dateFragment, "dateFragment");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(dateFragment);
                }
                break;
            case 1:
                Bundle bundle= new Bundle();

                bundle.putString("workGroupId",workGroupId);
                bundle.putString("workerId",workerId);
                bundle.putInt("status",status);
                if (monthFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    monthFragment = new GroupMonthFragment();
                    monthFragment.setArguments(bundle);
                    transaction.add(R.id.accountContainer, monthFragment, "monthFragment");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(monthFragment);
                }
                break;

            default:
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // where commit would throw; a change made that late can be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Public entry that opens the given tab but always applies the month styling to the labels and
     * the background, the same styling a tap on the month label applies.
     */
    public void change(int index){

        setTabSelection(index);

        date_account.setTextColor(getResources().getColor(R.color.white));
        month_account.setTextColor(getResources().getColor(R.color.red));
        topView.setBackgroundResource(R.mipmap.plan_check);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each check skips a fragment that has not been created yet; hide keeps a fragment added
        // to the container, so its views and state survive a later show.
        if (dateFragment != null) {
            transaction.hide(dateFragment);
        }
        if (monthFragment != null) {
            transaction.hide(monthFragment);
        }
    }

    /**
     * Each label tap sets the colors and the background first and then switches the fragment;
     * tapping the tab that is already open only shows its fragment again.
     */
    private void setEventClick() {
        date_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                date_account.setTextColor(getResources().getColor(R.color.red));
                month_account.setTextColor(getResources().getColor(R.color.white));
                topView.setBackgroundResource(R.mipmap.plan_finish_check);
                setTabSelection(0);

            }
        });
        month_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                date_account.setTextColor(getResources().getColor(R.color.white));
                month_account.setTextColor(getResources().getColor(R.color.red));
                topView.setBackgroundResource(R.mipmap.plan_check);
                setTabSelection(1);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
