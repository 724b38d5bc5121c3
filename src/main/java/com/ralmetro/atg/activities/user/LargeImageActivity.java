/*
 * Shows one image full screen from the "url" intent extra in a zoomable PhotoView; a tap on the
 * image finishes the activity. The steps in onCreate run in order so that the URL and the view are
 * both set before showImage passes them to DisPlayImgHelper.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.photoview.PhotoView;

/**
 * 大图显示页面，支持缩放，点击关闭
 */
public class LargeImageActivity extends BaseActivity {

    private PhotoView photoView;
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image);

        getPreData();
        init();
        initTile();
        initView();
        showImage();
    }

    public void getPreData(){
        // Read as given, with no check, and passed unchanged to the image helper.
        imgUrl = getIntent().getStringExtra("url");
    }
    public void init(){}
    public void initTile(){}
    public void initView(){
        photoView = (PhotoView) findViewById(R.id.largePhoto);

        // Turns on pinch zoom; the single tap set just below closes the screen.
        photoView.setZoomable(true);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void showImage() {
        DisPlayImgHelper.displayImg(this,photoView,imgUrl);
    }
}
