/*
 * Drives a Bluetooth ID-card reader. It scans for readers whose names start with "CVR", lets the
 * user pick one from a dialog list, and connects on a worker thread. It then reads the card into
 * on-screen fields, decodes the photo to a bitmap file and passes the data on to
 * ReadTheIdentityActivity. Every step that must touch the UI after background work goes through
 * the single handler, keyed on message.what: the scan timeout, connect success or failure, and two
 * server replies. The reader api must be created in initData before scanf, connect or any read.
 * isConn records that unInit is still owed, and each exit path checks it, so unInit runs once.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BluetoothReadCardInfo;
import com.ralmetro.atg.bean.CheckPeopleResult;
import com.ralmetro.atg.bean.LabourDetialBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.utils.BluetoothDialogPro;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.milatro.bluetooth.HSBlueApi;
import com.milatro.bluetooth.HsInterface;
import com.milatro.bluetooth.IDCardInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BluetoothListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate so other code can reach the running instance; nothing in this class
     * resets it.
     */
    public static BluetoothListActivity activity = null;
    private Context mContext;
    private DialogProgress progress;
    private BluetoothAdapter mBluetooth;
    private BluetoothDialogPro infoRead;
    private ListView lv;
    private MyAdapter myAdapter;
    private RelativeLayout rl_list;
    private LinearLayout ll_wsb, ll_dialog;
    private RequestPermissonUtils requestPermissonUtils;
    private ImageView img_head;
    /**
     * Candidate readers found by the scan callback, without duplicates. It is cleared in
     * showDialog, and MyAdapter reads it directly for its count and rows.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * Directory on external storage that is handed to the reader library and to Unpack; the
     * decoded photo is read from zp.bmp inside it.
     */
    String filepath = "";
    private HSBlueApi api;
    /**
     * Last status code from the reader api, reused in turn by init, Authenticate, Read_Card and
     * Unpack.
     */
    private int ret;
    /**
     * True once initData has run and unInit has not yet been called; each path that releases the
     * reader checks and clears it first, so unInit is not repeated.
     */
    private boolean isConn = false;
    Gson gson = new Gson();
    private TextView tv_name, tv_sr, tv_xb, tv_mz, tv_qfjg, tv_yxqx, tv_sfzhm, tv_zz, tv_save, tv_str;
    private IDCardInfo ic;
    /**
     * updata comes from the launching intent; when it is non-null, saving skips the server
     * existence check.
     */
    private String updata, strartDate, endDate;
    private LabourDao labourDao;
    /**
     * Requested together under request code 200, which onRequestPermissionsResult matches.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Card fields captured from the TextViews when save is clicked; saveData reads these fields
     * rather than the views, except for the validity period.
     */
    private String name, xb, zz, mz, qfjg, sfzhm, csrq;
    private CheckPeopleResult checkPeopleResult;
    private Dialog lDialog;
    /**
     * Prompt text for the existing-person dialog, chosen in the 505 branch by blacklist status.
     */
    private String mesg = "";
    private BluetoothDialogPro bluetoothDialogPro;
    private MyThreadRunnable myThreadRunnable;
    /**
     * Sent by MyThreadRunnable when the scan wait ends without any reader being found.
     */
    private final int TIME_COUNT_DOWN = 4;     //定时扫描停止的标识
    /**
     * Lets the first non-empty scan result cancel the timeout and close the search dialog once;
     * later results only refresh the list.
     */
    private boolean flag = true;

    /**
     * Created during construction on the main thread, so handleMessage runs there. The connect
     * worker thread, MyThreadRunnable and the LabourDao requests all report back through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TIME_COUNT_DOWN:
                    // Timeout: the search spinner closes, and if no reader was found the list
                    // dialog swaps its list for the ll_wsb panel. The list dialog itself stays
                    // open.
                    bluetoothDialogPro.dismiss();
                    if (deviceList.size() <= 0) {
                        ll_dialog.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        ll_wsb.setVisibility(View.VISIBLE);
                    }
                    break;
                case PROGRESS_SUCCESS:
                    // The SAM value is only logged; reading starts straight after a successful
                    // connect.
                    String sam = api.Get_SAM(500);
                    Log.e("sssssssssssssssss=", sam);
                    readIdentityInformation();
                    break;
                case PROGRESS_FAILED:
                    // Connect failed: the read spinner closes and the dialog's confirm button
                    // finishes the activity, because flag is false.
                    infoRead.dismiss();
                    showTitleDailog("连接失败,请重新读取！", false);
                    break;
                case 504:      //获取劳工详情
                    // Server reply parsed as LabourDetialBean. A result with a non-empty id means
                    // the person is already recorded, so nothing more happens; otherwise the
                    // people lookup for sfzhm is sent, with its reply arriving back here.
                    LabourDetialBean bean = gson.fromJson((String) msg.obj, LabourDetialBean.class);
                    progress.dismiss();
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getId())) {
                            ToastUtils.shortShowStr(mContext, "已存在该人员信息，请勿重复添加！");
                        } else {
                            // progress was dismissed just above, so this normally shows it again
                            // for the second request.
                            if (!progress.isShowing()) {
                                progress.show();
                            }
                            labourDao.getpeopleInfo(mContext, sfzhm, handler);
                        }
                    } else {
                        ToastUtils.shortShowStr(mContext, bean.getMessage());
                    }
                    break;

                case 505:
                    progress.dismiss();
                    // When the lookup returns a person record, the user chooses between saving the
                    // card data and opening the stored record; with no record, saveData runs at
                    // once.
                    checkPeopleResult = gson.fromJson((String) msg.obj, CheckPeopleResult.class);
                    if (checkPeopleResult != null && checkPeopleResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (checkPeopleResult.getResult() != null) {
                            String blackList = checkPeopleResult.getResult().getIsBlacklist();// 是否是黑名单
                            // Only the exact string "1" counts as blacklisted, and the prompt then
                            // names the tenant from the result.
                            if ("1".equals(blackList)) {
                                mesg = "该劳工已被“" + checkPeopleResult.getResult().getTenantName() + "”移至黑名单，是否继续同步劳工信息?";
                            } else {
                                mesg = "该劳工已存在资源库,是否需要同步劳工信息？";
                            }
                            lDialog = DialogHelper.creatDialog(mContext, mesg, "确定", "取消", new DialogCallBack() {
                                @Override
                                public void opType(int type) {
                                    // Type 1 continues with the card data through saveData. Type 2
                                    // instead opens ReadTheIdentityActivity with the server's
                                    // record under "tbInfo", so the card data is not passed.
                                    switch (type) {
                                        case 1:
                                            lDialog.dismiss();
                                            saveData();
                                            break;

                                        case 2:
                                            lDialog.dismiss();
                                            Intent intent = new Intent(mContext, ReadTheIdentityActivity.class);
                                            intent.putExtra("tbInfo", checkPeopleResult.getResult());
                                            intent.putExtra("dkq", "dkq");
                                            startActivity(intent);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                            lDialog.show();
                        } else {
                            saveData();
                        }
                    } else {
                        ToastUtils.shortShowStr(mContext, checkPeopleResult.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Single holder field shared by every getView call; it only ever holds the holder of the row
     * being bound.
     */
    ViewHodler hodler = null;
    /**
     * Compile-time constants, so the handler's case labels can use them even though they are
     * declared after it.
     */
    private final int PROGRESS_SUCCESS = 5;
    private final int PROGRESS_FAILED = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_activity);
        mContext = this;
        activity = this;
        updata = getIntent().getStringExtra("updata");
        filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wltlib";
        mBluetooth = BluetoothAdapter.getDefaultAdapter();
        requestPermissonUtils = new RequestPermissonUtils(mContext);
        myAdapter = new MyAdapter();
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("读取身份信息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        // The back arrow releases the reader before finishing, the same as onBackPressed.
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isConn) {
                    isConn = false;
                    api.unInit();
                }
                finish();

            }
        });

        // Views and dialogs are created before the Bluetooth checks so that the later steps can
        // use them.
        initView();
        // Without a Bluetooth adapter, or with it switched off, the activity ends before the
        // reader api is ever created.
        if (mBluetooth == null) {// 检查本地蓝牙设备
            ToastUtils.shortShowStr(mContext, "本机未找到蓝牙功能");
            finish();
        } else {
            boolean blueToothStatus = getBlueToothStatus();// 检查蓝牙设备是否开启
            if (!blueToothStatus) {
                ToastUtils.shortShowStr(mContext, "蓝牙未开启");
                finish();
            } else {
                // The permission request is asynchronous, so initData and the scan go ahead
                // without waiting for the user's answer.
                checkBluetoothAndLocationPermission();//检查蓝牙，定位权限
                initData();
                // Must come before scanf, because the scan callback uses ll_dialog and lv, which
                // showDialog assigns, and showDialog also empties deviceList.
                showDialog();  //显示dialog框
                api.scanf();   //扫描设备
                bluetoothDialogPro.show();
                myThreadRunnable = new MyThreadRunnable();   //定时器，判断蓝牙设备列表中是否有存在
                // Gives the scan 10 * 1000 ms; the first non-empty result cancels this in the
                // callback.
                handler.postDelayed(myThreadRunnable, 10 * 1000);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_xb = (TextView) findViewById(R.id.tv_xb);
        tv_mz = (TextView) findViewById(R.id.tv_mz);
        tv_sfzhm = (TextView) findViewById(R.id.tv_sfzhm);
        tv_zz = (TextView) findViewById(R.id.tv_zz);
        tv_qfjg = (TextView) findViewById(R.id.tv_qfjg);
        tv_yxqx = (TextView) findViewById(R.id.tv_yxqx);
        tv_sr = (TextView) findViewById(R.id.tv_sr);
        tv_str = (TextView) findViewById(R.id.tv_str);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        // Save stays disabled until readIdentityInformation gets a successful card read.
        tv_save.setEnabled(false);
        img_head = (ImageView) findViewById(R.id.img_head);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        labourDao = LabourDao.getInstance();
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        // The search dialog is created on every call, while infoRead is created only when it is
        // still null.
        bluetoothDialogPro = new BluetoothDialogPro(this, R.style.DialogTheme, "蓝牙设备搜索中...");
        if (infoRead == null) {
            infoRead = new BluetoothDialogPro(mContext, R.style.DialogTheme, "正在获取信息中...");
        }

    }

    private void initData() {
        api = new HSBlueApi(this, filepath);// 创建对象
        ret = api.init();// 初始化
        // A failed init shows a dialog whose confirm button finishes the activity; isConn is still
        // set, so unInit runs on the way out.
        if (ret == -1) {
            showTitleDailog("初始化失败,请重新读取！", false);
        }
        isConn = true;
        // The callback receives a map with "bind" and "notBind" lists. Both are filtered the same
        // way, and the list UI is refreshed only when at least one reader has been collected.
        api.setmInterface(new HsInterface() {

            @Override
            public void reslut2Devices(Map<String, List<BluetoothDevice>> result) {
                List<BluetoothDevice> bind = result.get("bind");// 绑定的
                // contains relies on BluetoothDevice.equals, which compares addresses, so a reader
                // reported again by later callbacks is added once.
                for (BluetoothDevice blueTooth : bind) {
                    String name = blueTooth.getName();
                    // 只保留名称以CVR开头的设备
                    if (name != null && !deviceList.contains(blueTooth)) {
                        if (name.startsWith("CVR")) {
                            deviceList.add(blueTooth);
                        }
                    }
                }

                List<BluetoothDevice> notBind = result.get("notBind");// 未绑定的
                for (BluetoothDevice blueTooth : notBind) {
                    String name = blueTooth.getName();
                    // 只保留名称以CVR开头的设备
                    if (name != null && !deviceList.contains(blueTooth)) {
                        if (name.startsWith("CVR")) {
                            deviceList.add(blueTooth);
                        }
                    }
                }
                if (deviceList.size() > 0) {
                    if (flag) {
                        flag = false;
                        handler.removeCallbacks(myThreadRunnable);
                        bluetoothDialogPro.dismiss();
                    }
                    // Brings the list back even after the timeout has already switched to the
                    // empty panel, in case a reader turns up late.
                    if (ll_dialog.getVisibility() == View.GONE || lv.getVisibility() == View.GONE) {
                        ll_dialog.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.VISIBLE);
                        ll_wsb.setVisibility(View.GONE);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission leads only to a toast; scanning has already started and is not
        // stopped.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                boolean isPERMISSION = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPERMISSION = false;
                    }
                }
                if (!isPERMISSION) {
                    ToastUtils.shortShowStr(mContext, "蓝牙相关权限没有开启！");
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (isConn) {
            isConn = false;
            api.unInit();
        }
        super.onBackPressed();
    }

    //获得蓝牙的状态
    public boolean getBlueToothStatus() {
        boolean isEnable;                                //蓝牙是否开启
        // STATE_TURNING_ON counts as enabled, so a scan can start while the adapter is still
        // powering up.
        switch (mBluetooth.getState()) {
            case BluetoothAdapter.STATE_ON:                  //蓝牙已开启
            case BluetoothAdapter.STATE_TURNING_ON:          //蓝牙开启中
                isEnable = true;
                break;
            default:                                         //蓝牙关闭
                isEnable = false;
                break;
        }
        return isEnable;
    }


    //申请动态权限
    private void checkBluetoothAndLocationPermission() {
        // Permissions are requested only when both helper checks return true; the answer comes
        // back in onRequestPermissionsResult.
        if (requestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    private View diaView;

    // 连接蓝牙dialog框
    private void showDialog() {
        // Starts each search with an empty list, so earlier results do not carry over.
        if (deviceList != null) {
            deviceList.clear();
        }
        // ll_wsb, ll_dialog and lv live inside this dialog view rather than the activity layout,
        // which is why the handler and the scan callback depend on showDialog having run.
        diaView = View.inflate(mContext, R.layout.dialog, null);
        ll_wsb = (LinearLayout) diaView.findViewById(R.id.ll_wsb);
        ll_dialog = (LinearLayout) diaView.findViewById(R.id.ll_dialog);
        lv = (ListView) diaView.findViewById(R.id.lv);
        lv.setAdapter(myAdapter);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setView(diaView);
        final android.app.AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so the user has to pick a reader from the
        // list.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking a reader closes the list and shows the read spinner, which the later
                // read path or the failure path dismisses.
                dialog.dismiss();
                infoRead.show();
                // position indexes deviceList directly. This works because getCount reports exactly
                // deviceList.size().
                final BluetoothDevice d = deviceList.get(position);

                // Shows the chosen reader's address on screen.
                tv_str.setText(d.getAddress());
                // connect blocks, so it runs off the main thread. A return of 0 counts as success
                // and any other value as failure, and both are posted to the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int rets = api.connect(d.getAddress());
                        if (rets == 0) {
                            Message message = new Message();
                            message.what = PROGRESS_SUCCESS;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = PROGRESS_FAILED;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Runs on the main thread from the handler, and again from the confirm button of
     * showTitleDailog when a retry is allowed. Only a Read_Card result of 1 fills the fields and
     * enables save; any other value shows a retryable error.
     */
    private void readIdentityInformation() {
        api.aut();
        ret = api.Authenticate(500);
        ic = new IDCardInfo();
        ret = api.Read_Card(ic, 2000);
        if (ret == 1) {
            // Only the birthday needs formatting, because the reader returns it as a Date; the
            // start and end dates come back as strings.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Only the " " card type stores strartDate and endDate in fields. saveData reads the
            // period back from tv_yxqx, so it does not depend on them. For the "J" and "I" types
            // the fields keep whatever value they had before.
            if (" ".equals(ic.getcertType())) {
                tv_name.setText(ic.getPeopleName());
                tv_xb.setText(ic.getSex());
                tv_mz.setText(ic.getPeople());
                tv_sr.setText(df.format(ic.getBirthDay()));
                tv_sfzhm.setText(ic.getIDCard());
                tv_zz.setText(ic.getAddr());
                tv_qfjg.setText(ic.getDepartment());
                strartDate = ic.getStrartDate();
                endDate = ic.getEndDate();
                tv_yxqx.setText(strartDate + "-" + endDate);
            } else if ("J".equals(ic.getcertType())) {
                tv_name.setText(ic.getPeopleName());
                tv_xb.setText(ic.getSex());
                tv_mz.setText(ic.getPeople());
                tv_sr.setText(df.format(ic.getBirthDay()));
                tv_sfzhm.setText(ic.getIDCard());
                tv_zz.setText(ic.getAddr());
                tv_qfjg.setText(ic.getDepartment());
                tv_yxqx.setText(ic.getStrartDate() + "-" + ic.getEndDate());
            } else if ("I".equals(ic.getcertType())) {
                tv_name.setText(ic.getPeopleName());
                tv_xb.setText(ic.getSex());
                tv_mz.setText(ic.getPeople());
                tv_sr.setText(df.format(ic.getBirthDay()));
                tv_sfzhm.setText(ic.getIDCard());
                tv_zz.setText(ic.getAddr());
                tv_qfjg.setText(ic.getDepartment());
                tv_yxqx.setText(ic.getStrartDate() + "-" + ic.getEndDate());
            }
            try {
                // Unpack turns the card's wltdata into a bitmap file under filepath. A non-zero
                // result shows an error, but the code still goes on to open zp.bmp.
                ret = api.Unpack(filepath, ic.getwltdata());
                if (ret != 0) {
                    if (infoRead.isShowing()) {
                        infoRead.dismiss();
                    }
                    showTitleDailog("头像解码失败,请重新读取！", true);
                }
                FileInputStream fis = new FileInputStream(filepath + "/zp.bmp");
                Bitmap bmp = BitmapFactory.decodeStream(fis);
                img_head.setImageBitmap(bmp);
                fis.close();
            } catch (FileNotFoundException e) {
                if (infoRead.isShowing()) {
                    infoRead.dismiss();
                }
                showTitleDailog("头像不存在,请重新读取！", true);
            } catch (IOException e) {
                if (infoRead.isShowing()) {
                    infoRead.dismiss();
                }
                showTitleDailog("头像读取错误,请重新读取！", true);
            } catch (Exception e) {
                if (infoRead.isShowing()) {
                    infoRead.dismiss();
                }
                showTitleDailog("头像异常,请重新读取！", true);
            }
            // Save is enabled after any successful card read, including when the photo step above
            // raised an error dialog.
            tv_save.setEnabled(true);
            tv_save.setTextColor(Color.RED);
            tv_save.setBackgroundResource(R.mipmap.btn_equipment_check_on);
            if (infoRead.isShowing()) {
                infoRead.dismiss();
            }
        } else {
            if (infoRead.isShowing()) {
                infoRead.dismiss();
            }
            showTitleDailog("读卡错误,请重新读取！", true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // The values are taken from the displayed TextViews, so saveData sends exactly
                // what the screen shows.
                name = tv_name.getText().toString().trim();
                sfzhm = tv_sfzhm.getText().toString().trim();
                mz = tv_mz.getText().toString().trim();
                csrq = tv_sr.getText().toString().trim();
                xb = tv_xb.getText().toString().trim();
                zz = tv_zz.getText().toString().trim();
                qfjg = tv_qfjg.getText().toString().trim();
                // When updata is present the record is saved straight away; otherwise the server
                // is asked whether this ID number already exists.
                if (updata != null) {
                    saveData();
                } else {
                    isExist(sfzhm);
                }
                break;

            default:
                break;
        }
    }

    private void isExist(String sfzhm) {
        // With no network only a toast appears and the progress dialog is never shown; otherwise
        // the detail request posts its reply to the handler.
        boolean network = Utils.getInstance().isNetworkAvailable(getApplicationContext());
        if (!network) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            progress.show();
            labourDao.detail(mContext, sfzhm, "", handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isConn) {
            isConn = false;
            api.unInit();
        }
        // Cancels a pending scan timeout so that MyThreadRunnable does not fire after the activity
        // has gone.
        handler.removeCallbacks(myThreadRunnable);
    }

    class ViewHodler {
        private TextView tv_name;
    }

    // 自定义Adapter作为listview的适配器
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count always equals deviceList.size(); an empty list gives 0.
            return deviceList.size() > 0 ? deviceList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // On an empty list this returns the boxed integer 0 instead of a device; nothing in
            // this class calls getItem.
            return deviceList.size() > 0 ? deviceList.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views keep their holder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.bluetooth_item, null);
                hodler = new ViewHodler();
                hodler.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            BluetoothDevice d = deviceList.get(position);
            // Rows show the device address, not the "CVR" name used to filter the list.
            hodler.tv_name.setText(d.getAddress());
            return convertView;
        }

    }

    /**
     * Cancel always closes the dialog and finishes the activity. On confirm, a flag of true runs
     * readIdentityInformation again on the same connection, while false finishes; the parameter
     * hides the field of the same name.
     */
    private void showTitleDailog(String text, final boolean flag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(mContext, R.layout.dailog_dk, null);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_qd = (TextView) view.findViewById(R.id.tv_qd);
        tv_text.setText(text);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tv_qd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (flag) {
                    readIdentityInformation();
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }


    /**
     * 读卡器识别数据进行下一步操作
     */
    private void saveData() {
        // Gathers the captured fields and the dates parsed from the validity period into a
        // BluetoothReadCardInfo. It opens ReadTheIdentityActivity with that object under "info"
        // and the "dkq" marker, then releases the reader.
        BluetoothReadCardInfo bluetoothReadCardInfo = new BluetoothReadCardInfo();
        Intent intent = new Intent(mContext, ReadTheIdentityActivity.class);
        bluetoothReadCardInfo.setName(name);
        bluetoothReadCardInfo.setSfzhm(sfzhm);
        bluetoothReadCardInfo.setMz(mz);
        bluetoothReadCardInfo.setAddress(zz);
        bluetoothReadCardInfo.setBirthday(csrq);
        bluetoothReadCardInfo.setSex(xb);
        bluetoothReadCardInfo.setJiguan(qfjg);
        String yxqx = tv_yxqx.getText().toString().trim();
        // Validity is shown as "start-end" with dot-separated parts. For example,
        // "2015.03.01-2035.03.01" splits on "-" and then on ".", which gives startTime
        // "2015-03-01" and endTime "2035-03-01". A long-term end ("长期", which the reader may
        // decode as "长期..") gives the start date 20 years on. Otherwise each side must have
        // three dot parts, or the indexing fails. If yxqx is empty, no dates are set at all.
        if (!TextUtils.isEmpty(yxqx)) {
            String[] split = yxqx.split("-");
            String[] s = split[0].split("[.]");
            strartDate = s[0] + "-" + s[1] + "-" + s[2];
            if (split[1].startsWith("长期")) {
                int i = Integer.parseInt(s[0]) + 20;
                endDate = i + "-" + s[1] + "-" + s[2];
            } else {
                String[] ss = split[1].split("[.]");
                endDate = ss[0] + "-" + ss[1] + "-" + ss[2];
            }
            bluetoothReadCardInfo.setEndTime(endDate);
            bluetoothReadCardInfo.setStartTime(strartDate);
        }
        // imageToBase64 is called twice; a null result becomes "", so setImgHead never receives
        // null.
        String imgHead = Utils.imageToBase64(filepath + "/zp.bmp") == null ? "" : Utils.imageToBase64(filepath + "/zp.bmp");
        bluetoothReadCardInfo.setImgHead(imgHead);
        intent.putExtra("info", bluetoothReadCardInfo);
        intent.putExtra("dkq", "dkq");
        startActivity(intent);
        // The reader is released once the data has been handed on, so leaving this screen later
        // does not call unInit a second time.
        if (isConn) {
            isConn = false;
            api.unInit();
        }
    }

    /**
     * Posted with postDelayed on the handler, so run executes on the main thread and only queues
     * the TIME_COUNT_DOWN message.
     */
    public class MyThreadRunnable implements Runnable {
        @Override
        public void run() {
            Message message = new Message();
            message.what = TIME_COUNT_DOWN;
            handler.sendMessage(message);
        }
    }
}
