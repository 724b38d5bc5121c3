/*
 * Shows a departure settlement confirmation for one worker and captures that worker's handwritten
 * signature. onCreate sets up the title bar, then initView reads workGroupId and workerId from the
 * launching intent, lays out the page and places a GraffitiView over a bitmap snapshot of the
 * container. Only after that does initData ask OrganDao for the worker's data, passing the
 * activity's handler, which turns the JSON reply into the confirmation text. Saving hands the
 * drawn bitmap to the view's listener, which writes a JPEG, and the file path goes back to the
 * caller with result code 100.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.SignatureWorkerResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.tools.NumToString;
import com.ralmetro.atg.utils.SDCardUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.GraffitiView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 离场结算确认书签名
 */

public class QueRenActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private DialogProgress progress;//等待框
    private GraffitiView mGraffitiView;

    private String workGroupId;
    private String workerId;//工人ID
    private View parent;
    private TextView shanchu;  //删除
    private TextView baocun;  //保存
    private FrameLayout container;
    private TextView book; //内容

    //工程项目名称
    private String projname;
    //工人名称
    private String name;
    //工种
    private String job;
    //工资金额
    private String money;
    //身份证号码
    private String idcardnum;
    //入职时间
    private String jointime;
    //离职时间
    private String leave_time;
    //班组名称
    private String groupname;
    //所在公司
    private String companyName;
    //单位
    private String unit = "";

    /**
     * Only initView assigns this, always with a fresh default GraffitiParams, so its defaults
     * decide full screen, save location, eraser and paint settings.
     */
    private GraggitiActivity.GraffitiParams mGraffitiParams;

    //数据请求部分
    private Gson gson;
    /**
     * Assigned in initView; initData calls it, so initView must run first.
     */
    private OrganDao organDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_ren);
        // initView must come before initData because it reads both ids and creates organDao and
        // gson, which the request and the handler use.
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        //标题
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("离场结算确认书");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //请求
    private void initData() {
        // The dialog is reused if it already exists; only the handler's case 504 dismisses it.
        if (progress == null)
            progress = new DialogProgress(this, R.style.DialogTheme);
        progress.show();
        // The reply is read in handler, case 504, where msg.obj is treated as the JSON string.
        organDao.getSignatureWorker(this, workGroupId, workerId, handler);
    }

    private void initView() {
        Intent intent = getIntent();
        workGroupId = intent.getStringExtra("workGroupId");
        workerId = intent.getStringExtra("workerId");
        organDao = OrganDao.getInstance();
        gson = new Gson();
        book = (TextView) findViewById(R.id.commit_letter);
        container = (FrameLayout) findViewById(R.id.graffiti_container);
        baocun = (TextView) findViewById(R.id.baochun);
        shanchu = (TextView) findViewById(R.id.shanchu);
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGraffitiView.clear();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击保存
                if (!mGraffitiView.isDrow()) {
                    ToastUtils.shortShowStr(QueRenActivity.this, "请签名后再保存");
                } else {
                    mGraffitiView.save();
                    Intent intent = new Intent();
                    // This returned path is built from SDCardUtils.getDiskCacheDir, while onSaved
                    // picks its own folder from mGraffitiParams and falls back to
                    // Constants.ZGZ_CACHE_DIR; both end in GraffitiImg/离场结算签名.jpg.
                    intent.putExtra("path", SDCardUtils.getDiskCacheDir(QueRenActivity.this) + "/GraffitiImg/离场结算签名.jpg");
                    // The caller receives result code 100 with extra "path"; the title bar's back
                    // button finishes without setting any result.
                    setResult(100, intent);
                    finish();
                }
            }
        });
        parent  = findViewById(R.id.parent);
        if (mGraffitiParams == null)
            mGraffitiParams = new GraggitiActivity.GraffitiParams();
        // The full-screen flag is applied only when the params ask for it.
        if (mGraffitiParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The screen size in pixels is used to force a layout of the whole page by hand, before
        // anything is drawn.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        // Must run before getBitmap: the snapshot uses container's current width and height, and
        // Bitmap.createBitmap rejects a zero size, which is what a view not yet laid out reports
        // during onCreate.
        layoutView(parent, width, height);
        Bitmap bitmap = getBitmap();
        // The container snapshot becomes the drawing background and strokes are black; the
        // listener below handles save, ready and error events.
        mGraffitiView = new GraffitiView(this, bitmap, mGraffitiParams.mEraserPath, Color.BLACK, mGraffitiParams.mEraserImageIsResizeable, new GraffitiView.GraffitiListener() {
            @Override
            public void onSaved(Bitmap bitmap, Bitmap bitmapEraser) {
                FileOutputStream fileOutputStream = null;
                // The eraser bitmap plays no part in the stored signature, so it is recycled at
                // once to free its memory.
                if (bitmapEraser != null) {
                    bitmapEraser.recycle();
                }
                String savePath = mGraffitiParams.mSavePath;
                boolean isDir = mGraffitiParams.mSavePathIsDir;
                File file = null;
                File dir = null;
                // The target file is chosen three ways: with no save path it is
                // ZGZ_CACHE_DIR/GraffitiImg/离场结算签名.jpg; with a directory path the same file name
                // goes inside it; otherwise savePath is the file itself and its parent is the
                // folder.
                if (TextUtils.isEmpty(savePath)) {
                    dir = new File(Constants.ZGZ_CACHE_DIR, "GraffitiImg");
                    file = new File(dir, "离场结算签名.jpg");
                } else if (isDir) {
                    dir = new File(savePath);
                    file = new File(dir, "离场结算签名.jpg");
                } else {
                    file = new File(savePath);
                    dir = file.getParentFile();
                }
                // Creates any missing folders so that the stream can open the file.
                dir.mkdirs();
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // JPEG at quality 95 out of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A write failure goes through onError, which ends the activity with
                    // GraggitiActivity.RESULT_ERROR.
                    onError(-2, e.getMessage());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            // Errors on close are ignored; by then the image has been written, or
                            // the failure has already been reported.
                            fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            @Override
            public void onReady() {
                // Once the view reports ready, a click is simulated on the layout's view with id
                // handle, running whatever listener that view has.
                findViewById(R.id.handle).performClick();
            }

            @Override
            public void onError(int i, String msg) {
                setResult(GraggitiActivity.RESULT_ERROR);
                finish();
            }
        });
        // Paint size and whether strokes may go outside the image both come from the params.
        mGraffitiView.setPaintSize(mGraffitiParams.mPaintSize);
        mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
        container.addView(mGraffitiView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Runs a measure and layout pass by hand: width is fixed to the screen width and height may
     * grow up to 10000 px, so the content sets its own height; the height argument only shapes the
     * first, provisional layout.
     */
    private void layoutView(View view, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        // For example, on a 1080×1920 screen the page is measured at exactly 1080 wide and at most
        // 10000 tall, then laid out at its measured height, which need not be 1920.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000,
                View.MeasureSpec.AT_MOST);
        // measure完后并不会实际改变View的尺寸，需要再调用layout进行布局
         view.measure(measuredWidth, measuredHeight);
         view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Turns on the container's drawing cache with high quality and a white background, but the
     * returned pixels come from loadBitmapFromView, which draws into its own canvas.
     */
    private Bitmap getBitmap() {
        // 允许当前窗口保存缓存信息，这样可以经过下一句获取到DrawingCache
        container.setDrawingCacheEnabled(true);
        container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        container.setDrawingCacheBackgroundColor(Color.WHITE);
        return loadBitmapFromView(container);
    }

    /**
     * Renders v into a new ARGB_8888 bitmap of v's current size; at 1080×800 that is 1080*800*4 =
     * 3,456,000 bytes.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(getResources().getColor(R.color.covans_bg));
        /** 先填充画布底色，否则生成透明 */

        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

    /**
     * Created as a field initializer, and so on the thread that builds the activity; that lets
     * handleMessage update views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 504 is the reply code for the signature request; other codes are ignored and
                // leave the dialog showing.
                case 504:// 签名数据
                    //数据请求
                    progress.dismiss();
                    // Gson returns null for a null JSON string, and a null result skips both
                    // branches with no message.
                    SignatureWorkerResult result = gson.fromJson((String) msg.obj, SignatureWorkerResult.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        name = result.getResult().getWorkerName();
                        idcardnum = result.getResult().getIdCardNo();
                        companyName = result.getResult().getCompanyName();
                        jointime = result.getResult().getCreateDate();
                        // Both dates must be text whose part before the first space splits on '-'
                        // into at least three pieces, used as year, month and day; for example
                        // "Y-M-D hh:mm" gives Y, M, D.
                        String[] joinParts = jointime.split(" ");
                        String[] joinDate = joinParts[0].split("-");
                        leave_time = result.getResult().getCommitmentDate();
                        String[] leaveParts = leave_time.split(" ");
                        String[] leaveDate = leaveParts[0].split("-");
                        projname = result.getResult().getProjName();
                        groupname = result.getResult().getGroupName();
                        job = result.getResult().getJob();
                        money = result.getResult().getTotalSalary();
                        // The unit 元 is added only when the amount is exactly the string "0.0";
                        // any other amount gets no unit after the capital-form text.
                        if ("0.0".equals(money)) {
                            unit = "元";
                        }
                        // Drops the last two characters when the name contains 班组, so 木工班组 becomes
                        // 木工, because the sentence below adds 班组 itself.
                        if (!StringUtils.isEmpty(groupname) && groupname.contains("班组")) {
                            groupname = groupname.substring(0, groupname.length() - 2);
                        }
                        // Without this, string concatenation would print the word "null" in the
                        // letter.
                        if (StringUtils.isEmpty(companyName)) {
                            companyName = "";
                        }
                        // The joined sentence goes through Html.fromHtml; NumToString.init output
                        // fills the capital-form slot and the raw money string follows as the
                        // small-form amount.
                        book.setText(Html.fromHtml("本人" + name + "（身份证号:" + idcardnum + "）于" + joinDate[0] + "年" + joinDate[1] + "月"
                                + joinDate[2] + "日进场到" + companyName + "承建的" + projname + "项目工地" + "从事" + groupname
                                + "班组" + job + "工种。现于" + leaveDate[0] + "年" + leaveDate[1] + "月" + leaveDate[2] + "日离场，并与公司解除" +
                                "劳动关系。本人在该项目工地工作期间的全部工资" + "（大写）" +
                                NumToString.init(money) + unit + "（小写：￥" + money +
                                "）已由本人领取并结清，并无拖欠、克扣。"));
                    } else if (result != null) {
                        // Server-side failures show the server's message; the text view keeps its
                        // layout default.
                        ToastUtils.shortShowStr(QueRenActivity.this, result.getMessage());
                    }
                    break;
                default:
                    break;

            }
        }
    };
}
