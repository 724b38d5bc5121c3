/*
 * Builds the server addresses the app requests, each made by appending a fixed path to the base in
 * Constants.IP_TEST, plus page addresses built on Constants.IP_TEST_H5 and a few absolute links.
 * The getter methods concatenate when called, so each call reads Constants.IP_TEST as it stands at
 * that moment. The public static fields at the end are concatenated only once, when the class is
 * initialized, and keep that string afterwards. The class holds no other state and needs no call
 * order; callers take the returned string and add their own parameters or body.
 */
package com.ralmetro.atg.constants;

/**
 * Every member is static and there are no instance fields, so nothing here depends on an object
 * being created. A new endpoint is one more getter that appends a path starting with a slash,
 * because the base is used exactly as it is, with nothing inserted between the two parts.
 */
public class Urls {

    /**
     * All getters share one base, so pointing the whole app at another server means changing only
     * Constants.IP_TEST. With a base B, this returns B followed by "/startup/getsignkey", and the
     * others follow the same pattern.
     */
    public static String getGETSIGNKEY_URL() {
        return Constants.IP_TEST + "/startup/getsignkey";
    }

    public static String getLOGIN_URL() {
        return Constants.IP_TEST + "/user/login";
    }

    public static String getVILDATACODE_SEND_URL() {
        return Constants.IP_TEST + "/validatecode/send";
    }

    public static String getUPDATE_INFO() {
        return Constants.IP_TEST + "/user/update";
    }

    public static String getFEEDBACK() {
        return Constants.IP_TEST + "/feedback/save";
    }

    /**
     * Gives the same string as the LOGINOUT_URL field further down as long as Constants.IP_TEST
     * has not changed since class initialization. The only difference is that this value is
     * rebuilt on each call, while the field was built once.
     */
    public static String getLOGIN_OUT() {
        return Constants.IP_TEST + "/user/logout";
    }

    public static String getUPDATE() {
        return Constants.IP_TEST + "/srv/version/latest";
    }

    public static String getPROJECT_ADD() {
        return Constants.IP_TEST + "/proj/add";
    }

    public static String getPROJECT_UPDATE() {
        return Constants.IP_TEST + "/proj/update";
    }

    public static String getPROJECT_MEMBER_ADD() {
        return Constants.IP_TEST + "/proj/member/add";
    }

    /**
     * The result ends in a slash, so a value appended directly becomes one more path segment. For
     * example, appending 42 gives B + "/proj/get/42", while a query string would give
     * "/proj/get/?...".
     */
    public static String getPROJECT_INFO() {
        return Constants.IP_TEST + "/proj/get/";
    }

    /**
     * Unlike getPROJECT_INFO, there is no trailing slash, so a value appended directly would be
     * joined onto the word "detail" instead of forming a new segment.
     */
    public static String getPROJECT_DETAIL_INFO() {
        return Constants.IP_TEST + "/proj/detail";
    }

    public static String getPROJECT_LIST() {
        return Constants.IP_TEST + "/proj/list";
    }

    public static String getPROJECT_MEMBER_DEL() {
        return Constants.IP_TEST + "/proj/member/delete";
    }

    public static String getPROJECT_MEMBER_UPDATE() {
        return Constants.IP_TEST + "/proj/member/update";
    }

    /**
     * The validate path below is this same path plus "/validate", so creating and checking a
     * project QR code go to sibling addresses under /proj/qrcode/project.
     */
    public static String getPROJECT_QR_CODE_CREAT() {
        return Constants.IP_TEST + "/proj/qrcode/project";
    }

    public static String getPROJECT_QR_VALIDATE() {
        return Constants.IP_TEST + "/proj/qrcode/project/validate";
    }

    /**
     * Unlike the project QR endpoints just above, this path sits outside the /proj tree.
     */
    public static String getDAKAJI_QR_VALIDATE() {
        return Constants.IP_TEST + "/moredian/device/activation";
    }

    public static String getPROJECT_JION() {
        return Constants.IP_TEST + "/proj/member/apply/add";
    }

    public static String getPROJECT_UN_NEW_NUM() {
        return Constants.IP_TEST + "/proj/notify";
    }

    public static String getPROJECT_MEMBER_IN() {
        return Constants.IP_TEST + "/proj/member/confirm";
    }

    public static String getPROJECT_MANAGER_ID() {
        return Constants.IP_TEST + "/proj//member/getmanager";
    }

    public static String getPROJECT_STATUS_UPDATE() {
        return Constants.IP_TEST + "/proj/status/update";
    }

    public static String getCURRENT_PRO() {
        return Constants.IP_TEST + "/proj/current";
    }

    /**
     * The task endpoints from here to getTASK_DEL all sit under /proj/task. Adding a task posts to
     * ".../save", and status changes and comments each have their own subpath.
     */
    public static String getTASK_LIST() {
        return Constants.IP_TEST + "/proj/task/list";
    }

    public static String getTASK_ADD() {
        return Constants.IP_TEST + "/proj/task/save";
    }

    public static String getPROJECT_MEMBERS() {
        return Constants.IP_TEST + "/proj/member/list";
    }

    public static String getTASK_DETAIL() {
        return Constants.IP_TEST + "/proj/task/get";
    }

    public static String getTASK_STASUS_UPDATE() {
        return Constants.IP_TEST + "/proj/task/status/update";
    }

    public static String getTASK_COMMENT_LIST() {
        return Constants.IP_TEST + "/proj/task/comment/list";
    }

    public static String getTASK_COMMENT_ADD() {
        return Constants.IP_TEST + "/proj/task/comment/save";
    }

    public static String getTASK_DEL() {
        return Constants.IP_TEST + "/proj/task/delete";
    }

    /**
     * The plan endpoints list, detail, save and delete sit under /proj/plan. The
     * PROJECT_PLAN_STATUS field at the end also points into this tree, at "/proj/plan/status".
     */
    public static String getPROJECT_PLAN() {
        return Constants.IP_TEST + "/proj/plan/list";
    }

    public static String getPROJECT_PLAN_DETAIL() {
        return Constants.IP_TEST + "/proj/plan/detail";
    }

    public static String getPROJECT_PLAN_ADD() {
        return Constants.IP_TEST + "/proj/plan/save";
    }

    public static String getPROJECT_PLAN_DEL() {
        return Constants.IP_TEST + "/proj/plan/delete";
    }

    /**
     * These getters cover list, save and delete for /proj/record. The detail path for the same
     * records exists only as the J_RECORD_DETAIL field, which is fixed at class initialization,
     * not rebuilt per call.
     */
    public static String getJ_RECORD_LIST() {
        return Constants.IP_TEST + "/proj/record/list";
    }

    public static String getJ_RECORD_SAVE() {
        return Constants.IP_TEST + "/proj/record/save";
    }

    public static String getJ_RECORD_DEL() {
        return Constants.IP_TEST + "/proj/record/delete";
    }

    /**
     * Attendance list and save use the path segment "attnd" under /proj. The labour attendance
     * statistics further down live under /proj/kq instead.
     */
    public static String getATTEND_LIST() {
        return Constants.IP_TEST + "/proj/attnd/list";
    }

    public static String getATTEND_SAVE() {
        return Constants.IP_TEST + "/proj/attnd/save";
    }

    /**
     * Notice endpoints and their comments share the /proj/notice prefix. Comment actions add
     * "/comment/…", and read records use "/read/list".
     */
    public static String getNOTICE_LIST() {
        return Constants.IP_TEST + "/proj/notice/list";
    }

    public static String getNOTICE_DETAIL() {
        return Constants.IP_TEST + "/proj/notice/detail";
    }

    public static String getNOTICE_SAVE() {
        return Constants.IP_TEST + "/proj/notice/save";
    }

    public static String getNOTICE_DEL() {
        return Constants.IP_TEST + "/proj/notice/delete";
    }

    public static String getNOTICE_COMMENT_LIST() {
        return Constants.IP_TEST + "/proj/notice/comment/list";
    }

    public static String getNOTICE_COMMENT_SAVE() {
        return Constants.IP_TEST + "/proj/notice/comment/save";
    }

    public static String getNOTICE_COMMENT_DEL() {
        return Constants.IP_TEST + "/proj/notice/comment/delete";
    }

    public static String getNOTICE_READ_RECORD() {
        return Constants.IP_TEST + "/proj/notice/read/list";
    }

    /**
     * This upload path hangs directly off the base, unlike getDATUM_FILE_UPLOAD, which is scoped
     * under /proj/filedata.
     */
    public static String getUPLOAD_FILES_URL() {
        return Constants.IP_TEST + "/upload/files";
    }

    /**
     * Purchase and order requests are saved and fetched through separate paths. Both share one
     * list path (/proj/flow/list) and one comment path (/proj/flow/comment/...).
     */
    public static String getPURCHASE_SAVE() {
        return Constants.IP_TEST + "/proj/flow/purchase/save";
    }

    public static String getPURCHASE_SAVE_ORDER() {
        return Constants.IP_TEST + "/proj/flow/order/save";
    }

    public static String getPURCHASE_LIST() {
        return Constants.IP_TEST + "/proj/flow/list";
    }

    public static String getPURCHASE_PURCHASE_DETAIL() {
        return Constants.IP_TEST + "/proj/flow/purchase/get";
    }

    public static String getPURCHASE_ORDER_DETAIL() {
        return Constants.IP_TEST + "/proj/flow/order/get";
    }

    public static String getPURCHASE_COMMENT() {
        return Constants.IP_TEST + "/proj/flow/comment/save";
    }

    public static String getPURCHASE_COMMENT_LIST() {
        return Constants.IP_TEST + "/proj/flow/comment/list";
    }

    /**
     * Returns the /proj/flow/print path despite the method's name.
     */
    public static String getPURCHASE_EMAIL() {
        return Constants.IP_TEST + "/proj/flow/print";


    }

    public static String getPURCHASE_HANDLE() {
        return Constants.IP_TEST + "/proj/flow/handle";
    }

    /**
     * The filedata getters cover upload, list, rename and delete. Fetching one entry for editing
     * goes through the DATUM_FILE_DETAIL field at the end of the class.
     */
    public static String getDATUM_FILE_UPLOAD() {
        return Constants.IP_TEST + "/proj/filedata/upload";
    }

    public static String getDATUM_FILE_LIST() {
        return Constants.IP_TEST + "/proj/filedata/list";
    }

    public static String getDATUM_FILE_RENAME() {
        return Constants.IP_TEST + "/proj/filedata/rename";
    }

    public static String getDATUM_FILE_DEL() {
        return Constants.IP_TEST + "/proj/filedata/delete";
    }

    /**
     * The wiki endpoints sit under /wiki/file, outside the /proj tree.
     */
    public static String getWIKI_FILE_FOLDER() {
        return Constants.IP_TEST + "/wiki/file/folders";
    }

    public static String getWIKI_FILE_LIST() {
        return Constants.IP_TEST + "/wiki/file/list";
    }

    public static String getWIKI_FILE_HANDLE() {
        return Constants.IP_TEST + "/wiki/file/handle";
    }

    /**
     * Pairs with getPROJECT_SAVE_SORT below: both address /user/moduleSort, one for listing and
     * one for saving.
     */
    public static String getPLATFORM_SORT_LIST() {
        return Constants.IP_TEST + "/user/moduleSort/list";
    }

    public static String getPROJECT_INFO_PLATFORM() {
        return Constants.IP_TEST + "/proj/info";
    }

    /**
     * Gives the same path as the DELAY_PRO field, "/proj/task/do/list". The field is fixed at
     * class initialization, while this getter reflects the current base.
     */
    public static String getPROJECT_TASK_DO() {
        return Constants.IP_TEST + "/proj/task/do/list";
    }

    public static String getPROJECT_SAVE_SORT() {
        return Constants.IP_TEST + "/user/moduleSort/save";
    }

    /**
     * Despite the name, this posts to /proj/planComment/save. The separate "/proj/plan/status"
     * path is held by the PROJECT_PLAN_STATUS field.
     */
    public static String getPLAN_STATUS_SAVE() {
        return Constants.IP_TEST + "/proj/planComment/save";
    }

    /**
     * The material endpoints from here to getSTUFF_STOCK_SEARCH sit under /proj/bm. They split
     * into supplier, classify, material, inbound, outbound and stock subtrees.
     */
    public static String getSTUFF_SUPPLIER_LIST() {
        return Constants.IP_TEST + "/proj/bm/supplier/list";
    }

    public static String getSTUFF_SUPPLIER_SAVE() {
        return Constants.IP_TEST + "/proj/bm/supplier/add";
    }

    public static String getSTUFF_TYPE_LIST() {
        return Constants.IP_TEST + "/proj/bm/classify/list";
    }

    public static String getSTUFF_TYPE_ADD() {
        return Constants.IP_TEST + "/proj/bm/classify/add";
    }

    public static String getSTUFF_IN_RECORD() {
        return Constants.IP_TEST + "/proj/bm/material/list";
    }

    public static String getSTUFF_IN() {
        return Constants.IP_TEST + "/proj/bm/inbound/add";
    }

    public static String getSTUFF_OUT() {
        return Constants.IP_TEST + "/proj/bm/outbound/add";
    }

    public static String getSTUFF_IN_LIST() {
        return Constants.IP_TEST + "/proj/bm/inbound/list";
    }

    public static String getSTUFF_OUT_LIST() {
        return Constants.IP_TEST + "/proj/bm/outbound/list";
    }

    public static String getSTUFF_IN_DETAIL() {
        return Constants.IP_TEST + "/proj/bm/inbound/detail";
    }

    public static String getSTUFF_OUT_DETAIL() {
        return Constants.IP_TEST + "/proj/bm/outbound/detail";
    }

    /**
     * Sits in the classify subtree even though it returns stock data by classification. The other
     * stock getters use /proj/bm/stock.
     */
    public static String getSTUFF_STOCK_CLASSIFY() {
        return Constants.IP_TEST + "/proj/bm/classify/stock";
    }

    public static String getSTUFF_STOCK_LIST() {
        return Constants.IP_TEST + "/proj/bm/stock/list";
    }

    public static String getSTUFF_STOCK_DETAIL() {
        return Constants.IP_TEST + "/proj/bm/stock/detail";
    }

    /**
     * Searching uses the material subtree, not the stock subtree used by the two getters above.
     */
    public static String getSTUFF_STOCK_SEARCH() {
        return Constants.IP_TEST + "/proj/bm/material/search";
    }

    /**
     * The labour getters from here to getLABOUR_DEL address /proj/kq/worker, with jobs, groups and
     * individual workers as subpaths.
     */
    public static String getLABOUR_JOB_TYPE() {
        return Constants.IP_TEST + "/proj/kq/worker/job/list";
    }    //获取工种

    /**
     * Unlike every other method here, this name does not start with "get", so callers must use it
     * exactly as written.
     */
    public static String add_JOB_TYPE() {
        return Constants.IP_TEST + "/proj/kq/worker/add/jobs";
    }               //添加工种

    public static String getLABOUR_GROUP_LIST() {
        return Constants.IP_TEST + "/proj/kq/worker/group/list";
    }    //工聚列表   劳务考勤

    public static String getLABOUR_WORKER_ADD() {
        return Constants.IP_TEST + "/proj/kq/worker/save";
    }     //新增工人

    public static String getLABOUR_WORKER_CHANGE() {
        return Constants.IP_TEST + "/proj/kq/worker/updateWork";
    } //转班工班

    public static String getLABOUR_WORKER_DETAIL() {
        return Constants.IP_TEST + "/proj/kq/worker/get";
    }       //工人详情

    public static String getLABOUR_CONFIRM_LIST() {
        return Constants.IP_TEST + "/proj/kq/worker/list";
    }     //劳务确认数据

    public static String getLABOUR_WORKER_UPDATE() {
        return Constants.IP_TEST + "/proj/kq/worker/update";
    }   //更新工人信息

    public static String getLABOUR_WORKER_AUDIT() {
        return Constants.IP_TEST + "/proj/kq/worker/audit";
    }     //考勤记录审核

    public static String getLABOUR_DEL() {
        return Constants.IP_TEST + "/proj/kq/worker/delete";
    }                   //删除工人

    public static String getROLE_MENU_LIST() {
        return Constants.IP_TEST + "/user/roleMenu/list";
    }     //获取用户菜单

    /**
     * Returns the same path as getSALARY_LEADER_LIST below, "/proj/workgroup/salary/statistics".
     * The two are separate entry points to one endpoint.
     */
    public static String getTEAMSALARY() {
        return Constants.IP_TEST + "/proj/workgroup/salary/statistics";
    }    //获取项目下面的所有班组

    /**
     * Returns the same path as getSALARY_DETAIL below, "/proj/workgroup/salary/workerdetail/list".
     */
    public static String getTEAMSALARYLIST() {
        return Constants.IP_TEST + "/proj/workgroup/salary/workerdetail/list";
    }        //班组下的人员细节

    /**
     * The two confirmation getters differ only in one segment: "wgl" here and "manager" in
     * getSALARYMANAGER, both under /proj/workgroup/salary.
     */
    public static String getSALARYCONFIRM() {
        return Constants.IP_TEST + "/proj/workgroup/salary/wgl/confirm";
    }         //领导人或班组长确认  发送

    public static String getSALARYMANAGER() {
        return Constants.IP_TEST + "/proj/workgroup/salary/manager/confirm";
    }         //项目经理发送

    public static String getSALARYMONTH() {
        return Constants.IP_TEST + "/proj/workgroup/salary/month";
    }                //发送月份

    public static String getSALARYLIST() {
        return Constants.IP_TEST + "/proj/workgroup/salary/audit/list";
    }          //发工资记录

    /**
     * The group count is served from the kq worker tree, not from /proj/workgroup like the salary
     * endpoints around it.
     */
    public static String getGROUPCOUNT() {
        return Constants.IP_TEST + "/proj/kq/worker/group/count";
    }          //班组数量

    public static String getSALARY_LEADER_LIST() {
        return Constants.IP_TEST + "/proj/workgroup/salary/statistics";
    }      //班组薪酬列表    实际上为月份统计

    public static String getSALARY_DETAIL() {
        return Constants.IP_TEST + "/proj/workgroup/salary/workerdetail/list";
    }    //获取某个班组下所有工人的薪酬详情 现为重新发送的详情

    /**
     * Salary summary and leaving use /proj/workgroup/worker. The per-month salary endpoints above
     * use /proj/workgroup/salary.
     */
    public static String getSALARY_SUMLIST() {
        return Constants.IP_TEST + "/proj/workgroup/worker/salary/statistics";
    }    //获取汇总页面

    public static String getSALARY_OVER() {
        return Constants.IP_TEST + "/proj/workgroup/worker/leavejob";
    }                 //离职

    /**
     * Lives under /proj/member, next to the other member endpoints, not under the workgroup paths.
     */
    public static String getADD_GROUP_LEADER() {
        return Constants.IP_TEST + "/proj/member/add/wgl";
    }              //添加/删除班组长

    public static String getSCHEDRULE() {
        return Constants.IP_TEST + "/proj/kq/worker/group/schedRule";
    }              //圈的排班规则

    /**
     * The statistics getters in this block mostly sit under /proj/kq/statis. getCurrMonthError is
     * the exception and points back into /proj/kq/worker.
     */
    public static String getDAYAETAILS() {
        return Constants.IP_TEST + "/proj/kq/statis/dayDetails";
    }              //点击当天考勤详情

    public static String getPAST_DAYAETAILS() {
        return Constants.IP_TEST + "/proj/kq/statis/pastDayDetails";
    }        //剔除当天考勤详情（前）

    public static String getPAST_MONTHAETAILS() {
        return Constants.IP_TEST + "/proj/kq/statis/pastMonthDetails";
    }      //月份考勤情况

    public static String getSTATISDAY() {
        return Constants.IP_TEST + "/proj/kq/statis/statisDay";
    }             //圈日考勤情况

    public static String getSTATISMONTH() {
        return Constants.IP_TEST + "/proj/kq/statis/statisMonth";
    }               //圈月份情况

    public static String getPERSONDETAILS() {
        return Constants.IP_TEST + "/proj/kq/statis/personDetails";
    }             //获取个人出勤详情（年）

    public static String getCurrMonthError() {
        return Constants.IP_TEST + "/proj/kq/worker/getShiftsInfoByWorkerIdAndDate";
    }   //当前月份异常信息

    public static String getPERSONMONTHAILS() {
        return Constants.IP_TEST + "/proj/kq/statis/personalCountDetail";
    }        //获取个人出勤详情（月）

    public static String getMANAGERINFO() {
        return Constants.IP_TEST + "/proj/manager/notAuditCount";
    }           //首页 项目管理消息

    public static String getWORKLIST() {
        return Constants.IP_TEST + "/proj/workgroup/worker/list";
    }                 //获取班组下的所有人员

    /**
     * The device, camera and token getters share the "/ys7/api" prefix on the same base as
     * everything else.
     */
    public static String getVIDEOLIST() {
        return Constants.IP_TEST + "/ys7/api/device/camera/list";
    }             //监控设备及通道列表

    public static String getSHEBEILIST() {
        return Constants.IP_TEST + "/ys7/api/deviceAndCamera/list";
    }         //获取设备列表以及对应的监控列表

    public static String getGETTOKEN() {
        return Constants.IP_TEST + "/ys7/api/keyToken/get";
    }                //获取token

    /**
     * The visa getters all sit under /visa, and custom visa data has its own save and query paths.
     */
    public static String getQIANZ_XM() {
        return Constants.IP_TEST + "/visa/findVisaQuoteList";
    }             //获取签证项目分类

    public static String getQIANZ_LIEB() {
        return Constants.IP_TEST + "/visa/findPageVisaList";
    }               //签证列表

    public static String getQIANZ_BIANHAO() {
        return Constants.IP_TEST + "/visa/findProjNameAndGetCode";
    }          //获取项目签证编号

    public static String getQIANZ_UPDATE() {
        return Constants.IP_TEST + "/visa/saveOrUpdateVisa";
    }            //更新

    public static String getQIANZ_VASASINFO() {
        return Constants.IP_TEST + "/visa/findVisaDtlById";
    }            //签证详情

    public static String getUP_ZDY() {
        return Constants.IP_TEST + "/visa/saveCustomVisaData";
    }                //上传自定义

    public static String getGET_ZDY() {
        return Constants.IP_TEST + "/visa/findCustomVisDataByProjId";
    }              //查看自定义

    /**
     * Updates message status under /proj/message. This is the last getter before the fields that
     * are built only once.
     */
    public static String getAddProCheck() {
        return Constants.IP_TEST + "/proj/message/updateMessageStatus";
    }          //添加项目检查显示绿点

    /**
     * Evaluated once, during static initialization. Each HOST_BASE_CLIENT-based field below is
     * declared after this line, so it reads an already assigned value. Moving one of those fields
     * above this line would be rejected by the compiler as an illegal forward reference. These
     * fields are not final, so reassigning HOST_BASE_CLIENT or changing Constants.IP_TEST later
     * does not update strings already built from them.
     */
    public static String HOST_BASE_CLIENT = "" + Constants.IP_TEST;




    //天气

    public static String WEATHER_URL = Constants.IP_TEST_H5 + "/app.top.html";

    //注册

    public static String REGISTER_URL = Constants.IP_TEST_H5 + "/register/registerProject.html?userType=2";

    //用户协议

    public static String USER_AGREEMENT_URL = Constants.IP_TEST_H5 + "/protocol.html";

    //分享

    public static String SHARE_URL = "http://t.cn/RMANMPy";

    //注册


    public static String REGISTER = Constants.IP_TEST_H5 + "/register/register1.html";

    //找建材

    public static String FIND_STUFF = Constants.IP_TEST_H5 + "/material/classify.html?";

    //游戏url

    public static String GAME_URL = "http://gamecenter.egret-labs.org/Api.login?";

    //游戏原力群地址

    public static String YL = "http://gamecenter.egret-labs.org/Group?chanId=22349";

    //延误信息提交

    public static String DELAY_PRO = HOST_BASE_CLIENT + "/proj/task/do/list";

    //项目切换

    public static String SWITCH_PRO = HOST_BASE_CLIENT + "/proj/switch";

    //项目进度列表

    public static String PROJECT_PLAN_STATUS = HOST_BASE_CLIENT + "/proj/plan/status";

    //项目更新某一条进度

    public static String PROJECT_PLAN_PROGRESS = HOST_BASE_CLIENT + "/proj/progress/update";

    //项目材料列表（暂时）

    public static String MATERRIAL_LIST = HOST_BASE_CLIENT + "/proj/stock/list";

    //项目材料新增（暂时）

    public static String MATERRIAL_ADD = HOST_BASE_CLIENT + "/proj/stock/save";

    //项目材料详情（暂时）

    public static String MATERRIAL_DETAIL = HOST_BASE_CLIENT + "/proj/stock/get";

    //项目材料入库（暂时）

    public static String MATERRIAL_IN = HOST_BASE_CLIENT + "/proj/stock/in";

    //项目材料出库

    public static String MATERRIAL_OUT = HOST_BASE_CLIENT + "/proj/stock/out";

    //记录列表
    public static String MATERRIAL_RECORD_LIST = HOST_BASE_CLIENT + "/proj/stock/record/list";

    //出入库详情

    public static String MATERRIAL_RECORD_Detail = HOST_BASE_CLIENT + "/proj/stock/record/get";


    //记录删除

    public static String MATERRIAL_RECORD_Detail_DEL = HOST_BASE_CLIENT + "/proj/stock/record/delete";

    //记录详情

    public static String J_RECORD_DETAIL = HOST_BASE_CLIENT + "/proj/record/detail";

    //登出

    public static String LOGINOUT_URL = HOST_BASE_CLIENT + "/user/logout";


    //资料编辑
    public static String DATUM_FILE_DETAIL = HOST_BASE_CLIENT + "/proj/filedata/get";

}
