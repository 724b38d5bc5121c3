/*
 * Sends project plan requests (list, detail, add, delete and status change) and forwards each raw
 * JSON reply to a Handler with what 500. Each method fills a lazily created params object held in
 * a field, serializes it with the shared Gson and posts it to a URL taken from Urls. getPlanDetail
 * and del share the same PlanDetailParams instance. The failure and empty callbacks post nothing.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AddPlanParams;
import com.ralmetro.atg.params.PlanDetailParams;
import com.ralmetro.atg.params.PlanListParams;
import com.ralmetro.atg.params.PlanStatusParams;
import com.ralmetro.atg.params.PlanStatusSaveParams;
import com.ralmetro.atg.params.ProgressParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

public class PlanDao {
    private static PlanDao mInstance;
    private Gson gson = new Gson();
    /**
     * Each params object is built on the first call that needs it and then reused; fields are
     * overwritten before every serialization.
     */
    private PlanListParams planListParams;
    private PlanDetailParams planDetailParams;
    private PlanStatusParams planStatusParams;
    private PlanStatusSaveParams planStatusSaveParams;
    private AddPlanParams addPlanParams;
    private ProgressParams progressParams;
    /**
     * 获取单例对象
     *
     * @return
     */
    public static PlanDao getInstance() {
        if (mInstance == null) {
            synchronized (PlanDao.class) {
                if (mInstance == null) {
                    mInstance = new PlanDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询计划列表
     * @param context
     * @param projId
     * @param status
     * @param currentPage
     * @param isFinish
     * @param handler
     */
    public void planList(Context context, String projId, String status, String currentPage,
                         boolean isFinish, final Handler handler) {
        // The list query sends projId, status, currentPage and a fixed pageSize of "10";
        // currentPage is a string, not a number.
        if (planListParams == null) {
            planListParams = new PlanListParams();
        }
        planListParams.setProjId(projId);
        // With isFinish false, status is replaced by "" whatever was passed, e.g. planList(ctx,
        // "7", "2", "1", false, h) sends status "".
        if (isFinish) {
            planListParams.setStatus(status);
        } else {
            planListParams.setStatus("");
        }
        planListParams.setCurrentPage(currentPage);
        planListParams.setPageSize("10");
        OkHttpUtils.post(context, Urls.getPROJECT_PLAN(), gson.toJson(planListParams), new LoadingListener() {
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
     * 查询计划详情
     * @param context
     * @param id
     * @param handler
     */
    public void getPlanDetail(Context context, String id, final Handler handler) {
        // Only id is set, so getPlanDetail and del, which share this object, send the same body
        // shape to different URLs.
        if (planDetailParams == null) {
            planDetailParams = new PlanDetailParams();
        }
        planDetailParams.setId(id);
        OkHttpUtils.post(context, Urls.getPROJECT_PLAN_DETAIL(), gson.toJson(planDetailParams), new LoadingListener() {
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
     * 添加进度计划
     * @param context
     * @param id
     * @param projId
     * @param title
     * @param startDate
     * @param endDate
     * @param handler
     */
    public void addPlan(final Context context, String id, String projId, String title, String startDate,
                        String endDate,
                        final Handler handler) {
        // id is sent together with the new plan's fields; every setter runs on each call, so
        // nothing carries over from an earlier addPlan.
        if (addPlanParams == null) {
            addPlanParams = new AddPlanParams();
        }
        addPlanParams.setId(id);
        addPlanParams.setProjId(projId);
        addPlanParams.setTitle(title);
        addPlanParams.setStartDate(startDate);
        addPlanParams.setEndDate(endDate);
        OkHttpUtils.post(context, Urls.getPROJECT_PLAN_ADD(), gson.toJson(addPlanParams), new LoadingListener() {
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
     * 删除进度计划
     * @param context
     * @param id
     * @param handler
     */
    public void del(Context context, String id, final Handler handler) {
        if (planDetailParams == null) {
            planDetailParams = new PlanDetailParams();
        }
        planDetailParams.setId(id);
        OkHttpUtils.post(context, Urls.getPROJECT_PLAN_DEL(), gson.toJson(planDetailParams), new LoadingListener() {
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
     * 计划状态变化保存接口
     */
    public void planStatusChangeSave(Context context, String planId, String msgType,
                                     String delayType, String remarks, String images, final Handler
                                             handler) {
        // Serialized right before post, so the body reflects only this call's arguments.
        if (planStatusSaveParams == null) {
            planStatusSaveParams = new PlanStatusSaveParams();
        }
        planStatusSaveParams.setProjPlanId(planId);
        planStatusSaveParams.setMsgType(msgType);
        // delayType is kept only when msgType is "3"; for any other msgType it is cleared to "",
        // e.g. msgType "1" with delayType "2" sends delayType "".
        if ("3".equals(msgType)) {
            planStatusSaveParams.setDelayType(delayType);
        } else {
            planStatusSaveParams.setDelayType("");
        }
        planStatusSaveParams.setRemarks(remarks);
        planStatusSaveParams.setImages(images);
        OkHttpUtils.post(context, Urls.getPLAN_STATUS_SAVE(), gson.toJson(planStatusSaveParams),
                new LoadingListener() {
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
}
