/*
 * Lists workers for labour confirmation, one row per LabourResultInfo, with avatar, name, job,
 * salary, work hours, a check box, and a status marker. The constructor's flag and zzlg values fix
 * which controls are shown for the whole list. Taps on the check box flip the item's saved check
 * state, report it through CheckBoxCallBack, and redraw, so the item objects, not the views, hold
 * the selection. Rows alternate between two background colours by position.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.LabourResultInfo;
import com.ralmetro.atg.interfaces.CheckBoxCallBack;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 企业用工确认 (项目经理确认等)
 */
public class LabourConfirmAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LabourResultInfo> list = new ArrayList<>();
    /**
     * Mode value read in getView: 2 hides the check box; any other value shows it.
     */
    private int flag;
    private CheckBoxCallBack callBack;
    /**
     * Compared with the literal "zzlg" when flag is 2 to decide whether the choose area and avatar
     * are shown.
     */
    private String zzlg;

    public LabourConfirmAdapter(Context context, int flag, String zzlg, CheckBoxCallBack callBack) {
        this.context = context;
        this.flag = flag;
        this.callBack = callBack;
        this.zzlg = zzlg;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference and redraws.
     */
    public void setData(ArrayList<LabourResultInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets visibility by mode, the zebra background, then the item's fields, check state and
     * marker. Everything is keyed off the item, since the view may be recycled from another
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_labour_confirm, null);
            viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.item_linear);
            viewHolder.choose = (LinearLayout) convertView.findViewById(R.id.choose);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.worktype = (TextView) convertView.findViewById(R.id.work_type);
            viewHolder.salary = (TextView) convertView.findViewById(R.id.salary);
            viewHolder.time = (TextView) convertView.findViewById(R.id.work_time);
            viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.img_head);
            viewHolder.refuseMarker = (ImageView) convertView.findViewById(R.id.refuse_marker);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (2 == flag) {
            if ("zzlg".equals(zzlg)) {
                viewHolder.choose.setVisibility(View.VISIBLE);
                viewHolder.head.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
            } else {
                viewHolder.choose.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        // Even positions get white and odd positions get bg_color, e.g. rows 0 and 2 white and row
        // 1 tinted.
        if (position % 2 == 0)
            viewHolder.linear.setBackgroundResource(R.color.white);
        else
            viewHolder.linear.setBackgroundResource(R.color.bg_color);
        final LabourResultInfo labourResultInfo = list.get(position);
        if (null != labourResultInfo) {
            String showFace = labourResultInfo.getShowFace();
            if (TextUtils.isEmpty(showFace)) {
                viewHolder.head.setImageResource(R.mipmap.icon_worker_new);
            } else {
                // The default worker icon is set first so it shows while the face image loads, and
                // a recycled row does not show the previous worker's face.
                viewHolder.head.setImageResource(R.mipmap.icon_worker_new);
                DisPlayImgHelper.displayBlendImg(context, viewHolder.head, showFace);
            }

            final String name = labourResultInfo.getName();
            final String type = labourResultInfo.getJob();
            if (!TextUtils.isEmpty(name)) {
                viewHolder.name.setText(name);
            }
            if (!TextUtils.isEmpty(type)) {
                viewHolder.worktype.setText(type);
            }
            double salary_ = labourResultInfo.getSalary();
            // Salary is compared with zero through BigDecimal. A non-zero value prints as the
            // double's string (150.5 gives "150.5", 200 gives "200.0"), and zero prints as "0".
            BigDecimal salary = new BigDecimal(salary_);
            BigDecimal zero = new BigDecimal(0.00);
            int value = salary.compareTo(zero);
            if (value != 0) {
                viewHolder.salary.setText(salary_ + "");
            } else {
                viewHolder.salary.setText("0");
            }

            final String time = labourResultInfo.getWorkHour();
            if (!TextUtils.isEmpty(time)) {
                viewHolder.time.setText(time);
                viewHolder.time.setVisibility(View.VISIBLE);
            } else {
                // Placeholder text is set but hidden; a row with a work hour shows it again.
                viewHolder.time.setText("8.00");
                viewHolder.time.setVisibility(View.INVISIBLE);
            }
            // Both the checked flag and the background drawable follow isCheck, since the box's
            // look comes from the background resource.
            viewHolder.checkBox.setChecked(labourResultInfo.isCheck());
            if (labourResultInfo.isCheck()) {
                viewHolder.checkBox.setBackgroundResource(R.mipmap.btn_check_on);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.mipmap.btn_check);
            }
            int offLine = labourResultInfo.getStatus(); //1-在线点名;2-离线点名
            int leaderFlag = labourResultInfo.getLeaderFlag(); //0：不是班组长 1：是班组长
            int auditStatus = labourResultInfo.getAuditStatus(); //0 :初始状态  1 发起审核  2 审核中 3 审核通过 4 审核拒绝
            // The marker is hidden first, then the checks below decide it. Offline overrides the
            // other two, leader overrides a refusal, and a refusal shows only when neither
            // applies. For example, auditStatus 4 with status 2 shows the offline marker.
            viewHolder.refuseMarker.setVisibility(View.GONE);
            if (auditStatus == 4) {
                viewHolder.refuseMarker.setVisibility(View.VISIBLE);
                viewHolder.refuseMarker.setBackgroundResource(R.mipmap.icon_refuse_mark);
            }
            if (2 == offLine) {//离线
                viewHolder.refuseMarker.setVisibility(View.VISIBLE);
                viewHolder.refuseMarker.setBackgroundResource(R.mipmap.offline_marker);
            } else if (1 == leaderFlag) {//班组长
                viewHolder.refuseMarker.setVisibility(View.VISIBLE);
                viewHolder.refuseMarker.setBackgroundResource(R.mipmap.leader_marker);
            }
            // The listener captures this row's item as a final local, so the tap changes that item
            // even if the view is later recycled.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the item's saved state and saves its opposite to the item; the
                    // callback gets the new value, then the list redraws from isCheck.
                    if (labourResultInfo.isCheck()) {
                        labourResultInfo.setCheck(false);
                        callBack.check(labourResultInfo, false);
                    } else {
                        labourResultInfo.setCheck(true);
                        callBack.check(labourResultInfo, true);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout linear, choose;
        CheckBox checkBox;
        TextView name, worktype, salary, time;
        XRoundAngleImageView head;
        ImageView refuseMarker; //拒绝审核
    }
}
