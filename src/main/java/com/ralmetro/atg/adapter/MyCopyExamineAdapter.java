/*
 * Lists approval items copied to the user, each row showing the process name, creation date,
 * status remark, and a head image. setData replaces the list and redraws, and getView reuses
 * inflated rows through a ViewHolder kept as the view's tag. Rows carry no item object or id:
 * getItem gives null and getItemId gives 0 for every position.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.PurchaseListResultInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抄送我的
 */
public class MyCopyExamineAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, replaced by reference in setData.
     */
    List<PurchaseListResultInfo> allList = new ArrayList<>();

    public MyCopyExamineAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<PurchaseListResultInfo> allList) {
        this.allList = allList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equals the list size; 0 when empty.
        return allList.size() > 0 ? allList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Fills title, time and status text, then loads the head image through the blended-image
     * helper.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_copy_examine, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.copy_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.copy_time);
            viewHolder.status = (TextView) convertView.findViewById(R.id.copy_status);
            viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.copy_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PurchaseListResultInfo purchaseListResultInfo = allList.get(position);
        viewHolder.title.setText(purchaseListResultInfo.getProcDefName());
        viewHolder.time.setText(purchaseListResultInfo.getCreateDate());
        viewHolder.status.setText(purchaseListResultInfo.getStatusRemark());
        // The image is loaded on every bind, overwriting whatever a recycled row showed before.
        DisPlayImgHelper.displayBlendImg(context, viewHolder.head, purchaseListResultInfo.getHeadImg());
        return convertView;
    }

    class ViewHolder {
        TextView title, time, status;
        XRoundAngleImageView head;
    }
}
