/*
 * Lists workers, one row each, showing group name, worker name and "/job". The list comes from the
 * constructor and can be replaced through setData, which asks the view to redraw.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.WorkerInfo;

import java.util.ArrayList;
import java.util.List;

public class ShiftWorkerAdapter extends BaseAdapter {
    private Context context;
    private List<WorkerInfo> list = new ArrayList<WorkerInfo>();

    /**
     * Replaces the list reference without copying it and triggers a redraw. Rows are rebuilt from
     * the new list on the next getView calls.
     */
    public void setData(List<WorkerInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The given list is used as is; a null one would fail at the first getCount.
     */
    public ShiftWorkerAdapter(Context context, List<WorkerInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder viewholder;
        if (view == null) {
            viewholder = new viewHolder();
            // The inflater is fetched from the context on each new row; recycled rows skip this
            // step through the tag.
            view = LayoutInflater.from(context).inflate(R.layout.complementcardadapteritem, null);
            viewholder.groupname = (TextView) view.findViewById(R.id.group_name);
            viewholder.workname = (TextView) view.findViewById(R.id.people_name);
            viewholder.wprktype = (TextView) view.findViewById(R.id.work_type);
            view.setTag(viewholder);
        } else {
            viewholder = (viewHolder) view.getTag();
        }
        viewholder.groupname.setText(list.get(i).getGroupName());
        viewholder.workname.setText(list.get(i).getWorkerName());
        // The job is prefixed with a slash, so a job "Welder" shows as "/Welder" next to the name.
        viewholder.wprktype.setText("/" + list.get(i).getJob());
        return view;
    }

    /**
     * Holds the three text views of a row so recycled rows skip findViewById.
     */
    class viewHolder {
        TextView groupname;
        TextView workname;
        TextView wprktype;
    }
}
