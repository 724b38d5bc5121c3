/*
 * Shows one visa record's detail. onCreate binds the views and reads the record id from the
 * launching intent, then initDate asks QianZhengDao for the record with myHandler as the callback.
 * The handler parses the JSON reply with Gson, fills the text fields, turns the pattern and type
 * codes into labels, and loads two lists through VisasInfoAdapter and VisasPriceAdapter. Both
 * ListViews are then sized to their full content by setListViewHeightBasedOnChildren. Tapping a
 * data row opens VisasInfoActivity for that row, together with a segment taken from the visa code.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 签证详情页面
 */
public class VisasXqActivity extends BaseActivity implements View.OnClickListener{
	private Gson gson = new Gson();
	/**
	 * Record id read from the intent extra "id" and sent with the detail request; getStringExtra
	 * replaces the empty default with null when that extra is absent.
	 */
	private String id="";
	private QianZhengDao qianZhengDao;
	private VisasInfoAdapter visasInfoAdapter;
	private VisasPriceAdapter visasPriceAdapter;
	private DialogProgress progress;
	/**
	 * Backing lists for the two adapters; the handler clears them before adding a reply's rows, so
	 * a second reply replaces rows rather than appending to them.
	 */
	private List<ProjVisaDataList> visas_info_list = new ArrayList<ProjVisaDataList>();
	private List<VisaQuoteList> pricelist = new ArrayList<VisaQuoteList>();
	private TextView visas_name, textView_dete, textView_money, xm_name, xm_bianhao, qianz_moshi, qianz_type,
					 qianz_earo, qianz_count,fujian_name,fujian_size;
	private ImageView back;
	private ListView listView_info, listView_money;
	/**
	 * Second '-'-separated segment of the visa code, set by the handler before the data adapter is
	 * built, and passed on to each opened row.
	 */
	private String bianma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visas_xq);
		initView();
		// Must follow initView, since initDate uses the progress dialog and qianZhengDao created
		// there.
		initDate();
	}
	private void initView(){
		qianZhengDao = QianZhengDao.getInstance();
		Intent intent = getIntent();
		if (intent!=null){
			id = intent.getStringExtra("id");
		}
		if (progress == null) {
			progress = new DialogProgress(this,R.style.DialogTheme);
		}
		back = (ImageView) findViewById(R.id.title_left_imageview);
		back.setOnClickListener(this);

		visas_name = (TextView) findViewById(R.id.name);
		textView_dete = (TextView) findViewById(R.id.tag1_value);
		textView_money = (TextView) findViewById(R.id.tag2_value);
		xm_name = (TextView) findViewById(R.id.xm_name);
		xm_bianhao = (TextView) findViewById(R.id.xm_bianhao);
		qianz_moshi = (TextView) findViewById(R.id.qianzheng_text);
		qianz_type = (TextView) findViewById(R.id.qianzheng_lx_text);
		qianz_earo = (TextView) findViewById(R.id.qianz_earo);
		qianz_count = (TextView) findViewById(R.id.qianz_count);
		fujian_name = (TextView) findViewById(R.id.fujian_name_text);
		fujian_size = (TextView) findViewById(R.id.fujian_size);

		listView_info = (ListView) findViewById(R.id.infos_list);
		listView_money = (ListView) findViewById(R.id.baojia_list);
		listView_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends the tapped row object, bianma and tag "no" to the detail screen; the row
				// position doubles as the request code.
				Intent in = new Intent(VisasXqActivity.this,VisasInfoActivity.class);
				in.putExtra("class", visas_info_list.get(position));
				in.putExtra("bianma",bianma);
				in.putExtra("tag","no");
				startActivityForResult(in,position);
			}
		});
	}

	private void initDate(){
		// Without a network only a toast is shown: no request is sent, the progress dialog never
		// opens and the views keep their layout defaults.
		if (!Utils.getInstance().isNetworkAvailable(this)){
			ToastUtils.shortShowStr(this,Constants.NET_ERROR);
		}else {
			progress.show();
			qianZhengDao.QianZheng_getinfo(this,id,myHandler);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 500 is handled; that case has no break and falls into default, which
			// just exits.
			switch(msg.what){
				case 500: {
					// The dialog closes and both lists are emptied before parsing, so a rejected
					// reply still ends the wait.
					progress.dismiss();
					pricelist.clear();
					visas_info_list.clear();
					BianhaoResult bianhaoResult = gson.fromJson((String)msg.obj,BianhaoResult.class);
					// Fields are filled only if the reply parsed, its retCode equals
					// ResultCode.retCode_ok and the visa has both a project name and a visa code;
					// otherwise no text field or adapter is updated.
					if (bianhaoResult!=null&&bianhaoResult.getRetCode().equals(ResultCode.retCode_ok)
							&&bianhaoResult.getResult().getBusinessVisa().getProjName()!=null
							&&bianhaoResult.getResult().getBusinessVisa().getVisaCode()!=null){
						visas_name.setText(bianhaoResult.getResult().getBusinessVisa().getVisaCode());
						textView_dete.setText(bianhaoResult.getResult().getBusinessVisa().getFinishDate());
						fujian_name.setText(bianhaoResult.getResult().getBusinessVisa().getFileName());
						fujian_size.setText(bianhaoResult.getResult().getBusinessVisa().getFileSize());
						textView_money.setText(bianhaoResult.getResult().getBusinessVisa().getLastApproveAmount());
						xm_name.setText(bianhaoResult.getResult().getBusinessVisa().getProjName());
						xm_bianhao.setText(bianhaoResult.getResult().getBusinessVisa().getVisaCode());
						qianz_earo.setText(bianhaoResult.getResult().getBusinessVisa().getVisaArea());
						qianz_count.setText(bianhaoResult.getResult().getBusinessVisa().getVisaContent());
						String moshi = bianhaoResult.getResult().getBusinessVisa().getVisaPattern();
						String type = bianhaoResult.getResult().getBusinessVisa().getVisaType();
						// Null codes become empty strings so the equals chains below cannot throw;
						// an empty or unknown pattern shows 其他.
						if (moshi == null) moshi = "";
						if (type == null) type = "";
						if (moshi.equals("1")){
							qianz_moshi.setText("零星签证");
						}else if (moshi.equals("2")){
							qianz_moshi.setText("设计变更");
						}else if (moshi.equals("3")){
							qianz_moshi.setText("补充协议");
						}else {
							qianz_moshi.setText("其他");
						}
						// Type codes 1 to 6 each map to a trade label; anything else, including an
						// empty or missing type, falls to 消防.
						if (type.equals("1")){
							qianz_type.setText("装饰");
						}else if (type.equals("2")){
							qianz_type.setText("土建");
						}else if (type.equals("3")){
							qianz_type.setText("电气");
						}else if (type.equals("4")){
							qianz_type.setText("给排水");
						}else if (type.equals("5")){
							qianz_type.setText("暖通");
						}else if (type.equals("6")){
							qianz_type.setText("弱电");
						}else {
							qianz_type.setText("消防");
						}
						String [] temp = bianhaoResult.getResult().getBusinessVisa().getVisaCode().split("-");
						// Example: "QZ-0012-A" splits into three parts and yields "0012"; a code
						// without '-' yields "".
						bianma = temp.length > 1 ? temp[1] : "";
						List<ProjVisaDataList> list = bianhaoResult.getResult().getProjVisaDataList();
						List<VisaQuoteList> price_list = bianhaoResult.getResult().getVisaQuoteList();
						visas_info_list.addAll(list);
						pricelist.addAll(price_list);
						visasInfoAdapter = new VisasInfoAdapter(VisasXqActivity.this,visas_info_list,bianma);
						listView_info.setAdapter(visasInfoAdapter);
						// Sizing runs right after setAdapter because the helper measures rows
						// through the adapter and returns at once when none is set.
						setListViewHeightBasedOnChildren(listView_info);

						visasPriceAdapter = new VisasPriceAdapter(VisasXqActivity.this,pricelist,false);

						visasPriceAdapter.setOnclickLienser(new VisasPriceAdapter.OnclickLienser() {
							@Override
							public void onclik_item(int position) {

							}

							@Override
							public void onclik_delate(int position) {

							}
						});
						listView_money.setAdapter(visasPriceAdapter);
						setListViewHeightBasedOnChildren(listView_money);
					}
				}
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_left_imageview:
				finish();
				break;
			default:
				break;
		}
	}

	//根据Listview的item高度计算ListView的总高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row is built by getView with no recycled view and measured with measure(0, 0),
		// UNSPECIFIED in both directions, so it reports its natural height; rows of 50, 60 and 40
		// px give 150.
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// 计算子项的宽高
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);// measure用来确定该View的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight;
		// The cast requires the ListView's layout params to be MarginLayoutParams, or a
		// ClassCastException is thrown; all four margins are then reset to zero.
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
		mp.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}
}
