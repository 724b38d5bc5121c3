/*
 * Shows image paths in a swipeable pager, starting at a given index, and keeps the middle title as
 * position over total. The intent supplies the paths under "list", the start index under "index"
 * (default 0), and a "local" flag (default true) that adds a delete button. Page changes and
 * deletions post a TITLE message to mHandler, which rewrites the title. Both the title back icon
 * and the back key return the current, possibly shortened, list as RESULT_OK.
 */
package com.ralmetro.atg.activities.workplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.ImageGalleryPageAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.view.HackyViewPager;

import java.util.ArrayList;

/**
 * File Description: 图片详情
 *
 */
public class ImageGalleryActivity extends BaseActivity {
    /**
     * Message code for title updates. The message's obj must be the zero-based page index as an
     * Integer, since the handler casts it to int.
     */
    private final int TITLE = 0;
    private TitleBarUtils titleBarUtils;
    private HackyViewPager viewPager;
    private ImageGalleryPageAdapter adapter;
    private ArrayList<String> images;
    private int currentIndex = 0;
    private TextView title;
    private TextView right;
    private boolean isLoacl = true;
    private View titleTop;
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TITLE:
                    // Shown one-based against the list's size at the time the message is handled;
                    // for example, index 2 of 5 images reads "3/5".
                    title.setText(((int)msg.obj+1)+"/"+images.size());
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        getPreData();
        init();
        initTitle();
        initView();
        setClick();
    }

    private void getPreData(){
        images = getIntent().getStringArrayListExtra("list");
        currentIndex = getIntent().getIntExtra("index",0);
        isLoacl =  getIntent().getBooleanExtra("local",true);
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle(){
        // Uses the same one-based form as the handler, so the first title matches later updates.
        titleBarUtils.setMiddleTitleText(currentIndex+1+"/"+images.size());
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goBack();
            }
        });
        // Deleting is offered only for local images.
        if (isLoacl){
            titleBarUtils.setRightText("删除");
            titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
            titleBarUtils.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delImage();
                }
            });
        }
    }

    private void initView(){
        title = (TextView) findViewById(R.id.title_middle_textview);
        viewPager = (HackyViewPager) findViewById(R.id.showImageViewpager);
        adapter = new ImageGalleryPageAdapter(this,isLoacl);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.DIMEN_10PX));
        // Data is set before the current item so the start index falls inside the adapter's pages.
        adapter.setData(images);
        viewPager.setCurrentItem(currentIndex);
    }

    private void setClick(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int postion) {
                // Kept in step with the visible page so that delete removes the image the user is
                // looking at.
                currentIndex = postion;
                HandlerMessageUtils.sendSucMsg(mHandler,TITLE,currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key returns the list the same way as the title back icon.
        goBack();
    }

    /**
     * 删除图片
     */
    private void delImage(){
        if (images.size() > 0) {
            HandlerMessageUtils.sendSucMsg(mHandler, TITLE, currentIndex);
            // Removing the only remaining image leaves an empty list, which is returned at once
            // instead of showing an empty pager.
            if (images.size() == 1) {
                images.remove(currentIndex);
                goBack();
            } else {
                images.remove(currentIndex);
                // The adapter is refreshed with the shortened list, while currentIndex is left as
                // it was.
                adapter.setData(images);
            }
        }
    }

    /**
     * The result is RESULT_OK even when nothing was deleted; the caller reads the remaining paths
     * from "list".
     */
    private void goBack(){
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list",images);
        LogUtils.e("images:"+images.size());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
