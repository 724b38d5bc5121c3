/*
 * Lists people with their group, name, job and head image, plus status labels driven by four
 * attendance counters. The list is held by reference and replaced through setData. getView
 * inflates each row once, caches its views in a holder stored as the tag, and on every bind sets
 * each label's visibility from the person's counters.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.wangri.PresionInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class WangriDakaAdapter extends BaseAdapter {

    private Context context;
    private List<PresionInfo> list = new ArrayList<>();

    public WangriDakaAdapter(Context context, List<PresionInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<PresionInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // An empty or null list gives the Integer 0 instead of a PresionInfo.
        return list != null && list.size() > 0 ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler vh = null;
        if (view == null) {
            vh = new ViewHodler();
            view = LayoutInflater.from(context).inflate(R.layout.wangridakaitem, null);

            vh.groupname = view.findViewById(R.id.group_name);
            vh.peoplename = view.findViewById(R.id.people_name);
            vh.worktype = view.findViewById(R.id.work_type);
            vh.chidao = view.findViewById(R.id.chidao);
            vh.zaotui = view.findViewById(R.id.zaotui);
            // 正常打卡
            vh.tvZc = view.findViewById(R.id.tv_zc);
            vh.queka = view.findViewById(R.id.queka);
            vh.kuanggong = view.findViewById(R.id.kuanggong);
            vh.head = view.findViewById(R.id.project_head);

            view.setTag(vh);
        } else {
            vh = (ViewHodler) view.getTag();
        }

        vh.groupname.setText(list.get(i).getGroupName());
        vh.peoplename.setText(list.get(i).getWorkerName());
        String showFace = list.get(i).getShowFace();
        vh.worktype.setText(" | "+list.get(i).getJob());
        // The default head is set in both branches so a recycled row drops the previous face
        // before the helper is asked to load a new one.
        if (TextUtils.isEmpty(showFace)) {
            vh.head.setImageResource(R.mipmap.img_worker100);
        } else {
            vh.head.setImageResource(R.mipmap.img_worker100);
            DisPlayImgHelper.displayBlendImg(context, vh.head, list.get(i).getShowFace());
        }

        // isFlag stays true only when all four counters are zero, and then tvZc is shown instead
        // of the other labels. Example: getLateTimes 2 with the rest 0 shows chidao alone and
        // hides tvZc.
        boolean isFlag = true;

        // Each label is set visible or gone in both branches because a recycled row may still show
        // labels from another person.
        if (list.get(i).getLateTimes() > 0) {
            vh.chidao.setVisibility(View.VISIBLE);
            isFlag = false;
        } else {
            vh.chidao.setVisibility(View.GONE);
        }

        if (list.get(i).getEarlyTimes() > 0) {
            vh.zaotui.setVisibility(View.VISIBLE);
            isFlag = false;
        } else {
            vh.zaotui.setVisibility(View.GONE);
        }

        if (list.get(i).getAbsentTimes() > 0) {
            vh.queka.setVisibility(View.VISIBLE);
            isFlag = false;
        } else {
            vh.queka.setVisibility(View.GONE);
        }

        if (list.get(i).getAbsentDays() > 0) {
            vh.kuanggong.setVisibility(View.VISIBLE);
            isFlag = false;
        } else {
            vh.kuanggong.setVisibility(View.GONE);
        }

        if(isFlag){
            vh.tvZc.setVisibility(View.VISIBLE);
        }else{
            vh.tvZc.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    class ViewHodler {
        TextView groupname, peoplename, worktype, chidao, zaotui, queka, kuanggong,tvZc;
        XRoundAngleImageView head;
    }
}
