package com.ralmetro.atg.activities.workplatform.examine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.adapter.ExamineCommentAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommentListResultBean;
import com.ralmetro.atg.bean.CommentListResultInfo;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.PurchaseDetialResult;
import com.ralmetro.atg.bean.PurchaseListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.interfaces.PrintCallBack;
import com.ralmetro.atg.params.PurchaseDetail;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.PrintDialogHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 审批详情: a purchase or order approval with its comments.
 * <p>
 * The approval comes as "info" (a list row) or as "id" (a process instance just started, with
 * "examine_type" "1" purchase or "2" order and the applicant as "user_name"). "type" tells where
 * it was opened from: 1 waiting for the user, who may agree, refuse or hand it over; 2 started by
 * the user, who may submit a refused one again; 3 copied to the user; 4 already handled. Anyone
 * may comment and have the record sent to an email address. A handled or resubmitted approval
 * returns RESULT_OK.
 */
public class ExamineDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int HANDLE = 1;
    private static final int DELIVER = 2;
    private static final int COMMENT = 3;
    private static final int RELOAD = 4;

    private TitleBarUtils titleBarUtils;
    private PullToRefreshListView commentListView;
    private ExamineCommentAdapter adapter;
    private TextView titleTxt, statusTxt;
    private LinearLayout rowsLayout;
    private MultiImageView multiImageView;
    private LinearLayout handleLayout;
    private TextView reloadTxt;
    private DialogProgress progress;
    private Dialog printDialog;
    private ExamineDao examineDao;
    private Gson gson = new Gson();

    private int type;
    private PurchaseListResultInfo info;
    private String procInstId;
    private String procDefId;
    private String examineType;
    private String userName;
    private PurchaseDetialResult result;
    private ArrayList<CommentListResultInfo> commentList = new ArrayList<>();
    private ArrayList<String> imgList = new ArrayList<>();
    private int currentPage = 1;
    private boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_detail);
        getPreData();
        init();
        initTitle();
        initView();
        getDetail();
        getComments();
        registerBoradcastReceiver();
    }

    private void getPreData() {
        type = getIntent().getIntExtra("type", 1);
        info = (PurchaseListResultInfo) getIntent().getSerializableExtra("info");
        examineType = getIntent().getStringExtra("examine_type");
        userName = getIntent().getStringExtra("user_name");
        if (info != null) {
            procInstId = info.getProcInstId();
            procDefId = info.getProcDefId();
        } else {
            procInstId = getIntent().getStringExtra("id");
        }
        // A list row does not say which form it is; an order's process is named after orders.
        if (TextUtils.isEmpty(examineType)) {
            boolean isOrder = info != null && ((info.getProcDefId() != null && info.getProcDefId().contains("order"))
                    || (info.getProcDefName() != null && info.getProcDefName().contains("订")));
            examineType = isOrder ? "2" : "1";
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        examineDao = ExamineDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("审批详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("打印");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintDialog();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        commentListView = (PullToRefreshListView) findViewById(R.id.examine_comment_list);
        commentListView.setPullRefreshEnabled(false);
        commentListView.setPullLoadEnabled(true);
        commentListView.getRefreshableView().setDivider(null);
        // The approval itself is the list header, so it scrolls together with the comments.
        View head = LayoutInflater.from(this).inflate(R.layout.examine_detail_head, null);
        titleTxt = (TextView) head.findViewById(R.id.detail_title);
        statusTxt = (TextView) head.findViewById(R.id.detail_status);
        rowsLayout = (LinearLayout) head.findViewById(R.id.detail_rows);
        multiImageView = (MultiImageView) head.findViewById(R.id.detail_imgs);
        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ExamineDetailActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", imgList);
                intent.putExtra("local", false);
                startActivity(intent);
            }
        });
        commentListView.getRefreshableView().addHeaderView(head);
        adapter = new ExamineCommentAdapter(this);
        commentListView.getRefreshableView().setAdapter(adapter);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isMore) {
                    currentPage++;
                    getComments();
                } else {
                    commentListView.onPullUpRefreshComplete();
                    ToastUtils.shortShowStr(ExamineDetailActivity.this, "暂无更多数据");
                }
            }
        });

        handleLayout = (LinearLayout) findViewById(R.id.layout_examine_handle);
        handleLayout.setVisibility(1 == type ? View.VISIBLE : View.GONE);
        findViewById(R.id.examine_agree).setOnClickListener(this);
        findViewById(R.id.examine_refuse).setOnClickListener(this);
        findViewById(R.id.examine_deliver).setOnClickListener(this);
        findViewById(R.id.examine_comment).setOnClickListener(this);
        reloadTxt = (TextView) findViewById(R.id.examine_reload);
        reloadTxt.setOnClickListener(this);
        updateReload();
    }

    /**
     * Only the applicant sees "重新提交", and only for a refused approval whose form has loaded.
     */
    private void updateReload() {
        boolean refused = info != null && info.getStatusRemark() != null && info.getStatusRemark().contains("拒绝");
        reloadTxt.setVisibility(2 == type && refused && result != null ? View.VISIBLE : View.GONE);
    }

    private void getDetail() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            if ("2".equals(examineType)) {
                examineDao.getOrderDetail(this, procInstId, handler);
            } else {
                examineDao.getPurchaseDetail(this, procInstId, handler);
            }
        }
    }

    private void getComments() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            commentListView.onPullUpRefreshComplete();
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            examineDao.getCommentList(this, procInstId, "" + currentPage, handler);
        }
    }

    private void showPrintDialog() {
        printDialog = PrintDialogHelper.creatDialog(this, "打印", "确定", "取消", new PrintCallBack() {
            @Override
            public void opBack(int which, String email) {
                printDialog.dismiss();
                // 2 comes only with a valid address.
                if (2 == which) {
                    if (!Utils.getInstance().isNetworkAvailable(ExamineDetailActivity.this)) {
                        ToastUtils.shortShowStr(ExamineDetailActivity.this, Constants.NET_ERROR);
                    } else {
                        progress.show();
                        examineDao.print(ExamineDetailActivity.this, procInstId, procDefId, email, handler);
                    }
                }
            }
        });
        printDialog.show();
    }

    /**
     * 500 is the approval, 300 a page of comments and 504 the print reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    ExamineDetailResultBean bean = gson.fromJson((String) msg.obj, ExamineDetailResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok) && bean.result != null) {
                        result = bean.result;
                        updateView();
                    }
                    break;
                case 300:
                    commentListView.onPullUpRefreshComplete();
                    CommentListResultBean commentBean = gson.fromJson((String) msg.obj, CommentListResultBean.class);
                    if (commentBean != null && commentBean.getRetCode().equals(ResultCode.retCode_ok)
                            && commentBean.getResult() != null) {
                        // Page 1 replaces the comments, later pages add to them.
                        if (1 == currentPage) {
                            commentList.clear();
                        }
                        if (commentBean.getResult().getList() != null) {
                            commentList.addAll(commentBean.getResult().getList());
                        }
                        if (commentList.size() >= commentBean.getResult().getCount()) {
                            isMore = false;
                        }
                        adapter.setData(commentList);
                    }
                    break;
                case 504:
                    progress.dismiss();
                    CommonResultBean printBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (printBean != null && printBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(ExamineDetailActivity.this, "发送成功");
                    } else if (printBean != null && !TextUtils.isEmpty(printBean.getMessage())) {
                        ToastUtils.shortShowStr(ExamineDetailActivity.this, printBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the header from the loaded form. Purchases show reason, type and date; orders show
     * company, responsible person and date. Each detail line gets its own row.
     */
    private void updateView() {
        rowsLayout.removeAllViews();
        boolean isOrder = "2".equals(examineType);
        titleTxt.setText(info != null ? info.getProcDefName() : (isOrder ? "订货审批" : "我的采购"));
        statusTxt.setText(info != null ? info.getStatusRemark() : "");
        if (!TextUtils.isEmpty(userName)) {
            addRow("申请人", userName);
        }
        if (isOrder) {
            addRow("订购单位", result.getCompanyName());
            addRow("订购负责人", result.getAssignee());
            addRow("订购日期", result.getOrderDate());
        } else {
            addRow("采购事由", result.getTitle());
            String purchaseType;
            if ("2".equals(result.getType())) {
                purchaseType = "主材料";
            } else if ("3".equals(result.getType())) {
                purchaseType = "辅材料";
            } else {
                purchaseType = "其他";
            }
            addRow("采购类型", purchaseType);
            addRow("采购日期", result.getPurchaseDate());
        }
        ArrayList<PurchaseDetail> details = result.getDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                PurchaseDetail detail = details.get(i);
                StringBuilder value = new StringBuilder();
                value.append("名称：").append(detail.getName());
                if (!isOrder) {
                    value.append("\n规格：").append(detail.getSpec());
                    value.append("\n单位：").append(detail.getUnit());
                }
                value.append("\n数量：").append(detail.getNumf());
                value.append("\n价格：").append(detail.getTotalPricef());
                addRow((isOrder ? "订购明细(" : "采购明细(") + (i + 1) + ")", value.toString());
            }
        }
        addRow("备注", result.getRemarks());

        // Pictures come as one "|"-separated string.
        imgList.clear();
        if (!TextUtils.isEmpty(result.getImages())) {
            String[] imagesArr = result.getImages().split("\\|");
            for (int i = 0; i < imagesArr.length; i++) {
                imgList.add(imagesArr[i]);
            }
        }
        if (imgList.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(imgList);
        } else {
            multiImageView.setVisibility(View.GONE);
        }
        updateReload();
    }

    private void addRow(String label, String value) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_examine_detail_row, rowsLayout, false);
        ((TextView) row.findViewById(R.id.row_label)).setText(label);
        ((TextView) row.findViewById(R.id.row_value)).setText(value);
        rowsLayout.addView(row);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.examine_agree:
                gotoHandle(ExamineAgreeRefuseActivity.TYPE_AGREE, null, null, HANDLE);
                break;
            case R.id.examine_refuse:
                gotoHandle(ExamineAgreeRefuseActivity.TYPE_REFUSE, null, null, HANDLE);
                break;
            case R.id.examine_deliver:
                Intent deliver = new Intent(this, SelectDelivermanActvity.class);
                deliver.putExtra("procInstId", procInstId);
                startActivityForResult(deliver, DELIVER);
                break;
            case R.id.examine_comment:
                gotoHandle(ExamineAgreeRefuseActivity.TYPE_COMMENT, null, null, COMMENT);
                break;
            case R.id.examine_reload:
                // The refused form is handed to the matching form screen to be sent again.
                Intent reload = new Intent(this, "2".equals(examineType)
                        ? OrderReloadActivity.class : PurchaseReUploadActivity.class);
                reload.putExtra("detail", result);
                startActivityForResult(reload, RELOAD);
                break;
        }
    }

    private void gotoHandle(int handleType, String name, String id, int requestCode) {
        Intent intent = new Intent(this, ExamineAgreeRefuseActivity.class);
        intent.putExtra("type", handleType);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("procInstId", procInstId);
        intent.putExtra("procDefId", procDefId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case HANDLE:
                setResult(RESULT_OK);
                finish();
                break;
            case DELIVER:
                // The chosen member gets the approval through the hand-over screen.
                ProjectMemberInfo member = (ProjectMemberInfo) data.getSerializableExtra("charge");
                if (member != null) {
                    gotoHandle(ExamineAgreeRefuseActivity.TYPE_DELIVER, member.getName(), member.getUserId(), HANDLE);
                }
                break;
            case COMMENT:
                currentPage = 1;
                isMore = true;
                getComments();
                break;
            case RELOAD:
                // The resubmitted form is a new process instance, which is pending again.
                procInstId = data.getStringExtra("id");
                info = null;
                setResult(RESULT_OK);
                currentPage = 1;
                isMore = true;
                getDetail();
                getComments();
                break;
        }
    }

    /**
     * A step handled from the hand-over list, which starts the hand-over screen itself, is known
     * only by the "examine_update" broadcast; the list and this screen are closed then.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("examine_update".equals(intent.getAction())) {
                finishActivity(DELIVER);
                ExamineDetailActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("examine_update");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reply to a purchase or order detail request.
     */
    static class ExamineDetailResultBean extends CommonResultBean {
        PurchaseDetialResult result;
    }
}
