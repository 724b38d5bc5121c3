/*
 * Supplies fixed seed lists: the default app entries for the current project and user, and the
 * building-material units offered for choice. Each call returns a fresh ArrayList, so callers may
 * reorder or edit it without affecting later calls.
 */
package com.ralmetro.atg.utils;

import android.content.Context;

import com.ralmetro.atg.bean.ChooseUnitBean;
import com.ralmetro.atg.bean.SortAppBean;

import java.util.ArrayList;

public class ModelUtils {
    /**
     * Builds eleven SortAppBean entries whose string ids "1" to "11" match their trailing order
     * numbers 1 to 11. Each entry gets the stored pid (turned into a String by concatenating "")
     * and user id, a short code and a Chinese label.
     */
    public static ArrayList<SortAppBean> getSortDefaultData(Context mContext) {
        ArrayList<SortAppBean> list = new ArrayList<>();
        // List position and order number agree here; a new entry would take the next id and order,
        // e.g. "12" and 12, to keep them in step.
        list.add(new SortAppBean("1",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"tzgg","通知公告",1));
        list.add(new SortAppBean("2",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"rwfp","任务分配",2));
        list.add(new SortAppBean("3",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"aqjc","安全检查",3));
        list.add(new SortAppBean("4",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"zljd","质量进度",4));
        list.add(new SortAppBean("5",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"qdkq","签到考勤",5));
        list.add(new SortAppBean("6",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"lcsp","流程审批",6));
        list.add(new SortAppBean("7",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"xmjh","项目计划",7));
        list.add(new SortAppBean("8",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"clgl","材料管理",8));
        list.add(new SortAppBean("9",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"xmzl","项目资料",9));
        list.add(new SortAppBean("10",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"rzzj","日志总结",10));
        list.add(new SortAppBean("11",SesSharedReferences.getPid(mContext)+"",SesSharedReferences.getUserId(mContext),"lwgl","劳务管理",11));

        return list;
    }

    /**
     * 构造建材单位
     */
    public static ArrayList<ChooseUnitBean> getStuffUnitData(Context mContext) {

        // Twenty-nine units in a fixed sequence: weights, then length, area and volume, then
        // Chinese measure words; the list order is the order callers get.
        ArrayList<ChooseUnitBean> list=new ArrayList<>();
        list.add(new ChooseUnitBean("千克",false));
        list.add(new ChooseUnitBean("吨",false));
        // The only unit constructed with true, so "m" is the single entry that starts with that
        // flag set.
        list.add(new ChooseUnitBean("m",true));
        list.add(new ChooseUnitBean("㎡",false));
        list.add(new ChooseUnitBean("m³",false));
        list.add(new ChooseUnitBean("块",false));
        list.add(new ChooseUnitBean("桶",false));
        list.add(new ChooseUnitBean("只",false));
        list.add(new ChooseUnitBean("张",false));
        list.add(new ChooseUnitBean("根",false));
        list.add(new ChooseUnitBean("袋",false));
        list.add(new ChooseUnitBean("台",false));
        list.add(new ChooseUnitBean("个",false));
        list.add(new ChooseUnitBean("包",false));
        list.add(new ChooseUnitBean("把",false));
        list.add(new ChooseUnitBean("付",false));
        list.add(new ChooseUnitBean("套",false));
        list.add(new ChooseUnitBean("片",false));
        list.add(new ChooseUnitBean("扇",false));
        list.add(new ChooseUnitBean("支",false));
        list.add(new ChooseUnitBean("福",false));
        list.add(new ChooseUnitBean("辆",false));
        list.add(new ChooseUnitBean("卷",false));
        list.add(new ChooseUnitBean("盒",false));
        list.add(new ChooseUnitBean("盘",false));
        list.add(new ChooseUnitBean("樘",false));
        list.add(new ChooseUnitBean("条",false));
        list.add(new ChooseUnitBean("座",false));
        list.add(new ChooseUnitBean("轴",false));



        return list;
    }


}
