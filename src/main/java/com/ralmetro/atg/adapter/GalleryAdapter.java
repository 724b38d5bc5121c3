/*
 * Shows a RecyclerView of calendar day cells, each labelled with its day number and 日. Today's
 * year, month and day are captured once in the constructor and compared with each cell on every
 * bind. Days after today in the current month are grayed and ignore clicks, and a selected cell is
 * drawn white and checked. Clicks go to an optional listener, which gets the day number as a
 * string.
 */
package com.ralmetro.atg.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.view.caleaner.Cell;

import java.util.Calendar;
import java.util.List;

/**
 * 功能描述：日历控件的适配器
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private List<Cell> mDatas;
    private LayoutInflater mInflater;
    private Activity context;
    private int selectedPos;
    /**
     * Reset to false by setList; while it is false, each bind recomputes selectedPos from the
     * cell.
     */
    private boolean isClick; //刷新时是否全选为白色

    /**
     * 时间 年，月，日，
     */
    int year, month, day, year_select, month_select, day_select;

    public GalleryAdapter(Activity context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Stores the list by reference and clears isClick, so the next binds recompute selectedPos.
     */
    public void setList(List<Cell> cellList) {
        this.mDatas = cellList;
        isClick = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = mInflater.inflate(
                R.layout.cell_item, null);
        return new GalleryAdapter.ViewHolder(view);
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
        if (!isClick) {
            // getmCurrDay is parsed as a decimal number and turned into a 0-based index, so "15"
            // gives 14. A non-numeric value throws NumberFormatException.
            selectedPos = Integer.valueOf(mDatas.get(position).getmCurrDay());
            selectedPos--;
        }
        holder.tv1.setText(mDatas.get(position).getDay() + "日");
        // Only in the current year and month are days after today grayed: if today is the 10th,
        // day 11 is gray and day 10 is not. Every other month uses the normal color.
        if (mDatas.get(position).getYear() == year && mDatas.get(position).getMonth() == month) {
            if (mDatas.get(position).getDay() > day) {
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
        // The selected style is applied last, so white overrides the gray or normal color chosen
        // above.
        if (mDatas.get(position).isSelect()) {
            holder.tv1.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv1.setChecked(true);
        } else {
            holder.tv1.setChecked(false);
        }

        // The click listener is attached only if one was registered before this bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the current month, clicks on future days are ignored. The listener gets the
                    // clicked day.
                    if (mDatas.get(position).getYear() == year && mDatas.get(position).getMonth() == month) {
                        if (mDatas.get(position).getDay() <= day)
                            mOnItemClickLitener.onItemClick(holder.tv1, position, "" + mDatas.get(position).getDay());
                    }else{
                        mOnItemClickLitener.onItemClick(holder.tv1, position, "" + mDatas.get(position).getDay());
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
