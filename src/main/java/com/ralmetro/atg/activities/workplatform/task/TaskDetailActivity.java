/*
 * Shows one task's details and its paged comments, and lets the user toggle the task's finished
 * state, edit it, comment on it or open its images. onCreate reads the task id from the intent
 * extras, builds the views, then starts the detail request and the first comment-page request
 * through TaskDao. When the "load" extra is true it also fetches the project detail to refresh the
 * stored project status. Every reply comes back to one Handler, which uses boolean flags set
 * before each request to pick the parser, then fills the header or the adapter. Returning from the
 * edit or comment screens reloads the detail or restarts comments from page one, and leaving
 * broadcasts an action chosen by the "index" extra before finishing.
 */
package com.ralmetro.atg.activities.workplatform.task;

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
import com.ralmetro.atg.activities.workplatform.safe.AddSafeCommentActivity;
import com.ralmetro.atg.adapter.TaskCommentAdapter;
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

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;

    private XRoundAngleImageView taskHead, assingeHead;
    private PullToRefreshListView taskCommentListView;
    private TextView taskTitle, taskWorkName, taskEndTime, taskCreatTime, taskCreatMan, finish, rightText, taskPosition;
    private LinearLayout layoutComment, layoutFinish;
    /**
     * Each flag is set true just before its request and cleared when the handler takes the reply;
     * the handler ignores a reply code unless the matching flag is set, and because detail and
     * status update share code 500, isDetail is checked first.
     */
    private boolean isDetail, isComment, isUpdate;
    private Gson gson = new Gson();
    /**
     * Parsed task detail; it stays null until the first successful detail reply arrives.
     */
    private TaskDetailResult result;
    private DialogProgress detailProgress, commintProgress, updateProgress;
    /**
     * Holds every page loaded so far; the adapter is handed this same list.
     */
    private ArrayList<CommentListResultInfo> commentList;
    /**
     * Becomes false once the loaded count reaches the server's total; it is reset to true together
     * with currentPage = 1 after a comment is posted.
     */
    private boolean isMore = true;
    private TaskCommentAdapter adapter;
    private TaskDao taskDao;
    private String taskId;
    /**
     * isfinish and creatBy start from the "task" extra and are overwritten by each detail reply;
     * an isfinish of "2" selects the finished image and dims the edit text.
     */
    private String isfinish;
    private String creatBy;
    private TaskListResultInfo info;
    private MultiImageView multiImageView;
    private boolean pDetail = false;
    private ProjectDetailResult pInfo;
    /**
     * One-based page number, always sent with a page size of "10".
     */
    private int currentPage = 1;
    private boolean load = false;
    /**
     * Picks which broadcast action back() sends, 0 by default.
     */
    private int index = 0;

    /**
     * Request codes for startActivityForResult; PCODE is also passed to ProjectDao and matched as
     * msg.what in the handler.
     */
    private static final int CODE = 2;
    private static final int COMMENT = 3;
    private static final int PCODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // getPreData must run first because it sets taskId, and initView must run before initTitle
        // because initTitle uses rightText, which initView looks up.
        getPreData();
        init();
        initView();
        initTitle();
        getDetail(taskId);
        getCommentList(taskId);
        if (load) {
            // The stored project id is concatenated with "" to turn it into the string the DAO
            // takes.
            getDetaiData(SesSharedReferences.getPid(this) + "");
        }
    }

    private void getPreData() {
        info = (TaskListResultInfo) getIntent().getSerializableExtra("task");
        if (info != null) {
            isfinish = info.getStatus() + "";
            creatBy = info.getCreateBy();
        }
        taskId = getIntent().getStringExtra("taskId");
        // An explicit "taskId" extra wins; otherwise the id of the passed task is used.
        if (TextUtils.isEmpty(taskId)) {
            if (info != null) {
                taskId = info.getId() + "";
            }
        }
        // Both extras fall back to defaults (false and 0) when the caller does not supply them.
        load = getIntent().getBooleanExtra("load", false);
        index = getIntent().getIntExtra("index", 0);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        taskDao = new TaskDao();

        // Keeps an existing list instead of replacing the one the adapter may already hold.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("任务详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set before back() broadcasts and finishes, so the caller can tell
                // the screen closed normally.
                setResult(RESULT_OK);
                back();
            }
        });
        // Offline at start, the edit text is dimmed to 0.2 alpha and disabled; updateView
        // re-enables it after a detail reply.
        if (!isnet()) {
            titleBarUtils.setRightTextAlph(0.2f);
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

        taskCommentListView = (PullToRefreshListView) findViewById(R.id.task_comment_list_view);
        // Pull-down is switched off, so only pull-up paging is used for comments.
        taskCommentListView.setPullRefreshEnabled(false);
        taskCommentListView.getRefreshableView().setDivider(null);
        taskCommentListView.setDividerDrawable(null);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_task_detail_head, null);
        // The header scrolls with the comments and is not selectable; it is added before
        // setAdapter because older platform ListViews require headers to be added first.
        taskCommentListView.getRefreshableView().addHeaderView(headView, null, false);
        adapter = new TaskCommentAdapter(this);
        taskCommentListView.getRefreshableView().setAdapter(adapter);


        // Task fields live in the inflated header, while the comment and finish bars below are
        // looked up in the activity layout itself.
        taskCreatTime = (TextView) headView.findViewById(R.id.task_time);
        taskCreatMan = (TextView) headView.findViewById(R.id.maneger_name);
        taskPosition = (TextView) headView.findViewById(R.id.task_position);
        taskHead = (XRoundAngleImageView) headView.findViewById(R.id.task_head);
        assingeHead = (XRoundAngleImageView) headView.findViewById(R.id.task_charge_man_head);
        taskTitle = (TextView) headView.findViewById(R.id.task_title);
        taskWorkName = (TextView) headView.findViewById(R.id.task_charge_man_name);
        taskEndTime = (TextView) headView.findViewById(R.id.task_end_time);
        multiImageView = (MultiImageView) headView.findViewById(R.id.task_multi_image);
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
                // Offline, the pull is completed at once so the loading footer does not stay
                // visible.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    taskCommentListView.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        // isComment is set so the handler accepts the 300 reply, and the page is
                        // advanced before the request, e.g. from 1 to 2.
                        isComment = true;
                        currentPage++;
                        taskDao.getCommentList(TaskDetailActivity.this, "" + taskId, "" + currentPage, "10", handler);
                    } else {
                        ToastUtils.shortShowStr(TaskDetailActivity.this, "暂无更多数据");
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
                // pull-up loading is only allowed once the header has scrolled away
                if (firstVisibleItem >= 2) {
                    taskCommentListView.setPullLoadEnabled(true);
                } else {
                    taskCommentListView.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * Offline, only a toast is shown and no flag or dialog is touched; online, the flag and
     * progress dialog are set before the call so the handler can match and dismiss them.
     */
    private void getDetail(String taskId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {
            isDetail = true;
            detailProgress.show();
            taskDao.taskDetail(TaskDetailActivity.this, "" + taskId, handler);
        }
    }

    /**
     * Unlike the other requests, this one shows no progress dialog and uses the PCODE reply code.
     */
    private void getDetaiData(String projId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {
            pDetail = true;
            ProjectDao.getInstance().projectDetailInfo(this, projId, PCODE, handler);
        }
    }

    /**
     * Requests the current page, which is 1 on first load and after a posted comment.
     */
    private void getCommentList(String taskId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {
            isComment = true;
            commintProgress.show();
            taskDao.getCommentList(this, "" + taskId, "" + currentPage, "10", handler);
        }
    }

    /**
     * Sends the new status string; the reply arrives as code 500 and is told apart from a detail
     * reply by isUpdate.
     */
    private void updateTaskStatus(String status) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {
            isUpdate = true;
            updateProgress.show();
            taskDao.updateTaskStatus(this, "" + taskId, status, handler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment:
                comment();
                break;
            case R.id.layout_finish:
                // A stored project status of "2" blocks toggling; otherwise a task whose status is
                // "1" is sent "2", and any other status is sent "1".
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行编辑");
                } else {
                    if ("1".equals(result.getStatus()))
                        updateTaskStatus("2");
                    else
                        updateTaskStatus("1");
                }
                break;
        }
    }

    /**
     * Runs after each successful detail reply and reads result throughout.
     */
    private void updateView() {
        if ("2".equals(isfinish)) {
            finish.setBackgroundResource(R.mipmap.finished);
            titleBarUtils.setRightTextAlph(0.2f);
            rightText.setEnabled(false);
        } else {
            finish.setBackgroundResource(R.mipmap.finish_click);
            titleBarUtils.setRightTextAlph(1f);
            rightText.setEnabled(true);
        }
        taskCreatTime.setText(result.getCreateDate());
        taskCreatMan.setText(result.getUserName());
        taskTitle.setText(result.getRemarks());
        taskWorkName.setText(result.getAssignee());
        taskEndTime.setText(result.getEndDate());
        taskPosition.setText(result.getPosition());
        DisPlayImgHelper.displayBlendImg(this, taskHead, result.getHeadImg());
        DisPlayImgHelper.displayBlendImg(this, assingeHead, result.getAssigneeHeadImg());
        // The finish bar is shown to the assignee, and its image then follows the task's status,
        // overriding the image chosen from isfinish above.
        if (result != null && result.getAssigneeId().equals(SesSharedReferences.getUserId(this))) {
            layoutFinish.setVisibility(View.VISIBLE);
            if ("1".equals(result.getStatus()))
                finish.setBackgroundResource(R.mipmap.finish_click);
            else
                finish.setBackgroundResource(R.mipmap.finished);
        } else {
            layoutFinish.setVisibility(View.GONE);
        }
        // A non-null images value still goes through showDetail, which hides the view again if the
        // string is empty.
        if (result.getImages() != null) {
            multiImageView.setVisibility(View.VISIBLE);

            // The list is final so the click listener can pass it, with the tapped position, to
            // the gallery.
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
        // The edit action is attached to the title bar for the task's creator.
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

    // image urls are joined with "|"
    private ArrayList<String> showDetail(TaskDetailResult result) {
        // Example: "a.jpg|b.jpg" gives two entries, "a.jpg" gives one, and an empty string hides
        // the view and returns an empty list; the bar is escaped because split takes a regex,
        // where a bare "|" is alternation.
        ArrayList<String> imgList = new ArrayList<String>();
        String images = result.getImages();
        if (!TextUtils.isEmpty(images)) {
            if (imgList.size() > 0) {
                imgList.clear();
            }
            if (images.contains("|")) {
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
        if (imgList.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(imgList);
        }
        return imgList;
    }

    /**
     * The gallery receives the start position, the list, type 2 and local false.
     */
    private void gotoGalleyImage(int position, ArrayList<String> list) {
        Intent intent = new Intent(TaskDetailActivity.this, ImageGalleryActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        startActivity(intent);
    }

    private void update() {
        // A closed project, stored status "2", blocks editing; otherwise the loaded detail is
        // passed as the "task" extra and the reply comes back under CODE.
        if ("2".equals(SesSharedReferences.getStatus(this))) {
            ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行编辑");
        } else {
            Intent intent = new Intent(TaskDetailActivity.this, ModifyTaskDetailActivity.class);
            intent.putExtra("task", result);
            startActivityForResult(intent, CODE);
        }
    }

    private void comment() {
        // Same closed-project check as editing, then a network check before the comment screen
        // opens.
        if ("2".equals(SesSharedReferences.getStatus(this))) {
            ToastUtils.shortShowStr(this, "项目组已经关闭，无法进行评论");
        } else {
            if (isnet()) {
                if (result == null) {
                    return;
                }
                Intent intent = new Intent(TaskDetailActivity.this, AddSafeCommentActivity.class);
                // This uses the loaded result, so the button does nothing until the detail reply
                // has arrived.
                intent.putExtra("task_id", result.getId());
                startActivityForResult(intent, COMMENT);
            } else {
                ToastUtils.shortShowStr(TaskDetailActivity.this, Constants.NET_ERROR);
            }
        }
    }

    /**
     * Receives every DAO and project reply for this screen on the main thread, keyed by msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    // Both pull states are completed whichever way the pull started, and the
                    // dialog is dismissed even when parsing fails.
                    if (isComment) {
                        isComment = false;
                        commintProgress.dismiss();
                        taskCommentListView.onPullUpRefreshComplete();
                        taskCommentListView.onPullDownRefreshComplete();
                        String result = (String) msg.obj;
                        CommentListResultBean bean = gson.fromJson(result, CommentListResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // A total of zero leaves the list as it was and removes dividers, so
                            // no lines show under the header.
                            if (bean.getResult().getCount() == 0) {
                                taskCommentListView.getRefreshableView().setDivider(null);
                                taskCommentListView.setDividerDrawable(null);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Once there are comments, 1-pixel dividers in the line color are
                                // put back.
                                taskCommentListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
                                taskCommentListView.getRefreshableView().setDividerHeight(1);
                                // On page 1 the old items are dropped first, so a reload after
                                // posting a comment does not repeat them.
                                if (1 == currentPage && commentList.size() > 0) {
                                    commentList.clear();
                                }
                                ArrayList<CommentListResultInfo> list = bean.getResult().getList();
                                commentList.addAll(list);
                                LogUtils.e("拉取的数据：" + commentList.size());
                                // Example with a total of 25: pages give 10, 20 and then 25 items,
                                // and at 25 isMore turns false, so the next pull shows the
                                // no-more-data toast.
                                if (commentList.size() >= bean.getResult().getCount()) {
                                    isMore = false;
                                }
                                adapter.setData(commentList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 500:
                    if (isDetail) {
                        isDetail = false;
                        detailProgress.dismiss();
                        String json = (String) msg.obj;
                        TaskDetailResultBean bean = gson.fromJson(json, TaskDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // The field result is replaced, and isfinish and creatBy are refreshed
                            // before updateView reads them.
                            result = bean.getResult();
                            isfinish = result.getStatus();
                            creatBy = result.getCreateBy();
                            updateView();
                        }
                    } else if (isUpdate) {
                        isUpdate = false;
                        updateProgress.dismiss();
                        // This local string shadows the result field only inside this branch.
                        String result = (String) msg.obj;
                        CommonResultBean bean = gson.fromJson(result, CommonResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // A successful update triggers a fresh detail request, whose reply
                            // calls updateView; the images set just below use isfinish as it was
                            // before that reply.
                            getDetail(taskId);
                            ToastUtils.shortShowStr(TaskDetailActivity.this, bean.getMessage());

                            if ("2".equals(isfinish)) {
                                finish.setBackgroundResource(R.mipmap.finished);
                                titleBarUtils.setRightTextAlph(0.2f);
                                rightText.setEnabled(false);
                            } else {
                                finish.setBackgroundResource(R.mipmap.finish_click);
                                titleBarUtils.setRightTextAlph(1f);
                                rightText.setEnabled(true);
                            }
                        }
                    }

                    break;
                // Stores the project's status, which the "2" checks in onClick, update and comment
                // read back.
                case PCODE:
                    if (pDetail) {
                        pDetail = false;
                        String result = (String) msg.obj;
                        ProjectDetailResultBean bean = gson.fromJson(result, ProjectDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            pInfo = bean.getResult();
                            SesSharedReferences.setStatus(TaskDetailActivity.this, pInfo.getStatus());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens change nothing; an edit reloads the detail, and a new comment restarts
        // paging from page 1 with isMore reset.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                getDetail(taskId);
            }
            if (requestCode == COMMENT) {
                currentPage = 1;
                isMore = true;
                getCommentList(taskId);
            }
        }
    }

    /**
     * Wraps the same network check the request methods use, against this activity's context.
     */
    private boolean isnet() {
        return Utils.getInstance().isNetworkAvailable(this);
    }

    @Override
    public void onBackPressed() {
        // back() still runs after the default handling, so the broadcast and finish() happen on
        // the back key as well.
        super.onBackPressed();
        setResult(RESULT_OK);
        back();
    }

    /**
     * Maps index to an action: 0 "all_update", 1 "my_update", 2 "lauch_update", 3 "finish_update",
     * and any other value "task_finish"; the broadcast is sent before finish().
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
            intent.setAction("task_finish");
        }
        LogUtils.e("===发送广播");
        sendBroadcast(intent);
        finish();
    }
}
