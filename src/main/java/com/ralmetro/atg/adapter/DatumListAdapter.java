/*
 * Binds a list of FileListResultInfo rows to item_datum_list views, showing an icon chosen from
 * the file suffix, the name joined to its suffix, and a formatted size. setData replaces the
 * backing list and refreshes the view. getView reuses row views through a ViewHolder kept as the
 * view tag, and it wires a "more" control on each row. Clicking "more" passes the icon type, the
 * position and the item to the FileMoreCallBack, so setCallBack must be called before any row can
 * be clicked.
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
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.StringUtils;

import java.util.ArrayList;

public class DatumListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * setData replaces this whole list and keeps the caller's reference, not a copy. The list must
     * not be null, because getCount and getView read it directly.
     */
    private ArrayList<FileListResultInfo> list = new ArrayList<>();
    private FileMoreCallBack callBack;//更多回调
    /**
     * Passed in at construction and never changed afterwards. When it is 9 or 10, getView hides
     * the "more" control on every row.
     */
    private int type;//获取数据类型

    public DatumListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallBack(FileMoreCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(ArrayList<FileListResultInfo> list) {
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
            viewHolder = new ViewHolder();
            // Because the parent is null, the root layout params from the XML are not applied to
            // the row.
            view = inflater.inflate(R.layout.item_datum_list, null);
            viewHolder.fileHead = (ImageView) view.findViewById(R.id.file_head);
            viewHolder.fileName = (TextView) view.findViewById(R.id.file_name);
            viewHolder.fileSize = (TextView) view.findViewById(R.id.file_size);
            viewHolder.more = (LinearLayout) view.findViewById(R.id.file_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (type == 10 || type == 9) {
            viewHolder.more.setVisibility(View.GONE);
        } else {
            viewHolder.more.setVisibility(View.VISIBLE);
        }
        viewHolder.more.setTag(position);
        FileListResultInfo info = list.get(position);
        info.getId();
        String name = info.getName();
        int size = info.getSize();
        String suffix = info.getSuffix();
        // showIcon sets the image for the suffix and returns a file type code, which is later
        // handed to the callback on click.
        final int file_type = DatumIconShowHelper.showIcon(suffix, viewHolder.fileHead);
        // For a name of "report" and a suffix of "pdf", this shows "report.pdf".
        viewHolder.fileName.setText(name + "." + suffix);
        viewHolder.fileSize.setText(StringUtils.convertFileSize(size));
        // A new listener is attached on every bind, so the position it captures always matches the
        // row now shown.
        setEventClick(viewHolder.more, file_type, position);
        return view;
    }

    private void setEventClick(View more, final int file_type, final int position) {
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("position:" + position);
                LogUtils.e("position:" + list.get(position).getName());
                callBack.more(file_type, position, list.get(position));//回调
            }
        });
    }

    class ViewHolder {
        ImageView fileHead;
        TextView fileName;
        TextView fileSize;
        LinearLayout more;
    }
}
