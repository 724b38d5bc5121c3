/*
 * Shows the camera list for the video monitoring screen. onCreate builds the views and, if the
 * network is available, initData asks EzCameraDao for an access token. That reply comes back to
 * the shared handler as message 504, which stores the token, hands it to the SDK from
 * BaseApplication and requests the device list. The device list reply comes back as message 500,
 * which fills mlist, refreshes the adapter and switches between the list and the no-device layout.
 * The progress dialog stays up from the token request until one of these replies ends the chain.
 */
package com.ralmetro.atg.cameralist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.base.BaseApplication;
import com.ralmetro.atg.cameralist.result_dro.Camerainfo;
import com.ralmetro.atg.cameralist.result_dro.Result_vidoelist;
import com.ralmetro.atg.cameralist.result_dro.TokenClass;
import com.ralmetro.atg.cameralist.result_dro.Token_result;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***
 *视频监控
 */
public class EZCameraListActivity extends BaseActivity {

    private String TAG = "EZCameraListActivity";

    /**
     * Created only in initData, so it stays null when onCreate finds no network.
     */
    private EzCameraDao ezCameraDao;
    private DialogProgress progressBar;
    private TokenClass tokenClass;
    private LinearLayout noshebei_layout;
    private TextView tvLxdh;

    private Gson gson = new Gson();

    /**
     * EZCameraListAdapter passes this code when it opens a camera, so the result from that screen
     * arrives tagged with it.
     */
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 101;


    /**
     * 摄像头列表（监控点）
     */
    private PullToRefreshListView mListView = null;
    private EZCameraListAdapter mAdapter = null;
    /**
     * The same list object is handed to the adapter, so clearing or filling it here changes what
     * the adapter shows once it is notified.
     */
    private List<Camerainfo> mlist = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    // Cleared before parsing, so a repeated reply replaces the list instead of
                    // appending duplicates.
                    mlist.clear();
                    progressBar.dismiss();
                    Result_vidoelist result_vidoelist = gson.fromJson((String) msg.obj, Result_vidoelist.class);
                    if (result_vidoelist != null && result_vidoelist.getRetCode().equals(ResultCode.retCode_ok)) {
                        List<Camerainfo> list = result_vidoelist.getResult();
                        // A success reply with no result array leaves the list empty.
                        if (list != null) {
                            mlist.addAll(list);
                        }
                        mAdapter.setlist(mlist);
                        // An empty result hides the list and shows the no-device layout with its
                        // phone link.
                        if (mlist.size() == 0) {
                            mListView.setVisibility(View.GONE);
                            noshebei_layout.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            noshebei_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 504:
                    Token_result token_result = gson.fromJson((String) msg.obj, Token_result.class);
                    if (token_result != null) {
                        if (token_result.getRetCode().equals(ResultCode.retCode_ok)) {
                            // On success, the token is kept in tokenClass and set on the shared
                            // SDK instance before the device list is requested with it. That reply
                            // comes back to this same handler as case 500.
                            tokenClass.setAccessToken(token_result.getResult().getAccessToken());
                            tokenClass.setAppKey(token_result.getResult().getAppKey());
                            BaseApplication.getOpenSDK().setAccessToken(tokenClass.getAccessToken());
                            ezCameraDao.getDeviceList(getApplication(), tokenClass.getAccessToken(), 0, 10, handler);
                        } else {
                            // A failed or unparsable token reply ends the chain here, so the
                            // dialog must be dismissed or it would stay up.
                            progressBar.dismiss();
                        }
                    } else {
                        progressBar.dismiss();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipin);
        // initView must run before initData, because initData shows progressBar and the replies
        // use mAdapter and the layouts that initView sets up.
        initTitle();
        initView();
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            initData();
        }
    }

    public void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("视频监控");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initView() {
        if (progressBar == null) {
            progressBar = new DialogProgress(this, R.style.DialogTheme);
        }
        noshebei_layout = (LinearLayout) findViewById(R.id.no_shebei_layout);
        tvLxdh = (TextView) findViewById(R.id.tv_lxdh);
        tokenClass = new TokenClass();
        mListView = (PullToRefreshListView) findViewById(R.id.camera_listview);
        mAdapter = new EZCameraListAdapter(this, mlist);
        mListView.getRefreshableView().setAdapter(mAdapter);

        tvLxdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                in.setData(Uri.parse("tel:" + "01234567890"));
                startActivity(in);
            }
        });
    }

    public void initData() {
        ezCameraDao = new EzCameraDao();
        progressBar.show();
        ezCameraDao.getToken(this, handler);
    }

}
