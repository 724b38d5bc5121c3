package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the local images picked for a new task. While fewer than Constants.IMG_MAX_COUNT are
 * picked, an "add" tile follows the last image.
 */
public class ReleaseTaskImageGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> list = new ArrayList<>();

    public ReleaseTaskImageGridViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list of file paths by reference and redraws.
     */
    public void setData(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = list == null ? 0 : list.size();
        return size < Constants.IMG_MAX_COUNT ? size + 1 : size;
    }

    /**
     * Returns the file path, or null for the "add" tile.
     */
    @Override
    public Object getItem(int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_release_image, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.release_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null && position < list.size()) {
            DisPlayImgHelper.displayImg(context, holder.image, list.get(position), true);
        } else {
            // A load still running for the image this view showed before would cover the tile.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.mipmap.add_release_icon);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }
}
