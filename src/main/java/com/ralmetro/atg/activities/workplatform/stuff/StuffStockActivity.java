/*
 * Shows material stock as two lists: classifications on the left and a pull-to-refresh list of
 * stock items on the right. StuffDao does the requests and posts JSON strings back through the
 * handler, where Gson parses them. Loading the classifications selects the first one and then
 * requests its stock items. With the boolean extra "out", tapping an item opens StuffOutPop to
 * pick a quantity, and each pick is merged into preChooseList with the running total shown. The
 * finish button returns that list as "add_info". Without "out", tapping an item opens
 * StuffDetailActivity and the title bar gets a search icon.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.StuffStoreAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.bean.StockClassifyBean;
import com.ralmetro.atg.bean.StockClassifyInfo;
import com.ralmetro.atg.bean.StockListBean;
import com.ralmetro.atg.bean.StockListInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.interfaces.StuffOutCallback;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.StuffOutPop;
import com.google.gson.Gson;

import java.util.ArrayList;

public class StuffStockActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarUtils titleBarUtils;
    private View parent;
    private ListView leftListView;
    private PullToRefreshListView rightListView;
    private StuffDao stuffDao;
    private RelativeLayout mLoadingView,outNumLinear;
    private Gson gson;

    /**
     * Classification rows from the first reply; the left adapter's rows map to entries of this
     * list by position.
     */
    private ArrayList<StockClassifyInfo> list;
    /**
     * Stock items built up page by page; its indexes are the positions that the right list's click
     * handler reads.
     */
    private ArrayList<StockListInfo> stockList;
    private CommonAdapter<StockClassifyInfo> leftAdapter;

    private StuffStoreAdapter rightAdapter;
    private StuffOutPop outPop;

    // 一级分类ID
    private String leftClassifyId;
    /**
     * Set back to 1 by pull-down and raised by pull-up; the 504 reply clears stockList only while
     * it is 1.
     */
    private int currentPage = 1;
    /**
     * Set to false once the loaded items reach the server's total count, which stops further
     * pull-up loads.
     */
    private boolean isMore = true;
    private boolean out=false;//是不是出库操作。

    private TextView outNum,outFinish;

    /**
     * Sum of the quantities passed in through "choose_list", shown as the first "出库数量" value.
     */
    private int preAddCount = 0;
    /**
     * Rebuilt from scratch on each pick as the sum of every addNum in preChooseList, so editing
     * the same item twice is not counted twice.
     */
    private int addCount = 0;

    // 之前选择的数据
    private ArrayList<InRecordInfo> preChooseList;
    private DialogProgress progress;

    /**
     * Receives DAO replies on the main thread, with the JSON string in msg.obj; what is selects
     * which bean type to parse.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The classification reply, parsed as StockClassifyBean. Its first entry's id
                // becomes leftClassifyId before the stock request, so the right list opens on that
                // classification.
                case 500:
                    progress.dismiss();
                    StockClassifyBean bean = gson.fromJson((String) msg.obj,
                            StockClassifyBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        list = bean.getResult();
                        if (null != list && list.size() > 0) {
                            leftAdapter.setData(list);
                            leftClassifyId = list.get(0).getId()+"";
                            getRightData();
                        }
                    }
                    break;
                case 504:
                    // The stock reply. Both refresh indicators and the loading view are cleared
                    // before parsing, so they stop even when the reply is not OK.
                    mLoadingView.setVisibility(View.GONE);
                    rightListView.onPullUpRefreshComplete();
                    rightListView.onPullDownRefreshComplete();
                    StockListBean stockBean = gson.fromJson((String) msg.obj,
                            StockListBean.class);
                    if (null != stockBean
                            && stockBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Page 1 replaces the list and later pages append. A pull-down refresh
                        // therefore drops rows left over from earlier pages.
                        if (currentPage == 1 && stockList.size() > 0) {
                            stockList.clear();
                        }
                        // A zero count only refreshes the adapter. On page 1 the list was just
                        // cleared, so the right side shows empty.
                        if (stockBean.getResult().getCount() == 0) {
                            rightAdapter.notifyDataSetChanged();
                            return;
                        }
                        ArrayList<StockListInfo> result_list = stockBean.getResult().getList();
                        stockList.addAll(result_list);
                        LogUtils.e("拉取的数据："+stockList.size());
                        // 判断是否有更多数据可以加载
                        if (stockList.size() >= stockBean.getResult().getCount()) {
                            isMore = false;
                        }
                        // Marks rows already chosen before this screen opened, so the adapter can
                        // show their quantities once the data is set.
                        if (preChooseList != null && preChooseList.size() > 0) {
                            compareSoureList(preChooseList, stockList);
                        }
                        rightAdapter.setData(stockList);
                    }
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getPreData sets out and preAddCount before initTitle and initView
        // read them, and init creates list before initAdapter passes it to the left adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff_stock);
        getPreData();
        init();
        initTitle();
        initView();
        initData();
        initAdapter();
    }

    /**
     * Reads the launch extras. A missing "choose_list" leaves preChooseList null and preAddCount
     * at 0.
     */
    private void getPreData() {
        out = getIntent().getBooleanExtra("out",false);
        preChooseList = (ArrayList<InRecordInfo>) getIntent().getSerializableExtra("choose_list");
        if (preChooseList != null && preChooseList.size() > 0) {
            getPreCount(preChooseList);
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        list = new ArrayList<>();
        stockList = new ArrayList<>();
        stuffDao = StuffDao.getInstance();
        gson = new Gson();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("材料库存");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In out mode the title bar keeps only the back button and gets no search icon.
        if(out)
            return;
        titleBarUtils.setRightImageRes(R.mipmap.icon_search);
        titleBarUtils.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StuffStockActivity.this,StockSearchActivitiy.class);
                startActivity(intent);
            }
        });
    }
    private void initView() {
        // Created only once, so later calls reuse the same dialog instead of stacking new ones.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.stuff_stock);
        leftListView = (ListView) findViewById(R.id.left_list_view);
        leftListView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.line)));
        leftListView.setDividerHeight(1);
        rightListView = (PullToRefreshListView) findViewById(R.id.right_list_view);
        mLoadingView = (RelativeLayout) findViewById(R.id.iRtLoading);
        mLoadingView.setVisibility(View.GONE);

        outNumLinear = (RelativeLayout) findViewById(R.id.out_num_linear);
        outNum = (TextView) findViewById(R.id.out_num);
        outFinish = (TextView) findViewById(R.id.out_finish);
        outFinish.setOnClickListener(this);

        // The out-quantity bar is shown only in out mode, starting from the pre-chosen total.
        if (out) {
            outNum.setText(Html.fromHtml("<font color='#aaaaaa'>出库数量     </font>"
                    + "<font color='#ff3333'>" + preAddCount + "</font>"));
            outNumLinear.setVisibility(View.VISIBLE);
        } else {
            outNumLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Without a network only a toast is shown, and neither list is requested. Otherwise the
     * progress dialog stays up until the 500 reply dismisses it.
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            stuffDao.getStockClassifyList(this, handler);
        }
    }

    /**
     * The loading view is shown here and hidden again by the 504 handler case. The request carries
     * only leftClassifyId.
     */
    private void getRightData() {
        mLoadingView.setVisibility(View.VISIBLE);
        stuffDao.getStockList(this, leftClassifyId, handler);
    }

    private void initAdapter() {

        // Row 0 is labelled "全部" in red. Any other row shows the name and balance of list entry
        // position - 1.
        leftAdapter = new CommonAdapter<StockClassifyInfo>(
                getApplicationContext(), list, R.layout.item_list_products_detail) {

            @Override
            public void convert(ViewHolder helper, StockClassifyInfo item,
                                   int position) {
                if (position == 0) {
                    helper.setText(R.id.txTitle, "全部");
                } else {
                    helper.setText(R.id.txTitle, list.get(position - 1).getName() + "(" + list.get(position - 1).getBanlance() + ")");
                }
                if (position == 0) {
                    ((TextView) helper.getView(R.id.txTitle)).setTextColor(getResources().getColor(R.color.red));
                }
            }

        };
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets every visible row to the unselected text and background colours, then
                // highlights the tapped row in red on white.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((TextView) parent.getChildAt(i).findViewById(R.id.txTitle))
                            .setTextColor(getResources().getColor(R.color.color_8));
                    ((RelativeLayout) parent.getChildAt(i).findViewById(
                            R.id.iContainer)).setBackgroundColor(getResources()
                            .getColor(R.color.color_f3));
                }
                ((TextView) view.findViewById(R.id.txTitle))
                        .setTextColor(getResources().getColor(R.color.red));
                ((RelativeLayout) view.findViewById(R.id.iContainer))
                        .setBackgroundColor(getResources().getColor(
                                R.color.white));
                // The highlight changes even when the network check fails, but no request is made
                // then.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(),
                            Constants.NET_ERROR);
                    return;
                }
                // Row 0 clears leftClassifyId. Any other row uses the id of list entry position -
                // 1, matching the offset in convert.
                if (position == 0) {
                    leftClassifyId = "";
                    getRightData();
                } else {
                    leftClassifyId = list.get(position - 1).getId()+"";
                    getRightData();
                }
            }
        });

        //加载数据
        if (rightAdapter == null) {
            // The out flag is passed to the adapter so that it can render rows for out mode.
            rightAdapter = new StuffStoreAdapter(this,out);
        }
        rightListView.getRefreshableView().setAdapter(rightAdapter);
        //设置监听器
        rightListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging before the request so that the 504 reply clears the old rows.
                currentPage=1;
                isMore=true;
                getRightData();
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(StuffStockActivity.this)) {
                    ToastUtils.shortShowStr(StuffStockActivity.this, Constants.NET_ERROR);
                    return;
                }
                // At the end of the data no request is made, so the pull-up indicator has to be
                // closed here by hand.
                if (isMore) {
                    currentPage++;
                    getRightData();
                } else {
                    ToastUtils.shortShowStr(StuffStockActivity.this, "暂无更多数据");
                    rightListView.onPullUpRefreshComplete();
                }
            }
        });
        //item点击监听器
        rightListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In out mode a tap opens the quantity popup. Otherwise the tapped StockListInfo
                // is sent to the detail screen as "info".
                if(out){
                    showTjPop(position, true);
                }else{
                    Intent intent = new Intent(StuffStockActivity.this, StuffDetailActivity.class);
                    if (stockList != null) {
                        intent.putExtra("info", stockList.get(position));
                    }
                    startActivity(intent);
                }

            }
        });
    }


    /**
     * For each pre-chosen record, marks the stock rows with the same id and copies its num into
     * addNum. Records with pre id "7" and rows with ids 7 and 9 give row 7 add = true with that
     * num, and row 9 stays false with 0. A row marked by one record is not cleared by later
     * records, because of the isAdd check. Ids are parsed with Integer.parseInt, so a non-numeric
     * id throws NumberFormatException.
     */
    private void compareSoureList(ArrayList<InRecordInfo> preChooseList,
                                  ArrayList<StockListInfo> stockList)
            throws NumberFormatException {
        int count = preChooseList.size();
        int length = stockList.size();
        for (int i = 0; i < count; i++) {
            InRecordInfo preInfo = preChooseList.get(i);
            for (int j = 0; j < length; j++) {
                StockListInfo stockInfo = stockList.get(j);
                if (Integer.parseInt(preInfo.getId()) == stockInfo.getId()) {
                    stockInfo.setAdd(true);
                    stockInfo.setAddNum(preInfo.getNum());
                } else if (!stockInfo.isAdd()) {
                    stockInfo.setAdd(false);
                    stockInfo.setAddNum(0L);
                }
            }
        }
    }

    private void showTjPop(int position, boolean out) throws NumberFormatException {
        // The popup is built on the first tap only. Later taps reload it with the tapped row and
        // show it at the bottom of the parent view.
        if (outPop == null) {
            outPop = new StuffOutPop(StuffStockActivity.this, parent, position, out,
                    stockList.get(position), new StuffOutCallback() {
                @Override
                public void stuffOut(int position, String num, boolean isAdd,
                                     InRecordInfo info) {
                    // A quantity of "0" changes nothing. Any other value is merged into the chosen
                    // list, the total is recomputed, and the bar text is redrawn from addCount.
                    if (Integer.parseInt(num) != 0) {
                        addToChooseList(info);
                        updateRigthView(preChooseList, isAdd, num);
                        outNum.setText(Html
                                .fromHtml("<font color='#aaaaaa'>出库数量     </font>"
                                        + "<font color='#ff3333'>" + addCount
                                        + "</font>"));
                    }
                }
            });
        } else {
            outPop.setData(0, position, stockList.get(position), out);
            outPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 添加/修改 预选数据
     *
     * @param info
     */
    private void addToChooseList(InRecordInfo info) {
        // Matches by id as a string. An existing record gets the new num as both num and addNum. A
        // new record gets addNum = num and is appended, so each id appears at most once.
        int count = preChooseList.size();
        if (count > 0) {
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < preChooseList.size(); i++) {
                ids.add(preChooseList.get(i).getId() + "");
            }
            if (ids.contains(info.getId() + "")) {
                int index = ids.indexOf(info.getId() + "");
                preChooseList.get(index).setNum(info.getNum());
                preChooseList.get(index).setAddNum(info.getNum());
                preChooseList.get(index).setAdd(true);
            } else {
                info.setAddNum(info.getNum());
                info.setAdd(true);
                preChooseList.add(info);
            }
        } else {
            info.setAddNum(info.getNum());
            info.setAdd(true);
            preChooseList.add(info);
        }
    }

    /**
     * Copies each record's num into addNum so that later totals count the pre-chosen items too.
     * Nums 2 and 5 give preAddCount 7.
     */
    private void getPreCount(ArrayList<InRecordInfo> chooseList) {
        for (int i = 0; i < chooseList.size(); i++) {
            chooseList.get(i).setAddNum(chooseList.get(i).getNum());
            preAddCount += chooseList.get(i).getNum();
        }
    }

    /**
     * 主操作界面更新数量
     *
     * @param chooseList
     * @param isAdd
     * @param num
     */
    private void updateRigthView(ArrayList<InRecordInfo> chooseList,
                                 boolean isAdd, String num) {
        // Reset before summing, so the total is the current state of the list rather than a
        // running increment.
        addCount = 0;
        for (int i = 0; i < chooseList.size(); i++) {
            addCount += chooseList.get(i).getAddNum();
        }
        // Passes the whole chosen list so that the adapter can update the quantities shown on its
        // rows.
        rightAdapter.updateView(chooseList, isAdd, num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the chosen list, pre-chosen records included, with RESULT_OK; the caller
            // reads it under "add_info".
            case R.id.out_finish:
                Intent intent = new Intent();
                intent.putExtra("add_info", preChooseList);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and only a second press leaves the screen.
        if (null != outPop && outPop.isShowing()) {
            outPop.dismiss();
        } else {
            finish();
        }
    }
}
