/*
 * Feeds a grid of project members to an Android adapter view, showing each member's avatar, name,
 * position and a status badge. The badge shows a manager icon for user type "1"; otherwise it
 * shows one of two icons for join status "2" or "1", and it is hidden for any other status. When
 * progItem is not "1" and the role id is "1" or "100", add and delete cells follow the members,
 * but only if at least one member exists. getCount sets the number of cells, and getView uses it
 * to tell member positions from action positions.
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

public class ShowImageGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so the adapter reports 0 cells until setData supplies members.
     */
    private ArrayList<ProjectMemberInfo> list = new ArrayList<>();
    /**
     * The value "1" forces a members-only grid, whatever the role is.
     */
    private String progItem;

    public ShowImageGridViewAdapter(Context context, String progItem) {
        this.context = context;
        this.progItem = progItem;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than a copy. A null list fails at once on the size in the log
     * call.
     */
    public void setData(ArrayList<ProjectMemberInfo> list) {
        this.list = list;
        LogUtils.e("list:" + list.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Worked numbers: 4 members with an editing role give 6 cells; 4 members without that role
        // give 4; 0 members give 0 in every case.
        int size = 0;
        if (!"1".equals(progItem)) {
            if ("1".equals(SesSharedReferences.getUserRoleId(context)) || "100".equals(SesSharedReferences.getUserRoleId(context))) {// 可编辑时末尾追加添加和删除两项
                if (list.size() > 0) {
                    size = list.size() + 2;
                } else {
                    // An editable but empty list yields no cells at all, so the add cell appears
                    // only once a member exists.
                    size = 0;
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
        // Valid for member positions only; the trailing action cells have no list entry.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow a member when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New cells are inflated and their children cached in a holder in the tag; recycled cells
        // reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contacts_grid, null);
            viewHolder.parent = (LinearLayout)convertView.findViewById(R.id.parent);
            viewHolder.showImage = (ImageView) convertView.findViewById(R.id.item_contact_image);
            viewHolder.contactsName = (TextView) convertView.findViewById(R.id.item_contact_name);
            viewHolder.contactsPosition = (TextView) convertView.findViewById(R.id.item_contact_position);
            viewHolder.positionImg = (ImageView)convertView.findViewById(R.id.position_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 仅当该位置尚未加入父布局时绑定数据

        if (parent.getChildCount() == position) {
            // 有编辑权限时显示添加、删除项
            if (!"1".equals(progItem)) {
                // This matches getCount's role test; the two must agree so that the last two
                // positions are the action cells.
                if ("1".equals(SesSharedReferences.getUserRoleId(context)) || "100".equals(SesSharedReferences.getUserRoleId(context))) {
                    // With 4 members the count is 6, so position 4 is add and position 5 is
                    // delete.
                    if (position == getCount() - 2) {//增加
                        viewHolder.parent.setVisibility(View.VISIBLE);
                        viewHolder.showImage.setImageResource(R.mipmap.add_contacts);
                        viewHolder.contactsPosition.setVisibility(View.INVISIBLE);
                        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.txt_blue));
                        // The badge is hidden on action cells, because a recycled member cell may
                        // still show one.
                        viewHolder.positionImg.setVisibility(View.INVISIBLE);
                        viewHolder.contactsName.setText("添加成员");
                    } else if (position == getCount() - 1) {//删除
                        // The delete cell differs from the add cell only in its icon and label.
                        viewHolder.parent.setVisibility(View.VISIBLE);
                        viewHolder.showImage.setImageResource(R.mipmap.del_contacts);
                        viewHolder.contactsPosition.setVisibility(View.INVISIBLE);
                        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.txt_blue));
                        viewHolder.positionImg.setVisibility(View.INVISIBLE);
                        viewHolder.contactsName.setText("删除成员");
                    } else {
                        // Positions below count minus 2 are members, so list.get(position) is in
                        // range.
                        viewHolder.parent.setVisibility(View.VISIBLE);
                        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
                        viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
                        ProjectMemberInfo memberInfo = list.get(position);
                        // An empty or null headImg falls back to the bundled worker image instead
                        // of a load.
                        String headImg = memberInfo.getHeadImg();
                        if (!TextUtils.isEmpty(headImg)) {
                            showImage(viewHolder.showImage, memberInfo.getHeadImg());
                        } else {
                            viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                        }
                        viewHolder.contactsPosition.setVisibility(View.VISIBLE);
                        viewHolder.contactsPosition.setText(memberInfo.getPosition());
                        viewHolder.contactsName.setText(memberInfo.getName());
                        // User type "1" wins over join status; such a member always gets the
                        // manager badge.
                        if ("1".equals(memberInfo.getUserType())) {
                            viewHolder.positionImg.setVisibility(View.VISIBLE);
                            viewHolder.positionImg.setImageResource(R.mipmap.manager);
                        } else {
                            // Join status "2" shows the un_register icon. Its layout params are
                            // rebuilt with a 40-pixel left margin, replacing any params the badge
                            // had.
                            if ("2".equals(memberInfo.getJoinStatus())) {
                                viewHolder.positionImg.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.leftMargin=40;
                                viewHolder.positionImg.setLayoutParams(params);
                                viewHolder.positionImg.setImageResource(R.mipmap.un_register);
                            } else if ("1".equals(memberInfo.getJoinStatus())) {
                                viewHolder.positionImg.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.leftMargin=40;
                                viewHolder.positionImg.setLayoutParams(params);
                                viewHolder.positionImg.setImageResource(R.mipmap.un_exam);
                            } else {
                                // Any other join status, including null, hides the badge.
                                // INVISIBLE keeps its space so names stay aligned.
                                viewHolder.positionImg.setVisibility(View.INVISIBLE);
                            }

                        }
                    }
                } else {
                    // Without an editing role the count equals the list size, so every position is
                    // a member.
                    viewHolder.parent.setVisibility(View.VISIBLE);
                    viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
                    viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
                    ProjectMemberInfo memberInfo = list.get(position);
                    String headImg = memberInfo.getHeadImg();
                    if (!TextUtils.isEmpty(headImg)) {
                        showImage(viewHolder.showImage, memberInfo.getHeadImg());
                    } else {
                        viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                    }
                    viewHolder.contactsPosition.setVisibility(View.VISIBLE);
                    viewHolder.contactsPosition.setText(memberInfo.getPosition());
                    viewHolder.contactsName.setText(memberInfo.getName());
                    // This badge logic matches the editing branch; keep the two in step if a
                    // status is added.
                    if ("1".equals(memberInfo.getUserType())) {
                        viewHolder.positionImg.setVisibility(View.VISIBLE);
                        viewHolder.positionImg.setImageResource(R.mipmap.manager);
                    } else {
                        if ("2".equals(memberInfo.getJoinStatus())) {
                            viewHolder.positionImg.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.leftMargin=40;
                            viewHolder.positionImg.setLayoutParams(params);
                            viewHolder.positionImg.setImageResource(R.mipmap.un_register);
                        } else if ("1".equals(memberInfo.getJoinStatus())) {
                            viewHolder.positionImg.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.leftMargin=40;
                            viewHolder.positionImg.setLayoutParams(params);
                            viewHolder.positionImg.setImageResource(R.mipmap.un_exam);
                        } else {
                            viewHolder.positionImg.setVisibility(View.INVISIBLE);
                        }

                    }
                }

            } else {

                // With progItem "1" every cell is a member and the role is never checked.
                viewHolder.parent.setVisibility(View.VISIBLE);
                viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
                viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
                ProjectMemberInfo memberInfo = list.get(position);
                String headImg = memberInfo.getHeadImg();
                if (!TextUtils.isEmpty(headImg)) {
                    showImage(viewHolder.showImage, memberInfo.getHeadImg());
                } else {
                    viewHolder.showImage.setImageResource(R.mipmap.img_worker100);
                }
                viewHolder.contactsPosition.setVisibility(View.VISIBLE);
                viewHolder.contactsPosition.setText(memberInfo.getPosition());
                viewHolder.contactsName.setText(memberInfo.getName());
                // User type "1" again takes the manager badge before join status is looked at.
                if ("1".equals(memberInfo.getUserType())) {
                    viewHolder.positionImg.setVisibility(View.VISIBLE);
                    viewHolder.positionImg.setImageResource(R.mipmap.manager);
                } else {
                    if ("2".equals(memberInfo.getJoinStatus())) {
                        viewHolder.positionImg.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin=40;
                        viewHolder.positionImg.setLayoutParams(params);
                        viewHolder.positionImg.setImageResource(R.mipmap.un_register);
                    } else if ("1".equals(memberInfo.getJoinStatus())) {
                        viewHolder.positionImg.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin=40;
                        viewHolder.positionImg.setLayoutParams(params);
                        viewHolder.positionImg.setImageResource(R.mipmap.un_exam);
                    } else {
                        viewHolder.positionImg.setVisibility(View.INVISIBLE);
                    }

                }
            }

        }

        // The view is returned unbound when the parent's child count differs from position, so it
        // keeps whatever it last showed.
        return convertView;
    }

    /**
     * Routes every avatar load through DisPlayImgHelper with the adapter's context.
     */
    private void showImage(ImageView imageView, String filePath) {
        DisPlayImgHelper.displayBlendImg(context, imageView, filePath);
    }


    /**
     * Caches the five child views of a cell, including the badge image, for reuse on recycled
     * views.
     */
    private class ViewHolder {
        LinearLayout parent;
        ImageView showImage;
        TextView contactsName;
        TextView contactsPosition;
        ImageView positionImg;
    }
}
