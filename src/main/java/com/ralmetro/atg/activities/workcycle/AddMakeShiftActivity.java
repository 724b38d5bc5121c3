/*
 * Shows one worker's temporary-wage figures and records a withdrawal against them, with signatures
 * and a receipt image. On start it asks OrganDao for the worker's pay info, and the handler fills
 * the screen and works out the receipt date. Two popups collect the payer's and the payee's
 * signature image paths. On confirm, the amount is checked, a receipt layout is drawn to a JPEG,
 * and three images are uploaded. The upload reply feeds the save call, and the save reply offers a
 * receipt preview. All of these steps share `result`, which the info reply must have set before a
 * submit can save.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.SalaryPayInfo;
import com.ralmetro.atg.bean.ShiftWorkInfo_Result;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.dao.UploadDao;
import com.ralmetro.atg.interfaces.DrawBackCall;
import com.ralmetro.atg.tools.NumToString;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.SalaryShouJu;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class AddMakeShiftActivity extends BaseActivity {


    private RelativeLayout view;//标题布局
    private TextView ok_text;//完成
    private TextView work_name;//工人姓名
    private TextView group_name;//所在班组
    private TextView group_leader;//班组长
    private TextView xm_leader;//项目经理
    private TextView yingfa;//累计应发
    private TextView weifa;//累计未发
    private TextView zhiqu;//累计已支
    private TextView ke_zhiqu;//可支出
    private EditText zhiqu_money;//支取金额
    private TextView fuk_sign;//付款人签字
    private TextView shouk_sign;//收款人签字
    /**
     * One field serves both signature popups, and each callback dismisses whichever popup was
     * created last.
     */
    private SalaryShouJu selectorPop;//签名
    /**
     * Stays null until the payee signs, and the confirm handler refuses to submit while it is
     * null.
     */
    private String shouk_path;//收款人位图路径
    private String fuk_path;//付款人位图路径
    private Bitmap shouk_bitmap;//收款人位图
    private Bitmap fuk_bitmp;//付款人位图
    /**
     * Signature paths are appended as they arrive, but the list is cleared and refilled in a fixed
     * order before upload, because the upload reply reads the URLs by position.
     */
    private ArrayList<String> imgs;//待上传图片路径
    /**
     * Set only when the pay info carries a pay date; otherwise the receipt's date field gets null.
     */
    private String shouju_time;//收据日期
    private String money_hanzi;//支取金额（汉字）

    /**
     * Falls back to 0 when the launching intent has no "workerId" extra.
     */
    private Long workid;//工人id
    private DialogProgress progress;
    private OrganDao organDao;//临时工资接口
    /**
     * Written by the info reply, then read both by the upload reply and by the receipt drawing.
     */
    private ShiftWorkInfo_Result result;//临时工信息实体
    private UploadDao uploadDao;//上传图片
    private Gson gson;
    private String shouju_money;//支取金额
    /**
     * The third uploaded URL, the receipt, kept so the success dialog can pass it to the preview
     * screen.
     */
    private String sjUrl;//收据url地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_make_shift);
        initTitle();
        initView();

        // Must run after initView, which creates the progress dialog and the DAO this call uses.
        initData();
    }

    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("支取临时工资");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        progress = new DialogProgress(this, R.style.DialogTheme);
        organDao = OrganDao.getInstance();
        uploadDao = UploadDao.getInstance();
        gson = new Gson();
        imgs = new ArrayList<>();
        // Read here because the worker id is needed by initData right after.
        workid = getIntent().getLongExtra("workerId", 0);

        view = (RelativeLayout) findViewById(R.id.title_bar);
        work_name = (TextView) findViewById(R.id.work_name);
        group_name = (TextView) findViewById(R.id.group_name);
        group_leader = (TextView) findViewById(R.id.group_leader);
        xm_leader = (TextView) findViewById(R.id.xm_leader);
        yingfa = (TextView) findViewById(R.id.yingfa);
        weifa = (TextView) findViewById(R.id.weifa);
        zhiqu = (TextView) findViewById(R.id.zhiqu);
        ke_zhiqu = (TextView) findViewById(R.id.ke_zhiqu);
        zhiqu_money = (EditText) findViewById(R.id.zhiqu_money);
        fuk_sign = (TextView) findViewById(R.id.zhiqu_money2);
        shouk_sign = (TextView) findViewById(R.id.zhiqu_money3);
        ok_text = (TextView) findViewById(R.id.ok_text);


        //付款人签字
        fuk_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new popup; signing again appends another path to imgs, which
                // is rebuilt in upload order when submitting.
                selectorPop = new SalaryShouJu(AddMakeShiftActivity.this, "付款人", new DrawBackCall() {
                    @Override
                    public void getFilePath(String falipath) {
                        fuk_path = falipath;
                        imgs.add(falipath);
                        // The decoded bitmap is kept so getBitmap can place the payer's signature
                        // on the receipt.
                        fuk_bitmp = BitmapFactory.decodeFile(fuk_path);
                        fuk_sign.setText("已签");
                        selectorPop.dismiss();
                    }
                });
                selectorPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });

        //收款人签字
        shouk_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorPop = new SalaryShouJu(AddMakeShiftActivity.this, "收款人", new DrawBackCall() {
                    @Override
                    public void getFilePath(String falipath) {
                        shouk_path = falipath;
                        imgs.add(falipath);
                        shouk_bitmap = BitmapFactory.decodeFile(shouk_path);
                        shouk_sign.setText("已签");

                        selectorPop.dismiss();
                    }
                });
                selectorPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });
        //完成
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first one that fails shows a toast and stops the
                // submit.
                if (zhiqu_money.getText().toString().length() < 1) {
                    ToastUtils.shortShowStr(AddMakeShiftActivity.this, "请填写支取金额");
                } else if (Integer.parseInt(zhiqu_money.getText().toString()) == 0) {
                    ToastUtils.shortShowStr(AddMakeShiftActivity.this, "支取金额不能为0");
                } else if (ke_zhiqu.getText().toString().length() < 1) {
                    ToastUtils.shortShowStr(AddMakeShiftActivity.this, "未获取到可支取工资");
                } else if (Float.parseFloat(geshi(ke_zhiqu.getText().toString())) < Float.parseFloat(geshi(zhiqu_money.getText().toString()))) {
                    ToastUtils.shortShowStr(AddMakeShiftActivity.this, "支取金额超过可支取工资");
                } else if (fuk_path == null) {
                    ToastUtils.shortShowStr(AddMakeShiftActivity.this, "请付款人签字");
                } else if (shouk_path == null) {
                    ToastUtils.shortShowStr(AddMakeShiftActivity.this, "请收款人签字");
                } else {
                    shouju_money = zhiqu_money.getText().toString();//支取金额
                    // Must be set before getBitmap, which prints it on the receipt along with
                    // shouju_money.
                    money_hanzi ="人民币:"+ NumToString.init(shouju_money)+",";

                    // The receipt is drawn before saving, using the current signatures, amount and
                    // pay info.
                    Bitmap bitmap = getshoujuBitmap();
                    File receiptDir = new File(Constants.ZGZ_CACHE_DIR, "GraffitiImg");
                    File receiptFile = new File(receiptDir, "收据.jpg");
                    // Creates the cache subfolder so the FileOutputStream can open the receipt
                    // file.
                    receiptDir.mkdirs();
                    FileOutputStream os = null;
                    try {
                        os = new FileOutputStream(receiptFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                        // Reached only when the stream opens and compress returns without
                        // throwing, leaving the list as payer signature, payee signature, receipt.
                        imgs.clear();
                        imgs.add(fuk_path);
                        imgs.add(shouk_path);
                        // Builds the same path as receiptFile, so the freshly written receipt is
                        // what gets uploaded.
                        imgs.add(Constants.ZGZ_CACHE_DIR + "/GraffitiImg/" + "收据.jpg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    //上传
                    progress.show();
                    uploadDao.uploadMuliteFile(AddMakeShiftActivity.this, SesSharedReferences.getUserId(AddMakeShiftActivity.this),
                            "images", "usr", imgs, handler);
                }
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500: {//上传成功
                    progress.dismiss();
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                    // Indices 0 to 2 are read below, so at least three URLs are required, in the
                    // order they were added to imgs.
                    if (upLoadImgResult != null && upLoadImgResult.getResult().getFileUrls().size() > 2) {
                        if (result.getSalaryPayInfo() != null && result.getSalaryPayInfo().getWorkerId() != null) {
                            sjUrl = upLoadImgResult.getResult().getFileUrls().get(2);
                            organDao.temporarySalarySave(AddMakeShiftActivity.this,
                                    SesSharedReferences.getPid(AddMakeShiftActivity.this),
                                    result.getSalaryPayInfo().getWorkerId(),//工人ID
                                    Double.parseDouble(geshi(shouju_money)),//支取金额
                                    upLoadImgResult.getResult().getFileUrls().get(0),//付款人签字
                                    upLoadImgResult.getResult().getFileUrls().get(1),//收款人签字
                                    upLoadImgResult.getResult().getFileUrls().get(2),//收据
                                    result.getSalaryPayInfo().getGroupId(),//本组id
                                    result.getSalaryPayInfo().getTemporarySalaryNo(), handler);
                        } else {
                            ToastUtils.shortShowStr(AddMakeShiftActivity.this, "请检查是否有劳工信息");
                        }
                    }
                }
                break;
                case 504: {//临时工信息
                    progress.dismiss();
                    result = gson.fromJson((String) msg.obj, ShiftWorkInfo_Result.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        inDatetoView(result.getSalaryPayInfo());
                        // The pay date is split at the space and then at the dashes, so
                        // "YYYY-MM-DD hh:mm:ss" becomes "YYYY年MM月DD日".
                        if (result.getSalaryPayInfo().getPayDate() != null) {
                            String[] time = result.getSalaryPayInfo().getPayDate().split(" ");
                            String[] times1 = time[0].split("-");
                            shouju_time = times1[0] + "年" + times1[1] + "月" + times1[2] + "日";
                        }
                    }
                }
                break;
                case 507: {//支取临时工资
                    BaseResult baseResult = gson.fromJson((String) msg.obj, BaseResult.class);
                    if (baseResult != null && baseResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Shows only on a successful save. The positive button opens the preview
                        // with the receipt URL under the "bitmap" key and closes this screen.
                        new AlertDialog.Builder(AddMakeShiftActivity.this).setTitle("支取临时工资成功!").setMessage("已成功支取临时工资，点击可以查看收据")
                                .setPositiveButton("预览收据", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(AddMakeShiftActivity.this, ShouJuActivity.class);
                                        intent.putExtra("bitmap", sjUrl);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();

                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        progress.show();
        // Asynchronous, so the reply comes back through the handler, which fills the views and
        // dismisses the progress dialog.
        organDao.getSalaryPayInfo(this, workid, handler);
    }

    /**
     * Copies the pay-info strings straight into the views. ke_zhiqu later serves as the upper
     * limit for a withdrawal.
     */
    private void inDatetoView(SalaryPayInfo info) {
        work_name.setText(info.getWorkerName());
        group_name.setText(info.getGroupName());
        group_leader.setText(info.getLeaderName());
        xm_leader.setText(info.getProjLeaderName());
        yingfa.setText(info.getSalary());
        weifa.setText(info.getNotPaySalary());
        zhiqu.setText(info.getSumPayMoney());
        ke_zhiqu.setText(info.getPaySalary());
    }

    /**
     * 生成收据位图
     */
    private Bitmap getshoujuBitmap() {
        //获取View
        View view = LayoutInflater.from(AddMakeShiftActivity.this).inflate(R.layout.shoujubit_layout, null);

        //获取分辨率
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        //宽高赋值
        int width = metric.heightPixels;
        int heigth = metric.widthPixels;
        //调整大小
        layoutView(view, width, heigth);
        //获取bitmap
        return getBitmap(view);

    }

    /**
     * 对金额进行格式化
     */
    private String geshi(String text) {
        // Throws NumberFormatException for text that is not a number. Half-up rounding turns "5"
        // into "5.00" and "2.005" into "2.01".
        BigDecimal b1 = new BigDecimal(text);
        BigDecimal b2 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
        return b2.toString();
    }

    /**
     * Lays the view out off-screen so it can be drawn without being attached to a window.
     */
    private void layoutView(View v, int DISPLAY_WIDTH, int DISPLAY_HEIGH) {
//	 pre-measure the view so that height and width don't change any more.
        v.layout(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGH);
        int specWidth = View.MeasureSpec.makeMeasureSpec(DISPLAY_WIDTH,
                View.MeasureSpec.EXACTLY);
        // The width is fixed and the height may grow up to 10000 pixels, so the receipt takes
        // whatever height its content needs.
        int specHeight = View.MeasureSpec.makeMeasureSpec(10000,
                View.MeasureSpec.AT_MOST);
        v.measure(specWidth, specHeight);

        // Re-lays the view at the measured size, which replaces the provisional height used above.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // The bitmap matches the view's laid-out size from layoutView.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        c.drawColor(this.getResources().getColor(R.color.covans_bg));       // 不设置画布背景色则生成透明图

        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // Receipt fields are filled only when the pay info has loaded; otherwise the layout is
        // drawn as inflated.
        if (result != null && result.getSalaryPayInfo() != null) {
            TextView xm_name = (TextView) view.findViewById(R.id.xm_name);
            xm_name.setText(SesSharedReferences.getprojName(this));
            TextView xm_num = (TextView) view.findViewById(R.id.xm_num);
            xm_num.setText(result.getSalaryPayInfo().getTemporarySalaryNo());
            TextView leader_name = (TextView) view.findViewById(R.id.leader_name);
            leader_name.setText(result.getSalaryPayInfo().getProjLeaderName());
            TextView time = (TextView) view.findViewById(R.id.time);
            time.setText(shouju_time);
            TextView fuk_name = (TextView) view.findViewById(R.id.fuk_name);
            fuk_name.setText(result.getSalaryPayInfo().getLeaderName());
            TextView money_hanzi_tv = (TextView) view.findViewById(R.id.money_hanzi);
            money_hanzi_tv.setText(money_hanzi);
            TextView money_num = (TextView) view.findViewById(R.id.money_shuzi);
            money_num.setText(geshi(shouju_money));
            TextView kaip_name = (TextView) view.findViewById(R.id.kaip_name_bottom);
            kaip_name.setText(result.getSalaryPayInfo().getLeaderName());
            ImageView shouk_img = (ImageView) view.findViewById(R.id.shouk_name_bottom);
            shouk_img.setImageBitmap(shouk_bitmap);
            ImageView fuk_img = (ImageView) view.findViewById(R.id.fuk_name_bottom);
            fuk_img.setImageBitmap(fuk_bitmp);
        }
        return loadBitmapFromView(view);
    }
}
