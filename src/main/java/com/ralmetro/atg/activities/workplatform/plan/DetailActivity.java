/*
 * Shows the detail of one plan, chosen by the integer id in the launching intent, and lets the
 * plan's manager edit it or record a start, a finish or a delay. initData sends the request
 * through PlanDao with the handler. On an OK reply, the handler stores the result, the plan id and
 * the status, then calls updateView. updateView fills the title bar, the planned and actual dates,
 * the start and finish blocks in the list header, and the delay records in the adapter. The edit
 * action and the bottom buttons open other screens for a result. A RESULT_OK return from either
 * reruns initData, so the page reloads.
 */
package com.ralmetro.atg.activities.workplatform.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.adapter.PlanDetailAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.PlanDetailResult;
import com.ralmetro.atg.bean.PlanDetailResultBean;
import com.ralmetro.atg.bean.PlanStatusBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlanDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "id" extra, with 0 when the extra is absent. It is sent to getPlanDetail as a
     * string.
     */
    private int id;
    private PlanDao planDao;

    private TitleBarUtils titleBarUtils;

    private Gson gson = new Gson();

    LinearLayout emptyLinear;

    LinearLayout emptyLinear02;

    TextView empty;
    TextView empty02;

    private PullToRefreshListView planList;

    private PlanDetailResult result;

    private PlanDetailAdapter adapter;

    View root;

    ImageView image;

    TextView time;
    TextView title;
    TextView name;
    TextView content;
    XRoundAngleImageView userHead;

    TextView position;


    View root02;

    ImageView image02;

    TextView time02;
    TextView title02;
    TextView name02;
    TextView content02;
    TextView position02;

    XRoundAngleImageView userHead02;

    MultiImageView multiImageView;

    MultiImageView multiImageView02;

    private DialogProgress progress;

    private String planId;

    private TextView startTime;

    private TextView endTime;

    private TextView rightText;

    private TextView realStartTime;

    private TextView readEndTime;

    private LinearLayout bottom;

    private TextView startAndEnd;

    private TextView dealy;

    /**
     * Compared with the stored user id to decide whether the edit action and the bottom buttons
     * are offered.
     */
    private String manager;

    /**
     * MODIFY and START_END are the request codes that onActivityResult checks before reloading.
     */
    private final int MODIFY = 1;

    private final int START_END = 2;

    private boolean isModify = false;

    /**
     * Holds the plan status from the last reply. updateView and gotoActivity handle the values
     * "1", "2" and "3".
     */
    private String status;

    /**
     * Passed to OpenEndDelayActivity as "type": 1 for start and 2 for finish, set by updateView.
     * gotoActivity also uses it to choose which blocked-action toast to show.
     */
    private int currentType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // getPreData must run first because initData sends id. initData runs before initView, yet
        // updateView uses views found in initView, so this order only works while the reply is
        // handled after onCreate returns.
        getPreData();
        init();
        initTitle();
        initData();
        initView();
    }

    private void getPreData() {
        id = getIntent().getIntExtra("id", 0);
        manager = getIntent().getStringExtra("managerId");
        // When the "managerId" extra is missing or empty, the manager id saved in shared
        // preferences is used instead.
        if(TextUtils.isEmpty(manager)) {
            manager = SesSharedReferences.getManagerId(this);
        }
        isModify = getIntent().getBooleanExtra("status", false);
    }


    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        planDao = PlanDao.getInstance();
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText(SesSharedReferences.getGroupName(this));
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        rightText = (TextView) findViewById(R.id.title_right_textview);
        startTime = (TextView) findViewById(R.id.plan_start_time);
        realStartTime = (TextView) findViewById(R.id.real_start_time);
        endTime = (TextView) findViewById(R.id.plan_end_time);
        readEndTime = (TextView) findViewById(R.id.real_end_time);

        bottom = (LinearLayout) findViewById(R.id.bottom);

        startAndEnd = (TextView) findViewById(R.id.start);
        dealy = (TextView) findViewById(R.id.delay);

        planList = (PullToRefreshListView) findViewById(R.id.info_list);
        // Pulling is turned off in both directions, so the control works as a plain list with a
        // header.
        planList.setPullLoadEnabled(false);
        planList.setPullRefreshEnabled(false);
        View head = LayoutInflater.from(this).inflate(R.layout.plan_detail_head, null);
        planList.setDividerDrawable(null);
        planList.getRefreshableView().setDivider(null);
        // The header is added before setAdapter. Older ListView versions require addHeaderView to
        // be called before an adapter is set.
        planList.getRefreshableView().addHeaderView(head);
        adapter = new PlanDetailAdapter(this);
        planList.getRefreshableView().setAdapter(adapter);

        // The header fields are looked up on the inflated head view, not on the activity layout,
        // because they only exist inside that header.
        getHeadView(head);
        startAndEnd.setOnClickListener(this);
        dealy.setOnClickListener(this);
    }

    private void initData() {
        // When offline, no request is sent and no progress dialog is shown, so the page keeps its
        // empty layout.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            progress.show();
            planDao.getPlanDetail(this, id + "", handler);
        }
    }

    private void getHeadView(View convertView) {
        emptyLinear = (LinearLayout) convertView.findViewById(R.id.empty_linear);
        empty = (TextView) convertView.findViewById(R.id.empty);
        root = convertView.findViewById(R.id.rel_root_view_01);
        image = (ImageView) convertView.findViewById(R.id.image);
        name = (TextView) convertView.findViewById(R.id.name);
        title = (TextView) convertView.findViewById(R.id.plan_type);
        userHead = (XRoundAngleImageView) convertView.findViewById(R.id.head);
        time = (TextView) convertView.findViewById(R.id.time);
        position = (TextView) convertView.findViewById(R.id.position);
        content = (TextView) convertView.findViewById(R.id.content);

        multiImageView = (MultiImageView) convertView.findViewById(R.id.comment_multi_img);

        emptyLinear02 = (LinearLayout) convertView.findViewById(R.id.empty_linear_02);
        empty02 = (TextView) convertView.findViewById(R.id.empty02);

        root02 = convertView.findViewById(R.id.rel_root_view_02);
        image02 = (ImageView) convertView.findViewById(R.id.image02);
        title02 = (TextView) convertView.findViewById(R.id.plan_type_02);
        name02 = (TextView) convertView.findViewById(R.id.name02);
        userHead02 = (XRoundAngleImageView) convertView.findViewById(R.id.head02);
        time02 = (TextView) convertView.findViewById(R.id.time02);
        position02 = (TextView) convertView.findViewById(R.id.position02);
        content02 = (TextView) convertView.findViewById(R.id.content02);
        multiImageView02 = (MultiImageView) convertView.findViewById(R.id.comment_multi_img_02);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    // The JSON string in msg.obj is parsed into the detail bean. A null bean, or
                    // one whose code is not OK, leaves the page as it was.
                    PlanDetailResultBean bean = gson.fromJson((String) msg.obj, PlanDetailResultBean.class);

                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        result = bean.getResult();
                        // planId is the string id from the reply. It is what gotoActivity sends
                        // on, not the integer id from the intent.
                        planId = result.getId();
                        status = result.getStatus();
                        // Replaces the group name that initTitle put in the title bar with the
                        // plan's own title.
                        titleBarUtils.setMiddleTitleText(result.getTitle());
                        updateView();
                    }
                    break;
            }
        }
    };


    private void updateView() {
        if (result != null) {
            String userId = SesSharedReferences.getUserId(this);
            String managerId = result.getUserId();
            // Only the manager gets the edit listener. The "编辑" text is visible only for status
            // "1"; for other statuses the text is hidden and emptied, but the listener is still
            // attached. Because updateView runs again after each reload, visibility is reset every
            // time.
            if (manager.equals(userId)) {
                if(result != null && result.getStatus().equals("1")) {
                    rightText.setVisibility(View.VISIBLE);
                    titleBarUtils.setRightText("编辑");
                } else {
                    rightText.setVisibility(View.GONE);
                    titleBarUtils.setRightText("");
                }

                titleBarUtils.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailActivity.this, ModifyPlanActivity.class);
                        // The whole result object is passed as the "plan" extra, and
                        // ModifyPlanActivity is started with the MODIFY request code.
                        intent.putExtra("plan", result);
                        startActivityForResult(intent, MODIFY);
                    }
                });
            }

            // Example: status "1" gives a start button with currentType 1, and status "3" gives a
            // finish button with currentType 2. Status "2" hides the bar. Any other status leaves
            // the bar and currentType as they were. A user who is not the manager never sees the
            // bar.
            if(manager.equals(SesSharedReferences.getUserId(this))) {
                if("1".equals(status)) {
                    currentType = 1;
                    startAndEnd.setText("开工");
                    bottom.setVisibility(View.VISIBLE);
                } else if("2".equals(status)) {
                    bottom.setVisibility(View.GONE);
                } else if("3".equals(status)) {
                    currentType = 2;
                    startAndEnd.setText("完工");
                    bottom.setVisibility(View.VISIBLE);
                }
            } else {
                bottom.setVisibility(View.GONE);
            }

            startTime.setText(result.getStartDate());
            endTime.setText(result.getEndDate());
            String realTime = result.getActualStartDate();
            // When an actual start date exists, it is shown as blue text with no background.
            // Otherwise a "?" is shown on a blue rounded background.
            if (!TextUtils.isEmpty(realTime)) {
                realStartTime.setBackground(null);
                realStartTime.setText(realTime);
                realStartTime.setTextColor(getResources().getColor(R.color.txt_blue));
            } else {
                realStartTime.setBackgroundResource(R.drawable.common_corner_bg_blue);
                realStartTime.setText("?");
                realStartTime.setTextColor(getResources().getColor(R.color.white));
            }

            // Works the same way as the actual start date, but in green.
            String realEndTime = result.getActualEndDate();
            if (!TextUtils.isEmpty(realEndTime)) {
                readEndTime.setBackground(null);
                readEndTime.setText(realEndTime);
                readEndTime.setTextColor(getResources().getColor(R.color.tx_green));
            } else {
                readEndTime.setBackgroundResource(R.drawable.common_corner_bg_green);
                readEndTime.setText("?");
                readEndTime.setTextColor(getResources().getColor(R.color.white));
            }

            // The first header block always gets its blue title and icon. Its contents come from
            // getKgxx, and a null value swaps in the empty note.
            PlanStatusBean start = result.getKgxx();
            title.setText("开工信息");
            title.setTextColor(getResources().getColor(R.color.txt_blue));
            image.setImageResource(R.mipmap.icon_mark_blue);
            if (start != null) {
                root.setVisibility(View.VISIBLE);
                emptyLinear.setVisibility(View.GONE);

                DisPlayImgHelper.displayBlendImg(this, userHead, start.getHeadImg());
                name.setText(start.getUserName());
                time.setText(start.getCreateDate());
                position.setText("项目经理");
                String remarks = start.getRemarks();
                // Empty remarks fall back to a fixed message saying the project has started.
                if (!TextUtils.isEmpty(remarks) && !"".equals(remarks)) {
                    content.setText(remarks);
                } else {
                    content.setText("当前项目已开工");
                }
                showImages(start, multiImageView);
            } else {
                root.setVisibility(View.GONE);
                emptyLinear.setVisibility(View.VISIBLE);
                empty.setText("当前计划还没有开工");
            }

            // The second header block is filled from getWgxx in the same way, with green styling.
            PlanStatusBean end = result.getWgxx();
            image02.setImageResource(R.mipmap.icon_mark_green);
            title02.setText("完工信息");
            title02.setTextColor(getResources().getColor(R.color.tx_green));
            if (end != null) {
                root02.setVisibility(View.VISIBLE);
                emptyLinear02.setVisibility(View.GONE);
                DisPlayImgHelper.displayBlendImg(this, userHead02, end.getHeadImg());
                name02.setText(end.getUserName());
                time02.setText(end.getCreateDate());
                position02.setText("项目经理");

                String remarks = end.getRemarks();
                if (!TextUtils.isEmpty(remarks) && !"".equals(remarks)) {
                    content02.setText(remarks);
                } else {
                    content02.setText("当前项目已完工");
                }

                showImages(end, multiImageView02);
            } else {
                root02.setVisibility(View.GONE);
                emptyLinear02.setVisibility(View.VISIBLE);
                empty02.setText("当前计划还没有完工");
            }

            ArrayList<PlanStatusBean> beans = result.getYqjlList();

            // A non-empty list replaces the adapter's data. Otherwise the adapter is only
            // refreshed with the data it already holds.
            if (beans != null && beans.size() > 0) {
                adapter.setData(beans);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When images is null, the grid is hidden. Otherwise showDetail builds the list, and tapping
     * an image opens the gallery at the tapped position with that same list.
     */
    private void showImages(PlanStatusBean result, MultiImageView multiImageView) {
        if (result.getImages() != null) {
            multiImageView.setVisibility(View.VISIBLE);
            final ArrayList<String> imgList = showDetail(result, multiImageView);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gotoGalleyImage(position, imgList);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }

    }

    /**
     * The images string is split on a literal "|", which is escaped because split takes a regular
     * expression. Example: "a.jpg|b.jpg" gives [a.jpg, b.jpg], "a.jpg" gives [a.jpg], and "a.jpg|"
     * gives [a.jpg] because split drops trailing empty strings. An empty string hides the grid and
     * returns an empty list.
     */
    private ArrayList<String> showDetail(PlanStatusBean result,
                                         MultiImageView multiImageView) {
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


    /**
     * The gallery receives the start index, type 2, the list of image strings, and local set to
     * false.
     */
    private void gotoGalleyImage(int position, ArrayList<String> list) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                gotoActivity(currentType);
                break;
            case R.id.delay:
                // Pressing delay sets currentType to 3 only while the delay flow is launched and
                // then restores it, so the start button, which also uses currentType, keeps its
                // own action.
                int previousType = currentType;
                currentType = 3;
                gotoActivity(currentType);
                currentType = previousType;
                break;
        }
    }

    /**
     * delay_type is set only for type 3. Status "1" gives 1 and status "3" gives 2. Any other
     * combination sends 0.
     */
    private void gotoActivity(int type) {
        int delay_type = 0;
        if (3 == type) {
            if ("1".equals(status)) {
                delay_type = 1;//延期起始日期
            } else if ("3".equals(status)) {
                delay_type = 2;//延期完工
            }
        }
        // When the group status in shared preferences is "2", nothing is launched. The toast
        // depends on currentType: 1 for start, 2 for finish, 3 for delay.
        if("2".equals(SesSharedReferences.getStatus(this))) {
            if(1 == currentType) {
                ToastUtils.shortShowStr(this, "项目组已经关闭，无法开工");
            } else if(2 == currentType) {
                ToastUtils.shortShowStr(this, "项目组已经关闭，无法完工");
            } else if(3 == currentType) {
                ToastUtils.shortShowStr(this, "项目组已经关闭，无法延期");
            }
        } else {
            // Sends planId, type and delay_type, and waits for a result under START_END.
            Intent intent = new Intent(DetailActivity.this, OpenEndDelayActivity.class);
            intent.putExtra("id", planId);
            intent.putExtra("type", type);
            intent.putExtra("delay_type", delay_type);
            startActivityForResult(intent, START_END);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for MODIFY or START_END reloads the detail. A cancelled screen
        // leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == MODIFY || requestCode == START_END) {
               initData();
            }
        }
    }

}
