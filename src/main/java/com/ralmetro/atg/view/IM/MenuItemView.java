package com.ralmetro.atg.view.IM;

import android.view.View;
import android.widget.LinearLayout;

import com.ralmetro.atg.R;

/**
 * Holds the scan row of the menu. initModule must run before setListeners, or mScanLl is
 * null.
 */
public class MenuItemView {
    private View mView;
    private LinearLayout mScanLl;
    public MenuItemView(View menuItemFragment) {
        mView = menuItemFragment;
    }

    public void initModule() {
        mScanLl = (LinearLayout) mView.findViewById(R.id.sao_yi_sao);
    }

    public void setListeners(View.OnClickListener l) {
        mScanLl.setOnClickListener(l);
    }
}
