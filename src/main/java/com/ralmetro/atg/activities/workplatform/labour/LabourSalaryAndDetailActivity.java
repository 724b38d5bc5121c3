/*
 * Hosts a three-tab screen for one labour worker: details, salary and monthly attendance, each a
 * fragment placed in the same container and switched by hiding all and showing one. Intent extras
 * are read once in initView and handed to each fragment as arguments when that fragment is first
 * created. onCreate first looks up any fragments the fragment manager kept under the tags
 * "detail", "salary" and "month", so they are reused rather than added twice. The three header
 * labels act as tabs, the selected one drawn red on white and the others white on red, and a "tag"
 * extra of "lc" or "month" opens the salary or attendance tab at start.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.labour.LabourDetailFragment;
import com.ralmetro.atg.fragments.labour.LabourSalaryFragment;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;

/**
 * Description：劳务人员管理-劳务人员列表-详情 包含三个模块（职位信息、工资界面、月考勤情况）
 **/
public class LabourSalaryAndDetailActivity extends BaseActivity {
    private View topView;
    /**
     * Tab headers; their click listeners and change() recolour all three together so the chosen
     * one is red text on white and the others white text on red.
     */
    private TextView detail, salary, monthlab;
    private LinearLayout back;
    /**
     * Each fragment reference stays null until its tab is first shown or onCreate finds it already
     * in the fragment manager; setTabSelection and hideFragments treat null as not yet added.
     */
    private LabourDetailFragment detailFragment;
    private LabourSalaryFragment salaryFragment;
    private LaberPersionMonthFragment monthFragment;
    //从上个页面传过来的id和 status
    private String worknum, workGroupId,progItem,fbjr,xzSalary;
    private int leaderflag;
    private String workerId;
    private int status;
    /**
     * The default "1" is overwritten in initView by the "tag" extra, which is null when the caller
     * sends none, hence the null checks in onCreate.
     */
    private String tag = "1";
    private String time = null; // 默认为null 从list传一个时间过去，用于初始化月考勤页面时间

    public String getWorknum() {
        return worknum;
    }

    public void setWorknum(String worknum) {
        this.worknum = worknum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_confirm_detail);
        initView();
        // After a configuration change the fragment manager restores fragments by tag; looking
        // them up before setTabSelection stops a second copy being added to the container.
        detailFragment = (LabourDetailFragment) getSupportFragmentManager().findFragmentByTag("detail");
        salaryFragment = (LabourSalaryFragment) getSupportFragmentManager().findFragmentByTag("salary");
        monthFragment = (LaberPersionMonthFragment) getSupportFragmentManager().findFragmentByTag("month");
        // The details tab is always selected first; with tag "lc" or "month" it is hidden again by
        // the next selection, so the details fragment is created even when another tab opens.
        setTabSelection(0);
        setEventClick();
        // For "lc" the header colours come from change(), while the "month" branch sets them
        // inline with the attendance label highlighted.
        if (tag != null && tag.equals("lc")) {
            change(1);
        } else if (tag != null && tag.equals("month")) {
            setTabSelection(2);
            detail.setTextColor(getResources().getColor(R.color.white));
            detail.setBackgroundColor(getResources().getColor(R.color.red));
            salary.setTextColor(getResources().getColor(R.color.white));
            salary.setBackgroundColor(getResources().getColor(R.color.red));
            monthlab.setTextColor(getResources().getColor(R.color.red));
            monthlab.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void initView() {
        workGroupId = getIntent().getStringExtra("workGroupId");
        // The worker id arrives as an int and is passed on as text; a missing extra gives "0".
        workerId = getIntent().getIntExtra("id", 0) + "";
        status = getIntent().getIntExtra("status", 0);
        tag = getIntent().getStringExtra("tag");
        time = getIntent().getStringExtra("time");
        progItem=getIntent().getStringExtra("progItem");
        fbjr=getIntent().getStringExtra("fbjr");
        xzSalary=getIntent().getStringExtra("salary");
        // The "leader" extra defaults to 0 and is forwarded only to the details fragment.
        leaderflag=getIntent().getIntExtra("leader",0);
        topView = findViewById(R.id.top);
        detail = (TextView) findViewById(R.id.labour_detail);
        salary = (TextView) findViewById(R.id.labour_saraly);
        monthlab = (TextView) findViewById(R.id.month_kaoqin);
        back = (LinearLayout) findViewById(R.id.back);
        RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        LiuHaiScreenUtils.modifyTheHeight(this, this, title_bar);
    }

    /**
     * 根据传入的index设置选中的tab页
     *
     * @param index 每个tab页对应的下标
     *              0为详情，1为发薪，2为月考勤
     */
    private void setTabSelection(int index) {
        // One transaction first hides every added fragment and then adds or shows only the chosen
        // one, so at most one stays visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // A bundle is built on every call but attached only when the fragment is created;
                // a later show keeps the arguments it got the first time.
                Bundle bundle1=new Bundle();
                bundle1.putInt("status",status);
                bundle1.putInt("leader",leaderflag);
                bundle1.putString("progItem",progItem);
                bundle1.putString("fbjr",fbjr);
                if (detailFragment == null) {
                    detailFragment = new LabourDetailFragment();
                    detailFragment.setArguments(bundle1);
                    transaction.add(R.id.iMainContainer, detailFragment, "detail");
                } else {
                    transaction.show(detailFragment);
                }
                break;
            case 1:
                Bundle bundle=new Bundle();
                bundle.putString("workGroupId", workGroupId);
                bundle.putString("workerId", workerId);
                bundle.putInt("status", status);
                bundle.putString("progItem",progItem);
                bundle.putString("tag",tag);
                // The "salary" extra is forwarded under the key "xzSalary", and tag is passed on
                // unchanged.
                bundle.putString("xzSalary",xzSalary);
                if (salaryFragment == null) {
                    salaryFragment = new LabourSalaryFragment();
                    salaryFragment.setArguments(bundle);
                    transaction.add(R.id.iMainContainer, salaryFragment, "salary");
                } else {
                    transaction.show(salaryFragment);
                }
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("workGroupId", workGroupId);
                bundle2.putString("workerId", workerId);
                bundle2.putString("time",time);
                if (monthFragment == null) {
                    monthFragment = new LaberPersionMonthFragment();
                    monthFragment.setArguments(bundle2);
                    transaction.add(R.id.iMainContainer, monthFragment, "month");
                } else {
                    transaction.show(monthFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost that such a change may be missing when state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 方便子Fragment 调用，设置Tab标题的选择状态
     */
    public void change(int index) {
        setTabSelection(index);
        detail.setTextColor(getResources().getColor(R.color.white));
        detail.setBackgroundColor(getResources().getColor(R.color.red));
        salary.setTextColor(getResources().getColor(R.color.red));
        salary.setBackgroundColor(getResources().getColor(R.color.white));
        monthlab.setTextColor(getResources().getColor(R.color.white));
        monthlab.setBackgroundColor(getResources().getColor(R.color.red));
    }

    /**
     * 隐藏所有的Fragment后需要显示的再show即可
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments still null have not been added and are skipped; hide keeps added fragments and
        // their state alive, so switching back shows them as they were.
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (salaryFragment != null) {
            transaction.hide(salaryFragment);
        }
        if (monthFragment != null) {
            transaction.hide(monthFragment);
        }
    }

    /**
     * 设置页面事件监听
     */
    private void setEventClick() {
        // Each header listener recolours the three labels before switching, so the header and the
        // visible fragment change together.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setTextColor(getResources().getColor(R.color.red));
                detail.setBackgroundColor(getResources().getColor(R.color.white));
                salary.setTextColor(getResources().getColor(R.color.white));
                salary.setBackgroundColor(getResources().getColor(R.color.red));
                monthlab.setTextColor(getResources().getColor(R.color.white));
                monthlab.setBackgroundColor(getResources().getColor(R.color.red));
                setTabSelection(0);
            }
        });

        salary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setTextColor(getResources().getColor(R.color.white));
                detail.setBackgroundColor(getResources().getColor(R.color.red));
                salary.setTextColor(getResources().getColor(R.color.red));
                salary.setBackgroundColor(getResources().getColor(R.color.white));
                monthlab.setTextColor(getResources().getColor(R.color.white));
                monthlab.setBackgroundColor(getResources().getColor(R.color.red));
                setTabSelection(1);
            }
        });

        monthlab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setTextColor(getResources().getColor(R.color.white));
                detail.setBackgroundColor(getResources().getColor(R.color.red));
                salary.setTextColor(getResources().getColor(R.color.white));
                salary.setBackgroundColor(getResources().getColor(R.color.red));
                monthlab.setTextColor(getResources().getColor(R.color.red));
                monthlab.setBackgroundColor(getResources().getColor(R.color.white));
                setTabSelection(2);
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
