/*
 * Shows one safety item's details and its paged comment list, lets the assignee toggle the item's
 * status, and lets the creator open an editor. onCreate reads the intent extras, builds the views,
 * then sends the detail request and the first comment-page request through TaskDao. All replies
 * arrive on the shared handler, which routes them by msg.what and by the
 * isDetail/isComment/isUpdate/pDetail flags set just before each request. Detail replies fill the
 * header through updateView. Comment replies append to commentList and stop paging once its size
 * reaches the server's count. Leaving the screen broadcasts an action chosen by the index extra
 * before finishing.
 */
package com.ralmetro.atg.activities.workplatform.safe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.adapter.SafeCommentAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommentListResultBean;
import com.ralmetro.atg.bean.CommentListResultInfo;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectDetailResult;
import com.ralmetro.atg.bean.ProjectDetailResultBean;
import com.ralmetro.atg.bean.TaskDetailResult;
import com.ralmetro.atg.bean.TaskDetailResultBean;
import com.ralmetro.atg.bean.TaskListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.dao.TaskDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Handles clicks on the comment and finish layouts itself. Title-bar clicks and list callbacks use
 * anonymous listeners.
 */
public class SafeDetailActivity extends BaseActivity implements View.OnClickListener {

    //头部
    private TextView taskCreatTime;
    private TextView taskCreatMan;
    private TextView taskTitle;
    private TextView taskWorkName;
    private TextView taskEndTime;
    private TextView taskPosition;
    private XRoundAngleImageView taskHead;
    private XRoundAngleImageView assingeHead;
    private PullToRefreshListView taskCommentListView;
    private MultiImageView multiImageView;

    /**
     * Single parser reused by the handler to turn every reply body, passed as a String in msg.obj,
     * into its result bean.
     */
    private Gson gson = new Gson();
    private TaskDao taskDao;
    //任务详情
    private TaskDetailResult result;
    /**
     * Each flag is set right before its request and cleared when its reply is handled, so stray
     * messages with the same code are ignored. Detail and status-update replies share code 500, so
     * isDetail and isUpdate tell them apart.
     */
    private boolean isDetail;
    private boolean isComment;
    private boolean isUpdate;
    /**
     * Request code for AddSafeCommentActivity. A RESULT_OK return reloads the comments from page
     * 1.
     */
    private static final int COMMENT = 3;
    /**
     * Stays true until the accumulated comment count reaches the server total. It is reset when a
     * new comment is posted.
     */
    private boolean isMore = true;
    private SafeCommentAdapter adapter;
    /**
     * Accumulates every loaded page. It is cleared when a page-1 reply arrives, so reloading
     * replaces the list rather than duplicating it.
     */
    private ArrayList<CommentListResultInfo> commentList;

    private LinearLayout layoutFinish;
    private LinearLayout layoutComment;
    private TextView finish;

    /**
     * Optional "task" extra. It seeds isfinish and creatBy until the detail reply overwrites them.
     */
    private TaskListResultInfo info;
    /**
     * Comes from the "safeId" extra, or from info's id when that extra is empty.
     */
    private String safeId;
    private DialogProgress detailProgress;
    private DialogProgress commintProgress;
    private DialogProgress updateProgress;
    private TextView rightText;
    /**
     * Status kept as a string. "2" is treated as finished when choosing the button image and
     * enabling the title's right text.
     */
    private String isfinish;

    private String creatBy;
    /**
     * Request code for ModifySafeDetailActivity. A RESULT_OK return re-fetches the details.
     */
    private static final int CODE = 2;
    private TitleBarUtils titleBarUtils;

    //获取项目是否关闭
    private ProjectDetailResult pInfo;
    /**
     * Passed to ProjectDao as the message code, so the project reply is recognised in the handler.
     */
    private static final int PCODE = 4;
    private boolean pDetail = false;
    /**
     * One-based page number, sent with a fixed page size of "10".
     */
    private int currentPage = 1;

    /**
     * When the "load" extra is true, onCreate also fetches the project details to refresh the
     * stored project status.
     */
    private boolean load = false;
    /**
     * Selects which broadcast action back() sends. Values 0 to 3 map to specific actions and
     * anything else to a default.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_detail);

        // Must run first, because the requests below need safeId.
        getPreData();

        init();
        // initView creates the progress dialogs and rightText, so it must run before initTitle,
        // which disables rightText when offline, and before the requests show dialogs.
        initView();
        initTitle();
        getDetail(safeId);
        getCommentList(safeId);

        if (load) {
            // The project id comes from stored session data, not from the intent.
            getDetaiData("" + SesSharedReferences.getPid(this));
        }
    }

    private void getPreData() {
        info = (TaskListResultInfo) getIntent().getSerializableExtra("task");
        if (info != null) {
            // Concatenating with "" turns the status into a string. Without the "task" extra,
            // isfinish stays null until the detail reply arrives.
            isfinish = "" + info.getStatus();
            creatBy = info.getCreateBy();
        }
        safeId = getIntent().getStringExtra("safeId");
        // Falls back to the list item's id only when no explicit "safeId" extra was passed.
        if (TextUtils.isEmpty(safeId) && info != null) {
            safeId = "" + info.getId();
        }
        pInfo = (ProjectDetailResult) getIntent().getSerializableExtra("project");

        load = getIntent().getBooleanExtra("load", false);
        index = getIntent().getIntExtra("index", 0);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        taskDao = new TaskDao();
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("安全详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to the caller on every exit, whether or not anything changed.
                setResult(Activity.RESULT_OK);
                back();
            }
        });
        // When offline at startup, the right title text is dimmed and disabled. The detail reply
        // can re-enable it later.
        if (!isnet()) {
            titleBarUtils.setRightTextAlph((float) 0.2);
            rightText.setEnabled(false);
        }
    }

    private void initView() {
        if (detailProgress == null) {
            detailProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (commintProgress == null) {
            commintProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (updateProgress == null) {
            updateProgress = new DialogProgress(this, R.style.DialogTheme);
        }


        rightText = (TextView) findViewById(R.id.title_right_textview);

        // The header is inflated without a parent and added to the list as a header view, so it
        // scrolls together with the comments.
        View head = LayoutInflater.from(SafeDetailActivity.this).inflate(R.layout.activity_safe_detail_head, null);

        taskCreatTime = (TextView) head.findViewById(R.id.safe_time);
        taskCreatMan = (TextView) head.findViewById(R.id.maneger_name);
        taskTitle = (TextView) head.findViewById(R.id.safe_title);
        taskWorkName = (TextView) head.findViewById(R.id.safe_charge_man_name);
        taskEndTime = (TextView) head.findViewById(R.id.safe_end_time);
        taskPosition = (TextView) head.findViewById(R.id.safe_position);
        taskHead = (XRoundAngleImageView) head.findViewById(R.id.safe_head);
        assingeHead = (XRoundAngleImageView) head.findViewById(R.id.safe_charge_man_head);
        multiImageView = (MultiImageView) head.findViewById(R.id.safe_multi_image);

        taskCommentListView = (PullToRefreshListView) findViewById(R.id.safe_comment_list_view);
        //不准下拉
        taskCommentListView.setPullRefreshEnabled(false);

        // Dividers stay off until a reply with at least one comment turns them on.
        taskCommentListView.getRefreshableView().setDivider(null);
        taskCommentListView.setDividerDrawable(null);

        // The header is added before setAdapter, which older ListView versions require.
        taskCommentListView.getRefreshableView().addHeaderView(head);
        adapter = new SafeCommentAdapter(this);
        taskCommentListView.getRefreshableView().setAdapter(adapter);
        layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
        layoutComment.setOnClickListener(this);
        layoutFinish = (LinearLayout) findViewById(R.id.layout_finish);
        layoutFinish.setOnClickListener(this);
        finish = (TextView) findViewById(R.id.finish_btn);

        taskCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Completing the pull-up when offline stops the loading indicator, which would
                // otherwise keep spinning.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    taskCommentListView.onPullUpRefreshComplete();
                    return;
                } else {
                    if (isMore) {
                        // Advances to the next page and sets isComment so the handler accepts the
                        // reply. Unlike the first load, no progress dialog is shown here.
                        currentPage++;
                        isComment = true;
                        taskDao.getCommentList(SafeDetailActivity.this, "" + safeId, "" + currentPage, "10", handler);
                    } else {
                        ToastUtils.shortShowStr(SafeDetailActivity.this, "暂无更多数据");
                        taskCommentListView.onPullUpRefreshComplete();
                    }
                }
            }
        });
        taskCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, so pull-to-load turns on only after the header and the
                // first comment have scrolled off. For example, firstVisibleItem 1 keeps it off
                // and 2 turns it on.
                if (firstVisibleItem >= 2) {
                    taskCommentListView.setPullLoadEnabled(true);
                } else {
                    taskCommentListView.setPullLoadEnabled(false);
                }
            }
        });
    }

    //获取详情
    private void getDetail(String safeId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        // The flag must be set before the request so the code-500 reply is taken as a detail
        // reply.
        isDetail = true;
        detailProgress.show();
        taskDao.taskDetail(this, "" + safeId, handler);
    }

    //获取项目是否关闭
    private void getDetaiData(String projId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        pDetail = true;
        // No progress dialog is shown. The reply only updates stored project status.
        ProjectDao.getInstance().projectDetailInfo(this, projId, PCODE, handler);
    }

    //获取评论列表
    private void getCommentList(String safeId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        isComment = true;
        commintProgress.show();
        taskDao.getCommentList(this, "" + safeId, "" + currentPage, "10", handler);
    }


    //修改状态
    private void updateTaskStatus(String s, String safeId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        // Marks the next code-500 reply as a status-update result, unless a detail request is also
        // pending, because isDetail is checked first.
        isUpdate = true;
        updateProgress.show();
        taskDao.updateTaskStatus(this, "" + safeId, s, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment:
                comment();
                break;
            case R.id.layout_finish:
                // Project status "2" in shared preferences blocks status changes, just as it
                // blocks editing and commenting.
                if ("2".equals(SesSharedReferences.getStatus(SafeDetailActivity.this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行编辑");
                    return;
                }
                // Toggles the status: a current status of "1" requests "2", and any other value
                // requests "1".
                if ("1".equals(result.getStatus())) {
                    updateTaskStatus("2", safeId);
                } else {
                    updateTaskStatus("1", safeId);
                }
                break;
        }
    }

    /**
     * Created on the main thread, so replies are handled there and can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PCODE:
                    if (pDetail) {
                        pDetail = false;
                        ProjectDetailResultBean bean = gson.fromJson((String) msg.obj, ProjectDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            pInfo = bean.getResult();
                            // Persists the project status so later checks in onClick, update and
                            // comment see whether the project is closed.
                            SesSharedReferences.setStatus(SafeDetailActivity.this, pInfo.getStatus());
                        }
                    }
                    break;
                //评论列表
                case 300:
                    if (isComment) {
                        isComment = false;
                        commintProgress.dismiss();
                        // Both completion calls run because the same reply serves the first load
                        // and pull-up loads.
                        taskCommentListView.onPullUpRefreshComplete();
                        taskCommentListView.onPullDownRefreshComplete();
                        CommentListResultBean commentBean = gson.fromJson((String) msg.obj, CommentListResultBean.class);
                        if (commentBean != null && commentBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // With a zero total the list is left unchanged and no dividers are
                            // drawn.
                            if (commentBean.getResult().getCount() == 0) {
                                taskCommentListView.getRefreshableView().setDivider(null);
                                taskCommentListView.setDividerDrawable(null);
                                adapter.notifyDataSetChanged();
                            } else {
                                taskCommentListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
                                taskCommentListView.getRefreshableView().setDividerHeight(1);
                                // For example, with 25 comments in total, pages of 10, 10 and 5
                                // bring the size to 25. That meets the count, and isMore turns
                                // false.
                                if (1 == currentPage && commentList.size() > 0) {
                                    commentList.clear();
                                }
                                ArrayList<CommentListResultInfo> list = commentBean.getResult().getList();
                                commentList.addAll(list);
                                LogUtils.e("拉取的数据：" + commentList.size());
                                if (commentList.size() >= commentBean.getResult().getCount()) {// 数据全部加载完毕
                                    isMore = false;
                                }
                                adapter.setData(commentList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                //详情
                case 500:
                    // Detail is checked before update, so if both are pending, the first code-500
                    // reply is treated as the detail reply.
                    if (isDetail) {
                        isDetail = false;
                        detailProgress.dismiss();
                        TaskDetailResultBean bean = gson.fromJson((String) msg.obj, TaskDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // creatBy and isfinish are replaced from the fresh result, so
                            // updateView works on the server's current values rather than the
                            // intent's.
                            result = bean.getResult();
                            isfinish = result.getStatus();
                            creatBy = result.getCreateBy();
                            updateView();
                        }
                    } else if (isUpdate) {
                        isUpdate = false;
                        updateProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Re-fetches the details, whose reply redraws everything through
                            // updateView. The button change just below uses isfinish as it stood
                            // before this update.
                            getDetail(safeId);
                            ToastUtils.shortShowStr(SafeDetailActivity.this, bean.getMessage());
                            if ("2".equals(isfinish)) {
                                finish.setBackgroundResource(R.mipmap.finished);
                                titleBarUtils.setRightTextAlph((float) 0.2);
                                rightText.setEnabled(false);
                            } else {
                                finish.setBackgroundResource(R.mipmap.finish_click);
                                titleBarUtils.setRightTextAlph((float) 1);
                                rightText.setEnabled(true);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void updateView() {
        // A finished status, "2", dims and disables the right title text and shows the finished
        // image.
        if ("2".equals(isfinish)) {
            finish.setBackgroundResource(R.mipmap.finished);
            titleBarUtils.setRightTextAlph((float) 0.2);
            rightText.setEnabled(false);
        } else {
            finish.setBackgroundResource(R.mipmap.finish_click);
            titleBarUtils.setRightTextAlph((float) 1);
            rightText.setEnabled(true);
        }
        taskCreatTime.setText(result.getCreateDate());
        taskCreatMan.setText(result.getUserName());
        taskTitle.setText(result.getRemarks());
        taskWorkName.setText(result.getAssignee());
        taskEndTime.setText(result.getEndDate());


        // The finish layout is shown only when the logged-in user is the assignee. Its image then
        // follows the status, with "1" showing the clickable image.
        if (result != null && result.getAssigneeId().equals(SesSharedReferences.getUserId(SafeDetailActivity.this))) {
            layoutFinish.setVisibility(View.VISIBLE);
            if ("1".equals(result.getStatus())) {
                finish.setBackgroundResource(R.mipmap.finish_click);
            } else {
                finish.setBackgroundResource(R.mipmap.finished);
            }
        } else {
            layoutFinish.setVisibility(View.GONE);
        }

        taskPosition.setText(result.getPosition());
        DisPlayImgHelper.displayBlendImg(this, taskHead, result.getHeadImg());
        DisPlayImgHelper.displayBlendImg(this, assingeHead, result.getAssigneeHeadImg());

        // Any non-null images string is handed to showDetail, which still hides the view itself if
        // the string is empty.
        if (result.getImages() != null) {
            multiImageView.setVisibility(View.VISIBLE);
            // The final list is captured by the click listener, so the gallery opens with these
            // URLs and the tapped position.
            final ArrayList<String> imgList = showDetail(result);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gotoGalleyImage(position, imgList);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }

        //如果是创建人
        if (creatBy.equals(SesSharedReferences.getUserId(this))) {
            titleBarUtils.setRightText("编辑");
            titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
            titleBarUtils.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update();
                }
            });
        }
    }

    //服务器返回图片名称的
    private ArrayList<String> showDetail(TaskDetailResult result) {
        // Builds the image list from the result and updates multiImageView. For example,
        // "a.jpg|b.jpg" gives two entries, "a.jpg" gives one, and an empty string gives none and
        // hides the view.
        ArrayList<String> imgList = new ArrayList<>();
        String images = result.getImages();
        if (!TextUtils.isEmpty(images)) {
            if (imgList.size() > 0) {
                imgList.clear();
            }
            if (images.contains("|")) {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" would split between every character.
                String[] imagesArr = images.split("\\|");
                for (int i = 0; i < imagesArr.length; i++) {
                    imgList.add(imagesArr[i]);
                }
            } else {
                imgList.add(images);
            }

        } else {
            if (imgList.size() > 0) {
                imgList.clear();
            }
            multiImageView.setVisibility(View.GONE);
        }
        // Only a non-empty list is pushed to multiImageView.
        if (imgList.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(imgList);
        }
        return imgList;
    }

    //调到图片选择界面预览大图
    private void gotoGalleyImage(int position, ArrayList<String> list) {
        // The gallery receives the start index, type 2, the URL list, and local=false, marking the
        // images as remote.
        Intent intent = new Intent(SafeDetailActivity.this, ImageGalleryActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        startActivity(intent);
    }

    private void update() {
        if ("2".equals(SesSharedReferences.getStatus(SafeDetailActivity.this))) {
            ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行编辑");
        } else {
            Intent intent = new Intent(this, ModifySafeDetailActivity.class);
            // Passes the whole current result to the editor. A RESULT_OK return triggers a detail
            // reload.
            intent.putExtra("task", result);
            startActivityForResult(intent, CODE);
        }
    }

    private void comment() {
        if ("2".equals(SesSharedReferences.getStatus(SafeDetailActivity.this))) {
            ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行评论");
        } else {
            if (isnet()) {
                Intent intent = new Intent(SafeDetailActivity.this, AddSafeCommentActivity.class);
                // If the details have not loaded yet, nothing is opened, because the comment
                // screen needs the item id from result.
                if (result == null) {
                    return;
                }
                intent.putExtra("task_id", result.getId());
                startActivityForResult(intent, COMMENT);
            } else {
                ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the screen as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == CODE) {
                getDetail(safeId);
            }
            if (requestCode == COMMENT) {
                // Resets paging so the reply to page 1 clears and reloads the whole comment list,
                // including the new comment.
                currentPage = 1;
                isMore = true;
                getCommentList(safeId);
            }
        }
    }

    private boolean isnet() {
        return Utils.getInstance().isNetworkAvailable(this);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        back();
    }

    /**
     * Maps index 0, 1, 2 and 3 to their own actions and any other value to "safe_finish". It sends
     * the broadcast before finishing so listeners can refresh.
     */
    private void back() {
        Intent intent = new Intent();
        if (index == 0) {
            intent.setAction("all_update");
        } else if (1 == index) {
            intent.setAction("my_update");
        } else if (2 == index) {
            intent.setAction("lauch_update");
        } else if (3 == index) {
            intent.setAction("finish_update");
        } else {
            intent.setAction("safe_finish");
        }
        sendBroadcast(intent);
        finish();
    }
}
