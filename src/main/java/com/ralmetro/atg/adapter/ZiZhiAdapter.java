/*
 * Adapts an editable list of ItemBean qualifications to a ListView that sits inside a scroll view.
 * Each row's holder records the position it is bound to and a binding flag, which the one text
 * watcher per inflated row reads to store user edits into the right ItemBean. Attachment taps go
 * to callBack; delete removes from the list, which is shared with the caller, then redraws and
 * calls fitListViewHeight, which needs setView to have been called first. In read-only mode the
 * delete button is hidden, the field is disabled and the attachment text is not clickable.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ItemBean;
import com.ralmetro.atg.interfaces.TextClickCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A worker's qualifications, each with a description and an attachment. Editable rows write the
 * typed description into their ItemBean, hand attachment taps to the TextClickCallBack and can be
 * deleted; read-only rows only show both.
 */
public class ZiZhiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ItemBean> list = new ArrayList<>();
    private TextClickCallBack callBack;
    /**
     * This is set once at construction. Rows therefore never switch between editable and read-only
     * modes.
     */
    private boolean readOnly;
    /**
     * The list view showing the rows; after a delete its height is fitted to the rows left.
     */
    private ListView listView;

    /**
     * Editable rows; attachment taps go to callBack.
     */
    public ZiZhiAdapter(Context context, List<ItemBean> list, TextClickCallBack callBack) {
        this.inflater = LayoutInflater.from(context);
        // The list is shared, not copied, so typed descriptions and deletes change the caller's
        // list directly.
        this.list = list;
        this.callBack = callBack;
        this.readOnly = false;
    }

    /**
     * Rows that can be edited unless readOnly is true.
     */
    public ZiZhiAdapter(Context context, List<ItemBean> list, boolean readOnly) {
        // callBack stays null here, so attachment taps in this mode do nothing.
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.readOnly = readOnly;
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(List<ItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setView(ListView listView) {
        this.listView = listView;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_zizhi, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.zizhi_title);
            holder.delete = (TextView) convertView.findViewById(R.id.zizhi_delete);
            holder.description = (EditText) convertView.findViewById(R.id.zizhi_description);
            holder.file = (TextView) convertView.findViewById(R.id.zizhi_file);
            // Only one watcher is added per inflated row. It reads holder.position when fired, so
            // after recycling it writes into the bean the row now shows.
            holder.description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text set while binding is not an edit. An emptied field is stored as null,
                    // which the screen reads as "no description".
                    if (holder.binding || holder.position >= getCount()) {
                        return;
                    }
                    String text = s.toString();
                    list.get(holder.position).setDistraction(TextUtils.isEmpty(text) ? null : text);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is updated before the text is set, so any write the watcher does lands on
        // the current bean.
        holder.position = position;
        final ItemBean bean = list.get(position);

        // Titles number from one: position 0 shows "资质1".
        holder.title.setText("资质" + (position + 1));
        // setText on an EditText fires afterTextChanged at once, so binding is raised around the
        // call to skip the watcher.
        holder.binding = true;
        holder.description.setText(bean.getDistraction() == null ? "" : bean.getDistraction());
        holder.binding = false;
        // An empty getFujian falls back to getFujian_path. If both are empty, a placeholder text
        // is shown.
        String fileName = bean.getFujian();
        if (TextUtils.isEmpty(fileName)) {
            fileName = bean.getFujian_path();
        }

        if (readOnly) {
            holder.delete.setVisibility(View.GONE);
            holder.description.setEnabled(false);
            holder.file.setText(TextUtils.isEmpty(fileName) ? "无附件" : fileName);
            // The listener is removed and clicks are disabled, so taps on the attachment text do
            // nothing in read-only mode.
            holder.file.setOnClickListener(null);
            holder.file.setClickable(false);
            return convertView;
        }
        holder.delete.setVisibility(View.VISIBLE);
        holder.description.setEnabled(true);
        holder.file.setText(TextUtils.isEmpty(fileName) ? "上传附件" : fileName);
        // The bean is captured at bind time, while the position is read when tapped. Both match as
        // long as the row has not been rebound.
        holder.file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.clickPoition(holder.position, bean);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guards against a stale position, for example a second tap on a row whose
                // item is already gone.
                if (holder.position < getCount()) {
                    list.remove(holder.position);
                    notifyDataSetChanged();
                    // This runs after notifyDataSetChanged so the height is measured from the
                    // shortened list.
                    fitListViewHeight();
                }
            }
        });
        return convertView;
    }

    /**
     * Sets the list view's height to the total height of its rows, as it sits inside a scroll
     * view and would otherwise show one row only.
     */
    private void fitListViewHeight() {
        if (listView == null) {
            return;
        }
        // The heights come from the list view's own adapter. Each row is inflated fresh with a
        // null convertView, so the rows being measured are not the ones on screen.
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Passing 0, 0 measures the row with both sizes unspecified, giving its natural
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 120px with a 2px divider give 360 + 2 × 2 = 364. With no rows,
        // Math.max keeps the divider term at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    class ViewHolder {
        /**
         * This is the position currently bound, read by the watcher and the click listeners.
         * binding is true only during the setText that fills the field.
         */
        int position;
        boolean binding;
        TextView title;
        TextView delete;
        EditText description;
        TextView file;
    }
}
