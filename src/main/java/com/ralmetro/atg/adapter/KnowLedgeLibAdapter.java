/*
 * Backs a list with one TextView row per WikiFolderResultInfo, showing its name. setData replaces
 * the list by reference and redraws. getView reuses a recycled row through the ViewHolder tag and
 * inflates only when no row is offered.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.WikiFolderResultInfo;

import java.util.ArrayList;

/**
 * Folders of the knowledge library, one name a row.
 */
public class KnowLedgeLibAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<WikiFolderResultInfo> list = new ArrayList<>();

    public KnowLedgeLibAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<WikiFolderResultInfo> list) {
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
        // Inflation and the lookup of the name view happen only once per row; later binds read the
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_knowledge_lib, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.folder_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row drops the previous folder's name.
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
