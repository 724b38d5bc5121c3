/*
 * Sends purchase and order submissions, list and detail queries, comments, an email print request
 * and approval actions as JSON posts to endpoints from Urls, and forwards the successful reply
 * text to the caller's Handler. Each method fills a parameter object held in a field of the single
 * instance and reuses it on later calls, and getPurchaseDetail and getOrderDetail share one
 * object. Success codes group the calls: 300 for both saves, adding a comment and the comment
 * list; 500 for the purchase list and both detail queries; 504 for print and handle.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.CommentListParams;
import com.ralmetro.atg.params.ExamineCommentParams;
import com.ralmetro.atg.params.ExamineDetailParams;
import com.ralmetro.atg.params.ExamineHandlerParams;
import com.ralmetro.atg.params.ExaminePrintParams;
import com.ralmetro.atg.params.OrderSaveParams;
import com.ralmetro.atg.params.PurchaseDetail;
import com.ralmetro.atg.params.PurchaseFlowInfo;
import com.ralmetro.atg.params.PurchaseListParms;
import com.ralmetro.atg.params.PurchaseSaveParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ExamineDao {

    /**
     * Created lazily by getInstance and returned to every caller, so the parameter objects below
     * are shared across all screens that use this class.
     */
    private static ExamineDao mInstance;
    /**
     * Serializes every body. With Gson's default settings, null values such as an absent remarks
     * or images string are left out of the JSON.
     */
    private Gson gson = new Gson();
    private PurchaseSaveParams purchaseSaveParams;
    private OrderSaveParams orderSaveParams;
    private PurchaseListParms purchaseListParms;
    /**
     * Shared by getPurchaseDetail and getOrderDetail. Both overwrite the one value they set, the
     * process instance id, so nothing leaks from one method to the other.
     */
    private ExamineDetailParams examineDetailParams;
    private ExamineCommentParams examineCommentParams;
    private CommentListParams commentListParams;
    private ExaminePrintParams examinePrintParams;
    private ExamineHandlerParams examineHandlerParams;

    public static ExamineDao getInstance() {
        if (mInstance == null) {
            synchronized (ExamineDao.class) {
                if (mInstance == null) {
                    mInstance = new ExamineDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores all eight values on the reused object on every call and posts it to the purchase-save
     * URL. Success is reported under code 300.
     */
    public void save(Context context, String projId, String title, String type,
                     String date, ArrayList<PurchaseDetail> details, String remarks, String images, PurchaseFlowInfo flowInfo, final Handler handler) {
        if (purchaseSaveParams == null) {
            purchaseSaveParams = new PurchaseSaveParams();
        }
        purchaseSaveParams.setProjId(projId);
        purchaseSaveParams.setTitle(title);
        purchaseSaveParams.setType(type);
        purchaseSaveParams.setPurchaseDate(date);
        purchaseSaveParams.setDetails(details);
        purchaseSaveParams.setRemarks(remarks);
        purchaseSaveParams.setImages(images);
        purchaseSaveParams.setFlowInfo(flowInfo);
        // gson.toJson runs before the post starts, so the details list and flow info are captured
        // as they are now. Changes the caller makes to them after this line do not alter the sent
        // body.
        OkHttpUtils.post(context, Urls.getPURCHASE_SAVE(), gson.toJson(purchaseSaveParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 300, data);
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
     * Same shape as save, but with company name, assignee and order date in place of title, type
     * and purchase date. It uses its own object and the order-save URL, and success shares code
     * 300 with save.
     */
    public void saveOrder(Context context, String projId, String companyName, String assignee,
                          String orderDate, ArrayList<PurchaseDetail> details, String remarks, String images, PurchaseFlowInfo flowInfo, final Handler handler) {
        if (orderSaveParams == null) {
            orderSaveParams = new OrderSaveParams();
        }
        orderSaveParams.setProjId(projId);
        orderSaveParams.setCompanyName(companyName);
        orderSaveParams.setAssignee(assignee);
        orderSaveParams.setOrderDate(orderDate);
        orderSaveParams.setDetails(details);
        orderSaveParams.setRemarks(remarks);
        orderSaveParams.setImages(images);
        orderSaveParams.setFlowInfo(flowInfo);
        OkHttpUtils.post(context, Urls.getPURCHASE_SAVE_ORDER(), gson.toJson(orderSaveParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 300, data);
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
     * The page size is fixed at the string "10"; only type, project and page come from the caller.
     * For example, page "2" asks the server for the second group of ten entries.
     */
    public void getPurchaseList(Context context, String type, String projId, String currentPage, final Handler handler) {
        if (purchaseListParms == null) {
            purchaseListParms = new PurchaseListParms();
        }
        purchaseListParms.setType(type);
        purchaseListParms.setCurrentPage(currentPage);
        purchaseListParms.setProjId(projId);
        purchaseListParms.setPageSize("10");
        OkHttpUtils.post(context, Urls.getPURCHASE_LIST(), gson.toJson(purchaseListParms), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * Writes the process instance id into the object shared with getOrderDetail, then posts it to
     * the purchase-detail URL.
     */
    public void getPurchaseDetail(Context context, String procInstId, final Handler handler) {
        if (examineDetailParams == null) {
            examineDetailParams = new ExamineDetailParams();
        }
        examineDetailParams.setProcInstId(procInstId);
        OkHttpUtils.post(context, Urls.getPURCHASE_PURCHASE_DETAIL(), gson.toJson(examineDetailParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * Uses the same shared object as getPurchaseDetail but posts to the order-detail URL. Both
     * report under code 500, so a Handler that requests both must distinguish the replies itself.
     */
    public void getOrderDetail(Context context, String procInstId, final Handler handler) {
        if (examineDetailParams == null) {
            examineDetailParams = new ExamineDetailParams();
        }
        examineDetailParams.setProcInstId(procInstId);
        OkHttpUtils.post(context, Urls.getPURCHASE_ORDER_DETAIL(), gson.toJson(examineDetailParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * Sets process definition, process instance, content and images on every call and posts them
     * to the comment URL. Success uses code 300, the same code as the two saves.
     */
    public void addComment(Context context, String procInstId, String procDefId, String content, String images, final Handler handler) {
        if (examineCommentParams == null) {
            examineCommentParams = new ExamineCommentParams();
        }
        examineCommentParams.setProcDefId(procDefId);
        examineCommentParams.setProcInstId(procInstId);
        examineCommentParams.setContent(content);
        examineCommentParams.setImages(images);
        OkHttpUtils.post(context, Urls.getPURCHASE_COMMENT(), gson.toJson(examineCommentParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 300, data);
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
     * The page size is again fixed at "10". Success shares code 300 with addComment, so a screen
     * that both posts a comment and reloads the list sees the same code for both replies.
     */
    public void getCommentList(Context context, String procInstId, String currentPage, final Handler handler) {
        if (commentListParams == null) {
            commentListParams = new CommentListParams();
        }
        commentListParams.setProcInstId(procInstId);
        commentListParams.setCurrentPage(currentPage);
        commentListParams.setPageSize("10");
        OkHttpUtils.post(context, Urls.getPURCHASE_COMMENT_LIST(), gson.toJson(commentListParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 300, data);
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
     * Sends the process identifiers and a target email address to the email URL. Success is
     * reported under code 504.
     */
    public void print(Context context, String procInstId, String procDefId, String email, final Handler handler) {
        if (examinePrintParams == null) {
            examinePrintParams = new ExaminePrintParams();
        }
        examinePrintParams.setProcDefId(procDefId);
        examinePrintParams.setProcInstId(procInstId);
        examinePrintParams.setEmail(email);
        OkHttpUtils.post(context, Urls.getPURCHASE_EMAIL(), gson.toJson(examinePrintParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 504, data);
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
     * Writes six values, including the handling type and assignee, on every call and posts them to
     * the handle URL. The handling type string is passed through unchecked, and success shares
     * code 504 with print.
     */
    public void handle(Context context, String procInstId, String assignee, String assigneeId, String content, String handleType, String images, final Handler handler) {
        if (examineHandlerParams == null) {
            examineHandlerParams = new ExamineHandlerParams();
        }
        examineHandlerParams.setProcInstId(procInstId);
        examineHandlerParams.setAssignee(assignee);
        examineHandlerParams.setAssigneeId(assigneeId);
        examineHandlerParams.setContent(content);
        examineHandlerParams.setHandleType(handleType);
        examineHandlerParams.setImages(images);
        OkHttpUtils.post(context, Urls.getPURCHASE_HANDLE(), gson.toJson(examineHandlerParams), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 504, data);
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
