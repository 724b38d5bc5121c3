/*
 * Backs a letter-grouped member list with optional multi-select. getView gives a letter header
 * only to the first row whose sort letter matches, found by the linear scan in
 * getSectionForLetter, so mData must already be ordered by letter for each letter to get one
 * header. When showCheck is on, taps on the row or its CheckBox go through select. select records
 * the pick on the ProjectMemberInfo, updates selectedUser and passes the whole list to the
 * SelectFriendCallBack.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.interfaces.SelectFriendCallBack;
import com.ralmetro.atg.utils.SesSharedReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members sorted by letter, with a letter header above the first member of each letter.
 * With showCheck the members can be picked; members already in the chat (exit) are shown checked
 * and cannot be changed. Picks are kept as IM user names, "pid_mobile".
 */
public class StickyListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProjectMemberInfo> mData = new ArrayList<>();
    private boolean showCheck;
    private SelectFriendCallBack callBack;
    /**
     * getSelectedUser and the callback both get this same list object, so they see later changes
     * unless they copy it.
     */
    private ArrayList<String> selectedUser = new ArrayList<>();

    public StickyListAdapter(Context context, List<ProjectMemberInfo> data, boolean showCheck, SelectFriendCallBack callBack) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.showCheck = showCheck;
        this.callBack = callBack;
    }

    /**
     * Shows another (filtered) list; picks made so far are kept.
     */
    public void updateListView(List<ProjectMemberInfo> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the IM user names of the members picked, in the order they were picked.
     */
    public ArrayList<String> getSelectedUser() {
        return selectedUser;
    }

    /**
     * Returns the position of the first member sorted under letter, or -1 if there is none.
     */
    public int getSectionForLetter(String letter) {
        // A null list or letter gives -1, which never equals a row position, so getView hides the
        // header.
        if (mData == null || letter == null) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            // The match ignores case, so "a" finds a member sorted under "A".
            if (letter.equalsIgnoreCase(mData.get(i).getSortLetter())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sticky_friend, parent, false);
            holder.header = (LinearLayout) convertView.findViewById(R.id.friend_header);
            holder.letter = (TextView) convertView.findViewById(R.id.friend_letter);
            holder.content = (LinearLayout) convertView.findViewById(R.id.friend_content);
            holder.check = (CheckBox) convertView.findViewById(R.id.friend_check);
            holder.name = (TextView) convertView.findViewById(R.id.friend_name);
            holder.phone = (TextView) convertView.findViewById(R.id.friend_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProjectMemberInfo info = mData.get(position);
        // Example: sort letters A, A, B give rows 0 and 2 a header and row 1 none, because A first
        // occurs at row 0. The scan starts from the top for every row bound, so its cost grows
        // with the list length.
        if (position == getSectionForLetter(info.getSortLetter())) {
            holder.header.setVisibility(View.VISIBLE);
            holder.letter.setText(info.getSortLetter());
        } else {
            // Hidden explicitly because a recycled row may have shown a header for another member.
            holder.header.setVisibility(View.GONE);
        }
        holder.name.setText(info.getName());
        holder.phone.setText(info.getMobile());

        // Without showCheck the rows are display only: the box is hidden and the row takes no
        // clicks.
        if (!showCheck) {
            holder.check.setVisibility(View.GONE);
            holder.content.setOnClickListener(null);
            holder.content.setClickable(false);
            return convertView;
        }
        holder.check.setVisibility(View.VISIBLE);
        // A member already in the chat shows checked and disabled, and its row ignores clicks, so
        // select is not reached from this row and the member is not added to selectedUser here.
        if (info.isExit()) {
            holder.check.setChecked(true);
            holder.check.setEnabled(false);
            holder.content.setOnClickListener(null);
            holder.content.setClickable(false);
        } else {
            holder.check.setEnabled(true);
            // Restores the pick stored on the member, because the recycled CheckBox may still show
            // another member's state.
            holder.check.setChecked(info.isCheck());
            // A click on the CheckBox has already toggled it before onClick runs, so its current
            // state is the new pick.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(info, holder.check.isChecked());
                }
            });
            // A click elsewhere on the row has to toggle the box itself first and then report the
            // new state.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.check.setChecked(!holder.check.isChecked());
                    select(info, holder.check.isChecked());
                }
            });
        }
        return convertView;
    }

    /**
     * Adds or removes the member's user name and reports the picks.
     */
    private void select(ProjectMemberInfo info, boolean checked) {
        // The pick is also stored on the member, so rebinding the row in getView shows it again.
        info.setCheck(checked);
        // The name is the value from SesSharedReferences.getPid, an underscore and the mobile,
        // e.g. "P" and "M" give "P_M"; two members with the same mobile map to the same name.
        String userName = SesSharedReferences.getPid(mContext) + "_" + info.getMobile();
        if (checked) {
            // contains keeps a member from being added twice; remove drops its single entry.
            if (!selectedUser.contains(userName)) {
                selectedUser.add(userName);
            }
        } else {
            selectedUser.remove(userName);
        }
        // With no callback, the picks are only available through getSelectedUser.
        if (callBack != null) {
            callBack.getFriends(selectedUser);
        }
    }

    class ViewHolder {
        LinearLayout header;
        TextView letter;
        LinearLayout content;
        CheckBox check;
        TextView name;
        TextView phone;
    }
}
