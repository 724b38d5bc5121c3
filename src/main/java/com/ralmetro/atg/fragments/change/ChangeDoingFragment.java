/*
 * Shows a paged list of type "1" projects, fetched through ProjectDao.new_allProject and filtered
 * by the search text. Replies reach the handler as what-500 messages carrying JSON. The handler,
 * the pull-to-refresh listener, the search watcher and onHiddenChanged all share currentPage,
 * name, list and isMore: each request sends the current page and name, and the handler replaces
 * list on page 1 or appends to it on later pages. Tapping a row stores that project in
 * SesSharedReferences, broadcasts "work_change_ing" and finishes the host activity, while the row
 * menu opens ChangeManagerActivity. onCreateView runs init, initView and setEventClick before
 * initData, because the request and the handler use the list, dialog and views those steps create.
 */
package com.ralmetro.atg.fragments.change;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.ChangeManagerActivity;
import com.ralmetro.atg.activities.workcycle.CommonQrMipcaActivityCapture;
import com.ralmetro.atg.activities.workcycle.CreatProjectActivity;
import com.ralmetro.atg.adapter.DoingAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.bean.ProjectListResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.ChooseCallBack;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowXmSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ChangeDoingFragment extends BaseFragment {

    private View parent;
    private PullToRefreshListView doingListView;
    private DoingAdapter adapter;
    private EditText search;
    private DialogProgress progress;
    /**
     * Anchor for the row menu popup, which opens directly below this view with no offset.
     */
    private View weizhi;
    private View empty;
    private View emptyGroup;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private TextView emptyCreat;
    private TextView emptyJoin;
    private View search_bj;
    private PopowindowXmSelectors popowindowXmSelectors;

    /**
     * Search text set by the watcher; null until the first edit, then passed as-is to every
     * request, so clearing the box sends an empty string rather than null.
     */
    private String name = null;
    /**
     * Page sent with the next request, starting at 1. Pull-down, search edits and onHiddenChanged
     * reset it to 1, and pull-up raises it by one before fetching. The handler reads it when the
     * reply arrives to choose between replacing and appending.
     */
    private int currentPage = 1;
    private ProjectDao projectDao;
    private Gson gson = new Gson();
    private ProjectListResultBean projectListResultBean;
    /**
     * Rows behind the adapter, created once in init and kept when the view is rebuilt; it is
     * emptied by page-1 replies, onHiddenChanged and onDestroyView.
     */
    private ArrayList<ProjectListInfoBean> list = null;
    /**
     * Gates pull-up paging: every reply first sets it back to true, only an empty reply for a page
     * above 1 turns it off, and pull-down sets it true again.
     */
    private boolean isMore = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Both refresh indicators are completed and the dialog dismissed on every
                    // reply, whichever of initData, pull-down or pull-up sent the request.
                    progress.dismiss();
                    isMore = true;
                    doingListView.onPullDownRefreshComplete();
                    doingListView.onPullUpRefreshComplete();
                    // If parsing yields null, both branches below are skipped, so nothing changes
                    // on screen and no toast appears.
                    projectListResultBean = gson.fromJson((String) msg.obj, ProjectListResultBean.class);
                    if (null != projectListResultBean && projectListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // An empty first page swaps the list for the empty view, and hides the
                        // search bar unless a name is searched. An empty later page keeps the rows
                        // already shown.
                        if (currentPage == 1 && projectListResultBean.getResult().getList().size() == 0) {
                            showEmpty();
                        } else {
                            doingListView.setVisibility(View.VISIBLE);
                            search_bj.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            // Clearing waits for the page-1 reply, so the old rows stay visible
                            // until new ones arrive. Example: page 1 returns 10 rows and page 2
                            // returns 10 more, giving 20; a pull-down then clears them and refills
                            // with the new 10.
                            if (currentPage == 1 && list.size() > 0) {
                                list.clear();
                            }
                            ArrayList<ProjectListInfoBean> result_list = projectListResultBean.getResult().getList();
                            list.addAll(result_list);
                            LogUtils.e("拉取的数据："+list.size());
                            // Example: after pages 1 and 2, pull-up asks for page 3 and gets 0
                            // rows. isMore turns false, the adapter is not refreshed, and later
                            // pull-ups only toast, sending no request, until a pull-down resets
                            // paging.
                            if (currentPage > 1 && result_list.size() == 0) {
                                isMore = false;
                                ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                            } else {
                                adapter.setData(list);
                            }
                        }
                    } else if (projectListResultBean != null) {
                        // A reply that is not OK keeps the current rows and only toasts the
                        // server's message.
                        ToastUtils.shortShowStr(getActivity(), projectListResultBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set through setRefresh and during pull-down, but nothing in this class reads it.
     */
    boolean refresh = true;

    public ChangeDoingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doing, container, false);
        init();
        initView(view);
        setEventClick();
        initData();
        return view;
    }

    private void init() {
        if (list == null) {
            list = new ArrayList<ProjectListInfoBean>();
        }
        projectDao = ProjectDao.getInstance();
    }

    /**
     * Offline, no request is sent and only a toast appears, so the list stays as it was. Online,
     * the request is posted 200 ms later on a new Handler bound to the calling thread.
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.show();
                    // The search path, pull-to-refresh and paging all use new_allProject with the
                    // current name.
                    projectDao.new_allProject(getActivity(), "1", currentPage + "", null, name, handler);
                }
            }, 200);
        }
    }

    private void initView(View view) {
        parent = view.findViewById(R.id.parent);
        weizhi = view.findViewById(R.id.view);
        search_bj = view.findViewById(R.id.search_bj);
        search = (EditText) view.findViewById(R.id.search);
        search.addTextChangedListener(textWatcher);
        doingListView = (PullToRefreshListView) view.findViewById(R.id.doing_listview);
        doingListView.setPullLoadEnabled(true);
        doingListView.setScrollLoadEnabled(true);
        // Both callbacks index list by adapter position, so list and the adapter's data must stay
        // in the same order.
        adapter = new DoingAdapter(getActivity(), new ChooseCallBack() {
            @Override
            public void showWindow(final int position) {
                // The popup offers one option; any selection opens ChangeManagerActivity for the
                // row at position, and the string passed to getSelect is not checked.
                popowindowXmSelectors = new PopowindowXmSelectors(getActivity(), new String[]{"变更项目经理"}, new PopCallBack() {
                    @Override
                    public void getSelect(String string) {
                        Intent intent = new Intent(getActivity(), ChangeManagerActivity.class);
                        intent.putExtra("xm_id", list.get(position).getId());
                        intent.putExtra("xm_mc", list.get(position).getName());
                        getActivity().startActivity(intent);
                    }
                });
                popowindowXmSelectors.showAsDropDown(weizhi, 0, 0);
            }

            // This overload does nothing in this fragment.
            @Override
            public void chooseposition(int position, String id, String name, String code) {

            }

            @Override
            public void chooseposition(final int position) {
                try {
                    if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                        ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    } else {
                        SesSharedReferences.setPid(getActivity(), Integer.parseInt(list.get(position).getId()));// 在现在设置的sp里面是项目的id
                        SesSharedReferences.setGroupId(getActivity(), list.get(position).getGroupId());
                        SesSharedReferences.setprojName(getActivity(), list.get(position).getName());// 设置项目名字
                        SesSharedReferences.setGroupImg(getActivity(), list.get(position).getHeadImg());
                        Intent intent = new Intent();
                        // The host learns of the choice through this broadcast action before the
                        // activity finishes; the finished-project list sends work_change_finish
                        // instead.
                        intent.setAction("work_change_ing");
                        getActivity().sendBroadcast(intent);
                        getActivity().finish();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        doingListView.getRefreshableView().setAdapter(adapter);

        // The dialog outlives a view rebuild, so the same DialogProgress is reused rather than
        // recreated.
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }

        empty = view.findViewById(R.id.empty);
        emptyGroup = view.findViewById(R.id.project_group);
        // The empty view here offers only joining a project. The create button stays hidden, since
        // show() is never called.
        emptyGroup.setVisibility(View.VISIBLE);
        emptyImg = (ImageView) view.findViewById(R.id.empty_icon);
        emptyTxt = (TextView) view.findViewById(R.id.empty_msg);
        emptyCreat = (TextView) view.findViewById(R.id.creat_gruop);
        emptyCreat.setVisibility(View.GONE);
        emptyJoin = (TextView) view.findViewById(R.id.join_gruop);
        emptyJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoJoinGroup();
            }
        });

    }

    private void setEventClick() {
        doingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Offline, the indicator is completed here, because no reply will arrive for the
                // handler to complete it.
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(),
                            Constants.NET_ERROR);
                    doingListView.onPullDownRefreshComplete();
                } else {
                    refresh = true;
                    isMore = true;
                    currentPage = 1;
                    projectDao.new_allProject(getActivity(), "1", currentPage + "", null, name, handler);

                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(),
                            Constants.NET_ERROR);
                    doingListView.onPullUpRefreshComplete();
                } else {
                    // Example: on page 2 with isMore true, this moves to page 3 and requests it;
                    // once an empty page has turned isMore off, only the toast shows.
                    if (isMore) {
                        currentPage++;
                        projectDao.new_allProject(getActivity(), "1", currentPage + "", null, name, handler);
                    } else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        doingListView.onPullUpRefreshComplete();
                    }
                }

            }
        });

    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JAnalyticsInterface.onPageEnd(getActivity(), getClass().getCanonicalName());
        if (list.size() > 0) {
            list.clear();
        }
        currentPage = 1;
        initData();
    }

    private void showEmpty() {
        doingListView.setVisibility(View.GONE);
        // The search bar stays visible while a name is set, so a search with no matches can still
        // be edited or cleared.
        search_bj.setVisibility(name == null || name.length() == 0 ? View.GONE : View.VISIBLE);
        empty.setVisibility(View.VISIBLE);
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
        // User type "1" gets both the create and join buttons; any other value, including null,
        // gets only join.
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
        JAnalyticsInterface.onPageStart(getActivity(), getClass().getCanonicalName());
    }

    @Override
    public void onDestroyView() {
        // Only the contents are cleared and the list object is kept, so a rebuilt view reuses it
        // through init's null check.
        super.onDestroyView();
        LogUtils.e("ondestroy");
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Every edit, even a single character, resets to page 1 and requests with the whole current
     * text. Replies are not matched to the requests that caused them, so the last reply to arrive
     * decides what is shown.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {

            name = search.getText().toString();
            currentPage = 1;
            initData();
        }
    };
}
