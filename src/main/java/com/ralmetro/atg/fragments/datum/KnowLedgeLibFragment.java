/*
 * Shows a paged list of wiki folders fetched through FileDao. Each request passes the current page
 * and this fragment's Handler, and the reply comes back as message 500 holding a JSON string that
 * Gson parses into a WikiFolderResultBean. Pull-down resets to page 1 and pull-up moves to the
 * next page. The handler clears the rows on page 1 and appends them on any other page, so
 * currentPage must be set before initData runs. Tapping a row opens DatumListActivity with that
 * folder, and the search box opens DatumSearchActivity.
 */
package com.ralmetro.atg.fragments.datum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.datum.DatumListActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumSearchActivity;
import com.ralmetro.atg.adapter.KnowLedgeLibAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.WikiFolderResult;
import com.ralmetro.atg.bean.WikiFolderResultBean;
import com.ralmetro.atg.bean.WikiFolderResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.FileDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 知识库
 */
public class KnowLedgeLibFragment extends BaseFragment implements View.OnClickListener {

    private Gson gson = new Gson();

    private PullToRefreshListView libListView;
    private KnowLedgeLibAdapter adapter;
    /**
     * Rows from every loaded page in server order; handed to the adapter and indexed by click
     * position, so a list position matches a row position.
     */
    private ArrayList<WikiFolderResultInfo> list;
    private FileDao fileDao;
    /**
     * Reset to true on each refresh; the handler sets it false once the loaded rows reach the
     * server's total count.
     */
    private boolean isMore = true;
    /**
     * Page number sent with each request; the handler compares it to 1 to decide between replacing
     * and appending rows.
     */
    private int currentPage = 1;

    private TextView search;

    private DialogProgress progress;
    private WikiFolderResult result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_know_ledge_lib, container, false);
        // init must come first, because initData uses fileDao and initView binds list to the
        // adapter.
        init();
        // The request goes out before initView, but the handler uses progress and libListView,
        // which initView assigns.
        initData();
        initView(view);
        setEventClick();
        return view;
    }

    private void init() {
        fileDao = FileDao.getInstance();
        list = new ArrayList<>();
    }

    private void initData() {
        // Offline, only a toast is shown and the current rows stay as they are.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(),
                    Constants.NET_ERROR);
        } else {
            fileDao.getWikiFolders(getActivity(),
                    currentPage, handler);
        }
    }

    private void initView(View view) {
        // Guard keeps one dialog per fragment instance if the view is built again.
        if (progress == null) {
            progress = new DialogProgress(getActivity(),
                    R.style.DialogTheme);
        }
        search = (TextView) view.findViewById(R.id.search);
        search.setOnClickListener(this);

        libListView = (PullToRefreshListView) view.findViewById(R.id.file_lib_list);
        libListView.setPullLoadEnabled(true);
        adapter = new KnowLedgeLibAdapter(getActivity());
        libListView.getRefreshableView().setAdapter(adapter);
        // Binds the list while it is still empty; the handler calls setData again with the same
        // list after each page arrives.
        adapter.setData(list);
    }

    public void setEventClick() {
        libListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // No request is made here, so the handler will not run; the pull animation has
                    // to be ended directly.
                    libListView.onPullDownRefreshComplete();
                }else {
                    isMore= true;
                    // Page 1 makes the handler replace the existing rows instead of appending to
                    // them.
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    libListView.onPullUpRefreshComplete();
                }else {
                    isMore = true;
                    // The handler appends the next page to the current rows: with 20 rows loaded,
                    // page 2's rows follow at position 20 onward.
                    currentPage++;
                    initData();
                }
            }
        });

        libListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DatumListActivity.class);
                // The folder object is passed as an extra, so WikiFolderResultInfo must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("info", list.get(position));
                intent.putExtra("type", 10);
                startActivity(intent);
            }
        });
    }
    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * looper and may update the views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    // Both pull directions are completed because the reply does not say which pull
                    // started it.
                    progress.dismiss();
                    libListView.onPullUpRefreshComplete();
                    libListView.onPullDownRefreshComplete();
                    WikiFolderResultBean bean = gson.fromJson((String)msg.obj,
                            WikiFolderResultBean.class);
                    if(bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Clears only on page 1, so a fresh load or a refresh does not show stale
                        // rows.
                        if (1 == currentPage && list.size() > 0) {
                            list.clear();
                        }
                        result = bean.getResult();
                        ArrayList<WikiFolderResultInfo> result_list = result.getList();
                        list.addAll(result_list);
                        // Example: with count 45 and pages of 20 rows, after page 3 the list holds
                        // 45 rows; 45 >= 45 sets isMore false.
                        if (list.size() >= result.getCount()) {
                            isMore = false;
                        }
                        adapter.setData(list);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                Intent intent = new Intent(getActivity(), DatumSearchActivity.class);
                // The search screen gets type 9, while a tap on a row passes type 10 to the list
                // screen.
                intent.putExtra("type", 9);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the container shows this fragment again after hiding it; the folders are
        // reloaded from page 1.
        if(!hidden){
            currentPage = 1;
            isMore = true;
            initData();
        }
    }
}
