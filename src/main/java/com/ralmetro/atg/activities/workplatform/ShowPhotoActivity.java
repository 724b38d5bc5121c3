/*
 * Lets the user pick images from a grid of paths and returns the picks. The intent supplies the
 * paths ("images"), paths already chosen ("choose_list"), and a limit ("count", default 0) passed
 * to PickImageAdapter. It also carries a folder list and a TAG that are only forwarded. The
 * adapter reports how many are picked through a callback that relabels the confirm button.
 * Confirming copies the selection into copylList, and a handler message returns it as "choose".
 * The title back icon opens ShowPhotoListActivity, whose "return" list replaces the grid's images.
 */
package com.ralmetro.atg.activities.workplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.PickImageAdapter;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.interfaces.SelectImgNumCallback;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.view.DialogProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * File Description： 显示全部图片
 */
public class ShowPhotoActivity extends Activity {
    private TitleBarUtils titleBarUtils;
    private GridView mGirdView;
    private PickImageAdapter mAdapter;
    private TextView sure;
    private ArrayList<ImageFloder> list;
    private ArrayList<String> images,chooseList,copylList;
    private DialogProgress progress;
    private List<String> chooseResult;
    private String TAG;
    /**
     * Request code for the folder list screen, checked in onActivityResult.
     */
    private final int CODE = 1;
    private int maxCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        getPreData();
        init();
        initTitle();
        initView();
        setClick();
    }

    private void getPreData(){
        // The folder list and TAG are only forwarded to ShowPhotoListActivity.
        list = (ArrayList<ImageFloder>)getIntent().getSerializableExtra("list");
        images = getIntent().getStringArrayListExtra("images");
        maxCount = getIntent().getIntExtra("count",0);
        chooseList = getIntent().getStringArrayListExtra("choose_list");
        TAG = getIntent().getStringExtra("TAG");
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        mGirdView = (GridView)findViewById(R.id.img_gridView);
        // sure is still null at this point. The callback is safe only because the adapter calls it
        // after a user tap, which happens after sure is assigned below.
        mAdapter = new PickImageAdapter(this,images,chooseList,R.layout.grid_item,maxCount, new SelectImgNumCallback() {
            @Override
            public void selectCount(int count) {
                sure.setText("("+count+")"+"  确定");
            }
        });
        mGirdView.setAdapter(mAdapter);
        sure = (TextView)findViewById(R.id.sure);
        // Starts the button label from the paths already chosen; three gives "(3)  确定", and a null
        // or empty list gives zero.
        if (chooseList!=null&&chooseList.size()>0){
            sure.setText("("+chooseList.size()+")"+"  确定");
        }
        else {
            sure.setText("(0)"+"  确定");
        }
        // Collects the confirmed paths sent back in the result.
        copylList = new ArrayList<>();
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("全部照片");
        titleBarUtils.setRightText("取消");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPhotoListActivity();
            }
        });
        // Cancel closes with no result set, so the caller gets RESULT_CANCELED.
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    private void initView(){
        if (progress==null){
            // Created once and shown while the result is assembled.
            progress = new DialogProgress(this,R.style.DialogTheme);
        }
    }

    private void setClick(){
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The selection is copied into copylList, so later changes to the adapter's list do
               // not reach the result.
               chooseResult = mAdapter.getmSelectedImage();
               //返回父类
                progress.show();
                for (int i=0;i<chooseResult.size();i++){
                    copylList.add(chooseResult.get(i));
                }
                // The result is sent from the handler rather than here. The message is handled on
                // the same thread after this click returns.
                handler.sendEmptyMessage(1104);
            }
        });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Dismisses the dialog, then returns the copied paths under "choose" with
                // RESULT_OK.
                case 1104:
                    progress.dismiss();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("choose", copylList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 跳转方法
     */
    private void gotoPhotoListActivity(){
        Intent intent = new Intent(this,ShowPhotoListActivity.class);
        intent.putExtra("folder",list);
        intent.putExtra("TAG",TAG);
        startActivityForResult(intent,CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the folder list changes the grid; its "return" list becomes the new
        // images.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            images = data.getStringArrayListExtra("return");
            // A new adapter is built because the images changed. It gets the chooseList that came
            // in the intent and the same limit and callback as the first one.
            mAdapter = new PickImageAdapter(this, images, chooseList, R.layout.grid_item, maxCount, new SelectImgNumCallback() {
                @Override
                public void selectCount(int count) {
                    sure.setText("(" + count + ")" + "  确定");
                }
            });
            mGirdView.setAdapter(mAdapter);
        }
    }
}
