/*
 * Shows the avatar and name of a project passed in the "project" extra and loads that project's QR
 * code image from the server. onCreate reads the extra, sets up the title and views, and then
 * calls creatQr. creatQr shows a progress dialog and asks QRCodeDao for the code using the project
 * id from shared preferences. The handler gets the JSON reply, closes the dialog and puts the
 * image URL into the QR ImageView.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectInfoBean;
import com.ralmetro.atg.bean.ProjectQrResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.dao.QRCodeDao;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

public class ProjectQrCodeActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    private ProjectDao projectDao;
    private Gson gson = new Gson();
    private XRoundAngleImageView head;
    private TextView name;
    private ImageView qrCode;
    private ProjectInfoBean info;
    private DialogProgress progress;
    private String qrLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_qr_code);
        getPreData();
        init();
        initTile();
        initView();
        // creatQr runs last because it needs the progress dialog made in initView and the handler
        // field, which is set when the activity is constructed.
        creatQr();

    }

    public void getPreData() {
        // The extra may be missing, and then initView leaves the avatar and name empty.
        info = (ProjectInfoBean) getIntent().getSerializableExtra("project");
    }

    public void init() {
        titleBarUtils = new TitleBarUtils(this);
        projectDao = ProjectDao.getInstance();
    }

    public void initTile() {
        titleBarUtils.setMiddleTitleText("项目二维码");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        head = (XRoundAngleImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.user_name);
        qrCode = (ImageView) findViewById(R.id.img_qr_code);
        if (info != null) {
            DisPlayImgHelper.displayImg(this, head, info.getHeadImg(), false);
            name.setText(info.getName());
        }
    }

    /**
     * 显示二维码
     */
    private void creatQr() {
        // With no network only a toast is shown, and no request is sent and no dialog appears.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            progress.show();
            QRCodeDao.getInstance().creatProjectQR(this, SesSharedReferences.getPid(this),
                handler);
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only message code 500 is handled. The progress dialog shown by creatQr is
                // dismissed only in this branch.
                case 500:
                    progress.dismiss();
                    ProjectQrResultBean projectQrResultBean = gson.fromJson((String) msg.obj,
                        ProjectQrResultBean.class);
                    // The image address is kept in qrLogo and loaded into the QR view.
                    qrLogo = projectQrResultBean.getResult().getImage();
                    DisPlayImgHelper.displayImg(ProjectQrCodeActivity.this, qrCode, qrLogo, false);

                    break;
            }

        }
    };
}
