/*
 * Shows one worker's labour pay for a work group: a header with name, group, shift count, totals
 * and a day rate, a per-month list, and the leave-settlement action. onCreateView reads the
 * arguments and views, prepares the list and progress dialog, requests the salary sum through
 * LabourDao, then attaches the adapter. Each DAO call is given myhandler, whose handleMessage
 * dispatches on msg.what. Settlement runs as a chain. The button opens QueRenActivity, and its
 * returned image path is uploaded with what 10011. The first returned URL is passed to
 * OrganDao.saveLeaveSettle, and an ok reply in case 504 marks the button as left.
 */
package com.ralmetro.atg.fragments.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.LabourSalaryAndDetailActivity;
import com.ralmetro.atg.activities.workplatform.labour.QueRenActivity;
import com.ralmetro.atg.activities.workplatform.labour.TouXiangResult;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.LabourSalaryResult;
import com.ralmetro.atg.bean.LabourSalarylistinfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.dao.UploadDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 劳务薪资 + 日薪
 */
public class LabourSalaryFragment extends BaseFragment implements View.OnClickListener{
    private LabourDao labourDao;
    /**
     * Set from the "status" argument; only the value 2 changes the leave button's text and enabled
     * state.
     */
    private int status;
    private LabourSalaryResult labourSalaryResult;
    private Gson gson=new Gson();
    private int currentPage=1;
    private boolean isMore=true;
    private    CommonAdapter<LabourSalarylistinfo> myadapter;
    private DialogProgress progress;
    private TextView num_text,day_salary,name_top,group_name,salary_sum,chick_dates,been_salary,nobeen_salary;
    private Button leave_bt;
    private String progItem;
    private OrganDao organDao;

    private String tag;
    private String workGroupId;
    private String workerId;
    /**
     * Day rate passed in by the caller; when non-null it wins over the unitSalary of the first
     * returned month.
     */
    private String xzSalary;
    /**
     * Backing rows for myadapter; created in init and refilled in place by case 1004.
     */
    private List<LabourSalarylistinfo> labourSalarylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_labour_salary, container, false);
        // Order matters: init must create progress before initData calls show, and initview must
        // have found gridMain before initAdapter attaches the adapter to it.
        initview(view);
        init();
        initData();
        initAdapter();
        return view;
    }
    private PullToRefreshListView pull_list;
    private ListView gridMain;
    private void init() {
        // The null checks keep the existing list and dialog when the view is rebuilt while this
        // fragment instance survives.
        if(labourSalarylist ==null){
            labourSalarylist =new ArrayList<>();
        }
        if(progress==null){
            progress = new DialogProgress(getActivity(),R.style.DialogTheme);
        }
    }

    private void initview(View view) {
        organDao=OrganDao.getInstance();
        status = getArguments().getInt("status");
        progItem = getArguments().getString("progItem");
        tag=getArguments().getString("tag");
        xzSalary=getArguments().getString("xzSalary");
        // Assumes the host is LabourSalaryAndDetailActivity; any other host throws
        // ClassCastException here.
        String num = ((LabourSalaryAndDetailActivity)getActivity()).getWorknum();
        num_text=(TextView)view.findViewById(R.id.num_text);
        num_text.setText(num);
        day_salary=(TextView)view.findViewById(R.id.salary);
        name_top=(TextView)view.findViewById(R.id.name_salary);
        group_name=(TextView)view.findViewById(R.id.group_splittext);
        salary_sum=(TextView)view.findViewById(R.id.salary_sumtext);
        chick_dates=(TextView)view.findViewById(R.id.chick_workdatestext);
        been_salary=(TextView)view.findViewById(R.id.been_salarysumtext);
        nobeen_salary=(TextView)view.findViewById(R.id.nobeen_salarysumtext);
        leave_bt=(Button)view.findViewById(R.id.voer_labr);
        //状态为 2 表示已离场,禁用离场结算
        if(2==status){
            leave_bt.setText("已经离场");
            leave_bt.setEnabled(false);
        }else{
            leave_bt.setText("离场结算");
            leave_bt.setEnabled(true);
        }
        // The button is hidden when progItem is "1" or the stored user type is "0", whatever the
        // status; the text and enabled state above only matter while it is visible.
        if("1".equals(progItem)||"0".equals(SesSharedReferences.getUserType(getActivity()))){
            leave_bt.setVisibility(View.GONE);
        }
        leave_bt.setOnClickListener(this);
        pull_list = (PullToRefreshListView) view.findViewById(R.id.LabourSalary_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        // Both pull gestures are off, so the list shows the rows of the single load in initData.
        pull_list.setPullLoadEnabled(false);
        pull_list.setPullRefreshEnabled(false);
    }

    private void initData() {
        //判断有无网络
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(), Constants. NET_ERROR);
        }else{
            progress.show();
            // These ids are also used later by onClick and by the saveLeaveSettle call in
            // myhandler.
            workGroupId = getArguments().getString("workGroupId");
            workerId = getArguments().getString("workerId");
            labourDao = LabourDao.getInstance();
            labourDao.SalarySum(getContext(), workGroupId, workerId, myhandler);
        }
    }
    private void initAdapter() {
        myadapter=new CommonAdapter<LabourSalarylistinfo>(getActivity(),labourSalarylist,R.layout.new_chaldsalaryitem) {
            @Override
            public void convert(ViewHolder helper, LabourSalarylistinfo item, int position) {
                BigDecimal toatlpaid=new BigDecimal(Double.toString(item.getTotalPaid()));
                BigDecimal total=new BigDecimal(Double.toString(item.getTotalSalary()));
                BigDecimal monthpaid = new BigDecimal(Double.toString(item.getMonthPaid()));
                BigDecimal monthsealrt = new BigDecimal(Double.toString(item.getMonthSalary()));
                // salaryMonth needs at least four characters or substring throws; "202403" is
                // shown as "2024.03". The amount columns show monthSalary and totalPaid.
                helper.setText(R.id.month,item.getSalaryMonth().substring(0,4)+"."+item.getSalaryMonth().substring(4));
                helper.setText(R.id.work_count, item.getWorkShifts()+"");//上班工数
                helper.setText(R.id.yf_salary,item.getMonthSalary().toString());
                helper.setText(R.id.sf_salary,item.getTotalPaid().toString());
            }
        };
        gridMain.setAdapter(myadapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.voer_labr:
                // Request code 10 opens the confirmation screen; its result comes back through
                // onActivityResult.
                intent=new Intent(getActivity(), QueRenActivity.class);
                intent.putExtra("workGroupId",workGroupId);
                intent.putExtra("workerId",workerId);
                startActivityForResult(intent, 10);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 10011:
                    // On an ok upload reply only the first entry of getFileUrls is passed on, so
                    // the settlement records one image.
                    TouXiangResult updloadResult_fujian = gson.fromJson( (String)msg.obj, TouXiangResult.class);
                    if(updloadResult_fujian!=null&&updloadResult_fujian.getRetCode().equals(ResultCode.retCode_ok)){
                        String path = updloadResult_fujian.getResult().getFileUrls().get(0);
                        organDao.saveLeaveSettle(getActivity(), path, workerId, workGroupId, myhandler);
                    }else {
                        progress.dismiss();
                        // This branch also runs when parsing gives null, and then the general
                        // network message is shown.
                        ToastUtils.shortShowStr(getActivity(), updloadResult_fujian != null
                                ? updloadResult_fujian.getMessage().toString() : Constants.NET_ERROR);
                    }
                    break;
                //劳务薪资
                case 1004:
                    progress.dismiss();
                    // Each ok reply replaces the rows: currentPage stays 1 in this class, so the
                    // page-1 clear applies whenever the list is non-empty.
                    labourSalaryResult = gson.fromJson((String)msg.obj, LabourSalaryResult.class);
                    if(labourSalaryResult!=null&&labourSalaryResult.getRetCode().equals(ResultCode.retCode_ok)){
                        if(1==currentPage&&labourSalarylist.size()>0){
                            labourSalarylist.clear();
                        }
                        name_top.setText(labourSalaryResult.getResult().getWorkerName());
                        group_name.setText(labourSalaryResult.getResult().getGroupName());
                        chick_dates.setText(labourSalaryResult.getResult().getWorkShifts()+"个工");
                        salary_sum.setText(labourSalaryResult.getResult().getTotalSalary() +"元");
                        been_salary.setText(labourSalaryResult.getResult().getTotalPaid()+"元");
                        // If xzSalary is null and the list is empty, day_salary keeps the text it
                        // already had.
                        if(xzSalary!=null){
                            day_salary.setText(xzSalary);
                        }else {
                            if(labourSalaryResult.getResult().getList()!=null&&!labourSalaryResult.getResult().getList().isEmpty()){
                                day_salary.setText(""+labourSalaryResult.getResult().getList().get(0).getUnitSalary());
                            }
                        }

                        // The unpaid amount is totalSalary minus totalPaid, using BigDecimal built
                        // from Double.toString so the decimal text subtracts exactly: 0.3 minus
                        // 0.1 gives 0.2, where double arithmetic gives 0.19999999999999998.
                        BigDecimal b1=new BigDecimal(Double.toString(labourSalaryResult.getResult().getTotalPaid()));
                        BigDecimal b2=new BigDecimal(Double.toString(labourSalaryResult.getResult().getTotalSalary()));
                       nobeen_salary.setText(b2.subtract(b1).toString()+"元");
                        ArrayList<LabourSalarylistinfo> result_list = labourSalaryResult.getResult().getList();
                        if (result_list != null&&result_list.size()>0) {
                            labourSalarylist.addAll(result_list);
                        }
                        // The same list instance that was just filled is handed to the adapter.
                        myadapter.setData(labourSalarylist);
                    }else if(labourSalaryResult!=null){
                        ToastUtils.shortShowStr(getActivity(), labourSalaryResult.getMessage());
                    }
                    break;
                //劳务薪资 离场结算
                case 504:
                    progress.dismiss();
                    BaseResult baseResult = gson.fromJson((String)msg.obj, BaseResult.class);
                    // On ok the button takes the same left state that initview uses for status 2,
                    // so settlement cannot be started again from this screen.
                    if(baseResult!=null&&baseResult.getRetCode().equals(ResultCode.retCode_ok)){
                        leave_bt.setText("已经离场");
                        leave_bt.setEnabled(false);
                    }else if(baseResult!=null){
                        ToastUtils.shortShowStr(getActivity(), baseResult.getMessage().toString());
                    }
                    break;
                default:break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 100 starts the upload, whatever the requestCode, and such a result must
        // come with an Intent holding the "path" extra.
        if(resultCode==100){
            String url = data.getStringExtra("path");
            ArrayList<String> list=new ArrayList<String>();
            list.add(url);
            UploadDao uploadDao = UploadDao.getInstance();
            // The single path is uploaded for the current user under "images" and "lichang" with
            // what 10011, which routes the reply to the first case of myhandler.
            uploadDao.uploadMuliteFile(getActivity(), SesSharedReferences.getUserId(getActivity()), "images", "lichang", list, 10011, myhandler);
        }

    }
}
