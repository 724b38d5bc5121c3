/*
 * Drives an auto-scrolling image banner with one dot indicator per image. setADUrls copies the
 * URLs, sets mAdCount and rebuilds both the dots and the pager. The adapter reports a near-endless
 * page count and maps every page to an image by position modulo mAdCount. The page-change listener
 * stores the raw position in index and lights the matching dot. Clicking an image stops
 * auto-scroll and forwards some image indexes to the callback. setADUrls must run before any page
 * is built, because it sets points, posterImage and mAdCount.
 */
package com.ralmetro.atg.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.ADClickCallBack;
import com.ralmetro.atg.view.AutoScrollViewPager;

import java.util.LinkedList;
import java.util.List;

/**
 * ClassName:AdvertisementHelper
 * Description:广告页的帮助类，便于各个activity调用
 */
public class AdvertisementHelper {
    /**
     * Number of images. It is the divisor for every position-to-image mapping, so it must be
     * nonzero once pages are built.
     */
    private int mAdCount;// 广告栏滚动栏基数

    private Context mContext;
    private AutoScrollViewPager mPosterPager = null;// 广告viewpager
    /**
     * Holds the raw pager position, not the image index; readers take it modulo mAdCount.
     */
    private int index = 0;// 广告viewpager当前页面
    private List<String> posterImage = null;// 广告栏图片数据

    private List<ImageView> points = null;// 小圆点
    private int interval = 4000;
    private LinearLayout lpoints;
    private ADClickCallBack callBack;

    public AdvertisementHelper(Context context, AutoScrollViewPager pager, LinearLayout points, ADClickCallBack callBack) {
        this.mContext = context;
        this.mPosterPager = pager;
        this.lpoints = points;
        this.callBack = callBack;
    }

    /**
     * 传入广告栏的链接
     *
     * @param urls 广告图片地址
     */
    public void setADUrls(List<String> urls) {
        // A fresh list on each call; ADinitPoints then fills it in the same order as the dots in
        // the layout.
        points = new LinkedList<ImageView>();
        posterImage = new LinkedList<String>();
        for (String string : urls) {
            posterImage.add(string);
        }
        mAdCount = posterImage.size();
        DisplayAD();
    }

    /**
     * 显示广告
     */
    public void DisplayAD() {
        ADinitPoints(mAdCount, lpoints);
        ADinitPoster(mAdCount);
    }

    /**
     * description：广告欢迎页小圆点
     *
     * @param adcount      广告图片数量
     * @param pointsLayout 小圆点布局
     */
    public void ADinitPoints(int adcount, LinearLayout pointsLayout) {

        // 先移除旧的小圆点再添加新的
        if (pointsLayout.getChildCount() > 0) {
            pointsLayout.removeAllViews();
        }

        // Sizes and margins are in pixels. One params object is shared by all dots.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
        lp.setMargins(8, 12, 8, 12);
        for (int i = 0; i < adcount; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The dot for the current image is red. For example, index 7 with 3 images lights dot
            // 1.
            if (i == (index % adcount)) {
                imageView.setImageResource(R.mipmap.ic_ad_red);
            } else {
                imageView.setImageResource(R.mipmap.ic_ad_white);
            }
            imageView.setLayoutParams(lp);
            points.add(imageView);
            pointsLayout.addView(imageView);
        }
    }

    /**
     * description：支持自动轮播(广告fragment显示方法)
     *
     * @param adcount 广告图片数量
     */
    @SuppressLint("ClickableViewAccessibility")
    private void ADinitPoster(int adcount) {

        // 图片
        mPosterPager.setAdapter(new PosterPagerAdapter());
        // Starts deep inside the endless range so the user can also swipe backwards. With 3 images
        // this is item 600, and 600%3=0 shows the first image.
        mPosterPager.setCurrentItem(adcount * 200);
        mPosterPager.setInterval(interval);// 自动轮播间隔时间
        mPosterPager.addOnPageChangeListener(new PosterPageChange());
        mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);// 自动轮播到边界之后执行模式
    }

    /**
     * description：滚动栏点击监听
     *
     */
    class PosterClickListener implements View.OnClickListener {
        private int position;

        public PosterClickListener(int position) {
            this.position = position;
        }

        @Override
        @SuppressLint("ShowToast")
        public void onClick(View v) {
            // 停止自动播放
            mPosterPager.stopAutoScroll();
            // Only images 0 and 2 reach the callback; a click on any other image only stops
            // scrolling.
            switch (position) {
                case 0:
                    callBack.adClick(position);
                    break;
                case 2:
                    callBack.adClick(position);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * description：滚动栏滚动监听
     *
     */
    class PosterPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the position so a later ADinitPoints redraws the red dot in the same place.
            index = position;
            for (int i1 = 0; i1 < (mAdCount); i1++) {
                points.get(i1).setImageResource(R.mipmap.ic_ad_white);
            }
            // Maps the pager position to its dot; for example, position 601 with 3 images lights
            // dot 1.
            points.get(position % (mAdCount)).setImageResource(R.mipmap.ic_ad_red);
        }

    }

    /**
     * description：广告页的viewpager的适配器
     *
     */
    class PosterPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A very large count makes the banner look endless; real pages are chosen by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup mContainer, int mPosition) {
            ImageView mImage = new ImageView(mContext);
            mImage.setAdjustViewBounds(true);
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams mImg_Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mImage.setLayoutParams(mImg_Params);
            // An empty URL shows the default image instead of starting a load.
            DisPlayImgHelper.displayImg(mContext, mImage, posterImage.get(mPosition % (mAdCount)));
            ((ViewPager) mContainer).addView(mImage);
            // The listener gets the image index, not the pager position, which is what the switch
            // in onClick tests.
            mImage.setOnClickListener(new PosterClickListener(mPosition % (mAdCount)));
            return mImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            ImageView view = (ImageView) object;
            // Removes the same ImageView that instantiateItem added and returned, which is also
            // why isViewFromObject can compare by identity.
            viewPager.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

}
