/*
 * Shows a right-side popup with two selectable lists, a search box, a reset button and a done
 * button, and passes the chosen item ids to WorkSelectorsCallBack.id_string. The constructor
 * clears the select flags on the given items and puts an adapter on each list. Those adapters'
 * rebarck callbacks keep at most one item selected. Typing in the search box asks
 * OrganDao.getChooseXmList for results, which come back as JSON through the handler and replace
 * the list for the active tab. The tag field records which tab is active, and it decides both
 * which query the search runs and which list the done button reads.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.WorkSelectorsAdapter;
import com.ralmetro.atg.bean.Selectitme;
import com.ralmetro.atg.bean.WorkSelectorslistResult;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.interfaces.WorkSelectorsCallBack;
import com.ralmetro.atg.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PopowindowWorkSelectors extends PopupWindow implements View.OnClickListener{

	private String						mResult					= null;

	private View						rootView;

	private EditText					et_search;

	private CheckedTextView				xm_textview;

	private CheckedTextView				zuijin_textview;

	private View xm_view;

	private View zuijin_view;

	private ListView					xm_listview;

	private ListView					zuijin_listview;

	private WorkSelectorsAdapter		mAdapter;
	private WorkSelectorsAdapter		zx_adapter;
	/**
	 * list_xm and list_zx back the first and second tab. They hold the same Selectitme objects as
	 * the caller's lists until a search result replaces their contents.
	 */
	private List<Selectitme> list_xm = new ArrayList<Selectitme>();
	private List<Selectitme> list_zx = new ArrayList<Selectitme>();
	private List<Selectitme> xmlist = new ArrayList<Selectitme>();
	private List<Selectitme> zxlist = new ArrayList<Selectitme>();
	
	private Activity					mActivity;

	public WorkSelectorsCallBack				callBack;

	private TextView					chongzhi;

	private TextView					wancheng;

	private Gson						gson;
	private OrganDao organDao;
	
	/**
	 * "1" means the xm_textview tab is active and "2" means the zuijin tab is active.
	 */
	private String tag = "1";
	private String name = "";
	
	/**
	 * The handler receives search results on the thread that built the popup. msg.obj is a JSON
	 * string, and msg.what chooses which list it replaces.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WorkSelectorslistResult result;
			switch (msg.what) {
			// Code 504 refills the first-tab list and puts a fresh adapter on it, whose callbacks
			// do nothing. A non-ok retCode shows the server message as a toast instead.
			case 504:
				list_xm.clear();
				result = gson.fromJson((String) msg.obj,
						WorkSelectorslistResult.class);
				if (null != result) {
					if (result.getRetCode().equals(ResultCode.retCode_ok)) {
						if (result.getResult().getList() != null) {
							list_xm.addAll(result.getResult()
									.getList());
							xm_listview.setAdapter(new WorkSelectorsAdapter(mActivity, list_xm, new WorkSelectorsCallBack() {
								
								@Override
								public void rebarck(int position, Selectitme bean) {
								}
								
								@Override
								public void id_string(String id_string) {
								}
							}));
						}
					} else {
						ToastUtils.shortShowStr(
								mActivity, result.getMessage());
					}
				}
				break;
			// Code 506 does the same for the second tab's list and ListView.
			case 506:
				list_zx.clear();
				WorkSelectorslistResult result_zuijin = gson.fromJson((String) msg.obj,
						WorkSelectorslistResult.class);
				if (null != result_zuijin) {
					if (result_zuijin.getRetCode().equals(ResultCode.retCode_ok)) {
						if (result_zuijin.getResult().getList() != null) {
							list_zx.addAll(result_zuijin.getResult()
									.getList());
							zuijin_listview.setAdapter(new WorkSelectorsAdapter(mActivity, list_zx, new WorkSelectorsCallBack() {
								
								@Override
								public void rebarck(int position, Selectitme bean) {
								}
								
								@Override
								public void id_string(String id_string) {
								}
							}));
						}
					} else {
						ToastUtils.shortShowStr(
								mActivity, result_zuijin.getMessage());
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public PopowindowWorkSelectors(Activity context, List<Selectitme> list1,
			List<Selectitme> list2, WorkSelectorsCallBack callBack) {
		mActivity = context;
		this.callBack = callBack;
		list_xm.clear();
		list_zx.clear();
		list_xm.addAll(list1);
		xmlist.addAll(list1);
		// The items are the caller's own objects, so clearing the flags here also clears them in
		// the caller's lists, and the popup opens with nothing selected.
		for (int i = 0; i < list_xm.size(); i++) {
			list_xm.get(i).setSelect(false);
			xmlist.get(i).setSelect(false);
		}
		list_zx.addAll(list2);
		zxlist.addAll(list2);
		for (int i = 0; i < list_zx.size(); i++) {
			list_zx.get(i).setSelect(false);
			zxlist.get(i).setSelect(false);
		}
		gson = new Gson();
		organDao=OrganDao.getInstance();
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popowindow_work_selecter, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setAnimationStyle(R.style.popupAnimation_right);

		Drawable cloroDrawable = new ColorDrawable(mActivity
				.getResources().getColor(R.color.half_transparent));
		setBackgroundDrawable(cloroDrawable);
		setContentView(rootView);
		// 初始化视图
		xm_textview = (CheckedTextView) rootView.findViewById(R.id.xm_textview);
		zuijin_textview = (CheckedTextView) rootView.findViewById(R.id.zuijin);
		xm_view = rootView.findViewById(R.id.xm_view);
		zuijin_view = rootView.findViewById(R.id.zuijin_view);
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		xm_listview = (ListView) rootView.findViewById(R.id.xm_list);
		zuijin_listview = (ListView) rootView.findViewById(R.id.zuijin_list);
		chongzhi = (TextView) rootView.findViewById(R.id.chongzhi);
		wancheng = (TextView) rootView.findViewById(R.id.wancheng);

		xm_textview.setOnClickListener(this);
		zuijin_textview.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		wancheng.setOnClickListener(this);
		if (mAdapter==null) {
			mAdapter = new WorkSelectorsAdapter(mActivity,
					list1, new WorkSelectorsCallBack() {
						
						@Override
						public void rebarck(int position, Selectitme bean) {
							// A non-null bean selects the item at position and clears every other
							// item, so at most one item stays selected. A null bean clears only
							// the item at position.
							if (bean!=null) {
								for (int i = 0; i < list1.size(); i++) {
									Log.e("aaaaaaaaaaaa111", ""+position);
									if (i==position) {
										list1.get(i).setSelect(true);
									}else {
										list1.get(i).setSelect(false);
									}
								}
							}else {
								list1.get(position).setSelect(false);
							}
							mAdapter.notifyDataSetChanged();
						}
						
						@Override
						public void id_string(String id_string) {
						}
					});
			xm_listview.setAdapter(mAdapter);
		}
		
		if (zx_adapter==null) {
			zx_adapter = new WorkSelectorsAdapter(mActivity,
					list2, new WorkSelectorsCallBack() {
						
						@Override
						public void rebarck(int position, Selectitme bean) {
							if (bean!=null) {
								for (int i = 0; i < list2.size(); i++) {
									Log.e("aaaaaaaaaaaa222", ""+position);
									if (i==position) {
										list2.get(i).setSelect(true);
									}else {
										list2.get(i).setSelect(false);
									}
								}
							}else {
								list2.get(position).setSelect(false);
							}
							zx_adapter.notifyDataSetChanged();
						}
						
						@Override
						public void id_string(String id_string) {
						}
					});
				zuijin_listview.setAdapter(zx_adapter);
		}
		
		
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A trimmed query, or "" when the box is cleared, is sent for the active tab: tag
				// "1" passes null as the third argument and tag "2" passes "2".
				if (s.length() > 0) {
					name = s.toString().trim();
					if ("1".equals(tag)) {
						organDao.getChooseXmList(mActivity, name, null, null,handler);
					}else if ("2".equals(tag)) {
						organDao.getChooseXmList(mActivity, name, "2", null,handler);
					}
					
				} else {
					name = "";
					if ("1".equals(tag)) {
						organDao.getChooseXmList(mActivity, name, null, null,handler);
					}else if ("2".equals(tag)) {
						organDao.getChooseXmList(mActivity, name, "2", null,handler);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_textview:
			// tag is set before the search box is cleared, because setText("") fires
			// afterTextChanged, and that reloads the list for the tab just chosen.
			tag = "1";
			et_search.setText("");
			xm_textview.setChecked(true);
			xm_view.setVisibility(View.VISIBLE);
			zuijin_textview.setChecked(false);
			zuijin_view.setVisibility(View.GONE);
			xm_listview.setVisibility(View.VISIBLE);
			zuijin_listview.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.zuijin:
			tag = "2";
			et_search.setText("");
			xm_textview.setChecked(false);
			xm_view.setVisibility(View.GONE);
			zuijin_textview.setChecked(true);
			zuijin_view.setVisibility(View.VISIBLE);
			xm_listview.setVisibility(View.GONE);
			zuijin_listview.setVisibility(View.VISIBLE);
			zx_adapter.notifyDataSetChanged();
			break;
		case R.id.chongzhi:
				// Reset clears the select flags only in the list currently on screen.
				if (xm_listview.getVisibility()==View.VISIBLE) {
					for (int i = 0; i < list_xm.size(); i++) {
						list_xm.get(i).setSelect(false);
					}
					mAdapter.notifyDataSetChanged();
				}
				if (zuijin_listview.getVisibility() == View.VISIBLE) {
					for (int i = 0; i < list_zx.size(); i++) {
						list_zx.get(i).setSelect(false);
					}
					zx_adapter.notifyDataSetChanged();
				}
			break;
		case R.id.wancheng:
			// Each selected item's id is added with a trailing comma, and the last comma is then
			// cut off. For example, selected ids 12 and 15 give "12,15".
			String id= "";
			if (tag.equals("1")) {
				for (int i = 0; i < list_xm.size(); i++) {
					if (list_xm.get(i).getSelect()) {
						id +=list_xm.get(i).getId()+",";
					}
				}
			}else {
				for (int i = 0; i < list_zx.size(); i++) {
					if (list_zx.get(i).getSelect()) {
						id +=list_zx.get(i).getId()+",";
					}
				}
			}
			
			// If nothing is selected, the callback is skipped and the popup just closes.
			if (id.length()>1) {
				callBack.id_string(id.substring(0, id.length()-1));
			}
			dismiss();
			break;
		}
	}

	
}
