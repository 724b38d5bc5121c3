/*
 * Renders comment rows from CommentListResultInfo in item_examine_comment views: the author's
 * name, time, position, text, head image and an image grid. The images field is a pipe-separated
 * string. getView splits it into the shared imgList and hands that list to the MultiImageView.
 * Tapping an image rebuilds imgList from that row's string and opens ImageGalleryActivity at the
 * tapped index. Because imgList is one list reused by every row and every click, its contents
 * reflect the row most recently bound or clicked.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.bean.CommentListResultInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class ExamineCommentAdapter extends BaseAdapter {

    private ArrayList<CommentListResultInfo> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * A scratch list refilled on each bind and on each image click. The same instance is passed to
     * setList and placed in the gallery intent.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    public ExamineCommentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<CommentListResultInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_examine_comment, null);
            viewHolder.head = (XRoundAngleImageView) view.findViewById(R.id.comment_head);
            viewHolder.comment_project_name = (TextView) view.findViewById(R.id.comment_project_name);
            viewHolder.commnent_time = (TextView) view.findViewById(R.id.comment_time);
            viewHolder.comment_position = (TextView) view.findViewById(R.id.comment_position);
            viewHolder.commnet_commnet_content = (TextView) view.findViewById(R.id.comment_content);
            viewHolder.comment_multi_image = (MultiImageView) view.findViewById(R.id.comment_multi_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CommentListResultInfo info = list.get(position);
        viewHolder.comment_project_name.setText(info.getUserName());
        viewHolder.commnent_time.setText(info.getCreateDate());
        viewHolder.comment_position.setText(info.getPosition());
        viewHolder.commnet_commnet_content.setText(info.getContent());
        String headImg = info.getHeadImg();
        // Clearing the drawable when the URL is empty stops a recycled row from showing another
        // commenter's head image.
        if (!TextUtils.isEmpty(headImg)) {
            DisPlayImgHelper.displayImg(context, viewHolder.head, headImg);
        } else {
            viewHolder.head.setImageDrawable(null);
        }
        String images = info.getImages();
        if (!TextUtils.isEmpty(images)) {
            // The list is cleared before refilling so the previous row's URLs are not added to.
            if (imgList.size() > 0) {
                imgList.clear();
            }
            if (images.contains("|")) {
                // split takes a regular expression, so the pipe must be escaped. For example,
                // "a.jpg|b.jpg" gives two entries, while "a.jpg|" gives one, because split drops
                // trailing empty strings.
                String[] imagesArr = images.split("\\|");
                for (int i = 0; i < imagesArr.length; i++) {
                    imgList.add(imagesArr[i]);
                }
            } else {
                imgList.add(images);
            }
        } else {
            if (imgList.size() > 0) {
                imgList.clear();
            }
            viewHolder.comment_multi_image.setVisibility(View.GONE);
        }
        // The grid is made visible here, not in the branch above, so it shows only when splitting
        // produced at least one URL.
        if (imgList.size() > 0) {
            viewHolder.comment_multi_image.setVisibility(View.VISIBLE);
            viewHolder.comment_multi_image.setList(imgList);
        }
        // The listener is attached again on every bind so that it captures the position of the row
        // now shown.
        setClick(viewHolder, position);
        return view;
    }

    private void setClick(ViewHolder viewHolder, final int index) {
        viewHolder.comment_multi_image.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // index is the row captured at bind time, while position is the tapped image
                // within the grid. The list is rebuilt from this row's string because imgList may
                // by now hold another row's URLs.
                String images = list.get(index).getImages();
                if (!TextUtils.isEmpty(images)) {
                    if (imgList.size() > 0) {
                        imgList.clear();
                    }
                    if (images.contains("|")) {
                        String[] imagesArr = images.split("\\|");
                        for (int i = 0; i < imagesArr.length; i++) {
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
                gotoGalleyImage(position, imgList);
            }
        });
    }

    /**
     * index sets the image to open first, type is fixed at 2, and local is false. The ArrayList
     * goes in through putExtra's Serializable overload.
     */
    private void gotoGalleyImage(int position, ArrayList<String> list) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        context.startActivity(intent);
    }

    class ViewHolder {
        XRoundAngleImageView head;
        TextView comment_project_name;
        TextView commnent_time;
        TextView comment_position;
        TextView commnet_commnet_content;
        MultiImageView comment_multi_image;
    }
}
