/*
 * Drives a grid of picture cells followed by one add-button cell: setData stores a list of image
 * paths and asks for a redraw, getCount reports one cell more than there are paths, and getView
 * draws path cells through DisPlayImgHelper and the last cell as the add icon. The add cell is
 * hidden once the number of paths equals Constants.IMG_MAX_COUNT.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * Describe：设置任务界面的gridviewadapter
 * Use：显示选中照片或者登录上传照片
 */

public class CommentImageGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> list = new ArrayList<>();
    private boolean islocal = true;//默认是本地图

    public CommentImageGridViewAdapter(Context ctx, boolean isLocal) {
        this.context = ctx;
        this.islocal = isLocal;
        inflater = LayoutInflater.from(ctx);

    }

    /**
     * The list must not be null, since its size is logged here and used for counting straight
     * away.
     */
    public void setData(ArrayList<String> data) {
        this.list = data;
        LogUtils.e("数组的大小：" + list.size());
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // 图片后面多一个添加按钮
     return (list.size() >= 0) ? list.size() + 1 : 1;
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
            convertView = inflater.inflate(R.layout.item_comment_task_grid, null);
            holder.taskImage = convertView.findViewById(R.id.item_comment_task_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset first because a recycled cell may have been the hidden add button.
        holder.taskImage.setVisibility(View.VISIBLE);
        if (list.size() == 0) {// 没有图片时只显示添加按钮
            if (position==0){
                // With no paths only position 0 exists, and here the add icon is set as the
                // background, whereas the add cell below sets it as the image bitmap.
                holder.taskImage.setBackgroundResource(R.mipmap.add_release_icon);
            }

        } else if (position == list.size()) {

            holder.taskImage.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.add_release_icon));
            // Once IMG_MAX_COUNT images exist the add button is hidden.
            if (position == Constants.IMG_MAX_COUNT) {
                holder.taskImage.setVisibility(View.GONE);
            }

        } else {

            // Positions below list.size() are picture cells, each loaded from its own path.
            showImage(holder.taskImage, list.get(position));

        }
        return convertView;
    }

    private class ViewHolder {
        XRoundAngleImageView taskImage;
    }

    private void showImage(ImageView view, String path) {
        DisPlayImgHelper.displayImg(context, view, path, true);
    }

}
