/*
 * Shows project members in a grid with avatar, name, position and a status badge, and adds no
 * action cells. setData replaces the member list together with a manager flag and triggers a
 * redraw. getView binds a cell on every call: the badge is a manager icon for user type "1", one
 * of two icons for join status "2" or "1", and hidden otherwise.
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

import java.util.ArrayList;

public class ShowImageWorkGridViewAdapter extends BaseAdapter {
    private Context context;
    boolean isManager = false;
    private LayoutInflater inflater;
    /**
     * Empty until setData, so getCount reports 0 before then.
     */
    private ArrayList<ProjectMemberInfo> list = new ArrayList<>();

    public ShowImageWorkGridViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference, not a copy, and stores the flag before notifying, so the
     * redraw sees both values.
     */
    public void setData(ArrayList<ProjectMemberInfo> list, boolean isManager) {
        this.list = list;
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The branches reduce to the list size; an empty list gives 0 cells.
        int size = 0;
        if (list.size() > 0) {
            size = list.size();
        } else {
            size = 0;
        }
        return size;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Cells are inflated once and recycled, with child views cached in the holder kept in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contacts_grid, null);
            viewHolder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            viewHolder.showImage = (ImageView) convertView.findViewById(R.id.item_contact_image);
            viewHolder.contactsName = (TextView) convertView.findViewById(R.id.item_contact_name);
            viewHolder.contactsPosition = (TextView) convertView.findViewById(R.id.item_contact_position);
            viewHolder.positionImg = (ImageView)convertView.findViewById(R.id.position_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every cell is bound on every call, so recycled cells never keep a previous member's text
        // or badge.
        viewHolder.parent.setVisibility(View.VISIBLE);
        viewHolder.contactsName.setTextColor(context.getResources().getColor(R.color.color_3));
        viewHolder.contactsPosition.setTextColor(context.getResources().getColor(R.color.color_8));
        ProjectMemberInfo info = list.get(position);
        String headImg = info.getHeadImg();
        // An empty or null headImg shows the bundled default_head image instead of starting a
        // load.
        if (!TextUtils.isEmpty(headImg)) {
            showImage(viewHolder.showImage, info.getHeadImg());
        } else {
            viewHolder.showImage.setImageResource(R.mipmap.default_head);
        }
        viewHolder.contactsPosition.setVisibility(View.VISIBLE);
        viewHolder.contactsPosition.setText(info.getPosition());
        viewHolder.contactsName.setText(info.getName());
        // User type "1" takes the manager badge, and join status is not checked.
        if ("1".equals(info.getUserType())) {
            viewHolder.positionImg.setVisibility(View.VISIBLE);
            viewHolder.positionImg.setImageResource(R.mipmap.manager);
        } else {
            // Join status "2" gets the un_register icon. New params with a 40-pixel left margin
            // replace the badge's current params.
            if ("2".equals(info.getJoinStatus())) {
                viewHolder.positionImg.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin=40;
                viewHolder.positionImg.setLayoutParams(params);
                viewHolder.positionImg.setImageResource(R.mipmap.un_register);
            } else if ("1".equals(info.getJoinStatus())) {
                viewHolder.positionImg.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin=40;
                viewHolder.positionImg.setLayoutParams(params);
                viewHolder.positionImg.setImageResource(R.mipmap.un_exam);
            } else {
                // Other join statuses hide the badge but keep its space, so names stay aligned.
                viewHolder.positionImg.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Sends avatar loading through DisPlayImgHelper with the adapter's context.
     */
    private void showImage(ImageView imageView, String filePath) {
        DisPlayImgHelper.displayBlendImg(context, imageView, filePath);
    }


    /**
     * Holds the five child views of one cell for reuse.
     */
    private class ViewHolder {
        LinearLayout parent;
        ImageView showImage;
        TextView contactsName;
        TextView contactsPosition;
        ImageView positionImg;
    }
}
