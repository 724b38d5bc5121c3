/*
 * Collects photos of both sides of an ID card and passes them back to the flow that opened it by
 * broadcast. Tapping either image checks the camera permission and launches CameraActivity for the
 * front (request 1012) or the back (1013). Paths come back either in onActivityResult or through
 * the front_info_update and back_info_update broadcasts this activity listens for while it exists.
 * Saving requires both paths and sends identity_info_update within this app's package, with a
 * payload whose shape depends on whether the dkq extra equals "dkq". A static field holds the
 * running instance.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BluetoothReadCardInfo;
import com.ralmetro.atg.bean.CheckPeopleInfo;
import com.ralmetro.atg.bean.IdCardInfoBean;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;

/**
 * 读取身份证
 */

public class ReadTheIdentityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the last instance
     * created, even after that one finishes.
     */
    public static ReadTheIdentityActivity activity = null;
    private Context mContext;
    private ImageView iv_card, iv_back;
    private TextView tv_svae;
    private TitleBarUtils titleBarUtils;
    /**
     * frontPath and backPath decide whether saving is allowed; idNum comes only from the 1012
     * result, and jiguan, start_time and end_time only from the back_info_update broadcast.
     */
    private String frontPath, backPath,idNum, dkq, jiguan, updata, start_time, end_time;
    /**
     * Filled from the front_info_update broadcast; it is the front payload for saves outside dkq
     * mode.
     */
    private IdCardInfoBean idCardInfoBean;
    /**
     * In dkq mode only one of info and tbInfo is forwarded, and info wins when both are present.
     */
    private BluetoothReadCardInfo info;
    private CheckPeopleInfo tbInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_the_identity);
        mContext = this;
        activity = this;
        // updata is forwarded to CameraActivity only when it is present.
        updata = getIntent().getStringExtra("updata");
        dkq = getIntent().getStringExtra("dkq");
        info = (BluetoothReadCardInfo) getIntent().getSerializableExtra("info");
        tbInfo = (CheckPeopleInfo) getIntent().getSerializableExtra("tbInfo");
        //标题
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("读取身份信息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_card = (ImageView) findViewById(R.id.iv_card);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_svae = (TextView) findViewById(R.id.tv_svae);

        iv_card.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_svae.setOnClickListener(this);

        // Registered before any camera launch so that updates sent back during the camera flow
        // reach this screen; onDestroy unregisters it.
        registerBoradcastReceiver();

        //检测是否有应用权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_card:
                //检测是否有应用权限
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                }else {
                    gotoCameraActivity(false);
                }
                break;
            case R.id.iv_back:
                //检测是否有应用权限
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                }else {
                    gotoCameraActivity(true);
                }
                break;
            case R.id.tv_svae:
                // The front photo is checked first, so with both missing only the front prompt
                // shows.
                if (frontPath == null || "".equals(frontPath)) {
                    ToastUtils.shortShowStr(mContext, "请添加身份证头像面照片");
                    return;
                }
                if (backPath == null || "".equals(backPath)) {
                    ToastUtils.shortShowStr(mContext, "请添加身份证国徽面照片");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("identity_info_update");
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                // In dkq mode the card data object is sent as "info", with isTb true when it is a
                // CheckPeopleInfo and false when it is a BluetoothReadCardInfo.
                if (dkq != null && "dkq".equals(dkq)) {
                    if (info != null) {
                        intent.putExtra("info", info);
                        intent.putExtra("isTb", false);
                    }else if (tbInfo != null) {
                        intent.putExtra("info", tbInfo);
                        intent.putExtra("isTb", true);
                    }

                    // idNum is set only by the front camera result, so it is null when the front
                    // photo arrived only through the broadcast.
                    intent.putExtra("idNum", idNum);
                    intent.putExtra("frontPath", frontPath);
                    intent.putExtra("backPath", backPath);
                    intent.putExtra("dkq", dkq);
                    sendBroadcast(intent);
                    this.finish();
                    // Also closes the Bluetooth list screen through its static field, which must
                    // be set whenever dkq mode saves.
                    BluetoothListActivity.activity.finish();
                } else {
                    // Outside dkq mode, "path" carries only the back photo; the front path travels
                    // inside the IdCardInfoBean.
                    intent.putExtra("cardFrontInfo", idCardInfoBean);
                    intent.putExtra("path", backPath);
                    intent.putExtra("jiguan", jiguan);
                    intent.putExtra("start", start_time);
                    intent.putExtra("end", end_time);
                    intent.putExtra("dkq", dkq);
                    sendBroadcast(intent);
                    this.finish();
                }

                break;
            default:
                break;
        }
    }


    /**
     * false means front: output file "front", content type ID_CARD_FRONT and request 1012; true
     * means back: file "back", ID_CARD_BACK and 1013. onActivityResult matches on these request
     * codes.
     */
    private void gotoCameraActivity(boolean locationShow) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("dkq", dkq);
        if (updata != null) {
            intent.putExtra("updata", updata);
        }
        if (!locationShow) {
            FileUtils.getInstance();
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getSaveFile(getApplication(), "front").getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
            startActivityForResult(intent, 1012);
        } else {
            FileUtils.getInstance();
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getSaveFile(getApplication(), "back").getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
            startActivityForResult(intent, 1013);
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("front_info_update");
        myIntentFilter.addAction("back_info_update");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * A front update takes its path from the bean and ignores a null bean. A back update
     * overwrites all four fields even with nulls, but redraws the image only for a non-null path.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("front_info_update")) {
                idCardInfoBean = (IdCardInfoBean) intent.getSerializableExtra("info");
                if (idCardInfoBean != null) {
                    frontPath = idCardInfoBean.getPath();
                    DisPlayImgHelper.displayBlendImg(mContext, iv_card, frontPath);
                }
            } else if (action.equals("back_info_update")) {
                backPath = intent.getStringExtra("path");
                jiguan = intent.getStringExtra("jiguan");
                start_time = intent.getStringExtra("start");
                end_time = intent.getStringExtra("end");

                if (backPath != null) {
                    DisPlayImgHelper.displayBlendImg(mContext, iv_back, backPath);
                }
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are read whatever the resultCode, as long as data is present. An empty path
        // shows the red placeholder and clears the stored path, so the next save prompts for that
        // side again.
        if (requestCode == 1012 && data != null) {
            frontPath = data.getStringExtra("cardFront");
            idNum = data.getStringExtra("idNum");
            if (StringUtils.isEmpty(frontPath)) {
                iv_card.setImageResource(R.mipmap.img_card_red);
            }else {
                DisPlayImgHelper.displayBlendImg(mContext, iv_card, frontPath);
            }
        }
        if (requestCode == 1013 && data != null) {
            backPath = data.getStringExtra("backFront");
            if (StringUtils.isEmpty(backPath)) {
                iv_back.setImageResource(R.mipmap.img_back_red);
            }else {
                DisPlayImgHelper.displayBlendImg(mContext, iv_back, backPath);
            }
        }
    }

}
