/*
 * Uploads the module sort order kept on the SD card. Each start command reads "sortDate.txt" as
 * JSON into SortAppBean items and copies each item's module name, simple name and sort value into
 * a SaveSortBean. If that list is not empty, the list goes to PlatformDao.saveSort together with
 * mHandler. The service stops itself when there is no network, or when the handler receives
 * message 504.
 */
package com.ralmetro.atg.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralmetro.atg.bean.SaveSortBean;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.bean.SortAppResult;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlatformDao;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 模块排序数据保存服务
 * */
public class SaveSortService extends Service{

	private PlatformDao platformDao;

	ArrayList<SaveSortBean> saveList;
	/**
	 * Starts empty, so a missing file or a result that is null or not ok leaves this list
	 * unchanged and builds an empty saveList on a first run.
	 */
	ArrayList<SortAppBean> sortList = new ArrayList<SortAppBean>();
	private Gson gson;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		platformDao = PlatformDao.getInstance();
		gson = new Gson();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e("开启服务");
		getSaveList();
		// With nothing to save, no upload is attempted.
		if(saveList!=null&&saveList.size()>0){
			saveSort(saveList);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void saveSort(ArrayList<SaveSortBean> saveList) {
		if(!(Utils.getInstance().isNetworkAvailable(this))){
			stopSelf();
		}else{
			// mHandler is passed in so the DAO can report back on the main thread, where message
			// 504 ends the service.
			new PlatformDao().saveSort(this, saveList, mHandler);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Only this code stops the service; any other message is ignored.
			case 504 :
				LogUtils.e("关闭服务");
				stopSelf();
				break;
			}
		};
	};

	private void getSaveList() {
		String date = FileUtils.getInstance().readSortDateFromSDCard("sortDate.txt");
		SortAppResult result = gson.fromJson(date, SortAppResult.class);
		if(result != null && result.getRetCode().equals(ResultCode.retCode_ok)){
			sortList = result.getResult();
		}
		// Rebuilt on every start, so a repeated command never appends to the previous run's list.
		saveList = new ArrayList<SaveSortBean>();
		for (int i = 0; i < sortList.size(); i++) {
			SaveSortBean ben = new SaveSortBean();
			SortAppBean sortBean = sortList.get(i);
			ben.setModuleName(sortBean.getModuleName());
			ben.setModuleSimpleName(sortBean.getModuleSimpleName());
			ben.setSort(sortBean.getSort());
			saveList.add(ben);
		}
	}
}
