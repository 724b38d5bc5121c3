/*
 * Shows one stock item's details above a paged pull-to-refresh list of its records, and lets the
 * user start a stock-in or stock-out for it. The item arrives as the "info" extra. Its fields fill
 * the header and are copied into outInfo for the StuffOutPop pop-up, while its stock id keys the
 * paged requests that initData sends through StuffDao along with the handler. The handler's case
 * 500 merges each page into list. Choosing in or out sets type and shows the pop-up; its callback
 * records the entry in chooseList and opens StuffInOutStoreActivity with it.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.StuffDetailAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.bean.StockDetailBean;
import com.ralmetro.atg.bean.StockDetailInfo;
import com.ralmetro.atg.bean.StockListInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.interfaces.StuffOutCallback;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.StuffOutPop;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 材料详情
 */
public class StuffDetailActivity extends BaseActivity implements View.OnClickListener {

    private DialogProgress progress;
    private Gson gson;
    private TitleBarUtils titleBarUtils;
    private StuffDao stuffDao;
    private PullToRefreshListView detailList;

    private TextView in;
    private TextView out;
    private TextView classifyName;
    private TextView brand;
    private TextView spec;
    private TextView price;
    private TextView balance;
    private TextView suppiler;

    private View parent;

    /**
     * Copy of the passed item's fields, without its stock id, handed to the pop-up.
     */
    private StockListInfo outInfo;

    private int currentPage = 1;
    private boolean isMore = true;
    private StockListInfo info;
    private ArrayList<StockDetailInfo> list;
    private StuffDetailAdapter adapter;
    private StuffOutPop outPop;
    /**
     * Entries picked in the pop-up. It is cleared before each pop-up opens and on destroy, and
     * sent to StuffInOutStoreActivity in between.
     */
    private ArrayList<InRecordInfo> chooseList;
    private LayoutInflater inflater;
    private String stockId;
    /**
     * 1 for stock-in, 2 for stock-out. The pop-up callback reads it when it fires, so it must be
     * set before the pop-up is shown.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff_detail);
        // getPreData must run first because initView and initData read info and stockId.
        getPreData();
        init();
        initTitle();
        initView();
        initData();
        setEventClick();
    }

    private void getPreData() {
        info = (StockListInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            // Concatenating with an empty string gives the id as text; if no info extra was
            // passed, stockId stays null.
            stockId = info.getStockId() + "";
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        inflater = LayoutInflater.from(this);
        stuffDao = new StuffDao();
        gson = new Gson();
        list = new ArrayList<StockDetailInfo>();
        chooseList = new ArrayList<InRecordInfo>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("材料详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_stuff_detail);
        //材料条目列表
        detailList = (PullToRefreshListView) findViewById(R.id.stuff_detail);
        detailList.setPullRefreshEnabled(true);
        detailList.setPullLoadEnabled(true);

        View head = inflater.inflate(R.layout.head_stuff_detail, null);
        // The header is added before setAdapter, which older ListView versions require; header
        // positions come before the adapter rows.
        detailList.getRefreshableView().addHeaderView(head);

        adapter = new StuffDetailAdapter(this);
        detailList.getRefreshableView().setAdapter(adapter);

        in = (TextView) findViewById(R.id.in);
        out = (TextView) findViewById(R.id.out);
        in.setOnClickListener(this);
        out.setOnClickListener(this);

        classifyName = (TextView) findViewById(R.id.classify_name);
        suppiler = (TextView) findViewById(R.id.supply);
        brand = (TextView) findViewById(R.id.brand);
        spec = (TextView) findViewById(R.id.spec);
        price = (TextView) findViewById(R.id.price);
        balance = (TextView) findViewById(R.id.stock);

        if (info != null) {
            classifyName.setText(info.getName());
            brand.setText(info.getBrand());
            spec.setText(info.getSpec());
            // Example: a price of 12 with unit kg shows "12/kg", and a balance of 30 shows "30kg".
            price.setText(info.getPrice()+"/"+info.getUnit());
            balance.setText(info.getBalance() + info.getUnit());

            outInfo = new StockListInfo();
            outInfo.setClassifyId(info.getClassifyId());
            outInfo.setSpec(info.getSpec());
            outInfo.setBalance(info.getBalance());
            outInfo.setName(info.getName());
            outInfo.setPrice(info.getPrice());
            outInfo.setUnit(info.getUnit());
            outInfo.setBrand(info.getBrand());
            outInfo.setId(info.getId());
        }
    }

    /**
     * Requests the current page; the handler dismisses the progress dialog when the reply arrives.
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            stuffDao.getStuffDetail(this, stockId, currentPage, handler);
        }
    }

    private void setEventClick() {
        detailList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(StuffDetailActivity.this)) {
                    ToastUtils.shortShowStr(StuffDetailActivity.this, Constants.NET_ERROR);
                    detailList.onPullDownRefreshComplete();
                } else {
                    // The network is checked before paging is reset, so an offline pull-down
                    // leaves currentPage and isMore unchanged.
                    currentPage = 1;
                    isMore = true;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(StuffDetailActivity.this)) {
                    ToastUtils.shortShowStr(StuffDetailActivity.this, Constants.NET_ERROR);
                    detailList.onPullUpRefreshComplete();
                } else {
                    // Once the full count is loaded, no request is sent and the footer is closed
                    // directly.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(StuffDetailActivity.this, "暂无更多数据");
                        detailList.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    detailList.onPullUpRefreshComplete();
                    detailList.onPullDownRefreshComplete();
                    StockDetailBean bean = gson.fromJson((String) msg.obj, StockDetailBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Page 1 replaces the earlier rows and later pages append. isMore turns
                        // false once list holds the server's full count.
                        if (1 == currentPage && list.size() > 0) {
                            list.clear();
                        }

                        // With a count of 0, the adapter is given no new data.
                        if (bean.getResult().getCount() != 0) {
                            ArrayList<StockDetailInfo> result_list = bean.getResult().getList();
                            list.addAll(result_list);
                            LogUtils.e("拉取的数据：" + list.size());

                            if (list.size() >= bean.getResult().getCount()) {
                                isMore = false;
                            }
                            adapter.setData(list);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in:
                // A stored status of "2" blocks both actions with a toast naming the closed
                // project group.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法入库操作");
                } else {
                    type = 1;
                    showTjPop(0, false);
                }
                break;
            case R.id.out:
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法出库操作");
                } else {
                    type = 2;
                    showTjPop(0, true);
                }
                break;
        }
    }

    private void showTjPop(int num, boolean isout) {
        if (chooseList != null && chooseList.size() > 0) {
            chooseList.clear();
        }
        // The pop-up is built once; later taps reuse it, refresh its data and show it at the
        // bottom of parent. The callback ignores position, stock and isCamera and uses only
        // rcdInfo.
        if (outPop == null) {
            outPop = new StuffOutPop(this, parent, num, isout, outInfo, new StuffOutCallback() {
                @Override
                public void stuffOut(int position, String stock, boolean isCamera, InRecordInfo rcdInfo) {
                    addToChooseList(rcdInfo);
                    gotoACtivity(type );
                }
            });
        } else {
            outPop.setData(1, num, outInfo, isout);
            outPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void addToChooseList(InRecordInfo info) {
        // count is read once, so entries appended inside the loop are not visited again. Because
        // showTjPop clears the list first, the usual path is the else branch that adds the first
        // entry.
        int count = chooseList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                InRecordInfo bean = chooseList.get(i);
                if (bean.getId().equals(info.getId())) {
                    bean.setNum(info.getNum());
                } else {
                    chooseList.add(info);
                }
            }
        } else {
            chooseList.add(info);
        }
    }

    private void gotoACtivity(int type) {
        Intent intent = new Intent(this, StuffInOutStoreActivity.class);
        intent.putExtra("type", type);//1入库，2出库
        // chooseList is sent as the "in_out_list" extra, together with the type and a
        // back_to_index flag of true.
        intent.putExtra("in_out_list", chooseList);
        intent.putExtra("back_to_index", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picked entries when the screen is destroyed.
        if (chooseList != null && chooseList.size() > 0) {
            chooseList.clear();
        }
    }
}
