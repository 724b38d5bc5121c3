/*
 * Shows a RecyclerView of month labels taken from the caller's array. tag holds the selected month
 * as 1-12, so position tag-1 is drawn white and checked. Outside history mode, months after the
 * current one are grayed and ignore clicks. The history constructor turns on that mode from a "-"
 * separated string, and in it every month is shown normally and is clickable. Clicks go to an
 * optional listener with the position and a null day.
 */
package com.ralmetro.atg.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ralmetro.atg.R;

import java.util.Calendar;

/**
 * 功能描述：日历控件的适配器
 */
public class GalleryMonthAdapter extends RecyclerView.Adapter<GalleryMonthAdapter.ViewHolder> {
    private String[] mDatas;
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Selected month, 1-based; the initial -1 matches no position.
     */
    private int tag = -1;
    private boolean flag = false;//是否是历史月份

    int year, month;

    public GalleryMonthAdapter(Activity context, String[] mDatas, int tag) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.tag = tag;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;

    }

    /**
     * Pieces of the history string; it stays null when the first constructor is used.
     */
    String[] split = null;

    /*历史查询*/
    public GalleryMonthAdapter(Activity context, String[] mDatas, int tag, String data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        if (data != null) {
            split = data.split("-");
            flag = true;
        }
        // The second "-" piece becomes the selected month: a second piece of "05" gives tag 5 and
        // highlights position 4. Without a second piece the tag argument is used, and a
        // non-numeric piece throws NumberFormatException.
        if (split != null && split.length > 1) {
            this.tag = Integer.parseInt(split[1]);
        } else {
            this.tag = tag;
        }
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
    }

    /**
     * Takes a 0-based position and stores it as 1-based, so position 2 makes tag 3.
     */
    public void setTag(int tag) {
        this.tag = tag + 1;
        notifyDataSetChanged();
    }

    public int getTag() {
        return tag;
    }

    /**
     * Unlike setTag, this stores tag unchanged, so callers pass the 1-based month here.
     */
    public void setData(boolean flag, int tag) {
        this.flag = flag;
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.length : 0;
    }

    @Override
    public GalleryMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = mInflater.inflate(
                R.layout.cell_item, null);
        return new GalleryMonthAdapter.ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView tv1;

        public ViewHolder(View view) {
            super(view);
            tv1 = (CheckedTextView) view.findViewById(R.id.textView1);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv1.setText(mDatas[position].toString());
        if (!flag) {
            // Positions are 0-based and months 1-based: in month 3, positions 0-2 use the normal
            // color and positions 3 onward are gray.
            if (position + 1 > month) {
                holder.tv1.setTextColor(context.getResources().getColor(
                        R.color.btn_gray));
            } else {
                holder.tv1.setTextColor(context.getResources().getColor(
                        R.color.riqi_text));
            }
        } else {
            holder.tv1.setTextColor(context.getResources().getColor(
                    R.color.riqi_text));
        }
        // Checked last, so the white selected color overrides the color chosen above.
        if (position == tag - 1) {
            holder.tv1.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv1.setChecked(true);
        } else {
            holder.tv1.setChecked(false);
        }

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks follow the same rule as the coloring: outside history mode only
                    // positions before the current month report clicks, while in history mode
                    // every position does.
                    if (!flag) {
                        if (position < month)
                            mOnItemClickLitener.onItemClick(holder.tv1, position, null);
                    } else {
                        mOnItemClickLitener.onItemClick(holder.tv1, position, null);
                    }

                }
            });
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, String day);
    }

    private OnItemClickLitener mOnItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


}
