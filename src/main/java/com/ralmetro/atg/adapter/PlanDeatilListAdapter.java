/*
 * Lists the delay records of one plan. Each row shows the author, time, remarks, a start- or
 * completion-delay tag and optional attached images that open in a gallery. When the list is empty
 * the adapter still reports one row, and getView turns it into a placeholder with a "no delay
 * records" message by hiding the record part of the same layout. Images arrive as one string whose
 * entries are separated by '|'. showDetail splits that string into the list given to
 * MultiImageView and, on tap, to ImageGalleryActivity together with the tapped index.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.bean.PlanStatusBean;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class PlanDeatilListAdapter extends BaseAdapter {

    private ArrayList<PlanStatusBean> list = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public PlanDeatilListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<PlanStatusBean> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder can be drawn. getItem must not be
        // called for that row, because list.get(0) would throw.
        return list.size() > 0 ? list.size() : 1;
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
        StartHolder startHolder;
        // Placeholder rows and record rows share this layout. Each bind therefore sets the
        // visibility of both parts, so a recycled view shows the right one.
        if (convertView == null) {
            startHolder = new StartHolder();
            convertView = inflater.inflate(R.layout.plan_adapter_detail_head, null);

            startHolder.emptyLinear = (LinearLayout) convertView.findViewById(R.id.empty_linear);
            startHolder.empty = (TextView) convertView.findViewById(R.id.empty);
            startHolder.root = convertView.findViewById(R.id.rel_root_view_01);
            startHolder.name = (TextView) convertView.findViewById(R.id.name);
            startHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.head);
            startHolder.time = (TextView) convertView.findViewById(R.id.time);
            startHolder.position = (TextView) convertView.findViewById(R.id.position);
            startHolder.content = (TextView) convertView.findViewById(R.id.content);
            startHolder.multiImageView = (MultiImageView) convertView.findViewById(R.id.comment_multi_img);
            startHolder.delayType = (TextView) convertView.findViewById(R.id.delay_type);
            convertView.setTag(startHolder);
        } else {
            startHolder = (StartHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            startHolder.emptyLinear.setVisibility(View.GONE);
            startHolder.root.setVisibility(View.VISIBLE);
            PlanStatusBean info = list.get(position);
            startHolder.name.setText(info.getUserName());
            startHolder.time.setText(info.getCreateDate());
            // The same role label is shown for every record, whatever the author.
            startHolder.position.setText("项目经理");
            startHolder.content.setText(info.getRemarks());
            startHolder.delayType.setVisibility(View.VISIBLE);
            String delayType = info.getDelayType();
            // Only "1" means a start delay, shown in blue. Any other value, including null, is
            // shown as a completion delay in green.
            if ("1".equals(delayType)) {
                startHolder.delayType.setTextColor(context.getResources().getColor(R.color.bg_blue));
                startHolder.delayType.setText("开工延期");
            } else {
                startHolder.delayType.setTextColor(context.getResources().getColor(R.color.bg_green));
                startHolder.delayType.setText("完工延期");
            }
            DisPlayImgHelper.displayBlendImg(context, startHolder.head, info.getHeadImg());
            showImages(info, startHolder.multiImageView);
        } else {
            startHolder.root.setVisibility(View.GONE);
            startHolder.emptyLinear.setVisibility(View.VISIBLE);
            startHolder.empty.setText("当前计划还没有延期记录");
        }

        return convertView;
    }

    private void showImages(final PlanStatusBean result, MultiImageView multiImageView) {
        // A null string hides the grid here. An empty string reaches showDetail, which hides it as
        // well.
        if (result.getImages() != null) {
            multiImageView.setVisibility(View.VISIBLE);
            // Each bind gets its own list, and the listener captures it, so a tap opens the images
            // of this row's record.
            final ArrayList<String> imgList = showDetail(result, multiImageView);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gotoGalleyImage(position, imgList);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }
    }

    private ArrayList<String> showDetail(PlanStatusBean result, MultiImageView multiImageView) {
        ArrayList<String> imgList = new ArrayList<>();
        String images = result.getImages();
        if (!TextUtils.isEmpty(images)) {
            if (imgList.size() > 0) {
                imgList.clear();
            }
            // The pipe is escaped because split takes a regular expression, where a bare | means
            // alternation. For example, "a.jpg|b.jpg" becomes two entries; a trailing separator
            // produces no empty entry, but a leading one gives an empty first entry.
            if (images.contains("|")) {
                String ima[] = images.split("\\|");
                for (int i = 0; i < ima.length; i++) {
                    imgList.add(ima[i]);
                }
            } else {
                imgList.add(images);
            }
        } else {
            if (imgList.size() > 0) {
                imgList.clear();
            }
            multiImageView.setVisibility(View.GONE);
        }
        // The grid is made visible and filled only when at least one entry was found.
        if (imgList.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(imgList);
        }
        return imgList;
    }

    /**
     * The gallery receives the tapped position under "index" and the whole path list under "list",
     * so it gets both the starting image and every image of the record.
     */
    private void gotoGalleyImage(int p, ArrayList<String> list) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra("index", p);
        intent.putExtra("type", 2);
        intent.putExtra("list", list);
        intent.putExtra("local", false);
        context.startActivity(intent);
    }

    class StartHolder {
        LinearLayout emptyLinear;
        TextView empty;
        View root;
        TextView name;
        XRoundAngleImageView head;
        TextView time;
        TextView position;
        TextView content;
        MultiImageView multiImageView;
        TextView delayType;
    }
}
