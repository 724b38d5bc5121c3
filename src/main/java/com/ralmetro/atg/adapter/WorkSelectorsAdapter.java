/*
 * Shows selectable rows, each with a name and a check icon, and reports taps to a
 * WorkSelectorsCallBack. getView draws each row's checked state from the item's getSelect flag.
 * The holder's click listener, made once per inflated view, toggles the checked state and icon
 * itself and passes the row position and the item, or null when unchecking, to the callback.
 * Because holders outlive rows, getView refreshes each holder's position and list on every bind.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.Selectitme;
import com.ralmetro.atg.interfaces.WorkSelectorsCallBack;

import java.util.ArrayList;
import java.util.List;

public class WorkSelectorsAdapter extends BaseAdapter {

    private Context context;
    private List<Selectitme> list = new ArrayList<>();
    private WorkSelectorsCallBack callBack;

    public WorkSelectorsAdapter(Context context, List<Selectitme> list, WorkSelectorsCallBack callBack) {
        this.context = context;
        this.list = list;
        this.callBack = callBack;

    }

    public void setData(List<Selectitme> list) {
        // This clears the list the adapter held before it is replaced, unless the same list is
        // passed again. If the caller still holds a different old list, it is emptied too.
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An empty list gives null in place of an item.
        return list.size() > 0 ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHodler hodler;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_item, null);
            // The holder gets the callback and list at creation; its click listener reads position
            // and items from the holder fields, so later binds redirect it to the current row.
            hodler = new ViewHodler(view, callBack, list);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        hodler.position = i;
        // recycled holders must see the current list after setData
        hodler.items = list;

        // The checked state comes from the model on every bind; a tap in this class does not
        // change the item's select flag, so after a rebind the row follows getSelect.
        if (list.get(i).getSelect()) {
            Log.e("aaaaaaaaaaaa", "" + i);
            hodler.xm_name.setChecked(true);
            hodler.img_tag.setImageResource(R.mipmap.btn_check_on);
        } else {
            hodler.xm_name.setChecked(false);
            hodler.img_tag.setImageResource(R.mipmap.btn_check);
        }
        hodler.xm_name.setText(list.get(i).getName());

        return view;
    }

    static class ViewHodler {
        int position;
        List<Selectitme> items;
        RelativeLayout item_layout;
        CheckedTextView xm_name;
        ImageView img_tag;

        public ViewHodler(View itemView, final WorkSelectorsCallBack callBack, final List<Selectitme> list) {
            items = list;
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            xm_name = (CheckedTextView) itemView.findViewById(R.id.cotent);
            img_tag = (ImageView) itemView.findViewById(R.id.img);
            item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on the view's current checked state: unchecking sends null as the
                    // item, checking sends items.get(position), the entry from the list the holder
                    // saw at its last bind.
                    if (xm_name.isChecked()) {
                        xm_name.setChecked(false);
                        img_tag.setImageResource(R.mipmap.btn_check);

                        callBack.rebarck(position, null);

                    } else {
                        xm_name.setChecked(true);
                        img_tag.setImageResource(R.mipmap.btn_check_on);

                        callBack.rebarck(position, items.get(position));
                    }
                }
            });
        }
    }
}
