/*
 * setList rebuilds one ImageView child per url and starts each image load. onMeasure and onLayout
 * then place the children from the same cellSize result, so both must agree on padding and
 * spacing. The click listener is read at tap time, so it can be set before or after setList.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetro.atg.utils.DisPlayImgHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of a post or comment by url: one picture alone at two thirds of the width,
 * more in square cells three to a row. A tap on a picture reports its index.
 */
public class MultiImageView extends ViewGroup {

    private static final int COLUMNS = 3;

    private final List<String> imagesList = new ArrayList<String>();
    private OnItemClickListener mOnItemClickListener;
    private int spacing;

    public MultiImageView(Context context) {
        super(context);
        init();
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A 4 dp gap between cells, in pixels. At density 3 it is 12.
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the pictures shown with these urls.
     */
    public void setList(List<String> lists) {
        // The urls are copied, so later changes to the caller's list do not affect what is shown.
        // A null list shows nothing.
        imagesList.clear();
        if (lists != null) {
            imagesList.addAll(lists);
        }
        removeAllViews();
        for (int i = 0; i < imagesList.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A final copy of the loop index, captured by the click listener, so each picture
            // reports its own index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(imageView);
            DisPlayImgHelper.displayImg(getContext(), imageView, imagesList.get(i));
        }
        // The child count changed, so the height must be measured again.
        requestLayout();
    }

    private int cellSize(int width) {
        int usable = width - getPaddingLeft() - getPaddingRight();
        if (getChildCount() == 1) {
            // A lone picture is one square two thirds of the usable width, for example 720 pixels
            // in a 1080-pixel view.
            return usable * 2 / 3;
        }
        // Three columns share the width less two gaps. For example, (1080 - 2 * 12) / 3 = 352. max
        // guards against padding wider than the view.
        return Math.max(0, (usable - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Rounds up. For example, 5 pictures give (5 + 2) / 3 = 2 rows, and a height of 2 * 352 +
        // 12 = 716.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Column is index mod 3 and row is index / 3. For example, index 4 lands at left 352 +
            // 12 = 364 and top 364.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * Told which picture was tapped, by its index in the list given to setList.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
