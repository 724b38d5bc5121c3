/*
 * Sends task-dispatch requests (task list, add, detail, status change, comments and deletion) to
 * the server through OkHttpUtils, each as a Gson-serialized parameter object, and forwards the
 * reply to the caller's Handler through HandlerMessageUtils. Parameter objects are cached fields
 * of the single instance returned by getInstance and are overwritten on every call before being
 * serialized. getCommentList replies on 300 and every other method on 500. Only getTaskList and
 * addTask also send an error message on failure or an empty reply; the others send nothing in
 * those cases.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AddTaskParams;
import com.ralmetro.atg.params.TaskCommentListParams;
import com.ralmetro.atg.params.TaskCommentSaveParams;
import com.ralmetro.atg.params.TaskIdParams;
import com.ralmetro.atg.params.TaskListParams;
import com.ralmetro.atg.params.TaskStatusParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

/**
 * 派工管理
 */
public class TaskDao {
    /**
     * Single instance; its cached parameter objects are shared by all callers of these methods.
     */
    private static TaskDao mInstance;
    private TaskListParams taskListParams;
    private AddTaskParams addTaskParams;
    /**
     * Shared by taskDetail and del, both of which set only taskId before serializing.
     */
    private TaskIdParams taskIdParams;
    private TaskStatusParams taskStatusParams;
    private TaskCommentListParams taskCommentListParams;
    private TaskCommentSaveParams taskCommentSaveParams;
    private Gson gson = new Gson();

    /**
     * Same double-checked lazy creation as StuffDao: the class lock is taken only while the
     * instance is still null.
     */
    public static TaskDao getInstance() {
        if (mInstance == null) {
            synchronized (TaskDao.class) {
                if (mInstance == null) {
                    mInstance = new TaskDao();
                }
            }
        }
        return mInstance;
    }


    /**
     * 任务列表
     */
    public void getTaskList(Context context, int status, int model, int taskType, int projId, String[] assigneeIdList, String[]
            createIdList, int currentPage, int pageSize, final Handler handler) {
        if (taskListParams == null) {
            taskListParams = new TaskListParams();
        }
        // Every field of the list filter is rewritten on each call, so a filter from an earlier
        // query cannot leak into this one. The id arrays are stored by reference and serialized
        // straight away below as JSON arrays; under Gson's defaults a null array is left out.
        taskListParams.setStatus(status);
        taskListParams.setModel(model);
        taskListParams.setTaskType(taskType);
        taskListParams.setProjId(projId);
        taskListParams.setAssigneeIdList(assigneeIdList);
        taskListParams.setCreateIdList(createIdList);
        taskListParams.setCurrentPage(currentPage);
        // Here paging is set by the caller, unlike the fixed page size of ten used by StuffDao's
        // list methods.
        taskListParams.setPageSize(pageSize);
        OkHttpUtils.post(context
                , Urls.getTASK_LIST()
                , gson.toJson(taskListParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Success carries the JSON on 500; failure and an empty reply both send an
                        // error message on the same code.
                        HandlerMessageUtils.sendSucMsg(handler, 500, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, 500);
                    }

                    @Override
                    public void onEmpty() {
                        HandlerMessageUtils.sendErrorMsg(handler, 500);
                    }
                });
    }


    /**
     * 添加派工
     *
     * @param context
     * @param id         派工id 传空，添加任务
     * @param projId     项目id
     * @param taskType   任务类型
     * @param assigneeId 执行id
     * @param assignee   执行人
     * @param title      标题
     * @param remarks    内容
     * @param endDate    结束时间 yyyy-MM-dd HH:mm
     * @param handler
     */
    public void addTask(Context context, String id, long projId, int taskType, String assigneeId, String assignee,
                        String title, String remarks, String endDate, String images, final Handler handler) {
        if (addTaskParams == null) {
            addTaskParams = new AddTaskParams();
        }
        // The id is sent as given and the method does not branch on it, so whether the call adds a
        // task, as the parameter doc describes for an empty id, depends only on what the caller
        // passes.
        addTaskParams.setId(id);
        addTaskParams.setProjId(projId);
        addTaskParams.setTaskType(taskType);
        addTaskParams.setAssigneeId(assigneeId);
        addTaskParams.setAssignee(assignee);
        addTaskParams.setTitle(title);
        addTaskParams.setRemarks(remarks);
        // endDate is passed through as a string; no parsing or format check happens here.
        addTaskParams.setEndDate(endDate);
        addTaskParams.setImages(images);
        OkHttpUtils.post(context
                , Urls.getTASK_ADD()
                , gson.toJson(addTaskParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        HandlerMessageUtils.sendSucMsg(handler, 500, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, 500);
                    }

                    @Override
                    public void onEmpty() {
                        HandlerMessageUtils.sendErrorMsg(handler, 500);
                    }
                });
    }

    /**
     * 任务详情
     *
     * @param context
     * @param taskId  PK
     * @param handler
     */
    public void taskDetail(Context context, String taskId, final Handler handler) {
        if (taskIdParams == null) {
            taskIdParams = new TaskIdParams();
        }
        // This writes the same field that del writes; because each call sets it first, the order
        // in which the two are called does not matter.
        taskIdParams.setTaskId(taskId);
        OkHttpUtils.post(context
                , Urls.getTASK_DETAIL()
                , gson.toJson(taskIdParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Detail replies on 500; nothing is sent on failure or an empty reply.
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
     * 修改任务状态
     *
     * @param context
     * @param taskId  PK
     * @param status  状态
     * @param handler
     */
    public void updateTaskStatus(Context context, String taskId, String status, final Handler handler) {
        if (taskStatusParams == null) {
            taskStatusParams = new TaskStatusParams();
        }
        taskStatusParams.setTaskId(taskId);
        // status is a String here, although getTaskList filters with an int status.
        taskStatusParams.setStatus(status);
        OkHttpUtils.post(context
                , Urls.getTASK_STASUS_UPDATE()
                , gson.toJson(taskStatusParams)
                , new LoadingListener() {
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
     * 评论列表
     *
     * @param context
     * @param taskId        任务id PK
     * @param currentPage   当前分页
     * @param pageSize      每页分页
     * @param handler
     */
    public void getCommentList(Context context, String taskId, String currentPage, String pageSize, final Handler handler) {
        if (taskCommentListParams == null) {
            taskCommentListParams = new TaskCommentListParams();
        }
        taskCommentListParams.setTaskId(taskId);
        taskCommentListParams.setCurrentPage(currentPage);
        // currentPage and pageSize are strings passed through unchanged, unlike the int paging
        // values of getTaskList.
        taskCommentListParams.setPageSize(pageSize);
        OkHttpUtils.post(context
                , Urls.getTASK_COMMENT_LIST()
                , gson.toJson(taskCommentListParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Comment lists reply on 300, the only code other than 500 in this class,
                        // so one handler can receive both a comment list and a saveComment reply
                        // and tell them apart.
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
    /**
     * 派工添加评论
     *
     * @param context
     * @param taskId    任务id
     * @param remarks   内容
     * @param images    图片
     * @param handler
     */
    public void saveComment(Context context, String taskId, String remarks, String images, final Handler handler) {
        if (taskCommentSaveParams == null) {
            taskCommentSaveParams = new TaskCommentSaveParams();
        }
        taskCommentSaveParams.setTaskId(taskId);
        taskCommentSaveParams.setRemarks(remarks);
        // images is a single string, not a list, and is sent as the caller built it.
        taskCommentSaveParams.setImages(images);
        OkHttpUtils.post(context
                , Urls.getTASK_COMMENT_ADD()
                , gson.toJson(taskCommentSaveParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Saving a comment replies on 500 and sends nothing on failure or an empty
                        // reply.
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
     * 删除任务
     *
     * @param context
     * @param taskId  PK
     * @param handler
     */
    public void del(Context context, String taskId, final Handler handler) {
        if (taskIdParams == null) {
            taskIdParams = new TaskIdParams();
        }
        // Sets the shared taskId field that taskDetail also uses, then serializes it straight away
        // below.
        taskIdParams.setTaskId(taskId);

        OkHttpUtils.post(context
                , Urls.getTASK_DEL()
                , gson.toJson(taskIdParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Deletion replies on 500; a failed or empty delete sends no message.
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
}
