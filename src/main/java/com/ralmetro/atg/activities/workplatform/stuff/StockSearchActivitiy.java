/*
 * Searches stock materials by keyword and shows the matching items in a pull-to-refresh list that
 * grows page by page. A search can start from the search text button, the keyboard search action
 * or a pull-down. Each of these resets currentPage to 1 and isMore to true before getStuffList
 * asks StuffDao for that page, passing in the handler. The handler's case 500 parses the reply,
 * replaces or extends searchList, and switches between the list and the empty view. Pull-up asks
 * for the next page only while isMore holds, and tapping a row opens StuffDetailActivity with that
 * row's StockListInfo.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.StockSearchAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.StockListBean;
import com.ralmetro.atg.bean.StockListInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 搜索库存材料
 */
public class StockSearchActivitiy extends BaseActivity implements View.OnClickListener {

    private DialogProgress progress;
    private Gson gson;
    private TitleBarUtils titleBarUtils;
    private StuffDao stuffDao;
    private XClearEditText searchEdt;
    private TextView searchTxt;
    /**
     * 1-based page number sent with each request; every new search resets it to 1 and each pull-up
     * raises it by one.
     */
    private int currentPage = 1;
    /**
     * Rows gathered across all loaded pages; its indexes match the list positions, which the item
     * click relies on.
     */
    private ArrayList<StockListInfo> searchList;
    private StockSearchAdapter adapter;
    private PullToRefreshListView searListView;
    private View empty;
    private ImageView emptyImg;
    private TextView emptyTxt;
    /**
     * Cleared once searchList holds at least the server's total count, so further pull-ups only
     * show a toast instead of sending a request.
     */
    private boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_search_activitiy);
        init();
        initTitle();
        initView();
        // setEventClick must follow initView because it attaches listeners to the views found
        // there; showEmpty then hides the list until the first result arrives.
        setEventClick();
        showEmpty();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        stuffDao = new StuffDao();
        gson = new Gson();
        searchList = new ArrayList<StockListInfo>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("材料搜索");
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
        searchEdt = (XClearEditText) findViewById(R.id.search);
        searchTxt = (TextView) findViewById(R.id.search_txt);
        //材料条目列表
        searListView = (PullToRefreshListView) findViewById(R.id.stock_search);

        adapter = new StockSearchAdapter(this);
        searListView.getRefreshableView().setAdapter(adapter);
        empty = findViewById(R.id.empty);
        emptyImg = (ImageView) findViewById(R.id.empty_icon);
        emptyTxt = (TextView) findViewById(R.id.empty_msg);
        empty.setBackgroundColor(getResources().getColor(R.color.bg_color));

        searchTxt.setOnClickListener(this);
    }

    private void setEventClick() {
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field brings back the empty view, but searchList and the adapter
                // keep their rows until the next reply.
                if (editable.length() == 0) {
                    showEmpty();
                }
            }
        });

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed by returning true; other actions
                // return false and keep their default handling. Paging is reset here even when the
                // key turns out to be empty.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    currentPage = 1;
                    isMore = true;
                    KeyBoradHelper helper = new KeyBoradHelper(StockSearchActivitiy.this);
                    helper.hideKeyBoard(searchEdt);
                    String key = searchEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.shortShowStr(StockSearchActivitiy.this, "请输入关键字");
                    } else {
                        getStuffList(key);
                    }
                    return true;
                }
                return false;
            }
        });
        searListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                currentPage = 1;
                isMore = true;
                String key = searchEdt.getText().toString().trim();
                // Pull-down reloads page 1 for the current key, or with an empty key when the
                // field is blank.
                if (!TextUtils.isEmpty(key)) {
                    getStuffList(key);
                } else {
                    getStuffList("");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(StockSearchActivitiy.this)) {
                    ToastUtils.shortShowStr(StockSearchActivitiy.this, Constants.NET_ERROR);
                } else {
                    // With isMore false no request is sent, so the pull-up footer has to be closed
                    // here explicitly.
                    if (isMore) {
                        currentPage++;
                        String key = searchEdt.getText().toString().trim();
                        if (!TextUtils.isEmpty(key)) {
                            getStuffList(key);
                        } else {
                            getStuffList("");
                        }
                    } else {
                        ToastUtils.shortShowStr(StockSearchActivitiy.this, "暂无更多数据");
                        searListView.onPullUpRefreshComplete();
                    }
                }
            }
        });

        searListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StockSearchActivitiy.this, StuffDetailActivity.class);
                // Position i is used directly as the searchList index because this list has no
                // header view.
                intent.putExtra("info", searchList.get(i));
                startActivity(intent);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 500 carries the reply JSON in msg.obj. The progress dialog and both refresh
                // indicators are closed first, so they end even when the reply's code is not ok.
                case 500:
                    progress.dismiss();
                    searListView.onPullDownRefreshComplete();
                    searListView.onPullUpRefreshComplete();
                    StockListBean bean = gson.fromJson((String) msg.obj, StockListBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Page 1 replaces the earlier rows; later pages append to them.
                        if (1 == currentPage && searchList.size() > 0) {
                            searchList.clear();
                        }

                        if (bean.getResult().getCount() != 0) {
                            empty.setVisibility(View.GONE);
                            searListView.setVisibility(View.VISIBLE);
                            ArrayList<StockListInfo> result_list = bean.getResult().getList();
                            searchList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + searchList.size());

                            // Example: with a count of 25 and pages of 10, 10 and 5 rows,
                            // searchList reaches 25 after the third reply and isMore turns false.
                            if (searchList.size() >= bean.getResult().getCount()) {
                                isMore = false;
                            }
                            adapter.setData(searchList);

                        } else {
                            // A count of 0 shows the empty view in place of the list.
                            showEmpty();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_txt:
                search();
                break;
        }
    }

    /**
     * Button search; unlike the keyboard path, it resets paging only when the key is non-empty.
     */
    private void search() {
        String key = searchEdt.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtils.shortShowStr(this, "请输入搜索内容");
        } else {
            currentPage = 1;
            isMore = true;
            getStuffList(key);
        }
    }

    private void getStuffList(String key) {
        // Without a network, only the pull-down indicator is closed. Otherwise the progress dialog
        // stays visible until the handler dismisses it.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            searListView.onPullDownRefreshComplete();
        } else {
            progress.show();
            stuffDao.searchStuff(this, key, currentPage, handler);
        }
    }

    private void showEmpty() {
        searListView.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        emptyImg.setImageResource(R.mipmap.no_mat);
        emptyTxt.setText("还没有这个材料哦");
    }
}
