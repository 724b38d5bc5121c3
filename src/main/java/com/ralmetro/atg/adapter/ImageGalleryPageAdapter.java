/*
 * Supplies pages to a ViewPager, one per string in images. instantiateItem builds a new PhotoView,
 * has DisPlayImgHelper load the string into it and adds it to the container. destroyItem removes
 * that same view. The page object returned is the view itself, which is why isViewFromObject
 * compares by identity. The adapter keeps no pages of its own and only builds or removes them when
 * the pager asks.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.photoview.PhotoView;

import java.util.ArrayList;

/**
 * Pages of a full-screen image gallery, one zoomable PhotoView per image. Images are local file
 * paths when isLocal is true, otherwise urls.
 */
public class ImageGalleryPageAdapter extends PagerAdapter {

    private Context context;
    private boolean isLocal;
    /**
     * Starts empty so getCount is 0 before setData runs; setData may also store null, which
     * getCount treats as no pages.
     */
    private ArrayList<String> images = new ArrayList<>();

    public ImageGalleryPageAdapter(Context context, boolean isLocal) {
        this.context = context;
        this.isLocal = isLocal;
    }

    /**
     * Keeps the caller's list by reference and rebuilds the pages, so a removed image disappears.
     */
    public void setData(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // isLocal is one value for the whole adapter, so every page is loaded the same way, either
        // as a file path or as a url.
        DisPlayImgHelper.displayImg(context, photoView, images.get(position), isLocal);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns the PhotoView it added.
        container.removeView((View) object);
    }

    /**
     * Every page is dropped on notifyDataSetChanged, so the pages after a deleted image are
     * redrawn with their new images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
