/*
 * Binds Camerainfo items to electron_item views, each showing a channel name, a picture loaded by
 * Glide, and an indicator driven by the item's default code. Rows are reused through a ViewHolder
 * stored as the view tag. setlist replaces the backing list and triggers a redraw. The
 * ElectronCallBack passed to the constructor is held in callBack.
 */
package com.ralmetro.atg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.cameralist.result_dro.Camerainfo;
import com.ralmetro.atg.interfaces.ElectronCallBack;
import com.bumptech.glide.Glide;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the Camerainfo list. mCameraInfoList and mExecuteItemMap start empty and are not read by
 * this class.
 */
public class ElectronAdapter extends BaseAdapter {

    private static final String TAG = "CameraListAdapter";
    private Activity mContext = null;
    private List<EZDeviceInfo> mCameraInfoList = null;
    private List<Camerainfo> list = new ArrayList<>();
    public Map<String, EZDeviceInfo> mExecuteItemMap = null;

    private ElectronCallBack callBack;

    /**
     * The list is kept by reference, not copied, so later changes to it show after
     * notifyDataSetChanged. It must not be null, because getCount calls size on it.
     */
    public ElectronAdapter(Activity context, List<Camerainfo> list, ElectronCallBack callBack) {
        this.mContext = context;
        this.list = list;
        this.callBack = callBack;
        mCameraInfoList = new ArrayList<EZDeviceInfo>();
        mExecuteItemMap = new HashMap<String, EZDeviceInfo>();
    }

    public void setlist(List<Camerainfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int item) {
        return list.get(item);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.electron_item, null);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.isoline = (ImageView) convertView.findViewById(R.id.is_online);
            viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
            viewHolder.icon_bg = (ImageView) convertView.findViewById(R.id.icon_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The default code is null-checked first. Only the exact string "1" shows the isoline
        // view; null or any other value hides it.
        if (null != list.get(position).getDefaultCode() &&list.get(position).getDefaultCode().equals("1")){
            viewHolder.isoline.setVisibility(View.VISIBLE);
            // ImageView.setAlpha(int) uses a 0–255 scale, so the background is drawn more opaque
            // here (80) than in the other branch (50). Both branches set it because rows are
            // reused.
            viewHolder.icon_bg.setAlpha(80);
        }else {
            viewHolder.isoline.setVisibility(View.GONE);
            viewHolder.icon_bg.setAlpha(50);
        }
        // Glide loads the picture only when it is not the generic "homeDevice.jpeg" image.
        // Otherwise any earlier load into the icon is replaced by the placeholder.
        if (list.get(position).getPicUrl() != null && !list.get(position).getPicUrl().contains("homeDevice.jpeg")) {
            // Clearing the background and using FIT_XY lets the loaded picture fill the icon view
            // without the layout's background showing through.
            viewHolder.iconIv.setBackground(null);
            viewHolder.iconIv.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(list.get(position).getPicUrl()).placeholder(R.mipmap.img_unidentified).into(viewHolder.iconIv);
        } else {
            // The cast selects the load(String) overload, since a bare null would be ambiguous
            // between Glide's load methods.
            Glide.with(mContext).load((String) null).placeholder(R.mipmap.img_unidentified).into(viewHolder.iconIv);
        }

        // The channel name is set on every bind, so a recycled row never keeps the text of an
        // earlier camera.
        viewHolder.cameraNameTv.setText(list.get(position).getChannelName());
        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout layout;
        public ImageView iconIv;
        public ImageView isoline;
        public TextView cameraNameTv;
        public ImageView icon_bg;
    }
}
