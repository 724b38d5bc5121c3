/*
 * Shows a full-screen popup where the user draws a signature and saves it as a JPEG named after
 * the given name. The constructor inflates the layout and finds the buttons and drawing container.
 * It then lays the layout out at screen size, snapshots the container into a bitmap and places a
 * GraffitiView over it that draws on that bitmap. Delete clears the drawing, and save checks that
 * something was drawn before asking the view to save. The save listener writes the bitmap to disk
 * and dismisses the popup if writing fails.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.bean.LabourGroupInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.interfaces.DrawBackCall;
import com.ralmetro.atg.utils.SDCardUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SalaryShouJu extends PopupWindow {

	private Activity context;
	private View rootView;
	private TextView shanchu, baochun;
	private String drawFilePath;
	private FrameLayout graffiti_container;
	private GraffitiView mGraffitiView;
	// 涂鸦参数
	private GraggitiActivity.GraffitiParams mGraffitiParams;

	private DrawBackCall drawBackCall;

	private List<LabourGroupInfo> list;

	private String name;

	public SalaryShouJu(Activity context, String name, DrawBackCall drawBackCall) {
		this.context = context;
		this.drawBackCall = drawBackCall;
		this.name = name;
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.salaryshouju_layout, null);
		// initView must come before setClick, because setClick reads graffiti_container for the
		// snapshot and adds the drawing view to it.
		initView(rootView);
		this.setContentView(rootView);
		// 设置弹出窗体的宽高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setClick(rootView);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);

		// 设置动画
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个颜色的drawable对象
		Drawable cloroDrawable = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(cloroDrawable);
	}

	private Bitmap getBitmap() {
		graffiti_container.setDrawingCacheEnabled(true);// 设置缓存
		graffiti_container.setDrawingCacheQuality(1048576);
		graffiti_container.setDrawingCacheBackgroundColor(Color.WHITE);
		return loadBitmapFromView(graffiti_container);
	}

	private Bitmap loadBitmapFromView(View v) {
		int w = v.getWidth();
		int h = v.getHeight();
		// w and h come from the last layout pass, which layoutView performs in setClick.
		// Bitmap.createBitmap throws if either is zero.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(context.getResources().getColor(R.color.covans_bg));
		/** 如果不设置canvas画布颜色，则生成透明 */
		v.layout(0, 0, w, h);
		v.draw(c);
		return bmp;
	}

	private void layoutView(View v, int width, int height) {
		// 整个View的大小 参数是左上角 和右下角的坐标
		v.layout(0, 0, width, height);
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// The width is forced to the screen width, while the height may grow to whatever the
		// content needs, up to 10000 px. The second layout call then applies that measured size.
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
		/** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局 */
		v.measure(measuredWidth, measuredHeight);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

	}

	// 初始化组建
	private void initView(View rootView) {
		shanchu = (TextView) rootView.findViewById(R.id.shanchu);
		baochun = (TextView) rootView.findViewById(R.id.baochun);
		graffiti_container = (FrameLayout) rootView.findViewById(R.id.graffiti_container);
		shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGraffitiView.clear();
			}
		});
		baochun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is refused until something has been drawn. After save() returns, the
				// callback gets a path built from the disk cache directory, the GraffitiImg folder
				// and the name.
				if(mGraffitiView.isDrow()){
					mGraffitiView.save();
					drawBackCall.getFilePath( SDCardUtils.getDiskCacheDir(context)+"/GraffitiImg/"+name+".jpg");
				}else
					ToastUtils.shortShowStr(context, "请签名后再保存");
			}
		});
	}

	// 设置事件
	private void setClick(final View view) {
		if (mGraffitiParams == null) {
			mGraffitiParams = new GraggitiActivity.GraffitiParams();
		}
		if (mGraffitiParams == null) {
			Log.d("TAG", "mGraffitiParams is null!");
			dismiss();
		} else {
			// Only the setFlags call depends on mIsFullScreen; the measuring, snapshot and view
			// creation below run in every case.
			if (mGraffitiParams.mIsFullScreen)
				context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				DisplayMetrics metric = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels; // 屏幕宽度（像素）
				int height = metric.heightPixels; // 屏幕高度（像素）
				// The popup is not shown yet, so the root view is laid out by hand at screen size.
				// Without this the container would still be 0 by 0 and createBitmap would throw.
				layoutView(view, width, height);
				Bitmap bmp = getBitmap();
				mGraffitiView = new GraffitiView(context, bmp, mGraffitiParams.mEraserPath, Color.BLACK,
						mGraffitiParams.mEraserImageIsResizeable, new GraffitiView.GraffitiListener() {

							@Override
							public void onSaved(Bitmap bitmap, Bitmap bitmapEraser) {
								// The eraser bitmap is recycled at once, because only the drawn
								// bitmap is written.
								if (bitmapEraser != null) {
									bitmapEraser.recycle();
								}
								String savePath = mGraffitiParams.mSavePath;
								boolean isDir = mGraffitiParams.mSavePathIsDir;
								File file;
								File fileParent ;
								// The file is chosen three ways. An empty savePath gives
								// ZGZ_CACHE_DIR/GraffitiImg/name.jpg, and a directory savePath
								// gives savePath/name.jpg. Otherwise savePath is the file itself,
								// and its parent is the folder that gets created.
								if (TextUtils.isEmpty(savePath)) {
									fileParent = new File(Constants.ZGZ_CACHE_DIR, "GraffitiImg");
									file = new File(fileParent, name+".jpg");
								} else {
									if (isDir) {
										fileParent = new File(savePath);
										file = new File(fileParent, name+".jpg");
									} else {
										file = new File(savePath);
										fileParent = file.getParentFile();
									}
								}
								fileParent.mkdirs();
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(file);
									// Any write failure is reported through onError with code -2,
									// which dismisses the popup. The stream is closed in finally,
									// and errors from closing are ignored.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
								} catch (Exception e) {
									e.printStackTrace();
									onError(-2, e.getMessage());
								} finally {
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException e) {
										}
									}
								}
							};

							@Override
							public void onError(int i, String msg) {
								dismiss();
							}

							@Override
							public void onReady() {
								// Once the drawing view is ready, the click on the handle view is
								// triggered in code.
								view.findViewById(R.id.handle).performClick();
							};

						});
				mGraffitiView.setPaintSize(mGraffitiParams.mPaintSize);
				mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
				// Passing -1 for both sizes means MATCH_PARENT, so the drawing view fills the
				// container over the snapshot.
				graffiti_container.addView(mGraffitiView, -1, -1);

		}
	}

}
