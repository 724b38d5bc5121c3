/*
 * Backs a list of ProjectListInfoBean rows, each with a rounded image and the project name. The
 * Context is kept because DisPlayImgHelper needs it to load the head image on every bind, while
 * the inflater only builds new rows. getView reuses recycled rows through the ViewHolder tag and
 * sets both the title and the image each time.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * The user's projects on the news screen, each a row with the project image and name that opens
 * the project's messages.
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * Held for the life of the adapter and passed to each image load.
     */
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ProjectListInfoBean> list = new ArrayList<>();

    public NewsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<ProjectListInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setData counts as no rows.
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        // Inflates and looks up the icon and title only for a new row; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_news, parent, false);
            holder.icon = (XRoundAngleImageView) convertView.findViewById(R.id.news_icon);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectListInfoBean info = list.get(position);
        // The title and the image are both rebound here so nothing from the row's former project
        // is left set by this code.
        holder.title.setText(info.getName());
        // An empty image shows the default head image.
        DisPlayImgHelper.displayImg(context, holder.icon, info.getHeadImg());
        return convertView;
    }

    class ViewHolder {
        XRoundAngleImageView icon;
        TextView title;
    }
}
