/*
 * Lists CloudPartInfoFile recordings, each row showing part of its start time and a check mark.
 * index holds the last clicked position, -1 until a click, and getView checks the matching row, or
 * row 0 while nothing has been clicked. A row click records the position and hands the file plus a
 * ClickedListItem to the listener set through setOnHikItemClickListener, which must be set before
 * any row is clicked.
 */
package com.ralmetro.atg.cameralist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.List;

public class PlayBackListAdapter extends BaseAdapter {
    private List<CloudPartInfoFile> list;
    private int index = -1;
    private Context context;
    private OnHikItemClickListener onHikItemClickListener;

     /**
      * Keeps the caller's list itself, so changes the caller makes show on the next getView; the
      * list must not be null, since getCount reads its size.
      */
     public PlayBackListAdapter(Context context, List<CloudPartInfoFile> list){
         this.list = new ArrayList<CloudPartInfoFile>();
         this.context = context;
         this.list = list;
     }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row view is inflated only when none is offered for reuse, and its child views are
        // cached in a ViewHolder on the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.old_videolist_item,null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.time_longth = (TextView) convertView.findViewById(R.id.vidoe_longth);
            holder.icon= (CheckedTextView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
            // Check state is set on every bind because a reused view still holds the previous
            // row's state.
            if (list.size()>0&&index==-1&&position==0){
                holder.icon.setChecked(true);
            }else{
                if(index==position){
                    holder.icon.setChecked(true);
                }else{
                    holder.icon.setChecked(false);
                }
            }
            // Needs a start time of at least 14 characters, else substring throws; a value whose
            // characters 8 to 13 are "093015" shows "09:30:15".
            holder.time_longth.setText(list.get(position).getStartTime().substring(8, 10) + ":" + list.get(position).getStartTime().substring(10, 12)+":"+ list.get(position).getStartTime().substring(12, 14));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    index = position;
                // Only this row's box is checked here; other rows show the new index when they are
                // next bound.
                holder.icon.setChecked(true);
                    ClickedListItem clickedListItem;
                    // Cloud files are passed as type 0, all others as type 1.
                    int type = 1;
                    if (list.get(position).isCloud()) {
                        type = 0;
                    }
                    clickedListItem = new ClickedListItem(list.get(position).getPosition(), type, list.get(position).getStartMillis(), list.get(position).getEndMillis(), position);
                    clickedListItem.setFileSize(list.get(position).getFileSize());
                    onHikItemClickListener.onHikItemClickListener(list.get(position), clickedListItem);
            }
        });
        return convertView;
    }

    public void setOnHikItemClickListener(OnHikItemClickListener onHikItemClickListener){
         this.onHikItemClickListener = onHikItemClickListener;
     }

    public class ViewHolder{
        RelativeLayout layout;
        TextView time_longth;
        ImageView tag;
        CheckedTextView icon;

    }
    public interface OnHikItemClickListener{
        void onHikItemClickListener(CloudPartInfoFile file, ClickedListItem clickedListItem);
    }
}
