/*
 * Shows a pull-to-refresh list of project rows fetched with status "2". A tapped row stores its
 * project id and status in shared preferences, then opens ProItemActivity with the row's id, code
 * and name. onCreateView only prepares state: init creates the list and adapter, initView binds
 * them and creates the progress dialog, and setEventClick adds the listeners. The first request
 * comes from onResume. Every load passes through initData using the shared currentPage and name,
 * and each reply arrives in the handler as message 500, which replaces or appends rows in the one
 * list the adapter shows. Paging stops once the rows held reach the total count the server
 * reports.
 */
package com.ralmetro.atg.fragments.change;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.ProItemActivity;
import com.ralmetro.atg.adapter.FinishedAdapter;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.bean.ProjectListResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 已完成合同任务界面fragment
 */
public class FbFinishedFragment extends Fragment {

    private PullToRefreshListView finishListView;
    private DialogProgress progress;
    private FinishedAdapter adapter;
    private EditText search;

    /**
     * 1-based page sent to new_allProject; the value 1 also makes the handler replace rows instead
     * of appending.
     */
    private int currentPage = 1;
    private ProjectDao projectDao;
    private OrganDao organDao;
    private Gson gson = new Gson();
    private ProjectListResultBean projectListResultBean;
    /**
     * The single list shared with the adapter and with item clicks, so positions and rows line up.
     */
    private ArrayList<ProjectListInfoBean> list = null;
    /**
     * Recomputed on every reply from the total count and checked before a pull up asks for another
     * page.
     */
    private boolean isMore = true;
    /**
     * Search filter text; it stays null until the search box is first edited.
     */
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished, container, false);
        // No request is sent here; onResume runs after this returns and loads the first page, by
        // which time the progress dialog exists.
        init();
        initView(view);
        setEventClick();
        return view;
    }

    private void init() {

        // Reuses the existing list when the view is rebuilt, so the instance cleared in
        // onDestroyView is the one the new adapter gets.
        if (list == null) {
            list = new ArrayList<>();
        }

        organDao = OrganDao.getInstance();
        projectDao = ProjectDao.getInstance();
        adapter = new FinishedAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from ProItemActivity, so the list reloads
        // from the first page.
        currentPage = 1;
        initData();
    }

    private void initData() {

        String officeId = SesSharedReferences.getOrganId(getActivity());
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            progress.show();
            if (SesSharedReferences.getUserType(getActivity()).equals("2")) {
                // "2" is the status this screen asks for; the confirm screen passes "3" for the
                // same calls. No page number is sent, so the first page replaces the rows.
                currentPage = 1;
                organDao.getSubProjList(getActivity(), "2", SesSharedReferences.getPcode(getActivity()) + "", name, handler);
            } else if (SesSharedReferences.getUserType(getActivity()).equals("0")) {
                // Type "0" sends the page as text, for example "3" after two pull ups; for any
                // other user type no request is sent.
                projectDao.new_allProject(getActivity(), "2", "" + currentPage, officeId, name, handler);
            }
        }
    }


    private void initView(View view) {

        // Created here, before onResume first calls initData, because initData shows it.
        progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        search = (EditText) view.findViewById(R.id.search);
        search.addTextChangedListener(textWatcher);
        finishListView = (PullToRefreshListView) view.findViewById(R.id.finished_listview);
        finishListView.setPullRefreshEnabled(true);
        finishListView.setPullLoadEnabled(true);
        adapter.setData(list);
        finishListView.getRefreshableView().setAdapter(adapter);

    }

    private void setEventClick() {
        finishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    finishListView.onPullDownRefreshComplete();
                } else {
                    // Back to page 1 so the handler replaces the rows, and isMore is reopened for
                    // paging.
                    currentPage = 1;
                    isMore = true;
                    initData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    finishListView.onPullDownRefreshComplete();
                } else if (isMore) {
                    // The page advances before the request, so its reply is appended after the
                    // rows already held.
                    currentPage += 1;
                    initData();
                } else {
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    finishListView.onPullUpRefreshComplete();
                }
            }
        });

        finishListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                } else {

                    try {
                        // A project id that is not numeric is logged and not stored, leaving the
                        // earlier pid in place, and the activity still opens.
                        SesSharedReferences.setPid(getActivity(), Integer.parseInt(list.get(position).getProjId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Status "2" is stored with the pid before ProItemActivity starts.
                    SesSharedReferences.setStatus(getActivity(), "2");
                    Intent intent = new Intent(getActivity(), ProItemActivity.class);
                    intent.putExtra("xm_id", list.get(position).getId());
                    intent.putExtra("xm_code", list.get(position).getCode());
                    intent.putExtra("xm_name", list.get(position).getName());
                    intent.putExtra("fbjr", "fbjr");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * When false, becoming visible again does not reload; the owner sets it through setRefresh.
     */
    boolean refresh = true;

    public void setRefresh(boolean flag) {
        this.refresh = flag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a show (hidden is false) with refresh on reloads, starting again at page 1.
        if (!hidden && refresh) {
            currentPage = 1;
            initData();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    // Reset on every 500 reply, so only the count check below can turn it off; a
                    // failed reply leaves it true.
                    isMore = true;
                    finishListView.onPullUpRefreshComplete();
                    finishListView.onPullDownRefreshComplete();

                    // msg.obj is read as a JSON string; Gson returns null for null text, and a
                    // null bean skips both branches below.
                    projectListResultBean = gson.fromJson((String) msg.obj, ProjectListResultBean.class);

                    if (projectListResultBean != null && projectListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {

                        // Page 1 clears earlier rows; later pages append to them.
                        if (1 == currentPage && list.size() > 0) {
                            list.clear();
                        }
                        ArrayList<ProjectListInfoBean> result_list = projectListResultBean.getResult().getList();
                        list.addAll(result_list);
                        // Example: with a count of 25 and 10 rows per reply, page 1 holds 10 and
                        // page 2 holds 20. Page 3 holds 25, and 25 >= 25 stops paging. A count of
                        // 0 stops it at once, even with an empty list.
                        if (list.size() >= projectListResultBean.getResult().getCount()) {
                            isMore = false;
                        }
                        // The same list is passed again so the adapter redraws with the merged
                        // rows.
                        adapter.setData(list);
                        finishListView.onPullUpRefreshComplete();

                    } else if (projectListResultBean != null) {
                        // A failing code shows the server message and leaves the rows unchanged.
                        ToastUtils.shortShowStr(getActivity(), projectListResultBean.getMessage());
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the rows but keeps the instance for init to reuse.
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit stores the new text as the filter and reloads from page 1.
            name = search.getText().toString();
            currentPage = 1;
            initData();
        }
    };
}
