/*
 * Shows a paged list of type "2" projects, fetched through ProjectDao.new_allProject and filtered
 * by the search text, with replies handled as what-500 messages carrying JSON. currentPage goes
 * back to 1 on pull-down, on a search edit, and on being shown again while refresh is true;
 * pull-up advances it while isMore holds. Tapping a row stores that project in SesSharedReferences
 * with status "2", broadcasts "work_change_finish" and finishes the host activity. init must run
 * before initView, which gives the adapter the shared list, and initView before initData, which
 * shows the dialog that initView creates.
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
import com.ralmetro.atg.adapter.FinishedAdapter;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.bean.ProjectListResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ChangeFinishedFragment extends Fragment {

    private PullToRefreshListView finishListView;
    private FinishedAdapter adapter;
    private DialogProgress progress;
    private EditText search;


    private String name = null;
    private int currentPage = 1;
    private ProjectDao projectDao;
    private Gson gson = new Gson();
    private ProjectListResultBean projectListResultBean;
    private ArrayList<ProjectListInfoBean> list = null;
    private boolean isMore = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler( ) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss( );
                    // Each reply restores isMore, and only an empty reply for a page above 1
                    // clears it again.
                    isMore = true;
                    finishListView.onPullUpRefreshComplete( );
                    finishListView.onPullDownRefreshComplete( );
                    projectListResultBean = gson.fromJson((String) msg.obj, ProjectListResultBean.class);

                    if (null != projectListResultBean && projectListResultBean.getRetCode( ).equals(ResultCode.retCode_ok)) {
                        // Page-1 replies replace the rows and later pages append. Example: page 1
                        // returns 10 rows and page 2 returns none, so list keeps its 10 rows,
                        // isMore turns false and the adapter is refreshed with the same 10.
                        if (1 == currentPage && list.size( ) > 0) {
                            list.clear( );
                        }
                        ArrayList<ProjectListInfoBean> result_list = projectListResultBean.getResult( ).getList( );

                        list.addAll(result_list);

                        if (currentPage > 1 && result_list.size( ) == 0) {
                            isMore = false;
                            ToastUtils.shortShowStr(getActivity( ), "暂无更多数据");
                        }
                        // The adapter is refreshed after every OK reply, including an empty later
                        // page.
                        adapter.setData(list);
                        finishListView.onPullUpRefreshComplete( );
                    } else if (projectListResultBean != null) {
                        ToastUtils.shortShowStr(getActivity( ), projectListResultBean.getMessage( ));
                    }

                    break;
            }
        }
    };

    /**
     * Read only in onHiddenChanged: while false, showing the fragment again keeps the current rows
     * instead of reloading page 1.
     */
    boolean refresh = true;

    public ChangeFinishedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished, container, false);
        init( );
        initView(view);
        setEventClick( );
        initData( );
        return view;
    }

    private void init() {
        if (list == null) {
            list = new ArrayList<ProjectListInfoBean>( );
        }
        projectDao = ProjectDao.getInstance( );
        adapter = new FinishedAdapter(getActivity( ));
    }

    /**
     * Shows the dialog and sends the request at once. Offline, only a toast appears and the list
     * is left as it is.
     */
    private void initData() {
        if (!Utils.getInstance( ).isNetworkAvailable(getActivity( ))) {
            ToastUtils.shortShowStr(getActivity( ),
                    Constants.NET_ERROR);
        } else {
            progress.show( );
            projectDao.new_allProject(getActivity( ), "2", currentPage + "", null, name, handler);
        }
    }

    private void initView(View view) {
        // The dialog is created each time the view is built, so initData must run after this.
        progress = new DialogProgress(getActivity( ), R.style.DialogTheme);
        search = (EditText)view.findViewById(R.id.search);
        search.addTextChangedListener(textWatcher);
        finishListView = (PullToRefreshListView) view
                .findViewById(R.id.finished_listview);
        finishListView.setPullRefreshEnabled(true);
        finishListView.setPullLoadEnabled(true);
        // The adapter gets list before any data arrives, and the handler passes the same list
        // again after each reply.
        adapter.setData(list);
        finishListView.getRefreshableView( ).setAdapter(adapter);
    }

    private void setEventClick() {
        // 下拉上拉刷新
        finishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>( ) {// 上拉下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance( ).isNetworkAvailable(getActivity( ))) {
                    ToastUtils.shortShowStr(getActivity( ), Constants.NET_ERROR);
                    // Offline, the indicator is completed here, because no reply will come for the
                    // handler to complete it.
                    finishListView.onPullDownRefreshComplete( );
                } else {
                    currentPage = 1;
                    isMore = true;
                    projectDao.new_allProject(getActivity( ), "2", currentPage + "", null, name, handler);

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance( ).isNetworkAvailable(getActivity( ))) {
                    ToastUtils.shortShowStr(getActivity( ), Constants.NET_ERROR);
                    finishListView.onPullUpRefreshComplete( );
                } else {
                    // Example: on page 2 with isMore true, this requests page 3; after an empty
                    // page has turned isMore off, only the toast shows.
                    if (isMore) {
                        currentPage++;
                        projectDao.new_allProject(getActivity( ), "2", currentPage + "", null, name, handler);
                    } else {
                        ToastUtils.shortShowStr(getActivity( ), "暂无更多数据");
                        finishListView.onPullUpRefreshComplete( );
                    }
                }
            }
        });
        finishListView.getRefreshableView( ).setOnItemClickListener(new AdapterView.OnItemClickListener( ) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Offline, a tap only shows a toast; nothing is stored and the activity stays
                // open.
                if (!Utils.getInstance( ).isNetworkAvailable(getActivity( ))) {
                    ToastUtils.shortShowStr(getActivity( ),
                            Constants.NET_ERROR);

                } else {
                    try {
                        // This first setPid uses getProjId, and a parse failure is only logged.
                        // The setPid call below then overwrites it with getId, which throws
                        // NumberFormatException, uncaught, if the id is not numeric.
                        SesSharedReferences.setPid(getActivity( ), Integer.parseInt(list.get(position).getProjId( )));
                    } catch (NumberFormatException e) {
                        e.printStackTrace( );
                    }
                    SesSharedReferences.setGroupId(getActivity( ), list.get(position).getGroupId( ));
                    SesSharedReferences.setprojName(getActivity( ), list.get(position).getName( ));// 设置项目名字
                    SesSharedReferences.setPid(getActivity( ), Integer.valueOf(list.get(position).getId( )));
                    SesSharedReferences.setGroupImg(getActivity( ), list.get(position).getHeadImg( ));
                    // Only this list stores a status along with the project fields.
                    SesSharedReferences.setStatus(getActivity( ), "2");
                    Intent intent = new Intent();
                    intent.setAction("work_change_finish");
                    getActivity( ).sendBroadcast(intent);
                    getActivity( ).finish( );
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

        // Hiding does nothing. Showing reloads page 1 only while refresh is true, and the old rows
        // stay until the reply clears them.
        if (!hidden) {
            if (refresh) {
                currentPage = 1;
                initData( );
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView( );
        // The list object is kept, so a rebuilt view reuses it through init's null check, while
        // init still creates a new adapter.
        if (list != null && list.size( ) > 0) {
            list.clear( );
        }
    }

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
