/*
 * Shows the user's camera list and lets them pick one camera to send to the server as the default
 * video. onCreate builds the views, then initData asks EzCameraDao for a token. The handler takes
 * each reply by message code: 504 carries the token and requests the device list, 500 refills the
 * shared list mlist, and 506 reports the result of setting the default. Row taps keep at most one
 * row's defaultCode at "1" and record it in chooseinfo. The confirm button sends either the rows
 * the server marked or chooseinfo, depending on flag.
 */
package com.ralmetro.atg.cameralist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.ElectronAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.base.BaseApplication;
import com.ralmetro.atg.cameralist.result_dro.Camerainfo;
import com.ralmetro.atg.cameralist.result_dro.Result_vidoelist;
import com.ralmetro.atg.cameralist.result_dro.TokenClass;
import com.ralmetro.atg.cameralist.result_dro.Token_result;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.interfaces.ElectronCallBack;
import com.ralmetro.atg.params.CamaresChangeResult;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ElectronActivity extends BaseActivity{
    private String TAG = "EZCameraListActivity";
    private TextView toufang_ok;
    private Gson gson =new Gson();
    private PullToRefreshListView mListView = null;
    private ElectronAdapter mAdapter = null;
    private EzCameraDao ezCameraDao;
    private List<Camerainfo> mlist;
    private TokenClass tokenClass;
    private RelativeLayout date_layout;
    private LinearLayout noshebei_layout;
    public static final int RESULT_CODE=101;
    public static final int REQUEST_CODE=100;
    private TextView tvLxdh;
    /**
     * Serial and channel of the row the user last selected by tapping; both become null when that
     * row is tapped again, and the confirm button reads them once flag is false.
     */
    private Camerainfo chooseinfo=new Camerainfo();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 504:{
                    tokenClass=new TokenClass();
                    // Only retCode "000000" counts as success; any other reply stops the flow,
                    // closes the progress dialog and shows an error toast.
                    Token_result result_class=gson.fromJson((String) msg.obj,Token_result.class);
                    // On success the token goes to the open SDK and the device list is requested
                    // as page 0 with size 10; the progress dialog opened in initData stays up
                    // until code 500 arrives.
                    if(result_class!=null&&result_class.getRetCode().equals(ResultCode.retCode_ok)){
                        tokenClass.setAccessToken(result_class.getResult().getAccessToken());
                        tokenClass.setAppKey(result_class.getResult().getAppKey());
                        BaseApplication.getOpenSDK().setAccessToken(tokenClass.getAccessToken());
                        ezCameraDao.getDeviceList(getApplication(),tokenClass.getAccessToken(),0,10,handler);
                    }else{
                        progressBar.dismiss();
                        ToastUtils.shortShowStr(ElectronActivity.this,Constants.NET_ERROR);
                    }
                    break;
                }
                case 500:{
                    // Cleared before parsing so a reply replaces the rows rather than adding to
                    // them; this also runs for replies that fail the check below.
                    mlist.clear();
                    progressBar.dismiss();
                    Result_vidoelist result_vidoelist=gson.fromJson((String) msg.obj,Result_vidoelist.class);
                    // result_vidoelist is null-checked here, like the 504 and 506 branches, so an
                    // empty body is ignored.
                    if(result_vidoelist!=null&&result_vidoelist.getRetCode().equals(ResultCode.retCode_ok)){
                        List<Camerainfo> mlist_t=result_vidoelist.getResult();
                        if(mlist_t!=null){
                            mlist.addAll(mlist_t);
                        }
                        mAdapter.setlist(mlist);
                        // An empty result hides the list area and shows the no-device layout; any
                        // rows reverse that.
                        if(mlist.size()==0){
                            date_layout.setVisibility(View.GONE);
                            noshebei_layout.setVisibility(View.VISIBLE);
                        }else{
                            date_layout.setVisibility(View.VISIBLE);
                            noshebei_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                case 506:{
                    progressBar.dismiss();
                    CamaresChangeResult result_class=gson.fromJson((String) msg.obj,CamaresChangeResult.class);
                    if(result_class!=null&&result_class.getRetCode().equals(ResultCode.retCode_ok)){
                        ToastUtils.shortShowStr(ElectronActivity.this,"设置投放成功");
                    }else if(result_class!=null){
                        ToastUtils.shortShowStr(ElectronActivity.this,result_class.getMessage());
                    }
                    break;
                }
            }
        }
    };
    private DialogProgress progressBar;
    /**
     * True until the user taps any row (online or not) or presses confirm once; while true,
     * confirm sends the rows the server marked with defaultCode "1", afterwards it sends
     * chooseinfo.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electron);
        initTitle();
        initView();

        // Without a network only a toast is shown: no request is made, ezCameraDao stays unset and
        // the list stays empty.
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        }else{
            this.initData();
        }
    }
    public void initTitle(){
        TitleBarUtils titleBarUtils=new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("劳务看板");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void initView(){
        if(progressBar==null){
            progressBar = new DialogProgress(this, R.style.DialogTheme);
        }
        // This one list is shared by the adapter, the row listener, the confirm button and the
        // handler, which refills it in place.
        mlist=new ArrayList<>();
        date_layout= (RelativeLayout) findViewById(R.id.have_date);
        noshebei_layout= (LinearLayout) findViewById(R.id.no_shebei_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.camera_listview);
        tvLxdh= (TextView) findViewById(R.id.tv_lxdh);
        mListView.setPullLoadEnabled(false);
        mListView.setPullRefreshEnabled(false);
        mAdapter=new ElectronAdapter(this, mlist, new ElectronCallBack() {
            @Override
            public void Caremalinfo(Camerainfo info) {

            }
        });
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag=false;
                if(mlist.get(position).getStatus()==1){
                    // Tapping an unselected row makes it the only one at "1": with codes
                    // "1","0","0", tapping position 2 gives "0","0","1" and copies that row's
                    // serial and channel into chooseinfo; tapping position 2 again gives
                    // "0","0","0" and clears chooseinfo.
                    if(mlist.get(position).getDefaultCode().equals("0")){
                        for (int i=0;i<mlist.size();i++){
                            if(i==position){
                                mlist.get(i).setDefaultCode("1");
                                chooseinfo.setDeviceSerial(mlist.get(i).getDeviceSerial());
                                chooseinfo.setChannelNo(mlist.get(i).getChannelNo());
                            }
                            else{
                                mlist.get(i).setDefaultCode("0");
                            }
                        }
                    }else{
                        mlist.get(position).setDefaultCode("0");
                        chooseinfo.setDeviceSerial(null);
                        chooseinfo.setChannelNo(null);
                    }
                    mAdapter.setlist(mlist);
                }else{
                    ToastUtils.shortShowStr(ElectronActivity.this,"该设备不在线");
                }
            }
        });

        toufang_ok= (TextView) findViewById(R.id.toufang);
        toufang_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press before any tap: one changeDevice request goes out for each row whose
                // defaultCode is "1", so several server-marked rows mean several requests and
                // several 506 replies.
                if(mlist.size()>0&&flag){
                    flag=false;
                    if(!progressBar.isShowing()){
                        progressBar.show();
                    }
                    boolean sent=false;
                    for (int i=0;i<mlist.size();i++){
                        if(mlist.get(i).getDefaultCode()!=null){
                            if("1".equals(mlist.get(i).getDefaultCode())){
                                sent=true;
                                ezCameraDao.changeDevice(ElectronActivity.this,mlist.get(i).getDeviceSerial(),mlist.get(i).getChannelNo(), SesSharedReferences.getPid(ElectronActivity.this),handler);
                            }
                        }
                    }
                    if(!sent){
                        progressBar.dismiss();
                        ToastUtils.shortShowStr(ElectronActivity.this,"请选择一个设备");
                    }
                }else{
                    // Later presses send only the tapped choice; if the user never tapped a row,
                    // chooseinfo is empty and only the toast appears, even when the server had
                    // marked a row.
                    if(chooseinfo.getDeviceSerial()!=null){
                        if(!progressBar.isShowing()){
                            progressBar.show();
                        }
                        ezCameraDao.changeDevice(ElectronActivity.this,chooseinfo.getDeviceSerial(),chooseinfo.getChannelNo(),SesSharedReferences.getPid(ElectronActivity.this),handler);
                    }else{
                        ToastUtils.shortShowStr(ElectronActivity.this,"请选择一个设备");
                    }

                }
            }
        });
        tvLxdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the fixed number filled in and leaves placing
                // the call to the user, so no call permission is needed.
                Intent in=new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:"+"010000000000"));
                startActivity(in);
            }
        });
    }
    /**
     * Must run after initView, because the replies it starts use the dialog, list and adapter
     * built there; replies then arrive as 504 followed by 500.
     */
    public void initData(){
        ezCameraDao=new EzCameraDao();
        progressBar.show();
        ezCameraDao.getToken(this,handler);
    }
}
