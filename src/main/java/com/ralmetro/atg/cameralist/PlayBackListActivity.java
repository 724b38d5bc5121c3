/*
 * Lists the recorded video segments that a camera channel has for one chosen day and plays them in
 * an EZPlayer on a SurfaceView. onCreate builds the views, reads the camera from the intent and
 * starts QueryPlayBackLocalListAsyncTask. Its callbacks fill the grid and auto-play the first
 * segment, and item clicks restart the same player on another segment. A one-second Timer posts
 * messages to playBackHandler, which also receives player events and drives the seek bar, the
 * elapsed-time label and the status/notPause/flag state behind the play-pause button. Fullscreen
 * works by requesting landscape orientation and then reshaping the surface and bars in
 * onConfigurationChanged.
 */
package com.ralmetro.atg.cameralist;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.base.BaseApplication;
import com.ralmetro.atg.cameralist.result_dro.Camerainfo;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, seek-bar, adapter-item and query-callback listener, so all
 * playback state lives in the fields below and is shared by those callbacks and playBackHandler.
 */
public class PlayBackListActivity extends BaseActivity implements
		OnClickListener, QueryPlayBackListTaskCallback,
		PlayBackListAdapter.OnHikItemClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * This camera's device serial and channel number drive both the list query and player
	 * creation. It is read from the "Caremainfo" intent extra in initData, so it stays null until
	 * initData runs.
	 */
	private Camerainfo mCameraInfo = null;
	private SurfaceHolder mRealPlaySh = null;
	private PlayBackListAdapter mPlayBackListAdapter = null;
	/**
	 * Holds the segments for the selected day. initData clears it in place, queryLocalSucess
	 * refills it, and defaultVideo plays element 0.
	 */
	private List<CloudPartInfoFile> list = new ArrayList<CloudPartInfoFile>();
	private DialogProgress progress;
	/**
	 * Created on the first initEZPlayer call and reused for every later segment; onDestroy
	 * releases it.
	 */
	private EZPlayer mPlayer = null;
	private String TAG = "PlayBackListActivity";
	private ScreenOrientationHelper mScreenOrientationHelper;

	private CheckTextButton mFullscreenButton;
	private CheckTextButton mFullScreenTitleBarBackBtn;
	private ImageButton pauseBtn = null;
	private ImageButton soundBtn = null;
	private SeekBar progressSeekbar = null;
	private TextView textView;
	private TextView beginTimeTV = null;
	private TextView endTimeTV = null;

	private ImageView tital_back;
	private TextView tital_text;
	private RelativeLayout tital_layout;
	private String timeString;
	private int index = -1; // 选中position
	private GridView video_view;
	private ImageView no_video;

	/**
	 * The last segment chosen by a click or by defaultVideo, kept apart from currentClickItemFile
	 * so pausePlay can restart it after the segment ends.
	 */
	private ClickedListItem clickItem = null;
	private CloudPartInfoFile clickCloudFile = null;

	private QueryPlayBackLocalListAsyncTask queryPlayBackLocalListAsyncTask;

	/**
	 * Reset to 0 on the first frame and when the timer stops; updateRemotePlayUI also resets it
	 * when it reaches 5.
	 */
	private int mControlDisplaySec = 0;
	private Timer mUpdateTimer = null;
	private TimerTask mUpdateTimerTask = null;

	/**
	 * True while the button shows the pause icon, meaning playback is meant to run. It turns false
	 * after a pause click or when a segment finishes.
	 */
	private boolean notPause = true;
	/**
	 * Playback state as the code uses it: 0 at start, 5 after the first frame or a resume, 3 while
	 * paused through pausePlayback, and 1 after a stop or a segment end. Only status 5 lets a
	 * timer tick refresh the progress.
	 */
	private int status = 0;

	private boolean notShowControlArea = true;
	private LinearLayout controlArea = null;
	private RelativeLayout rl_loading;
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;// 初始化竖屏显示
	private SurfaceView surfaceView;
	/**
	 * Height-to-width ratio of the picture, 9/16 = 0.5625, until handleFirstFrame replaces it with
	 * the value from the message.
	 */
	private float mRealRatio = (float) 9 / 16;
	private LocalInfo localInfo = null;
	private RemoteFileInfo fileInfo;
	private EZDeviceRecordFile mDeviceRecordInfo = null;
	private EZCloudRecordFile mCloudRecordInfo = null;
	/**
	 * Tracks whether landscape fullscreen was requested. The fullscreen button toggles it, and the
	 * landscape back button and onKeyDown clear it.
	 */
	private Boolean isFurll = false;
	private TitleBar mLandscapeTitleBar = null;

	/**
	 * Set by handlePlaySegmentOver. While it is true, the next play click restarts the last
	 * clicked segment from its start instead of resuming at a point in time. An item click clears
	 * it.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.ez_playback_list_page);
		localInfo = LocalInfo.getInstance();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The screen size is stored in the shared LocalInfo singleton because
		// setRemoteListSvLayout reads it from there rather than from the display.
		localInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);

		// A fixed 25 dp bar height is converted to pixels and rounded up, so density 2.75 gives
		// 68.75, stored as 69. The portrait layout subtracts this from the screen height.
		localInfo.setNavigationBarHeight((int) Math.ceil(25
				* getResources().getDisplayMetrics().density));

		// The order matters: initTitle needs tital_text from initView, initData needs the dialog,
		// the adapter and timeString from the first two, and initTitleBar reads the mCameraInfo
		// that initData loads.
		initView();
		initTitle();
		initData();
		initTitleBar();
		// The timer starts before any segment plays; its ticks change nothing until status reaches
		// 5.
		startUpdateTimer();

	}

	/**
	 * Auto-plays the first segment after a query. It builds the same ClickedListItem state an item
	 * click would, with position 0 and type 1. Only non-cloud segments are started here, using a
	 * device record file built from the segment's times.
	 */
	private void defaultVideo() {
		if (list != null && list.size() > 0) {
			initEZPlayer();
			pauseBtn.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);

			CloudPartInfoFile cloudFile = list.get(0);
			timeBucketUIInit(cloudFile.getStartMillis(),
					cloudFile.getEndMillis());

			if (currentClickItemFile != null) {
				currentClickItemFile = null;
			}
			currentClickItemFile = new ClickedListItem();
			currentClickItemFile.setType(1);
			currentClickItemFile.setPosition(0);
			currentClickItemFile.setIndex(cloudFile.getPosition());
			currentClickItemFile.setBeginTime(cloudFile.getStartMillis());
			currentClickItemFile.setEndTime(cloudFile.getEndMillis());

			// pausePlay replays clickItem and clickCloudFile after the segment ends.
			clickCloudFile = cloudFile;
			clickItem = currentClickItemFile;
			if (!cloudFile.isCloud()) {
				// fileInfo keeps a copy of the segment's remote info for reConnectPlay.
				this.fileInfo = list.get(0).getRemoteFileInfo().copy();
				mDeviceRecordInfo = new EZDeviceRecordFile();
				convertCloudPartInfoFile2EZDeviceRecordFile(mDeviceRecordInfo,
						cloudFile);
				rl_loading.setVisibility(View.GONE);

				// The handler is attached before startPlayback so that player messages such as 201
				// and 205 reach playBackHandler.
				mPlayer.setHandler(playBackHandler);
				mPlayer.setSurfaceHold(mRealPlaySh);
				mPlayer.startPlayback(mDeviceRecordInfo);

			}

		}
	}

	/**
	 * Sets up the landscape title bar that updateOperatorUI shows in fullscreen. It shows the
	 * channel name and has a back button that returns to portrait.
	 */
	private void initTitleBar() {

		mLandscapeTitleBar = (TitleBar) findViewById(R.id.title_bar_landscape);

		textView = (TextView) findViewById(R.id.realplay_ratio_tv);
		textView.setText(mCameraInfo.getChannelName());

		mLandscapeTitleBar.setStyle(Color.rgb(255, 255, 255), getResources()
				.getDrawable(R.color.dark_bg_70p), getResources().getDrawable(
				R.drawable.message_back_selector));
		mFullScreenTitleBarBackBtn = new CheckTextButton(this);
		mFullScreenTitleBarBackBtn.setBackground(getResources().getDrawable(
				R.drawable.common_title_back_selector));
		mLandscapeTitleBar.addLeftView(mFullScreenTitleBarBackBtn);

		mFullScreenTitleBarBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving fullscreen here only requests portrait; the surface and bars are
				// reshaped later in onConfigurationChanged.
				isFurll = false;
				mOrientation = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		});
	}

	/**
	 * Binds the views and listeners. The seek bar's range of 0 to 1000 is the scale that
	 * getTimeBarSeekTime and handlePlayProgress both assume.
	 */
	private void initView() {
		if (progress == null) {
			progress = new DialogProgress(this, R.style.DialogTheme);
		}
		tital_layout = (RelativeLayout) findViewById(R.id.title_bar);
		tital_back = (ImageView) findViewById(R.id.tital_back);
		tital_text = (TextView) findViewById(R.id.tital_text);
		surfaceView = (SurfaceView) findViewById(R.id.realplay_sv);
		surfaceView.setVisibility(View.VISIBLE);
		rl_loading = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
		// The loading overlay stays visible until a device segment is started.
		rl_loading.setVisibility(View.VISIBLE);

		mRealPlaySh = surfaceView.getHolder();

		video_view = (GridView) findViewById(R.id.view_list);

		no_video = (ImageView) findViewById(R.id.no_video);

		beginTimeTV = (TextView) findViewById(R.id.begin_time_tv);
		endTimeTV = (TextView) findViewById(R.id.end_time_tv);

		mPlayBackListAdapter = new PlayBackListAdapter(this, list);
		mPlayBackListAdapter.setOnHikItemClickListener(this);
		video_view.setAdapter(mPlayBackListAdapter);

		soundBtn = (ImageButton) findViewById(R.id.remote_playback_sound_btn);
		soundBtn.setOnClickListener(this);
		progressSeekbar = (SeekBar) findViewById(R.id.progress_seekbar);
		// Progress is measured in thousandths of the current segment, so 500 means halfway.
		progressSeekbar.setMax(1000);
		progressSeekbar.setOnSeekBarChangeListener(this);
		pauseBtn = (ImageButton) findViewById(R.id.remote_playback_pause_btn);
		pauseBtn.setOnClickListener(this);

		mFullscreenButton = (CheckTextButton) findViewById(R.id.fullscreen_button);
		mFullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOrientation is set before the rotation is requested because
				// onOrientationChanged lays out according to mOrientation, not the new
				// configuration.
				if (!isFurll) {
					isFurll = true;
					mOrientation = Configuration.ORIENTATION_LANDSCAPE;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					isFurll = false;
					mOrientation = Configuration.ORIENTATION_PORTRAIT;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		LiuHaiScreenUtils.modifyTheHeight(this, PlayBackListActivity.this,  tital_layout);

	}


	/**
	 * Shows today's date as the title and makes the title open a date picker. A picked date
	 * becomes timeString and triggers a new query.
	 */
	public void initTitle() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date date = new Date();
		timeString = formatter.format(date);
		tital_text.setText(timeString);
		tital_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateAndTimerPicker.Builder megerPickerBuilder = new DateAndTimerPicker.Builder(
						PlayBackListActivity.this, false, true);
				DateAndTimerPicker mergeDatePicker = megerPickerBuilder
						.setOnDateAndTimeSelectedListener(
								new DateAndTimerPicker.OnDateAndTimeSelectedListener() {

									@Override
									public void onDateAndTimeSelected(
											String[] dateTimes) {
										// 选中的日期
										String time = dateTimes[0] + "-"
												+ dateTimes[1] + "-"
												+ dateTimes[2];

										// 获取系统时间
										Date curDate = new Date(System
												.currentTimeMillis());// 获取当前时间
										// The picked year, month and day are joined with dashes
										// and compared against today, formatted the same way.
										SimpleDateFormat formatter = new SimpleDateFormat(
												"yyyy-MM-dd");
										String systemDate = formatter
												.format(curDate);
										// 判断选中时间是否超过当前时间
										long day = StringUtils.dateDiff(time,
												systemDate, "yyyy-MM-dd", "d");// 时间差的天数

										// A negative day count from StringUtils.dateDiff is
										// rejected with a toast, and the previous date and list
										// are kept.
										if (day < 0) {
											ToastUtils.shortShowStr(
													PlayBackListActivity.this,
													"选择时间不能超过当前时间");
										} else {
											tital_text.setText(time);
											timeString = time;
											// Re-runs the query for the new day. initData itself
											// does not stop the current player.
											initData();

										}
									}
								}).create();
				mergeDatePicker.show();

			}
		});

		tital_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayBackListActivity.this.finish();

			}
		});
	}

	/**
	 * Starts a list query for the day in timeString. It shows the progress dialog, empties the
	 * list and runs QueryPlayBackLocalListAsyncTask for the camera's serial and channel with local
	 * files only. queryLocalSucess, queryLocalNoData and queryOnlyLocalNoData dismiss the dialog.
	 */
	private void initData() {

		progress.show();

		list.clear();
		mPlayBackListAdapter.notifyDataSetChanged();
		// The camera is reread on each query. Its channel number must be a numeric string, or
		// Integer.valueOf throws NumberFormatException.
		mCameraInfo = (Camerainfo) getIntent().getSerializableExtra(
				"Caremainfo");

		queryPlayBackLocalListAsyncTask = new QueryPlayBackLocalListAsyncTask(
				mCameraInfo.getDeviceSerial(), Integer.valueOf(mCameraInfo
				.getChannelNo()), this);

		// getMinDate gives midnight at the start of the chosen day.
		queryPlayBackLocalListAsyncTask.setQueryDate(getMinDate(timeString));
		queryPlayBackLocalListAsyncTask.setOnlyHasLocal(true);
		queryPlayBackLocalListAsyncTask.execute(String.valueOf(100000));


	}

	/**
	 * 初始化EzvizPlayer
	 */
	private void initEZPlayer() {
		// An existing player is stopped rather than recreated, so one EZPlayer serves every
		// segment. The first call creates it with the device's verify code from DataManager.
		if (mPlayer != null) {
			mPlayer.stopLocalRecord();
			mPlayer.stopPlayback();
		} else {
			mPlayer = BaseApplication.getOpenSDK().createPlayer(
					mCameraInfo.getDeviceSerial(),
					Integer.valueOf(mCameraInfo.getChannelNo()));
			mPlayer.setPlayVerifyCode(DataManager.getInstance()
					.getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
		}
		// Each segment started through here begins with sound on, overriding an earlier mute from
		// onSoundBtnClick.
		localInfo.setSoundOpen(true);
		mPlayer.openSound();
	}

	/**
	 * Parses a yyyy-MM-dd string to midnight of that day in the default time zone. If parsing
	 * fails, it prints the stack trace and returns null.
	 */
	private Date getMinDate(String d) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}


	/**
	 * The layout update runs before super and relies on mOrientation, which the handler that
	 * requested the rotation has already set.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		onOrientationChanged();
		LogUtil.e("横竖屏切换", "aa");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 界面方向改变触发事件
	 */
	private void onOrientationChanged() {
		// The surface is resized first, then the bars and the fullscreen flags are switched.
		setRemoteListSvLayout();
		updateOperatorUI();
	}

	/**
	 * In landscape, any key, Back included, only switches to portrait and returns false without
	 * calling super, so the activity is not finished. In portrait, keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFurll = false;
			mOrientation = Configuration.ORIENTATION_PORTRAIT;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 启动更新计时器
	 */
	private void startUpdateTimer() {
		// Posts message 5000 every 1000 ms, starting at once. The TimerTask runs on the Timer's
		// own thread, so it only sends a message, and the UI work happens in playBackHandler,
		// which was created on the main thread.
		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				sendMessage(5000, 0, 0);
			}
		};
		mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
	}


	/**
	 * Receives both player events and the timer's 5000 ticks. 201 goes to handlePlaySegmentOver,
	 * 205 goes to handleFirstFrame, and 5000 refreshes the progress; other codes are only logged
	 * or ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler playBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 201:
					Log.e(TAG, "MSG_REMOTEPLAYBACK_PLAY_FINISH");
					handlePlaySegmentOver();
					break;
				case 205:
					status = 5;
					handleFirstFrame(msg);
					break;
				case 206:
					ErrorInfo errorInfo = (ErrorInfo) msg.obj;
					break;
				case 4012:
					if (msg.arg1 != 380061 && msg.obj != null) {
						msg.obj.toString();
					}
					break;
				case 5000:
					// 计时器每秒触发，刷新播放进度
					updateRemotePlayUI();
					break;
				case 380061:
					Log.e(TAG, "ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Drops the message when there is no handler. obtainMessage reuses a pooled Message instead of
	 * allocating a new one.
	 */
	private void sendMessage(int message, int arg1, int arg2) {
		if (null == playBackHandler) {
			return;
		}
		Message msg = playBackHandler.obtainMessage();
		msg.what = message;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		playBackHandler.sendMessage(msg);
	}

	/**
	 * 停止更新计时器
	 */
	private void stopUpdateTimer() {
		// Cancels both the timer and the task and nulls them, so calling this a second time does
		// nothing further.
		mControlDisplaySec = 0;
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}

		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
	}

	@Override
	public void queryHasNoData() {
	}

	/**
	 * Appends the returned segments to the cleared list, auto-plays the first one, then refreshes
	 * the grid. A null segments list leaves the grid visible but empty.
	 */
	@Override
	public void queryLocalSucess(
			List<CloudPartInfoFileEx> cloudPartInfoFileList, int status,
			List<CloudPartInfoFile> segments) {
		progress.dismiss();
		video_view.setVisibility(View.VISIBLE);
		no_video.setVisibility(View.GONE);

		if (segments != null) {
			for (int i = 0; i < segments.size(); i++) {
				list.add(segments.get(i));
			}
			defaultVideo();
			mPlayBackListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void queryLocalNoData() {
		// With no segments, the grid is hidden and the empty image is shown instead.
		progress.dismiss();
		video_view.setVisibility(View.GONE);
		no_video.setVisibility(View.VISIBLE);
	}

	@Override
	public void queryLocalException() {
	}

	@Override
	public void queryOnlyHasLocalFile() {
	}

	@Override
	public void queryOnlyLocalNoData() {
		// Same as queryLocalNoData, except the dialog is dismissed only if it is still showing.
		if (progress.isShowing()) {
			progress.dismiss();
		}
		video_view.setVisibility(View.GONE);
		no_video.setVisibility(View.VISIBLE);
	}

	@Override
	public void queryCloudSucess(
			List<CloudPartInfoFileEx> cloudPartInfoFileList, int status,
			List<CloudPartInfoFile> segments) {
	}

	@Override
	public void queryException() {
	}

	@Override
	public void queryTaskOver(int version, int status, int num, String pageSurplus) {
	}





	/**
	 * 时间轴上显示开始时间00:00:00和录像片段时长
	 *
	 * @param beginTime 开始时间毫秒值
	 * @param endTime   结束时间毫秒值
	 */
	private void timeBucketUIInit(long beginTime, long endTime) {
		// Resets the time labels for a new segment: the start shows 00:00:00 and the end shows the
		// length in whole seconds. For example, 600000 ms becomes 600, which is passed to
		// RemoteListUtil.convToUIDuration.
		int duration = (int) (endTime - beginTime);
		duration /= 1000;
		String time = RemoteListUtil.convToUIDuration(duration);

		beginTimeTV.setText("00:00:00");
		endTimeTV.setText(time);
	}

	/**
	 * Copies a cloud segment's picture, download path, file id, checksum, and start and end times
	 * into the SDK cloud record file that startPlayback takes.
	 */
	private void convertCloudPartInfoFile2EZCloudRecordFile(EZCloudRecordFile dst,
			CloudPartInfoFile src) {
		dst.setCoverPic(src.getPicUrl());
		dst.setDownloadPath(src.getDownloadPath());
		dst.setFileId(src.getFileId());
		dst.setEncryption(src.getKeyCheckSum());
		dst.setStartTime(Utils.convert14Calender(src.getStartTime()));
		dst.setStopTime(Utils.convert14Calender(src.getEndTime()));
	}

	/**
	 * A device record file gets only start and stop times; Utils.convert14Calender turns the
	 * segment's time strings into Calendars.
	 */
	private void convertCloudPartInfoFile2EZDeviceRecordFile(EZDeviceRecordFile dst,
			CloudPartInfoFile src) {
		dst.setStartTime(Utils.convert14Calender(src.getStartTime()));
		dst.setStopTime(Utils.convert14Calender(src.getEndTime()));
	}



	/**
	 * Plays the clicked segment. It restarts the shared player, puts flag and notPause back to the
	 * playing state and sets the time labels. It then starts a device playback for local segments
	 * or a cloud playback otherwise.
	 */
	@Override
	public void onHikItemClickListener(CloudPartInfoFile cloudFile, ClickedListItem playClickItem) {
		mPlayBackListAdapter.notifyDataSetChanged();
		initEZPlayer();
		pauseBtn.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);

		currentClickItemFile = playClickItem;
		clickItem = playClickItem;
		flag = false;
		notPause = true;
		clickCloudFile = cloudFile;
		timeBucketUIInit(playClickItem.getBeginTime(), playClickItem.getEndTime());
		if (!cloudFile.isCloud()) {
			this.fileInfo = cloudFile.getRemoteFileInfo().copy();
			mDeviceRecordInfo = new EZDeviceRecordFile();
			convertCloudPartInfoFile2EZDeviceRecordFile(mDeviceRecordInfo,
					cloudFile);
			rl_loading.setVisibility(View.GONE);

			mPlayer.setHandler(playBackHandler);
			mPlayer.setSurfaceHold(mRealPlaySh);
			mPlayer.startPlayback(mDeviceRecordInfo);

		} else {
			mCloudRecordInfo = new EZCloudRecordFile();
			convertCloudPartInfoFile2EZCloudRecordFile(mCloudRecordInfo,
					cloudFile);
			mPlayer.setHandler(playBackHandler);
			mPlayer.setSurfaceHold(mRealPlaySh);
			mPlayer.startPlayback(mCloudRecordInfo);
		}
	}

	/**
	 * The segment whose span maps the seek bar and the OSD time. Each path in this class that
	 * starts playback sets it first.
	 */
	private ClickedListItem currentClickItemFile;

	/**
	 * A full stop, used when pausing before the first frame has arrived. Status 1 sends the next
	 * play click through pausePlay.
	 */
	private void pauseStop() {

		status = 1;
		if (mPlayer != null) {
			mPlayer.stopPlayback();
			mPlayer.stopLocalRecord();
		}
	}

	/***
	 * 根据播放进度seekbar得到播放的相对时间
	 *
	 * @return
	 */
	private Calendar getTimeBarSeekTime() {
		// Returns null when no segment has been selected yet.
		Calendar seekDate = null;
		if (currentClickItemFile != null) {
			long beginTime = currentClickItemFile.getBeginTime();
			long endTime = currentClickItemFile.getEndTime();

			int progress = progressSeekbar.getProgress();

			long totalTime = endTime - beginTime;

			// Maps the bar position onto the segment's span. For a segment from 10:00:00 to
			// 10:10:00 (600000 ms) at progress 250, 600000 × 250 / 1000 = 150000, so the result is
			// 10:02:30.
			long seekTime = beginTime + (totalTime * progress / 1000);
			seekDate = Calendar.getInstance();
			seekDate.setTimeInMillis(seekTime);
		}
		return seekDate;
	}

	/**
	 * Resumes after a stop. Normally the resume time is the player's OSD time, otherwise the
	 * seek-bar time, otherwise 0 with a toast, and that time goes to reConnectPlay. After a
	 * finished segment (flag true), it instead restarts the last clicked device segment from its
	 * start.
	 */
	private void pausePlay() {
		if (flag == false) {
			Calendar uiPlayTimeOnStop = getTimeBarSeekTime();
			Calendar osdTime = null;
			if (mPlayer != null) {
				osdTime = mPlayer.getOSDTime();
			}
			Calendar playTime = Calendar.getInstance();
			if (osdTime != null) {
				playTime.setTimeInMillis(osdTime.getTimeInMillis());
			} else if (uiPlayTimeOnStop != null) {
				playTime.setTimeInMillis(uiPlayTimeOnStop.getTimeInMillis());
			} else {
				ToastUtils.shortShowStr(this, "选择播放的视频");
				playTime.setTimeInMillis(0L);
			}
			LogUtil.e(TAG, "pausePlay:" + playTime);
			if (currentClickItemFile != null) {
				reConnectPlay(currentClickItemFile.getType(), playTime);
			}
		} else {
			if (clickItem != null && clickCloudFile != null) {
				initEZPlayer();
				pauseBtn.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);

				currentClickItemFile = clickItem;

				timeBucketUIInit(clickItem.getBeginTime(), clickItem.getEndTime());
				if (!clickCloudFile.isCloud()) {
					this.fileInfo = clickCloudFile.getRemoteFileInfo().copy();
					mDeviceRecordInfo = new EZDeviceRecordFile();
					convertCloudPartInfoFile2EZDeviceRecordFile(mDeviceRecordInfo,
							clickCloudFile);
					
					mPlayer.setHandler(playBackHandler);
					mPlayer.setSurfaceHold(mRealPlaySh);
					mPlayer.startPlayback(mDeviceRecordInfo);

				} 
			}
		}
	}

	/***
	 * 重新连接录像播放
	 *
	 * @param type
	 * @param uiPlayTimeOnStop 开始时间(含:时、分、秒)
	 */
	private void reConnectPlay(int type, Calendar uiPlayTimeOnStop) {
		// Copies the kept remote file info and sets its start time to the given moment.
		RemoteFileInfo newRemoteFileInfo = this.fileInfo.copy();
		newRemoteFileInfo.setStartTime(uiPlayTimeOnStop);
	}

	/**
	 * Toggles between pause and play. Pausing while playing (status 5) uses pausePlayback and sets
	 * status 3, while pausing before the first frame stops outright. Playing from status 3 resumes
	 * in place and sets status 5; any other status goes through pausePlay.
	 */
	private void onPlayPauseBtnClick() {
		if (this.notPause) {
			this.notPause = false;
			pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);

			int statusTmp = this.status;
			if (statusTmp != 5) {
				pauseStop();
			} else {
				this.status = 3;
				if (mPlayer != null) {
					mPlayer.pausePlayback();
				}

			}
		} else {
			this.notPause = true;
			pauseBtn.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);

			int statusTmp = this.status;

			if (statusTmp != 3) {
				pausePlay();
			} else {
				if (mPlayer != null) {
					mPlayer.resumePlayback();
				}
				this.status = 5;
			}
		}
	}


	/**
	 * A timer tick on the main thread. While status is 5, it reads the player's OSD time and moves
	 * the progress display; a null OSD time skips the tick.
	 */
	private void updateRemotePlayUI() {
		if (mControlDisplaySec == 5) {
			mControlDisplaySec = 0;
			if (this.status != 0) {
			}

		}
		if (mPlayer != null && status == 5) {
			Calendar curOsdTime = mPlayer.getOSDTime();
			if (curOsdTime == null) {
				return;
			} else {
				handlePlayProgress(curOsdTime);
			}
		}
	}

	/**
	 * Flips the shared LocalInfo sound flag and the player's sound together and swaps the button
	 * icon. Without a player, nothing changes.
	 */
	private void onSoundBtnClick() {
		if (mPlayer != null) {
			boolean isSoundOpen = localInfo.isSoundOpen();
			if (isSoundOpen) {
				localInfo.setSoundOpen(false);
				mPlayer.closeSound();
				soundBtn.setBackgroundResource(R.drawable.sound_off_blue);
			} else {
				localInfo.setSoundOpen(true);
				mPlayer.openSound();
				soundBtn.setBackgroundResource(R.drawable.sound_on_blue);
			}
		}
	}

	/**
	 * Converts the OSD time into seek-bar thousandths and an elapsed-time label. For a 600000 ms
	 * segment with the OSD 150000 ms after its start, 150000 × 1000 / 600000 = 250, and the label
	 * gets 150 seconds.
	 */
	private void handlePlayProgress(Calendar osdTime) {
		long timeInMillis = osdTime.getTimeInMillis();
		long beginTime = currentClickItemFile.getBeginTime();
		long endTime = currentClickItemFile.getEndTime();
		double totalTime = endTime - beginTime;
		// Multiplying by 1000 before dividing gives the 0 to 1000 scale of the seek bar.
		double playedTime = (timeInMillis - beginTime) * 1000;

		int progress = (int) (playedTime / totalTime);
		progressSeekbar.setProgress(progress);
		LogUtil.i(TAG, "handlePlayProgress, begin time:" + beginTime
				+ " endtime:" + endTime + " osdTime:" + osdTime.getTimeInMillis()
				+ " progress:" + progress);
		// playTime是相对时间
		int playTime = (int) ((timeInMillis - beginTime) / 1000);
		String uiTime = RemoteListUtil.convToUIDuration(playTime);
		beginTimeTV.setText(uiTime);


	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * After a drag, seeks the player to the time that the bar position maps to in the current
	 * segment.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		progressSeekbar.setProgress(seekBar.getProgress());

		Calendar seekTime = getTimeBarSeekTime();
		if (mPlayer != null) {
			mPlayer.seekPlayback(seekTime);
		}

	}

	/**
	 * Handles the end of a segment. It shows the end time as the elapsed time, sets the play icon,
	 * and sets flag and notPause so the next play click goes through pausePlay and restarts the
	 * segment.
	 */
	private void handlePlaySegmentOver() {
		LogUtil.errorLog(TAG, "handlePlaySegmentOver");
		this.beginTimeTV.setText(endTimeTV.getText());
		notShowControlArea = true;
		this.status = 1;
		pauseBtn.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
		flag = true;
		notPause = false;
	}


	// 播放第一帧画面时，设定播放窗口的尺寸和画面的长宽比大致相等
	private void handleFirstFrame(Message msg) {
		// Runs on the first frame. It takes arg2 / arg1 as the picture ratio when arg1 is non-zero
		// (1080 / 1920 = 0.5625), resizes the surface, marks status 5 and reapplies the stored
		// sound setting to the player.
		if (msg.arg1 != 0) {
			mRealRatio = (float) msg.arg2 / (float) msg.arg1;
		}
		setRemoteListSvLayout();
		this.status = 5;
		this.notShowControlArea = true;
		mControlDisplaySec = 0;
		boolean isSoundOpen = localInfo.isSoundOpen();
		if (isSoundOpen) {
			if (mPlayer != null) {
				mPlayer.openSound();
			}
		} else {
			if (mPlayer != null) {
				mPlayer.closeSound();
			}
		}

	}

	/**
	 * Sizes the surface through Utils.getPlayViewLp using the picture ratio, a 16:9 height from
	 * the screen width (1080 px gives 1080 × 9 / 16 = 607) and the usable screen height. In
	 * portrait, that height excludes the stored bar height. The result is centered in its parent.
	 */
	private void setRemoteListSvLayout() {
		int screenWidth = localInfo.getScreenWidth();
		int realPlayHeight = screenWidth * 9 / 16;
		int screenHeight = mOrientation == Configuration.ORIENTATION_PORTRAIT ? (localInfo
				.getScreenHeight() - localInfo.getNavigationBarHeight())
				: localInfo.getScreenHeight();
		RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(
				mRealRatio, mOrientation, localInfo.getScreenWidth(),
				realPlayHeight, screenWidth, screenHeight);

		RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(
				realPlaySvlp.width, realPlaySvlp.height);
		svLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(svLp);
	}


	/**
	 * Portrait shows the normal title bar. Landscape hides it, shows the landscape bar and the
	 * channel name, and enters fullscreen.
	 */
	private void updateOperatorUI() {

		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreen(false);
			tital_layout.setVisibility(View.VISIBLE);
			mLandscapeTitleBar.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		} else {
			fullScreen(true);
			tital_layout.setVisibility(View.GONE);
			mLandscapeTitleBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Sets or clears FLAG_FULLSCREEN in the window attributes and adds or removes
	 * FLAG_LAYOUT_NO_LIMITS along with it.
	 */
	private void fullScreen(boolean enable) {
		if (enable) {

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {

			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Routes only the pause and sound buttons here; the other clickable views have their own
	 * anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remote_playback_pause_btn:
				this.onPlayPauseBtnClick();
				break;
			case R.id.remote_playback_sound_btn:
				this.onSoundBtnClick();
				break;

			default:
				break;
		}

	}

	/**
	 * Stops the timer so no more ticks are posted, then releases the player, which must not be
	 * used afterward.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopUpdateTimer();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}
}
