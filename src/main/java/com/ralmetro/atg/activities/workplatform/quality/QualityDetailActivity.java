/*
 * Shows one quality item's detail and its paged comments, and lets the user finish, reopen, edit
 * or comment on it. onCreate reads intent extras, then sends a detail request, a first
 * comment-page request and, when asked, a project-detail request, whose replies the handler routes
 * by message code 500, 300 or PCODE, with msg.obj holding JSON. Boolean flags set before each
 * request and cleared on its reply decide which reply is handled; detail and status-update replies
 * share code 500. The detail reply fills the list header and sets which controls show; child
 * screens trigger reloads, and leaving sends a broadcast chosen by index.
 */
package com.ralmetro.atg.activities.workplatform.quality;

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
import com.ralmetro.atg.activities.workplatform.safe.ModifySafeDetailActivity;
import com.ralmetro.atg.adapter.QualityCommentAdapter;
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

/***
 * 质量详情
 */
public class QualityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * CODE and COMMENT are the request codes for the edit and add-comment screens, matched in
     * onActivityResult; PCODE is passed to ProjectDao as the message code for the project-detail
     * reply.
     */
    private static final int CODE = 2;
    private static final int COMMENT = 3;
    private static final int PCODE = 4;
    /**
     * Holds every loaded comment page in order; a page-1 reply with a nonzero count clears it
     * first, so a reload replaces the entries instead of appending to them.
     */
    private ArrayList<CommentListResultInfo> commentList;
    private XRoundAngleImageView taskHead, assingeHead;
    private TextView taskCreatTime, taskCreatMan, taskTitle, taskEndTime, taskWorkName, taskPosition;
    private PullToRefreshListView taskCommentListView;
    private LinearLayout layoutComment, layoutFinish;
    /**
     * qualiityId is sent with every request; isfinish is the status string, where "2" picks the
     * finished icon and disables the title-bar text; creatBy is compared with the current user id
     * to decide whether to offer editing.
     */
    private String qualiityId, isfinish, creatBy;
    private MultiImageView multiImageView;
    private QualityCommentAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Each flag is set just before its request and cleared when its reply is handled, so a reply
     * that arrives with its flag false is ignored; for code 500, isDetail is checked before
     * isUpdate.
     */
    private boolean isDetail, isUpdate, isComment;
    private TaskDetailResult result;
    private TaskDao taskDao;
    private TitleBarUtils titleBarUtils;
    private DialogProgress detailProgress, commintProgress, updateProgress;
    private TextView rightText, finish;
    private TaskListResultInfo info;
    /**
     * isMore turns false once the loaded count reaches the server count; pDetail guards the PCODE
     * reply; load comes from the intent and decides whether project detail is fetched.
     */
    private boolean isMore = true, pDetail = false, load;
    /**
     * currentPage is a 1-based page number sent with a page size of "10"; index comes from the
     * intent and picks the broadcast action in back.
     */
    private int currentPage = 1, index = 0;
    private ProjectDetailResult pInfo;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PCODE:
                    // The project status is saved to shared preferences, where onClick, update and
                    // comment read it and block actions while it is "2".
                    if (pDetail) {
                        pDetail = false;
                        ProjectDetailResultBean bean = gson.fromJson((String) msg.obj, ProjectDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            pInfo = bean.getResult();
                            SesSharedReferences.setStatus(QualityDetailActivity.this,pInfo.getStatus());
                        }
                    }
                    break;
                case 300:
                    if (isComment) {
                        isComment = false;
                        // The progress dialog and both pull states are finished before parsing, so
                        // a failed or empty reply does not leave the list stuck loading.
                        commintProgress.dismiss();
                        taskCommentListView.onPullUpRefreshComplete();
                        taskCommentListView.onPullDownRefreshComplete();
                        CommentListResultBean commentBean = gson.fromJson((String) msg.obj, CommentListResultBean.class);
                        if (commentBean != null && commentBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // With a count of zero only the dividers are removed and the adapter
                            // refreshed; commentList is left as it was.
                            if (commentBean.getResult().getCount() == 0) {
                                taskCommentListView.getRefreshableView().setDivider(null);
                                taskCommentListView.setDividerDrawable(null);
                                adapter.notifyDataSetChanged();
                            } else {
                                taskCommentListView.getRefreshableView().setDivider(new ColorDrawable(
                                        getResources().getColor(R.color.line)));
                                taskCommentListView.getRefreshableView().setDividerHeight(1);
                                // A page-1 reply, for example after onActivityResult resets
                                // currentPage to 1, replaces the old entries.
                                if (1 == currentPage && commentList.size() > 0) {
                                    commentList.clear();
                                }
                                ArrayList<CommentListResultInfo> list = commentBean.getResult().getList();
                                commentList.addAll(list);
                                LogUtils.e("拉取的数据：" + commentList.size());
                                // With a count of 23, pages of 10 bring the size to 10, 20 and
                                // then 23; after the third reply 23 >= 23, so later pull-ups only
                                // show the no-more-data toast.
                                if (commentList.size() >= commentBean.getResult().getCount()) {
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
                        TaskDetailResultBean bean = gson.fromJson((String) msg.obj, TaskDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // The fetched status and creator override the values getPreData took
                            // from the intent, and updateView then redraws the header from result.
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
                            // On success the detail is fetched again so the header reflects the
                            // new status; the button state set just below uses isfinish, which
                            // still holds the status from before this update until the new detail
                            // reply runs updateView.
                            getDetail(qualiityId);
                            ToastUtils.shortShowStr(QualityDetailActivity.this, bean.getMessage());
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_detail);
        // Order matters: getPreData must set qualiityId before any request, and initView must run
        // before initTitle and the requests, because they use rightText and the progress dialogs
        // it creates.
        getPreData();
        init();
        initView();
        initTitle();
        getDetail(qualiityId);
        getCommentList(qualiityId);
        // Project detail is fetched only when the caller passed load=true, using the project id
        // from preferences; otherwise the status checks use whatever status was saved earlier.
        if (load) {
            getDetaiData(SesSharedReferences.getPid(QualityDetailActivity.this) + "");
        }
    }

    private void getPreData() {
        // A "qualiityId" extra wins; without it the id falls back to the passed task's id, and
        // status and creator are seeded from that task until the detail reply arrives.
        info = (TaskListResultInfo) getIntent().getSerializableExtra("task");
        if (info != null) {
            isfinish = info.getStatus() + "";
            creatBy = info.getCreateBy();
        }
        qualiityId = getIntent().getStringExtra("qualiityId");
        if (TextUtils.isEmpty(qualiityId) && info != null) {
            qualiityId = info.getId() + "";
        }
        pInfo = (ProjectDetailResult) getIntent().getSerializableExtra("project");
        load = getIntent().getBooleanExtra("load", false);
        index = getIntent().getIntExtra("index", 0);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        taskDao = new TaskDao();
        // The null check keeps an existing list if init runs again, so loaded comments are not
        // dropped.
        if (commentList == null) {
            commentList = new ArrayList<CommentListResultInfo>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("质量详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                back();
            }
        });
        // Without a network the title-bar text is dimmed to 0.2 alpha and disabled from the start.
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
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the comments; addHeaderView runs before setAdapter, which older Android releases
        // require.
        View head = LayoutInflater.from(this).inflate(R.layout.activity_quality_detail_head, null);
        taskCreatTime = (TextView) head.findViewById(R.id.create_time);
        taskCreatMan = (TextView) head.findViewById(R.id.create_man);
        taskTitle = (TextView) head.findViewById(R.id.project_title);
        taskWorkName = (TextView) head.findViewById(R.id.work_name);
        taskEndTime = (TextView) head.findViewById(R.id.work_end_time);
        taskPosition = (TextView) head.findViewById(R.id.quality_position);
        taskHead = (XRoundAngleImageView) head.findViewById(R.id.quality_head);
        assingeHead = (XRoundAngleImageView) head.findViewById(R.id.quality_charge_man_head);
        multiImageView = (MultiImageView) head.findViewById(R.id.quality_multi_image);
        taskCommentListView = (PullToRefreshListView) findViewById(R.id.quality_comment_list_view);
        // Pull-down refresh is turned off; new comment pages are loaded only by pulling up.
        taskCommentListView.setPullRefreshEnabled(false);
        taskCommentListView.getRefreshableView().setDivider(null);
        taskCommentListView.setDividerDrawable(null);
        taskCommentListView.getRefreshableView().addHeaderView(head);
        adapter = new QualityCommentAdapter(this);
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
                // When offline the pull-up is completed without changing currentPage, so the same
                // page is requested on the next try.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    taskCommentListView.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        isComment = true;
                        // The page is advanced before the request, so the handler's page-1 clear
                        // does not run and the reply is appended.
                        currentPage++;
                        taskDao.getCommentList(QualityDetailActivity.this, "" + qualiityId, currentPage + "", "10", handler);
                    } else {
                        ToastUtils.shortShowStr(QualityDetailActivity.this, "暂无更多数据");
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
                // Pull-up loading is enabled only once the first visible row is at position 2 or
                // beyond, with the header counted as row 0, so a pull cannot start near the top.
                if (firstVisibleItem >= 2) {
                    taskCommentListView.setPullLoadEnabled(true);
                } else {
                    taskCommentListView.setPullLoadEnabled(false);
                }
            }
        });
    }

    private void getDetail(String qualiityId) {
        // Each request method checks the network first and only then sets its flag and shows its
        // dialog, so an offline call leaves no flag set and no dialog open.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            detailProgress.show();
            taskDao.taskDetail(this, "" + qualiityId, handler);
        }
    }

    private void getDetaiData(String projId){
        if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(),Constants.NET_ERROR);
        }else{
            pDetail = true;
            // PCODE is passed as the reply code, so the handler's PCODE branch receives the
            // project JSON.
            ProjectDao.getInstance().projectDetailInfo(this,projId,PCODE, handler);
        }
    }

    private void getCommentList(String qualiityId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            isComment = true;
            commintProgress.show();
            taskDao.getCommentList(this, "" + qualiityId, currentPage + "", "10", handler);
        }
    }

    private void updateTaskStatus(String status, String qualiityId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            isUpdate = true;
            updateProgress.show();
            // The new status goes out with the id; its reply comes back under code 500 and is
            // handled by the isUpdate branch.
            taskDao.updateTaskStatus(this, "" + qualiityId, status, handler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment:
                comment();
                break;
            case R.id.layout_finish://完成
                // A project status of "2", saved by the PCODE reply, blocks any status change.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(QualityDetailActivity.this, "项目组已经关闭，无法进行编辑");
                } else {
                    // This toggles the status: "1" is sent as "2", and any other value is sent as
                    // "1". It reads result, which is set by the detail reply; updateView only
                    // makes the finish layout visible after that reply.
                    if ("1".equals(result.getStatus())) {
                        updateTaskStatus("2", qualiityId);
                    } else {
                        updateTaskStatus("1", qualiityId);
                    }
                }
                break;
        }
    }

    private void updateView() {
        //如果处理结束之后
        if ("2".equals(isfinish)) {
            finish.setBackgroundResource(R.mipmap.finished);
            titleBarUtils.setRightTextAlph(0.2f);
            rightText.setEnabled(false);
        } else {
            finish.setBackgroundResource(R.mipmap.finish_click);
            titleBarUtils.setRightTextAlph(1f);
            rightText.setEnabled(true);
        }
        // These setters run before the null check on result; updateView is called only from the
        // detail reply after result has been assigned.
        taskCreatTime.setText(result.getCreateDate());
        taskCreatMan.setText(result.getUserName());
        taskTitle.setText(result.getRemarks());
        taskWorkName.setText(result.getAssignee());
        taskEndTime.setText(result.getEndDate());
        taskPosition.setText(result.getPosition());
        DisPlayImgHelper.displayBlendImg(this, taskHead, result.getHeadImg());
        DisPlayImgHelper.displayBlendImg(this, assingeHead, result.getAssigneeHeadImg());
        // Only the assignee sees the finish control; its icon is finish_click while the status is
        // "1" and finished for any other value.
        if (result != null && result.getAssigneeId().equals(SesSharedReferences.getUserId(this))) {
            layoutFinish.setVisibility(View.VISIBLE);
            if ("1".equals(result.getStatus())) {
                finish.setBackgroundResource(R.mipmap.finish_click);
            } else {
                finish.setBackgroundResource(R.mipmap.finished);
            }
        } else {
            layoutFinish.setVisibility(View.GONE);
        }
        // A null image string hides the grid; a non-null but empty string reaches showDetail,
        // which hides it there.
        if (result.getImages() != null) {
            multiImageView.setVisibility(View.VISIBLE);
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
        // Only the creator gets the "编辑" entry; the listener is set again on each detail reply,
        // replacing the earlier one.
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

    //图片列表
    private ArrayList<String> showDetail(TaskDetailResult result) {
        // A "|"-separated string splits into one entry per image, so "a.jpg|b.jpg" gives [a.jpg,
        // b.jpg] and a string without "|" gives one entry; String.split drops trailing empty
        // parts, so "a|b|" also yields two. The list is new on each call, so the click listener in
        // updateView always gets the current images.
        ArrayList<String> imgList = new ArrayList<>();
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

    private void gotoGalleyImage(int position, ArrayList<String> list) {
        // The gallery gets the tapped position, the full URL list, type 2 and local=false.
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        startActivity(intent);
    }

    //修改
    private void update() {
        // Editing is blocked while the project status is "2"; otherwise the edit screen gets
        // result and replies under CODE, which triggers a detail reload.
        if ("2".equals(SesSharedReferences.getStatus(this))) {
            ToastUtils.shortShowStr(QualityDetailActivity.this, "项目组已经关闭，无法进行编辑");
        } else {
            Intent intent = new Intent(this, ModifySafeDetailActivity.class);
            intent.putExtra("task", result);
            startActivityForResult(intent, CODE);
        }
    }

    //评论
    private void comment() {
        // A closed project blocks commenting; when online but before the detail has loaded, the
        // tap does nothing because the comment screen needs result's id.
        if ("2".equals(SesSharedReferences.getStatus(this))) {
            ToastUtils.shortShowStr(QualityDetailActivity.this, "项目组已经关闭，无法进行评论");
        } else {
            if (isnet()) {
                if (result == null) {
                    return;
                }
                Intent intent = new Intent(this, AddSafeCommentActivity.class);
                intent.putExtra("task_id", result.getId());
                startActivityForResult(intent, COMMENT);
            } else {
                ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies cause a reload: an edit refetches the detail, and a new comment
        // resets paging and reloads page 1, which the handler then uses to replace the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                getDetail(qualiityId);
            }
            if (requestCode == COMMENT) {
                currentPage = 1;
                isMore = true;
                getCommentList(qualiityId);
            }
        }
    }

    private boolean isnet() {
        return Utils.getInstance().isNetworkAvailable(this);
    }

    @Override
    public void onBackPressed() {
        // setResult runs after super.onBackPressed, and back then calls finish and sends the
        // refresh broadcast.
        super.onBackPressed();
        setResult(RESULT_OK);
        back();
    }

    //按来源页序号广播刷新对应列表
    private void back() {
        Intent intent = new Intent();
        // Index 0 to 3 maps to the all, mine, launched and finished list actions, and any other
        // index sends "qua_finish"; the broadcast goes out before finish closes this screen.
        if (index == 0) {
            intent.setAction("all_update");
        } else if (1 == index) {
            intent.setAction("my_update");
        } else if (2 == index) {
            intent.setAction("lauch_update");
        } else if (3 == index) {
            intent.setAction("finish_update");
        } else {
            intent.setAction("qua_finish");
        }
        sendBroadcast(intent);
        finish();
    }
}
