/*
 * Sends platform-level requests for the app's sort list and menu, project platform info, unread
 * message counts, organisation info, the task list, saving a module sort order and the role menu.
 * Each method either serializes a request parameter object with Gson or posts with no body, then
 * hands the raw response string to the caller's Handler through HandlerMessageUtils under a fixed
 * numeric code. The class is used through one lazily created instance from getInstance, so the
 * parameter objects in its fields are shared and overwritten by every call. Each body is turned
 * into a JSON string before the request is issued, so a later call cannot change a body already
 * sent.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.bean.SaveSortBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.OrganParams;
import com.ralmetro.atg.params.ProjectIdParams;
import com.ralmetro.atg.params.ProjectTaskDoParams;
import com.ralmetro.atg.params.SaveSortParams;
import com.ralmetro.atg.params.SortMenuParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PlatformDao {

    /**
     * Single shared instance, created on the first getInstance call and returned by every later
     * one.
     */
    private static PlatformDao mInstance = null;
    /**
     * One Gson instance turns every request parameter object in this class into its JSON body.
     */
    private Gson gson = new Gson();

    /**
     * Request parameter objects are created on first use and then reused, so a field that one call
     * sets keeps its value in later calls that leave it unset.
     */
    private ProjectTaskDoParams projectTaskDoParams;
    private SortMenuParams sortMenuParams;
    private SaveSortParams saveSortParams;
    private ProjectIdParams projectIdParams;
    private OrganParams organParams;

    /**
     * Double-checked creation: the outer null test avoids taking the lock once the instance
     * exists, and the inner test under the lock keeps two threads that both saw null from building
     * two instances.
     */
    public static PlatformDao getInstance() {
        if (mInstance == null) {
            synchronized (PlatformDao.class) {
                if (mInstance == null) {
                    mInstance = new PlatformDao();
                }
            }
        }
        return mInstance;
    }

    public void getAppSortList(final Context context, final Handler handler) {
        // Posts to the sort-list URL with no body; only a successful reply reaches the handler, as
        // a message with code 500 carrying the raw response string.
        OkHttpUtils.postWithOutKey(context, Urls.getPLATFORM_SORT_LIST(), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("排序");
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
     * 请求平台菜单
     *
     * @param context
     * @param handler
     */
    public void getAppSortMenu(Context context, final Handler handler) {
        // Same URL and same handler code 500 as getAppSortList, so the handler cannot tell the two
        // replies apart by code.
        OkHttpUtils.postWithOutKey(context, Urls.getPLATFORM_SORT_LIST(), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("排序");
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
     * 请求项目平台大icon点的数据
     *
     * @param context
     * @param handler
     */
    public void getProjPlatformInfo(final Context context, int data, final Handler handler, final DialogProgress progress) {
        // The URL is built from the Constants.IP_TEST base plus a fixed path rather than taken
        // from Urls.
        String url = Constants.IP_TEST + "/proj/projInfoAndStatement";
        // A data value of 0 means no project is chosen. For example, data 42 puts projId 42 into
        // the shared projectIdParams and sends it as the JSON body, while 0 takes the branch that
        // posts with no body.
        if (data != 0) {
            if (projectIdParams == null) {
                projectIdParams = new ProjectIdParams();
            }
            projectIdParams.setProjId(data);
            OkHttpUtils.post(context, url, gson.toJson(projectIdParams), new LoadingListener() {
                @Override
                public void onSuccess(String str) {
                    HandlerMessageUtils.sendSucMsg(handler, 300, str);
                }

                @Override
                public void onFailure(Exception exception) {
                    // On failure the progress dialog, context and exception are passed to
                    // Utils.connectionTimeOut; both branches handle failure the same way and reply
                    // under code 300.
                    Utils.connectionTimeOut(progress, context, exception);
                }

                @Override
                public void onEmpty() {

                }
            });
        } else {
            OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
                @Override
                public void onSuccess(String str) {
                    HandlerMessageUtils.sendSucMsg(handler, 300, str);
                }

                @Override
                public void onFailure(Exception exception) {
                    Utils.connectionTimeOut(progress, context, exception);
                }

                @Override
                public void onEmpty() {

                }
            });
        }
    }

    /**
     * 获取未读消息个数
     *
     * @param context
     * @param groupId 部门id
     * @param handler
     */
    public void getMesgCount(Context context, String groupId, final Handler handler) {
        // Stores groupId as officeId on the organParams object that getOrganInfo also uses, then
        // posts it; the reply goes to the handler with code 500.
        String url = Constants.IP_TEST + "/getMessageCount";

        if (organParams == null) {
            organParams = new OrganParams();
        }
        organParams.setOfficeId(groupId);
        OkHttpUtils.post(context, url, gson.toJson(organParams), new LoadingListener() {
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

    public void getOrganInfo(Context context, String office_id, final Handler handler, final DialogProgress progress) {
        String url = Constants.IP_TEST + "/oms/projTenant/iconInfo";
        // organParams is created even when office_id is null, although the null branch never sends
        // it.
        if (organParams == null) {
            organParams = new OrganParams();
        }
        // A non-null office_id is sent as officeId in the body; a null one posts with no body.
        // Either way the reply comes back under code 500, and failures go to
        // Utils.connectionTimeOut with the progress dialog.
        if (office_id != null) {
            organParams.setOfficeId(office_id);
            OkHttpUtils.post(context, url, gson.toJson(organParams), new LoadingListener() {
                @Override
                public void onSuccess(String str) {
                    HandlerMessageUtils.sendSucMsg(handler, 500, str);
                }

                @Override
                public void onFailure(Exception exception) {
                    Utils.connectionTimeOut(progress, context, exception);
                }

                @Override
                public void onEmpty() {

                }
            });
        } else {
            OkHttpUtils.postWithOutKey(context, url, new LoadingListener() {
                @Override
                public void onSuccess(String str) {
                    HandlerMessageUtils.sendSucMsg(handler, 500, str);
                }

                @Override
                public void onFailure(Exception exception) {
                    Utils.connectionTimeOut(progress, context, exception);
                }

                @Override
                public void onEmpty() {

                }
            });
        }
    }


    public void getProjPlatformTask(Context context, int type, int currentPage, final Handler handler) {
        // Fetches one page of tasks: type and currentPage come from the caller, and the page size
        // is fixed at 10, so currentPage 3 asks for entries 21 to 30. The reply goes to the
        // handler with code 504.
        if (projectTaskDoParams == null) {
            projectTaskDoParams = new ProjectTaskDoParams();
        }
        projectTaskDoParams.setType(type);
        projectTaskDoParams.setPageSize(10);
        projectTaskDoParams.setCurrentPage(currentPage);
        OkHttpUtils.post(context, Urls.getPROJECT_TASK_DO(), gson.toJson(projectTaskDoParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("任务列表");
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
     * The caller's list is stored in saveSortParams and serialized immediately, so the body
     * reflects the list as it is at this call. The reply is logged and sent under code 504, the
     * same code getProjPlatformTask uses.
     */
    public void saveSort(Context context, ArrayList<SaveSortBean> sortBeans, final Handler handler) {
        if (saveSortParams == null) {
            saveSortParams = new SaveSortParams();
        }
        saveSortParams.setModuleArrays(sortBeans);
        OkHttpUtils.post(context, Urls.getPROJECT_SAVE_SORT(), gson.toJson(saveSortParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("json:" + str);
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
     * 获取角色菜单列表
     *
     * @param context  上下文
     * @param handler
     */
    public void getRoleMenu(Context context, String lastTime, final Handler handler) {
        // lastTime is sent in the body unchanged, and the reply is logged and sent to the handler
        // with code 506.
        if (sortMenuParams == null) {
            sortMenuParams = new SortMenuParams();
        }
        sortMenuParams.setLastTime(lastTime);
        OkHttpUtils.post(context, Urls.getROLE_MENU_LIST(), gson.toJson(sortMenuParams), new LoadingListener() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("json:" + str);
                HandlerMessageUtils.sendSucMsg(handler, 506, str);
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
