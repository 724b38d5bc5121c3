/*
 * A full-screen popup anchored at the bottom that shows a file's icon, name and formatted size
 * above four actions reporting 1 to 4 through MultPhotoCallBack. The constructor inflates the
 * layout and shows the popup at once, and setInfo then fills the header from a FileListResultInfo.
 * The actions never dismiss the popup and do nothing while no callback is set, so closing it is up
 * to the caller.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.utils.DatumIconShowHelper;
import com.ralmetro.atg.utils.StringUtils;

public class FileMoreSelectView extends PopupWindow {
	/**
	 * The anchor passed to the constructor, used only to show the popup; the local view inside
	 * initView is the inflated content instead.
	 */
	private View view;
	private Context context;
	private LayoutInflater inflater;
	private TextView first;
	private TextView second;
	private TextView third;
	private TextView forth;
	public MultPhotoCallBack callBack;
	/**
	 * Values passed to photoValue for the first through fourth actions.
	 */
	private int FIRSTINDEX = 1, SECONDINDEX = 2, THIRDINDEX = 3, FORTH = 4;
	public FileListResultInfo info;
	private TextView name;
	private TextView size;
	private ImageView head;

	public FileMoreSelectView(Context context, View view) {
		this.context = context;
		this.view = view;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * Works only after construction, because initData writes into views looked up in initView.
	 * info must be non-null, since its fields are read directly.
	 */
	public void setInfo(FileListResultInfo info) {
		this.info = info;
		initData();
	}

	private void initData() {
		name.setText(info.getName());
		// The raw size is formatted by StringUtils.convertFileSize, and the icon is picked from
		// the file suffix by DatumIconShowHelper.
		size.setText(StringUtils.convertFileSize(info.getSize()));
		String suffix = info.getSuffix();
		DatumIconShowHelper.showIcon(suffix, head);
	}

	private void initView() {
		View view = inflater.inflate(R.layout.file_more_select, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.popupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		setOutsideTouchable(false);
		// anchor on the attached parent view passed to the constructor
		this.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
		head = (ImageView) view.findViewById(R.id.file_head);
		name = (TextView) view.findViewById(R.id.file_name);
		size = (TextView) view.findViewById(R.id.file_size);
		first = (TextView) view.findViewById(R.id.first);
		second = (TextView) view.findViewById(R.id.second);
		third = (TextView) view.findViewById(R.id.third);
		forth = (TextView) view.findViewById(R.id.forth);
		first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a callback the tap does nothing, and the popup stays open either way.
				if (callBack != null) {
					callBack.photoValue(FIRSTINDEX);
				}
			}
		});

		second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.photoValue(SECONDINDEX);
				}
			}
		});

		third.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.photoValue(THIRDINDEX);
				}
			}
		});

		forth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (callBack != null) {
					callBack.photoValue(FORTH);
				}
			}
		});
	}

	public void setCallBack(MultPhotoCallBack callBack) {
		this.callBack = callBack;
	}

	public TextView getFirst() {
		return first;
	}

	/**
	 * Replaces only the stored reference; the layout keeps the original view and its click
	 * listener. The other setters below behave the same way.
	 */
	public void setFirst(TextView first) {
		this.first = first;
	}

	public TextView getSecond() {
		return second;
	}

	public void setSecond(TextView second) {
		this.second = second;
	}

	public TextView getThird() {
		return third;
	}

	public void setThird(TextView third) {
		this.third = third;
	}

	public TextView getForth() {
		return forth;
	}

	public void setForth(TextView forth) {
		this.forth = forth;
	}

}
