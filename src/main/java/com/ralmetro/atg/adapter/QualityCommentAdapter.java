/*
 * Shows comments, each with the author's avatar, name, time, position, text and an image grid;
 * when there are no comments, a single placeholder row is shown instead. The grid is fed from one
 * adapter-wide imgList, which is refilled from the comment's pipe-separated images string each
 * time a row is bound or an image is tapped. A tap opens ImageGalleryActivity at the tapped index
 * with the parsed URLs.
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
 *   评论适配器
 */

public class QualityCommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so the placeholder shows before data arrives; setData replaces the reference
     * with the caller's list.
     */
    private ArrayList<CommentListResultInfo> list = new ArrayList<>();
    /**
     * One scratch list shared by all rows: each bind or tap clears and refills it, so it only
     * holds the images of the comment most recently bound or tapped.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    public QualityCommentAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     *  设置评论数据
     * @param list
     */
    public void setData(ArrayList<CommentListResultInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // An empty list still yields one row so getView can draw the placeholder; size() is called
        // here, so the list must not be null.
        return list.size() > 0 ? list.size() : 1;
    }

    @Override
    public Object getItem(int i) {
        // For the placeholder row, position 0 has no item, so get(0) on the empty list throws.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_quality_comment,null);
            viewHolder.head = (XRoundAngleImageView)convertView.findViewById(R.id.comment_head);
            viewHolder.comment_project_name = (TextView)convertView.findViewById(R.id.comment_project_name);
            viewHolder.commnent_time = (TextView)convertView.findViewById(R.id.comment_time);
            viewHolder.comment_position = (TextView)convertView.findViewById(R.id.comment_position);
            viewHolder.commnet_commnet_content = (TextView)convertView.findViewById(R.id.comment_content);
            viewHolder.comment_multi_image = (MultiImageView)convertView.findViewById(R.id.comment_multi_img);
            viewHolder.commentParent = convertView.findViewById(R.id.comment_parent);
            viewHolder.emptyParent = convertView.findViewById(R.id.empty);
            viewHolder.emptyImg = (ImageView)convertView.findViewById(R.id.empty_icon);
            viewHolder.emptyText = (TextView)convertView.findViewById(R.id.empty_msg);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Both branches use the same inflated layout, so each sets both visibilities to undo
        // whatever a recycled view last showed.
        if(list != null && list.size() > 0){
            viewHolder.commentParent.setVisibility(View.VISIBLE);
            viewHolder.emptyParent.setVisibility(View.GONE);
            CommentListResultInfo info = list.get(index);
            viewHolder.comment_project_name.setText(info.getUserName());
            viewHolder.commnent_time.setText(info.getCreateDate());
            viewHolder.comment_position.setText(info.getPosition());
            viewHolder.commnet_commnet_content.setText(info.getRemarks());
            String images = "";
            String headImg = info.getHeadImg();
            // An empty avatar path clears the image so a recycled row does not keep another
            // author's avatar.
            if(!TextUtils.isEmpty(headImg)){
                DisPlayImgHelper.displayBlendImg(context,viewHolder.head,headImg);
            }else{
                viewHolder.head.setImageDrawable(null);
            }
            images = info.getImages();
            if(!TextUtils.isEmpty(images)){
                if(imgList.size() > 0){
                    imgList.clear();
                }
                // "a|b|c" becomes three entries; split takes a regex, hence the escaped pipe, and
                // a string without a pipe becomes a one-element list.
                if(images.contains("|")){
                    String[] imagesArr = images.split("\\|");
                    for(int i = 0;i < imagesArr.length;i ++){
                        imgList.add(imagesArr[i]);
                    }
                }else{
                    imgList.add(images);
                }
            }else{
                if(imgList.size() > 0){
                    imgList.clear();
                }
                // Hides the grid when this comment has no images.
                viewHolder.comment_multi_image.setVisibility(View.GONE);
            }

            // The grid is given the shared imgList itself, which later binds of other rows clear
            // and refill.
            if(imgList.size() > 0){
                viewHolder.comment_multi_image.setVisibility(View.VISIBLE);
                viewHolder.comment_multi_image.setList(imgList);
            }

            // The click listener is attached again on every bind with this row's index.
            setClick(viewHolder,index);



        }else{
            viewHolder.commentParent.setVisibility(View.GONE);
            viewHolder.emptyParent.setVisibility(View.VISIBLE);
            // Gives the placeholder MATCH_PARENT width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            viewHolder.emptyParent.setLayoutParams(params);
            viewHolder.emptyText.setText("暂时没有评论");
            viewHolder.emptyImg.setImageResource(R.mipmap.no_joural);
        }
        return convertView;
    }

    class ViewHolder{
        XRoundAngleImageView head;
        View commentParent;
        View emptyParent;
        TextView comment_project_name;
        TextView commnent_time;
        TextView comment_position;
        TextView commnet_commnet_content;
        MultiImageView comment_multi_image;
        ImageView emptyImg;
        TextView  emptyText;
    }


    /*
    设置评论图片的点击事件，跳转到大图浏览
     */
    private void setClick(ViewHolder viewHolder,final int index){
        // The listener parses the tapped comment's images again at tap time rather than reading
        // imgList, since binding another row may have refilled imgList in the meantime.
        viewHolder.comment_multi_image.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String images = list.get(index).getImages();
                if(!TextUtils.isEmpty(images)){
                    if(imgList.size() > 0){
                        imgList.clear();
                    }
                    if(images.contains("|")){
                        String[] imagesArr = images.split("\\|");
                        for(int i = 0;i < imagesArr.length;i ++){
                            imgList.add(imagesArr[i]);
                        }
                    }else{
                        imgList.add(images);
                    }
                }else{
                    if(imgList.size() > 0){
                        imgList.clear();
                    }
                }

                // position is the index of the tapped cell in the grid, passed on as the gallery's
                // starting index.
                gotoGalleyImage(position,imgList);
            }
        });
    }

    /**
     *   添加跳转到看网络图片
     * @param postion
     * @param list
     */

    private void gotoGalleyImage(int postion,ArrayList<String> list){
        // context should be an Activity, since starting an activity from another kind of context
        // without FLAG_ACTIVITY_NEW_TASK fails; the ArrayList is passed as a Serializable extra.
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("index", postion);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        context.startActivity(intent);
    }
}
