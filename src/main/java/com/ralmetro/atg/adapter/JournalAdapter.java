/*
 * Binds journal comment entries to list rows. Each row shows the entry's name, creation date,
 * position, remark text, an avatar, and a grid of images parsed from a pipe-separated string.
 * setData replaces the backing list and triggers a redraw, and getView reuses inflated rows
 * through a ViewHolder stored as the view's tag. A single imgList field is shared by all rows:
 * getView refills it for the row being bound, and the image click handler refills it again for the
 * tapped row before handing it to the gallery screen.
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
import com.ralmetro.atg.bean.JournalListResultInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * 日记评论
 */
public class JournalAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch list shared by every row and by the click handler; it is cleared and refilled each
     * time a row is bound or tapped, so its contents only reflect the most recent row handled.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    private LayoutInflater inflater;
    /**
     * Backing data; replaced wholesale by setData, never copied, so later changes the caller makes
     * to the same list show up on the next redraw.
     */
    private ArrayList<JournalListResultInfo> allList = new ArrayList<>();

    public JournalAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's list and asks the ListView to rebind all visible rows.
     */
    public void setData(ArrayList<JournalListResultInfo> allList) {
        this.allList = allList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Yields the list size, which is 0 for an empty list.
        return allList.size() > 0 ? allList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return allList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or recycles a row, then fills it from allList at position. Text fields and the avatar
     * are set on every call, so a recycled row is fully overwritten. The image grid is hidden only
     * when the entry has no images.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied against the ListView.
            convertView = inflater.inflate(R.layout.item_journal_comment, null);
            viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.journal_head);
            viewHolder.journal_project_name = (TextView) convertView.findViewById(R.id.journal_project_name);
            viewHolder.journal_time = (TextView) convertView.findViewById(R.id.journal_time);
            viewHolder.journal_position = (TextView) convertView.findViewById(R.id.journal_position);
            viewHolder.journal_commnet_content = (TextView) convertView.findViewById(R.id.journal_content);
            viewHolder.journal_multi_image = (MultiImageView) convertView.findViewById(R.id.journal_multi_img);
            // The holder is kept as the tag so later calls with this convertView skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JournalListResultInfo journalListResultInfo = allList.get(position);
        viewHolder.journal_project_name.setText(journalListResultInfo.getName());
        viewHolder.journal_time.setText(journalListResultInfo.getCreateDate());
        viewHolder.journal_position.setText(journalListResultInfo.getPosition());
        viewHolder.journal_commnet_content.setText(journalListResultInfo.getRemarks());
        // With no head image the avatar is cleared so a recycled view does not keep the previous row's.
        if (!TextUtils.isEmpty(journalListResultInfo.getHeadImg())) {
            DisPlayImgHelper.displayImg(context, viewHolder.head, journalListResultInfo.getHeadImg());
        } else {
            viewHolder.head.setImageDrawable(null);
        }
        // Images arrive as one string. For example, "a.jpg|b.jpg" yields two entries and "a.jpg"
        // yields one.
        String imgs = journalListResultInfo.getImages();
        if (!TextUtils.isEmpty(imgs)) {
            if (imgList.size() > 0) imgList.clear();
            if (imgs.contains("|")) {
                // split takes a regular expression, so the pipe is escaped; trailing empty pieces
                // are dropped, so "a|b|" gives two entries.
                String[] imgArr = imgs.split("\\|");
                for (int i = 0; i < imgArr.length; i++) {
                    imgList.add(imgArr[i]);
                }
            } else {
                imgList.add(imgs);
            }
        } else {
            // No images for this row: the shared list is emptied and the grid hidden, so the check
            // below leaves it hidden.
            if (imgList.size() > 0) imgList.clear();
            viewHolder.journal_multi_image.setVisibility(View.GONE);
        }
        // Only reached with a non-empty list, which makes the grid visible again on a recycled row
        // that was hidden before.
        if (imgList.size() > 0) {
            viewHolder.journal_multi_image.setVisibility(View.VISIBLE);
            viewHolder.journal_multi_image.setList(imgList);
        }
        // Reattaches the click listener on every bind so a recycled row opens the images of its
        // current position.
        setClick(viewHolder, position);
        return convertView;
    }

    /**
     * The listener captures index, not the images, and re-reads the entry from allList when
     * tapped.
     */
    private void setClick(ViewHolder viewHolder, final int index) {
        viewHolder.journal_multi_image.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // imgList may now hold another row's images from a later bind, so it is rebuilt
                // from this row's entry before opening the gallery.
                JournalListResultInfo journalListResultInfo = allList.get(index);
                String imgs = journalListResultInfo.getImages();
                if (!TextUtils.isEmpty(imgs)) {
                    if (imgList.size() > 0) imgList.clear();
                    if (imgs.contains("|")) {
                        String[] imgArr = imgs.split("\\|");
                        for (int i = 0; i < imgArr.length; i++) {
                            imgList.add(imgArr[i]);
                        }
                    } else {
                        imgList.add(imgs);
                    }
                } else {
                    if (imgList.size() > 0) imgList.clear();
                }
                // position here is the tapped image's index within the grid, passed on as the
                // gallery's starting index.
                gotoGalleyImage(position, imgList);
            }
        });
    }

    /**
     * Starts the gallery activity with the start index, the image list, a type value of 2, and
     * local set to false.
     */
    private void gotoGalleyImage(int index, ArrayList<String> imgList) {
        Intent i = new Intent(context, ImageGalleryActivity.class);
        i.putExtra("index", index);
        i.putExtra("type", 2);
        i.putExtra("list", imgList);
        i.putExtra("local", false);
        context.startActivity(i);
    }

    class ViewHolder {
        //头像
        XRoundAngleImageView head;
        //项目名称
        TextView journal_project_name;
        //发送时间
        TextView journal_time;
        //发送人职位
        TextView journal_position;
        //发送内容
        TextView journal_commnet_content;
        //发送的多张图
        MultiImageView journal_multi_image;
    }
}
