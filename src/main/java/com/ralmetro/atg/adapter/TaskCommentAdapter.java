/*
 * Adapts a task's comment list to a ListView, with one placeholder row when the list is empty.
 * Every row layout holds both a comment part and an empty part, and getView shows exactly one of
 * them, so a recycled row must have both visibilities reset. Picture urls arrive as one '|'-joined
 * string, are split per row, and are handed to the gallery screen when tapped. The context given
 * to the constructor is used for inflating, for loading head images and for starting the gallery.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.bean.CommentListResultInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * Comments on a task: head image, name, position, time, text and pictures; a tapped picture
 * opens the gallery. With no comments one row says so.
 */
public class TaskCommentAdapter extends BaseAdapter {

    /**
     * This must be able to start an activity, because gotoGalleyImage starts one from it.
     */
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CommentListResultInfo> list = new ArrayList<>();

    public TaskCommentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<CommentListResultInfo> list) {
        // A null or empty list shows the placeholder row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still gives one row, for the "no comments" placeholder.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // For the placeholder row this returns null, so callers must not assume an item.
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated once with both its comment and its empty parts. Later binds reuse
        // the holder kept in the tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_task_comment, parent, false);
            holder.commentParent = convertView.findViewById(R.id.task_comment_parent);
            holder.head = (XRoundAngleImageView) convertView.findViewById(R.id.task_comment_head);
            holder.name = (TextView) convertView.findViewById(R.id.task_comment_name);
            holder.position = (TextView) convertView.findViewById(R.id.task_comment_position);
            holder.time = (TextView) convertView.findViewById(R.id.task_comment_time);
            holder.content = (TextView) convertView.findViewById(R.id.task_comment_content);
            holder.images = (MultiImageView) convertView.findViewById(R.id.task_comment_images);
            holder.emptyParent = convertView.findViewById(R.id.task_comment_empty);
            holder.emptyImg = (ImageView) convertView.findViewById(R.id.task_comment_empty_icon);
            holder.emptyText = (TextView) convertView.findViewById(R.id.task_comment_empty_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list == null || list.size() == 0) {
            holder.commentParent.setVisibility(View.GONE);
            holder.emptyParent.setVisibility(View.VISIBLE);
            // The empty part is stretched to match the parent in both directions so the message
            // fills the list area, not a row's height.
            holder.emptyParent.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            holder.emptyImg.setImageResource(R.mipmap.no_joural);
            holder.emptyText.setText("暂时没有评论");
            // This returns early so that none of the comment fields are bound for the placeholder.
            return convertView;
        }
        // A recycled view may last have shown the placeholder, so both parts are switched back
        // here.
        holder.commentParent.setVisibility(View.VISIBLE);
        holder.emptyParent.setVisibility(View.GONE);
        CommentListResultInfo info = list.get(position);
        holder.name.setText(info.getUserName());
        holder.position.setText(info.getPosition());
        holder.time.setText(info.getCreateDate());
        holder.content.setText(info.getRemarks());
        // The default image is set explicitly because a recycled head view would otherwise keep
        // the previous row's picture.
        if (TextUtils.isEmpty(info.getHeadImg())) {
            holder.head.setImageResource(R.mipmap.default_head);
        } else {
            DisPlayImgHelper.displayBlendImg(context, holder.head, info.getHeadImg());
        }
        // This is final so the click listener can capture this row's own list.
        final ArrayList<String> imgList = splitImages(info.getImages());
        if (imgList.size() > 0) {
            holder.images.setVisibility(View.VISIBLE);
            holder.images.setList(imgList);
            // The listener is replaced on every bind, so a recycled row opens the pictures of the
            // comment it now shows.
            holder.images.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    gotoGalleyImage(index, imgList);
                }
            });
        } else {
            // A row without pictures hides the grid, so old pictures are not left from a recycled
            // row.
            holder.images.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Picture urls come joined by '|', e.g. "a.jpg|b.jpg" gives two.
     */
    private ArrayList<String> splitImages(String images) {
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(images)) {
            // split takes a regex, so the bar is escaped. Empty pieces are skipped, so
            // "a.jpg||b.jpg|" still gives two urls, and null or "" gives an empty list.
            for (String image : images.split("\\|")) {
                if (!TextUtils.isEmpty(image)) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * Opens the gallery on the comment's pictures, which are urls, so no delete is offered.
     */
    private void gotoGalleyImage(int index, ArrayList<String> images) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("index", index);
        // The gallery receives a copy of the urls, the start index and the local flag. Later
        // changes to imgList do not reach the started screen.
        intent.putStringArrayListExtra("list", new ArrayList<String>(images));
        intent.putExtra("local", false);
        context.startActivity(intent);
    }

    class ViewHolder {
        View commentParent;
        XRoundAngleImageView head;
        TextView name;
        TextView position;
        TextView time;
        TextView content;
        MultiImageView images;
        View emptyParent;
        ImageView emptyImg;
        TextView emptyText;
    }
}
