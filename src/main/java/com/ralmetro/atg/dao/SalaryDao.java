/*
 * Wraps the payroll and labour-worker requests: team and monthly salary summaries, salary lists,
 * confirmation and review of salary reports, worker group counts and worker lists, adding members,
 * and deleting or updating a worker group. Each method fills a params object or a Gson JsonObject,
 * serializes it to JSON, posts it through OkHttpUtils, and forwards the reply string to the
 * caller's Handler under a fixed message code: 100, 500, 504, 1001, 1002 or 1003. One lazily
 * created instance holds the params objects, which are reused and overwritten field by field on
 * each call. Only the confirm and review calls report failures or empty replies, as error messages
 * on code 504; the rest send nothing then.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.activities.workplatform.labour.SuccessforInfo;
import com.ralmetro.atg.bean.AddPeopleInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AddPeopleParams;
import com.ralmetro.atg.params.GetGroupCountParams;
import com.ralmetro.atg.params.SalaryConfirm;
import com.ralmetro.atg.params.SalaryList;
import com.ralmetro.atg.params.SalaryManager;
import com.ralmetro.atg.params.SalaryMonth;
import com.ralmetro.atg.params.TeamSalary;
import com.ralmetro.atg.params.TeanSalaryList;
import com.ralmetro.atg.params.WorkerListParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：工资单，劳务工的接口
 */
public class SalaryDao {
    private static SalaryDao instance;
    private Gson gson = new Gson();
    /**
     * Each params field below starts null, is created on first use by its method, and is then
     * reused for every later call on the shared instance.
     */
    private SalaryMonth mysalaryMonth;
    private SalaryList salaryList;
    private GetGroupCountParams getGroupCountParams;
    private WorkerListParams workerListParams;
    private SalaryManager salaryManager;
    private SalaryConfirm salaryConfirm;
    private AddPeopleParams addPeopleParams;
    private TeamSalary teamSalary;
    private TeanSalaryList teanSalaryList;

    /**
     * Private, so the only way to get an object is through getInstance.
     */
    private SalaryDao() {

    }


    public static SalaryDao getInstance() {
        if (null == instance) {
            synchronized (SalaryDao.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (null == instance) {
                    instance = new SalaryDao();
                }
            }
        }
        return instance;
    }

    public void getTeamSalary(Context context, int workerGroupId, final Handler handler) {
        if (null == teamSalary) {
            teamSalary = new TeamSalary();
        }
        teamSalary.setWorkerGroupId(workerGroupId);
        // The JSON string is produced before post is called, so a later call that changes
        // teamSalary does not alter a body already handed over.
        OkHttpUtils.post(context, Urls.getTEAMSALARY(), gson.toJson(teamSalary), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("班组工资汇总");
                // Team totals share code 504 with several other calls here, so a handler used for
                // more than one of them cannot tell the replies apart by code alone.
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getTeamSalaryList(Context context, int workerGroupId, String month, final Handler handler) {
        if (null == teanSalaryList) {
            teanSalaryList = new TeanSalaryList();
        }
        // Both fields are set on every call, so no group id or month from an earlier call carries
        // over; the reply goes out on code 1002.
        teanSalaryList.setWorkerGroupId(workerGroupId);
        teanSalaryList.setMonth(month);
        OkHttpUtils.post(context, Urls.getTEAMSALARYLIST(), gson.toJson(teanSalaryList), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("班组工资单明细");
                HandlerMessageUtils.sendSucMsg(handler, 1002, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getSalaryConfirm(Context context, int reportId, Double paidRate, List<HashMap> list, final Handler handler) {
        if (null == salaryConfirm) {
            salaryConfirm = new SalaryConfirm();
        }
        // The report id, paid rate and the caller's list of maps go out as one JSON body; with
        // Gson's default settings, null fields are left out, so a null paidRate is simply absent
        // from the body.
        salaryConfirm.setReportid(reportId);
        salaryConfirm.setPaidRate(paidRate);
        salaryConfirm.setList(list);
        OkHttpUtils.post(context, Urls.getSALARYCONFIRM(), gson.toJson(salaryConfirm), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("班组长确认工资单");
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            @Override
            public void onFailure(Exception exception) {
                // Failure and an empty reply both send an error on the same code 504 as success,
                // so the handler hears back in these cases too.
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }
        });
    }

    public void getSalaryManager(Context context, int reportId, String status, List<SuccessforInfo> list, String failedRemarks, final Handler handler) {
        if (null == salaryManager) {
            salaryManager = new SalaryManager();
        }
        // All four review fields are set each call, so no status, remarks or list from a previous
        // review is reused.
        salaryManager.setReportId(reportId);
        salaryManager.setStatus(status);
        salaryManager.setFailedRemarks(failedRemarks);
        salaryManager.setList(list);

        OkHttpUtils.post(context, Urls.getSALARYMANAGER(), gson.toJson(salaryManager), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("项目经理审核工资单");
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            @Override
            public void onFailure(Exception exception) {
                // Like the confirm call, a failure or empty reply becomes an error message on code
                // 504.
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }
        });
    }

    public void getSalaryMonth(Context context, String salaryMonth, int companyId, final Handler handler) {
        if (null == mysalaryMonth) {
            mysalaryMonth = new SalaryMonth();
        }
        mysalaryMonth.setCompanyId(companyId);
        mysalaryMonth.setSalaryMonth(salaryMonth);
        // The reply goes out on code 504, the same code used for team totals, so callers must know
        // which request they sent.
        OkHttpUtils.post(context, Urls.getSALARYMONTH(), gson.toJson(mysalaryMonth), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("月工资单汇总");
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getSalaryList(Context context, String status, String salaryMonth, String currentPage, String pageSize, final Handler handler) {
        if (null == salaryList) {
            salaryList = new SalaryList();
        }
        salaryList.setStatus(status);
        salaryList.setSalaryMonth(salaryMonth);
        // Paging values are passed as strings, so currentPage "1" and pageSize "10" reach the JSON
        // as string values rather than numbers; the reply uses code 1001.
        salaryList.setCurrentPage(currentPage);
        salaryList.setPageSize(pageSize);
        OkHttpUtils.post(context, Urls.getSALARYLIST(), gson.toJson(salaryList), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("工资单审核");
                HandlerMessageUtils.sendSucMsg(handler, 1001, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getGroupCount(Context context, final Handler handler) {
        // This overload posts through postWithOutKey with no JSON body, while the one below sends
        // a type; both deliver on code 1003, so one handler can serve either.
        OkHttpUtils.postWithOutKey(context, Urls.getGROUPCOUNT(), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("劳务工班组统计列表");
                HandlerMessageUtils.sendSucMsg(handler, 1003, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getGroupCount(Context context, int type, final Handler handler) {
        if (null == getGroupCountParams) {
            getGroupCountParams = new GetGroupCountParams();
        }
        // type is the only field of the shared params object set here.
        getGroupCountParams.setType(type);
        OkHttpUtils.post(context, Urls.getGROUPCOUNT(), gson.toJson(getGroupCountParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 1003, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getWorkerList(Context context, String currentPage, String pageSize, String workerGroupId, String workerName, final Handler handler) {
        if (null == workerListParams) {
            workerListParams = new WorkerListParams();
        }

        // Shares workerListParams with the overload below; this one sets four of its fields and
        // does not touch workerStatus.
        workerListParams.setCurrentPage(currentPage);
        workerListParams.setPageSize(pageSize);
        workerListParams.setWorkerGroupId(workerGroupId);
        workerListParams.setWorkerName(workerName);
        OkHttpUtils.post(context, Urls.getWORKLIST(), gson.toJson(workerListParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getWorkerList(Context context, String currentPage, String pageSize, String workerGroupId, String workerName, String workerStatus, final Handler handler) {
        if (null == workerListParams) {
            workerListParams = new WorkerListParams();
        }
        workerListParams.setCurrentPage(currentPage);
        workerListParams.setPageSize(pageSize);
        workerListParams.setWorkerGroupId(workerGroupId);
        workerListParams.setWorkerName(workerName);
        // Adds workerStatus to the four fields set by the shorter overload; both deliver on code
        // 504.
        workerListParams.setWorkerStatus(workerStatus);
        OkHttpUtils.post(context, Urls.getWORKLIST(), gson.toJson(workerListParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 504, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void addPeople(Context context, ArrayList<AddPeopleInfo> list, String projId, final Handler handler) {
        if (addPeopleParams == null) {
            addPeopleParams = new AddPeopleParams();
        }
        addPeopleParams.setList(list);
        addPeopleParams.setProjId(projId);
        // The URL is built from Constants.IP_TEST plus a fixed path instead of a Urls getter, so
        // it follows whatever IP_TEST holds.
        String url = Constants.IP_TEST + "/proj/member/adds/wgl";
        OkHttpUtils.post(context, url, gson.toJson(addPeopleParams), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(handler, 500, result);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }


    /**
     * 删除班组
     */
    public void deletGroup(Context context, int groupId, int projId, final Handler myhandler) {
        String url = Constants.IP_TEST + "/proj/kq/worker/group/delete";
        // A JsonObject keeps the two ids as JSON numbers, so groupId 12 and projId 3 give the body
        // {"groupId":12,"projId":3}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("projId", projId);
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                HandlerMessageUtils.sendSucMsg(myhandler, 500, result);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 修改班组
     */
    public void modificationGroup(Context context, int groupId, String name, String paidRate, final Handler handler) {
        // Built from Constants.IP_TEST like the other group calls, not from a Urls getter.
        String url = Constants.IP_TEST + "/proj/kq/worker/group/update";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("name", name);
        // paidRate is a String here, so it goes out as a JSON string, for example "0.8" rather
        // than 0.8, unlike getSalaryConfirm, which sends a Double.
        jsonObject.addProperty("paidRate", paidRate);
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                // Only this method reports on code 100.
                HandlerMessageUtils.sendSucMsg(handler, 100, result);
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }
}
