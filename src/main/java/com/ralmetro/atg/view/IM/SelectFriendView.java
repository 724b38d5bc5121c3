/*
 * Inflates its layout into itself and keeps references to the parts, then exposes setters that
 * hand listeners and the adapter to those parts. All fields are filled in initModule, which both
 * constructors call. The setters and getters therefore work right after construction, as long as
 * the layout has every id looked up here.
 */
package com.ralmetro.atg.view.IM;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.view.XSideBar;

/**
 * Screen body for picking chat members: a top bar with cancel and finish, a search box, the
 * member list with a letter bar, and a bottom bar with the picked count and a confirm button
 * that shows only while someone is picked. SelectFriendController fills it and handles its
 * events.
 */
public class SelectFriendView extends LinearLayout {

    private View mCancelBtn;
    private View mFinishBtn;
    private EditText mSearchEt;
    private ListView mListView;
    private XSideBar mSideBar;
    private LinearLayout mAddContacts;
    private TextView mContactsNum;
    private View mAddSure;

    public SelectFriendView(Context context) {
        super(context);
        initModule();
    }

    public SelectFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModule();
    }

    private void initModule() {
        setOrientation(VERTICAL);
        // The orientation is set before inflating so the layout's children stack vertically. With
        // attachToRoot true they become children of this view itself.
        LayoutInflater.from(getContext()).inflate(R.layout.select_friend_view, this, true);
        mCancelBtn = findViewById(R.id.jmui_cancel_btn);
        mFinishBtn = findViewById(R.id.finish_btn);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mListView = (ListView) findViewById(R.id.friend_list);
        mSideBar = (XSideBar) findViewById(R.id.sideBar);
        // The side bar shows the touched letter in this hint text.
        mSideBar.setTextView((TextView) findViewById(R.id.letter_hint));
        mAddContacts = (LinearLayout) findViewById(R.id.add_contacts);
        mContactsNum = (TextView) findViewById(R.id.contacts_num);
        mAddSure = findViewById(R.id.add_sure);
    }

    /**
     * One listener for cancel, finish and confirm; it tells them apart by view id.
     */
    public void setListeners(OnClickListener onClickListener) {
        // The same listener is set on all three buttons, and a later call replaces it on all of
        // them.
        mCancelBtn.setOnClickListener(onClickListener);
        mFinishBtn.setOnClickListener(onClickListener);
        mAddSure.setOnClickListener(onClickListener);
    }

    public void setSideBarTouchListener(XSideBar.OnTouchingLetterChangedListener listener) {
        mSideBar.setOnTouchingLetterChangedListener(listener);
    }

    public void setTextWatcher(TextWatcher watcher) {
        // The watcher is added, not replaced, so calling this twice leaves both watchers active.
        mSearchEt.addTextChangedListener(watcher);
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /** Scrolls the member list so this row is at the top. */
    public void setSelection(int position) {
        // ListView.setSelection jumps straight to the row without animating.
        mListView.setSelection(position);
    }

    /** The bottom bar with the picked count and the confirm button. */
    public LinearLayout getAddContacts() {
        return mAddContacts;
    }

    /** The text of the picked count in the bottom bar. */
    public TextView getContactsNum() {
        return mContactsNum;
    }
}
