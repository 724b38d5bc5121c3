/*
 * Background thread that compresses each given image to a new file and uploads all of them in one
 * UploadDao call, tagged with the stored user id and a "proj/" path built from the stored project
 * id. Upload results reach the caller through the handler given to UploadDao.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.os.Handler;

import com.ralmetro.atg.dao.UploadDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传
 *
 */
public class UploadImage extends Thread {
	/**
	 * Filled by httpClientUpload in the same order as imgPaths, so entry i is the compressed copy
	 * of image i.
	 */
	private ArrayList<String> imgstmppath = new ArrayList<String>();
	private Handler handler;
	private List<String> imgPaths;
	private Context context;
	
	public UploadImage(Context context, Handler handler, List<String> imgPaths) {
		this.context = context;
		this.handler = handler;
		this.imgPaths = imgPaths;
	}
	
	/**
	 * 压缩图片后上传
	 */
	public void httpClientUpload() throws Exception {
		// Every image is compressed before any upload starts, so one failing compression stops the
		// whole batch.
		for (int i = 0; i < imgPaths.size(); i++) {
			imgstmppath.add(CompressUtils.bitmapToPath(imgPaths
					.get(i)));
		}
		UploadDao.getInstance().uploadMuliteFile(context, SesSharedReferences.getUserId(context),
				"images", "proj/" + SesSharedReferences.getPid(context),imgstmppath, handler);

	}

	// 重写run方法
	@Override
	public void run() {
		// A failure before the upload reaches the handler as 502, like a failed upload.
		try {
			// Runs on this thread only when started with start(); calling run() directly does the
			// upload on the caller's thread.
			httpClientUpload();
		} catch (Exception e) {
			e.printStackTrace();
			HandlerMessageUtils.sendSucMsg(handler, 502);
		}
	}

}
