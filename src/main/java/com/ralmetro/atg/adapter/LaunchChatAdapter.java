/*
 * Backs a contact picker with A–Z section headers. Each member row shows the name, mobile, a
 * one-letter avatar on a randomly chosen background, and a check box. updateListView supplies the
 * sorted list and drops the current user's own entry. getView shows a letter header only on the
 * first row of each sort letter, found through the SectionIndexer methods. Tapping a row or its
 * check box toggles the member's check flag, updates checkList, and passes the whole selection to
 * AddContactsCallBack after each change.
 */
package com.ralmetro.atg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.interfaces.AddContactsCallBack;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 联系人列表
 */
public class LaunchChatAdapter extends BaseAdapter implements SectionIndexer {

    private List<ProjectMemberInfo> list = null;
    private Context mContext;
    private List<ProjectMemberInfo> preCheckList = null; //之前的人
    /**
     * Selected members in tap order; created empty in initView and exposed through getCheckList.
     */
    private List<ProjectMemberInfo> checkList = null;
    private AddContactsCallBack callBack;

    /**
     * Keeps the given list as is; the current user is only filtered out when updateListView is
     * used.
     */
    public LaunchChatAdapter(Context mContext, List<ProjectMemberInfo> list, AddContactsCallBack callBack) {
        this.mContext = mContext;
        this.list = list;
        this.callBack = callBack;
        initView();
    }

    private void initView() {
        checkList = new ArrayList<ProjectMemberInfo>();
    }


    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param select_list
     */
    public void updateListView(List<ProjectMemberInfo> select_list) {
        // The caller's list is kept and modified in place.
        this.list = select_list;
        // 过滤掉当前用户自己
        for (int i = 0; i < list.size(); i++) {
            // Compares each mobile with the stored user phone and removes only the first match,
            // then stops looping so the removal does not shift indices under the loop.
            if (list.get(i).getMobile().equals(SesSharedReferences.getUserPhone(mContext))) {
                list.remove(list.get(i));
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_launc_chat, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.iTxLetter);
            viewHolder.mLtTitle = (LinearLayout) view.findViewById(R.id.iLtTitle);
            viewHolder.layoutCheck = (RelativeLayout) view.findViewById(R.id.layout_check);
            viewHolder.check = (CheckBox) view.findViewById(R.id.check);
            viewHolder.mHeadImg = (TextView) view.findViewById(R.id.img);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The member is also stored under the OPERATION_CARD tag so code holding only the row view
        // can recover it.
        view.setTag(R.id.OPERATION_CARD, list.get(position));

        // A fresh random colour is drawn on every bind, so a member's avatar background can change
        // as the list scrolls.
        Drawable bg_color = productRandom();
        viewHolder.mHeadImg.setBackgroundDrawable(bg_color);

        final ProjectMemberInfo model = list.get(position);

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // The header shows the sort letter text itself, while the section test uses its first
            // character code.
            viewHolder.tvLetter.setText(model.getSortLetter());
            viewHolder.mLtTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLtTitle.setVisibility(View.GONE);
        }


        if (model.isCheck()) {
            viewHolder.check.setChecked(true);
        } else {
            viewHolder.check.setChecked(false);
        }
        viewHolder.phone.setText(model.getMobile());

        String name = model.getName();
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tvTitle.setText(model.getName());
            // The avatar text is the first character of the name, e.g. "Lin" gives "L".
            String name_first = model.getName().substring(0, 1);
            viewHolder.mHeadImg.setText(name_first);
        } else {
            viewHolder.tvTitle.setText("");
            viewHolder.mHeadImg.setText("");
        }
        // Listeners are reattached on each bind so they refer to this row's current position.
        setEventClick(viewHolder, position);
        return view;

    }

    /**
     * The section is the char code of the first character of the sort letter, e.g. "B" gives 66.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetter().charAt(0);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the trimmed string's first character in upper case when it is a Latin letter, e.g. "
     * lin" gives "L"; any other first character, such as a digit, gives "#".
     */
    @SuppressLint("DefaultLocale")
    public String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        LinearLayout mLtTitle;
        RelativeLayout layoutCheck;
        TextView mHeadImg, phone;
        CheckBox check;
    }

    // 从 R.array.bg_color 中随机取一个头像背景
    private Drawable productRandom() {
        // nextInt(6) yields 0 to 5, so only the first six entries of bg_color are ever used.
        TypedArray bg = mContext.getResources().obtainTypedArray(R.array.bg_color);
        int num = new Random().nextInt(6);
        return bg.getDrawable(num);
    }

    private void setEventClick(final ViewHolder viewHolder, final int position) {
        viewHolder.layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(viewHolder, position);
            }
        });
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(viewHolder, position);
            }
        });
    }

    /**
     * Toggles the member at position and mirrors the change into checkList: unchecking removes
     * entries with the same mobile, checking appends the member. The callback then receives the
     * whole current selection, not just the change.
     */
    private void check(ViewHolder viewHolder, int position) {
        ProjectMemberInfo checkModel = list.get(position);
        checkModel.getUserId();
        checkModel.getMobile();
        if (checkModel.isCheck()) {
            viewHolder.check.setChecked(false);
            checkModel.setCheck(false);
            for (int i = 0; i < checkList.size(); i++) {
                if (checkModel.getMobile().equals(checkList.get(i).getMobile())) {
                    checkList.remove(checkList.get(i));
                }
            }
            LogUtils.e("取消：" + checkList.size());
        } else {
            viewHolder.check.setChecked(true);
            checkModel.setCheck(true);
            checkList.add(checkModel);
            LogUtils.e("选中：" + checkList.size());
        }
        callBack.getAddContacts(checkList);
    }

    public List<ProjectMemberInfo> getCheckList() {
        return checkList;
    }
}
