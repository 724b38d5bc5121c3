/*
 * Lays out a centered horizontal row of round avatar images for a list of NoticeInfoImg entries,
 * capped at a count derived from the screen width. The cap is computed once at construction.
 * setReadList stores the list and rebuilds the row, reusing existing children and adding new ones
 * only when more are needed. Children left over are hidden rather than removed.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.NoticeInfoImg;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.UIUtils;
import com.ralmetro.atg.utils.Utils;

import java.util.ArrayList;

/**
 * 已读头像  列表
 */
public class ReadHeadListView extends LinearLayout {

	public ReadHeadListView(Context context) {
		super(context);
		initView();
	}

	public ReadHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReadHeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		if (!isInEditMode()) {
			// In the layout editor the cap stays 0, so no avatars are shown there.
			maxCount = calculate();
		}
	}

    int maxCount;//最大显示数

	ArrayList<NoticeInfoImg> readList;

	public void setReadList(ArrayList<NoticeInfoImg> readList) {
		this.readList = readList;
		updateView();
	}


	public void updateView() {
		int cV = getChildCount();
		int i = 0;
		// Every child is hidden first, and only those refilled below become visible again, so a
		// shorter list leaves the rest GONE.
		for ( i = 0; i < cV; i++) {
			getChildAt(i).setVisibility(GONE);
		}
		int length;
		if (readList != null) {
			//决定显示前几条信息
			if (readList.size() > maxCount)
				length = maxCount;
			else
				length = readList.size();
			Context context = getContext();
			for (i = 0; i < length; i++) {
				String img = readList.get(i).getHeadImg();
				int imgPadding = (int) context.getResources().getDimension(R.dimen.DIMEN_10PX);
				int showImageWidth = (int) context.getResources().getDimension(R.dimen.DIMEN_64PX);
				int showImageHeight = (int) context.getResources().getDimension(R.dimen.DIMEN_64PX);
				
				XRoundAngleImageView mImageView = null;
				// Positions past the current child count get new views, and earlier ones are
				// reused, which assumes every existing child is an XRoundAngleImageView added
				// here.
				if (i >= cV) {
					// 扩展
					mImageView = new XRoundAngleImageView(context);
					mImageView.setRoundWidth(showImageWidth / 2,showImageHeight / 2);//设置圆角
					mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);  
					addView(mImageView);
					Log.d("praise", "new Image");
				} else {
					Log.d("praise", "重复利用");
					mImageView = (XRoundAngleImageView) getChildAt(i);
				}
				// The default picture is set before displayBlendImg is called, so a reused view
				// does not keep the previous entry's image.
				mImageView.setImageResource(R.mipmap.img_worker100);
				LayoutParams params = new LayoutParams(showImageWidth,showImageHeight);
		    	params.setMargins(0, 0, imgPadding, 0);
		    	mImageView.setLayoutParams(params);
		    	mImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {					}
				});
				mImageView.setVisibility(VISIBLE);
				DisPlayImgHelper.displayBlendImg(context, mImageView, img);
			}
		}
	}

	/**
	 * 计算最大显示数
	 *
	 * @return
	 */
	private int calculate() {
		int parentWidth = UIUtils.getScreenWidth(getContext());// 获取屏幕宽度
		int showImageWidth = (int) getResources().getDimension(R.dimen.DIMEN_64PX);// 获取图片宽度
		int imgPadding = (int) getResources().getDimension(R.dimen.DIMEN_10PX);// 图片间距
		int margin = (int) getResources().getDimension(R.dimen.DIMEN_20PX)*2;// 边距
		int praiseCountWidth = (int) getResources().getDimension(R.dimen.DIMEN_2PX);// 计数

		// Example with a 1080 px screen, 64 px images, 10 px gaps and 20 px margins: count is 16
		// and width1 is 1080 - 160 - 40 = 880. If dip2px returns 6, the result is 874 / 64 = 13.
		int count = parentWidth / showImageWidth;// 粗略计算显示数目
		int width1 = parentWidth -(count * imgPadding)-margin;// 减去间距和边距
		int width = width1 - Utils.getInstance().dip2px(getContext(),praiseCountWidth);
		

		return width / showImageWidth;
	}
}
