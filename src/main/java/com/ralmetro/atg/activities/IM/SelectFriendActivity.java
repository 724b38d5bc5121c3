/*
 * Binds the selection view to its controller, which handles the clicks, the side bar touches and
 * the search text for the member list.
 */
package com.ralmetro.atg.activities.IM;

import android.os.Bundle;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.controller.SelectFriendController;
import com.ralmetro.atg.view.IM.SelectFriendView;

/**
 * 选择项目组成员
 * Picks members of the current project group for a chat. SelectFriendController loads them,
 * marks those of the "check_list" extra and returns the picked user names as "SelectedUser" with
 * result code 23.
 */
public class SelectFriendActivity extends BaseActivity {

    private SelectFriendView mSelectFriendView;
    private SelectFriendController mSelectFriendController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        mSelectFriendView = (SelectFriendView) findViewById(R.id.select_friend_view);
        // The controller gets the view and this activity, and does the loading and returns the
        // result.
        mSelectFriendController = new SelectFriendController(mSelectFriendView, this);
        // Registers the controller as the listener for each kind of input the view offers.
        mSelectFriendView.setListeners(mSelectFriendController);
        mSelectFriendView.setSideBarTouchListener(mSelectFriendController);
        mSelectFriendView.setTextWatcher(mSelectFriendController);
    }
}
