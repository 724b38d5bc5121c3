/*
 * Feeds a grid of project members to an Android adapter view, showing each member's avatar, name
 * and position. When progItem is not "1" and the role id from SesSharedReferences is "1" or "100",
 * two action cells for adding and deleting members follow the members, and they appear even when
 * the list is empty. getCount decides how many cells exist, and getView maps each position onto a
 * member or onto one of the two action cells by comparing it with getCount. setData swaps in a new
 * member list and asks the view to redraw; avatars load through DisPlayImgHelper.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;

import java.util.ArrayList;

public class ShiftImageGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount and getView work before setData is first called.
     */
    private ArrayList<ProjectMemberInfo> list = new ArrayList<>();
    /**
     * The value "1" turns off the add and delete cells whatever the user's role is.
     */
    private String progItem;

    public ShiftImageGridViewAdapter(Context context, String progItem) {
        this.context = context;
        this.progItem = progItem;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
     * next redraw. The argument must not be null, because its size is logged straight away.
     */
    public void setData(ArrayList<ProjectMemberInfo> list) {
        this.list = list;
        LogUtils.e("list:" + list.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Worked numbers: with 3 members and an editing role, the count is 5; without that role,
        // or with progItem "1", it is 3. An empty list gives 0 in the read-only cases.
        int size = 0;
        if (!"1".equals(progItem)) {
            // The role id is fetched twice on every call, so a changed role takes effect at the
            // next count.
            if ("1".equals(SesSharedReferences.getUserRoleId(context)) || "100".equals(SesSharedReferences.getUserRoleId(context))) {// 可编辑时末尾追加添加和删除两项
                if (list.size() > 0) {
                    size = list.size() + 2;
                } else {
                    // An empty list still gives 2 cells, so position 0 is the add cell and
                    // position 1 is the delete cell.
                    size = 2;
                }
            } else {


                if (list.size() > 0) {
                    size = list.size();
                } else {
                    size = 0;
                }
            }
        } else {

            if (list.size() > 0) {
                size = list.size();
            } else {
                size = 0;
            }

        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the member list directly, so it is meant for member positions only; the two
        // action cells have no entry behind them.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different member after setData reorders
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated once and then recycled, with the holder stored in the tag so the
        // child lookups are not repeated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shift_grid, null);
            viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            viewHolder.showImage = (ImageView) convertView.findViewById(R.id.item_shift_image);
            viewHolder.contactsName = (TextView) convertView.findViewById(R.id.item_shift_name);
            viewHolder.contactsPosition = (TextView) convertView.findViewById(R.id.item_shift_position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 仅当该位置尚未加入父布局时绑定数据
        if (parent.getChildCount() == position) {
            // 有编辑权限时显示添加、删除项
            if (!"1".equals(progItem)) {
                // This repeats getCount's role test, so both must change together, or the action
                // cells will land on the wrong positions.
                if ("1".equals(SesSharedReferences.getUserRoleId(context)) || "100".equals(SesSharedReferences.getUserRoleId(context))) {
                    // The last two positions are the action cells. With 3 members the count is 5,
                    // so position 3 is add and position 4 is delete.
                    if (position == getCount() - 2) {//增加
                        viewHolder.parent.setVisibility(View.VISIBLE);
                        viewHolder.showImage.setImageResource(R.mipmap.add_contacts);
                        // INVISIBLE rather than GONE keeps the position line's space, so action
                        // cells line up with member cells.
                        viewHolder.contactsPosition.setVisibility(View.INVISIBLE);
                        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.txt_blue));
                        viewHolder.contactsName.setText("添加成员");
                    } else if (position == getCount() - 1) {//删除
                        // The delete cell looks like the add cell except for its icon and label.
                        viewHolder.parent.setVisibility(View.VISIBLE);
                        viewHolder.showImage.setImageResource(R.mipmap.del_contacts);
                        viewHolder.contactsPosition.setVisibility(View.INVISIBLE);
                        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.txt_blue));
                        viewHolder.contactsName.setText("删除成员");
                    } else {
                        // Positions below count minus 2 are real members, so list.get(position)
                        // stays in range.
                        viewHolder.parent.setVisibility(View.VISIBLE);
                        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
                        viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
                        ProjectMemberInfo memberInfo = list.get(position);
                        // The placeholder is set before the remote load, so a recycled cell does
                        // not keep the previous member's picture.
                        viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                        String headImg = memberInfo.getHeadImg();
                        if (!TextUtils.isEmpty(headImg)) {
                            showImage(viewHolder.showImage, memberInfo.getHeadImg());
                        } else {
                            viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                        }
                        viewHolder.contactsPosition.setVisibility(View.VISIBLE);
                        viewHolder.contactsPosition.setText(memberInfo.getPosition());
                        viewHolder.contactsName.setText(memberInfo.getName());
                    }
                } else {
                    // Without an editing role the count equals the list size, so every position
                    // maps to a member.
                    viewHolder.parent.setVisibility(View.VISIBLE);
                    viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
                    viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
                    ProjectMemberInfo memberInfo = list.get(position);
                    viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                    String headImg = memberInfo.getHeadImg();
                    if (!TextUtils.isEmpty(headImg)) {
                        showImage(viewHolder.showImage, memberInfo.getHeadImg());
                    } else {
                        viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                    }
                    viewHolder.contactsPosition.setVisibility(View.VISIBLE);
                    viewHolder.contactsPosition.setText(memberInfo.getPosition());
                    viewHolder.contactsName.setText(memberInfo.getName());
                }

            } else {
                // With progItem "1" only members are shown, whatever the role is.
                viewHolder.parent.setVisibility(View.VISIBLE);
                viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
                viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
                ProjectMemberInfo memberInfo = list.get(position);
                viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                String headImg = memberInfo.getHeadImg();
                if (!TextUtils.isEmpty(headImg)) {
                    showImage(viewHolder.showImage, memberInfo.getHeadImg());
                } else {
                    viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                }
                viewHolder.contactsPosition.setVisibility(View.VISIBLE);
                viewHolder.contactsPosition.setText(memberInfo.getPosition());
                viewHolder.contactsName.setText(memberInfo.getName());
            }

        }

        // The view comes back unbound when the parent's child count differs from position. A fresh
        // view then shows the layout's defaults, and a recycled one keeps its last data.
        return convertView;
    }

    /**
     * Gives every avatar load a single path through DisPlayImgHelper, using the adapter's context.
     */
    private void showImage(ImageView imageView, String filePath) {
        DisPlayImgHelper.displayBlendImg(context, imageView, filePath);
    }


    /**
     * Caches the four child views of one grid cell, fetched once at inflation.
     */
    private class ViewHolder {
        LinearLayout parent;
        ImageView showImage;
        TextView contactsName;
        TextView contactsPosition;
    }
}
