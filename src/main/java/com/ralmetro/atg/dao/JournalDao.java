/*
 * Sends journal list, save and delete requests for a project through OkHttpUtils, one JSON body
 * per call built from a cached parameter object. Every success is forwarded to the caller's
 * Handler as what 500 with the raw response, so a handler serving more than one of these calls
 * must tell them apart by the response content. Failures and empty results send nothing. The
 * single instance comes from getInstance.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.AddressParams;
import com.ralmetro.atg.params.JournalIdParams;
import com.ralmetro.atg.params.JournalListParams;
import com.ralmetro.atg.params.JournalSaveParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

/**
 * 日志模块Dao
 */
public class JournalDao {

    private Gson gson = new Gson();
    /**
     * Parameter objects are created on first use and reused; each call overwrites the fields it
     * sends.
     */
    private JournalListParams journalListParams;
    private JournalSaveParams journalSaveParams;
    private JournalIdParams journalIdParams;
    private AddressParams addressParams;

    private static JournalDao mInstance;

    /**
     * Lazily creates one shared instance, with a second null check under the class lock so two
     * racing first calls create only one.
     */
    public static JournalDao getInstance() {
        if (mInstance == null) {
            synchronized (JournalDao.class) {
                if (mInstance == null)
                    mInstance = new JournalDao();

            }
        }
        return mInstance;
    }

    /**
     * Unlike the file lists, page number and page size are both strings supplied by the caller and
     * passed through unchanged.
     */
    public void getJournalList(Context mContext, String ids, String projId, String currentPage, String pageSize, final Handler handler) {
        if (journalListParams == null) {
            journalListParams = new JournalListParams();
        }
        journalListParams.setProjId(projId);
        journalListParams.setIds(ids);
        journalListParams.setCurrentPage(currentPage);
        journalListParams.setPageSize(pageSize);

        OkHttpUtils.post(mContext, Urls.getJ_RECORD_LIST(), gson.toJson(journalListParams), new LoadingListener() {
            @Override
            public void onSuccess(String response) {
                HandlerMessageUtils.sendSucMsg(handler, 500, response);
            }

            // Failure is ignored; the handler gets no message.
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * images is sent as one string exactly as given; this method does not split or check it.
     */
    public void saveJournal(Context mContext, String projId, String remarks, String images, final Handler handler) {
        if (journalSaveParams == null) {
            journalSaveParams = new JournalSaveParams();
        }
        journalSaveParams.setProjId(projId);
        journalSaveParams.setRemarks(remarks);
        journalSaveParams.setImages(images);
        OkHttpUtils.post(mContext, Urls.getJ_RECORD_SAVE(), gson.toJson(journalSaveParams), new LoadingListener() {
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
     * Deletes the journal with the given id; the success reply uses the same what 500 as the list
     * and save calls.
     */
    public void delJournal(Context mContext, String id, final Handler handler) {
        if (journalIdParams == null) {
            journalIdParams = new JournalIdParams();
        }
        journalIdParams.setId(id);
        OkHttpUtils.post(mContext, Urls.getJ_RECORD_DEL(), gson.toJson(journalIdParams), new LoadingListener() {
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
