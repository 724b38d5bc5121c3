/*
 * Binds a list of Daka_Persion records to list rows, each row showing the worker name, times, job
 * and a round head image. The list is held by reference and replaced through setData, which
 * triggers a redraw. getView reads the held list on every bind and caches each row's views in a
 * ViewHolder stored as the row's tag.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class TodayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Daka_Persion>
            listDk;

    private String jrTime;

    public TodayAdapter() {
    }

    /**
     * getView inflates rows with the context set here; the empty constructor leaves it null.
     */
    public TodayAdapter(Context context, ArrayList<Daka_Persion> listDk) {
        this.context = context;
        this.listDk = listDk;
    }

    public void setData(ArrayList<Daka_Persion> data) {
        this.listDk = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any row until a list is
        // supplied.
        return listDk == null ? 0 : listDk.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, the Integer 0 is returned in place of a record.
        return listDk == null ? 0 : listDk.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.today_dk_item, null);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvTiem = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tvGw = (TextView) view.findViewById(R.id.tv_gw);
            viewHolder.head = (XRoundAngleImageView) view.findViewById(R.id.project_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvName.setText(listDk.get(i).getWorkerName());
        viewHolder.tvTiem.setText(listDk.get(i).getTimes());
        viewHolder.tvGw.setText(listDk.get(i).getJob());
        String showFace = listDk.get(i).getShowFace();
        // The default head is set in both branches so a recycled row drops the previous worker's
        // face; when a face value exists the helper is then asked to load it over the default.
        if (TextUtils.isEmpty(showFace)) {
            viewHolder.head.setImageResource(R.mipmap.img_worker100);
        } else {
            viewHolder.head.setImageResource(R.mipmap.img_worker100);
            DisPlayImgHelper.displayBlendImg(context, viewHolder.head, listDk.get(i).getShowFace());
        }
        return view;
    }

    /**
     * Holds the row's views once found, so a recycled row skips findViewById.
     */
    class ViewHolder {
        public TextView tvName;
        public TextView tvTiem;
        public XRoundAngleImageView head;
        public TextView tvGw;
    }
}
