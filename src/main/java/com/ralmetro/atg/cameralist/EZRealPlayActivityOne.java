/*
 * Shows a live camera stream on a SurfaceView and layers local controls over it: snapshots, local
 * recording, sound, stream quality, PTZ commands and a portrait/landscape switch. onResume starts
 * playback through an SDK player and onPause stops it. The player reports back through mHandler,
 * whose handleMessage either marks success and starts a one-second timer that refreshes the
 * data-rate label and record clock, or stops playback on an error message. PTZ commands are queued
 * on one single-thread executor. Snapshots and quality changes each run on a new thread and return
 * to the UI through runOnUiThread or mHandler. mStatus, mIsRecording and mEZPlayer are shared by
 * all these paths, and onDestroy must stop the timer before it clears mHandler.
 */
package com.ralmetro.atg.cameralist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.base.BaseApplication;
import com.ralmetro.atg.cameralist.result_dro.Camerainfo;
import com.ralmetro.atg.cameralist.result_dro.TokenClass;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.google.gson.Gson;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Acts as its own click listener, surface callback and Handler callback, so one onClick switch
 * routes every registered view and one handleMessage receives both the timer's messages and the
 * player's messages.
 */
public class EZRealPlayActivityOne extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        Handler.Callback {
    /**
     * 获取当前类名称
     */
    private String TAG = EZRealPlayActivityOne.class.getSimpleName();

    /**
     * Read from the launching intent in initTitle; initTitle and initTitleBar call methods on it
     * directly, so a launch without that extra fails in onCreate.
     */
    private Camerainfo mCameraInfo = null;
    private LinearLayout yuntai, jietu, luxiang,old_luxiang;
    private ImageView luxiangview,yuntai_luxiang, yuntai_jietu;
    private RelativeLayout yuntai_layout;
    private LinearLayout conture_layout;
    private RockerView control_view;
    private ImageView close_control_view;
    private ImageView video_out, video_in;
    private Gson gson = new Gson();
    /**
     * Created once in startRealPlay and reused across stop/start cycles; released only in
     * onDestroy.
     */
    private EZPlayer mEZPlayer = null;
    /**
     * Built in onCreate with this class as the callback and set to null in onDestroy, after which
     * the timer and quality threads skip posting.
     */
    private Handler mHandler = null;
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    /**
     * True from a successful startLocalRecordWithFile until stopRealPlayRecord; read on the timer
     * thread as well as the UI thread.
     */
    private boolean mIsRecording = false;
    /**
     * Counted by the timer task, which increments it only when the player's OSD time string
     * differs from mRecordTime, so a tick with an unchanged OSD time adds nothing.
     */
    private int mRecordSecond = 0;
    private String mRecordTime = null;
    private ImageButton mRealPlayBtn = null;
    private ImageButton mRealPlaySoundBtn = null;
    private TextView mRealPlayRecordTv = null;
    private ImageView mRealPlayRecordIv = null;
    private LinearLayout mRealPlayRecordLy = null;
    private Button mRealPlayQualityBtn = null;
    private TextView mRealPlayFlowTv = null;
    private android.widget.RelativeLayout.LayoutParams svParams;
    private TitleBar mLandscapeTitleBar = null;
    /**
     * Holds the orientation this activity last requested, set by the fullscreen, back and key
     * handlers before setRequestedOrientation; the layout code reads this field, not the incoming
     * Configuration.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private LocalInfo mLocalInfo = null;
    private RealPlaySquareInfo mRealPlaySquareInfo = null;
    /**
     * Last cumulative counter value read from the player; updateRealPlayFlowTv subtracts it from
     * the next reading to get the amount for one tick.
     */
    private long mStreamFlow = 0;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * One worker thread, so PTZ start and stop commands reach the SDK in the order they were
     * queued and never block the UI thread.
     */
    private final ExecutorService mPtzExecutor = Executors.newSingleThreadExecutor();
    private TextView textView;
    private PopupWindow mQualityPopupWindow = null;
    /**
     * Last level the SDK accepted; setVideoLevel copies it into mCameraInfo and the button label,
     * and a failed change resets it to VIDEO_LEVEL_FLUNET.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;

    /**
     * handleMessage also matches literal codes that no constant here defines; those come from the
     * player, which is given this handler in startRealPlay.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;

    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;

    // 0-初始，1-开始，2-停止，3-播放中
    private int mStatus = 0;
    private RelativeLayout mRealPlayPlayRl = null;
    // 16:9
    private float mRealRatio = 0.5625f;
    private TokenClass tokenClass;
    private EzCameraDao ezCameraDao;

    private AudioPlayUtil mAudioPlayUtil = null;
    private RelativeLayout loading_layout;
    private WaveLoadingView mWaveLoadingView;
    private View ttalview;
    private CheckTextButton mFullscreenButton;
    private CheckTextButton mFullScreenTitleBarBackBtn;
    /**
     * Set on the first joystick direction and never cleared, so after any drag every onFinish
     * sends STOP for all four directions.
     */
    private String jingtou_status;
    /**
     * Whether landscape was requested; the fullscreen button toggles it, and the landscape back
     * button and onKeyDown reset it to false.
     */
    private Boolean isFurll = false;
    private ScreenOrientationHelper mScreenOrientationHelper;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ezreal_play_one);
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        mRealPlaySv = (SurfaceView) this.findViewById(R.id.realplay_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlayBtn = (ImageButton) this.findViewById(R.id.realplay_play_btn);
        mRealPlaySoundBtn = (ImageButton) this.findViewById(R.id.realplay_sound_btn);
        mRealPlayQualityBtn = (Button) this.findViewById(R.id.realplay_quality_btn);
        mRealPlayFlowTv = (TextView) this.findViewById(R.id.realplay_flow_tv);
        mFullscreenButton = (CheckTextButton) this.findViewById(R.id.fullscreen_button);
        // The rate label starts at zero and is only rewritten once a play-success message starts
        // the update timer.
        mRealPlayFlowTv.setText("0k/s");
        mRealPlayBtn.setOnClickListener(this);
        mRealPlaySoundBtn.setOnClickListener(this);
        mRealPlayQualityBtn.setOnClickListener(this);
        mRealPlayFlowTv.setOnClickListener(this);
        yuntai = (LinearLayout) findViewById(R.id.yuntai);
        jietu = (LinearLayout) findViewById(R.id.jietu);
        luxiang = (LinearLayout) findViewById(R.id.luxiang);
        old_luxiang=(LinearLayout)findViewById(R.id.old_luxiang);
        luxiangview=(ImageView)findViewById(R.id.luxiangview);

        mRealPlayRecordLy = (LinearLayout) this.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordTv = (TextView) this.findViewById(R.id.realplay_record_tv);
        mRealPlayRecordIv = (ImageView) this.findViewById(R.id.realplay_record_iv);

        conture_layout = (LinearLayout) findViewById(R.id.conture_layout);
        control_view = (RockerView) findViewById(R.id.myConture_layout);
        close_control_view = (ImageView) findViewById(R.id.control_close);
        yuntai_layout = (RelativeLayout) findViewById(R.id.yuntai_layout);
        yuntai_luxiang = (ImageView) findViewById(R.id.yuntai_luxiang);
        yuntai_jietu = (ImageView) findViewById(R.id.yuntai_jietu);
        video_out = (ImageView) findViewById(R.id.video_out);
        video_in = (ImageView) findViewById(R.id.video_in);

        loading_layout = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mWaveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);

        mRealPlayPlayRl = (RelativeLayout) findViewById(R.id.realplay_play_rl);
        yuntai.setOnClickListener(this);
        jietu.setOnClickListener(this);
        luxiang.setOnClickListener(this);
        old_luxiang.setOnClickListener(this);
        control_view.setOnClickListener(this);
        close_control_view.setOnClickListener(this);
        yuntai_luxiang.setOnClickListener(this);
        yuntai_jietu.setOnClickListener(this);
        tokenClass = new TokenClass();
        ezCameraDao = new EzCameraDao();
        // The handler must exist before onResume starts playback, because startRealPlay passes it
        // to the player and stopUpdateTimer dereferences it.
        mHandler = new Handler(this);
        control_view.setBackground(getResources().getDrawable(R.mipmap.img_control));
        control_view.setOnAngleChangeListener(new RockerView.OnAngleChangeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void angle(double angle) {
                // Angles fall into four 90-degree sectors starting at 45: for example 90 takes the
                // first branch and 270 the third, while 10, 330 or any value outside 45 to 315
                // lands in the final branch. Each callback enqueues another START command and
                // swaps the pad image.
                if (angle >= 45 && angle < 135) {
                    //向下
                    jingtou_status = "down";
                    control_view.setBackground(getResources().getDrawable(R.mipmap.img_control_down));
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                } else if (angle >= 135 && angle < 225) {
                    //向左
                    jingtou_status = "left";
                    control_view.setBackground(getResources().getDrawable(R.mipmap.img_control_left));
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                } else if (angle >= 225 && angle < 315) {
                    //向上
                    jingtou_status = "up";
                    control_view.setBackground(getResources().getDrawable(R.mipmap.img_control_up));
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                } else {
                    //向右
                    jingtou_status = "right";
                    control_view.setBackground(getResources().getDrawable(R.mipmap.img_control_right));
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                }
            }

            @Override
            public void onFinish() {
                // Resets the pad image, then sends STOP for every direction instead of only the
                // last one, so whichever START was queued is halted.
                control_view.setBackground(getResources().getDrawable(R.mipmap.img_control));
                if (jingtou_status != null) {
                    // ptzOption runs commands one at a time in call order, so these four stop
                    // commands reach the SDK after any earlier start.
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                }
            }
        });
        // Press-and-hold zoom: DOWN queues a ZoomIn START and UP queues the matching STOP.
        video_out.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The touch listener consumes the gesture, so later events in it are
                        // delivered. ACTION_CANCEL is not handled, so an interrupted press may
                        // never send STOP.
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case MotionEvent.ACTION_UP:
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                }
                return true;
            }
        });
        // Same press-and-hold pattern as video_out, but with ZoomOut commands.
        video_in.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case MotionEvent.ACTION_UP:
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                }
                return true;
            }
        });

        // initTitle must run first: it loads mCameraInfo, which initTitleBar reads for the channel
        // name.
        initTitle();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads screen metrics and, when a camera is loaded, shows the loading
        // layout and starts playback; with onPause stopping it, returning to the activity restarts
        // the stream.
        InitDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here also ends any local recording, since stopRealPlay calls stopRealPlayRecord
        // before stopping the stream.
        stopRealPlay();
    }

    /**
     * 云台控制；
     */
    private void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        // Runs on mPtzExecutor so the network call stays off the UI thread; the speed argument is
        // fixed at 1 and the channel number is passed through Integer.valueOf.
        mPtzExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ptz_result = false;
                try {
                    ptz_result = BaseApplication.getOpenSDK().controlPTZ(mCameraInfo.getDeviceSerial(),
                            Integer.valueOf(mCameraInfo.getChannelNo()), command, action, 1);
                } catch (BaseException e) {
                    // A failed command is only printed and logged with a false result; callers get
                    // no feedback.
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + ptz_result);
            }
        });
    }

    public void initTitle() {
        // Reads the device under the key shown; with no such extra, getChannelName below throws
        // and onCreate fails.
        mCameraInfo = (Camerainfo) getIntent().getSerializableExtra("com.videogo.EXTRA_DEVICE_INFO");
        ttalview = findViewById(R.id.ttal);
        ttalview.findViewById(R.id.title_middle_textview).setVisibility(View.VISIBLE);
        ttalview.findViewById(R.id.title_left_layout).setVisibility(View.VISIBLE);
        ((TextView) ttalview.findViewById(R.id.title_middle_textview)).setText(mCameraInfo.getChannelName());
        ((ImageView) ttalview.findViewById(R.id.title_left_imageview)).setImageResource(R.mipmap.back);
        ((ImageView) ttalview.findViewById(R.id.title_left_imageview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EZRealPlayActivityOne.this.finish();
            }
        });
        LiuHaiScreenUtils.modifyTheHeight(this, EZRealPlayActivityOne.this, ttalview);
    }

    /**
     * 初始化数据
     */
    private void InitDate() {
        svParams = (RelativeLayout.LayoutParams) mRealPlaySv.getLayoutParams();
        mRealPlaySquareInfo = new RealPlaySquareInfo();
        mLocalInfo = LocalInfo.getInstance();
        // Screen size is captured at this moment and stored in LocalInfo; setRealPlaySvLayout
        // later uses these stored values, so they reflect the screen as it was at the last resume.
        DisplayMetrics metric = new DisplayMetrics();
        EZRealPlayActivityOne.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // Stores ceil(25 × density) as the navigation bar height: at density 2.75 that is
        // ceil(68.75) = 69 px, which the portrait layout subtracts from the screen height.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        // Without a camera, neither the loading layout nor playback is started.
        if (mCameraInfo != null) {
            setStartloading();
            startRealPlay();
        }
        // The listener is set again on every resume. A click flips isFurll and requests the
        // opposite fixed orientation, updating mOrientation first so that later layout code reads
        // the requested value.
        mFullscreenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
    }

    private void initTitleBar() {
        mLandscapeTitleBar = (TitleBar) this.findViewById(R.id.title_bar_landscape);
        textView = (TextView) findViewById(R.id.realplay_ratio_tv);
        textView.setText(mCameraInfo.getChannelName());
        mLandscapeTitleBar.setStyle(Color.rgb(255, 255, 255), getResources().getDrawable(R.color.dark_bg_70p), getResources().getDrawable(R.drawable.message_back_selector));
        // This back button is created in code and added to the landscape bar; it only returns to
        // portrait and does not finish the activity.
        mFullScreenTitleBarBackBtn = new CheckTextButton(EZRealPlayActivityOne.this);
        mFullScreenTitleBarBackBtn.setBackground(getResources().getDrawable(R.drawable.common_title_back_selector));
        mLandscapeTitleBar.addLeftView(mFullScreenTitleBarBackBtn);
        mFullScreenTitleBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFurll = false;
                mOrientation = Configuration.ORIENTATION_PORTRAIT;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    private void setStartloading(){
        loading_layout.setVisibility(View.VISIBLE);
    }

    public void setStopLoading(){
        loading_layout.setVisibility(View.GONE);
    }

    private void fullScreen(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; the else branch clears exactly
        // the same two flags, so portrait gets the normal window back.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void updateOperatorUI() {
        // Portrait shows the in-layout title view and hides the landscape title bar and channel
        // label; landscape swaps both.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            ttalview.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            fullScreen(true);
            ttalview.setVisibility(View.GONE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
        // The quality popup hangs off a button whose position changes with the layout, so it is
        // closed on every orientation update.
        closeQualityPopupWindow();
        if (mStatus == 1) {
        }
    }

    /**
     * Resizes the surface before swapping the title bars; onConfigurationChanged calls it before
     * passing the change to super.
     */
    private void onOrientationChanged() {
        setRealPlaySvLayout();
        updateOperatorUI();
    }

    /**
     * 调整预览布局<br>
     */
    private void setRealPlaySvLayout() {
        // Available height is the stored screen height, minus the stored navigation bar height in
        // portrait; width is the stored screen width in both orientations.
        int screenWidth = mLocalInfo.getScreenWidth();
        int svWidth;
        int svHeight;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            svWidth = screenWidth;
            svHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            svWidth = screenWidth;
            svHeight = mLocalInfo.getScreenHeight();
        }

        // The fourth argument is the 16:9 height for the stored width: a width of 1080 gives
        // (int)(1080 × 0.5625) = 607. The width and height of the returned params become a fresh
        // LayoutParams for the surface.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f), svWidth, svHeight);
        RelativeLayout.LayoutParams svLp = null;
        RelativeLayout.LayoutParams realPlayPlayRllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realPlaySvlp.height);
        svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        mRealPlaySv.setLayoutParams(svLp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Relies on mOrientation, set by the click and key handlers, rather than
        // newConfig.orientation.
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yuntai:
                // The panel is swapped only when the camera's support flag equals the string "1";
                // a null or any other value shows a toast instead.
                if (mCameraInfo.getIsSupportPTZ() != null && mCameraInfo.getIsSupportPTZ().equals("1")) {
                    conture_layout.setVisibility(View.GONE);
                    yuntai_layout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.shortShowStr(this, "该设备不支持云台功能");
                }
                break;
            case R.id.jietu:
                onCapturePicBtnClick();
                break;
            case R.id.luxiang:
                onRecordBtnClick();
                break;
            // Opens the playback list, passing the whole camera object under the key "Caremainfo".
            case R.id.old_luxiang:
                Intent intent = new Intent(this, PlayBackListActivity.class);
                intent.putExtra("Caremainfo", mCameraInfo);
                startActivity(intent);
                break;
            case R.id.realplay_play_btn:
                // Any status other than 2 counts as running, so a click during loading also stops
                // playback; only after a stop does a click show the loading layout and restart.
                if (mStatus != 2) {
                    stopRealPlay();
                    mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
                } else {
                    mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
                    setStartloading();
                    startRealPlay();
                }
                break;
            case R.id.realplay_sound_btn:
                onSoundBtnClick();
                break;
            case R.id.realplay_quality_btn:
                openQualityPopupWindow(mRealPlayQualityBtn);
                break;
            case R.id.yuntai_luxiang:
                onRecordBtnClick();
                break;
            case R.id.yuntai_jietu:
                onCapturePicBtnClick();
                break;
            // Closing the pad restores the main control row; the yuntai branch above does the
            // reverse.
            case R.id.control_close:
                yuntai_layout.setVisibility(View.GONE);
                conture_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 图片抓拍
     */
    private void onCapturePicBtnClick() {
        // Storage is checked on the UI thread before capturing; either failing check shows a toast
        // and returns without touching the player.
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(this, "存储卡不可用");
            return;
        }
        // 剩余空间不足10MB
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(this, "抓图失败，存储空间已满");
            return;
        }
        // With no player yet, the click does nothing.
        if (mEZPlayer != null) {
            // Capture, saving and the media scan run on a new thread; only the toast is posted
            // back to the UI thread.
            Thread thr = new Thread() {
                @Override
                public void run() {
                    // A null bitmap skips saving, the sound and recycling.
                    Bitmap bmp = mEZPlayer.capturePicture();
                    try {
                        if (bmp != null) {
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            Date date = new Date();
                            // The folder name is the date as four-digit year followed by two-digit
                            // month and day; the file name is hours, minutes, seconds and
                            // three-digit milliseconds.
                            final String path = Environment.getExternalStorageDirectory().getPath()
                                    + "/zhiguanz/CapturePicture/"
                                    + String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date)
                                    + "/"
                                    + String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date) + String.format("%tL", date) + ".jpg";
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(path, bmp);
                            new MediaScanner(EZRealPlayActivityOne.this).scanFile(path, "jpg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EZRealPlayActivityOne.this, "已保存至相册" + path, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        // The bitmap is recycled after saving, including when saving throws
                        // InnerException.
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                    super.run();
                }
            };
            thr.start();
        }
    }

    /**
     * 录像
     */
    private void onRecordBtnClick() {
        // One button toggles: while recording it stops, otherwise it runs the storage checks and
        // starts a recording.
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(this, "存储卡不可用");
                return;
            }

            // 剩余空间不足10MB
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                Utils.showToast(this, "录像中断，存储空间已满");
                return;
            }

            //录制之前先判断是否有预览
            if (mEZPlayer != null) {
                // The start sound plays before the SDK call, so it is heard even when starting
                // fails.
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                Date date = new Date();
                // Same date folder and time-based file name scheme as captures, under a Records
                // folder with an .mp4 extension.
                final String strRecordFile = Environment.getExternalStorageDirectory().getPath()
                        + "/zhiguanz/Records/"
                        + String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date)
                        + "/"
                        + String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date) + String.format("%tL", date) + ".mp4";
                if (mEZPlayer.startLocalRecordWithFile(strRecordFile)) {
                    handleRecordSuccess(strRecordFile);
                } else {
                    handleRecordFail();
                }
            }
        }
    }

    /**
     * Recording state changes only when mCameraInfo is set; mRecordSecond restarts at 0 and
     * updateRecordTime draws the first step of the blinking icon and clock.
     */
    private void handleRecordSuccess(String recordFilePath) {
        if (mCameraInfo != null) {
            mIsRecording = true;
            luxiangview.setBackgroundResource(R.mipmap.icon_videotape_on);
            mRealPlayRecordLy.setVisibility(View.VISIBLE);
            mRealPlayRecordTv.setText("00:00");
            mRecordSecond = 0;
            updateRecordTime();
        }
    }

    /**
     * On the path from onRecordBtnClick mIsRecording is still false here, so the stop call runs
     * only if recording had already been marked.
     */
    private void handleRecordFail() {
        Utils.showToast(EZRealPlayActivityOne.this, "录像失败");
        if (mIsRecording) {
            stopRealPlayRecord();
        }
    }

    /**
     * Called once per timer tick while recording: it toggles the icon's visibility so it blinks,
     * and prints mRecordSecond as minutes and seconds with whole hours dropped; for example 3725 s
     * leaves 125 s, shown as 02:05.
     */
    private void updateRecordTime() {
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        int leftSecond = mRecordSecond % 3600;
        int minitue = leftSecond / 60;
        int second = leftSecond % 60;
        String recordTime = String.format("%02d:%02d", minitue, second);
        mRealPlayRecordTv.setText(recordTime);
    }

    private void stopRealPlayRecord() {
        // The record icon is reset on every call; the toast, stop sound and SDK stop run only with
        // a player and an active recording, so a second call does nothing beyond resetting the
        // icon.
        luxiangview.setBackgroundResource(R.mipmap.icon_videotape);
        if (mEZPlayer != null && mIsRecording) {
            Toast.makeText(EZRealPlayActivityOne.this, "已保存至相册", Toast.LENGTH_SHORT).show();
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            mEZPlayer.stopLocalRecord();
            mRealPlayRecordLy.setVisibility(View.GONE);
            mIsRecording = false;
        }
    }

    /**
     * 停止直播
     *
     */
    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        // mStatus becomes 2 before any player check, so the play button treats the screen as
        // stopped even when no player exists.
        mStatus = 2;
        stopUpdateTimer();
        if (mEZPlayer != null) {
            // Local recording is stopped before the stream, so stopLocalRecord is called while the
            // stream is still running.
            stopRealPlayRecord();
            mEZPlayer.stopRealPlay();
        }
    }

    private void onSoundBtnClick() {
        // The saved LocalInfo flag decides which way the toggle goes, not the player's current
        // state.
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
            // Only the setting and icon change when no player exists.
            if (mEZPlayer != null) {
                mEZPlayer.closeSound();
            }
        } else {
            mLocalInfo.setSoundOpen(true);
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
            if (mEZPlayer != null) {
                mEZPlayer.openSound();
            }
        }
    }

    private void openQualityPopupWindow(View anchor) {
        // Does nothing until a player exists; an already open popup is closed first so only one is
        // shown.
        if (mEZPlayer != null) {
            closeQualityPopupWindow();

            ViewGroup layoutView = (ViewGroup) ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.realplay_quality_items, null,
                            true);

            TextView qualityHdBtn = (TextView) layoutView.findViewById(R.id.quality_hd_btn);
            qualityHdBtn.setOnClickListener(mOnPopWndClickListener);
            TextView qualityBalancedBtn = (TextView) layoutView.findViewById(R.id.quality_balanced_btn);
            qualityBalancedBtn.setOnClickListener(mOnPopWndClickListener);
            TextView qualityFlunetBtn = (TextView) layoutView.findViewById(R.id.quality_flunet_btn);
            qualityFlunetBtn.setOnClickListener(mOnPopWndClickListener);
            // The button for the camera's current level is disabled: level 3 disables the flunet
            // button, 2 the balanced one and 1 quality_hd_btn; any other value leaves all three
            // enabled, and a disabled row cannot fire its click.
            if (mCameraInfo.getVideoLevel() == 3) {
                qualityFlunetBtn.setEnabled(false);
            } else if (mCameraInfo.getVideoLevel() == 2) {
                qualityBalancedBtn.setEnabled(false);
            } else if (mCameraInfo.getVideoLevel() == 1) {
                qualityHdBtn.setEnabled(false);
            }

            // The window height is fixed at 105 dp for the three rows and converted to pixels
            // before the window is built.
            int height = 105;
            qualityFlunetBtn.setVisibility(View.VISIBLE);
            qualityBalancedBtn.setVisibility(View.VISIBLE);
            qualityHdBtn.setVisibility(View.VISIBLE);
            height = Utils.dip2px(this, height);

            mQualityPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);

            mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                    // The field is cleared before closeQualityPopupWindow runs, so that call sees
                    // null and does not dismiss the window a second time.
                    mQualityPopupWindow = null;
                    closeQualityPopupWindow();
                }
            });

            try {
                // Negative offsets place the popup above and slightly left of the anchor, with y
                // moving up by the anchor height, the popup height and 8 dp. With an anchor 120 px
                // high, a 315 px popup and 8 dp as 24 px, the y offset is -459.
                mQualityPopupWindow.showAsDropDown(anchor,
                        -Utils.dip2px(this, 5),
                        -(anchor.getHeight() + height + Utils.dip2px(this, 8)));
            } catch (Exception e) {
                // If showing fails, the popup is dismissed and the field cleared.
                e.printStackTrace();
                closeQualityPopupWindow();
            }
        }
    }

    /**
     * Dismissing is followed by clearing the field, so repeated calls do nothing.
     */
    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            mQualityPopupWindow.dismiss();
            mQualityPopupWindow = null;
        }
    }

    /**
     * Each popup row maps to one SDK level and hands it to setQualityMode.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quality_hd_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                case R.id.quality_balanced_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_flunet_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置清晰度
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        // The network check runs on the UI thread; with no player the call does nothing even when
        // the network is up.
        if (!ConnectionDetector.isNetworkAvailable(EZRealPlayActivityOne.this)) {
            Utils.showToast(EZRealPlayActivityOne.this, "设置失败，请检查您的网络");
        } else {
            if (mEZPlayer != null) {
                // The SDK call runs on a new thread and its outcome returns through mHandler; the
                // success message leads to handleSetVedioModeSuccess on the UI thread.
                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseApplication.getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(),
                                    Integer.valueOf(mCameraInfo.getChannelNo()),
                                    mode.getVideoLevel());
                            // mCurrentQulityMode is written on this worker thread and read later
                            // on the UI thread in setVideoLevel.
                            mCurrentQulityMode = mode;
                            Message msg = Message.obtain();
                            msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                            // mHandler becomes null in onDestroy, so it is read once and the
                            // message is dropped if the activity is already destroyed.
                            Handler handler = mHandler;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                            LogUtil.e(TAG, "setQualityMode success");
                        } catch (BaseException e) {
                            // On failure the stored mode becomes VIDEO_LEVEL_FLUNET whatever level
                            // was requested.
                            mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = MSG_SET_VEDIOMODE_FAIL;
                            Handler handler = mHandler;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                            LogUtil.e(TAG, "setQualityMode fail");
                        }
                    }
                }) {
                };
                thr.start();
            }
        }
    }

    /**
     * 检查码流流量
     *
     */
    private void checkRealPlayFlow() {
        // Reads the counter only while the label is visible; setRealPlaySuccessUI makes it visible
        // on play success.
        if (mEZPlayer != null && mRealPlayFlowTv.getVisibility() == View.VISIBLE) {
            long streamFlow = mEZPlayer.getStreamFlow();
            updateRealPlayFlowTv(streamFlow);
        }
    }

    /**
     * 刷新码流流量
     *
     * @param streamFlow 实时流流量
     */
    private void updateRealPlayFlowTv(long streamFlow) {
        // The shown rate is the growth since the last tick: readings of 1,000,000 then 1,262,144
        // give 262144 / 1024, shown as 256.00 k/s. A reading smaller than the previous one is
        // clamped to 0 instead of showing a negative rate.
        long streamFlowUnit = streamFlow - mStreamFlow;
        if (streamFlowUnit < 0) {
            streamFlowUnit = 0;
        }
        float fKBUnit = streamFlowUnit / 1024f;
        String descUnit = String.format("%.2f k/s ", fKBUnit);
        mRealPlayFlowTv.setText(descUnit);
        // Storing the reading makes the next call measure only the next interval, which with the
        // 1000 ms timer is about one second.
        mStreamFlow = streamFlow;
    }

    /**
     * 开始预览
     *
     */
    private void startRealPlay() {
        // Sets status 1 and switches the play button before any player check, so the screen shows
        // the loading state even if no camera is set.
        mStatus = 1;
        setRealPlayLoadingUI();
        if (mCameraInfo != null) {
            // The player is created only once per activity; later starts reuse it after
            // stopRealPlay.
            if (mEZPlayer == null) {
                Log.e("DeviceSerial=", mCameraInfo.getDeviceSerial() + "通道=" + mCameraInfo.getChannelNo());
                mEZPlayer = BaseApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), Integer.valueOf(mCameraInfo.getChannelNo()));
            }
            if (mEZPlayer != null) {

                // Handler and surface are attached again on every start, so results arrive in
                // handleMessage and the player draws to the current holder.
                mEZPlayer.setHandler(mHandler);
                mEZPlayer.setSurfaceHold(mRealPlaySh);
                mEZPlayer.startRealPlay();
                mEZPlayer.openSound();
            }
        }
    }

    /**
     * 开始实况时设置预览和按钮的加载UI
     */
    private void setRealPlayLoadingUI() {
        mRealPlaySv.setVisibility(View.INVISIBLE);
        mRealPlaySv.setVisibility(View.VISIBLE);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the player and mRealPlaySh pointing at the live holder; startRealPlay passes
        // mRealPlaySh, which is null after the surface is destroyed.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the surface being destroyed and clears the stored holder.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * Runs on the UI thread for each MSG_PLAY_UI_UPDATE: it refreshes the rate label and, while
     * recording, the blinking clock.
     */
    private void updateRealPlayUI() {
        checkRealPlayFlow();

        if (mIsRecording) {
            updateRecordTime();
        }
    }

    /**
     * 处理播放成功消息<br>
     */
    private void handlePlaySuccess(Message msg) {
        LogUtil.d(TAG, "handlePlaySuccess");
        // Status 3 is what lets handleSetVedioModeSuccess restart the stream.
        mStatus = 3;
        setRealPlaySuccessUI();
        if (mEZPlayer != null) {
            // Taking the current cumulative count as the baseline keeps the first timer tick from
            // showing the whole total as one tick's rate.
            mStreamFlow = mEZPlayer.getStreamFlow();
        }
    }

    /**
     * 播放成功时隐藏加载框，显示流量并开始计时
     */
    private void setRealPlaySuccessUI() {
        setStopLoading();
        mRealPlayFlowTv.setVisibility(View.VISIBLE);
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        // Any earlier timer is stopped first, so only one task ticks at a time.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread: it only updates the record counters
                // and posts MSG_PLAY_UI_UPDATE, leaving all view changes to handleMessage.
                if (mEZPlayer != null && mIsRecording) {
                    Calendar OSDTime = mEZPlayer.getOSDTime();
                    if (OSDTime != null) {
                        String playtime = Utils.OSD2Time(OSDTime);
                        if (!TextUtils.equals(playtime, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = playtime;
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        // Starts at once and repeats every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * 停止计时器<br>
     *
     */
    private void stopUpdateTimer() {
        // Removing queued updates first keeps a tick posted just before the stop from redrawing
        // the labels afterwards; this line needs mHandler to be non-null.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    private void setVideoLevel() {
        // Runs only with both a camera and a player; the quality button is enabled only when the
        // camera's status is 1.
        if (mCameraInfo != null && mEZPlayer != null && mCameraInfo != null) {
            if (mCameraInfo.getStatus() == 1) {
                //0-不在线，1-在线
                mRealPlayQualityBtn.setEnabled(true);
            } else {
                mRealPlayQualityBtn.setEnabled(false);
            }
            // Copying the level back into mCameraInfo is what the popup reads when choosing which
            // button to disable.
            mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());

            if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                mRealPlayQualityBtn.setText("流畅");
            } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                mRealPlayQualityBtn.setText("均衡");
            } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                mRealPlayQualityBtn.setText("高清");
            }
        }
    }

    /**
     * 设置清晰度成功<br>
     *
     */
    private void handleSetVedioModeSuccess() {
        // Runs on the UI thread. If the stream was playing, it is stopped, the UI thread sleeps
        // 500 ms, and it is started again; in any other status only the popup and label change.
        closeQualityPopupWindow();
        setVideoLevel();
        if (mStatus == 3) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape every key, not only back, returns to portrait and is reported as unhandled
        // with false; in portrait the key goes to the default handling.
        boolean flag = false;
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isFurll = false;
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages arriving while the activity is finishing are ignored, and every case returns
        // false.
        if (isFinishing()) {
            return false;
        }
        switch (msg.what) {
            case MSG_PLAY_UI_UPDATE:
                updateRealPlayUI();
                break;
            // 播放成功
            case 102:
                handlePlaySuccess(msg);
                break;
            case MSG_SET_VEDIOMODE_SUCCESS:
                handleSetVedioModeSuccess();
                break;
            // The literal 114 carries an ErrorInfo in msg.obj; the value is read into a local,
            // playback is stopped and the loading layout is hidden on this path.
            case 114:
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                stopRealPlay();
                setStopLoading();
                mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
                break;
            // Both start codes go straight to startRealPlay; the preview one resets mStatus to 0
            // first, though startRealPlay sets it to 1 at once.
            case MSG_AUTO_START_PLAY:
                startRealPlay();
                break;
            case MSG_PREVIEW_START_PLAY:
                mStatus = 0;
                startRealPlay();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Order matters: stopUpdateTimer dereferences mHandler, so it must run before mHandler is
        // cleared below.
        stopUpdateTimer();
        if (mEZPlayer != null) {
            // The player is released only here; onPause only stops it.
            mEZPlayer.release();
        }
        // PTZ commands already queued still run after shutdown, but the executor rejects any new
        // ptzOption call.
        mPtzExecutor.shutdown();
        // Clearing the handler makes the timer and quality threads skip posting to this destroyed
        // activity.
        mHandler = null;
    }
}
