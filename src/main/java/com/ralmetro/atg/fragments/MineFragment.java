/*
 * Shows the signed-in user's profile card and menu rows, and keeps an unread-message badge current
 * by asking the server for a count. Name, phone, avatar and user type come from
 * SesSharedReferences; show() paints them once the views are found, and onResume repaints them.
 * The count request goes through OrganDao with this fragment's handler and progress dialog. The
 * handler's reply updates the badge and sets msgNum, which is later passed to the notice screen.
 * Menu taps open other activities, and the head row opens one for a result.
 */
package com.ralmetro.atg.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.FeedBackActivity;
import com.ralmetro.atg.activities.user.SystemSettingActivity;
import com.ralmetro.atg.activities.user.UserInfoActivity;
import com.ralmetro.atg.activities.workcycle.ChangeProProjectActivity;
import com.ralmetro.atg.activities.workplatform.notice.NewsActivity;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.MessageCountBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.dao.PlatformDao;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

/**
 * 个人信息界面
 */
@SuppressLint("HandlerLeak")
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private XRoundAngleImageView head;
	private TextView userName, userPhone, userQrCode, mesg_num;
	private RelativeLayout layoutHead, layoutNotice, layoutProject, layoutAdvice, layoutSystemset;
	private LinearLayout layoutUserInfo;

	Gson gson = new Gson();
	RequestPermissonUtils requestPermissonUtils = null;
	private OrganDao organDao;
	private PlatformDao platformDao;
	private DialogProgress progress;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog is built once, here, because initData shows it and the handler
		// dismisses it on every refresh.
		organDao = OrganDao.getInstance();
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		// Views are looked up in initView, which ends by calling show(). onResume and the
		// broadcast receiver write to these same views, so they rely on this having run first.
		init();
		initView(view);
		return view;
	}

	private MessageCountBean messageCountBean = null;
	private int msgNum;

	private void initData() {
		// With no network only a toast appears and the badge keeps its previous state. Otherwise
		// the dialog is shown before the request is made.
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			organDao.getMessageCount(getActivity(), handler, progress);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched with hide and show gets no onResume, so becoming visible again is
		// the other point where the message count is refreshed.
		if (!hidden) {
			initData();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200: // 消息数量
				// What 200 carries the message-count response body as a String. The dialog is
				// dismissed before parsing, so it closes even when the reply is not ok.
				progress.dismiss();
				messageCountBean = gson.fromJson((String) msg.obj, MessageCountBean.class);
				// msgNum is overwritten only on an ok reply; otherwise the old count stays and is
				// still passed to the notice screen. For example, a count of 3 shows "3" on the
				// badge, while 0 hides it.
				if (null != messageCountBean && messageCountBean.getRetCode().equals(ResultCode.retCode_ok)) {
					msgNum = messageCountBean.getResult().getMessageCount();
					if (msgNum > 0) {
						mesg_num.setText(msgNum + "");
						mesg_num.setVisibility(View.VISIBLE);
					} else {
						mesg_num.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "work_cycle" action repaints the profile card; any other action is ignored.
			if ("work_cycle".equals(action)) {
				show();
			}
		}
	};

	private void init() {
		platformDao = new PlatformDao();
		requestPermissonUtils = new RequestPermissonUtils(getActivity());
	}

	private void initView(View view) {

		layoutHead = (RelativeLayout) view.findViewById(R.id.layout_head);
		layoutNotice = (RelativeLayout) view.findViewById(R.id.layout_notice);
		layoutProject = (RelativeLayout) view.findViewById(R.id.layout_project);
		layoutAdvice = (RelativeLayout) view.findViewById(R.id.layout_advice);
		layoutSystemset = (RelativeLayout) view.findViewById(R.id.layout_system_set);
		layoutUserInfo = (LinearLayout) view.findViewById(R.id.layout_user);
		mesg_num = (TextView) view.findViewById(R.id.proj_new_number);

		layoutHead.setOnClickListener(this);
		layoutNotice.setOnClickListener(this);
		layoutProject.setOnClickListener(this);
		layoutAdvice.setOnClickListener(this);
		layoutSystemset.setOnClickListener(this);

		head = (XRoundAngleImageView) view.findViewById(R.id.img_head);
		userQrCode = (TextView) view.findViewById(R.id.user_qr);
		userName = (TextView) view.findViewById(R.id.user_name);
		userPhone = (TextView) view.findViewById(R.id.user_link);

		// User type "0" hides the project row; show() uses the same value to pick the default
		// avatar.
		if ("0".equals(SesSharedReferences.getUserType(getActivity()))) {
			layoutProject.setVisibility(View.GONE);
		}
		show();
	}
	private void show() {
		userName.setText(SesSharedReferences.getUserName(getActivity()));
		userPhone.setText(SesSharedReferences.getUserPhone(getActivity()));
		String logo = SesSharedReferences.getLogo(getActivity());
		// With no stored logo, type "0" gets img_yygl and any other type gets img_worker as the
		// background. Otherwise the stored logo is loaded through DisPlayImgHelper.
		if (TextUtils.isEmpty(logo)) {
			if ("0".equals(SesSharedReferences.getUserType(getActivity()))) {
				head.setBackgroundResource(R.mipmap.img_yygl);
			} else {
				head.setBackgroundResource(R.mipmap.img_worker);
			}
		} else {
			DisPlayImgHelper.displayBlendImg(getActivity(), head, SesSharedReferences.getLogo(getActivity()));
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the count and then repeats the repaint done in show(), so values saved to
		// SesSharedReferences while another screen was open appear on return.
		initData();
		userName.setText(SesSharedReferences.getUserName(getActivity()));
		userPhone.setText(SesSharedReferences.getUserPhone(getActivity()));
		String logo = SesSharedReferences.getLogo(getActivity());
		if (TextUtils.isEmpty(logo)) {
			if ("0".equals(SesSharedReferences.getUserType(getActivity()))) {
				head.setBackgroundResource(R.mipmap.img_yygl);
			} else {
				head.setBackgroundResource(R.mipmap.img_worker);
			}
		} else {
			DisPlayImgHelper.displayBlendImg(getActivity(), head, SesSharedReferences.getLogo(getActivity()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_notice:
			gotoActivity(NewsActivity.class, true);
			break;
		case R.id.layout_head:
			gotoUserInfoActivity(UserInfoActivity.class);
			break;
		case R.id.layout_project:
			// 项目列表
			Intent intent = new Intent(getActivity(), ChangeProProjectActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_advice:
			gotoActivity(FeedBackActivity.class, false);
			break;
		case R.id.layout_system_set:
			gotoActivity(SystemSettingActivity.class, false);
			break;
		default:
			break;
		}
	}

	private void gotoUserInfoActivity(Class<?> cla) {
		Intent intent = new Intent(getActivity(), cla);
		// Request code 100 identifies the return from the user-info screen.
		startActivityForResult(intent, 100);
	}

	private void gotoActivity(Class<?> cls, boolean isShow) {
		Intent intent = new Intent(getActivity(), cls);
		if (isShow) {
			// Only the notice screen receives the last known count, under the "mesgNumb" extra. 0
			// is sent if no ok reply has arrived yet.
			intent.putExtra("mesgNumb", msgNum);
		}
		startActivity(intent);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
