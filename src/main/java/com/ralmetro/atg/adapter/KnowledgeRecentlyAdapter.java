/*
 * Shows recently viewed files as list rows, each with a type icon chosen from the file suffix, the
 * name, a readable size, and a relative time since viewing. setData replaces the list and redraws,
 * while getView reuses inflated rows through a ViewHolder kept in the view's tag.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.utils.DatumIconShowHelper;
import com.ralmetro.atg.utils.StringUtils;

import java.util.ArrayList;

/**
 * 资料库最近文件适配器
 */
public class KnowledgeRecentlyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, replaced by reference in setData.
     */
    private ArrayList<FileListResultInfo> list = new ArrayList<>();

    public KnowledgeRecentlyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<FileListResultInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Same as list.size(); 0 when empty.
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

    /**
     * Recycles or inflates a row, then writes the icon, name and size from the item at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fragment_recently, null);
            viewHolder.fileHead = (ImageView) convertView.findViewById(R.id.file_head_recently);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name_recently);
            viewHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size_recently);
            viewHolder.time = (TextView) convertView.findViewById(R.id.file_time_recently);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileListResultInfo fileListResultInfo = list.get(position);
        fileListResultInfo.getId();
        String fName = fileListResultInfo.getName();
        int fSize = fileListResultInfo.getSize();
        String fTime = fileListResultInfo.getViewDate();
        String fType = fileListResultInfo.getSuffix();

        // The icon is picked from the suffix string, so the suffix, not the name, decides the
        // image shown.
        DatumIconShowHelper.showIcon(fType, viewHolder.fileHead);
        viewHolder.fileName.setText(fName);
        // The integer size goes through the shared formatter to become display text.
        viewHolder.fileSize.setText(StringUtils.convertFileSize(fSize));
        // getInterval is called on the shared StringUtils instance and can throw, for example on a
        // date string it cannot parse. The exception is only printed, and the time text is left as
        // it was.
        try {
            viewHolder.time.setText(StringUtils.getInstance().getInterval(fTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        ImageView fileHead;
        TextView fileName;
        TextView fileSize;
        TextView time;
    }
}
