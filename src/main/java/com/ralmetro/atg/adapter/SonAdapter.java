/*
 * Lists projects, one row each, with name, a start-to-end date range, an avatar and a delete icon.
 * Taps are forwarded to a ChooseCallBack: the delete icon calls showWindow with the row position,
 * and the row area calls chooseposition with the position and the project's id, name and code. The
 * delete icon is hidden for projects whose add type is "2".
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
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.interfaces.ChooseCallBack;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class SonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ProjectListInfoBean> list = new ArrayList<ProjectListInfoBean>();
    /**
     * Receives both row taps and delete taps; it must be non-null, because the listeners call it
     * without a check.
     */
    private ChooseCallBack callBack;


    /**
     * Uses the given list directly and offers no setter, so callers change rows by editing that
     * list and notifying the adapter.
     */
    public SonAdapter(Context context, List<ProjectListInfoBean> list, ChooseCallBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list size is never negative, so this always equals list.size().
        return list.size() > 0 ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.doing_item_son, null);
            viewHolder.finishTitle = (TextView) convertView.findViewById(R.id.finish_title);
            viewHolder.finishContent = (TextView) convertView.findViewById(R.id.finish_content);
            viewHolder.delete_view = (ImageView) convertView.findViewById(R.id.delete_icon);
            viewHolder.llItemClick = (LinearLayout) convertView.findViewById(R.id.ll_item_click);
            viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.project_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture this row's bean.
        final ProjectListInfoBean projectListInfoBean = list.get(position);
        viewHolder.finishTitle.setText(projectListInfoBean.getName());
        // Dates are joined as given, so a start "2020-01-01" and an end "2020-06-30" show as
        // "2020-01-01~2020-06-30"; a null part shows as "null".
        viewHolder.finishContent.setText(projectListInfoBean.getStartDate() + "~" + projectListInfoBean.getEndDate());
        // Visibility is set in both branches, so a recycled row never keeps the previous project's
        // delete icon state.
        if ("2".equals(list.get(position).getAddType())) {
            viewHolder.delete_view.setVisibility(View.GONE);
        } else {
            viewHolder.delete_view.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(projectListInfoBean.getHeadImg())) {
            viewHolder.head.setImageResource(R.mipmap.img_xm);
        } else {
            // The placeholder goes in first, so a recycled row starts from it rather than from the
            // previous project's picture.
            viewHolder.head.setImageResource(R.mipmap.img_xm);
            DisPlayImgHelper.displayBlendImg(context, viewHolder.head, projectListInfoBean.getHeadImg());
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position,
        // not the one it was created for.
        viewHolder.delete_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.showWindow(position);
            }
        });
        viewHolder.llItemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads id, name and code from the bean captured at bind time, not from the list
                // at tap time.
                callBack.chooseposition(position, projectListInfoBean.getId(), projectListInfoBean.getName(), projectListInfoBean.getCode());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's five child views, including the rounded project image.
     */
    class ViewHolder {
        TextView finishTitle;
        TextView finishContent;
        ImageView delete_view;
        LinearLayout llItemClick;
        XRoundAngleImageView head;
    }
}
