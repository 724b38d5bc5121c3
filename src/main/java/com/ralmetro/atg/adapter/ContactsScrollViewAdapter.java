/*
 * Supplies member cards, each with a name, a position and a round head image, to a horizontal
 * scroll view by overriding the adapter's count, item and view methods. Rows come from the
 * ArrayList given to the constructor. The adapter keeps that list by reference and has no method
 * to replace it, so only the caller's edits to that same list change the content.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * 水平滚动 adapter
 * 
 */
public class ContactsScrollViewAdapter extends HorizontalScrollViewAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The initial empty list is discarded when the constructor assigns the caller's list.
     */
    private ArrayList<ProjectMemberInfo> mDatas = new ArrayList<ProjectMemberInfo>();
    
    public ContactsScrollViewAdapter(Context context, ArrayList<ProjectMemberInfo> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = list;
    }
    
    @Override
    public int getCount() {
        return mDatas.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsScrollViewAdapter.ViewHolder viewHolder;
        if (convertView == null){
        	viewHolder = new ViewHolder();
        	// Inflates against the parent with attachToRoot false, so the parent's layout params
        	// apply without adding the view twice.
        	convertView = mInflater.inflate(
                    R.layout.horizontal_scrollview_contacts_layout, parent, false);
        	viewHolder.name = (TextView) convertView.findViewById(R.id.item_contact_name);
        	viewHolder.position = (TextView) convertView.findViewById(R.id.item_contact_position);
        	viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.item_contact_image);
        	convertView.setTag(viewHolder);
        } else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        ProjectMemberInfo info = mDatas.get(position);
        viewHolder.name.setText(info.getName());
        viewHolder.position.setText(info.getPosition());
        // Image loading is handed to DisPlayImgHelper with the member's head image value, once per
        // bind.
        DisPlayImgHelper.displayImg(mContext, viewHolder.head, info.getHeadImg());
        return convertView;
    }
    
    /**
     * Caches one card's views so that findViewById runs only when a card is inflated.
     */
    private class ViewHolder{
    	TextView name;
        TextView position;
        XRoundAngleImageView head;
    }
}
