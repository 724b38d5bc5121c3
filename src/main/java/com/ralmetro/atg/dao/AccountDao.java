/*
 * Builds JSON request bodies for daily, monthly, per-worker, rule and current-month queries, posts
 * each to an endpoint from Urls through OkHttpUtils.post, and forwards the outcome to a Handler
 * the caller supplies, tagged with a fixed integer code. Most methods fill a parameter object kept
 * in a field and reuse it on every later call, so a value set by one call stays set until it is
 * overwritten. Three methods share dayDetailsPramas and two share pastDayDetailsPramas_banzu.
 * Success passes the reply text with the code, while failure and empty replies send the same code
 * without text. Callers get the single instance through getInstance.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.DayDetailsPramas;
import com.ralmetro.atg.params.DayDetailsPramas_banzu;
import com.ralmetro.atg.params.PastDayDetailsPramas;
import com.ralmetro.atg.params.PastDayDetailsPramas_banzu;
import com.ralmetro.atg.params.PerRulePrmas;
import com.ralmetro.atg.params.PersionAccountPramas;
import com.ralmetro.atg.params.PersionMonthPramas;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AccountDao {

    /**
     * Created lazily by getInstance and then handed to every caller, so the parameter fields below
     * are shared by all users of this class.
     */
    private static AccountDao mInstance;
    /**
     * One Gson instance serializes every request body. With Gson's default settings, null fields
     * of a parameter object are left out of the JSON.
     */
    private Gson gson = new Gson();
    private PastDayDetailsPramas_banzu DayDetailsPramas_banzu;
    /**
     * Shared by the paged getDayDetails, getStatisDay and getStatisMonth. Each of them writes only
     * the values it needs, so the page stored by getDayDetails is still in the object when the two
     * statistics methods serialize it.
     */
    private DayDetailsPramas dayDetailsPramas;
    /**
     * Used only by the getDayDetails form that takes a group id.
     */
    private DayDetailsPramas_banzu dayDetailsPramas_banzu;
    /**
     * Used only by the getPastDayDetails form that takes a page size.
     */
    private PastDayDetailsPramas pastDayDetailsPramas;
    /**
     * Used only by getPersionAccount, which rewrites all three of its values on every call.
     */
    private PersionAccountPramas persionAccountPramas;
    /**
     * Used only by getPersionMonthAccount, which rewrites all three of its values on every call.
     */
    private PersionMonthPramas persionMonthPramas;
    /**
     * Shared by getMonthDetails and the group form of getPastDayDetails. Both set date, page and
     * statistics type on every call, so those three values never carry over from one method to the
     * other.
     */
    private PastDayDetailsPramas_banzu pastDayDetailsPramas_banzu;
    /**
     * Used only by getRule, which sets the group id on every call.
     */
    private PerRulePrmas perRulePrmas;

    public static AccountDao getInstance() {
        // The outer test skips the lock once the instance exists. The inner test, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (AccountDao.class) {
                if (mInstance == null) {
                    mInstance = new AccountDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取每日统计详情
     *
     * @param context
     * @param cuurentpage
     * @param countDate
     * @param handler
     */
    public void getDayDetails(Context context, int cuurentpage, String countDate, final Handler handler) {
        // Fills the shared dayDetailsPramas and posts it to the daily-details URL. The reply
        // reaches the caller only through the Handler, under code 506, which separates it from the
        // code 500 used by most other methods here.
        if (dayDetailsPramas == null) {
            dayDetailsPramas = new DayDetailsPramas();
        }
        // A null date keeps the previously stored date rather than clearing it. For example, after
        // a call with page 1 and some date, a call with page 2 and null sends page 2 with that
        // same date. On the very first call, the value is whatever a new DayDetailsPramas starts
        // with.
        if (countDate != null) {
            dayDetailsPramas.setCountdate(countDate);
        }
        // The page is written on every call, with no range check here.
        dayDetailsPramas.setCurrentPage(cuurentpage);
        // gson.toJson runs before the post is started, so the body is fixed at this point and
        // later changes to the shared object by other calls cannot alter it.
        OkHttpUtils.post(context, Urls.getDAYAETAILS(), gson.toJson(dayDetailsPramas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                // The raw reply text is passed on without parsing, so the receiver of code 506
                // must decode it.
                HandlerMessageUtils.sendSucMsg(handler, 506, data);
            }

            // Failure and empty replies reach the handler under the same code, with no body.
            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }
        });
    }


    /**
     * --取现场负责人他所在班组每日统计信息
     *
     * @param context
     * @param cuurentpage
     * @param countDate
     * @param handler
     */
    public void getDayDetails(Context context, int cuurentpage, String countDate, int groupid, final Handler handler) {
        // Posts to the same daily-details URL and reports under the same code 506 as the paged
        // form, but uses its own parameter object, which also carries the group id.
        if (dayDetailsPramas_banzu == null) {
            dayDetailsPramas_banzu = new DayDetailsPramas_banzu();
        }
        // As in the paged form, a null date keeps the date this object held from its previous
        // call.
        if (countDate != null) {
            dayDetailsPramas_banzu.setCountdate(countDate);
        }
        dayDetailsPramas_banzu.setCurrentPage(cuurentpage);
        // The group id is overwritten on every call, so each request carries only the latest
        // caller's group.
        dayDetailsPramas_banzu.setGroupId(groupid);
        OkHttpUtils.post(context, Urls.getDAYAETAILS(), gson.toJson(dayDetailsPramas_banzu), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 506, data);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 506);
            }
        });
    }

    /**
     * 获取本月按班组统计
     *
     * @param context
     * @param handler
     */
    public void getMonthDetails(Context context, int groupid, String countDate, int page, int type, final Handler handler) {
        // Posts to the monthly-details URL using the object it shares with the group form of
        // getPastDayDetails. Unlike getDayDetails, this method stores a null countDate as well,
        // and Gson then leaves the date out of the body.
        if (pastDayDetailsPramas_banzu == null) {
            pastDayDetailsPramas_banzu = new PastDayDetailsPramas_banzu();
        }
        pastDayDetailsPramas_banzu.setCountDate(countDate);
        pastDayDetailsPramas_banzu.setCurrentPage(page);
        pastDayDetailsPramas_banzu.setStatisType(type);
        if (!"0".equals(groupid)) {
            pastDayDetailsPramas_banzu.setGroupId(groupid);
        }
        // Success and failure both use code 500, the same code as the daily, per-worker and
        // statistics queries. A Handler that starts several of these at once cannot tell the
        // replies apart by code alone.
        OkHttpUtils.post(context, Urls.getPAST_MONTHAETAILS(), gson.toJson(pastDayDetailsPramas_banzu), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * 获取以前的每日统计详情
     *
     * @param context
     * @param handler
     */
    public void getPastDayDetails(Context context, String currentTiem, int currentPage, int pageSize, int type, final Handler handler) {
        // This is the only form that sends a page size. It writes all four of its values on every
        // call, including a null date, so none of them carries over from an earlier call.
        if (pastDayDetailsPramas == null) {
            pastDayDetailsPramas = new PastDayDetailsPramas();
        }
        pastDayDetailsPramas.setCountDate(currentTiem);
        pastDayDetailsPramas.setCurrentPage(currentPage);
        pastDayDetailsPramas.setStatisType(type);
        pastDayDetailsPramas.setPageSize(pageSize);
        // Posts to the same past-daily URL as the other two getPastDayDetails forms. The three
        // forms differ only in how the body is built and whether a page size or a group id goes
        // into it.
        OkHttpUtils.post(context, Urls.getPAST_DAYAETAILS(), gson.toJson(pastDayDetailsPramas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * 获取以前的每日统计详情
     *
     * @param context
     * @param handler
     */
    public void getPastDayDetails(Context context, int groupid, String currentTiem, int currentPage, int type, final Handler handler) {
        // Writes into the object shared with getMonthDetails. The group id is set unconditionally
        // here, so it replaces whatever group the last getMonthDetails call stored.
        if (pastDayDetailsPramas_banzu == null) {
            pastDayDetailsPramas_banzu = new PastDayDetailsPramas_banzu();
        }
        pastDayDetailsPramas_banzu.setCountDate(currentTiem);
        pastDayDetailsPramas_banzu.setCurrentPage(currentPage);
        pastDayDetailsPramas_banzu.setStatisType(type);
        pastDayDetailsPramas_banzu.setGroupId(groupid);
        OkHttpUtils.post(context, Urls.getPAST_DAYAETAILS(), gson.toJson(pastDayDetailsPramas_banzu), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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

    public void getPastDayDetails(Context context, String currentTiem, int currentPage, int type, final Handler handler) {
        // Builds a fresh JsonObject on each call rather than reusing a field, so no value from an
        // earlier call can reach this body. The keys countDate, currentPage and statisType are
        // spelled out here by hand.
        JsonObject object = new JsonObject();
        object.addProperty("countDate", currentTiem);
        object.addProperty("currentPage", currentPage);
        object.addProperty("statisType", type);
        OkHttpUtils.post(context, Urls.getPAST_DAYAETAILS(), gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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

    public void getPersionAccount(Context context, String currentTiem, int workid, int groupid, final Handler handler) {
        // Date, worker and group are all overwritten on every call. A request for one worker
        // therefore never carries values from a request for another worker.
        if (persionAccountPramas == null) {
            persionAccountPramas = new PersionAccountPramas();
        }
        persionAccountPramas.setCountDate(currentTiem);
        persionAccountPramas.setWorkerId(workid);
        persionAccountPramas.setGroupId(groupid);
        OkHttpUtils.post(context, Urls.getPERSONDETAILS(), gson.toJson(persionAccountPramas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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

    public void getPersionMonthAccount(Context context, String currentTiem, int workid, int groupId, final Handler handler) {
        // Has the same shape as getPersionAccount but uses its own object and the monthly
        // per-worker URL. Replies use the same code 500.
        if (persionMonthPramas == null) {
            persionMonthPramas = new PersionMonthPramas();
        }
        persionMonthPramas.setCountDate(currentTiem);
        persionMonthPramas.setWorkerId(workid);
        persionMonthPramas.setGroupId(groupId);
        OkHttpUtils.post(context, Urls.getPERSONMONTHAILS(), gson.toJson(persionMonthPramas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * 获取本日统计信息
     *
     * @param context
     * @param handler
     */
    public void getStatisDay(Context context, String countDate, final Handler handler) {
        // Reuses dayDetailsPramas without setting a page, so any page an earlier getDayDetails
        // call stored is still in the object when it is serialized. As in getDayDetails, a null
        // date keeps the earlier date.
        if (dayDetailsPramas == null) {
            dayDetailsPramas = new DayDetailsPramas();
        }
        if (countDate != null) {
            dayDetailsPramas.setCountdate(countDate);
        }
        OkHttpUtils.post(context, Urls.getSTATISDAY(), gson.toJson(dayDetailsPramas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * --取本月统计信息
     *
     * @param context
     * @param handler
     */
    public void getStatisMonth(Context context, String countDate, final Handler handler) {
        // Uses the same shared object and the same rules as getStatisDay but posts to the
        // monthly-statistics URL. Both methods report under code 500.
        if (dayDetailsPramas == null) {
            dayDetailsPramas = new DayDetailsPramas();
        }
        if (countDate != null) {
            dayDetailsPramas.setCountdate(countDate);
        }
        OkHttpUtils.post(context, Urls.getSTATISMONTH(), gson.toJson(dayDetailsPramas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 500, data);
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
     * --取上下班规则
     *
     * @param context
     * @param handler
     */
    public void getRule(Context context, int groupid, final Handler handler) {
        // Only the group id is set, and it is rewritten on every call. Replies use code 504, which
        // no other method in this class uses.
        if (perRulePrmas == null) {
            perRulePrmas = new PerRulePrmas();
        }
        perRulePrmas.setGroupId(groupid);
        OkHttpUtils.post(context, Urls.getSCHEDRULE(), gson.toJson(perRulePrmas), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 504, data);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 504);
            }
        });
    }

    public void getCurrMonth(Context context, String currentTiem, int workid, final Handler handler) {
        // A fresh JsonObject with the keys workerId and date is built each time, so nothing is
        // shared with the other methods. Code 100 is used only here.
        JsonObject object = new JsonObject();
        object.addProperty("workerId", workid);
        object.addProperty("date", currentTiem);
        OkHttpUtils.post(context, Urls.getCurrMonthError(), gson.toJson(object), new LoadingListener() {
            @Override
            public void onSuccess(String data) {
                HandlerMessageUtils.sendSucMsg(handler, 100, data);
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, 100);
            }

            @Override
            public void onEmpty() {
                HandlerMessageUtils.sendErrorMsg(handler, 100);
            }
        });
    }
}
