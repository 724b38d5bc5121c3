/*
 * Lets the user pick a province, city and district from a bottom wheel popup, type a detailed
 * street address, and save both to the current project. Starting values come from intent extras.
 * The save button checks both fields, then starts an asynchronous AMap geocode of the address. The
 * geocode callback closes the progress dialog, keeps the first coordinate match if any, and calls
 * ProjectDao.updateProjectInfo with the handler. The province, city and district fields are shared
 * by the popup callback, the save listener and the geocode callback.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ChooseAddress;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.AddressCallBack;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowAddressSelectors;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

public class ProjectAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private TitleBarUtils titleBarUtils;
    private TextView rihtTextView;
    private RelativeLayout deailAddressChoose;
    private TextView address;
    private TextView choose;
    private XClearEditText detailAddressInput;
    private View parent;
    private PopowindowAddressSelectors mAddressSelectors;
    private Gson gson = new Gson();

    // 省
    private String mProvice;
    // 市
    private String mCityName;
    // 区
    private String mDistrict;
    /**
     * Starts as the "address" extra and is overwritten on every save tap, so the geocode callback
     * and the update request use the text that was just validated.
     */
    private String detailAddressValue;

    private ProjectDao projectDao;

    private DialogProgress progress;
    private GeocodeSearch geocoderSearch;
    /**
     * Latitude and longitude are kept as strings made by appending a double to "". They stay null
     * until a geocode succeeds, and a failed lookup leaves the previous values in place.
     */
    private String lat;
    private String lng;
    private ChooseAddress chooseAddress;
    private String preAddress;
    private String preCity;
    private String preProvince;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_address);
        // Order matters: getPreData must fill the fields before intiView shows them, and init must
        // create titleBarUtils before initTitle and setEventClick use it.
        getPreData();
        init();
        initTitle();
        intiView();
        setEventClick();
    }

    /**
     * 获取页面传过来的数据
     */
    private void getPreData() {
        mProvice = getIntent().getStringExtra("province");
        mCityName = getIntent().getStringExtra("city");
        mDistrict = getIntent().getStringExtra("area");
        detailAddressValue = getIntent().getStringExtra("address");
    }

    /**
     * 初始化控件
     */
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        //实例化地理编码类
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("项目地址");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setRightText("保存");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 绑定控件
     */
    private void intiView() {
        parent = findViewById(R.id.parent);
        rihtTextView = (TextView) findViewById(R.id.title_right_textview);
        deailAddressChoose = (RelativeLayout) findViewById(R.id.shipper_bus_line_linear);
        address = (TextView) findViewById(R.id.edt_shipper_line);
        choose = (TextView) findViewById(R.id.choose);
        detailAddressInput = (XClearEditText) findViewById(R.id.edt_shipper_bus_width);
        // The region is shown only when both province and city are non-empty. A district of "其他"
        // is left out and a null district becomes "", so province "P", city "C" and district "D"
        // display as "PCD".
        if (!TextUtils.isEmpty(mProvice) && !TextUtils.isEmpty(mCityName)) {
            if (mDistrict != null && "其他".equals(mDistrict)) {
                address.setText(mProvice + mCityName);
            } else {
                address.setText(mProvice + mCityName + (mDistrict == null ? "" : mDistrict));
            }

            choose.setHint("");
        } else {
            choose.setHint("请选择");
        }

        if (!TextUtils.isEmpty(detailAddressValue)) {
            detailAddressInput.setText(detailAddressValue);
        }

        // The dialog is built once here; getLatlon shows it and onGeocodeSearched dismisses it, so
        // it must exist before the save button can be tapped.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
    }

    /**
     * 设置事件监听
     */
    private void setEventClick() {
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去保存地址信息
                String addressValue = address.getText().toString().trim();
                // The region check reads the displayed text, not the fields, so the defaults
                // written by showSelector do not count as a selection until the popup callback
                // sets the text.
                detailAddressValue = detailAddressInput.getText().toString().trim();
                if (TextUtils.isEmpty(addressValue)) {
                    ToastUtils.shortShowStr(ProjectAddressActivity.this, "请选择省市区");
                } else if (TextUtils.isEmpty(detailAddressValue)) {
                    ToastUtils.shortShowStr(ProjectAddressActivity.this, "请输入详细地址");
                } else {
                    // The query joins city, district and detail, dropping a "其他" district. City
                    // "C", district "D" and detail "X" give "CDX", and the city name is also
                    // passed to limit where the geocoder looks.
                    if ("其他".equals(mDistrict)) {
                        getLatlon(mCityName + detailAddressValue, mCityName);
                    } else {
                        getLatlon(mCityName + mDistrict + detailAddressValue, mCityName);
                    }

                }
            }
        });

        deailAddressChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelector();
            }
        });
    }

    /**
     * 弹起地址选择器
     *
     */

    private void showSelector() {

        // Empty fields get fixed defaults so the wheels open on a preset location. The defaults
        // stay in the fields even if the user closes the popup without choosing.
        if (TextUtils.isEmpty(mProvice)) {
            mProvice = "天津市";
        }
        if (TextUtils.isEmpty(mCityName)) {
            mCityName = "天津市";
        }
        if (TextUtils.isEmpty(mDistrict)) {
            mDistrict = "蓟县";
        }
        // The popup is built once. Later taps call SetWheel to move the existing wheels back to
        // the current selection instead of building a new popup.
        if (null == mAddressSelectors) {
            mAddressSelectors = new PopowindowAddressSelectors(ProjectAddressActivity.this,
                mProvice, mCityName, mDistrict, 4,
                new AddressCallBack() {
                    @Override
                    public void address(String provinceName, String cityName,
                                        String districtName, String proviceId,
                                        String cityId, String districtId) {


                        // Uses the same display rule as intiView, so "其他" is never shown as part
                        // of the region text.
                        if ("其他".equals(districtName)) {
                            address.setText(provinceName + cityName);
                        } else {
                            address.setText(provinceName + cityName + districtName);
                        }
                        mProvice = provinceName;
                        mCityName = cityName;
                        mDistrict = districtName;

                        // An empty province clears the text and restores the hint, which makes the
                        // save check show the "请选择省市区" toast again.
                        if (TextUtils.isEmpty(provinceName)) {
                            address.setText("");
                            choose.setHint("请选择");
                        } else {
                            choose.setHint("");
                        }
                    }
                });
        } else {
            mAddressSelectors.SetWheel(mProvice, mCityName, mDistrict);
        }
        mAddressSelectors.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open selector popup, and only leaves the screen when no popup is
        // showing.
        if (mAddressSelectors != null && mAddressSelectors.isShowing()) {
            mAddressSelectors.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The dialog is dismissed before any branch, so it closes for a match, for an empty result
        // and for an error code.
        progress.dismiss();

        // Only result code 1000 with a non-empty address list updates the coordinates, and the
        // first entry is used. In every other case the save still goes ahead with the old lat and
        // lng.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                //把坐标值保存

                lng = address.getLatLonPoint().getLongitude() + "";
                lat = address.getLatLonPoint().getLatitude() + "";
            } else {
                LogUtils.e("无结果");
            }
        } else {
            LogUtils.e("无结果：" + rCode);
        }

        // The bean holds the current selection and coordinates. Its detail string leaves out the
        // district: province "P", city "C" and detail "X" give "PCX".
        chooseAddress = new ChooseAddress();
        chooseAddress.setProvince(mProvice);
        chooseAddress.setCity(mCityName);
        chooseAddress.setAdName(mDistrict);
        chooseAddress.setTitle(detailAddressValue);
        chooseAddress.setLat(lat);
        chooseAddress.setLng(lng);
        String detail = mProvice + mCityName + detailAddressValue;
        chooseAddress.setDetailDress(detail);
        // The network check runs after the geocode reply. With no network the user gets a toast
        // and stays on the screen with the inputs kept.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            projectDao = ProjectDao.getInstance();
            // Project id and group id come from shared preferences, and the group id is turned
            // into a string by appending "". The other fields are sent as empty strings.
            projectDao.updateProjectInfo(this, SesSharedReferences.getPid(this),
                "", "", "", "",
                mProvice, mCityName, mDistrict, detailAddressValue,
                "", "", SesSharedReferences.getGroupId(this) + "", "", handler);
        }
    }

    /**
     * 成功保存地址
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 500 is handled, and any other code is ignored. A matching retCode
            // sets RESULT_OK and closes the screen. Any other parsed reply shows the server
            // message, and a null parse does nothing.
            switch (msg.what) {
                case 500://成功
                    CommonResultBean commonResultBean = gson.fromJson((String) msg.obj,
                        CommonResultBean.class);
                    if (commonResultBean != null && commonResultBean.getRetCode().equals(
                        ResultCode.retCode_ok)) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (commonResultBean != null) {
                        ToastUtils.shortShowStr(ProjectAddressActivity.this, commonResultBean.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * 地址编码,将地址转换成经纬度
     */
    public void getLatlon(String name, String cityName) {

        // The progress dialog stays up until onGeocodeSearched runs, because the lookup below
        // returns at once and reports back through the listener set in init.
        progress.show();
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        GeocodeQuery query = new GeocodeQuery(name, cityName);
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * Enables the save text at full opacity only when both the region text and the detail text are
     * non-empty after trimming. Otherwise it disables the text and dims it to 0.2 opacity.
     */
    private void use() {
        String name = address.getText().toString().trim();
        String detailAddress = detailAddressInput.getText().toString().trim();

        LogUtils.e("name:" + name);
        LogUtils.e("address:" + detailAddress);

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(detailAddress)) {
            titleBarUtils.setRightTextAlph(1.0f);
            rihtTextView.setEnabled(true);
        } else {
            titleBarUtils.setRightTextAlph(0.2f);
            rihtTextView.setEnabled(false);
        }
    }

}
