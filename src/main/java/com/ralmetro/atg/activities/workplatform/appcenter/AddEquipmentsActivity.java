/*
 * Creates a new device record or edits an existing one, chosen by whether the "bjsb" intent extra
 * equals "bjsb". On start it calls LabourDao.bjKqDevice, with the passed id in edit mode or "0"
 * otherwise, and the JSON reply reaches the handler as message 504. In edit mode that reply fills
 * the form and group grid through upView; otherwise it fills the grid with a plain group list.
 * Selector taps set the int fields type and azcjType, and grid taps toggle select flags. Save
 * validates the inputs, collects the selected group ids and calls upDateKqDevice or saveKqDevice,
 * whose reply arrives as message 100. The flag field decides which list, datas or lists, the
 * handler, the grid, the adapter and save all work on.
 */
package com.ralmetro.atg.activities.workplatform.appcenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.KqDeviceBean;
import com.ralmetro.atg.bean.KqDeviceBjInfo;
import com.ralmetro.atg.bean.KqDeviceGroupList;
import com.ralmetro.atg.bean.KqDeviceXXInfo;
import com.ralmetro.atg.bean.KqGroupBean;
import com.ralmetro.atg.bean.KqGroupListInfo;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddEquipmentsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TitleBarUtils titleBarUtils;
    private TextView tv_qxl, tv_rxl, tv_vxl, tv_cgkq, tv_jjc, tv_jcc, qx_ok, save_ok;
    private EditText et_sbid, et_simk, et_sbip, et_azdz;
    private GridView gr_bdbz;
    /**
     * Both come from the launching intent; id is sent to the server only in edit mode, and bjsb
     * alone decides between edit and add.
     */
    private String id, bjsb;
    /**
     * Starts at 1 to match tv_qxl being the default highlighted selector. It is set to 1, 2 or 3
     * by the three selector buttons and by upView, and a value of 1 makes save demand a
     * 16-character device id.
     */
    private int type = 1;
    /**
     * Set to 1, 2 or 3 by tv_cgkq, tv_jjc and tv_jcc or by upView, and sent unchanged with save or
     * update.
     */
    private int azcjType = 1;
    private LabourDao labourDao;
    private Gson gson = new Gson();
    private LinearLayout ll_sbip, ll_simk;
    private DialogProgress progress;
    private KqDeviceBean result;
    private KqGroupBean groupBean;
    private MyAdapter myAdapter;
    /**
     * Holds the parsed add-mode group list; setGridData stores this same list object in lists, so
     * flags set through either name are shared.
     */
    private List<KqGroupListInfo> results;
    private List<String> groupLists;
    private List<KqGroupListInfo> lists;
    /**
     * Written only by MyAdapter.setData in edit mode, then read by grid taps and by save; it stays
     * null until the edit reply arrives.
     */
    private List<KqDeviceGroupList> datas;
    private List<KqDeviceGroupList> groupList;
    private ReleaseResultBean bean;
    /**
     * Receives replies from LabourDao as Message objects whose obj is a JSON string: what 100 is
     * the save or update reply, and what 504 is the initial load reply. Each case dismisses the
     * progress dialog it handles.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    progress.dismiss();
                    bean = gson.fromJson((String) msg.obj, ReleaseResultBean.class);
                    // A reply counts as success only when its retCode equals
                    // ResultCode.retCode_ok; success finishes the activity, anything else shows
                    // the server message and keeps the form open.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (flag) {
                            ToastUtils.shortShowStr(mContext, "更新设备信息成功！");
                        }else{
                            ToastUtils.shortShowStr(mContext, "添加设备成功！");
                        }
                        finish();
                    } else {
                        ToastUtils.shortShowStr(mContext, bean.getMessage());
                    }
                    break;
                case 504:
                    progress.dismiss();
                    // flag is set in initView before the load request is sent, so the 504 reply is
                    // parsed as KqDeviceBean in edit mode and as KqGroupBean in add mode.
                    if (flag) {
                        result = gson.fromJson((String) msg.obj, KqDeviceBean.class);
                        if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                            if (result.getResult() != null) {
                                KqDeviceBjInfo deviceInfo = result.getResult();
                                upView(deviceInfo);
                            }
                        } else {
                            ToastUtils.shortShowStr(mContext, result.getMessage());
                        }
                    } else {
                        groupBean = gson.fromJson((String) msg.obj, KqGroupBean.class);
                        if (groupBean != null && groupBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Every group's flag is cleared first so the add grid opens with
                            // nothing selected, whatever the server sent.
                            results = groupBean.getResult().getGroupList();
                            if (results != null && results.size() > 0) {
                                for (int i = 0; i < results.size(); i++) {
                                    results.get(i).setSelect(false);
                                }
                                // Passing false puts the adapter into add mode, so getCount and
                                // getView read lists instead of datas.
                                myAdapter.setGridData(results, false);
                            }
                        } else {
                            ToastUtils.shortShowStr(mContext, groupBean.getMessage());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * True only in edit mode; it must be set before any reply or grid tap, which initView ensures.
     */
    private boolean flag = false;
    /**
     * Becomes true on the first grid tap in edit mode. Until then getView re-marks saved group ids
     * as selected; afterwards it stops, so a group the user deselects is not switched back on at
     * the next redraw.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adde_quipments);
        id = getIntent().getStringExtra("id");
        bjsb = getIntent().getStringExtra("bjsb");
        mContext = this;
        initView();
    }

    private void initView() {
        titleBarUtils = new TitleBarUtils(this);
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        labourDao = LabourDao.getInstance();
        // The title shows the edit or the add text depending on bjsb.
        if ("bjsb".equals(bjsb)) {
            titleBarUtils.setMiddleTitleText("编辑设备");
        } else {
            titleBarUtils.setMiddleTitleText("添加设备");
        }
        tv_qxl = (TextView) findViewById(R.id.tv_qxl);
        tv_rxl = (TextView) findViewById(R.id.tv_rxl);
        tv_vxl = (TextView) findViewById(R.id.tv_vxl);
        tv_cgkq = (TextView) findViewById(R.id.tv_cgkq);
        tv_jjc = (TextView) findViewById(R.id.tv_jjc);
        tv_jcc = (TextView) findViewById(R.id.tv_jcc);
        qx_ok = (TextView) findViewById(R.id.qx_ok);
        save_ok = (TextView) findViewById(R.id.save_ok);
        et_sbid = (EditText) findViewById(R.id.et_sbid);
        et_simk = (EditText) findViewById(R.id.et_simk);
        et_sbip = (EditText) findViewById(R.id.et_sbip);
        et_azdz = (EditText) findViewById(R.id.et_azdz);
        ll_sbip = (LinearLayout) findViewById(R.id.ll_sbip);
        // Hidden at start because type defaults to 1; the IP row is shown only when type is 3.
        ll_sbip.setVisibility(View.GONE);
        ll_simk = (LinearLayout) findViewById(R.id.ll_simk);
        gr_bdbz = (GridView) findViewById(R.id.gr_bdbz);
        myAdapter = new MyAdapter();
        gr_bdbz.setAdapter(myAdapter);
        tv_qxl.setOnClickListener(this);
        tv_rxl.setOnClickListener(this);
        tv_vxl.setOnClickListener(this);
        tv_cgkq.setOnClickListener(this);
        tv_jjc.setOnClickListener(this);
        tv_jcc.setOnClickListener(this);
        qx_ok.setOnClickListener(this);
        save_ok.setOnClickListener(this);
        // All four boxes get the space filter; the second filter below is applied only to the
        // device id and SIM boxes.
        Utils.setEditTextInhibitInputSpace(et_sbid);
        Utils.setEditTextInhibitInputSpace(et_simk);
        Utils.setEditTextInhibitInputSpace(et_azdz);
        Utils.setEditTextInhibitInputSpace(et_sbip);
        Utils.setEditTextInhibitInputSpeChat(et_sbid);
        Utils.setEditTextInhibitInputSpeChat(et_simk);
        // A tap toggles the select flag on the row of whichever list flag selects, then
        // notifyDataSetChanged redraws the grid so the row colour follows the flag.
        gr_bdbz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (flag) {
                    // Set before the toggle and redraw so getView skips re-marking saved ids;
                    // otherwise deselecting a saved group would be undone at once.
                    isSelect = true;
                    if (datas.get(position).getSelect()) {
                        datas.get(position).setSelect(false);
                    } else {
                        datas.get(position).setSelect(true);
                    }
                } else {
                    if (lists.get(position).getSelect()) {
                        lists.get(position).setSelect(false);
                    } else {
                        lists.get(position).setSelect(true);
                    }
                }
                myAdapter.notifyDataSetChanged();

            }
        });
        // Shown before the load request; both handler cases dismiss it when the reply arrives.
        progress.show();
        if ("bjsb".equals(bjsb)) {
            // In edit mode the device id and the three type selectors are disabled, so type keeps
            // the value upView reads from the server.
            et_sbid.setEnabled(false);
            tv_qxl.setEnabled(false);
            tv_rxl.setEnabled(false);
            tv_vxl.setEnabled(false);
            flag = true;
            labourDao.bjKqDevice(mContext, id, handler);
        } else {
            flag = false;
            // "0" is sent as the id in add mode, and the reply is parsed as a group list.
            labourDao.bjKqDevice(mContext, "0", handler);
        }

    }

    /**
     * Copies a loaded device into the form. For deviceType "1", type keeps its default 1 and
     * tv_qxl is highlighted; "2" and "3" set type and move the highlight. Any other value leaves
     * type at 1 and changes no selector. installType drives azcjType and the tv_cgkq, tv_jjc and
     * tv_jcc highlights in the same way.
     */
    private void upView(KqDeviceBjInfo deviceInfo) {
        List<String> kqDeviceGroupList = null;
        groupList = deviceInfo.getGroupList();
        KqDeviceXXInfo kqDevice = deviceInfo.getKqDevice();
        if (kqDevice != null) {
            kqDeviceGroupList = kqDevice.getKqDeviceGroupList();
            String deviceType = kqDevice.getDeviceType();
            String deviceAddress = kqDevice.getDeviceAddress();
            String deviceId = kqDevice.getDeviceId();
            String installType = kqDevice.getInstallType();
            String mdDeviceSn = kqDevice.getMdDeviceSn();
            String faceIp = kqDevice.getFaceIp();
            // The SIM box is filled from the device name field.
            String simk = kqDevice.getDeviceName();
            et_azdz.setText(deviceAddress);
            if ("1".equals(deviceType)) {
                ll_sbip.setVisibility(View.GONE);
                ll_simk.setVisibility(View.VISIBLE);
                tv_qxl.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                et_sbid.setText(deviceId);
                et_simk.setText(simk);
                tv_qxl.setTextColor(Color.RED);
            } else if ("2".equals(deviceType)) {
                type = 2;
                ll_sbip.setVisibility(View.GONE);
                ll_simk.setVisibility(View.GONE);
                tv_rxl.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_qxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                // For type 2 the id box shows mdDeviceSn, while types 1 and 3 show deviceId.
                et_sbid.setText(mdDeviceSn);
                tv_rxl.setTextColor(Color.RED);
                tv_qxl.setTextColor(Color.GRAY);
            } else if ("3".equals(deviceType)) {
                type = 3;
                ll_sbip.setVisibility(View.VISIBLE);
                ll_simk.setVisibility(View.GONE);
                tv_vxl.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_qxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                et_sbid.setText(deviceId);
                et_sbip.setText(faceIp);
                tv_vxl.setTextColor(Color.RED);
                tv_qxl.setTextColor(Color.GRAY);
            }
            // "1" keeps azcjType at its default 1; only "2" and "3" assign it.
            if ("1".equals(installType)) {
                tv_cgkq.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_cgkq.setTextColor(Color.RED);
            } else if ("2".equals(installType)) {
                azcjType = 2;
                tv_jjc.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_jjc.setTextColor(Color.RED);
                tv_cgkq.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_cgkq.setTextColor(Color.GRAY);
            } else if ("3".equals(installType)) {
                azcjType = 3;
                tv_jcc.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_jcc.setTextColor(Color.RED);
                tv_cgkq.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_cgkq.setTextColor(Color.GRAY);
            }
        }
        // Each flag is set here from kqDeviceGroupList, so every saved group is selected even if
        // its row is never rendered, and the saved selection comes from the server list rather
        // than from any stale flag.
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).setSelect(kqDeviceGroupList != null && kqDeviceGroupList.contains(groupList.get(i).getId()));
            }
            // setData stores groupList as datas, keeps the saved id list for getView, and switches
            // the adapter to edit mode.
            myAdapter.setData(groupList, kqDeviceGroupList, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_ok:
                // Values are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                String sbid = et_sbid.getText().toString().trim();
                String sbip = et_sbip.getText().toString().trim();
                String simk = et_simk.getText().toString().trim();
                String azdz = et_azdz.getText().toString().trim();
                // The checks run in order and only the first failure is shown. Example: type 1
                // with a 15-character id shows the 16-character message, while type 2 with the
                // same id passes on to the later checks.
                if (TextUtils.isEmpty(sbid)) {
                    ToastUtils.shortShowStr(mContext, "请输入设备ID");
                } else if (type == 1 && sbid.length() != 16) {
                    ToastUtils.shortShowStr(mContext, "设备ID需输入16个字符");
                } else if (ll_sbip.getVisibility() == View.VISIBLE && TextUtils.isEmpty(sbip)) {
                    ToastUtils.shortShowStr(mContext, "请输入设备IP");
                } else if (ll_simk.getVisibility() == View.VISIBLE && TextUtils.isEmpty(simk)) {
                    ToastUtils.shortShowStr(mContext, "请输入SIM卡");
                } else if (TextUtils.isEmpty(azdz)) {
                    ToastUtils.shortShowStr(mContext, "请输入设备安装地址");
                } else {
                    progress.show();
                    // 更新设备
                    if ("bjsb".equals(bjsb)) {
                        // Collects the ids of the selected groups; the list stays empty when datas
                        // is null or nothing is selected.
                        groupLists = new ArrayList<>();
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).getSelect()) {
                                    groupLists.add(datas.get(i).getId());
                                }
                            }
                        }
                        // sbip and simk are sent even when their rows are hidden, carrying
                        // whatever text the boxes hold.
                        labourDao.upDateKqDevice(mContext, id, sbid, sbip, simk, azdz, type, azcjType, groupLists, handler);
                    } else {
                        // Same collection as the edit branch, but over lists in add mode.
                        groupLists = new ArrayList<>();
                        if (lists != null) {
                            for (int i = 0; i < lists.size(); i++) {
                                if (lists.get(i).getSelect()) {
                                    groupLists.add(lists.get(i).getId());
                                }
                            }
                        }
                        labourDao.saveKqDevice(mContext, sbid, sbip, simk, azdz, type, azcjType, groupLists, handler);
                    }

                }
                break;
            // Each type selector sets type, shows or hides the IP and SIM rows, and highlights
            // itself while greying the other two.
            case R.id.tv_qxl:
                type = 1;
                ll_sbip.setVisibility(View.GONE);
                ll_simk.setVisibility(View.VISIBLE);
                tv_qxl.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_rxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_vxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_qxl.setTextColor(Color.RED);
                tv_rxl.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_vxl.setTextColor(getResources().getColor(R.color.btn_gray));
                break;
            case R.id.tv_rxl:
                type = 2;
                ll_sbip.setVisibility(View.GONE);
                ll_simk.setVisibility(View.GONE);
                tv_qxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_rxl.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_vxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_qxl.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_rxl.setTextColor(Color.RED);
                tv_vxl.setTextColor(getResources().getColor(R.color.btn_gray));
                break;
            case R.id.tv_vxl:
                type = 3;
                ll_sbip.setVisibility(View.VISIBLE);
                ll_simk.setVisibility(View.GONE);
                tv_qxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_rxl.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_vxl.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_qxl.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_rxl.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_vxl.setTextColor(Color.RED);
                break;


            // The install selectors set only azcjType and their own highlights; the input rows do
            // not change.
            case R.id.tv_cgkq:
                azcjType = 1;
                tv_cgkq.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_jjc.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_jcc.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_cgkq.setTextColor(Color.RED);
                tv_jjc.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_jcc.setTextColor(getResources().getColor(R.color.btn_gray));
                break;
            case R.id.tv_jjc:
                azcjType = 2;
                tv_cgkq.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_jjc.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_jcc.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_cgkq.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_jjc.setTextColor(Color.RED);
                tv_jcc.setTextColor(getResources().getColor(R.color.btn_gray));
                break;
            case R.id.tv_jcc:
                azcjType = 3;
                tv_cgkq.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_jjc.setBackgroundResource(R.mipmap.qianz_btn_data);
                tv_jcc.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                tv_cgkq.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_jjc.setTextColor(getResources().getColor(R.color.btn_gray));
                tv_jcc.setTextColor(Color.RED);
                break;

            // Closes the screen without sending anything.
            case R.id.qx_ok:
                finish();
                break;
        }
    }

    /**
     * Serves both modes from one grid, chosen by its own boolean type field, and writes the
     * activity fields datas and lists directly, so the click listener and save read the lists the
     * adapter shows.
     */
    class MyAdapter extends BaseAdapter {
        private List<String> list;
        /**
         * Shadows the activity's int type inside the adapter; true means edit mode with datas,
         * false means add mode with lists.
         */
        private boolean type;

        /**
         * list holds the saved group ids that getView matches against row ids until the first tap.
         */
        public void setData(List<KqDeviceGroupList> data, List<String> list, boolean type) {
            datas = data;
            this.list = list;
            this.type = type;
            notifyDataSetChanged();
        }

        public void setGridData(List<KqGroupListInfo> list1, boolean type) {
            lists = list1;
            this.type = type;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (type) {
                return datas != null ? datas.size() : 0;
            } else {
                return lists != null ? lists.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the Integer 0 instead of a row when the current list is null or empty.
            if (type) {
                return (datas != null && datas.size() > 0) ? datas.get(position) : 0;
            } else {
                return (lists != null && lists.size() > 0) ? lists.get(position) : 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is ignored, so each
            // redraw sets every colour and text from the current flags.
            View view = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
            TextView tv_group = (TextView) view.findViewById(R.id.tv_group);
            if (type) {
                // Before the first tap, a row whose id equals any saved id is marked selected.
                // Example: saved ids ["a","b"] and a row id "b" gives a red, highlighted cell.
                if (!isSelect && list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (datas.get(position).getId().equals(list.get(i))) {
                            datas.get(position).setSelect(true);
                        }
                    }
                }
                // The highlight comes only from the select flag, so toggling a flag and redrawing
                // is enough to change how a cell looks.
                if (datas.get(position).getSelect()) {
                    tv_group.setTextColor(Color.RED);
                    tv_group.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                } else {
                    tv_group.setTextColor(getResources().getColor(R.color.btn_gray));
                    tv_group.setBackgroundResource(R.mipmap.qianz_btn_data);
                }
                tv_group.setText(datas.get(position).getName());
            } else {
                // Add mode has no saved ids, so the cell shows only the flag that grid taps
                // toggle.
                if (lists.get(position).getSelect()) {
                    tv_group.setTextColor(Color.RED);
                    tv_group.setBackgroundResource(R.mipmap.qianz_btn_data_on);
                } else {
                    tv_group.setTextColor(getResources().getColor(R.color.btn_gray));
                    tv_group.setBackgroundResource(R.mipmap.qianz_btn_data);
                }
                tv_group.setText(lists.get(position).getName());
            }
            return view;
        }
    }
}
