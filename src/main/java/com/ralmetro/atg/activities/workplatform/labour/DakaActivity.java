/*
 * Shows the attendance statistics screen with two tabs, one hosting TodayFragment and the other
 * WangriFragment, both placed in R.id.frame_layout. The intent's "tag" picks the starting tab:
 * "today" opens the first, and anything else opens the second, which also reads "type" and passes
 * it with "time" to WangriFragment as arguments. Each fragment is created once and added under a
 * tag, and is afterwards only hidden or shown. After recreation, the existing fragments are found
 * by those tags rather than added again.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

/*
  考勤
 */
public class DakaActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;

    private FrameLayout frameLayout1,frameLayout2;

    private TextView textView1,textView2;
    private TodayFragment todayFragment;
    private WangriFragment wangriFragment;

    private View view1,view2;

    /**
     * Filled from the intent in initTitle, so initTitle must run before onCreate chooses the
     * starting tab.
     */
    private String tag = null;
    private String type = null;
    private String timeString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daka);

        initTitle();
        initView();
        // After recreation the fragment manager already holds the fragments, so they are looked up
        // by the tags used in setTabSelection. Otherwise a second copy would be added on top.
        if (savedInstanceState != null) {
            todayFragment = (TodayFragment) getSupportFragmentManager().findFragmentByTag("todayFragment");
            wangriFragment = (WangriFragment) getSupportFragmentManager().findFragmentByTag("wangriFragment");
        }
        if (tag.equals("today")){
            textView1.setTextColor(getResources().getColor(R.color.red));
            view1.setVisibility(View.VISIBLE);

            textView2.setTextColor(getResources().getColor(R.color.color_3));
            view2.setVisibility(View.GONE);

            setTabSelection(0);
        }else {
            textView2.setTextColor(getResources().getColor(R.color.red));
            view2.setVisibility(View.VISIBLE);

            textView1.setTextColor(getResources().getColor(R.color.color_3));
            view1.setVisibility(View.GONE);

            // Read only when starting on the second tab, and used only if WangriFragment is
            // created now.
            type = getIntent().getStringExtra("type");
            setTabSelection(1);
        }

        setEventClick();
    }

    private void initTitle() {
        timeString = getIntent().getStringExtra("time");
        tag = getIntent().getStringExtra("tag");
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("日统计");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        frameLayout1 = (FrameLayout) findViewById(R.id.frame01);
        frameLayout2 = (FrameLayout) findViewById(R.id.frame02);

        textView1 = (TextView) findViewById(R.id.text01);
        textView2 = (TextView) findViewById(R.id.text02);

        view1 = findViewById(R.id.view01);
        view2 = findViewById(R.id.view02);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。0表示今日，1表示往日。
     */
    private void setTabSelection(int index) {
        // Hides every existing fragment, then shows or creates the one for index; any other index
        // only hides. commitAllowingStateLoss lets the commit run even after state has been saved,
        // in which case the change may not survive a restore.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 今日tab
                if (todayFragment == null) {
                    // 如果todayFragment为空，则创建一个并添加到界面上
                    todayFragment = new TodayFragment();
                    transaction.add(R.id.frame_layout, todayFragment, "todayFragment");
                } else {
                    // 如果TodayFragment不为空，则直接将它显示出来
                    transaction.show(todayFragment);
                }
                break;
            case 1:
                // 往日tab
                if (wangriFragment == null) {
                    // Arguments are set only at creation, so later clicks on this tab keep the
                    // first type and time.
                    Bundle bundle = new Bundle();
                    bundle.putString("type",type);
                    bundle.putString("time",timeString);
                    // 如果wangriFragment为空，则创建一个并添加到界面上
                    wangriFragment = new WangriFragment();
                    wangriFragment.setArguments(bundle);
                    transaction.add(R.id.frame_layout, wangriFragment, "wangriFragment");
                } else {
                    // 如果wangriFragment不为空，则直接将它显示出来
                    transaction.show(wangriFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (todayFragment != null) {
            transaction.hide(todayFragment);
        }
        if (wangriFragment != null) {
            transaction.hide(wangriFragment);
        }
    }

    /**
     * Each tab click colours its own label red and shows its indicator, greys the other label and
     * hides its indicator, then switches fragment. This repeats the styling onCreate applies to
     * the starting tab.
     */
    private void setEventClick() {
        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView1.setTextColor(getResources().getColor(R.color.red));
                view1.setVisibility(View.VISIBLE);

                textView2.setTextColor(getResources().getColor(R.color.color_3));
                view2.setVisibility(View.GONE);

                setTabSelection(0);
            }
        });

        frameLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView2.setTextColor(getResources().getColor(R.color.red));
                view2.setVisibility(View.VISIBLE);

                textView1.setTextColor(getResources().getColor(R.color.color_3));
                view1.setVisibility(View.GONE);
                setTabSelection(1);
            }
        });
    }

}
