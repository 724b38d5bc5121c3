/*
 * Shows the recently viewed files, fetched page by page through FileDao.folderList using fixed
 * arguments, the current page and this fragment's Handler. The reply arrives as message 300, and
 * Gson parses its JSON into a FileListResultBean. Rows are replaced on page 1 and appended on
 * later pages. isMore stops pull-up requests once the loaded rows reach the server's total count.
 * Each request shows a progress dialog, which the handler dismisses. A tap opens
 * DatumDetailActivity with the chosen file.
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

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.datum.DatumDetailActivity;
import com.ralmetro.atg.adapter.KnowledgeRecentlyAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.FileListResult;
import com.ralmetro.atg.bean.FileListResultBean;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.FileDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 知识库
 */
public class KnowledgeRecentlyFragment extends BaseFragment {
    private PullToRefreshListView recentlyList;
    private KnowledgeRecentlyAdapter adapter;
    /**
     * Rows of all loaded pages; click positions index into it directly.
     */
    private ArrayList<FileListResultInfo> list;
    /**
     * Set true when a request is sent and false when its reply is handled.
     */
    private boolean isList = false;
    private Gson gson = new Gson();
    private DialogProgress progress;
    private FileDao fileDao;
    private FileListResult result;
    private int currentPage = 1;
    /**
     * Checked by pull-up; it becomes false once the rows loaded reach the count the server
     * reports.
     */
    private boolean isMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_recently, container, false);
        init();
        initView(view);
        setEventClick();
        // initData runs after initView because it calls progress.show(), and initView creates the
        // dialog.
        initData();
        return view;
    }

    private void init() {
        list = new ArrayList<>();
        fileDao = FileDao.getInstance();
    }

    private void initView(View view) {

        if(progress == null){
            progress = new DialogProgress(getActivity(),
                    R.style.DialogTheme);
        }

        recentlyList = (PullToRefreshListView) view.findViewById(R.id.file_recently_list);
        adapter = new KnowledgeRecentlyAdapter(getActivity());
        // Nothing is bound yet; the adapter first gets data when the reply to the first page
        // arrives.
        recentlyList.getRefreshableView().setAdapter(adapter);
    }

    private void setEventClick() {
        recentlyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // No request is sent, so the pull animation is ended here instead of in the
                    // handler.
                    recentlyList.onPullDownRefreshComplete();
                }else {
                    isMore = true;
                    // Page 1 makes the handler replace the rows rather than add to them.
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    recentlyList.onPullUpRefreshComplete();
                }else {
                    // Example: with count 25, once 25 rows are loaded isMore is false, so another
                    // pull only shows the no-more-data toast and sends no request.
                    if(isMore){
                        currentPage++;
                        initData();
                    }else {
                        ToastUtils.shortShowStr(getActivity(),"暂无更多数据");
                        recentlyList.onPullUpRefreshComplete();
                    }
                }
            }
        });

        recentlyList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DatumDetailActivity.class);
                // The file object for that row is passed as an extra, along with type 9.
                intent.putExtra("info", list.get(position));
                intent.putExtra("type", 9);
                startActivity(intent);
            }
        });
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the view updates below run
     * on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 300://文档列表
                    isList = false;
                    // Closes the dialog that initData opened for this request.
                    progress.dismiss();
                    // Both pull directions are ended, because either one may have started the
                    // request.
                    recentlyList.onPullUpRefreshComplete();
                    recentlyList.onPullDownRefreshComplete();
                    FileListResultBean bean = gson.fromJson((String)msg.obj,
                            FileListResultBean.class);
                    // If the bean is null or its return code is not ok, the rows stay unchanged,
                    // though the dialog and pull animations are already stopped.
                    if(bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (1 == currentPage && list.size() > 0) {
                            list.clear();
                        }
                        result = bean.getResult();
                        ArrayList<FileListResultInfo> result_list = result.getList();
                        list.addAll(result_list);
                        // Example: with count 30 and pages of 10 rows, after page 3 the list holds
                        // 30 rows; 30 >= 30 sets isMore false.
                        if (list.size() >= result.getCount()) {
                            isMore = false;
                        }
                        adapter.setData(list);
                    }
                    break;

            }
        }
    };

    private void initData() {
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        }else {
            isList = true;
            // The dialog stays up until the handler receives message 300.
            progress.show();
            LogUtils.e("最近翻阅");
            // Requests the page given by currentPage; the result comes back to handler as message
            // 300.
            fileDao.folderList(getActivity(), "", "", "5",
                    currentPage, 2, handler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The container shows this fragment again by un-hiding it; the list reloads from page 1
        // with paging re-enabled.
        if(!hidden){
            currentPage = 1;
            isMore = true;
            initData();
        }
    }
}
