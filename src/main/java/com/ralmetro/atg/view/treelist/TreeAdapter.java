/*
 * List adapter over the caller's topNodes list. Both lists are kept by reference, not copied, so
 * the caller expands or collapses by changing these lists and then asks the list view to redraw.
 * Each row's look is derived from its node on every bind: indent by level, and arrow by
 * hasChildren and isExpanded. allNodes is only stored and returned here.
 */
package com.ralmetro.atg.view.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.TreelistCallBack;

import java.util.ArrayList;

/**
 * Shows the visible rows of a tree (topNodes), each indented by its level. The arrow of a row
 * with children points right when collapsed and down when expanded. Taps on the arrow and on the
 * text go to the callback with the row position; expanding and collapsing is the caller's work,
 * on the lists returned by getTopNodes and getAllNodes.
 */
public class TreeAdapter extends BaseAdapter {

    private final ArrayList<TreeNode> topNodes;
    private final ArrayList<TreeNode> allNodes;
    private final TreelistCallBack callBack;
    private final LayoutInflater inflater;
    /**
     * 20dp of left padding per level; at density 2 that is 40 px, so a level-2 node is indented 80
     * px.
     */
    private final int indentPx;

    public TreeAdapter(Context context, ArrayList<TreeNode> topNodes, ArrayList<TreeNode> allNodes,
                       TreelistCallBack callBack) {
        this.topNodes = topNodes;
        this.allNodes = allNodes;
        this.callBack = callBack;
        this.inflater = LayoutInflater.from(context);
        this.indentPx = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /** The rows shown, in display order. */
    public ArrayList<TreeNode> getTopNodes() {
        return topNodes;
    }

    /** Every node of the tree, each parent before its children. */
    public ArrayList<TreeNode> getAllNodes() {
        return allNodes;
    }

    @Override
    public int getCount() {
        return topNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return topNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed
        // above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tree_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tree_icon);
            holder.text = (TextView) convertView.findViewById(R.id.tree_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TreeNode node = topNodes.get(position);
        // Left padding is set outright rather than added, so a recycled row does not keep the
        // indent of the node it showed before.
        convertView.setPadding(indentPx * node.getLevel(), convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        if (node.isHasChildren()) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.isExpanded() ? R.mipmap.img_control_down : R.mipmap.img_control_right);
        } else {
            // INVISIBLE keeps the arrow's space, so leaf text lines up with the text of sibling
            // rows that have arrows.
            holder.icon.setVisibility(View.INVISIBLE);
        }
        holder.text.setText(node.getContentText());
        // Listeners are replaced on each bind, so a recycled row reports its current index into
        // topNodes.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.imgClick(position);
            }
        });
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.textClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
