/*
 * Shows a full-screen popup that lists labour groups by name and reports the tapped group and its
 * position to a callback. The constructor copies the incoming entries into a private list, builds
 * the views and adapter, and wires the clicks, in that order, before configuring the window.
 * updateData later refills the same private list, which click handling reads from.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.bean.LabourGroupInfo;
import com.ralmetro.atg.interfaces.LabourGroupSelectCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：班组选择PopupWindow
 */

public class LabourGroupSelector extends PopupWindow {
    private Activity context;
    private TextView cancel;
    private ListView listView;
    private View rootView;
    private LabourGroupSelectCallBack callBack;
    /**
     * The adapter and the item click handler both read from this list, so a tapped position maps
     * to the group shown in that row.
     */
    private List<LabourGroupInfo> list;
    private CommonAdapter<LabourGroupInfo> adapter;

    public LabourGroupSelector(Activity context, ArrayList<LabourGroupInfo> data, LabourGroupSelectCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        list = new ArrayList<>();

        rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_type_select, null);
        // Entries are copied one by one, so later changes to the caller's ArrayList do not change
        // this list. data must not be null.
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i));
        }
        initView(rootView);
        setClick();

        setContentView(rootView);
        // -1 is the value of MATCH_PARENT, so the popup covers the whole window.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popupAnimation);
        Drawable cloroDrawable = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
        setBackgroundDrawable(cloroDrawable);
    }

    private void initView(View rootView) {
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        listView = (ListView) rootView.findViewById(R.id.company_info_listview);
        adapter = new CommonAdapter<LabourGroupInfo>(context, list, R.layout.item_type_selector) {
            @Override
            public void convert(ViewHolder helper, LabourGroupInfo item, int position) {
                helper.setText(R.id.company_info_item, item.getName());
            }
        };
        listView.setAdapter(adapter);
    }

    private void setClick() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the private list rather than the adapter. For example,
                // tapping row 2 passes list.get(2) and the position 2.
                callBack.callBack(list.get(position), position);
            }
        });
    }

    /**
     * Clears and refills the private list so click positions match the new data, then hands the
     * new entries to the adapter to redraw.
     */
    public void updateData(ArrayList<LabourGroupInfo> Data) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
        for (int i = 0; i < Data.size(); i++) {
            list.add(Data.get(i));
        }
        adapter.setData(Data);
    }

}
