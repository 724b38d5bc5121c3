/*
 * Binds each VisaQuoteList to an item_visas_price row showing the quote's date, its detail lines
 * joined into one text, and an optional delete mark. Row taps and delete taps report the row
 * position to the listener. The owner sets that listener with setOnclickLienser after
 * construction, and until then taps do nothing.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;

import java.util.List;

/**
 * Lists the quotes of a visa: the date of each quote and its lines as "name：amount". The delete
 * mark is shown only when the adapter is built with showDelete true; taps on a row and on its
 * delete mark go to the OnclickLienser, if one is set.
 */
public class VisasPriceAdapter extends BaseAdapter {
    private Context context;
    private List<VisaQuoteList> list;
    /**
     * Fixed at construction with no setter, so the delete mode cannot change for an existing
     * adapter.
     */
    private boolean showDelete;
    private OnclickLienser onclickLienser;

    public VisasPriceAdapter(Context context, List<VisaQuoteList> list, boolean showDelete) {
        this.context = context;
        this.list = list;
        this.showDelete = showDelete;
    }

    public void setOnclickLienser(OnclickLienser onclickLienser) {
        this.onclickLienser = onclickLienser;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visas_price, null);
            holder.time = (TextView) convertView.findViewById(R.id.price_time);
            holder.detail = (TextView) convertView.findViewById(R.id.price_detail);
            holder.delate = (ImageView) convertView.findViewById(R.id.price_delate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VisaQuoteList quote = list.get(position);
        holder.time.setText(quote.getCreateDate());
        // One line per quote entry, e.g. "报价：100.00" then "成本审批：90.00".
        StringBuilder lines = new StringBuilder();
        for (VisaQuoteDtlList dtl : quote.getVisaQuoteDtlList()) {
            // The separator goes before every line but the first, so the text never ends with a
            // newline. A quote without lines shows an empty text.
            if (lines.length() > 0) {
                lines.append("\n");
            }
            lines.append(dtl.getQuoteName()).append("：").append(dtl.getQuoteAmount());
        }
        holder.detail.setText(lines.toString());
        // GONE rather than INVISIBLE, so the hidden mark takes no space in the row.
        holder.delate.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because a recycled view would otherwise keep
        // listeners holding an older position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were drawn still
                // receives taps.
                if (onclickLienser != null) {
                    onclickLienser.onclik_item(position);
                }
            }
        });
        holder.delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickLienser != null) {
                    onclickLienser.onclik_delate(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Taps on a quote row and on its delete mark, by row position.
     */
    public interface OnclickLienser {
        /**
         * The position is the adapter position, an index into the list given to the constructor.
         */
        void onclik_item(int position);

        void onclik_delate(int position);
    }

    class ViewHolder {
        TextView time;
        TextView detail;
        ImageView delate;
    }
}
