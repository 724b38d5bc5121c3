/*
 * Binds comment records to rows of item_safe_comment, each showing the commenter's name, time,
 * position, remarks, head image and an image grid, and shows a single placeholder row with a
 * no-comments message when the list is empty. setData swaps in a new list and redraws, and getView
 * reuses row views through a ViewHolder stored in each view's tag. The imgList field is one list
 * shared by every row: it is refilled from a row's '|'-separated images string on each bind, and
 * refilled again from the tapped row on each image click before being handed to
 * ImageGalleryActivity.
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
 * 安全列表适配器
 */
public class SafeCommentAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private ArrayList<String> imgList;
    private ArrayList<CommentListResultInfo> list;
    private Context context;

    public SafeCommentAdapter(Context context){
        imgList = new ArrayList<String>();
        list = new ArrayList<CommentListResultInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<CommentListResultInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so getView runs once at index 0 and draws the
        // placeholder; getView checks the list itself, not the index, to pick which layout to
        // show.
        return list.size() > 0 ? list.size():1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_safe_comment, null);
            viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.comment_head);
            viewHolder.comment_project_name = (TextView) convertView.findViewById(R.id.comment_project_name);
            viewHolder.commnent_time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.comment_position = (TextView) convertView.findViewById(R.id.comment_position);
            viewHolder.commnet_commnet_content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.comment_multi_image = (MultiImageView)convertView.findViewById(R.id.comment_multi_img);
            viewHolder.commentParent = convertView.findViewById(R.id.comment_parent);
            viewHolder.emptyParent = convertView.findViewById(R.id.empty);
            viewHolder.emptyImg = (ImageView) convertView.findViewById(R.id.empty_icon);
            viewHolder.emptyText = (TextView) convertView.findViewById(R.id.empty_msg);
            // The holder rides in the view's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both the comment and placeholder groups live in every row, so each branch sets both
        // visibilities; a recycled view would otherwise keep the state of its previous row.
        if(null != list && list.size() >0){
            viewHolder.commentParent.setVisibility(View.VISIBLE);
            viewHolder.emptyParent.setVisibility(View.GONE);

            CommentListResultInfo info = list.get(index);
            viewHolder.comment_project_name.setText(info.getUserName());
            viewHolder.commnent_time.setText(info.getCreateDate());
            viewHolder.comment_position.setText(info.getPosition());
            viewHolder.commnet_commnet_content.setText(info.getRemarks());

            String headImg = info.getHeadImg();
            if(!TextUtils.isEmpty(headImg)){
                DisPlayImgHelper.displayBlendImg(context,viewHolder.head,headImg);
            } else {
                viewHolder.head.setImageDrawable(null);
            }

            String images = info.getImages();
            if(!TextUtils.isEmpty(images)){
                if (imgList.size() > 0) {
                    imgList.clear();
                }

                // split takes a regex, so the bar is escaped; "a.jpg|b.jpg" yields two entries,
                // while a string with no bar is added whole as one entry.
                if(images.contains("|")){
                    String [] imagesArr=images.split("\\|");
                    for(int i=0;i<imagesArr.length;i++){
                        imgList.add(imagesArr[i]);
                    }
                } else {
                    imgList.add(images);
                }
            } else {
                if (imgList.size() > 0) {
                    imgList.clear();
                }
                // Hidden here because a recycled row may still show the previous record's grid.
                viewHolder.comment_multi_image.setVisibility(View.GONE);
            }

            if(imgList.size()> 0){
                viewHolder.comment_multi_image.setVisibility(View.VISIBLE);
                viewHolder.comment_multi_image.setList(imgList);
            }
            // The click listener is replaced on every bind so it captures this row's index rather
            // than the index the view was first built for.
            setClick(viewHolder,index);

        } else {
            viewHolder.commentParent.setVisibility(View.GONE);
            viewHolder.emptyParent.setVisibility(View.VISIBLE);
            // MATCH_PARENT in both directions lets the placeholder fill the list's area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            viewHolder.emptyParent.setLayoutParams(layoutParams);
            viewHolder.emptyText.setText("暂时没有评论");
            viewHolder.emptyImg.setImageResource(R.mipmap.no_joural);
        }
        return convertView;
    }

    private void setClick(ViewHolder viewHolder,final int index){
        viewHolder.comment_multi_image.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // imgList holds whichever row was bound last, so it is rebuilt from the tapped
                // row's own images string before the gallery opens.
                String images = list.get(index).getImages();
                if(!TextUtils.isEmpty(images)){
                    if (imgList.size() > 0) {
                        imgList.clear();
                    }

                    if(images.contains("|")){
                        String [] imagesArr=images.split("\\|");
                        for(int i=0;i<imagesArr.length;i++){
                            imgList.add(imagesArr[i]);
                        }
                    } else {
                        imgList.add(images);
                    }
                } else {
                    if (imgList.size() > 0) {
                        imgList.clear();
                    }
                }
                gotoGalleyImage(position,imgList);
            }

        });
    }

    /**
     * Opens the gallery at the tapped position with the image strings; type 2 and local false are
     * passed through unchanged for the gallery activity to interpret.
     */
    private void gotoGalleyImage(int index,ArrayList<String> imageList){
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type",2);
        intent.putExtra("list", imageList);
        intent.putExtra("local",false);
        context.startActivity(intent);
    }

    class ViewHolder {

        XRoundAngleImageView head;
        TextView comment_project_name;
        TextView comment_position;
        TextView commnent_time;
        TextView commnet_commnet_content;
        MultiImageView comment_multi_image;
        View commentParent;
        View emptyParent;
        ImageView emptyImg;
        TextView emptyText;




    }
}
