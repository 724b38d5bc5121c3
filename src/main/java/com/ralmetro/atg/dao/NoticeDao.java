/*
 * Sends notice requests for listing, detail, save and delete, comments and read records, each as a
 * JSON body built from a cached parameter object and posted through OkHttpUtils. Replies reach the
 * caller's Handler under three codes: 500 for notice lists, detail, save, delete and read records,
 * 300 for the comment list, and 504 for sending or deleting a comment. Detail, delete and comment
 * delete all reuse one id-only parameter object. Only saveDetail reports failures and empty
 * results; every other method is silent then.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.NoticeCommentParams;
import com.ralmetro.atg.params.NoticeDetailParams;
import com.ralmetro.atg.params.NoticeIdParams;
import com.ralmetro.atg.params.NoticeListParams;
import com.ralmetro.atg.params.NoticeReadParams;
import com.ralmetro.atg.params.NoticeSaveParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

/**
 * 公告模块Dao
 */
public class NoticeDao {

    /**
     * Shared Gson used to serialize every parameter object into a request body.
     */
    private Gson gson = new Gson();
    /**
     * Each parameter object is created on first use and then reused; calls overwrite the fields
     * they send.
     */
    private NoticeListParams noticeListParams;
    private NoticeDetailParams noticeDetailParams;
    private NoticeSaveParams noticeSaveParams;
    private NoticeCommentParams noticeCommentParams;
    private NoticeIdParams noticeIdParams;
    private NoticeReadParams noticeReadParams;

    private static NoticeDao mInstance;

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps a thread
     * that waited from creating another.
     */
    public static NoticeDao getInstance() {
        if (mInstance == null) {
            synchronized (NoticeDao.class) {
                if (mInstance == null)
                    mInstance = new NoticeDao();

            }
        }
        return mInstance;
    }

    /**
     * Page number and size arrive as strings and are sent unchanged, unlike the comment and read
     * lists, which fix the size at 10.
     */
    public void getNoticeList(Context mContext, String ids, String projId, String type, String currentPage, String pageSize, final Handler handler) {
        if (noticeListParams == null) {
            noticeListParams = new NoticeListParams();
        }
        noticeListParams.setIds(ids);
        noticeListParams.setProjId(projId);
        noticeListParams.setType(type);
        noticeListParams.setCurrentPage(currentPage);
        noticeListParams.setPageSize(pageSize);

        OkHttpUtils.post(mContext, Urls.getNOTICE_LIST(), gson.toJson(noticeListParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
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
     * noticeDetailParams carries only an id and is shared with del and delComment, which each
     * overwrite that id before posting.
     */
    public void getNoticeDetail(Context mContext, String id, final Handler handler) {
        if (noticeDetailParams == null) {
            noticeDetailParams = new NoticeDetailParams();
        }
        noticeDetailParams.setId(id);
        OkHttpUtils.post(mContext, Urls.getNOTICE_DETAIL(), gson.toJson(noticeDetailParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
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
     * The id is sent along with the content; setter order has no effect because the body is built
     * only after all fields are set.
     */
    public void saveDetail(Context mContext, String id, String projId, String title, String remarks, String imgs, final Handler handler) {
        if (noticeSaveParams == null) {
            noticeSaveParams = new NoticeSaveParams();
        }
        noticeSaveParams.setId(id);
        noticeSaveParams.setProjId(projId);
        noticeSaveParams.setRemarks(remarks);
        noticeSaveParams.setTitle(title);
        noticeSaveParams.setImages(imgs);
        OkHttpUtils.post(mContext, Urls.getNOTICE_SAVE(), gson.toJson(noticeSaveParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
            }

            // Unlike the other methods here, a failure and an empty result both reach the handler,
            // as sendErrorMsg with what 500 and no response.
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
     * Deletes a notice by reusing the detail parameter object, so only the id is sent; success
     * uses what 500 like the detail call.
     */
    public void del(Context mContext, String id, final Handler handler) {
        if (noticeDetailParams == null) {
            noticeDetailParams = new NoticeDetailParams();
        }
        noticeDetailParams.setId(id);
        OkHttpUtils.post(mContext, Urls.getNOTICE_DEL(), gson.toJson(noticeDetailParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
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
     * Comments are paged 10 at a time; success uses what 300, the only use of that code in this
     * class.
     */
    public void getCommentList(Context mContext, String noticeId, int currentPage, final Handler handler) {
        if (noticeIdParams == null) {
            noticeIdParams = new NoticeIdParams();
        }
        noticeIdParams.setNoticeId(noticeId);
        noticeIdParams.setPageSize(10);
        noticeIdParams.setCurrentPage(currentPage);
        OkHttpUtils.post(mContext, Urls.getNOTICE_COMMENT_LIST(), gson.toJson(noticeIdParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 300, response);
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
     * Posts the comment text for the given notice; success uses what 504 so it stays distinct from
     * list and detail replies.
     */
    public void sendComment(Context mContext, String noticeId, String remarks, final Handler handler) {
        if (noticeCommentParams == null) {
            noticeCommentParams = new NoticeCommentParams();
        }
        noticeCommentParams.setNoticeId(noticeId);
        noticeCommentParams.setRemarks(remarks);
        OkHttpUtils.post(mContext, Urls.getNOTICE_COMMENT_SAVE(), gson.toJson(noticeCommentParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 504, response);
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
     * Deletes a comment by id through the shared detail parameter object; success uses the same
     * what 504 as sendComment.
     */
    public void delComment(Context mContext, String id, final Handler handler) {
        if (noticeDetailParams == null) {
            noticeDetailParams = new NoticeDetailParams();
        }
        noticeDetailParams.setId(id);
        OkHttpUtils.post(mContext, Urls.getNOTICE_COMMENT_DEL(), gson.toJson(noticeDetailParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 504, response);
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
     * Read records for notice id are paged 10 at a time; readFlag is passed through as the
     * caller's string.
     */
    public void getReadRecord(Context mContext, String id, String readFlag, int currerntPage, final Handler handler) {
        if (noticeReadParams == null) {
            noticeReadParams = new NoticeReadParams();
        }
        noticeReadParams.setId(id);
        noticeReadParams.setReadFlag(readFlag);
        noticeReadParams.setCurrentPage(currerntPage);
        noticeReadParams.setPageSize(10);
        OkHttpUtils.post(mContext, Urls.getNOTICE_READ_RECORD(), gson.toJson(noticeReadParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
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
