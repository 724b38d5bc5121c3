/*
 * Sends the material-management requests (suppliers, material types, inbound and outbound stock
 * records, stock lists, details and search) to the server through OkHttpUtils and hands each reply
 * to the caller's Handler through HandlerMessageUtils. Most methods follow the same path: fill a
 * cached parameter object, serialize it with Gson straight away, post it, and in the listener turn
 * success into a message with a fixed code. stuffIn and stuffOut also turn failure or an empty
 * reply into an error message. The parameter objects are fields of the single shared instance, so
 * each call overwrites what the previous call set.
 */
package com.ralmetro.atg.dao;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.params.InOutBoundIdParams;
import com.ralmetro.atg.params.InOutListParams;
import com.ralmetro.atg.params.InParams;
import com.ralmetro.atg.params.InRecordListParams;
import com.ralmetro.atg.params.OutParams;
import com.ralmetro.atg.params.SaveStuffTypeParams;
import com.ralmetro.atg.params.SaveSupplierParams;
import com.ralmetro.atg.params.StockIdParams;
import com.ralmetro.atg.params.StockListParams;
import com.ralmetro.atg.params.StuffSearchParams;
import com.ralmetro.atg.params.SupplierListParams;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 物料管理
 */
public class StuffDao {
    /**
     * Lazily created single instance returned by getInstance; every field below belongs to it, so
     * the cached parameter objects are reused by all callers.
     */
    private static StuffDao mInstance;
    /**
     * Each parameter object is created on first use and then reused. Every request method rewrites
     * the fields it sends before serializing, so a value from an earlier call reaches the JSON
     * only if a method leaves that field unset.
     */
    private SaveSupplierParams saveSupplierParams;
    private SupplierListParams supplierListParams;
    private SaveStuffTypeParams saveStuffTypeParams;
    /**
     * Shared by getInRecordList and getStockList, both of which set only classifyId.
     */
    private InRecordListParams inRecordListParams;
    private InParams inParams;
    private OutParams outParams;
    /**
     * Shared by getInList and getOutList; both set page, page size and cycle, so switching between
     * the two lists carries no stale value across.
     */
    private InOutListParams inOutListParams;
    /**
     * Shared by getInDetail and getOutDetail, which both set only boundId.
     */
    private InOutBoundIdParams inOutBoundIdParams;
    private StockListParams stockListParams;
    private StockIdParams stockIdParams;
    private StuffSearchParams stuffSearchParams;
    /**
     * One Gson with default settings serializes every parameter object; with these defaults,
     * fields whose value is null are left out of the JSON.
     */
    private Gson gson = new Gson();

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static StuffDao getInstance() {
        if (mInstance == null) {
            synchronized (StuffDao.class) {
                if (mInstance == null) {
                    mInstance = new StuffDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 保存材料供应单位
     *
     * @param context
     * @param id
     * @param name
     * @param linkName
     * @param phone
     * @param fax
     * @param address
     * @param handler
     */
    public void SaveSupplier(Context context, String id, String name, String linkName, String phone, String fax, String address, boolean isUpdate, final Handler handler) {

        if (saveSupplierParams == null) {
            saveSupplierParams = new SaveSupplierParams();
        }
        // The id is set on both branches because the params object is reused; without the else
        // branch, a new supplier saved after an update would carry the old id. With isUpdate false
        // the id argument is ignored and the empty string is sent.
        if (isUpdate) {
            saveSupplierParams.setId(id);
        } else {
            saveSupplierParams.setId("");
        }
        saveSupplierParams.setName(name);
        saveSupplierParams.setLinkman(linkName);
        saveSupplierParams.setPhone(phone);
        saveSupplierParams.setFax(fax);
        saveSupplierParams.setAddress(address);
        // The JSON string is built here, as an argument, before post runs, so it holds this call's
        // values even if a later call rewrites saveSupplierParams.
        OkHttpUtils.post(context
                , Urls.getSTUFF_SUPPLIER_SAVE()
                , gson.toJson(saveSupplierParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Success posts the raw response body with code 500; failure and empty
                        // replies send nothing, so the handler only ever hears about a successful
                        // save.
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
     * 材料供应单位列表
     *
     * @param context
     * @param name
     * @param handler
     */
    public void getSupplierList(Context context, String name, final Handler handler) {
        if (supplierListParams == null) {
            supplierListParams = new SupplierListParams();
        }
        // A null name leaves the name field out of the JSON under Gson's defaults.
        supplierListParams.setName(name);
        OkHttpUtils.post(context
                , Urls.getSTUFF_SUPPLIER_LIST()
                , gson.toJson(supplierListParams)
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
     * 材料种类列表
     *
     * @param context
     * @param handler
     */
    public void getStuffTypeList(Context context, final Handler handler) {
        // postWithOutKey is called without a body argument, so no parameter object is built; the
        // reply still arrives with code 500.
        OkHttpUtils.postWithOutKey(context
                , Urls.getSTUFF_TYPE_LIST()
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
     * 添加材料种类
     *
     * @param context
     * @param parentId 父类id
     * @param name     子类名
     * @param unit     子类物料单位
     * @param handler
     */
    public void addStuffType(Context context, String parentId, String name, String unit, final Handler handler) {
        if (saveStuffTypeParams == null) {
            saveStuffTypeParams = new SaveStuffTypeParams();
        }
        // All three fields are rewritten on each call, so nothing from an earlier addStuffType
        // call leaks into this request.
        saveStuffTypeParams.setParentId(parentId);
        saveStuffTypeParams.setName(name);
        saveStuffTypeParams.setUnit(unit);
        OkHttpUtils.post(context
                , Urls.getSTUFF_TYPE_ADD()
                , gson.toJson(saveStuffTypeParams)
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
     * 前置条件（入库/出库/库存管理）的材料分类（两列显示）
     *
     * @param context
     * @param handler
     */
    public void getStockClassifyList(Context context, final Handler handler) {
        // Same body-less post as getStuffTypeList with a different URL; the classification list
        // comes back with code 500.
        OkHttpUtils.postWithOutKey(context
                , Urls.getSTUFF_STOCK_CLASSIFY()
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
     * 入库记录（列表）
     *
     * @param context
     * @param classifyId 材料分类id
     * @param handler
     */
    public void getInRecordList(Context context, String classifyId, final Handler handler) {
        if (inRecordListParams == null) {
            inRecordListParams = new InRecordListParams();
        }
        // Unlike getStockList, a null classifyId is stored as null here, which Gson then omits
        // from the JSON.
        inRecordListParams.setClassifyId(classifyId);
        OkHttpUtils.post(context
                , Urls.getSTUFF_IN_RECORD()
                , gson.toJson(inRecordListParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // This list reply uses code 300 rather than 500, the same code stuffIn
                        // uses.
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
     * 入库
     *
     * @param context
     * @param occurDate  入库日期
     * @param supplierId 入库供应商id
     * @param supplier   供应商（自己填写，不是供应商选择规定）
     * @param remarks    入库备注
     * @param amount     总价
     * @param materials  List 实际入库记录
     * @param handler
     */
    public void stuffIn(Context context, String occurDate, String supplierId, String supplier, String remarks, String images, double amount, ArrayList<InRecordInfo> materials, final Handler handler) {
        if (inParams == null) {
            inParams = new InParams();
        }
        inParams.setOccurDate(occurDate);
        inParams.setSupplierId(supplierId);
        inParams.setSupplier(supplier);
        inParams.setRemarks(remarks);
        inParams.setImages(images);
        // amount is sent exactly as given; it is not computed from materials here.
        inParams.setAmount(amount);
        // The list is stored by reference but serialized by the toJson call below before this
        // method returns, so later edits to the list by the caller do not change this request.
        inParams.setMaterials(materials);
        OkHttpUtils.post(context
                , Urls.getSTUFF_IN()
                , gson.toJson(inParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // stuffIn reports all three outcomes on code 300: success carries the
                        // JSON, while failure and an empty reply send an error message with no
                        // body. A handler therefore tells success from error by whether sendSucMsg
                        // or sendErrorMsg produced the message, not by the code.
                        HandlerMessageUtils.sendSucMsg(handler, 300, json);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, 300);
                    }

                    @Override
                    public void onEmpty() {
                        HandlerMessageUtils.sendErrorMsg(handler, 300);
                    }
                });
    }

    /**
     * 出库
     *
     * @param context
     * @param occurDate  出库日期
     * @param receiptor  领料人 注意（领料人是自己填写内容，不是默认选择。供后台验证）
     * @param remarks    出库备注
     * @param amount     总价
     * @param materials  List 实际出库记录
     * @param handler
     */
    public void stuffOut(Context context, String occurDate, String receiptor, String remarks, String images, double amount, ArrayList<InRecordInfo> materials, final Handler handler) {
        if (outParams == null) {
            outParams = new OutParams();
        }
        outParams.setOccurDate(occurDate);
        // receiptor is stored as the caller passes it; no lookup against a list of people is done
        // here.
        outParams.setReceiptor(receiptor);
        outParams.setRemarks(remarks);
        outParams.setImages(images);
        outParams.setAmount(amount);
        outParams.setMaterials(materials);
        OkHttpUtils.post(context
                , Urls.getSTUFF_OUT()
                , gson.toJson(outParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // stuffOut uses 504 for success, failure and empty reply alike, the same
                        // code getOutList, getOutDetail and getStockList use on success.
                        HandlerMessageUtils.sendSucMsg(handler, 504, json);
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

    /**
     * 入库记录列表
     *
     * @param context
     * @param currentPage 当前分页
     * @param cycle       周期(day  week  month)
     * @param handler
     */
    public void getInList(Context context, String currentPage, String cycle, final Handler handler) {
        if (inOutListParams == null) {
            inOutListParams = new InOutListParams();
        }
        inOutListParams.setCurrentPage(currentPage);
        // The page size is fixed at ten and sent as the string "10". currentPage is also a string
        // and passes through unchecked, so paging is driven entirely by the caller.
        inOutListParams.setPageSize("10");
        inOutListParams.setCycle(cycle);
        OkHttpUtils.post(context
                , Urls.getSTUFF_IN_LIST()
                , gson.toJson(inOutListParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // The inbound list replies on 500, while getOutList sends the same shape
                        // of request and replies on 504.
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
     * 出库记录列表
     *
     * @param context
     * @param currentPage 当前分页
     * @param cycle       周期(day  week  month)
     * @param handler
     */
    public void getOutList(Context context, String currentPage, String cycle, final Handler handler) {
        if (inOutListParams == null) {
            inOutListParams = new InOutListParams();
        }
        // Rewriting all three fields is what stops the shared inOutListParams from carrying an
        // inbound page or cycle into this outbound request.
        inOutListParams.setCurrentPage(currentPage);
        inOutListParams.setPageSize("10");
        inOutListParams.setCycle(cycle);
        OkHttpUtils.post(context
                , Urls.getSTUFF_OUT_LIST()
                , gson.toJson(inOutListParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // The outbound list replies on 504; failure and empty results send
                        // nothing.
                        HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * 入库详情
     *
     * @param context
     * @param boundId 入库id
     * @param handler
     */
    public void getInDetail(Context context, String boundId, final Handler handler) {
        if (inOutBoundIdParams == null) {
            inOutBoundIdParams = new InOutBoundIdParams();
        }
        // Only boundId is set; getOutDetail writes the same field of the same shared object before
        // its own request.
        inOutBoundIdParams.setBoundId(boundId);

        OkHttpUtils.post(context
                , Urls.getSTUFF_IN_DETAIL()
                , gson.toJson(inOutBoundIdParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Inbound detail replies on 500, whereas outbound detail replies on 504.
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
     * 出库详情
     *
     * @param context
     * @param boundId 出库id
     * @param handler
     */
    public void getOutDetail(Context context, String boundId, final Handler handler) {
        if (inOutBoundIdParams == null) {
            inOutBoundIdParams = new InOutBoundIdParams();
        }
        inOutBoundIdParams.setBoundId(boundId);

        OkHttpUtils.post(context
                , Urls.getSTUFF_OUT_DETAIL()
                , gson.toJson(inOutBoundIdParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // The outbound detail reply uses 504, like the other outbound replies.
                        HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * 库存管理列表（右边材料列表）
     *
     * @param context
     * @param classifyId 种类id
     * @param handler
     */
    public void getStockList(Context context, String classifyId, final Handler handler) {
        if (inRecordListParams == null) {
            inRecordListParams = new InRecordListParams();
        }
        // Concatenating with the empty string turns a null classifyId into the text "null", so
        // this field is always present in the JSON. getInRecordList, by contrast, passes null
        // through and lets Gson drop it. A value such as "12" is unchanged.
        inRecordListParams.setClassifyId("" + classifyId);

        OkHttpUtils.post(context
                , Urls.getSTUFF_STOCK_LIST()
                , gson.toJson(inRecordListParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // The stock list replies on 504, the same code as the outbound methods,
                        // even though it reads stock by classification.
                        HandlerMessageUtils.sendSucMsg(handler, 504, json);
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
     * 库存材料详情（每页10条）
     *
     * @param context
     * @param stockId     库存id
     * @param currentPage 当前分页
     * @param handler
     */
    public void getStuffDetail(Context context, String stockId, int currentPage, final Handler handler) {
        if (stockIdParams == null) {
            stockIdParams = new StockIdParams();
        }
        // As in getStockList, "" + stockId turns a null into "null". currentPage is an int here,
        // and the page size is fixed at 10 to match the ten-per-page note above.
        stockIdParams.setStockId("" + stockId);
        stockIdParams.setCurrentPage(currentPage);
        stockIdParams.setPageSize(10);

        OkHttpUtils.post(context
                , Urls.getSTUFF_STOCK_DETAIL()
                , gson.toJson(stockIdParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Stock detail replies on 500; nothing is sent on failure or an empty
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
     * 库存材料搜索（每页10条）
     *
     * @param context
     * @param handler
     */
    public void searchStuff(Context context, String key, int currentPage, final Handler handler) {
        if (stuffSearchParams == null) {
            stuffSearchParams = new StuffSearchParams();
        }
        // keyword is set without the "" + conversion, so a null key is omitted by Gson rather than
        // sent as "null".
        stuffSearchParams.setKeyword(key);
        stuffSearchParams.setCurrentPage(currentPage);
        // The fixed page size means the caller only advances currentPage to move through results
        // ten at a time.
        stuffSearchParams.setPageSize(10);

        OkHttpUtils.post(context
                , Urls.getSTUFF_STOCK_SEARCH()
                , gson.toJson(stuffSearchParams)
                , new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Search results reply on 500; a failed or empty search sends no message,
                        // so a caller waiting on this message gets no reply in those cases.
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
