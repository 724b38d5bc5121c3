/*
 * Keeps its own copy of the picture list and rebuilds every child cell from it on each change.
 * There is one inflated item per picture, then a trailing add cell. Each cell's click listeners
 * capture that cell's position and path at build time. Measuring gives every child the same square
 * size of one quarter of the inner width, and the height follows from the number of rows. Layout
 * places child i at column i % 4, row i / 4. Because positions are fixed when cells are built, the
 * box only stays consistent if every change goes through setmDatas or removeImage.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.utils.DisPlayImgHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture picker box: the chosen pictures in square cells four to a row, each with a delete
 * mark, followed by an add cell while fewer than nine pictures are shown. The box only reports
 * taps; the caller changes the pictures through setmDatas and removeImage.
 */
public class ZzImageBox extends ViewGroup {

    private static final int COLUMNS = 4;
    private static final int MAX_COUNT = 9;

    /**
     * Filled by copying the caller's entries, so later changes to the caller's list do not show
     * until setmDatas is called again.
     */
    private final List<ImageEntity> mDatas = new ArrayList<ImageEntity>();
    private OnImageClickListener mOnImageClickListener;

    public ZzImageBox(Context context) {
        super(context);
        // With no pictures yet, refresh builds only the add cell, so a new box shows a single add
        // cell.
        refresh();
    }

    public ZzImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public ZzImageBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    /**
     * Shows these pictures, replacing the ones shown before.
     */
    public void setmDatas(List<ImageEntity> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        refresh();
    }

    /**
     * Removes the picture at this position, counted from 0.
     */
    public void removeImage(int position) {
        // A position outside the list is ignored without any change or refresh.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            refresh();
        }
    }

    private void refresh() {
        // All cells are discarded and reinflated, which also drops listeners holding old
        // positions.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mDatas.size(); i++) {
            // Final copies captured by the listeners below: a tap reports the index and path the
            // picture had when the cells were built.
            final int position = i;
            final String path = mDatas.get(i).getPicFilePath();
            // Inflated with this box as parent but not attached, so the item's layout attributes
            // are read against the box while addView attaches it explicitly.
            View item = inflater.inflate(R.layout.zz_image_box_item, this, false);
            ImageView image = (ImageView) item.findViewById(R.id.zz_image);
            DisPlayImgHelper.displayBlendImg(getContext(), image, path);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onImageClick(position, path);
                    }
                }
            });
            item.findViewById(R.id.zz_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onDeleteClick(position, path);
                    }
                }
            });
            addView(item);
        }
        // The add cell appears only below nine pictures: 8 pictures give 8 cells plus the add
        // cell, which is 9 cells in 3 rows; 9 pictures give just 9 cells. A subclass can return
        // false from hasAddCell to drop the add cell entirely.
        if (mDatas.size() < MAX_COUNT && hasAddCell()) {
            View add = inflater.inflate(R.layout.zz_image_box_item, this, false);
            ImageView image = (ImageView) add.findViewById(R.id.zz_image);
            image.setImageResource(R.mipmap.add_release_icon);
            image.setContentDescription("添加");
            // The add cell reuses the picture item layout. Its delete mark is GONE so it takes no
            // space and cannot be tapped.
            add.findViewById(R.id.zz_delete).setVisibility(View.GONE);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnImageClickListener != null) {
                        mOnImageClickListener.onAddClick();
                    }
                }
            });
            addView(add);
        }
        // The number of children, and with it the number of rows and the height, may have changed.
        requestLayout();
    }

    private int cellSize(int width) {
        // Integer division leaves any remainder unused at the right. For example, width 1000 with
        // padding 20 on each side gives cells of 240 px. The max keeps the size at 0 when the
        // padding exceeds the width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Ceiling division: 9 children give 3 rows, 4 give 1, and 0 give 0, leaving only the
        // padding as height.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // resolveSize lets an exact or at-most height from the parent override the height the rows
        // need.
        setMeasuredDimension(width, resolveSize(rows * cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell size is recomputed from the width actually laid out, using the same formula as
        // onMeasure so the cells match their measured size.
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * cell;
            int top = getPaddingTop() + (i / COLUMNS) * cell;
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * Whether the box ends with an add cell.
     */
    protected boolean hasAddCell() {
        return true;
    }

    /**
     * Taps on the box: a picture, its delete mark, or the add cell.
     */
    public interface OnImageClickListener {
        void onImageClick(int position, String filePath);

        void onDeleteClick(int position, String filePath);

        void onAddClick();
    }
}
