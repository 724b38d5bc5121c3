/*
 * Shows a two-pane category browser: a StuffDao request fills the left list with parent
 * categories, and tapping one fills the right list with its children. Replies arrive in mHandler,
 * which parses the JSON with Gson and stores the result, the parent list and the selected children
 * in fields that the click listeners read later. When the activity was started with the "in" flag,
 * tapping a child looks up its in-records and routes to an add or select screen. Otherwise it
 * opens the edit screen for that child. The add button opens a screen for the selected parent and
 * reloads everything when that screen returns RESULT_OK.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.RightAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.InRecordBean;
import com.ralmetro.atg.bean.StuffTypeBean;
import com.ralmetro.atg.bean.StuffTypeChildInfo;
import com.ralmetro.atg.bean.StuffTypeParentInfo;
import com.ralmetro.atg.bean.StuffTypeResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StuffTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to GONE when a successful load returns no categories and to VISIBLE when it returns
     * some; its click is handled in onClick.
     */
    private RelativeLayout addStuff;
    private ListView leftListview;
    private ListView rightListview;
    /**
     * Shown only when initData sends a request, and dismissed when the category reply (500)
     * arrives.
     */
    private DialogProgress progress;
    private RelativeLayout mLoadingView; // 加载框
    TitleBarUtils titleBarUtils;
    private TextView mTitleName;
    private Gson gson;

    CommonAdapter<StuffTypeParentInfo> leftAdapter;
    /**
     * Starts as an empty list bound to leftAdapter; after a successful load it is replaced by
     * result.getList(), so leftData.get(i) and result.getList().get(i) are the same parent.
     */
    List<StuffTypeParentInfo> leftData;
    RightAdapter rightAdapter;

    /**
     * Children of the selected parent, set by the reply handler and by left taps; right taps use
     * it to map a row position to a child.
     */
    private ArrayList<StuffTypeChildInfo> rightInfo;
    private StuffTypeResult result;
    private StuffTypeChildInfo intentInfo;
    /**
     * Stays 0 until a left row is tapped and keeps its value across reloads, so the reply handler
     * reselects the same row after initData runs again.
     */
    private int leftClickPosition;
    private StuffDao stuffDao;
    /**
     * classifyId, unit and name are copied from the tapped child before the in-record request,
     * because the 300 reply needs them to fill the next screen's extras.
     */
    private String classifyId;
    private String unit;
    private String name;
    /**
     * When true, a search icon is shown and tapping a child checks its in-records instead of
     * opening the edit screen.
     */
    private boolean in = false;
    private String title;

    /**
     * Set on each left tap and on each successful load, and passed as "parent_id" to the add
     * screen.
     */
    private String parentId;//分类id
    /**
     * Request code for the add screen; onActivityResult reloads only for this code.
     */
    private final int ADD = 1;


    /**
     * Order matters: extras are read before the title uses them, the title helper is built in
     * init, views are found before adapters attach, and adapters exist before initData sends a
     * request whose reply updates them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff_type);
        getPreData();
        init();
        initTitle();
        initView();
        initAdapter();
        initData();
    }

    /**
     * A missing "in" extra gives false and a missing "title" gives null.
     */
    private void getPreData() {
        in = getIntent().getBooleanExtra("in", false);
        title = getIntent().getStringExtra("title");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        leftData = new ArrayList<>();
        gson = new Gson();
        stuffDao = StuffDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText(title);
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The search icon and its listener are set only in in-record mode.
        if (in) {
            titleBarUtils.setRightImageRes(R.mipmap.icon_search);
            titleBarUtils.setRightImageListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StuffTypeActivity.this, StockSearchActivitiy.class);
                    startActivity(intent);
                }
            });
        }

    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        leftListview = (ListView) findViewById(R.id.iListOneProduct);
        rightListview = (ListView) findViewById(R.id.iListOneProductNext);
        mLoadingView = (RelativeLayout) findViewById(R.id.iRtLoading);
        addStuff = (RelativeLayout) findViewById(R.id.add_stuff);
        addStuff.setOnClickListener(this);
    }

    /**
     * The left listener reads result, so it relies on a load having completed; the right listener
     * reads rightInfo.
     */
    private void initAdapter() {
        leftAdapter = new CommonAdapter<StuffTypeParentInfo>(getApplicationContext(), leftData, R.layout
                .item_list_products_detail) {
            @Override
            public void convert(ViewHolder helper, StuffTypeParentInfo item, int position) {
                TextView leftTxt = (TextView) helper.getView(R.id.txTitle);
                leftTxt.setText(item.getName());
                // The selected parent gets a white background with red text, every other row
                // color_f3 with color_8 text.
                if (item.isCheck()) {
                    helper.getView(R.id.iContainer).setBackgroundColor(getResources().getColor(R.color.white));
                    leftTxt.setTextColor(getResources().getColor(R.color.red));
                } else {
                    helper.getView(R.id.iContainer).setBackgroundColor(getResources().getColor(R.color.color_f3));
                    leftTxt.setTextColor(getResources().getColor(R.color.color_8));
                }
            }
        };

        if (rightAdapter == null) {
            rightAdapter = new RightAdapter(this);
        }
        leftListview.setAdapter(leftAdapter);
        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StuffTypeParentInfo parentInfo = leftData.get(position);
                parentId = parentInfo.getId();
                leftClickPosition = position;
                // Exactly one row stays checked, so the highlight moves to the tapped row.
                for (int i = 0; i < leftData.size(); i++) {
                    if (i == position) {
                        leftData.get(i).setCheck(true);
                    } else {
                        leftData.get(i).setCheck(false);
                    }
                }
                leftAdapter.notifyDataSetChanged();
                // Without network the highlight still moves, but rightInfo and the right list keep
                // the previous parent's children.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                } else {
                    // Children come from the already loaded result, so no request is sent; a
                    // parent without children clears the right list by passing null.
                    rightInfo = result.getList().get(position).getChildren();
                    if (rightInfo != null) {
                        rightAdapter.setData(rightInfo);
                    } else {
                        rightAdapter.setData(null);
                    }
                }
            }
        });

        rightListview.setAdapter(rightAdapter);
        rightListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                rightAdapter.notifyDataSetChanged();
                // The position indexes rightInfo, which holds the children last given to
                // rightAdapter.
                intentInfo = rightInfo.get(position);
                if (!Utils.getInstance().isNetworkAvailable(StuffTypeActivity.this)) {
                    ToastUtils.shortShowStr(StuffTypeActivity.this, Constants.NET_ERROR);
                } else {
                    // The child's id, unit and name are saved first because the reply to
                    // getInRecordList is handled later in mHandler case 300.
                    if (in) {
                        classifyId = intentInfo.getId();
                        unit = intentInfo.getUnit();
                        name = intentInfo.getName();
                        stuffDao.getInRecordList(StuffTypeActivity.this, classifyId, mHandler);
                    } else {
                        Intent intent = new Intent(StuffTypeActivity.this, AddStuffTypeActivity.class);
                        intent.putExtra("has", true);
                        intent.putExtra("info", intentInfo);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Without network, no request is sent and the progress dialog stays hidden.
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            stuffDao.getStuffTypeList(this, mHandler);
        }
    }

    /**
     * Pushes data only when at least one parent exists; rightInfo may be null and is passed to the
     * adapter as is.
     */
    private void updateView() {
        if (leftData != null && leftData.size() > 0) {
            leftAdapter.setData(leftData);
            rightAdapter.setData(rightInfo);
        }

    }

    /**
     * Replies are told apart by msg.what, with the JSON text in msg.obj; the no-argument Handler
     * uses the looper of the thread that creates the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://获取材料分类列表
                    progress.dismiss();
                    StuffTypeBean bean = gson.fromJson((String) msg.obj, StuffTypeBean.class);
                    // A null bean or a retCode other than ok leaves the lists unchanged; only the
                    // dialog dismissal above has taken effect.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        result = bean.getResult();
                        if (result != null && result.getList().size() > 0) {
                            addStuff.setVisibility(View.VISIBLE);
                            leftData = result.getList();
                            // Both branches select the row at leftClickPosition, which is 0 until
                            // a row is tapped. For example, after tapping the third parent and
                            // adding a child, the reload checks index 2 again and shows its
                            // children.
                            if (leftClickPosition != 0) {
                                parentId = leftData.get(leftClickPosition).getId();
                                leftData.get(leftClickPosition).setCheck(true);
                                rightInfo = leftData.get(leftClickPosition).getChildren();
                            } else {
                                parentId = leftData.get(0).getId();
                                leftData.get(0).setCheck(true);
                                rightInfo = leftData.get(0).getChildren();
                            }
                            updateView();
                        } else {
                            // An empty list hides the add button but leaves leftData and the
                            // adapters as they were.
                            addStuff.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 300://获取入库列表
                    InRecordBean inBean = gson.fromJson((String) msg.obj, InRecordBean.class);
                    if (inBean != null && inBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // With count 0 there is nothing to pick, so the new-entry screen opens
                        // directly; otherwise the returned list goes to the selection screen along
                        // with the child's fields.
                        int count = inBean.getResult().getCount();
                        if (count == 0) {
                            Intent intent = new Intent(StuffTypeActivity.this, AddStuffActivity.class);
                            intent.putExtra("classifyId", classifyId);
                            intent.putExtra("name", name);
                            intent.putExtra("unit", unit);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(StuffTypeActivity.this, SelectInStuffActivity.class);
                            intent.putExtra("list", inBean.getResult().getList());
                            intent.putExtra("classifyId", classifyId);
                            intent.putExtra("name", name);
                            intent.putExtra("unit", unit);
                            startActivity(intent);
                        }
                    } else {//开始新建入库
                        Intent intent = new Intent(StuffTypeActivity.this, AddStuffActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("classifyId", classifyId);
                        intent.putExtra("unit", unit);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_stuff:
                // When the stored status equals "2", only a toast is shown and the add screen is
                // not opened.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this,
                            "\u9879\u76ee\u7ec4\u5df2\u7ecf\u5173\u95ed\uff0c\u65e0\u6cd5\u65b0\u589e\u6750\u6599\u540d\u79f0");
                } else {
                    Intent intent = new Intent(this, AddStuffTypeActivity.class);
                    // The screen is started for a result so that a successful add triggers a
                    // reload in onActivityResult.
                    intent.putExtra("parent_id", parentId);
                    intent.putExtra("back", true);
                    startActivityForResult(intent, ADD);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as cancelling the add screen, leaves the lists as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD:
                    initData();
                    break;
            }
        }
    }
}
