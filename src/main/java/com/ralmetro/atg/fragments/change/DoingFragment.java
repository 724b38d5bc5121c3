/*
 * Shows a paged, searchable list of in-progress projects and lets the user pick one, open it, or
 * manage it from a per-row menu. initData chooses a request by the stored user type and sends it
 * with the current page and search text. The reply comes back as a JSON string on the shared
 * handler, which fills the list, writes counts into three tabs owned by the host activity, and
 * updates the paging flags. Pull-to-refresh, the search box and showing or hiding the fragment all
 * reset the page to 1 and reload. A confirmed project removal comes back as a separate message,
 * which starts a reload.
 */
package com.ralmetro.atg.fragments.change;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.AddFenBaotActivity;
import com.ralmetro.atg.activities.workcycle.ChangeManagerActivity;
import com.ralmetro.atg.activities.workcycle.ChangeOrjanActivity;
import com.ralmetro.atg.activities.workcycle.CommonQrMipcaActivityCapture;
import com.ralmetro.atg.activities.workcycle.CreatProjectActivity;
import com.ralmetro.atg.activities.workcycle.ProItemActivity;
import com.ralmetro.atg.adapter.FbDoingAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.bean.ProjectListResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.ChooseCallBack;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowXmSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Relies on the host activity to supply the three count tabs and to handle the "work_change_ing"
 * broadcast sent when a row is picked.
 */
public class DoingFragment extends BaseFragment {

    /**
     * One-based page index. Page 1 replaces the list contents; any later page appends to them.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    private DialogProgress progress;
    private ProjectListResultBean projectListResultBean;
    private FbDoingAdapter adapter;
    /**
     * Created once in initView and handed to the adapter through setData. Row positions in the
     * adapter callbacks and the item click listener index this same list.
     */
    private ArrayList<ProjectListInfoBean> list = null;
    private View empty;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private TextView emptyCreat;
    private TextView emptyJoin;
    /**
     * Reset to true by each successful page reply, and set to false only when a page after the
     * first comes back empty. While it is false, pull-up shows a toast and sends no request.
     */
    private boolean isMore = true;
    private PopowindowXmSelectors popowindowXmSelectors;
    private Dialog lDialog;
    private ProjectDao projectDao;
    private OrganDao organDao;
    private CheckedTextView doingText;
    private CheckedTextView confirmText;
    private CheckedTextView finishText;
    private View emptyGroup;
    private View parentView;
    private EditText search;
    private PullToRefreshListView doingListView;
    /**
     * Search text sent with every request. It stays null until the search box first changes, and
     * becomes an empty string, not null, after the box is cleared.
     */
    private String name = null;
    private String officeId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doing, container, false);

        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }

        // These views are looked up in the activity's layout rather than the fragment's, so the
        // host must contain these ids; the page reply handler writes the counts into them.
        doingText = (CheckedTextView) getActivity().findViewById(R.id.doing);
        confirmText = (CheckedTextView) getActivity().findViewById(R.id.confirm);
        finishText = (CheckedTextView) getActivity().findViewById(R.id.finish);


        // Paired with unregisterReceiver in onDestroyView, so each view creation registers the
        // receiver once and each view destruction removes it once.
        registerBoradcastReceiver();
        initView(view);
        setEventClick();

        initData();
        return view;
    }

    /**
     * 注册一个广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("guishu");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void initView(View view) {

        if (list == null) {
            list = new ArrayList<>();
        }
        organDao = OrganDao.getInstance();
        projectDao = ProjectDao.getInstance();

        parentView = view.findViewById(R.id.view);

        search = (EditText) view.findViewById(R.id.search);

        // Each edit resets to page 1 and calls initData, so every keystroke sends a request.
        search.addTextChangedListener(textWatcher);

        doingListView = (PullToRefreshListView) view.findViewById(R.id.doing_listview);

        doingListView.setPullRefreshEnabled(true);
        doingListView.setPullLoadEnabled(true);

        // The adapter receives the same DAO, handler and progress dialog as this fragment, so any
        // request it sends through them reports back to the handleMessage below.
        adapter = new FbDoingAdapter(getActivity(), organDao, handler, progress,
                new ChooseCallBack() {
                    @Override
                    public void showWindow(int position) {

                        showProjectMenu(position);

                    }

                    @Override
                    public void chooseposition(int position, String id, String name, String code) {

                    }

                    @Override
                    public void chooseposition(int position) {
                        // Opens the project detail screen with the row's id, code and name. The
                        // "fbjr" extra is a fixed marker passed to ProItemActivity.
                        Intent intent = new Intent(getActivity(), ProItemActivity.class);
                        intent.putExtra("xm_id", list.get(position).getId());
                        intent.putExtra("xm_code", list.get(position).getCode());
                        intent.putExtra("xm_name", list.get(position).getName());
                        intent.putExtra("fbjr", "fbjr");
                        startActivity(intent);


                    }
                });
        doingListView.getRefreshableView().setAdapter(adapter);

        empty = view.findViewById(R.id.empty);
        emptyGroup = view.findViewById(R.id.project_group);
        emptyGroup.setVisibility(View.VISIBLE);
        emptyImg = (ImageView) view.findViewById(R.id.empty_icon);
        emptyTxt = (TextView) view.findViewById(R.id.empty_msg);

        emptyCreat = (TextView) view.findViewById(R.id.creat_gruop);
        emptyJoin = (TextView) view.findViewById(R.id.join_gruop);

        emptyCreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCreatGroup();
            }
        });

        emptyJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoJoinGroup();
            }
        });


    }

    private void initData() {

        // Read again on every load, so an organisation change stored in shared preferences is used
        // on the next request.
        officeId = SesSharedReferences.getOrganId(getActivity());


        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // Only user type "2" and "0" trigger a request, and only they show the progress dialog,
            // since for any other type no reply reaches the handler to dismiss it.
            if (SesSharedReferences.getUserType(getActivity()).equals("2")) {
                progress.show();
                // This branch sends no page number, so currentPage goes back to 1 and a pull-up
                // for this user type reloads the first page in place of the rows shown.
                currentPage = 1;
                organDao.getSubProjList(getActivity(), "1", "" + SesSharedReferences.getPcode(getActivity())
                        , name, handler);
            } else if (SesSharedReferences.getUserType(getActivity()).equals("0")) {
                progress.show();
                // Unlike the type "2" branch, this one sends currentPage, so a pull-up that raised
                // it to 3 requests page 3 and the reply appends to the rows already shown.
                projectDao.new_allProject(getActivity(), "1", "" + currentPage, officeId, name, handler);
            }
        }
    }

    private void setEventClick() {
        // Without a network, both pull directions end their animation at once, because no reply
        // will arrive to end it.
        doingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    doingListView.onPullDownRefreshComplete();
                } else {
                    // Besides the page, isMore is reset here so that paging works again after an
                    // earlier page came back empty.
                    refresh = true;
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    doingListView.onPullUpRefreshComplete();
                } else if (isMore) {
                    // The page is raised before the request is sent; handleMessage reads it to
                    // decide between clearing the list and appending to it.
                    currentPage++;
                    initData();
                } else {
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    doingListView.onPullUpRefreshComplete();
                }


            }
        });

        doingListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {

                            if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                                ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                            } else {
                                // parseInt runs before any value is stored. A project id that is
                                // not numeric throws, the catch below takes it, and nothing is
                                // saved and the activity stays open.
                                SesSharedReferences.setPid(getActivity(), Integer.parseInt(list.get(position).getProjId()));
                                SesSharedReferences.setGroupId(getActivity(), list.get(position).getGroupId());
                                SesSharedReferences.setGroupName(getActivity(), list.get(position).getName());
                                SesSharedReferences.setGroupImg(getActivity(), list.get(position).getHeadImg());
                                Intent intent = new Intent();
                                intent.setAction("work_change_ing");
                                // Sent only after the four values are stored, so a receiver that
                                // reads them sees the picked project; the activity then finishes.
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 500 carries a page of projects and 504 carries the result of a project
            // removal. Both hold the raw JSON reply in msg.obj.
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    isMore = true;
                    // Both refresh animations are ended here because the same reply serves
                    // pull-down, pull-up and plain reloads.
                    doingListView.onPullDownRefreshComplete();
                    doingListView.onPullUpRefreshComplete();
                    projectListResultBean =
                            gson.fromJson((String) msg.obj, ProjectListResultBean.class);

                    if (projectListResultBean != null && projectListResultBean.getRetCode()
                            .equals(ResultCode.retCode_ok)) {
                        // Roles "1", "200" and "100" show the useNum and reNum counts; all other
                        // roles show ongoingNum and unconfirmedNum. The ended count is shared by
                        // all roles.
                        if ("1".equals(SesSharedReferences.getUserRoleId(getActivity()))||"200".equals(SesSharedReferences.getUserRoleId(getActivity()))
                                ||"100".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                            doingText.setText("进行中(" + projectListResultBean.getResult().getUseNum() + ")");
                            confirmText.setText("待确认(" + projectListResultBean.getResult().getReNum() + ")");
                        } else {
                            doingText.setText("进行中(" + projectListResultBean.getResult().getOngoingNum() + ")");
                            confirmText.setText("待确认(" + projectListResultBean.getResult().getUnconfirmedNum() + ")");
                        }

                        finishText.setText("已结束(" + projectListResultBean.getResult().getEndNum() + ")");
                        doingListView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);

                        // Example: page 1 with 10 rows gives 10 in the list. Page 2 with 5 rows
                        // gives 15. Page 3 with 0 rows leaves 15, sets isMore to false and shows
                        // the no-more toast.
                        if (currentPage == 1 && list.size() > 0) {
                            list.clear();
                        }

                        ArrayList<ProjectListInfoBean> result_list = projectListResultBean.getResult().getList();

                        list.addAll(result_list);


                        // An empty first page does not clear isMore, so only a later empty page
                        // stops further pull-ups.
                        if (currentPage > 1 && result_list.size() == 0) {
                            isMore = false;
                            ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                            doingListView.onPullUpRefreshComplete();
                        }

                        // The adapter is given the same list instance, then redrawn.
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();


                    } else {
                        // Also reached when the parse returned null, and then a generic error is
                        // shown.
                        ToastUtils.shortShowStr(getActivity(), projectListResultBean != null
                                ? projectListResultBean.getMessage() : Constants.NET_ERROR);
                    }

                    break;
                case 504:
                    progress.dismiss();
                    BaseResult baseResult =
                            gson.fromJson((String) msg.obj, BaseResult.class);
                    // After a successful removal, the list is reloaded with the current page and
                    // search text. The old rows are cleared first only when currentPage is 1.
                    if (baseResult != null && baseResult.getRetCode().equals(ResultCode.retCode_ok)) {

                        initData();
                    } else {
                        ToastUtils.shortShowStr(getActivity(), baseResult != null
                                ? baseResult.getMessage().toString() : Constants.NET_ERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            // The action is compared to the one action in the registered filter. The organ_id
            // extra is stored in the id field.
            if (action.equals("guishu")) {
                id = intent.getStringExtra("organ_id");


            }
        }
    };


    /**
     * Sets the refresh flag; a pull-down also sets it to true.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    boolean refresh = true;


    /**
     * Runs both when the fragment is hidden and when it is shown. Each time it ends the analytics
     * page, empties the list and reloads page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        JAnalyticsInterface.onPageEnd(getActivity(),this.getClass().getCanonicalName());
        if(list.size()>0){list.clear();}
        currentPage=1;
        initData();

    }

    /**
     * Swaps the list for the empty-state view. show() then picks which action buttons appear.
     */
    private void showEmpty() {
        doingListView.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        emptyImg.setImageResource(R.mipmap.no_group);
        emptyTxt.setText("您还没有项目组，扫码加入");
        show();
    }


    private void gotoCreatGroup() {
        Intent intent = new Intent(getActivity(), CreatProjectActivity.class);
        startActivity(intent);
    }

    private void gotoJoinGroup() {
        Intent intent = new Intent(getActivity(), CommonQrMipcaActivityCapture.class);
        startActivity(intent);
    }

    private void show() {
        // Only user type "1" gets both the create and the join button; every other type gets join
        // alone.
        if ("1".equals(SesSharedReferences.getUserType(getActivity()))) {

            emptyCreat.setVisibility(View.VISIBLE);
            emptyJoin.setVisibility(View.VISIBLE);
        } else {
            emptyCreat.setVisibility(View.GONE);
            emptyJoin.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(getActivity(),this.getClass().getCanonicalName());


    }

    @Override
    public void onDestroyView() {
        // The list is emptied but keeps its instance, so the adapter, which holds the same list,
        // sees no rows once the view is rebuilt.
        super.onDestroyView();
        if (list != null && list.size() > 0) {
            list.clear();
        }
        getActivity().unregisterReceiver(mBroadcastReceiver);

    }


    String id;

    /**
     * position is captured when the menu opens, and list is read only when an option is chosen.
     * Each branch matches one of these labels by string equality, so a label changed in the array
     * must also change in its branch.
     */
    private void showProjectMenu(final int position) {
        String[] strs = new String[]{"添加专业分包", "修改项目归属", "变更项目经理", "移除项目"};

        popowindowXmSelectors = new PopowindowXmSelectors(getActivity(), strs, new PopCallBack() {
            @Override
            public void getSelect(String string) {


                if (string.equals("添加专业分包")) {
                    Intent intent = new Intent(getActivity(), AddFenBaotActivity.class);
                    intent.putExtra("tital", "添加专业分包");
                    intent.putExtra("parent_id", list.get(position).getCode());
                    startActivity(intent);

                } else if (string.equals("修改项目归属")) {
                    Intent intent = new Intent(getActivity(), ChangeOrjanActivity.class);
                    // Passes the project code under "xm_id", whereas the manager-change branch
                    // below passes the project id under that same key.
                    intent.putExtra("xm_id", list.get(position).getCode());
                    startActivity(intent);

                } else if (string.equals("变更项目经理")) {
                    Intent intent = new Intent(getActivity(), ChangeManagerActivity.class);
                    intent.putExtra("xm_id", list.get(position).getId());
                    intent.putExtra("xm_mc", list.get(position).getName());
                    startActivity(intent);

                } else if (string.equals("移除项目")) {
                    // The progress dialog is shown before the confirmation. Cancel (opType 1)
                    // closes both dialogs; confirm (opType 2) sends the removal with the project
                    // code and closes the progress at once, and the result arrives as message 504.
                    progress.show();
                    lDialog = DialogHelper.creatDialog(getActivity(), "是否移除该项目？", "确定", "取消", new DialogCallBack() {

                        @Override
                        public void opType(int opType) {
                            switch (opType) {
                                case 1:
                                    lDialog.dismiss();
                                    progress.dismiss();
                                    break;
                                case 2:
                                    lDialog.dismiss();
                                    organDao.DeleteProj(getActivity(), "1", list.get(position).getCode(), handler);
                                    progress.dismiss();
                                    break;
                            }


                        }
                    });
                    lDialog.show();

                }
            }
        });
        // The selector drops down anchored at the fragment's root container, not at the tapped
        // row.
        popowindowXmSelectors.showAsDropDown(parentView, 0, 0);

    }


    /**
     * Only afterTextChanged acts. It reads the text from the search field rather than from the
     * Editable it receives, and reloads page 1 with that text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            name = search.getText().toString();
            currentPage = 1;
            initData();
        }
    };


}
