/*
 * Shows a full-screen popup with up to three linked wheels for choosing a province, a city and a
 * district, and reports the chosen names and ids through AddressCallBack. The area parser fills
 * two parallel data sets. One is name-only arrays and maps that supply the wheel labels; the other
 * is maps keyed by name whose entries join a name and an id with '?', from which ids are read.
 * Turning a wheel repopulates the wheels below it, resets them to their first row and updates the
 * current name and id fields. On confirm the popup closes, any id still empty is looked up by
 * name, and all six values go to the callback.
 */
package com.ralmetro.atg.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.AddressCallBack;
import com.ralmetro.atg.interfaces.AreaDataCallBack;
import com.ralmetro.atg.utils.ParseAreaDataHepler;
import com.ralmetro.atg.wheel.ArrayWheelAdapter;
import com.ralmetro.atg.wheel.OnWheelChangedListener;
import com.ralmetro.atg.wheel.WheelView;

import java.util.HashMap;
import java.util.Map;

public class PopowindowAddressSelectors extends PopupWindow {

	WheelView mKindsWheelOne;
	WheelView mKindsWheelTwo;
	WheelView mKindWheelThree;

	// 省份地址
	public String[] mProvinceDatas;
	/**
	 * Name-only province list shown on the first wheel; its order must match mProvinceDatas,
	 * because the first wheel's row index is applied to both arrays.
	 */
	protected String[] provinceDatas;
	// 根据省份key 获取对应 所有城市 存入数组 如:mCitisDatasMap.get("北京")
	protected HashMap<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	// 根据城市key 获取对应 所有城区 存入数组
	protected HashMap<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * Name-only counterparts of the maps above, keyed by name; they supply the labels shown on the
	 * city and district wheels.
	 */
	protected Map<String, String[]> citisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> districtDatasMap = new HashMap<String, String[]>();

	private Activity mActivity;
	private View rootView;
	/**
	 * Holds the last array built by addQt; each call replaces it with a new array.
	 */
	private String[] districts;
	ArrayWheelAdapter<String> mProvinceAdapter;
	ArrayWheelAdapter<String> mCityAdapter;
	ArrayWheelAdapter<String> mRegionAdapter;
	public AddressCallBack callBack;
	// 省名，城市,区县
	private String newProvince = null;
	private String newCity = null;
	private String newDistrict = null;
	// 城市ID
	private String cityId;
	// 区县ID
	private String districtId;
	// 省份ID
	private String proviceId;
	// 显示类型，1和3时不显示区县
	private int showType;
	// 地址数据解析工具类
	ParseAreaDataHepler perAreaDataHepler;

	@SuppressLint("InflateParams")
	public PopowindowAddressSelectors(Activity context, String oldProvince,
			String oldCity, String oldReg, int showType, AddressCallBack callBack) {
		mActivity = context;
		this.newProvince = oldProvince;
		this.newCity = oldCity;
		this.newDistrict = oldReg;
		this.showType = showType;
		this.callBack = callBack;
		perAreaDataHepler = new ParseAreaDataHepler();
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popowindow_address_selecter, null);
		// 设置宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置进出动画
		this.setAnimationStyle(R.style.popupAnimation);
		Drawable cloroDrawable = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
		this.setBackgroundDrawable(cloroDrawable);
		// 设置内容视图
		this.setContentView(rootView);
		// setData below reads the arrays this fills, so they must already be set when this
		// returns.
		initProvinceDatas();
		mKindsWheelOne = (WheelView) rootView.findViewById(R.id.wheelKindsOne);
		mKindsWheelTwo = (WheelView) rootView.findViewById(R.id.wheelKindsTwo);
		mKindWheelThree = (WheelView) rootView.findViewById(R.id.wheelKindsThree);
		// Types 1 and 3 only hide the district wheel; the district name and id are still tracked
		// and passed to the callback.
		if (showType == 1 || showType == 3) {
			mKindWheelThree.setVisibility(View.GONE);
		}

		setData();

		TextView mTxSure = (TextView) rootView.findViewById(R.id.txSure);
		TextView mTxCancel = (TextView) rootView.findViewById(R.id.txCancel);

		mKindsWheelOne.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					// Entries look like name?id, so index 0 is the province name and index 1 its
					// id; this relies on mProvinceDatas listing provinces in the same order as the
					// displayed provinceDatas.
					String[] provinceArr = mProvinceDatas[newValue].split("\\?");
					//省份parts[0]和id，parts[1]
					if (provinceArr.length > 0) {
						newProvince = provinceArr[0];
						proviceId = provinceArr[1];
					}
					// The city wheel gets the new province's city names and moves to its first
					// row, so the city and district fields below are taken from that first city.
					mCityAdapter.reafReash(citisDatasMap.get(newProvince));
					mKindsWheelTwo.setCurrentItem(0);

					String[] cityArr = mCitisDatasMap.get(newProvince)[0].split("\\?");
					if (cityArr.length > 0) {
						newCity = cityArr[0];
						cityId = cityArr[1];
					}

					// A city with no districts gets the placeholder 其他 with id 00, the same pair
					// the third wheel gives when its appended 其他 row is picked.
					if (mDistrictDatasMap.get(newCity).length > 0) {
						String[] disArr = mDistrictDatasMap.get(newCity)[0].split("\\?");
						if (disArr.length > 0) {
							newDistrict = disArr[0];
							districtId = disArr[1];
						}
					} else {
						newDistrict = "其他";
						districtId = "00";
					}

					// addQt appends a trailing 其他 row to the district names.
					mRegionAdapter.reafReash(addQt(districtDatasMap.get(newCity)));
					mKindWheelThree.setCurrentItem(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mKindsWheelTwo.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					// Repeats the province listener's steps from the city level down, with the
					// province left unchanged.
					String[] cityArr = mCitisDatasMap.get(newProvince)[newValue].split("\\?");
					if (cityArr.length > 0) {
						newCity = cityArr[0];
						cityId = cityArr[1];
					}
					if (mDistrictDatasMap.get(newCity).length > 0) {
						String[] disArr = mDistrictDatasMap.get(newCity)[0].split("\\?");
						if (disArr.length > 0) {
							newDistrict = disArr[0];
							districtId = disArr[1];
						}
					} else {
						newDistrict = "其他";
						districtId = "00";
					}
					mRegionAdapter.reafReash(addQt(districtDatasMap.get(newCity)));
					mKindWheelThree.setCurrentItem(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mKindWheelThree.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					// A row past the last real district is the 其他 row that addQt appended. With
					// three districts the wheel has four rows; row 3 is greater than 2, so the
					// result is 其他 with id 00.
					if (newValue > mDistrictDatasMap.get(newCity).length - 1) {
						newDistrict = "其他";
						districtId = "00";
					} else {
						String[] disArr = mDistrictDatasMap.get(newCity)[newValue].split("\\?");
						if (disArr.length > 0) {
							newDistrict = disArr[0];
							districtId = disArr[1];
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mTxSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallBackValue();
			}
		});
		mTxCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopowindowAddressSelectors.this.dismiss();
			}
		});
	}

	private void initProvinceDatas() {
		
        // The parser reports through two callbacks, one with name?id entries and one with names
        // only, and both sets are kept.
        perAreaDataHepler.initDatas(mActivity,true, new AreaDataCallBack() {
			
			@Override
			public void getAreaData(String[] mProvince,
					HashMap<String, String[]> mCitis,
					HashMap<String, String[]> mDistrict) {
				mProvinceDatas = mProvince;
				mCitisDatasMap = mCitis;
				mDistrictDatasMap = mDistrict;

			}
			
			@Override
			public void getArearDataWithoutId(String[] province,
					Map<String, String[]> citis,
					Map<String, String[]> district) {
				provinceDatas = province;
				citisDatasMap = citis;
				districtDatasMap = district;
			}
		});

	}

	/**
	 * 把值传递出去，并消失选择器
	 */
	protected void CallBackValue() {
		// The popup closes first. Empty ids are then resolved from the current names, which covers
		// names that came from the constructor or SetWheel when no wheel was turned.
		dismiss();
		if (TextUtils.isEmpty(proviceId)) {
			//如果省份id是null，
			getDefaultProviceId();
		}
		if (TextUtils.isEmpty(cityId)) {
			//如果市id是null，
			getDefaultCityId();
		}
		if (TextUtils.isEmpty(districtId)) {
			//如果县id是null，
			getDefaultDistrictId();
		}
		// An id stays empty when no entry in its lookup matched the name.
		callBack.address(newProvince, newCity, newDistrict, proviceId, cityId, districtId);
	}

	/**
	 * 获得默认省份的id
	 */
	private void getDefaultProviceId() {
		// Scans every province and keeps the id whose name equals newProvince, which must not be
		// null here; with no match proviceId stays unchanged.
		for (int i = 0; i < mProvinceDatas.length; i++) {
			String[] defaultProvinceArr = mProvinceDatas[i].split("\\?");
			//省份parts[0]和id，parts[1]
			if (defaultProvinceArr.length > 0) {
				String defaultp = defaultProvinceArr[0];
				String defaultpId = defaultProvinceArr[1];
				if (newProvince.equals(defaultp)) {
					proviceId = defaultpId;
				}

			}
		}
	}

	/**
	 * 获得默认城市的id
	 */
	private void getDefaultCityId() {
		// newProvince must be a key of mCitisDatasMap; otherwise defaultCity is null and reading
		// its length throws.
		String[] defaultCity = mCitisDatasMap.get(newProvince);
		for (int i = 0; i < defaultCity.length; i++) {
			String[] defaultCityArr = defaultCity[i].split("\\?");
			//城市parts[0]和id，parts[1]
			if (defaultCityArr.length > 0) {
				String defaultC = defaultCityArr[0];
				String defaultCId = defaultCityArr[1];
				if (newCity.equals(defaultC)) {
					cityId = defaultCId;
				}

			}
		}
	}

	/**
	 * 获得默认区县的id
	 */
	private void getDefaultDistrictId() {
		String[] defaultDis = mDistrictDatasMap.get(newCity);
		for (int i = 0; i < defaultDis.length; i++) {
			String[] defaultDisArr = defaultDis[i].split("\\?");
			//区县parts[0]和id，parts[1]
			if (defaultDisArr.length > 0) {
				String defaultD = defaultDisArr[0];
				String defaultDId = defaultDisArr[1];
				// Calling equals on the data side means a null newDistrict just matches nothing.
				// 其他 has no entry in this map, so it gets no id here.
				if (defaultD.equals(newDistrict)) {
					districtId = defaultDId;
				}

			}
		}
	}

	/**
	 * 设置省市区并刷新选择器
	 */
	public void SetWheel(String oldProvince, String oldCity, String oldRegion) {
		this.newProvince = oldProvince;
		this.newCity = oldCity;
		this.newDistrict = oldRegion;
		// Ids are cleared so that CallBackValue looks them up again from the new names, unless a
		// wheel change sets them first.
		this.proviceId = null;
		this.cityId = null;
		this.districtId = null;
		setData();
	}

	private void setData() {
		// Adapters are created on the first call and refreshed after that; the province adapter is
		// never rebuilt.
		if (mProvinceAdapter == null) {
			mProvinceAdapter = new ArrayWheelAdapter<String>(mActivity, provinceDatas);
			mKindsWheelOne.setViewAdapter(mProvinceAdapter);
		}
		if (mCityAdapter == null) {
			mCityAdapter = new ArrayWheelAdapter<String>(mActivity, citisDatasMap.get(newProvince));
			mKindsWheelTwo.setViewAdapter(mCityAdapter);
		} else {
			mCityAdapter.reafReash(citisDatasMap.get(newProvince));
		}
		if (mRegionAdapter == null) {
			mRegionAdapter = new ArrayWheelAdapter<String>(mActivity, addQt(districtDatasMap.get(newCity)));
			mKindWheelThree.setViewAdapter(mRegionAdapter);
		} else {
			mRegionAdapter.reafReash(addQt(districtDatasMap.get(newCity)));
		}

		mKindsWheelOne.setVisibleItems(5);
		mKindsWheelTwo.setVisibleItems(5);
		mKindWheelThree.setVisibleItems(5);

		// Each wheel moves to the row whose name matches and keeps its current row when none does.
		// The loop does not stop early, so a repeated name would select its last occurrence.
		for (int i = 0; i < provinceDatas.length; i++) {
			if (provinceDatas[i].equals(newProvince)) {
				mKindsWheelOne.setCurrentItem(i);
			}
		}
		// newProvince must be a key of citisDatasMap, since its array is read on every pass.
		for (int j = 0; j < citisDatasMap.get(newProvince).length; j++) {
			if (citisDatasMap.get(newProvince)[j].equals(newCity)) {
				mKindsWheelTwo.setCurrentItem(j);
			}
		}

		// Matching runs against the list with 其他 appended, so passing 其他 selects that trailing
		// row.
		String [] addQt = addQt(districtDatasMap.get(newCity));
		for (int k = 0; k < addQt.length; k++) {
			if (addQt[k].equals(newDistrict)) {
				mKindWheelThree.setCurrentItem(k);
			}
		}
	}

	/**
	 * Copies the given district names and appends 其他: {"A","B"} becomes {"A","B","其他"}, while null
	 * or an empty array becomes {"其他"}.
	 */
	private String[] addQt(String[] anDatas) {
		if (anDatas != null && anDatas.length > 0) {
			districts= new String[anDatas.length + 1];
			for (int k = 0; k < anDatas.length; k++) {
				districts[k] = anDatas[k];
			}
			districts[anDatas.length] = "其他";
		} else {
			districts= new String[1];
			districts[0] = "其他";
		}
		return districts;
	}
}
