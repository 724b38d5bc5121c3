/*
 * Binds search results to item_datum_search rows, reusing row views through a ViewHolder kept in
 * the view's tag. For each row DatumIconShowHelper picks the icon from the suffix and returns a
 * file type. The "more" listener passes that file type, with the position and the file, to the
 * callback. The "more" area is hidden for the read-only types set at construction.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.interfaces.FileMoreCallBack;
import com.ralmetro.atg.utils.DatumIconShowHelper;
import com.ralmetro.atg.utils.StringUtils;

import java.util.ArrayList;

/**
 * Files found by a datum search: icon, name with extension, size and upload date. Taps on a
 * row's "more" area go to the FileMoreCallBack.
 */
public class DatumSearchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FileListResultInfo> list = new ArrayList<>();
    private FileMoreCallBack callBack;
    /**
     * Kind of library searched; 9 and 10 (the knowledge library) are read only and get no "more"
     * area.
     */
    private int type;

    public DatumSearchAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallBack(FileMoreCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<FileListResultInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_datum_search, parent, false);
            viewHolder.fileHead = (ImageView) view.findViewById(R.id.search_file_head);
            viewHolder.fileName = (TextView) view.findViewById(R.id.search_file_name);
            viewHolder.fileSize = (TextView) view.findViewById(R.id.search_file_size);
            viewHolder.fileDate = (TextView) view.findViewById(R.id.search_file_date);
            viewHolder.more = (LinearLayout) view.findViewById(R.id.search_file_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind, not only when inflating, so a recycled row's area always follows
        // type.
        if (type == 10 || type == 9) {
            viewHolder.more.setVisibility(View.GONE);
        } else {
            viewHolder.more.setVisibility(View.VISIBLE);
        }
        final FileListResultInfo info = list.get(position);
        // Sets the icon for the suffix and gives back the file type code handed on to the
        // callback.
        final int fileType = DatumIconShowHelper.showIcon(info.getSuffix(), viewHolder.fileHead);
        // Name and suffix are joined with a dot, for example name "plan" and suffix "pdf" show as
        // "plan.pdf".
        viewHolder.fileName.setText(info.getName() + "." + info.getSuffix());
        // The size text comes from StringUtils.convertFileSize applied to the raw size value.
        viewHolder.fileSize.setText(StringUtils.convertFileSize(info.getSize()));
        viewHolder.fileDate.setText(info.getCreateDate());
        // A new listener on each bind captures this row's position, info and fileType, so a
        // recycled view reports the file it now shows.
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps on "more" do nothing.
                if (callBack != null) {
                    callBack.more(fileType, position, info);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView fileHead;
        TextView fileName;
        TextView fileSize;
        TextView fileDate;
        LinearLayout more;
    }
}
