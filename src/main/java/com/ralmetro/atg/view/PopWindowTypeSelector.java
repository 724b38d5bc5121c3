/*
 * Shows a full-screen popup list of strings and passes the tapped string and its row to a
 * callback. Entries come either from a String array, which takes precedence, or from an ArrayList
 * used only when the array is null. The constructor fills the private list before building the
 * views and adapter. Both updateData overloads clear and refill that same list, so click positions
 * keep matching the rows.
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
import com.ralmetro.atg.interfaces.PopWindowTypeSelectCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：类型选择PopupWindow
 */

public class PopWindowTypeSelector extends PopupWindow {
    private Activity context;
    private TextView cancel;
    private ListView listView;
    private View rootView;
    /**
     * Holds the array that initData copies from. The constructor sets it, and updateData(String[])
     * replaces it.
     */
    private String[] content;
    private PopWindowTypeSelectCallBack callBack;
    private List<String> list;
    private CommonAdapter<String> adapter;

    public PopWindowTypeSelector(Activity context, String[] content, ArrayList<String> data, PopWindowTypeSelectCallBack callBack) {
        this.context = context;
        this.content = content;
        this.callBack = callBack;
        list = new ArrayList<>();

        rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_type_select, null);
        // When content is non-null, data is ignored and may be null. When content is null, data
        // must not be null.
        if (content != null) {
            initData();
        } else {
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i));
            }
        }

        initView(rootView);
        setClick();

        setContentView(rootView);
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popupAnimation);
        Drawable cloroDrawable = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
        setBackgroundDrawable(cloroDrawable);
    }

    /**
     * Only stores the array. A following initData call is what copies it into the list.
     */
    private void setTypeData(String[] type) {
        this.content = type;
    }

    /**
     * Appends rather than replaces, so callers must clear the list first to avoid duplicate rows.
     */
    private void initData() {
        for (int i = 0; i < content.length; i++) {
            list.add(content[i]);
        }

    }

    private void initView(View rootView) {
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        listView = (ListView) rootView.findViewById(R.id.company_info_listview);
        adapter = new CommonAdapter<String>(context, list, R.layout.item_type_selector) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.company_info_item, item);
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
                // Reads from the private list. For example, with content {"A","B"}, tapping row 1
                // passes "B" and 1.
                callBack.callBack(list.get(position), position);
            }
        });
    }

    /**
     * The order matters here: clear the list, store the new array, append it, and only then hand
     * the refilled list to the adapter.
     */
    public void updateData(String[] data) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
        setTypeData(data);
        initData();
        adapter.setData(list);
    }

    /**
     * Refills the private list from the ArrayList so click lookups follow the new rows, then gives
     * the new entries to the adapter.
     */
    public void updateData(ArrayList<String> Data) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
        for (int i = 0; i < Data.size(); i++) {
            list.add(Data.get(i));
        }
        adapter.setData(Data);
    }

}
