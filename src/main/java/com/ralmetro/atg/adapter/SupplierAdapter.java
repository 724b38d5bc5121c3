/*
 * Adapts a sorted supplier list to a ListView with a letter index. getView puts a letter header
 * above a row only when getPositionForSection, fed the row's own section from
 * getSectionForPosition, points back to that row. Each row's contact line joins the contact and
 * the phone, and is hidden when both are missing. A list handed to updateListView must already be
 * sorted by letter, or a letter that appears again further down gets no second header.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.SupplierInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppliers sorted by letter, with a letter header above the first supplier of each letter; a
 * row shows the name and the contact with phone.
 */
public class SupplierAdapter extends BaseAdapter implements SectionIndexer {

    private LayoutInflater inflater;
    private List<SupplierInfo> list = new ArrayList<>();

    public SupplierAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows list, which must already be sorted by sort letter, and redraws.
     */
    public void updateListView(List<SupplierInfo> list) {
        // The list is kept by reference, not copied, so later changes by the caller show on the
        // next redraw. A null list gives zero rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_supplier, parent, false);
            holder.header = (LinearLayout) convertView.findViewById(R.id.supplier_header);
            holder.letter = (TextView) convertView.findViewById(R.id.supplier_letter);
            holder.name = (TextView) convertView.findViewById(R.id.supplier_name);
            holder.contact = (TextView) convertView.findViewById(R.id.supplier_contact);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SupplierInfo info = list.get(position);
        // A header shows only on the first row of its letter. With letters A, A, B, row 1 has
        // section 65, whose first row is 0, so its header is hidden; row 2 has section 66, whose
        // first row is 2, so it gets a header.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.header.setVisibility(View.VISIBLE);
            // The header shows the sort letter as stored, while sections compare it upper-cased,
            // so "a" and "A" share one header.
            holder.letter.setText(info.getSortLetter());
        } else {
            holder.header.setVisibility(View.GONE);
        }
        holder.name.setText(info.getName());
        // Nulls become "" so the contact line never shows the word "null"; with only a phone it
        // reads as two spaces and the phone.
        String linkman = info.getLinkman() == null ? "" : info.getLinkman();
        String phone = info.getPhone() == null ? "" : info.getPhone();
        if (TextUtils.isEmpty(linkman) && TextUtils.isEmpty(phone)) {
            holder.contact.setVisibility(View.GONE);
        } else {
            holder.contact.setVisibility(View.VISIBLE);
            holder.contact.setText(linkman + "  " + phone);
        }
        return convertView;
    }

    /**
     * The section of a row is the char code of its sort letter, e.g. 65 for "A"; rows without one
     * fall under "#".
     */
    @Override
    public int getSectionForPosition(int position) {
        String letter = list.get(position).getSortLetter();
        // Only the first character counts and it is upper-cased: "b" and "Bx" both give 66. An
        // empty or null letter gives 35, the code of '#'.
        return TextUtils.isEmpty(letter) ? '#' : letter.toUpperCase().charAt(0);
    }

    /**
     * Returns the first row of the section (a letter's char code), or -1 if no row has it.
     */
    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, so the first match is the lowest row, which the
        // header rule depends on.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * These are looked up once per inflated row and kept in its tag for reuse.
     */
    class ViewHolder {
        LinearLayout header;
        TextView letter;
        TextView name;
        TextView contact;
    }
}
