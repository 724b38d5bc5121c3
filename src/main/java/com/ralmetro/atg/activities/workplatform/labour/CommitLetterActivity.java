/*
 * Shows a commitment letter built from the caller's project name and paid rate, with a signature
 * area beneath it. If the intent supplies a local signature file ("path") or an image reference
 * ("cnh"), that image is shown and the drawing area is hidden. Otherwise a GraffitiView is created
 * over a bitmap rendered from the container, and the save button writes the drawing through the
 * listener's onSaved and then shows the file at the disk-cache path. Leaving through the title-bar
 * back button or a key press returns result 100 with that path, but only once qianzi_path is set.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SDCardUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.GraffitiView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 承诺函
 */
public class CommitLetterActivity extends BaseActivity {
    /**
     * 签名画板
     */
    private GraffitiView mGraffitiView;
    /**
     * Drawing settings: fullscreen, eraser, paint size and save path. Nothing here assigns it, so
     * initView always creates it with the defaults of GraffitiParams.
     */
    private GraggitiActivity.GraffitiParams mGraffitiParams;

    private FrameLayout container;
    private TextView baocun;
    private View parent;
    /**
     * Non-null once a signature image exists, either passed in as the "path" extra or set after a
     * successful save. It decides whether the drawing view is built and whether leaving returns
     * result 100.
     */
    private String qianzi_path;//签名
    private String projName;//项目名称
    private Double paidRate;//工资发放比例
    private ImageView qianzi_view;
    private RelativeLayout qianzi_layout;
    /**
     * Reassigned from the intent in initView and may become null there, so later checks test both
     * "" and null.
     */
    private String cnh="";
    private TextView shanchu,book;
   private TitleBarUtils titleBarUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_letter);
        // Order matters: getPreData must run before initView, which puts projName and paidRate
        // into the letter text, and init must run before initTitle, which uses titleBarUtils.
        getPreData();
        init();
        initTitle();
        initView();
    }
    /**
     * 获取参数
     */
    private void getPreData() {
        projName=getIntent().getStringExtra("proj_name");
        // Defaults to 60 when the extra is absent. Because it is a Double concatenated into text,
        // the letter then reads "60.0".
        paidRate=getIntent().getDoubleExtra("paidRate",60);
    }
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("承诺函");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("path",SDCardUtils.getDiskCacheDir(CommitLetterActivity.this)+"/GraffitiImg/承诺函签名.jpg");
                if(qianzi_path!=null){
                    // Result 100 is set only when a signature exists; otherwise the activity
                    // finishes without calling setResult here.
                    setResult(100,intent);
                }
                finish();
            }
        });
    }
    private void initView() {
        qianzi_path=getIntent().getStringExtra("path");
        cnh=getIntent().getStringExtra("cnh");
        qianzi_view= (ImageView) findViewById(R.id.qianzi_view);
        qianzi_layout= (RelativeLayout) findViewById(R.id.activity_graggiti);

        book= (TextView) findViewById(R.id.commit_letter);
        // Fixed grey text with projName and paidRate spliced in as darker fragments. For example,
        // a paidRate of 75 is rendered as "75.0".
        book.setText(Html.fromHtml("<font color='#aaaaaa'>　　本人承诺以上登记信息完全属实，自愿派遣至</font><font color='#333333'>  "+projName+"  </font><font color='#aaaaaa'>项目工作，且身体健康情况完全能够满足工作强度要求。我已参加公司《劳务用工管理制度》专项学习，知悉“上、下班必须考勤，否则当做旷工处理”的规定并承诺严格遵守；本人同意每月工资按照应发工资 <font color='#333333'>  "+paidRate+"  </font><font color='#aaaaaa'> %以上（具体比例以实际已发/应发为准）发放至以上工资卡中、工资余额在工作完成后统一清算。如本人承诺信息不实或违反《劳务用工管理制度》，造成的一切责任及后果由本人承担。</font>"));
        container = (FrameLayout) findViewById(R.id.graffiti_container);
        baocun= (TextView) findViewById(R.id.baochun);
        shanchu= (TextView) findViewById(R.id.shanchu);
        // Both branches hide the drawing layout. When both a path and cnh are given, the cnh
        // branch runs second and also targets qianzi_view.
        if(qianzi_path!=null){
            Uri qian_uri=Uri.fromFile(new File(qianzi_path));
            qianzi_view.setImageURI(qian_uri);
            qianzi_layout.setVisibility(View.GONE);
        }

        // The equals call is made on the literal, so a null cnh reaches the null test instead of
        // throwing.
        if(!"".equals(cnh)&&cnh!=null){
            qianzi_layout.setVisibility(View.GONE);
            DisPlayImgHelper.displayBlendImg(this,qianzi_view,cnh);
        }

        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGraffitiView.clear();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing has been drawn, only a toast is shown and nothing is written.
                if(!mGraffitiView.isDrow()){
                    ToastUtils.shortShowStr(CommitLetterActivity.this,"请签名后再保存");
                }else{
                    mGraffitiView.save();
                    // Setting qianzi_path here is what lets a later back press return result 100.
                    qianzi_path=SDCardUtils.getDiskCacheDir(CommitLetterActivity.this)+"/GraffitiImg/承诺函签名.jpg";
                    Uri uri=Uri.fromFile(new File(qianzi_path));
                    qianzi_view.setImageURI(uri);
                    qianzi_layout.setVisibility(View.GONE);

                }
            }
        });
        parent = findViewById(R.id.parent);

        if (mGraffitiParams == null) {
            mGraffitiParams = new GraggitiActivity.GraffitiParams();
        }
        if (mGraffitiParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The drawing view is built only when there is neither a local file nor cnh; in every
        // other case mGraffitiView stays null.
        if(qianzi_path==null&&("".equals(cnh)||cnh==null)){
            //手机分辨率长宽像素
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            int height = metric.heightPixels;
            // Lays out the whole tree at screen width first, so the container has a real size
            // before getBitmap. Bitmap.createBitmap throws for a zero width or height.
            layoutView(parent, width, height);
            Bitmap bmp = getBitmap();
            mGraffitiView = new GraffitiView(this, bmp, mGraffitiParams.mEraserPath, Color.BLACK, mGraffitiParams.mEraserImageIsResizeable, new GraffitiView.GraffitiListener() {

                @Override
                public void onSaved(Bitmap bitmap, Bitmap bitmapEraser) {
                    // The eraser bitmap is not used for saving, so it is recycled right away to
                    // free its memory.
                    if (null != bitmapEraser)
                        bitmapEraser.recycle();
                    String path = mGraffitiParams.mSavePath;
                    boolean isDir = mGraffitiParams.mSavePathIsDir;
                    File file = null;
                    File fileDir = null;
                    // Three targets. An empty mSavePath gives
                    // Constants.ZGZ_CACHE_DIR/GraffitiImg/承诺函签名.jpg. A directory path gets the
                    // same fixed file name inside it. Otherwise the path is the file itself and
                    // its parent directory is created.
                    if (TextUtils.isEmpty(path)) {
                        fileDir = new File(Constants.ZGZ_CACHE_DIR,"GraffitiImg" );
                        file = new File(fileDir, "承诺函签名.jpg");
                    } else if (isDir) {
                        fileDir = new File(path);
                        file = new File(fileDir, "承诺函签名.jpg");
                    } else {
                        file = new File(path);
                        fileDir = file.getParentFile();
                    }
                    // The mkdirs result is ignored. If the directory cannot be made, the
                    // FileOutputStream constructor throws and the catch below handles it.
                    fileDir.mkdirs();
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(file);
                        // JPEG at quality 95, so any transparency in the drawing is lost.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outStream);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any write failure is passed on to onError, which sets RESULT_ERROR and
                        // closes the screen.
                        onError(-2, e.getMessage());

                    } finally {
                        // Closed in finally on both success and failure, and a failing close is
                        // ignored.
                        if (null != outStream) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                @Override
                public void onReady() {
                    // 模拟手动点击手绘
                    findViewById(R.id.handle).performClick();
                }

                @Override
                public void onError(int i, String msg) {
                    // RESULT_ERROR tells the caller that the signature could not be saved.
                    setResult(GraggitiActivity.RESULT_ERROR);
                    finish();
                }
            });
            mGraffitiView.setPaintSize(mGraffitiParams.mPaintSize);
            mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
            container.addView(mGraffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key press, not only back. The result is set before super so that a back
        // press, which finishes the activity, carries it.
        Intent intent=new Intent();
        intent.putExtra("path",SDCardUtils.getDiskCacheDir(this)+"/GraffitiImg/承诺函签名.jpg");
        if(qianzi_path!=null){
            setResult(100,intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);

        // The width is fixed to the screen, and the height may be anything the children need up to
        // 10000 px.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        // 高度最多10000像素
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000,
                View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        // 按测量结果重新布局
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /* 从当前view中得到Bitmap */
    private Bitmap getBitmap() {

        // A background of -1 is the int color 0xFFFFFFFF, which is opaque white.
        container.setDrawingCacheEnabled(true);
        container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        container.setDrawingCacheBackgroundColor(-1);
        return loadBitmapFromView(container);
    }

    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // Sized from the container's current layout, filled with covans_bg, then the container is
        // drawn on top.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 根据宽和高创建图片
        Canvas c = new Canvas(bmp);
        c.drawColor(getResources().getColor(R.color.covans_bg));
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }
}
