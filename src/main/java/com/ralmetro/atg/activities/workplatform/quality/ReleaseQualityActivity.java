/*
 * Screen for publishing a quality-progress task. The user enters a description, picks a
 * responsible member in another activity, picks an end date and attaches photos from the gallery
 * or the camera; camera shots first pass through the graffiti editor. Publishing checks the
 * fields. If photos are attached, UploadImage uploads them and reports to the shared handler, and
 * on an OK reply the returned URLs are joined into imgs. The task is then sent through
 * TaskDao.addTask, which reports to that same handler. chooseImageList is the shared list of local
 * paths that the grid, the viewers and the upload all read.
 */
package com.ralmetro.atg.activities.workplatform.quality;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;
import com.ralmetro.atg.adapter.CommentImageGridViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.TaskDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.PhotoPickerHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectPopupHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.ZzImageBox;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @desc 发布质量进度Activity
 */
@SuppressWarnings({"deprecation","unused"})
public class ReleaseQualityActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarUtils titleBarUtils;
	private ZzImageBox taskImageGridView; //图片
	private CommentImageGridViewAdapter adapter; 
	private RelativeLayout layoutChargeMan; //设置负责人布局
	private TextView chargeMan; //负责人
	private RelativeLayout layoutSetEndTime; //时间布局
	private TextView endTime; //截至时间
	private XClearEditText safeContent; //安全描述
	private String remarks; //安全描述信息
	private ProjectMemberInfo chargeManinfo; //任务负责人信息
	private XClearEditText tiltleEdit; //标题
	private SelectPopupHelper phoneSelectorPw; //拍照和相册选择弹出窗口
	private ArrayList<String> chooseImageList; //选择的图片
	private DialogProgress progress; //进度条
	private View parent; //父容器
	// Request code for the gallery picker; its "choose" result replaces the whole selection.
	private final int CODE = 1;// 本地相册
	private Uri imgUri; //照片的Uri
	// Request code for SelectChargeManActivity; its "charge" extra fills chargeManinfo, whose id
	// and name addTask later sends.
	private final int SELECT = 5;//获取负责人信息
	private final int CODE_MORE = 6;//查看图片
	// True from the start of an upload until the handler gets the first 500 or 502 message; while
	// set, a 500 message is read as the upload reply.
	private boolean isUpload; 
	private String eTime;//截至时间
	private String chargeUser; //选择负责人
	// Uploaded URLs joined with "|", sent as the image field of addTask; it is emptied at each
	// upload start and stays empty when no photo is attached.
	private StringBuffer imgs; //拼接返回的图片路径
	private UploadImage uploadImage;
	private Gson gson = new Gson();
	// Set when addTask is sent; a 500 message that arrives while isUpload is false is parsed as
	// the task reply only when this is true.
	private boolean isUpdate = false;
	RequestPermissonUtils requestPermissonUtils = null;
	private ImageView addPic;
	// Reused for every camera shot; mImagePath is overwritten with the captured file before the
	// graffiti editor opens.
	GraggitiActivity.GraffitiParams params;
	private String imgPath;//图片的路径
	private String localPath; //本地选择相册的路径
	// Storage permissions requested under code 200 in requestPermisson and answered in
	// onRequestPermissionsResult.
	String[]  PERMISSIONS = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_quality);
		// init must run before initTitle because it creates titleBarUtils, and initView must run
		// before setEventClick, which uses taskImageGridView.
		init();
		requestPermisson();
		initTitle();
		initView();
		setEventClick();
	}
	
	private void init(){
		titleBarUtils = new TitleBarUtils(this);
		chooseImageList = new ArrayList<String>();
		requestPermissonUtils = new RequestPermissonUtils(this);
		imgs = new StringBuffer();
		addPic=(ImageView) findViewById(R.id.add_pic);
		params = new GraggitiActivity.GraffitiParams();
	}
	
	/**
	 * 申请权限
	 */
	private void requestPermisson(){
		// The request is made only when both helper checks return true.
		if (requestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
			ActivityCompat.requestPermissions(this,
					PERMISSIONS,
					200);
		}
	}
	
	private void initTitle(){
		titleBarUtils.setMiddleTitleText("发布质量进度");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarUtils.setRightText("发布");
		titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
		titleBarUtils.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These are stored in fields, not locals, because the handler reads them again to
				// call releaseTask once the upload has finished.
				remarks=safeContent.getText().toString().trim();
				eTime=endTime.getText().toString().trim();	
				chargeUser=chargeMan.getText().toString().trim();
				if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
					ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
				}else{	
					if(TextUtils.isEmpty(remarks)){
						ToastUtils.shortShowStr(ReleaseQualityActivity.this,"请输入任务内容");;
					}else if(TextUtils.isEmpty(chargeUser)){
						ToastUtils.shortShowStr(ReleaseQualityActivity.this,"请选择负责人");
					}else if(TextUtils.isEmpty(eTime)){
						ToastUtils.shortShowStr(ReleaseQualityActivity.this,"请输入截止时间");
					}else{
						// With photos, the task is sent from the handler after the upload reply;
						// without photos it is sent at once with imgs empty.
						if(chooseImageList.size()>0){
							uploadImgs();	  
						}else{
							releaseTask(remarks, chargeUser,eTime);
						}
					}	
				}
			}
		});
	}	
	
	private void initView(){
		if(progress==null){
			progress=new DialogProgress(this, R.style.DialogTheme);
		}
		parent=findViewById(R.id.activity_release_safe);
		safeContent=(XClearEditText) findViewById(R.id.set_safe_des);
		tiltleEdit = (XClearEditText) findViewById(R.id.set_plan_title);
		layoutChargeMan=(RelativeLayout) findViewById(R.id.layout_choose_charge_man);
		layoutChargeMan.setOnClickListener(this);
		chargeMan=(TextView) findViewById(R.id.choose_charge_man);
		layoutSetEndTime=(RelativeLayout) findViewById(R.id.layout_set_end_time);
		layoutSetEndTime.setOnClickListener(this);
		endTime=(TextView) findViewById(R.id.set_plan_end_time);
		taskImageGridView = (ZzImageBox) findViewById(R.id.add_task_img);
	}
	
	// The handler is bound to the thread that builds the activity, so upload and task replies are
	// handled there.
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 500 carries both replies, so the flags pick the branch, isUpload first.
			// Example: with two photos, the first 500 is the upload reply; isUpload is cleared and
			// releaseTask sets isUpdate, so the second 500 is read as the task reply.
			case 500:
				if(isUpload){
					isUpload=false;
					progress.dismiss();
					UpLoadImgsResult upLoadImgResult=gson.fromJson((String) msg.obj,UpLoadImgsResult.class);
					boolean uploaded = false;
					if(upLoadImgResult!=null){
						if(upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)){
							ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
							getImgs(urls);
							uploaded = true;
						}
					}
					// The task is submitted only when the upload returned OK; otherwise the user
					// is told and can publish again.
					if(uploaded){
						releaseTask(remarks, chargeUser,eTime);
					}else{
						ToastUtils.shortShowStr(ReleaseQualityActivity.this, "图片上传失败");
					}
					// The temporary image folder is deleted after every upload reply, whether it
					// succeeded or not.
					FileUtils.getInstance();
					FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
					if(uploadImage!=null){
						uploadImage=null;
					}
				}else if(isUpdate){
					isUpdate =false;
					CommonResultBean bean = gson.fromJson((String) msg.obj,CommonResultBean.class);
					// Only an OK reply ends the screen with RESULT_OK; any other reply clears the
					// flag and leaves the screen open.
					if(bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok)){
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			// Upload failure; isUpdate is untouched, so no task is sent.
			case 502:
				isUpload=false;
				progress.dismiss();
				ToastUtils.shortShowStr(ReleaseQualityActivity.this, "图片上传失败");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 上传图片
	 */
	private void uploadImgs(){
		if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
			ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
		}else{
			isUpload = true;
			// Emptying imgs first keeps a repeated publish from adding URLs left over from an
			// earlier attempt.
			imgs.setLength(0);
			progress.show();
			uploadImage = new UploadImage(ReleaseQualityActivity.this, handler, chooseImageList);
			uploadImage.start();
		}
	}
	
	/**
	 * 发布任务
	 */
	private void releaseTask(String remarks,String man,String time){
		if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
			ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
		}else if(TextUtils.isEmpty(remarks)){
			ToastUtils.shortShowStr(this,"请输入任务内容");
		}else if(TextUtils.isEmpty(man)){
			ToastUtils.shortShowStr(this,"请选择负责人");
		}else if(TextUtils.isEmpty(time)){
			ToastUtils.shortShowStr(this,"请输入截止时间");
		}else{
			// The flag is set before the call so that the handler knows the next 500 message is
			// the task reply.
			isUpdate = true;
			TaskDao.getInstance().addTask(this, "", SesSharedReferences.getPid(this), 3,
					chargeManinfo.getUserId(), chargeManinfo.getName(), "", remarks, eTime, imgs.toString(), handler);
		}
	}
	
	/**
	 * 拼接图片路径
	 */
	private void getImgs(ArrayList<String> ims){
		// The URLs are joined with "|". Example: ["a","b"] builds "a|b|", and the last character
		// is dropped to give "a|b"; a single URL is appended as it is, and an empty list leaves
		// imgs unchanged.
		int count=ims.size();
		if(count>0){
			if(count==1){
				imgs.append(ims.get(0));
			}else{
				for(int i=0;i<count;i++){
					imgs.append(ims.get(i));
					imgs.append("|");
				}
				imgs.deleteCharAt(imgs.length()-1);
			}
		}
	}
	
	private void setEventClick(){
		taskImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {

			@Override
			public void onImageClick(int position, String filePath) {
				Intent intent = new Intent(ReleaseQualityActivity.this, ImageGalleryActivity.class);
				intent.putExtra("index", position);		
				intent.putExtra("type", 2);
				intent.putExtra("list", chooseImageList);
				intent.putExtra("local", true);
				startActivityForResult(intent, CODE_MORE);
			}

			@Override
			public void onDeleteClick(int position, String filePath) {
				// Only the first path equal to filePath is removed from the list; the grid cell is
				// then removed by its position.
				int count = chooseImageList.size();
				for(int i=0;i<count;i++){
					String delpath = chooseImageList.get(i);
					if(filePath.equals(delpath)){
						chooseImageList.remove(delpath);
						break;
					}
				}
				taskImageGridView.removeImage(position);
			}

			@Override
			public void onAddClick() {
				// The popup is opened 500 ms after the add click, on a new handler.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						setPhotoSelector();
					}
				}, 500);				
			}
		});
	}
	
	/**
	 * 选择拍照或者本地相册
	 */
	private void setPhotoSelector() {
		// The popup is built once and then reused. Choice 1 opens the gallery, 2 the camera and 3
		// closes it.
		if (phoneSelectorPw == null) {
			phoneSelectorPw = new SelectPopupHelper(this, parent,
					R.string.select_photo, R.string.take_photo, R.string.cancel,
					0);
			phoneSelectorPw.setCallBack(new MultPhotoCallBack() {

				@Override
				public void photoValue(int choice) {
					switch (choice) {
					case 1:
						FileUtils.getRootDir(Constants.ROOT_DIR+"zgy","task");
						getPhotoByLocal();
						phoneSelectorPw.dismiss();
						break;
					case 2:
						// The returned Uri is kept as the camera's target file and read again when
						// the photo result arrives.
						imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgy","task");
						createPicture();
						phoneSelectorPw.dismiss();
						break;
					case 3:
						if (phoneSelectorPw != null
								&& phoneSelectorPw.isShowing()) {
							phoneSelectorPw.dismiss();
						}
						break;
					default:
						break;
					}
				}
			});

		} else {
			phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * 去本地相册选择照片
	 */
	protected void getPhotoByLocal() {
		PhotoPickerHelper helper=new PhotoPickerHelper();
		helper.getImageList(this, new PickPhotoCallBack() {
			
			@Override
			public void photoCallBack(ArrayList<ImageFloder> data,
					ArrayList<String> list) {
				// The picker gets every image, the folders, the current selection and the
				// IMG_MAX_COUNT limit.
				Intent intent=new Intent(ReleaseQualityActivity.this, ShowPhotoActivity.class);
				intent.putStringArrayListExtra("images", list);
				intent.putExtra("list", data);
				intent.putExtra("choose_list", chooseImageList);
				intent.putExtra("count", Constants.IMG_MAX_COUNT);
				intent.putExtra("TAG", "ReleaseQualityActivity");
				startActivityForResult(intent, CODE);

			}
		});
	}
	
	//拍照
	private void createPicture(){
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授权
		// imgUri is turned into a file path and wrapped by the FileProvider authority, so the
		// camera app can write to it under the granted permission.
		File tempFile = new File(UriToPathUtils.getPath(this,imgUri));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile));
		startActivityForResult(intent, ResultCode.TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled screen leaves the selection and fields
		// as they are.
		if(resultCode == RESULT_OK){
			if(requestCode==CODE){
				ArrayList<String> result=data.getStringArrayListExtra("choose");
				if(chooseImageList.size()>0){
					chooseImageList.clear();
				}
				// The grid is redrawn once after the paths are added, also for an empty result.
				for(int i=0;i<result.size();i++){
					chooseImageList.add(result.get(i));
				}
				disPlay(chooseImageList);
			}
			// The captured file goes to the graffiti editor under code 30, and the edited path is
			// added further down.
			if(requestCode == ResultCode.TAKE_PHOTO){
				String path = UriToPathUtils.getPath(this,imgUri);
				params.mImagePath = path;
				GraggitiActivity.startActivityForResult(this, params, 30);
			}
			// The result of gotoClipViewActivity; the clipped image path in "value" is appended.
			if(requestCode == ResultCode.CLIP_CODE){
				String url = data.getStringExtra("value");
				chooseImageList.add(url);
				disPlay(chooseImageList);
			}
			//涂鸦
			if(requestCode == 30){
				String path = data.getStringExtra(GraggitiActivity.KEY_IMAGE_PATH);
				chooseImageList.add(path);
				disPlay(chooseImageList);
			}
			if(requestCode == SELECT){
				chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
				chargeMan.setText(chargeManinfo.getName());
			}
			// The viewer returns the full list, which becomes chooseImageList, so deletions made
			// in the viewer carry over.
			if(requestCode == CODE_MORE){
				if(chooseImageList.size() > 0){
					chooseImageList.clear();
				}
				chooseImageList = data.getStringArrayListExtra("list");
				disPlay(chooseImageList);
			}
		}
	}
	
	// Rebuilds the grid from scratch on each call, with one ImageEntity per path in list order.
	protected void disPlay(ArrayList<String> chooseImageList) {
		ArrayList<ImageEntity> imgs=new ArrayList<ImageEntity>();
		for(int i=0;i<chooseImageList.size();i++){
			LogUtils.e("选择的路径："+i+"："+chooseImageList.get(i));
			ImageEntity entity=new ImageEntity();
			entity.setPicFilePath(chooseImageList.get(i));
			imgs.add(entity);
		}
		taskImageGridView.setmDatas(imgs);
	}
	
	// Opens the clipping screen for one image; its result is handled under CLIP_CODE.
	private void gotoClipViewActivity(String url){
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_set_end_time:
			showDatePicker();
			break;
		case R.id.layout_choose_charge_man:
			Intent intent = new Intent(this,SelectChargeManActivity.class);
			startActivityForResult(intent, SELECT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择截止日期
	 */
	public void showDatePicker() {

		DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
		DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
			
			@Override
			public void onDateAndTimeSelected(String[] dates) {
				// The three picked parts are joined with "-" and compared with today's date,
				// formatted as yyyy-MM-dd, through StringUtils.dateDiff in days. A positive
				// difference is rejected with a toast; any other value becomes the end time.
				String time = dates[0] + "-" + dates[1] + "-" + dates[2];
				Date curDate = new Date(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String systemDate = formatter.format(curDate);
				if (StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d") > 0) {
					ToastUtils.shortShowStr(ReleaseQualityActivity.this, "选择时间不能超过当前时间");
				}else{
					endTime.setText(time);
				}
			}
		}).create();
		picker.show();
		
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Only code 200 is handled here; other codes go to the superclass.
		if (requestCode == 200) {
			if (grantResults.length>0) {
				for (int i = 0; i < grantResults.length; i++)
				{
					// Each denied permission shows its own toast.
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
					{
						//On Permission Granted
					} else
					{
						Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection is cleared when the screen is destroyed.
		if(chooseImageList!=null&&chooseImageList.size()>0){
			chooseImageList.clear();
		}
	}
}
