/*
 * A two-tab container that switches the host activity's R.id.iMainContainer between the library
 * fragment and the recently viewed fragment. Each child is created and added under a tag the first
 * time its tab is picked. After that it is only hidden or shown, so its loaded rows survive tab
 * switches, and showing it again triggers its onHiddenChanged reload. When the activity is rebuilt
 * from saved state, the children are looked up by tag before the first selection, so they are not
 * added a second time.
 */
package com.ralmetro.atg.fragments.datum;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseFragment;

/**
 * 资料
 */
public class KnowledgeFileFragment extends BaseFragment {
    private TextView knowLedgeLib;
    /**
     * Null until tab 0 is first selected or the fragment is found again by the tag "lib".
     */
    private KnowLedgeLibFragment knowLedgeLibFragment;
    private TextView knowLedgeRecent;
    private KnowledgeRecentlyFragment knowledgeRecentlyFragment;
    private LinearLayout back;
    private View topView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_file, container, false);
        initView(view);
        setEventClick();
        // This lookup has to happen before setTabSelection(0); otherwise new instances would be
        // added on top of the restored ones.
        if (savedInstanceState != null) {
            knowLedgeLibFragment = (KnowLedgeLibFragment) getActivity().getSupportFragmentManager().findFragmentByTag("lib");
            knowledgeRecentlyFragment = (KnowledgeRecentlyFragment) getActivity().getSupportFragmentManager().findFragmentByTag("recent");
        }
        // Always opens on the library tab.
        setTabSelection(0);
        return view;
    }

    private void initView(View view) {

        topView = view.findViewById(R.id.top);
        knowLedgeLib = (TextView) view.findViewById(R.id.knowledge_lib);
        knowLedgeRecent = (TextView) view.findViewById(R.id.knowledge_recently);
        back = (LinearLayout) view.findViewById(R.id.back);
    }

    private void setEventClick() {
        knowLedgeLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab's text turns white, the other tab's turns red, and the header
                // background switches to match.
                knowLedgeLib.setTextColor(getResources().getColor(R.color.white));
                knowLedgeRecent.setTextColor(getResources().getColor(R.color.red));
                topView.setBackgroundResource(R.mipmap.doing_check);
                setTabSelection(0);
            }
        });
        knowLedgeRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                knowLedgeLib.setTextColor(getResources().getColor(R.color.red));
                knowLedgeRecent.setTextColor(getResources().getColor(R.color.white));
                topView.setBackgroundResource(R.mipmap.finished_check);
                setTabSelection(1);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });

    }

    /**
     * Index 0 is the library and 1 is the recent list; any other index only hides both.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Hiding both first ensures that only the chosen child is visible after the commit.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (knowLedgeLibFragment == null) {
                    knowLedgeLibFragment = new KnowLedgeLibFragment();
                    // This tag must match the findFragmentByTag lookup in onCreateView.
                    transaction.add(R.id.iMainContainer, knowLedgeLibFragment, "lib");
                } else {
                    // Showing a hidden child calls its onHiddenChanged(false), which reloads page
                    // 1.
                    transaction.show(knowLedgeLibFragment);
                }
                break;
            case 1:
                if (knowledgeRecentlyFragment == null) {
                    knowledgeRecentlyFragment = new KnowledgeRecentlyFragment();
                    transaction.add(R.id.iMainContainer, knowledgeRecentlyFragment, "recent");
                } else {
                    transaction.show(knowledgeRecentlyFragment);
                }
                break;
        }
        // Lets the commit go through even after the activity has saved its state, at the cost that
        // this change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Only children that already exist are hidden; a child never selected stays null.
        if (knowLedgeLibFragment != null) {
            transaction.hide(knowLedgeLibFragment);
        }
        if (knowledgeRecentlyFragment != null) {
            transaction.hide(knowledgeRecentlyFragment);
        }

    }
}
