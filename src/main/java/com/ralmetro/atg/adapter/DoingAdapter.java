/*
 * Shows project rows, each with a name, a "start~end" date range and a head image, in item_doing
 * views, and sends taps to a ChooseCallBack given at construction. The "more" icon appears only on
 * projects whose manager equals the user id read from SesSharedReferences. Each ViewHolder
 * registers its click listeners once, when its row is inflated. The listeners read the position
 * field, which getView updates on every bind, so a recycled row reports the index it currently
 * shows. Tapping the icon calls showWindow and tapping the row layout calls chooseposition, both
 * with that index.
 */
package com.ralmetro.atg.adapter;

import android.app.Activity;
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
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class DoingAdapter extends BaseAdapter {

    /**
     * An Activity is needed because it is passed to SesSharedReferences.getUserId and to
     * DisPlayImgHelper.
     */
    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<ProjectListInfoBean> list = new ArrayList<>();
    private ChooseCallBack callBack;

    public DoingAdapter(Activity context, ChooseCallBack callBack) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callBack = callBack;
    }

    public void setData(ArrayList<ProjectListInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_doing, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.more.setVisibility(View.GONE);
        }
        // A null manager falls through to the hidden branch instead of throwing, and so does a
        // manager that differs from the current user id.
        if (null != list.get(position).getManager() && list.get(position).getManager().equals(SesSharedReferences.getUserId(context))) {
            viewHolder.more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.more.setVisibility(View.GONE);
        }
        // This must be set on every bind, because the listeners created in the ViewHolder
        // constructor read it only when a click happens.
        viewHolder.position = position;
        ProjectListInfoBean bean = list.get(position);
        // The row's head image URL is stored as the view's tag, so the check below compares that
        // tag with the bean's URL before loading.
        viewHolder.head.setTag(list.get(position).getHeadImg());
        viewHolder.doingTitle.setText(bean.getName());
        viewHolder.doingContent.setText(bean.getStartDate() + "~" + bean.getEndDate());

        String headLogo = bean.getHeadImg();
        // An empty or null URL shows the img_xm default picture instead of a loaded image.
        if (!TextUtils.isEmpty(headLogo)) {
            if (null != viewHolder.head.getTag() && viewHolder.head.getTag().equals(headLogo)) {
                DisPlayImgHelper.displayBlendImg(context, viewHolder.head, headLogo);
            }else {
                viewHolder.head.setImageResource(R.mipmap.img_xm);
            }
        }else {
            viewHolder.head.setImageResource(R.mipmap.img_xm);
        }
        return view;
    }

    class ViewHolder {

        /**
         * A mutable row index shared with both click listeners. Only getView writes it.
         */
        int position;
        TextView doingTitle;
        TextView doingContent;
        XRoundAngleImageView head;
        ImageView more;
        LinearLayout layout;

        public ViewHolder(View view) {
            doingTitle = (TextView) view.findViewById(R.id.doing_title);
            doingContent = (TextView) view.findViewById(R.id.doing_content);
            head = (XRoundAngleImageView) view.findViewById(R.id.project_head);
            more = (ImageView) view.findViewById(R.id.more);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.showWindow(position);
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.chooseposition(position);
                }
            });
        }
    }
}
