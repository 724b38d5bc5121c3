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
 * Picture box like ZzImageBox but without the add cell at the end: the chosen pictures in square
 * cells four to a row, each with a delete mark. The screen offers its own add button. The box
 * only reports taps; the caller changes the pictures through setmDatas and removeImage.
 */
public class NoLastAddZzImageBox extends ViewGroup {

    private static final int COLUMNS = 4;

    private final List<ImageEntity> mDatas = new ArrayList<ImageEntity>();
    private OnImageClickListener mOnImageClickListener;

    public NoLastAddZzImageBox(Context context) {
        super(context);
    }

    public NoLastAddZzImageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoLastAddZzImageBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            refresh();
        }
    }

    private void refresh() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mDatas.size(); i++) {
            final int position = i;
            final String path = mDatas.get(i).getPicFilePath();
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
        requestLayout();
    }

    private int cellSize(int width) {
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
        int rows = (count + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, resolveSize(rows * cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * cell;
            int top = getPaddingTop() + (i / COLUMNS) * cell;
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * Taps on the box: a picture or its delete mark. onAddClick keeps the listener the same shape
     * as ZzImageBox's; this box has no add cell, so it is not called.
     */
    public interface OnImageClickListener {
        void onImageClick(int position, String filePath);

        void onDeleteClick(int position, String filePath);

        void onAddClick();
    }
}
