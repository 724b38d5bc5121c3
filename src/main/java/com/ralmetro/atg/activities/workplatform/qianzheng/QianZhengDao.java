package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

/**
 * Singleton for visa requests. Each request type keeps one cached params object that is
 * overwritten on every call and then serialised. Results go to the Handler with code 500;
 * failures and empty replies go there too, with no body.
 */
public class QianZhengDao {
    private static QianZhengDao mInstance;
    private Gson gson = new Gson();
    private BianhaoParams bianhaoParams;
    private VisaListParams visaListParams;

    public static QianZhengDao getInstance() {
        if (mInstance == null) {
            synchronized (QianZhengDao.class) {
                if (mInstance == null) {
                    mInstance = new QianZhengDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 签证列表
     * @param context
     * @param projId
     * @param currentPage
     * @param handler
     */
    public void QianZheng_list(Context context, String projId, String currentPage, final Handler handler) {
        if (visaListParams == null) {
            visaListParams = new VisaListParams();
        }
        visaListParams.projId = projId;
        visaListParams.currentPage = currentPage;
        // Ten visas a page, like the other paged lists.
        visaListParams.pageSize = "10";
        OkHttpUtils.post(context, Urls.getQIANZ_LIEB(), gson.toJson(visaListParams), new LoadingListener() {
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
     * 签证详情：签证本身、签证资料和报价
     * @param context
     * @param id 签证id
     * @param handler
     */
    public void QianZheng_getinfo(Context context, String id, final Handler handler) {
        if (bianhaoParams == null) {
            bianhaoParams = new BianhaoParams();
        }
        bianhaoParams.setId(id);
        OkHttpUtils.post(context, Urls.getQIANZ_VASASINFO(), gson.toJson(bianhaoParams), new LoadingListener() {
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
     * Request body for one page of a project's visas.
     */
    private static class VisaListParams {
        String projId;
        String currentPage;
        String pageSize;
    }
}
