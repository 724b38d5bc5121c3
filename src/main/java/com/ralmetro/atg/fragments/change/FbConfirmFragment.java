/*
 * Shows a pull-to-refresh list of project rows fetched with status "3", and a tapped row opens
 * UnconfirmedActivity. onCreateView builds state in a fixed order: init creates the list and
 * adapter, initView binds them and creates the progress dialog, setEventClick attaches the
 * listeners, and initData sends the first request. Every load goes through initData using the
 * shared currentPage and name: the first load, pull down, pull up, search typing and being shown
 * again. Each reply reaches the handler as message 500, which merges rows into the one list the
 * adapter displays, while isMore decides whether pull up may ask for another page.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.UnconfirmedActivity;
import com.ralmetro.atg.adapter.FinishedAdapter;
import com.ralmetro.atg.base.BaseFragment;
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
 * 待确认合同任务界面fragment
 */
public class FbConfirmFragment extends BaseFragment {

    private PullToRefreshListView finishListView;
    private DialogProgress progress;
    private FinishedAdapter adapter;
    private EditText search;

    /**
     * 1-based page sent to new_allProject; the value 1 also tells the handler to replace rows
     * instead of appending them.
     */
    private int currentPage = 1;
    private ProjectDao projectDao;
    private OrganDao organDao;
    private Gson gson = new Gson();
    private ProjectListResultBean projectListResultBean;
    /**
     * The single list instance shared with the adapter, so a tapped position indexes the same rows
     * that are drawn.
     */
    private ArrayList<ProjectListInfoBean> list = null;
    /**
     * Cleared only by the handler when a later page comes back empty, and set again by pull down.
     */
    private boolean isMore = true;
    /**
     * Search text passed as the filter; it stays null until the first edit of the search box.
     */
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        // init must run first because initView hands the list to the adapter that init creates.
        init();
        initView(view);
        setEventClick();
        initData();
        return view;
    }

    private void init() {
        // The existing list is kept when the view is rebuilt, so the instance emptied by
        // onDestroyView is the one the new adapter receives.
        if (list == null) {
            list = new ArrayList<>();
        }
        projectDao = ProjectDao.getInstance();
        organDao = OrganDao.getInstance();
        adapter = new FinishedAdapter(getActivity());
    }

    /**
     * Only user types "2" and "0" send a request; for any other type the progress dialog is
     * dismissed straight away.
     */
    private void initData() {

        String officeId = SesSharedReferences.getOrganId(getActivity());
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            progress.show();
            // For type "2" the page is forced to 1 and no page number is sent, so a pull up on
            // this path reloads the first page and replaces the rows.
            if (SesSharedReferences.getUserType(getActivity()).equals("2")) {
                currentPage = 1;
                organDao.getSubProjList(getActivity(), "3", SesSharedReferences.getPcode(getActivity()) + "", name, handler);
            } else if (SesSharedReferences.getUserType(getActivity()).equals("0")) {
                // Type "0" sends the page as text, for example "2" after one pull up.
                projectDao.new_allProject(getActivity(), "3", "" + currentPage, officeId, name, handler);
            } else {
                progress.dismiss();
            }
        }
    }


    private void initView(View view) {
        // The dialog must exist before initData runs, because initData shows it.
        progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        finishListView = (PullToRefreshListView) view.findViewById(R.id.finished_listview);
        search = (EditText) view.findViewById(R.id.search);
        search.addTextChangedListener(textWatcher);
        finishListView.setPullRefreshEnabled(true);
        finishListView.setPullLoadEnabled(true);
        adapter.setData(list);
        finishListView.getRefreshableView().setAdapter(adapter);

        // setEventClick runs later in onCreateView and sets its own item listener, so the one set
        // here is replaced.
        finishListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            }
        });

    }

    private void setEventClick() {
        finishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    finishListView.onPullDownRefreshComplete();
                } else {
                    // Page 1 makes the handler clear old rows, and resetting isMore allows paging
                    // again after an earlier end.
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
                    // The page advances before the request, so page 1 becomes 2 and the reply is
                    // appended.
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
                    Intent intent = new Intent(getActivity(), UnconfirmedActivity.class);
                    // position indexes list directly, which matches the rows on screen because the
                    // adapter holds the same list.
                    intent.putExtra("code", list.get(position).getCode());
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

            // 500 is the only handled message; any other value is ignored, and the dialog and
            // refresh indicators stay as they are.
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    finishListView.onPullUpRefreshComplete();
                    finishListView.onPullDownRefreshComplete();

                    // msg.obj is read as a JSON string; Gson returns null for null text, and a
                    // null bean skips both branches below.
                    projectListResultBean = gson.fromJson((String) msg.obj, ProjectListResultBean.class);

                    if (projectListResultBean != null && projectListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {

                        // Page 1 replaces earlier rows; later pages append to them.
                        if (1 == currentPage && list.size() > 0) {
                            list.clear();
                        }
                        ArrayList<ProjectListInfoBean> result_list = projectListResultBean.getResult().getList();
                        list.addAll(result_list);

                        // For example, if page 3 comes back empty, paging ends and later pull ups
                        // only show the toast. An empty page 1 just leaves an empty list and keeps
                        // isMore unchanged.
                        if (currentPage > 1 && result_list.size() == 0) {
                            isMore = false;
                            ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                            finishListView.onPullUpRefreshComplete();
                        }
                        // The same list is handed over again so the adapter redraws with the
                        // merged rows.
                        adapter.setData(list);
                        finishListView.onPullUpRefreshComplete();

                    } else if (projectListResultBean != null) {
                        // A reply with a failing code shows the server message and leaves the rows
                        // as they were.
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
        // Empties the rows but keeps the instance, which init reuses when the view is created
        // again.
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
            // Every keystroke sends a new request starting again from page 1.
            currentPage = 1;
            name = search.getText().toString();
            initData();
        }
    };
}
