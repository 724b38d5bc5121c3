/*
 * Shows a paged list of attendance devices and lets the user open, edit or delete each one. Each
 * list request sends the current page number to LabourDao with the handler. The handler parses the
 * JSON reply with Gson, merges the page into resultList and gives that list to the adapter.
 * Pull-down reloads page 1 and pull-up asks for the next page while isMore is set. Each row has a
 * panel that slides to reveal edit and delete; itemPos and itemFlag record which row was toggled.
 * A delete reply removes the entry at the index saved in pos.
 */
package com.ralmetro.atg.activities.workplatform.appcenter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.KqDeviceInfo;
import com.ralmetro.atg.bean.KqDeviceListBean;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EquipmentListActivity extends BaseActivity {

    private Context mContext;
    private ViewHolder holder;
    private PullToRefreshListView lv_sblb;
    private CommonAdapter<KqDeviceInfo> myAdapter;
    private TitleBarUtils titleBarUtils;
    // 分页显示初始页数
    private int currentPage = 1;
    /**
     * Last parsed list reply; read only inside handleMessage case 100.
     */
    private KqDeviceListBean result;
    private ReleaseResultBean bean;
    private Gson gson = new Gson();
    /**
     * Backing list shared with the adapter: it is passed to the CommonAdapter constructor and to
     * setData, and convert and the click listeners read rows from it by position.
     */
    private List<KqDeviceInfo> resultList = new ArrayList<KqDeviceInfo>();
    /**
     * The page just received; when a page after the first comes back with zero entries, isMore is
     * cleared.
     */
    private List<KqDeviceInfo> results;

    /**
     * Set back to true on resume and on pull-down; only an empty page after page 1 clears it.
     */
    private boolean isMore = true;
    private LabourDao labourDao;
    /**
     * Index captured when a delete is confirmed, used by case 504 to remove that entry once the
     * server replies.
     */
    private int pos;
    private Dialog lDialog;
    private LinearLayout ll_empty;
    // handler处理返回信息
    Handler handler = new Handler() {


        // Routes replies by msg.what: 100 for the device list and 504 for a delete. Any other code
        // is ignored, and the progress dialog stays open.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:// 获取考勤设备列表返回信息
                    progress.dismiss();
                    // Closes the row selection, because after a reload a stored position may point
                    // at a different device; -10 matches no row.
                    itemPos = -10;
                    // Both refresh indicators are finished because this reply may answer either a
                    // pull-down or a pull-up.
                    lv_sblb.onPullDownRefreshComplete();
                    lv_sblb.onPullUpRefreshComplete();
                    // The cast assumes the DAO posts the raw reply body as a String.
                    result = gson.fromJson((String) msg.obj, KqDeviceListBean.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (result.getResult() != null) {
                            // Page 1 replaces the list and later pages append. For example, page 1
                            // with 10 items gives 10 rows, page 2 with 10 gives 20, and page 3
                            // with 0 leaves 20 and clears isMore.
                            if (currentPage == 1) {
                                if (resultList.size() > 0) {
                                    resultList.clear();
                                }
                            }
                            results = result.getResult().getList();
                            resultList.addAll(results);
                            // The switch between the empty view and the list happens only for page
                            // 1; later pages leave the visibility as it is.
                            if (currentPage == 1) {
                                if (resultList.size() <= 0) {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    lv_sblb.setVisibility(View.GONE);
                                } else if (resultList.size() > 0) {
                                    ll_empty.setVisibility(View.GONE);
                                    lv_sblb.setVisibility(View.VISIBLE);
                                }
                            }
                            // Only an empty page ends paging, so a short last page still allows
                            // one more request. That request returns nothing and sets isMore to
                            // false.
                            if (currentPage > 1) {
                                if (results.size() == 0) {
                                    isMore = false;
                                }
                            }
                            myAdapter.setData(resultList);
                        }
                    } else if (result != null) {
                        // A null parse result shows no message.
                        ToastUtils.shortShowStr(mContext, result.getMessage());
                    }
                    break;
                // Reply to deleteKqDevice, which the delete confirmation sends.
                case 504: // 删除考勤设备返回信息
                    progress.dismiss();
                    bean = gson.fromJson((String) msg.obj, ReleaseResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(mContext, "删除考勤设备成功！");
                        itemPos = -10;
                        // remove(int) drops the element at index pos, which is the row whose
                        // delete was confirmed.
                        resultList.remove(pos);
                        myAdapter.setData(resultList);
                        // Deleting the last remaining device switches to the empty view.
                        if (resultList.size() <= 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            lv_sblb.setVisibility(View.GONE);
                        }
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(mContext, bean.getMessage());
                    }
                    break;
            }
        }

        ;
    };
    private DialogProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because it creates progress, labourDao and lv_sblb, which the
        // listener and the adapter setup use. Data is not loaded here; onResume loads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_list);
        mContext = this;
        initView();
        setEventClick();
        initAdapter();
        // Pixel density, which turns the 160-unit panel width into pixels. At density 2.0,
        // (int)(160 * 2.0 + 0.5) gives 320.
        scale = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including back from adding or editing a device, reloads
        // from the first page and restarts paging.
        isMore = true;
        currentPage = 1;
        initData();
    }

    private void setEventClick() {
        // Without a network each direction shows the error and ends its own refresh indicator, so
        // the list never stays stuck in a loading state.
        lv_sblb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(mContext)) {
                    ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
                    lv_sblb.onPullDownRefreshComplete();
                } else {
                    // A pull-down restarts at page 1, so the handler clears the list before adding
                    // the reply.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            // 上拉加载更多
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(mContext)) {
                    ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
                    lv_sblb.onPullUpRefreshComplete();
                } else {
                    // The page number only moves forward while more data is expected; otherwise
                    // the user is told there is nothing more.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(mContext, "暂无更多数据");
                        lv_sblb.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

    // 获取考勤设备列表
    private void initData() {
        // The dialog is dismissed by handleMessage when either reply code arrives.
        progress.show();
        labourDao.getKqDeviceList(mContext, currentPage, handler);
    }

    private void initView() {
        titleBarUtils = new TitleBarUtils(this);
        // The dialog is created only once, so later calls reuse the same instance.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        labourDao = LabourDao.getInstance();
        titleBarUtils.setMiddleTitleText("设备列表");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setRightText("添加");
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        // 新增（添加）考勤设备
        titleBarUtils.setRightTextListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddEquipmentsActivity.class);
                startActivity(intent);
            }
        });

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        lv_sblb = (PullToRefreshListView) findViewById(R.id.lv_sblb);
        // Pull-up and scroll-to-bottom loading are both turned on, so reaching the end of the list
        // can also trigger onPullUpToRefresh.
        lv_sblb.setPullLoadEnabled(true);
        lv_sblb.setScrollLoadEnabled(true);
    }

    private void initAdapter() {
        // Wraps resultList, so the rows always reflect the list the handler keeps up to date.
        myAdapter = new CommonAdapter<KqDeviceInfo>(mContext, resultList, R.layout.equipment_list_item) {
            @Override
            public void convert(ViewHolder helper, KqDeviceInfo item, int position) {
                TextView tv_sbxlh = (TextView) helper.getConvertView().findViewById(R.id.tv_sbxlh);
                TextView tv_azdz = (TextView) helper.getConvertView().findViewById(R.id.tv_azdz);
                TextView tv_cgkq = (TextView) helper.getConvertView().findViewById(R.id.tv_cgkq);
                TextView tv_lx = (TextView) helper.getConvertView().findViewById(R.id.tv_lx);
                TextView tv_zt = (TextView) helper.getConvertView().findViewById(R.id.tv_zt);
                LinearLayout ll_bj = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_bj);
                LinearLayout ll_del = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_del);
                final RelativeLayout rl_hd = (RelativeLayout) helper.getConvertView().findViewById(R.id.rl_hd);
                RelativeLayout rl_more = (RelativeLayout) helper.getConvertView().findViewById(R.id.rl_more);
                // 设备序列号
                if ("2".equals(resultList.get(position).getDeviceType())) { //R系列设备类型
                    tv_sbxlh.setText(resultList.get(position).getMdDeviceSn());
                } else {
                    tv_sbxlh.setText(resultList.get(position).getDeviceId());
                }
                // 安装地址
                tv_azdz.setText(resultList.get(position).getDeviceAddress());
                // 常规考勤
                if ("1".equals(resultList.get(position).getInstallType())) {
                    tv_cgkq.setText("常规考勤");
                } else if ("2".equals(resultList.get(position).getInstallType())) {
                    tv_cgkq.setText("仅入场");
                } else if ("3".equals(resultList.get(position).getInstallType())) {
                    tv_cgkq.setText("仅出场");
                }
                // 类型
                if ("1".equals(resultList.get(position).getDeviceType())) {
                    tv_lx.setText("Q系列");
                } else if ("2".equals(resultList.get(position).getDeviceType())) {
                    tv_lx.setText("R系列");
                } else if ("3".equals(resultList.get(position).getDeviceType())) {
                    tv_lx.setText("V系列");
                }
                /**
                 * 0：离线；1：在线
                 */
                // 状态
                if ("0".equals(resultList.get(position).getStatus())) {
                    tv_zt.setText("离线");
                } else if ("1".equals(resultList.get(position).getStatus())) {
                    tv_zt.setText("在线");
                }
                // 隐藏删除和编辑
                int[] location = new int[2];
                // A recycled row view can still be slid open, so a negative on-screen x means its
                // panel is shifted left. Unless this is the toggled row, it is animated back to 0
                // and its buttons are disabled.
                rl_hd.getLocationOnScreen(location);
                if (location[0] < 0) {
                    if (position != itemPos) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rl_hd, "translationX", -(int) (160 * scale + 0.5f), 0);
                        objectAnimator.start();
                        ll_del.setEnabled(false);
                        ll_bj.setEnabled(false);
                    }
                }

                // Edit and delete are enabled only on the toggled row, and only when itemFlag is
                // false, which means the last tap opened that row.
                if (position == itemPos) {
                    if (!itemFlag) {
                        ll_del.setEnabled(true);
                        ll_bj.setEnabled(true);
                    } else {
                        ll_del.setEnabled(false);
                        ll_bj.setEnabled(false);
                    }
                } else {
                    ll_del.setEnabled(false);
                    ll_bj.setEnabled(false);
                }

                // 更多
                rl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panel's on-screen x gives its current state. A negative x means it
                        // is open, so the tap closes it and sets itemFlag to true. Otherwise the
                        // tap slides it left by the panel width and sets itemFlag to false.
                        int[] location = new int[2];
                        rl_hd.getLocationOnScreen(location);
                        ObjectAnimator objectAnimator = null;
                        if (location[0] < 0) {
                            itemPos = position;
                            itemFlag = true;
                            objectAnimator = ObjectAnimator.ofFloat(rl_hd, "translationX", -(int) (160 * scale + 0.5f), 0);
                        } else {
                            itemPos = position;
                            itemFlag = false;
                            objectAnimator = ObjectAnimator.ofFloat(rl_hd, "translationX", 0, -(int) (160 * scale + 0.5f));
                        }
                        objectAnimator.setDuration(200);
                        objectAnimator.start();
                        // Running convert again for the visible rows closes any other open row and
                        // updates which buttons are enabled.
                        myAdapter.notifyDataSetChanged();
                    }
                });

                // 删除
                ll_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lDialog = DialogHelper.creatDialog(mContext, "确认要删除该考勤机信息吗？", "确定", "取消", new DialogCallBack() {
                            public void opType(int opType) {
                                // Code 2 confirms and code 1 cancels; both dismiss the dialog
                                // first.
                                switch (opType) {
                                    case 2:
                                        // The index is saved before the request so that case 504
                                        // removes the same entry.
                                        pos = position;
                                        String id = resultList.get(position).getId();
                                        lDialog.dismiss();
                                        progress.show();
                                        labourDao.deleteKqDevice(mContext, id, handler);
                                        break;

                                    case 1:
                                        lDialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        lDialog.show();
                    }
                });

                // 编辑
                ll_bj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same screen as "添加", passing the device id and an extra flag.
                        // On return, onResume reloads page 1.
                        KqDeviceInfo kqDeviceInfo = resultList.get(position);
                        Intent intent = new Intent(mContext, AddEquipmentsActivity.class);
                        intent.putExtra("id", kqDeviceInfo.getId());
                        intent.putExtra("bjsb", "bjsb");
                        startActivity(intent);
                    }
                });

            }
        };

        // The adapter is set on the ListView inside the pull-to-refresh wrapper.
        lv_sblb.getRefreshableView().setAdapter(myAdapter);
    }

    /**
     * Set in onCreate; used by convert and the toggle click to size the slide distance.
     */
    private float scale;
    /**
     * Position of the row whose panel was toggled last; -10 means no row is selected.
     */
    private int itemPos = -10;
    /**
     * True when the last toggle closed the row's panel, false when it opened it.
     */
    private boolean itemFlag = false;

}
