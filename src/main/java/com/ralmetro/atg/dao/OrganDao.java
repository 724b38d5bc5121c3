/*
 * Sends organisation, project, tenant, manager, worker-salary, message and work-list requests to
 * the server and passes each raw JSON reply to the caller's Android Handler. Each method builds a
 * request from its arguments, either as a JSON body serialized with the shared Gson or as segments
 * in the URL path, then posts it through OkHttpUtils with an anonymous LoadingListener. On
 * success, HandlerMessageUtils.sendSucMsg posts the reply with a fixed what code; several methods
 * share the same code. Apart from temporarySalarySave and getMessageCount, the failure and empty
 * callbacks do nothing, so the handler only ever hears about successful replies.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.bean.AddProjTenantParams;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * A single instance is used through getInstance; its mutable state is the Gson and the reused
 * tenant params object.
 */
public class OrganDao {
    /**
     * Set lazily by getInstance and not replaced after that.
     */
    private static OrganDao mInstance;
    /**
     * Used only to turn request bodies into strings; replies are forwarded as unparsed strings.
     */
    private Gson gson = new Gson();
    /**
     * Created on the first getaddProjTenant call and reused after that; each call overwrites all
     * three fields before serializing, so a body never carries values left over from an earlier
     * call.
     */
    private AddProjTenantParams addProjTenantParams;

    /**
     * 获取单例对象
     *
     * @return
     */
    public static OrganDao getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, made under the
        // class lock, stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (OrganDao.class) {
                if (mInstance == null) {
                    mInstance = new OrganDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取组织机构信息
     *
     * @param context 上下文
     * @param name    名称
     * @param handler 处理器
     */
    public void getOfficeTree(final Context context, final String name, final Handler handler) {
        // Body is {"name": name}, e.g. name "A" gives {"name":"A"}; the reply goes out with what
        // 500, the same code used by addProjCorrelationProj, getaddProjTenant, CheckManager and
        // getSubProjList.
        String url = Constants.IP_TEST + "/office/officeTree";
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        OkHttpUtils.post(context, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                //成功获取组织信息
                HandlerMessageUtils.sendSucMsg(handler, 500,
                        json);
            }

            // Nothing is sent to the handler here or in onEmpty, so a caller waiting for 500 gets
            // no message when the request fails or returns nothing.
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 获取项目基本信息
     *
     * @param context    上下文
     * @param type       类型
     * @param code       编码
     * @param parentCode 父级编码
     * @param handler    处理器
     */
    public void getXmInfo(Context context, String type, String code, String parentCode,
                          final Handler handler) {
        String url;
        // Type "3" takes two path segments and drops parentCode; any other type, including null,
        // appends parentCode as a third segment, e.g. type "1", code "A1", parentCode "P" gives
        // /proj/findProj/1/A1/P.
        if ("3".equals(type)) {
            url = Constants.IP_TEST + "/proj/findProj/" + type + "/" + code;
        } else {
            url = Constants.IP_TEST + "/proj/findProj/" + type + "/" + code + "/" +
                    parentCode;
        }
        // No JSON body is passed here; every input travels in the URL path built above.
        OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
            // This is the only method in the file that replies with what 300.
            @Override
            public void onSuccess(String json) {
                //获取项目信息成功
                HandlerMessageUtils.sendSucMsg(handler, 300,
                        json);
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
     * 添加子项目
     * @param context
     * @param subProjCode
     * @param projCode
     * @param handler
     */
    public void addProjCorrelationProj(Context context, String subProjCode, String projCode,
                                       final Handler handler) {
        // The body carries the parent project code under "projCode" and the child under
        // "subProjCode"; swapping the arguments swaps which project becomes the child.
        JsonObject object = new JsonObject();
        object.addProperty("projCode", projCode);
        object.addProperty("subProjCode", subProjCode);
        String url = Constants.IP_TEST + "/proj/addProjCorrelationProj";
        OkHttpUtils.post(context, url, gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                //成功添加子项目
                HandlerMessageUtils.sendSucMsg(handler, 500,
                        json);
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
     * 添加项目租户
     * @param context
     * @param projCode
     * @param officeId
     * @param contractNumber
     * @param handler
     */
    public void getaddProjTenant(Context context, String projCode, String officeId,
                                 String contractNumber,
                                 final Handler handler) {
        // The params object is shared across calls and not per request, so only the three setters
        // below decide what is sent.
        if (addProjTenantParams == null) {
            addProjTenantParams = new AddProjTenantParams();
        }
        addProjTenantParams.setProjCode(projCode);
        addProjTenantParams.setOfficeId(officeId);
        addProjTenantParams.setContractNumber(contractNumber);
        String url = Constants.IP_TEST + "/proj/addProjTenant";
        // gson.toJson runs before post is called, so the body string is fixed at this point and a
        // later call that overwrites the shared params cannot change this request.
        OkHttpUtils.post(context, url, gson.toJson(addProjTenantParams), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500,
                        json);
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
     * 根据phone查询项目经理信息
     * @param context
     * @param phone
     * @param handler
     */
    public void CheckManager(Context context, String phone,final Handler handler){
        // Looks up a manager by phone alone; the body is {"phone": phone} and the reply uses what
        // 500.
        String url = Constants.IP_TEST+"/proj/checkManager";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500,
                        json);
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
     * 切换项目经理
     * @param context
     * @param projId
     * @param phone
     * @param handler
     */
    public void ChangeManager(Context context, String projId,String phone, final Handler handler){
        // Both projId and phone are always added; the reply uses what 504, which most of the later
        // methods in this file also use.
        String url = Constants.IP_TEST+"/proj/updateManager";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("projId",projId);
        jsonObject.addProperty("phone", phone);
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 删除项目
     * @param context
     * @param status
     * @param projCode
     * @param handler
     */
    public void DeleteProj(Context context, String status, String projCode, final Handler handler){
        String url = Constants.IP_TEST+"/proj/removeProj";
        JsonObject jsonObject = new JsonObject();
        // status is only sent when non-null so the server can apply its own default.
        jsonObject.addProperty("projCode",projCode);
        if (status != null){
            jsonObject.addProperty("status",status);
        }
        // The reply shares what 504 with ChangeManager, so a handler that issues both must tell
        // the replies apart by which request it made.
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 查询项目下的人员
     * @param context
     * @param projId
     * @param groupId
     * @param name
     * @param currentPage
     * @param handler
     */
    public void getSalaryworkerList(Context context,String projId, String groupId,String name, int currentPage,final Handler handler) {
        // projId, groupId and currentPage are always added, with currentPage as a JSON number;
        // name is the only optional key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("projId", projId);
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("currentPage",currentPage);
        if (name != null){
            jsonObject.addProperty("name",name);
        }
        String url = Constants.IP_TEST + "/temporarySalary/workerList";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                //成功查询项目下的人员
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 查询项目下的人员
     * @param context
     * @param projId
     * @param groupId
     * @param name
     * @param type
     * @param currentPage
     * @param handler
     */
    public void getSalaryworkerList(Context context,String projId,String groupId,String name,String type, int currentPage,final Handler handler) {
        // Same URL and the same what 504 as the overload above; the only difference is the extra
        // "type" key, so the handler cannot tell which overload produced a reply.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("projId", projId);
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("currentPage",currentPage);
        if (name != null){
            jsonObject.addProperty("name",name);
        }
        String url = Constants.IP_TEST + "/temporarySalary/workerList";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                //成功查询项目下的人员
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 获取工人的工资支付信息
     * @param context
     * @param workerId
     * @param handler
     */
    public void getSalaryPayInfo(Context context, Long workerId,final Handler handler) {
        JsonObject jsonObject = new JsonObject();
        // workerId is boxed as a Long and written as a JSON number under "workerId".
        jsonObject.addProperty("workerId", workerId);
        String url = Constants.IP_TEST + "/temporarySalary/payInfo";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 获取临时工资详情
     * @param context
     * @param Id
     * @param handler
     */
    public void getSalaryXiQi(Context context, Long Id,final Handler handler) {
        JsonObject jsonObject = new JsonObject();
        // The key is lower-case "id" even though the parameter is named Id.
        jsonObject.addProperty("id", Id);
        String url = Constants.IP_TEST + "/temporarySalary/get";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 保存临时工资信息
     * @param context
     * @param projId
     * @param workerId
     * @param payMoney
     * @param payerImg
     * @param payeeImg
     * @param receiptImg
     * @param groupId
     * @param temporarySalaryNo
     * @param handler
     */
    public void temporarySalarySave(Context context, int projId, Long workerId,Double payMoney,
                                    String payerImg,String payeeImg
                                    ,String receiptImg,int groupId, String temporarySalaryNo, Handler handler) {
        // projId and groupId are primitive ints and always become numbers; workerId and payMoney
        // are boxed and go through addProperty's Number overload.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("projId",projId);
        jsonObject.addProperty("workerId", workerId);
        jsonObject.addProperty("payMoney",payMoney);
        jsonObject.addProperty("payerImg",payerImg);
        jsonObject.addProperty("payeeImg", payeeImg);
        jsonObject.addProperty("receiptImg", receiptImg);
        jsonObject.addProperty("groupId", groupId);
        jsonObject.addProperty("temporarySalaryNo", temporarySalaryNo);
        String url = Constants.IP_TEST + "/temporarySalary/save";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 507,
                        json);
            }

            @Override
            public void onFailure(Exception e) {
                // Failure and an empty reply both send an error message with what 507, the same
                // code success uses, so the handler must react to 507 in every outcome and tell
                // success from error by what sendSucMsg and sendErrorMsg put in the message.
                HandlerMessageUtils.sendErrorMsg(handler, 507);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 507);
            }
        });
    }
    /**
     * 得到最新的消息
     * @param context
     * @param handler
     */
    public void getNewestMessageList(Context context, Handler handler) {
        // Takes no filter: only the context goes to postWithOutKey, and the reply uses what 507.
        String url = Constants.IP_TEST + "/proj/message/getNewestMessageList";
        OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 507,
                        json);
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
     * 得到消息数量
     * @param context
     * @param handler
     * @param progress
     */
    public void getMessageCount(Context context, final Handler handler, final DialogProgress progress) {
        // The only method given a DialogProgress; progress is used on failure only, and success
        // posts what 200.
        String url = Constants.IP_TEST + "/proj/message/getMessageCount";
        OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                //成功得到消息数量
                HandlerMessageUtils.sendSucMsg(handler, 200, json);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request is handed to Utils.connectionTimeOut with the dialog, context
                // and exception; an empty reply does nothing.
                Utils.connectionTimeOut(progress, context, e);
            }

            @Override
            public void onEmpty() {

            }
        });
    }
    /**
     * 按类型查询消息列表
     * @param context
     * @param type
     * @param handler
     */
    public void getTypeMessageList(Context context,int type,Handler handler){
        // type is an int, so it is always sent as a JSON number and can't be left out.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);
        String url = Constants.IP_TEST + "/proj/message/getMessageList";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 507,
                        json);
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
     * 分页查询项目用工信息
     * @param context
     * @param projIds
     * @param searchName
     * @param officeId
     * @param currentPage
     * @param handler
     */
    public void getWorkList(Context context, String projIds, String searchName, String officeId,
                            int currentPage,Handler handler){
        JsonObject jsonObject = new JsonObject();
        // projIds is omitted only when null; officeId and currentPage below are always added.
        if(projIds != null){
            jsonObject.addProperty("projIds",projIds);
        }
        // Only the empty string is excluded here; a null searchName passes this check and is
        // added.
        if(!"".equals(searchName)){
            jsonObject.addProperty("searchName",searchName);
        }
        jsonObject.addProperty("officeId", officeId);
        jsonObject.addProperty("currentPage",currentPage);
        String url = Constants.IP_TEST + "/proj/projWorkInfoList";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 507,
                        json);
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
     * 查询项目
     * @param context
     * @param name
     * @param type
     * @param officeId
     * @param handler
     */
    public void getChooseXmList(final Context context, String name, final String type, String officeId,final Handler handler){
        JsonObject jsonObject = new JsonObject();
        // name is left out only when it is the empty string, while type and officeId are left out
        // when null; an all-default call sends {}.
        if(!"".equals(name)){
            jsonObject.addProperty("name",name);
        }
        if(type != null){
            jsonObject.addProperty("type",type);
        }
        if(officeId != null){
            jsonObject.addProperty("officeId",officeId);
        }
        String url = Constants.IP_TEST + "/proj/findNewestProjLimit";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                // The what code depends on the type argument, not on the reply: type null gives
                // 504 and, e.g., type "1" gives 506.
                if (type == null){
                    HandlerMessageUtils.sendSucMsg(handler, 504,
                            json);
                }else {
                    HandlerMessageUtils.sendSucMsg(handler, 506,
                            json);
                }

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
     * 查询工人签名信息
     * @param context
     * @param workerGroupId
     * @param workerId
     * @param handler
     */
    public void getSignatureWorker(Context context,String workerGroupId,String workerId,Handler handler) {
        JsonObject jsonObject = new JsonObject();
        // Both ids are sent as strings; the reply uses what 504.
        jsonObject.addProperty("workerGroupId", workerGroupId);
        jsonObject.addProperty("workerId", workerId);
        String url = Constants.IP_TEST + "/proj/workgroup/worker/getSignatureWorkerInfo";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 保存离场结算
     * @param context
     * @param departureImg
     * @param workerId
     * @param workerGroupId
     * @param handler
     */
    public void saveLeaveSettle(Context context, String departureImg,String workerId,String workerGroupId,Handler handler){
        JsonObject jsonObject = new JsonObject();
        // Sends the departure image value along with the worker and group ids; the reply uses what
        // 504.
        jsonObject.addProperty("departureImg",departureImg);
        jsonObject.addProperty("workerId",workerId);
        jsonObject.addProperty("workerGroupId",workerGroupId);
        String url = Constants.IP_TEST + "/proj/workgroup/worker/saveLeaveSettle";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 获取子项目信息
     * @param context
     * @param status
     * @param code
     * @param name
     * @param handler
     */
    public void getSubProjList(Context context, String status, String code,String name,Handler handler) {
        // status and code become path segments through string concatenation, so a null value
        // appears as the text "null" in the URL.
        String url = Constants.IP_TEST + "/proj/findSubProjList/"+status+"/"+code;
        JsonObject jsonObject = new JsonObject();
        // With a null name the body is the empty object {}, and only the path selects the
        // sub-projects.
        if (name != null){
            jsonObject.addProperty("name",name);
        }
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500,
                        json);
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
     * 更新项目所属组织
     * @param context
     * @param officeId
     * @param code
     * @param handler
     */
    public void updateOffice(Context context, String officeId, String code,Handler handler) {
        // Moves the project identified by code to officeId; the reply uses what 504.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("officeId",officeId);
        jsonObject.addProperty("code",code);
        String url = Constants.IP_TEST + "/proj/updateOffice";
        OkHttpUtils.post(context, url, gson.toJson(jsonObject), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
     * 查询当前登录用户的项目信息
     * @param context
     * @param handler
     */
    public void isUserExist(Context context, Handler handler) {
        // No body or arguments beyond context are sent, so the server answers for the logged-in
        // user.
        String url = Constants.IP_TEST + "/user/isLoginNameProjInfo";
        OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504,
                        json);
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
