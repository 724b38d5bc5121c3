/*
 * Turns form input from worker registration, payroll, work-group, partner-unit and
 * attendance-device screens into JSON bodies, and hands each one to OkHttpUtils with an anonymous
 * LoadingListener whose callbacks forward the reply to the caller's Handler. Callers reach it
 * through the single instance from getInstance, so every caller shares the request-parameter
 * fields and each call overwrites them. Each body is serialized to a string with gson.toJson
 * before the post, so changing a shared parameter object afterwards cannot alter a request already
 * handed over. No method needs another to run first. Results arrive only through the Handler,
 * never as return values.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralmetro.atg.bean.BzLggzInfo;
import com.ralmetro.atg.bean.ItemBean;
import com.ralmetro.atg.bean.KqSched;
import com.ralmetro.atg.bean.KqSchedRules;
import com.ralmetro.atg.bean.LaborWagesParams;
import com.ralmetro.atg.bean.SaveContractorsBean;
import com.ralmetro.atg.bean.SaveKqDeviceBean;
import com.ralmetro.atg.bean.SaveSchedBean;
import com.ralmetro.atg.bean.Zizhi;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AddLabourWorks;
import com.ralmetro.atg.params.LabourAuditParams;
import com.ralmetro.atg.params.LabourConfirmParams;
import com.ralmetro.atg.params.LabourDelParams;
import com.ralmetro.atg.params.LabourRepeatParams;
import com.ralmetro.atg.params.LabourUpdateParams;
import com.ralmetro.atg.params.SalaryDetailParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies for labour, salary, group and attendance-device endpoints and posts them
 * through OkHttpUtils. Each success posts the raw JSON to the caller's Handler with a fixed what
 * code. Several screens reuse the same code: 500 for many list calls, 504 for several detail and
 * save calls. Failures and empty responses are silently dropped unless a DialogProgress is passed,
 * except for adding, changing and approving workers, whose handler gets the code with no body.
 */
public class LabourDao {
    /**
     * Shared by SalarySum and getLeaveJobSalary and created on first use by either.
     * getLeaveJobSalary sets only workerGroupId, so a workerId stored by an earlier SalarySum call
     * is still in the object and goes into its body.
     */
    private SalarySumParams salarySumParams;
    private BzLggzInfo bzLggzInfo;
    /**
     * One Gson serves every body. With its default settings, fields left null are not written into
     * the JSON, so an unset id or a nulled qualification list disappears from the request instead
     * of being sent as null.
     */
    private Gson gson = new Gson();
    /**
     * These parameter objects are created by their own methods on first use and then reused, with
     * each call writing its fields again before serializing. addLabourWorks differs: it is
     * replaced with a new object on every add or change call.
     */
    private LabourDelParams labourDelParams;
    private LabourAuditParams labourAuditParams;
    private LabourUpdateParams labourUpdateParams;
    private LabourRepeatParams labourRepeatParams;
    private LabourConfirmParams labourConfirmParams;
    private SalaryDetailParams salaryDetailParams;
    private AddLabourWorks addLabourWorks;
    private LaborWagesParams leaderTotalParams;
    /**
     * Holds the one instance made by getInstance; it is null until the first call.
     */
    private static LabourDao mInstance = null;

    /**
     * Lazily creates the single LabourDao with a check, a lock on the class and a second check.
     * The second check, inside the lock, stops a thread that waited on the lock from creating
     * another instance; later calls return the stored one without locking.
     */
    public static LabourDao getInstance() {
        if (mInstance == null) {
            synchronized (LabourDao.class) {
                if (mInstance == null) {
                    mInstance = new LabourDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取班组长list
     *
     * @param context
     * @param handler
     */
    public void getGroupData(final Context context, final Handler handler) {
        // Posts with no body through postWithOutKey and replies on code 507, the same code del
        // uses, so a handler receiving both cannot tell them apart by code alone.
        OkHttpUtils.postWithOutKey(context, Urls.getLABOUR_GROUP_LIST(), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 507, json);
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
     * 工种list
     *
     * @param context
     * @param handler
     */
    public void getJobType(final Context context, final Handler handler) {
        // No body is sent. The job-type list arrives on code 501, which no other method here uses.
        OkHttpUtils.postWithOutKey(context, Urls.getLABOUR_JOB_TYPE(), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 501, json);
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
     * 添加工种
     *
     * @param context
     * @param name
     * @param handler
     */
    public void addJobType(final Context context, String name, final Handler handler) {
        // The body is a single field: name "abc" gives {"name":"abc"}. The reply comes on 500,
        // shared with many list calls.
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        OkHttpUtils.post(context, Urls.add_JOB_TYPE(), gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 新增务工人员
     *
     * @param context
     * @param handler
     */
    public void addLabourWroks(final Context context, String pid, String name, String groupId, String labourPhone, String cardNum, String address, String bankCardName, String bankCardNum, String labourType, String labourDeal, String labourTime, String frontPath, String backPath, String bankPath, String touxpath, String adress, String commitmentImg, List<ItemBean> projQualifications, String personnelType, String validityStart, String validityEnd, String issuingAuthority, String sex, String nation, String dateBirth, int culture, int health, String imgHead, String rybh, final Handler handler) {
        // A fresh request object each time, so nothing from a previous add or change survives.
        // With the id set to null it is left out of the body, unlike changeLabourWroks, which
        // sends the given id.
        addLabourWorks = new AddLabourWorks();
        addLabourWorks.setId(null);
        // pid and groupId must be decimal integer strings. Integer.valueOf throws
        // NumberFormatException for null, empty or text such as "12a", and that exception reaches
        // the caller before any request is made.
        addLabourWorks.setProjId(Integer.valueOf(pid));
        addLabourWorks.setName(name);
        addLabourWorks.setGroupId(Integer.valueOf(groupId));
        addLabourWorks.setMobile(labourPhone);
        addLabourWorks.setIdCardNo(cardNum);
        addLabourWorks.setIdCardAddr(address);
        addLabourWorks.setBankCardName(bankCardName);
        addLabourWorks.setBankCardNo(bankCardNum);
        addLabourWorks.setJob(labourType);
        addLabourWorks.setSalary(labourDeal);
        addLabourWorks.setWorkHour(labourTime);
        addLabourWorks.setIdCardFrontImg(frontPath);
        addLabourWorks.setIdCardBackImg(backPath);
        addLabourWorks.setBankCardImg(bankPath);
        addLabourWorks.setVerifyFace(touxpath);
        addLabourWorks.setAdress(adress);
        addLabourWorks.setCommitmentImg(commitmentImg);
        // Copies each ItemBean into a Zizhi: fujian to fileName, fujian_path to filePath,
        // distraction to fileRemarks and zizhi_name to name. The list must not be null. An empty
        // list yields an empty array in the body, whereas changeLabourWroks sends no
        // qualifications key at all.
        List<Zizhi> list = new ArrayList<>();
        for (int i = 0; i < projQualifications.size(); i++) {
            Zizhi zizhi = new Zizhi();
            zizhi.setFileName(projQualifications.get(i).getFujian());
            zizhi.setFilePath(projQualifications.get(i).getFujian_path());
            zizhi.setFileRemarks(projQualifications.get(i).getDistraction());
            zizhi.setName(projQualifications.get(i).getZizhi_name());
            list.add(zizhi);
        }
        // rybh is stored as the third-party id.
        addLabourWorks.setThirdpartyId(rybh);
        addLabourWorks.setProjQualifications(list);
        addLabourWorks.setPersonnelType(personnelType);
        addLabourWorks.setValidityStart(validityStart);
        addLabourWorks.setValidityEnd(validityEnd);
        addLabourWorks.setIssuingAuthority(issuingAuthority);
        addLabourWorks.setSex(sex);
        addLabourWorks.setNation(nation);
        addLabourWorks.setDateBirth(dateBirth);
        addLabourWorks.setCulture(culture);
        addLabourWorks.setHealth(health);
        // Only the add call sends a head image; changeLabourWroks takes no imgHead parameter.
        addLabourWorks.setHeadImage(imgHead);
        // Unlike most calls here, this one reports failures too. Success sends code 504 with the
        // JSON; a failure or an empty reply sends 504 with no body, so the handler must check
        // which kind of message it got.
        OkHttpUtils.post(context, Urls.getLABOUR_WORKER_ADD(), gson.toJson(addLabourWorks), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                // Logs the full reply before forwarding it.
                LogUtils.e("json" + json);
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
            }

            @Override
            public void onFailure(Exception e) {
                // The exception text is logged; only the bare code reaches the handler.
                LogUtils.e("aaaaaa=" + e.toString());
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }

            @Override
            public void onEmpty() {
                LogUtils.e("aaaaaa");
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }
        });
    }

    /**
     * 修改务工人员
     *
     * @param context
     * @param handler
     */
    public void changeLabourWroks(final Context context, String id, String pid, String name, String groupId, String labourPhone, String cardNum, String address, String bankCardName, String bankCardNum, String labourType, String labourDeal, String labourTime, String frontPath, String backPath, String bankPath, String touxpath, String adress, String commitmentImg, List<ItemBean> projQualifications, String personnelType, String validityStart, String validityEnd, String issuingAuthority, String sex, String nation, String dateBirth, int culture, int health, String rybh, final Handler handler) {
        // Carries the same fields as addLabourWroks, except that the given id is set and no head
        // image is sent. The new object replaces the one left by a previous add.
        addLabourWorks = new AddLabourWorks();
        addLabourWorks.setId(id);
        addLabourWorks.setProjId(Integer.valueOf(pid));
        addLabourWorks.setName(name);
        addLabourWorks.setGroupId(Integer.valueOf(groupId));
        addLabourWorks.setMobile(labourPhone);
        addLabourWorks.setIdCardNo(cardNum);
        addLabourWorks.setIdCardAddr(address);
        addLabourWorks.setBankCardName(bankCardName);
        addLabourWorks.setBankCardNo(bankCardNum);
        addLabourWorks.setJob(labourType);
        addLabourWorks.setSalary(labourDeal);
        addLabourWorks.setWorkHour(labourTime);
        addLabourWorks.setIdCardFrontImg(frontPath);
        addLabourWorks.setIdCardBackImg(backPath);
        addLabourWorks.setBankCardImg(bankPath);
        addLabourWorks.setVerifyFace(touxpath);
        addLabourWorks.setAdress(adress);
        addLabourWorks.setCommitmentImg(commitmentImg);
        List<Zizhi> list = new ArrayList<>();
        // A non-empty list is converted exactly as in addLabourWroks. An empty one is replaced by
        // null, so the key is omitted from the body rather than sent as an empty array.
        if (projQualifications.size() > 0) {
            for (int i = 0; i < projQualifications.size(); i++) {
                Zizhi zizhi = new Zizhi();
                zizhi.setFileName(projQualifications.get(i).getFujian());
                zizhi.setFilePath(projQualifications.get(i).getFujian_path());
                zizhi.setFileRemarks(projQualifications.get(i).getDistraction());
                zizhi.setName(projQualifications.get(i).getZizhi_name());
                list.add(zizhi);
            }
            addLabourWorks.setProjQualifications(list);
        } else {
            addLabourWorks.setProjQualifications(null);
        }
        addLabourWorks.setThirdpartyId(rybh);
        addLabourWorks.setPersonnelType(personnelType);
        addLabourWorks.setValidityStart(validityStart);
        addLabourWorks.setValidityEnd(validityEnd);
        addLabourWorks.setIssuingAuthority(issuingAuthority);
        addLabourWorks.setSex(sex);
        addLabourWorks.setNation(nation);
        addLabourWorks.setDateBirth(dateBirth);
        addLabourWorks.setCulture(culture);
        addLabourWorks.setHealth(health);
        // Reports all three outcomes on code 506: the JSON on success, and no body on a failure or
        // an empty reply.
        OkHttpUtils.post(context, Urls.getLABOUR_WORKER_CHANGE(), gson.toJson(addLabourWorks), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 506, json);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }
        });
    }

    /**
     * 根据身份证号查询详情
     *
     * @param context
     * @param idCardNo
     * @param handler
     */
    public void detail(final Context context, String idCardNo, String id, final Handler handler) {
        // Reused object. Both fields are written on every call, so no value from an earlier lookup
        // carries over.
        if (labourRepeatParams == null) {
            labourRepeatParams = new LabourRepeatParams();
        }
        labourRepeatParams.setIdCardNo(idCardNo);
        labourRepeatParams.setId(id);
        // The result comes back on 504, which it shares with the add-worker, leave-settlement,
        // partner-unit and several device calls.
        OkHttpUtils.post(context, Urls.getLABOUR_WORKER_DETAIL(), gson.toJson(labourRepeatParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * 获取已登记的劳工
     *
     * @param context
     * @param currentPage
     * @param handler
     */
    public void getConfirmLabour(final Context context, String name, String workerGroupId, String flag, String currentPage, int workerStatus, final Handler handler) {
        // All six list filters are rewritten on each call, so page and filter values from an
        // earlier search never leak into the next.
        if (labourConfirmParams == null) {
            labourConfirmParams = new LabourConfirmParams();
        }
        labourConfirmParams.setWorkerGroupId(workerGroupId);
        labourConfirmParams.setFlag(flag);
        labourConfirmParams.setCurrentPage(currentPage);
        // The page size is fixed at 20 and sent as a string, while getAllLabour sends the number
        // 20 to the same endpoint.
        labourConfirmParams.setPageSize("20");
        labourConfirmParams.setWorkerName(name);
        labourConfirmParams.setWorkerStatus(workerStatus);
        // Same URL as getAllLabour. This version filters by group and flag instead of sending the
        // stored project id.
        OkHttpUtils.post(context, Urls.getLABOUR_CONFIRM_LIST(), gson.toJson(labourConfirmParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 修改薪资和工时
     *
     * @param context
     * @param salary
     * @param handler
     */
    public void updateLabourInfo(final Context context, String id, String salary, String workHour, final Handler handler) {
        // All three fields are written on each call. salary and workHour are sent as the given
        // strings, with no parsing or checking here.
        if (labourUpdateParams == null) {
            labourUpdateParams = new LabourUpdateParams();
        }
        labourUpdateParams.setId(id);
        labourUpdateParams.setSalary(salary);
        labourUpdateParams.setWorkHour(workHour);
        OkHttpUtils.post(context, Urls.getLABOUR_WORKER_UPDATE(), gson.toJson(labourUpdateParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 审批
     *
     * @param context
     * @param auditStatus
     * @param failedRemarks
     * @param idList
     * @param handler
     */
    public void audit(final Context context, String auditStatus, String failedRemarks, String[] idList, final Handler handler) {
        if (labourAuditParams == null) {
            labourAuditParams = new LabourAuditParams();
        }
        labourAuditParams.setAuditStatus(auditStatus);
        labourAuditParams.setFailedRemarks(failedRemarks);
        labourAuditParams.setIdList(idList);
        // Approves or rejects a whole batch: idList carries every selected id in one request,
        // alongside a single status and remarks. Success replies on 300; a failure or an empty
        // reply sends an empty 300 message. saveSched also uses 300 for its success.
        OkHttpUtils.post(context, Urls.getLABOUR_WORKER_AUDIT(), gson.toJson(labourAuditParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 300, json);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 300);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 300);
            }
        });
    }

    /***
     * 删除
     * @param context
     * @param id
     * @param handler
     */

    public void del(final Context context, int id, final Handler handler) {
        // The id is an int here, unlike the String ids taken by deleteKqDevice and
        // deleteContractors. The reply uses 507, as getGroupData does.
        if (labourDelParams == null) {
            labourDelParams = new LabourDelParams();
        }
        labourDelParams.setId(id);
        OkHttpUtils.post(context, Urls.getLABOUR_DEL(), gson.toJson(labourDelParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 507, json);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 工资汇总列表
     * @param context
     * @param workerGroupId
     * @param workerId
     * @param handler
     */
    public void SalarySum(final Context context, String workerGroupId, String workerId, final Handler handler) {
        // Both filters are written, so this call overwrites any leftover value in the shared
        // object. The reply comes on 1004, which no other method here uses.
        if (salarySumParams == null) {
            salarySumParams = new SalarySumParams();
        }
        salarySumParams.setWorkerGroupId(workerGroupId);
        salarySumParams.setWorkerId(workerId);
        OkHttpUtils.post(context, Urls.getSALARY_SUMLIST(), gson.toJson(salarySumParams), new LoadingListener() {

            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 1004, json);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 离职结算
     * @param context
     * @param workerGroupId
     * @param handler
     */
    public void getLeaveJobSalary(final Context context, String workerGroupId, final Handler handler) {
        // Only the group id is set. workerId keeps whatever SalarySum last stored, or null if
        // SalarySum was never called, and that value goes into this body.
        if (salarySumParams == null) {
            salarySumParams = new SalarySumParams();
        }
        salarySumParams.setWorkerGroupId(workerGroupId);
        OkHttpUtils.post(context, Urls.getSALARY_OVER(), gson.toJson(salarySumParams), new LoadingListener() {

            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 根据班组长工资发放
     * @param context
     * @param workerGroupId
     * @param handler
     */
    public void getBzBJobSalary(final Context context, String workerGroupId, int currentPage, final Handler handler) {
        // Paged 10 per page, with the page size sent as the string "10" while currentPage is
        // written as a number.
        if (bzLggzInfo == null) {
            bzLggzInfo = new BzLggzInfo();
        }
        bzLggzInfo.setWorkerGroupId(workerGroupId);
        bzLggzInfo.setCurrentPage(currentPage);
        bzLggzInfo.setPageSize("10");
        OkHttpUtils.post(context, Urls.getSALARY_LEADER_LIST(), gson.toJson(bzLggzInfo), new LoadingListener() {

            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 班组长工资发放
     *
     * @param context
     * @param xmid
     * @param currentPage
     * @param handler
     */
    public void leaderTotalSalary(final Context context, String xmid, int currentPage, final Handler handler) {
        if (leaderTotalParams == null) {
            leaderTotalParams = new LaborWagesParams();
        }
        // xmid must parse as an int, or Integer.parseInt throws before anything is sent. status is
        // fixed at "done"; the caller cannot ask for another value.
        leaderTotalParams.setProjId(Integer.parseInt(xmid));
        leaderTotalParams.setCurrentPage(currentPage);
        leaderTotalParams.setPageSize("10");
        leaderTotalParams.setStatus("done");
        OkHttpUtils.post(context, Urls.getSALARYLIST(), gson.toJson(leaderTotalParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 工资详情单
     *
     * @param context
     * @param workerGroupId
     * @param salaryMonth
     * @param handler
     */
    public void salaryDetail(final Context context, String workerGroupId, String salaryMonth, final Handler handler) {
        // Both filters are written on each call. salaryMonth is passed through unchecked, in
        // whatever format the caller built.
        if (salaryDetailParams == null) {
            salaryDetailParams = new SalaryDetailParams();
        }
        salaryDetailParams.setWorkerGroupId(workerGroupId);
        salaryDetailParams.setSalaryMonth(salaryMonth);
        OkHttpUtils.post(context, Urls.getSALARY_DETAIL(), gson.toJson(salaryDetailParams), new LoadingListener() {

            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 根据身份证号查询导入人员信息
     * @param context
     * @param idCardNo
     * @param handler
     */
    public void getpeopleInfo(final Context context, String idCardNo, final Handler handler) {
        // Built with org.json rather than Gson. If put throws, the stack trace is printed and an
        // object without idCardNo, "{}", is still posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idCardNo", idCardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is concatenated from Constants.IP_TEST here rather than taken from Urls, as most
        // of the later methods also do.
        String url = Constants.IP_TEST + "/proj/kq/worker/exportWorkerByIdCardNo";
        OkHttpUtils.post(context, url, jsonObject.toString(), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 505, json);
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
     * 获取当前项目的劳工列表
     *
     * @param context
     * @param name
     * @param currentPage
     * @param workerStatus
     * @param handler
     */
    public void getAllLabour(final Context context, String name, int currentPage, int workerStatus, final Handler handler) {
        // Numbers are added as JSON numbers. For example, page 2 for worker "abc" with status 1
        // gives currentPage 2, pageSize 20, workerName "abc", workerStatus 1 and the stored
        // project id.
        JsonObject object = new JsonObject();
        object.addProperty("currentPage", currentPage);
        object.addProperty("pageSize", 20);
        object.addProperty("workerName", name);
        object.addProperty("workerStatus", workerStatus);
        // The project id stored by SesSharedReferences must be an integer string. Otherwise
        // Integer.valueOf throws before the request is made.
        object.addProperty("projId", Integer.valueOf(SesSharedReferences.getPid(context)));
        OkHttpUtils.post(context, Urls.getLABOUR_CONFIRM_LIST(), gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 初始化查询天眼查企业
     *
     * @param context
     * @param name
     * @param handler
     */
    public void getSearchTianYanCha(final Context context, String name, final Handler handler) {
        // Searches by company name; the reply comes on 500.
        String url = Constants.IP_TEST + "/proj/kq/worker/group/searchTianYanCha";
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        OkHttpUtils.post(context, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 单位类型
     *
     * @param mContext
     * @param handler
     */
    public void getDwlx(Context mContext, final Handler handler, DialogProgress progress) {
        // The body holds only the stored project id, which must parse as an integer. Success
        // replies on 500.
        String url = Constants.IP_TEST + "/proj/kq/worker/company/getCompanyTypeList";
        JsonObject object = new JsonObject();
        object.addProperty("projId", Integer.valueOf(SesSharedReferences.getPid(mContext)));
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure, the progress dialog and the exception go to Utils.connectionTimeOut.
                // An empty reply does nothing.
                Utils.connectionTimeOut(progress, mContext, e);
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /**
     * 获取项目的考勤设备班组列表
     *
     * @param mContext
     * @param handler
     */
    public void getAttendanceSet(Context mContext, final Handler handler) {
        // No body is sent, not even a project id. The list comes back on 500.
        String url = Constants.IP_TEST + "/proj/kq/worker/group/getDeviceGroupListByProjId";
        OkHttpUtils.postWithOutKey(mContext, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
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
     * 根据项目获取 参建单位，分包商其他list
     *
     * @param mContext
     * @param currentPage
     * @param cjdwList
     * @param handler
     */
    public void getCompanyList(Context mContext, int currentPage, String cjdwList, final Handler handler) {
        String url = Constants.IP_TEST + "/proj/kq/worker/company/getCompanyListByProjId";
        JsonObject object = new JsonObject();
        // Only whether cjdwList is null is checked; its content is never read. Non-null gives the
        // requested page at 10 per page plus the stored project id, e.g. page 3 gives currentPage
        // 3 and pageSize 10. Null forces currentPage 1 and pageSize 100 with no projId, ignoring
        // the currentPage argument.
        if (cjdwList != null) {
            object.addProperty("currentPage", currentPage);
            object.addProperty("pageSize", 10);
            object.addProperty("projId", Integer.valueOf(SesSharedReferences.getPid(mContext)));
        } else {
            object.addProperty("currentPage", 1);
            object.addProperty("pageSize", 100);
        }
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                // Code 100 is shared by this call and by the company detail, device list, device
                // save and update, and group save calls.
                HandlerMessageUtils.sendSucMsg(handler, 100, json);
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
     * 根据id查询天眼查公司的详情
     *
     * @param mContext
     * @param id
     * @param handler
     */
    public void searchTianYanChaInfoById(Context mContext, String id, final Handler handler) {
        String url = Constants.IP_TEST + "/proj/kq/worker/group/searchTianYanChaInfoById";
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 100, json);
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
     * 参建单位保存
     *
     * @param mContext
     * @param bean
     * @param handler
     */
    public void saveUnitConstruction(Context mContext, SaveContractorsBean bean, final Handler handler, DialogProgress progress) {
        // The bean is serialized whole, so every non-null field it holds is sent. Success replies
        // on 504, and a failure hands the progress dialog to Utils.connectionTimeOut.
        String url = Constants.IP_TEST + "/oms/kqWorkerCompanySource/save";
        OkHttpUtils.post(mContext, url, gson.toJson(bean), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
            }

            @Override
            public void onFailure(Exception e) {
                Utils.connectionTimeOut(progress, mContext, e);
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    //考勤设备列表
    public void getKqDeviceList(Context context, int currentPage, final Handler handler) {
        // Paged 10 per page, with both values sent as JSON numbers. The reply arrives on 100.
        String url = Constants.IP_TEST + "/kqDevice/list";
        JsonObject object = new JsonObject();
        object.addProperty("currentPage", currentPage);
        object.addProperty("pageSize", 10);
        OkHttpUtils.post(context, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 100, json);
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
     * 删除考勤设备
     *
     * @param mContext
     * @param id
     * @param handler
     */
    public void deleteKqDevice(Context mContext, String id, final Handler handler) {
        // The id is appended to the path as is, without URL encoding; e.g. "15" gives
        // .../kqDevice/delete/15. No body is posted.
        String url = Constants.IP_TEST + "/kqDevice/delete/" + id;
        OkHttpUtils.postWithOutKey(mContext, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * 保存考勤设备
     *
     * @param mContext
     * @param sbid
     * @param sbip
     * @param simk
     * @param azdz
     * @param type
     * @param azcjType
     * @param groupLists
     * @param handler
     */
    public void saveKqDevice(Context mContext, String sbid, String sbip, String simk, String azdz, int type, int azcjType, List<String> groupLists, final Handler handler) {
        String url = Constants.IP_TEST + "/kqDevice/save";
        SaveKqDeviceBean saveKqDeviceBean = new SaveKqDeviceBean();
        // Type and install type are turned into strings by concatenation, e.g. type 3 becomes "3".
        saveKqDeviceBean.setDeviceType(type + "");
        saveKqDeviceBean.setDeviceAddress(azdz);
        saveKqDeviceBean.setInstallType(azcjType + "");
        // The field that carries sbid depends on type: 1 sends it as deviceId with simk as
        // deviceName, 2 as mdDeviceSn, and 3 as deviceId with sbip as faceIp. Any other type sends
        // only type, address and install type. sbip and simk are used only by the type that names
        // them.
        if (type == 1) {
            saveKqDeviceBean.setDeviceId(sbid);
            saveKqDeviceBean.setDeviceName(simk);
        } else if (type == 2) {//魔点
            saveKqDeviceBean.setMdDeviceSn(sbid);
        } else if (type == 3) {//人脸
            saveKqDeviceBean.setDeviceId(sbid);
            saveKqDeviceBean.setFaceIp(sbip);
        }
        // The group list is set only when it has at least one entry. A null or empty list leaves
        // the bean's field unset.
        if (groupLists != null && groupLists.size() > 0) {
            saveKqDeviceBean.setKqDeviceGroupList(groupLists);
        }
        OkHttpUtils.post(mContext, url, gson.toJson(saveKqDeviceBean), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 100, json);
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
     * 获取考勤设备详情
     *
     * @param mContext
     * @param id
     * @param handler
     */
    public void bjKqDevice(Context mContext, String id, final Handler handler) {
        // Fetches one device by the id in the path, with no body. It replies on 504, as the delete
        // call does, so a screen using both must not rely on the code alone.
        String url = Constants.IP_TEST + "/kqDevice/get/" + id;
        OkHttpUtils.postWithOutKey(mContext, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * 更新考勤设备信息
     *
     * @param mContext
     * @param id
     * @param sbid
     * @param sbip
     * @param simk
     * @param azdz
     * @param type
     * @param azcjType
     * @param groupLists
     * @param handler
     */
    public void upDateKqDevice(Context mContext, String id, String sbid, String sbip, String simk, String azdz, int type, int azcjType, List<String> groupLists, final Handler handler) {
        // Builds the same body as saveKqDevice by the same type rules; only the URL differs, with
        // the id appended to the path. Changes to the type branches must be made in both methods.
        String url = Constants.IP_TEST + "/kqDevice/update/" + id;
        SaveKqDeviceBean saveKqDeviceBean = new SaveKqDeviceBean();
        saveKqDeviceBean.setDeviceType(type + "");
        saveKqDeviceBean.setDeviceAddress(azdz);
        saveKqDeviceBean.setInstallType(azcjType + "");
        if (type == 1) {
            saveKqDeviceBean.setDeviceId(sbid);
            saveKqDeviceBean.setDeviceName(simk);
        } else if (type == 2) {//魔点
            saveKqDeviceBean.setMdDeviceSn(sbid);
        } else if (type == 3) {//人脸
            saveKqDeviceBean.setDeviceId(sbid);
            saveKqDeviceBean.setFaceIp(sbip);
        }
        if (groupLists != null && groupLists.size() > 0) {
            saveKqDeviceBean.setKqDeviceGroupList(groupLists);
        }
        OkHttpUtils.post(mContext, url, gson.toJson(saveKqDeviceBean), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 100, json);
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
     * 保存添加考勤班组
     *
     * @param mContext
     * @param kqsbList
     * @param pid
     * @param bzmc
     * @param ffbl
     * @param companyId
     * @param ruleId
     * @param handler
     */
    public void saveAddGroup(Context mContext, String kqsbList, int pid, String bzmc, String ffbl, String companyId, String ruleId, String cbnr, String cbhtje, String cbhtFjName, String cbhtFjPath, final Handler handler) {
        String url = Constants.IP_TEST + "/proj/kq/worker/group/save";
        JsonObject object = new JsonObject();
        // projId is sent as a number and every other value as a string, including the rate and the
        // ids. For example, ffbl "0.8" stays the string "0.8".
        object.addProperty("projId", pid);
        object.addProperty("deviceIds", kqsbList);
        object.addProperty("groupName", bzmc);
        object.addProperty("paidRate", ffbl);
        object.addProperty("companyId", companyId);
        object.addProperty("schedId", ruleId);
        // The optional contract fields are added only when TextUtils.isEmpty says they are
        // non-empty, so null or "" leaves the key out.
        if (!TextUtils.isEmpty(cbnr)) {
            object.addProperty("projectPart", cbnr);//承包内容
        }
        if (!TextUtils.isEmpty(cbhtje)) {
            object.addProperty("contractSum", cbhtje);//承包合同金额
        }

        // The attachment path depends on the name: it is sent only when the name is non-empty, and
        // then even if the path itself is null or empty.
        if (!TextUtils.isEmpty(cbhtFjName)) {
            object.addProperty("contractName", cbhtFjName);//合同附件名称
            object.addProperty("contractPath", cbhtFjPath);//合同附件文件地址
        }

        // Logs the full body, including contract details, at error level before posting.
        Log.e("添加考勤班组参数：", gson.toJson(object));
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                // Success replies on 100.
                HandlerMessageUtils.sendSucMsg(handler, 100, json);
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
     * 保存考勤规则
     *
     * @param mContext
     * @param sched
     * @param kqSchedList
     * @param handler
     */
    public void saveSched(Context mContext, KqSched sched, List<KqSchedRules> kqSchedList, final Handler handler) {
        // Wraps the schedule and its rules in one SaveSchedBean so both go in a single request.
        // Success replies on 300.
        String url = Constants.IP_TEST + "/proj/kq/worker/group/saveSched";
        SaveSchedBean saveSchedBean = new SaveSchedBean();
        saveSchedBean.setKqSched(sched);
        saveSchedBean.setKqSchedRules(kqSchedList);
        Log.e("添加考勤规则参数：", gson.toJson(saveSchedBean));
        OkHttpUtils.post(mContext, url, gson.toJson(saveSchedBean), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 300, json);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 删除参建单位
     * @param mContext
     * @param id
     * @param handler
     */
    public void deleteContractors(Context mContext, String id, final Handler handler) {
        // Deletes a partner unit by an id in the body, unlike the device delete, which puts the id
        // in the path. The reply comes on 504.
        String url = Constants.IP_TEST + "/oms/kqWorkerCompanySource/delete";
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        Log.e("删除参建单位你参数：", gson.toJson(object));
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * Loads one partner unit by id for editing. The reply comes on 200, which getWorkType and
     * selectGroup also use.
     */
    public void getUpData(Context mContext, String id, final Handler handler) {
        String url = Constants.IP_TEST + "/oms/kqWorkerCompanySource/get";
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        Log.e("修改参建单位的参数：", gson.toJson(object));
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 200, json);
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
     * type selects which dictionary list comes back, and the value is passed through unchecked.
     * The reply comes on 200.
     */
    public void getWorkType(Context context, String type, final Handler handler) {
        String url = Constants.IP_TEST + "/sys/dict/list";
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        Log.e("劳工登记获取工种的参数：", gson.toJson(object));
        OkHttpUtils.post(context, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 200, json);
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 查询所有劳工班组
     * @param mContext
     * @param groupName
     * @param currentPage
     * @param handler
     */
    public void selectGroup(Context mContext, String groupName, int currentPage, final Handler handler, DialogProgress progress) {
        String url = Constants.IP_TEST + "/proj/kq/worker/group/bindList";
        JsonObject object = new JsonObject();
        object.addProperty("currentPage", currentPage);
        // groupName is included only when StringUtils.isEmpty says it is not empty. No page size
        // is sent, only currentPage.
        if (!StringUtils.isEmpty(groupName))
            object.addProperty("groupName", groupName);
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 200, json);
            }


            @Override
            public void onFailure(Exception e) {
                // A failure hands the progress dialog and exception to Utils.connectionTimeOut. An
                // empty reply does nothing.
                Utils.connectionTimeOut(progress, mContext, e);
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    /***
     * 检查未绑定班组的劳工
     * @param mContext
     * @param groupName
     * @param handler
     */
    public void checkLaborConflicts(Context mContext, String groupName, final Handler handler, DialogProgress progress) {
        String url = Constants.IP_TEST + "/proj/kq/worker/checkUnBindGroupWorker";
        JsonObject object = new JsonObject();
        // groupName is added without the emptiness check that selectGroup applies. The reply comes
        // on 504.
        object.addProperty("groupName", groupName);
        OkHttpUtils.post(mContext, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
            }


            @Override
            public void onFailure(Exception e) {
                Utils.connectionTimeOut(progress, mContext, e);
            }

            @Override
            public void onEmpty() {
            }
        });
    }


    /**
     * The body class for the two salary calls. Gson writes its fields under the names
     * workerGroupId and workerId.
     */
    class SalarySumParams {

        String workerGroupId;
        String workerId;

        public String getWorkerGroupId() {
            return workerGroupId;
        }

        public String getWorkerId() {
            return workerId;
        }

        public void setWorkerGroupId(String workerGroupId) {
            this.workerGroupId = workerGroupId;
        }

        public void setWorkerId(String workerId) {
            this.workerId = workerId;
        }
    }

}
