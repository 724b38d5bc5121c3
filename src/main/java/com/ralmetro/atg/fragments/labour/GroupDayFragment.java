/*
 * Hosts two tabs, today and past days, that swap GroupTodayAccount and GroupMonthAccount in one
 * frame through the child fragment manager. initView creates both fragments and shows the today
 * one only if the frame is still empty. A tab click goes through changetab, which replaces the
 * frame's content and moves the red text color and the underline view to the chosen tab. The two
 * fragment instances live in fields, so switching back and forth reuses the same objects.
 */
package com.ralmetro.atg.fragments.labour;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseFragment;

public class GroupDayFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout frameLayout;
    private RelativeLayout today_lay, wangri_lay;
    private TextView today_txt, wangri_txt;
    private GroupTodayAccount groupTodayAccount;
    private GroupMonthAccount groupMonthAccount;
    private View today_view, wangri_view;
    Resources resource;
    /**
     * cs1 colors the unselected tab's text and cs2, red, the selected one.
     */
    ColorStateList cs1, cs2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_day_account, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // This uses the child fragment manager, so the tab fragments belong to this fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        resource = getActivity().getResources();
        cs1 = resource.getColorStateList(R.color.color_8);
        cs2 = resource.getColorStateList(R.color.red);

        frameLayout = (FrameLayout) view.findViewById(R.id.group_account_frame);
        today_lay = (RelativeLayout) view.findViewById(R.id.touday_account);
        wangri_lay = (RelativeLayout) view.findViewById(R.id.wangri);
        today_lay.setOnClickListener(this);
        wangri_lay.setOnClickListener(this);
        today_txt = (TextView) view.findViewById(R.id.today_txt);
        wangri_txt = (TextView) view.findViewById(R.id.wangri_txt);
        today_view = view.findViewById(R.id.today_view);
        wangri_view = view.findViewById(R.id.wangri_view);
        groupTodayAccount = new GroupTodayAccount();
        groupMonthAccount = new GroupMonthAccount();
        // When the child manager has already restored a fragment into the frame, nothing is added,
        // so a second today fragment is not stacked on top of the first.
        if (getChildFragmentManager().findFragmentById(R.id.group_account_frame) == null) {
            ft.add(R.id.group_account_frame, groupTodayAccount).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touday_account:
                changetab(0);
                today_txt.setTextColor(cs2);
                today_view.setVisibility(View.VISIBLE);
                break;
            case R.id.wangri:
                changetab(1);
                wangri_txt.setTextColor(cs2);
                wangri_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void changetab(int index) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (index == 0) {
            today_txt.setTextColor(cs2);
            wangri_txt.setTextColor(cs1);
            today_view.setVisibility(View.VISIBLE);
            wangri_view.setVisibility(View.GONE);
            // replace removes whatever occupies the frame, so only one tab's fragment is attached
            // at a time.
            ft.replace(R.id.group_account_frame, groupTodayAccount);

        } else {
            today_txt.setTextColor(cs1);
            wangri_txt.setTextColor(cs2);
            today_view.setVisibility(View.GONE);
            wangri_view.setVisibility(View.VISIBLE);
            // The today fragment's onPause is called directly here, before replace detaches it
            // from the frame.
            groupTodayAccount.onPause();
            ft.replace(R.id.group_account_frame, groupMonthAccount);
        }
        ft.commit();
    }
}
