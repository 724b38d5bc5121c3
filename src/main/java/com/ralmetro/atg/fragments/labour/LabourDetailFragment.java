/*
 * Shows a read-only detail page for one worker. The worker id comes from the host activity's
 * intent extra "id", and the status, leader and "fbjr" values come from the fragment arguments. On
 * every resume, initData checks the network and asks LabourDao.detail for the worker. The reply
 * arrives on handler as message 504 with a JSON string, is parsed into result, and updateView
 * fills the fields, maps numeric codes to labels, loads the photos and sizes the qualification
 * list. The host activity must be a LabourSalaryAndDetailActivity, because the leave button and
 * updateView cast getActivity() to it.
 */
package com.ralmetro.atg.fragments.labour;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.LabourIndexActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourSalaryAndDetailActivity;
import com.ralmetro.atg.adapter.ZiZhiAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.ItemBean;
import com.ralmetro.atg.bean.LabourDetailResult;
import com.ralmetro.atg.bean.LabourDetialBean;
import com.ralmetro.atg.bean.ZiZhiInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 劳务人员详情
 */
public class LabourDetailFragment extends BaseFragment {

	private ImageView touxiang;

	private ImageView addFrontImg;

	private TextView addFrontTxt;

	private ImageView addBackImg;

	private TextView addBackTxt;

	private TextView cardAddressEdit;

	private TextView cardNumEdit;

	private TextView changz_address;

	private TextView recognitionTxt;

	private TextView numEdit;

	private TextView nameTxt;

	private TextView nametext;

	private TextView numtext;

	private TextView laborSex;

	private TextView labourTypeEdit;

	private TextView labourPhoneEdit;

	private EditText labourDealEdit;

	private EditText labourTimeEdit;

	private TextView et_whcd;

	private TextView et_jkzt;

	private Gson gson = new Gson();

	private TextView labourGroup;

	private TextView tvLaborType;

	private LabourDao labourDao;

	private Button leave_button;

	private Button change_button;

	/**
	 * Read from the arguments, but not referenced anywhere else in the code below.
	 */
	private int progItem;

	private String fbjr;

	private int id;

	private LabourDetailResult result;

	private DialogProgress progress;

	private ImageView call_phone;

	private String phone;

	private int status;

	private int leader;

	private TextView tv_rybh;

	private LinearLayout llLgzz;
	private TextView addZizhi;
	private ListView lvZizhi;

	private List<ZiZhiInfo> zizhi;

	private List<ItemBean> mData = new ArrayList<ItemBean>();

	private LinearLayout bottLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_labour_detail,
				container, false);
		// The id and arguments are read before the views are bound. initView also creates the
		// progress dialog that onResume's initData shows later.
		getPreData();
		init();
		initView(view);
		return view;
	}

	private void getPreData() {
		// A missing extra gives 0, and the request is then sent with "0".
		id = getActivity().getIntent().getIntExtra("id", 0);
	}

	private void init() {
		status = getArguments().getInt("status");
		leader = getArguments().getInt("leader");
		progItem = getArguments().getInt("progItem");
		fbjr = getArguments().getString("fbjr");
		labourDao = LabourDao.getInstance();
	}

	private void initView(View view) {
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		touxiang = (ImageView) view.findViewById(R.id.touxiang_bt);
		addFrontImg = (ImageView) view.findViewById(R.id.add_front_img);
		addFrontTxt = (TextView) view.findViewById(R.id.add_front_txt);
		addBackImg = (ImageView) view.findViewById(R.id.add_back_img);
		addBackTxt = (TextView) view.findViewById(R.id.add_back_txt);
		cardAddressEdit = (TextView) view.findViewById(R.id.edit_address);
		cardNumEdit = (TextView) view.findViewById(R.id.edit_num);
		changz_address = (TextView) view.findViewById(R.id.edit_adress);
		recognitionTxt = (TextView) view.findViewById(R.id.bank_recognition);
		numEdit = (TextView) view.findViewById(R.id.edit_bank_num);
		nameTxt = (TextView) view.findViewById(R.id.edit_bank_name);
		nametext = view.findViewById(R.id.edit_labor_name);
		numtext = view.findViewById(R.id.edit_labor_num);
		laborSex = view.findViewById(R.id.edit_labor_sex);
		labourTypeEdit = (TextView) view.findViewById(R.id.edit_labor_type);
		labourPhoneEdit = (TextView) view.findViewById(R.id.edit_labor_phone);
		labourDealEdit = (EditText) view.findViewById(R.id.edit_labor_deal);
		labourTimeEdit = (EditText) view.findViewById(R.id.edit_labor_time);
		et_whcd = (TextView) view.findViewById(R.id.et_whcd);
		et_jkzt = (TextView) view.findViewById(R.id.et_jkzt);
		labourGroup = (TextView) view.findViewById(R.id.edit_labor_group);
		tvLaborType = (TextView) view.findViewById(R.id.tv_labor_type);
		leave_button = (Button) view.findViewById(R.id.button_lichang);
		change_button = (Button) view.findViewById(R.id.button_change);
		call_phone = (ImageView) view.findViewById(R.id.call_phone);
		bottLayout = (LinearLayout) view.findViewById(R.id.layout);
		tv_rybh = view.findViewById(R.id.tv_rybh);
		llLgzz = view.findViewById(R.id.ll_lgzz);
		lvZizhi = view.findViewById(R.id.lv_zizhi);
		addZizhi = view.findViewById(R.id.add_zizhi);
		
		// The bottom bar is hidden when the user type is "0" or the "fbjr" argument equals "fbjr".
		if ("0".equals(SesSharedReferences.getUserType(getActivity())) || "fbjr".equals(fbjr)) {
			bottLayout.setVisibility(View.GONE);
		}
		// Salary and work hours are shown in EditTexts made non-focusable, so they cannot be
		// edited.
		labourDealEdit.setFocusable(false);
		labourTimeEdit.setFocusable(false);

		// Runs before the status check, so a status of 2 still hides the change button after this
		// shows it.
		if (SesSharedReferences.getUserType(getContext()).equals("0")) {
			leave_button.setVisibility(View.GONE);
			change_button.setVisibility(View.GONE);
		} else {
			leave_button.setVisibility(View.VISIBLE);
			change_button.setVisibility(View.VISIBLE);
		}

		// status 2: the worker has already left the site
		if (2 == status) {
			leave_button.setText("已经离场");
			change_button.setVisibility(View.GONE);
			leave_button.setEnabled(false);
		} else {
			leave_button.setText("离场");
			leave_button.setEnabled(true);
		}

		leave_button.setOnClickListener(new View.OnClickListener() {

			// Asks the host activity to switch with change(1). A host of any other class would
			// fail at this cast.
			@Override
			public void onClick(View v) {
				((LabourSalaryAndDetailActivity) getActivity()).change(1);
			}

		});

		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. phone is set only in updateView.
				Intent in = new Intent(Intent.ACTION_DIAL);
				in.setData(Uri.parse("tel:" + phone));
				startActivity(in);
			}
		});

		change_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						LabourIndexActivity.class);
				// result is sent under the key "date". It stays null until a successful detail
				// reply has arrived.
				intent.putExtra("date", result);
				intent.putExtra("leader", leader);
				intent.putExtra("change", "change");
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Without a network, only a toast is shown: no dialog opens and the fields keep their
		// earlier values.
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			// The first argument is an empty string, and the worker id is sent as a string.
			labourDao.detail(getActivity(), "", "" + id, handler);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 504:
				// The dialog is dismissed for every 504 reply. A reply whose code is not ok
				// changes nothing and shows no message.
				progress.dismiss();
				LabourDetialBean bean = gson.fromJson((String) msg.obj,
						LabourDetialBean.class);
				if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
					result = bean.getResult();
					// updateView uses getActivity() for the adapter, the images and the host cast,
					// so it is skipped once the fragment is detached.
					if (result != null && getActivity() != null) {
						updateView();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	private void updateView() {
		// Each resume rebuilds the list, so clearing mData first keeps rows from piling up.
		mData.clear();
		zizhi = result.getProjQualifications();
		// A null list hides the qualification section, while an empty list keeps it visible with
		// no rows.
		if (zizhi != null) {
			llLgzz.setVisibility(View.VISIBLE);
			for (int i = 0; i < zizhi.size(); i++) {
				// Each qualification becomes an ItemBean built from an empty first value, its
				// remarks, its file name and its file path.
				mData.add(new ItemBean("", zizhi.get(i).getFileRemarks(),
						zizhi.get(i).getFileName(), zizhi.get(i).getFilePath()));
			}

			ZiZhiAdapter adapter = new ZiZhiAdapter(getActivity(), mData, true);

			lvZizhi.setAdapter(adapter);
			adapter.setView(lvZizhi);
			// Runs after setAdapter because setPullLvHeight reads the adapter from the list.
			setPullLvHeight(lvZizhi);
		} else {
			llLgzz.setVisibility(View.GONE);
		}
		labourTypeEdit.setText(result.getJob());
		labourPhoneEdit.setText(result.getMobile());
		labourDealEdit.setText(result.getSalary());
		labourTimeEdit.setText(result.getWorkHour());
		tv_rybh.setText(result.getThirdpartyId());
		nametext.setText(result.getName());
		String sex = result.getSex();
		// "0" shows female, and "1" or any other value, including null, shows male.
		if ("1".equals(sex)) {
			laborSex.setText("男");
		} else if ("0".equals(sex)) {
			laborSex.setText("女");
		} else {
			laborSex.setText("男");
		}
		numtext.setText(result.getWorkerNo());
		labourTypeEdit.setText(result.getJob());
		labourPhoneEdit.setText(result.getMobile());
		labourDealEdit.setText(result.getSalary());
		labourTimeEdit.setText(result.getWorkHour());
		labourGroup.setText(result.getGroupName());
		// Codes "1" to "3" get their own labels. "4" and any other value, including null, show the
		// "other staff" label.
		String perType = result.getPersonnelType();
		if ("1".equals(perType)) {
			tvLaborType.setText("一般作业人员");
		} else if ("2".equals(perType)) {
			tvLaborType.setText("特殊作业人员");
		} else if ("3".equals(perType)) {
			tvLaborType.setText("项目管理人员");
		} else if ("4".equals(perType)) {
			tvLaborType.setText("其他人员");
		} else {
			tvLaborType.setText("其他人员");
		}
		// Codes 1 to 6 set a label. Any other value leaves the view's previous text in place.
		int culture = result.getCulture();
		if (culture == 1) {
			et_whcd.setText("高中毕业及以下");
		} else if (culture == 2) {
			et_whcd.setText("专科");
		} else if (culture == 3) {
			et_whcd.setText("本科");
		} else if (culture == 4) {
			et_whcd.setText("硕士");
		} else if (culture == 5) {
			et_whcd.setText("博士");
		} else if (culture == 6) {
			et_whcd.setText("其他");
		}
		
		// Codes 1 to 8 set a label. Any other value leaves the previous text, as with culture
		// above.
		int health = result.getHealth();
		if (health == 1) {
			et_jkzt.setText("健康");
		} else if (health == 2) {
			et_jkzt.setText("亚健康");
		} else if (health == 3) {
			et_jkzt.setText("病体");
		} else if (health == 4) {
			et_jkzt.setText("一级残疾");
		} else if (health == 5) {
			et_jkzt.setText("二级残疾");
		} else if (health == 6) {
			et_jkzt.setText("三级残疾");
		} else if (health == 7) {
			et_jkzt.setText("四级残疾");
		} else if (health == 8) {
			et_jkzt.setText("其他");
		}

		// Saves the mobile number for the dial button and passes the worker number to the host
		// activity.
		phone = result.getMobile();
		((LabourSalaryAndDetailActivity) getActivity())
				.setWorknum(result.getWorkerNo());
		String tx = result.getVerifyFace();
		// TextUtils.isEmpty treats both null and "" as empty, which matches the explicit checks
		// for the card images below.
		if (TextUtils.isEmpty(tx)) {
			touxiang.setImageResource(R.mipmap.img_tx_x_default);
		} else {
			DisPlayImgHelper.displayBlendImg(getActivity(), touxiang,
					result.getVerifyFace());
		}
		String cardFront = result.getIdCardFrontImg();
		String cardBack = result.getIdCardBackImg();
		if (cardFront == null || "".equals(cardFront)) {
			addFrontImg.setImageResource(R.mipmap.img_card_x_default);
		} else {
			DisPlayImgHelper.displayBlendImg(getActivity(), addFrontImg,
					result.getIdCardFrontImg());
		}
		if (cardBack == null || "".equals(cardBack)) {
			addBackImg.setImageResource(R.mipmap.img_back_x_default);
		} else {
			DisPlayImgHelper.displayBlendImg(getActivity(), addBackImg,
					result.getIdCardBackImg());
		}
		cardAddressEdit.setText(result.getIdCardAddr());
		cardNumEdit.setText(result.getIdCardNo());
		changz_address.setText(result.getAddress());

		// An empty bank number only clears the hint, so the field shows blank while keeping any
		// text it already has.
		if (!TextUtils.isEmpty(result.getBankCardNo())) {
			numEdit.setText(result.getBankCardNo());
		} else {
			numEdit.setHint("");
		}
		if (!TextUtils.isEmpty(result.getBankCardName())) {
			nameTxt.setText(result.getBankCardName());
		} else {
			nameTxt.setHint("");
		}
	}

	/**
	 * 动态设置ListView的高度
	 *
	 * @param pull
	 *            ListView对象
	 */
	private void setPullLvHeight(ListView pull) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = pull.getAdapter();
		// The height is the sum of the row heights plus the dividers between rows. For example, 3
		// rows of 60 px with 1 px dividers give 180 + 1 × 2 = 182.
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// A null convertView makes the adapter build a fresh row for each measurement.
			View listItem = listAdapter.getView(i, null, pull);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// The params come from the list's parent layout, which inflation has already set.
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight + pull.getDividerHeight()
				* (pull.getCount() - 1);
		pull.setLayoutParams(params);
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, so the page shows current data after returning from
		// LabourIndexActivity.
		super.onResume();
		initData();
	}

}
