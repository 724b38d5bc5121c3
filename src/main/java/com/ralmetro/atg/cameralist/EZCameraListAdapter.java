/*
 * Turns the activity's camera list into rows. getView reuses rows through a ViewHolder, picks each
 * row's image from its Camerainfo status and picture URL, and opens EZRealPlayActivityOne for the
 * tapped camera. The list it reads is the same object the activity fills, so the activity must
 * call setlist or notifyDataSetChanged after changing it.
 */
package com.ralmetro.atg.cameralist;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.cameralist.result_dro.Camerainfo;
import com.bumptech.glide.Glide;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EZCameraListAdapter extends BaseAdapter {
    private static final String TAG = "CameraListAdapter";

    private Activity mContext = null;

    private List<EZDeviceInfo> mCameraInfoList = null;

    private List<Camerainfo> list=new ArrayList<>();

    /**
     * Replaces the held reference rather than copying it, then notifies the list view so it
     * rebinds every visible row.
     */
    public void setlist(List<Camerainfo> list){
        this.list=list;
        notifyDataSetChanged();
    }
    private ExecutorService mExecutorService = null;

    public Map<String, EZDeviceInfo> mExecuteItemMap = null;

    private OnClickListener mListener;

    public static class ViewHolder {
        public RelativeLayout layout;
        public TextView cameraNameTv;
        public ImageView iconIv;
        public ImageView isoline;

    }

    /**
     * The context must be an Activity because each row starts the player with
     * startActivityForResult.
     */
    public EZCameraListAdapter(Activity context, List<Camerainfo> list) {
        mContext = context;
        this.list= list;
        mCameraInfoList = new ArrayList<EZDeviceInfo>();
        mExecuteItemMap = new HashMap<String, EZDeviceInfo>();
    }

    public void setOnClickListener(OnClickListener l) {

        mListener = l;
    }

    public interface OnClickListener {
        public abstract void onPlayClick(BaseAdapter adapter, View view, int position);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag gives the child views without new lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with a null parent, so the layout parameters on the XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cameralist_small_item, null);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.isoline = (ImageView) convertView.findViewById(R.id.is_online);
            viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Status 1 hides the isoline image and may load the camera picture; any other status shows
        // the isoline image and loads only the placeholder.
        if (list.get(position).getStatus()==1){
             viewHolder.isoline.setVisibility(View.GONE);
            // When this check fails, the recycled row's icon is reset to the placeholder.
            if (list.get(position).getPicUrl() != null && !list.get(position).getPicUrl().contains("homeDevice.jpeg")) {
                viewHolder.iconIv.setBackground(null);
                viewHolder.iconIv.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(mContext).load(list.get(position).getPicUrl()).placeholder(R.mipmap.img_unidentified).into(viewHolder.iconIv);
            } else {
                // Loading a null model cancels any earlier request on this recycled ImageView and
                // shows the placeholder instead of another camera's picture.
                Glide.with(mContext).load((String) null).placeholder(R.mipmap.img_unidentified).into(viewHolder.iconIv);
            }
        }else {
            viewHolder.isoline.setVisibility(View.VISIBLE);
            Glide.with(mContext).load((String) null).placeholder(R.mipmap.img_unidentified).into(viewHolder.iconIv);
        }
        viewHolder.cameraNameTv.setText(
                list.get(position).getChannelName()
        );
        // A new listener is set on each bind, so the position it captures matches the row's
        // current item and not the one the row showed before recycling.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EZRealPlayActivityOne.class);
                // putExtra accepts this object only because Camerainfo is Serializable or
                // Parcelable, and the receiving screen must read it back under this same key and
                // type.
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", list.get(position));
                mContext.startActivityForResult(intent, EZCameraListActivity.REQUEST_CODE);
            }
        });

        return convertView;
    }
}
