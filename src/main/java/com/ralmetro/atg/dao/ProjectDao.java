/*
 * Sends project-related requests: creating, joining, editing and listing projects, managing
 * members and group leaders, and reading project details, unread counts, the current project and
 * report cities. Each method builds a JSON body from a parameter object or a Gson JsonObject and
 * posts it through OkHttpUtils, or posts with no body when the URL alone carries the data. The raw
 * reply is forwarded to the caller's Handler through HandlerMessageUtils under a numeric code,
 * mostly 500 or 504. One lazily created instance holds reusable parameter objects. Most methods
 * forward only successful replies; allProject, new_allProject and getCurrentPro also send code 502
 * on failure.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.bean.AddPeopleInfo;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.SubProjAddCkeckBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AddGroupLeaderParams;
import com.ralmetro.atg.params.AddPeopleParams;
import com.ralmetro.atg.params.ConfirmMenberParams;
import com.ralmetro.atg.params.CreatProjectParams;
import com.ralmetro.atg.params.DelMemberParams;
import com.ralmetro.atg.params.DelayTaskParams;
import com.ralmetro.atg.params.GetMembersParams;
import com.ralmetro.atg.params.JoinProjectParams;
import com.ralmetro.atg.params.ProjectAddMemberParams;
import com.ralmetro.atg.params.ProjectIdParams;
import com.ralmetro.atg.params.ProjectListParams;
import com.ralmetro.atg.params.ProjectStatusChangeParams;
import com.ralmetro.atg.params.UpdateMemberParams;
import com.ralmetro.atg.params.UpdateProjectParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ProjectDao {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ProjectDao mInstance = null;
    /**
     * Shared Gson used to serialize every request body built here.
     */
    private Gson gson = new Gson();
    /**
     * Parameter objects are created on first use and reused, so values from an earlier call remain
     * in fields a later call does not set. projectIdParams is shared by projectDetailInfo,
     * getManagerId and projectNewsNum. updateProjectInfo does not reuse its object: it creates a
     * new one on every call.
     */
    private JoinProjectParams joinProjectParams;
    private ConfirmMenberParams confirmMenberParams;
    private GetMembersParams getMembersParams;
    private ProjectAddMemberParams projectAddMemberParams;
    private AddGroupLeaderParams addGroupLeaderParams;
    private DelayTaskParams delayTaskParams;
    private DelMemberParams delMemberParams;
    private AddPeopleParams addPeopleParams;
    private ProjectIdParams projectIdParams;
    private UpdateProjectParams updateProjectParams;
    private CreatProjectParams creatProjectParams;
    private ProjectListParams projectListParams;
    private UpdateMemberParams updateMemberParams;
    private ProjectStatusChangeParams projectStatusChangeParams;


    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static ProjectDao getInstance() {
        if (mInstance == null) {
            synchronized (ProjectDao.class) {
                if (mInstance == null) {
                    mInstance = new ProjectDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建项目
     *
     * @param context
     * @param name
     * @param startdate
     * @param enddate
     * @param handler
     */
    public void creat(Context context, String name, String startdate, String enddate, String province,
                      String city, String district, String detailAddress,String xmbh,final Handler handler) {
        // Builds the body as a JsonObject instead of a parameter class. The JSON keys differ from
        // some argument names: district is sent as area, detailAddress as address, and xmbh as
        // thirdpartyId.
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        object.addProperty("startDate", startdate);
        object.addProperty("endDate", enddate);
        object.addProperty("province", province);
        object.addProperty("city", city);
        object.addProperty("area", district);
        object.addProperty("address", detailAddress);
        object.addProperty("thirdpartyId",xmbh);

        OkHttpUtils.post(context, Urls.getPROJECT_ADD(), gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                // A successful reply is forwarded through sendErrorMsg, not sendSucMsg, under code
                // 500, so the handler has to read it on that path.
                HandlerMessageUtils.sendErrorMsg(handler, 500, str);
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
     * 加入项目
     *
     * @param context
     * @param projId
     * @param name
     * @param position
     * @param mobile
     * @param handler
     */
    public void join(Context context, int projId, String name, String position, String mobile, final Handler handler) {
        // Fills the shared joinProjectParams with the project id, name, mobile and position, then
        // posts them; the reply goes to the handler with code 500.
        if (joinProjectParams == null) {
            joinProjectParams = new JoinProjectParams();
        }
        joinProjectParams.setProjId(projId);
        joinProjectParams.setName(name);
        joinProjectParams.setMobile(mobile);
        joinProjectParams.setPosition(position);
        OkHttpUtils.post(context, Urls.getPROJECT_JION(), gson.toJson(joinProjectParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 批准项目成员加入
     *
     * @param context
     * @param projId
     * @param userId
     * @param joinstatus
     */
    public void confirmMeberIn(Context context, String projId, String userId, String joinstatus, final Handler handler) {
        // All three values are strings sent unchanged; joinstatus is passed through as the caller
        // gives it, and the reply comes back under code 500.
        if (confirmMenberParams == null) {
            confirmMenberParams = new ConfirmMenberParams();
        }
        confirmMenberParams.setProjId(projId);
        confirmMenberParams.setUserId(userId);
        confirmMenberParams.setJoinStatus(joinstatus);
        OkHttpUtils.post(context, Urls.getPROJECT_MEMBER_IN(), gson.toJson(confirmMenberParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 获取项目成员
     *
     * @param context
     * @param projId
     * @param currentPage
     * @param pageSize
     */
    public void getMembers(Context context, int projId, String currentPage, String pageSize, final Handler handler) {
        // The paging values are strings passed through as given, with no default page size. The
        // reply goes to the handler with code 500.
        if (getMembersParams == null) {
            getMembersParams = new GetMembersParams();
        }
        getMembersParams.setProjId(projId);
        getMembersParams.setCurrentPage(currentPage);
        getMembersParams.setPageSize(pageSize);
        OkHttpUtils.post(context, Urls.getPROJECT_MEMBERS(), gson.toJson(getMembersParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 项目添加成员
     *
     * @param context
     * @param projectId
     * @param members
     * @param handler
     */
    public void addMember(Context context, int projectId, ArrayList<ProjectMemberInfo> members, final Handler handler) {
        // The member list is stored by reference and serialized straight away together with
        // projId.
        if (projectAddMemberParams == null) {
            projectAddMemberParams = new ProjectAddMemberParams();
        }
        projectAddMemberParams.setProjId(projectId);
        projectAddMemberParams.setProjMember(members);
        OkHttpUtils.post(context, Urls.getPROJECT_MEMBER_ADD(), gson.toJson(projectAddMemberParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                // Only code 500 is sent, without the response string, so the handler learns that
                // the call succeeded but gets no server data.
                HandlerMessageUtils.sendSucMsg(handler, 500);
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
     * 添加班组组长
     * @param context
     * @param projectId
     * @param members
     * @param handler
     */
    public void addGroupLeader(Context context, int projectId, ArrayList<ProjectMemberInfo> members, final Handler handler) {
        // Sends the same projId and member-list body as addMember, but to the group-leader URL.
        // Unlike addMember, the raw reply is passed on, under code 504.
        if (addGroupLeaderParams == null) {
            addGroupLeaderParams = new AddGroupLeaderParams();
        }
        addGroupLeaderParams.setProjId(projectId);
        addGroupLeaderParams.setProjMember(members);
        OkHttpUtils.post(context, Urls.getADD_GROUP_LEADER(), gson.toJson(addGroupLeaderParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 504, str);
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
     * 删除项目成员
     *
     * @param context
     * @param ids     成员id字符串
     * @param handler
     */
    public void delMembers(Context context, String ids, final Handler handler) {
        // ids is one string sent as given; this method neither splits nor checks it. The reply
        // goes out under code 500.
        if (delMemberParams == null) {
            delMemberParams = new DelMemberParams();
        }
        delMemberParams.setIds(ids);
        OkHttpUtils.post(context, Urls.getPROJECT_MEMBER_DEL(), gson.toJson(delMemberParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 删除项目成员（按成员列表）
     *
     * @param context
     * @param list
     * @param projId
     * @param handler
     */
    public void new_delMembers(Context context, ArrayList<AddPeopleInfo> list, String projId, final Handler handler) {
        // Reuses the addPeopleParams object to carry the member list and the projId string. The
        // request goes to a path built on Constants.IP_TEST rather than to a Urls entry, and the
        // reply comes back under code 504.
        if (addPeopleParams == null) {
            addPeopleParams = new AddPeopleParams();
        }
        addPeopleParams.setList(list);
        addPeopleParams.setProjId(projId);
        String url = Constants.IP_TEST + "/proj/member/del/wgl";
        OkHttpUtils.post(context, url, gson.toJson(addPeopleParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 504, str);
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
     * 获取项目信息
     *
     * @param context
     * @param proId
     * @param handler
     */
    public void projectInfo(Context context, String proId, final Handler handler) {
        // proId is appended directly to the project-info base URL with no encoding and no body;
        // for example, proId "15" posts to that base URL followed by 15. The reply goes out under
        // code 500.
        OkHttpUtils.postWithOutKey(context, Urls.getPROJECT_INFO() + proId, new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 获取项目详情
     *
     * @param context
     * @param proId
     * @param Code
     * @param handler
     */
    public void projectDetailInfo(Context context, String proId, final int Code, final Handler handler) throws NumberFormatException {
        // Integer.parseInt runs before any request is made, so a non-numeric proId such as "abc"
        // throws NumberFormatException to the caller, sends nothing and leaves the previous projId
        // in place. The caller chooses Code, so one request can feed different handler branches.
        if (projectIdParams == null) {
            projectIdParams = new ProjectIdParams();
        }
        projectIdParams.setProjId(Integer.parseInt(proId));
        OkHttpUtils.post(context, Urls.getPROJECT_DETAIL_INFO(), gson.toJson(projectIdParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, Code, str);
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
     * 获取项目负责人Id
     *
     * @param context
     * @param projId
     * @param handler
     */
    public void getManagerId(Context context, String projId, final Handler handler) throws NumberFormatException {
        // Parses projId into the shared projectIdParams just as projectDetailInfo does, with the
        // same NumberFormatException behavior, but replies under a fixed code 504.
        if (projectIdParams == null) {
            projectIdParams = new ProjectIdParams();
        }
        projectIdParams.setProjId(Integer.parseInt(projId));
        OkHttpUtils.post(context, Urls.getPROJECT_MANAGER_ID(), gson.toJson(projectIdParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 504, str);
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
     * 项目未读消息条数
     *
     * @param context
     * @param proId
     * @param handler
     * @throws NumberFormatException
     */
    public void projectNewsNum(Context context, String proId, final Handler handler) throws NumberFormatException {
        // Same parse-then-post pattern on the shared projectIdParams; the unread count reply is
        // forwarded under code 500.
        if (projectIdParams == null) {
            projectIdParams = new ProjectIdParams();
        }
        projectIdParams.setProjId(Integer.parseInt(proId));
        OkHttpUtils.post(context, Urls.getPROJECT_UN_NEW_NUM(), gson.toJson(projectIdParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 项目编辑接口
     *
     * @param context
     * @param name
     * @param headImg
     * @param startDate
     * @param endDate
     * @param province
     * @param city
     * @param district
     * @param address
     * @param handler
     * @param cityId
     * @param oldZjjReportCityId
     * @param type                  1:修改项目名称，2：修改项目编号
     */
    public void updateProjectInfo(Context context, int proId, String name, String headImg, String startDate, String endDate, String province
            , String city, String district, String address,String cityId,String oldZjjReportCityId,String groupId,String type, final Handler handler) {
        // A fresh UpdateProjectParams is built on each call, so nothing from an earlier edit is
        // carried into this body.
        updateProjectParams = new UpdateProjectParams();
        updateProjectParams.setProjId(proId);
        // type picks which field the name argument fills. For example, type "1" with name "Site A"
        // sends name "Site A" and an empty thirdpartyId, while type "2" with name "A-01" sends
        // thirdpartyId "A-01" and an empty name. Any other type calls neither setter.
        if ("1".equals(type)){
            updateProjectParams.setName(name);
            updateProjectParams.setThirdpartyId("");
        }else if ("2".equals(type)){
            updateProjectParams.setThirdpartyId(name);
            updateProjectParams.setName("");
        }
        updateProjectParams.setHeadImg(headImg);
        updateProjectParams.setStartDate(startDate);
        updateProjectParams.setEndDate(endDate);
        updateProjectParams.setProvince(province);
        updateProjectParams.setCity(city);
        updateProjectParams.setArea(district);
        updateProjectParams.setAddress(address);
        updateProjectParams.setGroupId(groupId);
        // cityId is sent as zjjReportCityId, with the previous value sent alongside as
        // oldZjjReportCityId.
        updateProjectParams.setZjjReportCityId(cityId);
        updateProjectParams.setOldZjjReportCityId(oldZjjReportCityId);

        OkHttpUtils.post(context, Urls.getPROJECT_UPDATE(), gson.toJson(updateProjectParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                // Like creat, a successful reply is forwarded through sendErrorMsg under code 500.
                HandlerMessageUtils.sendErrorMsg(handler, 500, str);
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
     * 获取首页所有项目
     *
     * @param context
     * @param status
     * @param handler
     */
    public void allProject(Context context, String status, String currentPage, String officeId, final Handler handler) {

        // Reuses projectListParams with the caller's status and currentPage strings and a fixed
        // page size of "10", so currentPage "2" asks for entries 11 to 20.
        if (projectListParams == null) {
            projectListParams = new ProjectListParams();
        }
        projectListParams.setStatus(status);
        projectListParams.setCurrentPage(currentPage);
        projectListParams.setPageSize("10");
        OkHttpUtils.post(context, Urls.getPROJECT_LIST(), gson.toJson(projectListParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure the handler receives code 502 with no exception details; empty
                // replies send nothing.
                HandlerMessageUtils.sendSucMsg(handler, 502);
            }

            @Override
            public void onEmpty() {

            }
        });

    }

    /**
     * @param context
     * @param status
     * @param currentPage
     * @param officeId
     * @param name
     * @param handler
     */
    public void new_allProject(Context context, String status, String currentPage,String officeId, String name, final Handler handler) {

        // Builds a new params object on each call instead of reusing a field, so organid from one
        // call never leaks into the next. It posts to the same list URL as allProject.
        NewProjectListParams newProjectListParams = new NewProjectListParams();
        newProjectListParams.setStatus(status);
        newProjectListParams.setCurrentPage(currentPage);
        newProjectListParams.setPageSize("10");
        // organid is set only when officeId is non-null, while name is always set, even when it is
        // null.
        if(officeId!=null){
            newProjectListParams.setOrganid(officeId);
        }
        newProjectListParams.setName(name);
        OkHttpUtils.post(context, Urls.getPROJECT_LIST(), gson.toJson(newProjectListParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
            }

            @Override
            public void onFailure(Exception exception) {
                HandlerMessageUtils.sendSucMsg(handler, 502);
            }

            @Override
            public void onEmpty() {

            }
        });

    }

    /**
     * 更新项目成员信息
     *
     * @param Id   成员id
     * @param name 成员名称
     * @param info 成员职位
     */
    public void updateMemberInfo(Context context, int Id, String name, String info, String rold, final Handler handler) {
        // Id is the member id, info is sent as position and rold as appRoleId; the reply goes out
        // under code 500.
        if (updateMemberParams == null) {
            updateMemberParams = new UpdateMemberParams();
        }
        updateMemberParams.setId(Id);
        updateMemberParams.setName(name);
        updateMemberParams.setPosition(info);
        updateMemberParams.setAppRoleId(rold);
        OkHttpUtils.post(context, Urls.getPROJECT_MEMBER_UPDATE(), gson.toJson(updateMemberParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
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
     * 改变项目进行状态
     *
     * @param projectId
     * @param handler
     */
    public void updateProjectStatus(Context context, String projectId, String status, final Handler handler) {
        // projId and status are both sent as strings unchanged, and the reply is forwarded under
        // code 500.
        if (projectStatusChangeParams == null) {
            projectStatusChangeParams = new ProjectStatusChangeParams();
        }
        projectStatusChangeParams.setProjId(projectId);
        projectStatusChangeParams.setStatus(status);

        OkHttpUtils.post(context, Urls.getPROJECT_STATUS_UPDATE(), gson.toJson(projectStatusChangeParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                HandlerMessageUtils.sendSucMsg(handler, 500, str);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });

    }

    public void getCurrentPro(Context context, final Handler handler) {
        // Posts with no body. It is the only method here that reports all three outcomes: success
        // gives 500 with the reply, failure gives 502 with exception.toString(), and an empty
        // reply gives 502 with no payload.
        OkHttpUtils.postWithOutKey(context, Urls.getCURRENT_PRO(), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
            }

            @Override
            public void onFailure(Exception exception) {
                HandlerMessageUtils.sendSucMsg(handler, 502, exception.toString());
            }

            @Override
            public void onEmpty() {
                // Because of this line, a handler that reads the 502 message payload must allow
                // for it to be missing.
                HandlerMessageUtils.sendSucMsg(handler, 502);
            }
        });
    }


    public void subProjAddFeedback(Context context,long id,long status,final Handler handler){
        // Builds a new bean on each call with the id and status longs, and forwards the reply
        // under code 500.
        SubProjAddCkeckBean spjacb = new SubProjAddCkeckBean();
        spjacb.setId(id);
        spjacb.setStatus(status);
        OkHttpUtils.post(context, Urls.getAddProCheck(), gson.toJson(spjacb), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 500, json);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {
            }
        });
    }

    public void getReportedCity(Context context,final Handler handler){
        // The URL is built from Constants.IP_TEST plus a fixed path and posted with no body; the
        // city list reply is forwarded under code 504.
        String url = Constants.IP_TEST + "/proj/getAllReportCity";
        OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                HandlerMessageUtils.sendSucMsg(handler, 504, json);
            }

            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onEmpty() {

            }
        });

    }

}
