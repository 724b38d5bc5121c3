/*
 * Shows a paged, pull-to-refresh list of attendance devices fetched through LabourDao, lets the
 * user toggle devices on and off, and saves the chosen device ids to shared preferences before
 * opening CompleteInformationActivity. Each fetch calls getKqDeviceList with currentPage and this
 * activity's handler. The handler parses the JSON reply into KqDeviceListBean, replaces or extends
 * resultList depending on the page, and hands the list to MyAdapter. Selection state lives in two
 * places: the setSelect flag on each item drives the row colours, while deviceList holds the
 * matching ids. Leaving by the back arrow or the back key clears the group data in shared
 * preferences.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.KqDeviceInfo;
import com.ralmetro.atg.bean.KqDeviceListBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.controller.ActivityConllector;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddTeamActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    private Context context;
    private DialogProgress progress;
    private LinearLayout ll_empty, ll_kqsb;
    private PullToRefreshListView lv_kqsb;
    private MyAdapter myAdapter;
    private LabourDao labourDao;
    private Gson gson = new Gson();
    /**
     * Last parsed reply, written only by the handler.
     */
    private KqDeviceListBean result;
    /**
     * Adapter's backing list. setData assigns it the resultList reference, so a click position
     * picks the same item from both.
     */
    private List<KqDeviceInfo> lists;
    private View view_line;
    private List<KqDeviceInfo> results;
    /**
     * All devices loaded so far across pages. It is cleared when a page-1 reply arrives and
     * appended to for later pages.
     */
    public List<KqDeviceInfo> resultList = new ArrayList<>();

    /**
     * 1-based page to request. Pull-down resets it to 1, and pull-up increments it before
     * fetching.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_team);

        ActivityConllector.addActivity(this);

        context = this;
        initView();
        initData();
        setEventClick();
    }

    private void setEventClick() {
        //刷新监听
        lv_kqsb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no request sent, no reply will reach the handler to end the refresh, so the
                // pull-down is completed here.
                if (!Utils.getInstance().isNetworkAvailable(context)){
                    ToastUtils.shortShowStr(context,Constants.NET_ERROR);
                    lv_kqsb.onPullDownRefreshComplete();
                    return;
                }
                // Restarting at page 1 re-enables paging, so a list that had run out can load more
                // again.
                isMore = true;
                currentPage = 1;
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(context)){
                    ToastUtils.shortShowStr(context,Constants.NET_ERROR);
                    lv_kqsb.onPullUpRefreshComplete();
                    return;
                }
                // isMore turns false only after a later page comes back empty. From then on,
                // pull-up shows a toast and sends no request.
                if (isMore){
                    currentPage++;
                    initData();
                }else{
                    ToastUtils.shortShowStr(context,"暂无更多数据");
                    lv_kqsb.onPullUpRefreshComplete();
                }
            }

        });
    }

    private void initData() {
        // The dialog is dismissed in the handler when a message with what 100 arrives.
        progress.show();
        labourDao.getKqDeviceList(context, currentPage, handler);
    }

    private void initView() {
        titleBarUtils = new TitleBarUtils(this);
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        labourDao = LabourDao.getInstance();

        titleBarUtils.setMiddleTitleText("绑定班组");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clean-up as onBackPressed, so both ways out drop the stored group data.
                SesSharedReferences.cleanGroupShare(context);
                finish();
            }
        });

        TextView next = (TextView) findViewById(R.id.next_ok);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_kqsb = (LinearLayout) findViewById(R.id.ll_kqsb);
        view_line = findViewById(R.id.view_line);
        lv_kqsb = (PullToRefreshListView) findViewById(R.id.lv_kqsb);
        myAdapter = new MyAdapter();

        lv_kqsb.setPullLoadEnabled(true);
        lv_kqsb.setScrollLoadEnabled(true);
        lv_kqsb.setDriver();
        lv_kqsb.getRefreshableView().setAdapter(myAdapter);

        lv_kqsb.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the tapped item. Deselecting removes its id from deviceList, and
                // selecting appends it. The adapter redraw then shows the new colours.
                if (resultList.get(position).getSetSelect()) {
                    resultList.get(position).setSetSelect(false);
                    for(int i=0;i<deviceList.size();i++){
                        if (deviceList.get(i).equals(resultList.get(position).getDeviceId())){
                            deviceList.remove(i);
                        }
                    }
                } else {
                    deviceList.add(lists.get(position).getDeviceId());
                    resultList.get(position).setSetSelect(true);
                }
                myAdapter.notifyDataSetChanged();

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // 传递参数

                if (deviceList.size()>0){
                    // Builds the id string with each id followed by a comma, e.g. ids A and B give
                    // "A,B,".
                    for(int i=0;i<deviceList.size();i++){

                        deviceIds += deviceList.get(i)+",";
                    }
                    // The joined ids are stored in shared preferences for the next screen to read.
                    SesSharedReferences.setKqsbList(context, deviceIds);
                    //完善信息页面
                    Intent intent = new Intent(context,CompleteInformationActivity.class);
                    startActivity(intent);

                }else{
                    ToastUtils.shortShowStr(context,"请选择考勤设备");
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptied on every return to this screen, because the next button appends to it rather
        // than rebuilding it.
        deviceIds = "";
    }

    /**
     * Whether pull-up may request another page. It is set to false after an empty later page and
     * set back to true on pull-down.
     */
    private boolean isMore = true;
    /**
     * Ids of selected devices in tap order. It is cleared on a page-1 reload, since all items then
     * start unselected.
     */
    List<String> deviceList = new ArrayList<>();
    private String deviceIds = "";

    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on that thread and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    progress.dismiss();
                    lv_kqsb.onPullDownRefreshComplete();
                    lv_kqsb.onPullUpRefreshComplete();
                    // msg.obj is read as the JSON reply string.
                    result = gson.fromJson((String) msg.obj, KqDeviceListBean.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (result.getResult() != null) {
                            // A page-1 reply replaces everything, including selections and the
                            // joined id string; later pages only append.
                            if (currentPage == 1) {
                                deviceIds = "";
                                deviceList.clear();
                                if (resultList.size() > 0) {
                                    resultList.clear();
                                }
                            }
                            results = result.getResult().getList();
                            // Every newly received item starts unselected, whatever the server
                            // sent.
                            for (int i = 0; i < results.size(); i++) {
                                results.get(i).setSetSelect(false);
                            }
                            resultList.addAll(results);
                            // Example: with 10 items on page 1 and none on page 2, the page-2
                            // reply sets isMore to false and shows a toast.
                            if (currentPage > 1 && results.size() == 0) {
                                isMore = false;
                                ToastUtils.shortShowStr(context, "暂无更多数据");
                            }
                            // The empty view replaces the list only when nothing at all has
                            // loaded.
                            if (resultList.size() <= 0) {
                                ll_kqsb.setVisibility(View.GONE);
                                view_line.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                            } else {
                                if (currentPage == 1) {
                                    ll_empty.setVisibility(View.GONE);
                                    ll_kqsb.setVisibility(View.VISIBLE);
                                    view_line.setVisibility(View.VISIBLE);
                                }
                                myAdapter.setData(resultList);
                            }
                        }

                    } else {
                        // Reached when parsing gives null or the return code is not ok. In the
                        // null case, no message is shown.
                        if (result != null) {
                            ToastUtils.shortShowStr(context, result.getMessage());
                        }

                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Renders each device row from lists. Items come only through setData, which also triggers a
     * redraw.
     */
    class MyAdapter extends BaseAdapter {
        public void setData(List<KqDeviceInfo> list) {
            lists = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Integer 0 rather than null when there is no data.
            return (lists != null && lists.size() > 0) ? lists.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row layout is inflated without a parent and tagged with its holder, so
                // recycled rows skip the lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.kq_device_item, null);

                holder.tv_xlh = (TextView) convertView.findViewById(R.id.tv_xlh);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ll_device_item = (LinearLayout) convertView.findViewById(R.id.ll_device_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText("("+lists.get(position).getDeviceAddress()+")");
            // Type "2" shows the MdDeviceSn field. Any other type, including null, shows the
            // device id.
            if ("2".equals(lists.get(position).getDeviceType())) {
                holder.tv_xlh.setText(lists.get(position).getMdDeviceSn());
            } else {
                holder.tv_xlh.setText(lists.get(position).getDeviceId());
            }

            // Selected rows get the checked background and red text; unselected rows get the plain
            // background and grey text.
            if (lists.get(position).getSetSelect()) {
                holder.ll_device_item.setBackgroundResource(R.mipmap.btn_equipment_check_on);
                holder.tv_xlh.setTextColor(Color.RED);
                holder.tv_name.setTextColor(Color.RED);
            } else {
                holder.ll_device_item.setBackgroundResource(R.mipmap.btn_equipment_check);
                holder.tv_xlh.setTextColor(Color.GRAY);
                holder.tv_name.setTextColor(Color.GRAY);
            }
            return convertView;
        }
    }

    class ViewHolder {
        public TextView tv_xlh, tv_name;
        public LinearLayout ll_device_item;
    }

    @Override
    public void onBackPressed() {
        // Clears stored group data, as the title-bar back arrow does.
        super.onBackPressed();
        SesSharedReferences.cleanGroupShare(context);
    }

}
