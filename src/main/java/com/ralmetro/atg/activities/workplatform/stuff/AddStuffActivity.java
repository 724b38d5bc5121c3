/*
 * Collects one material entry (name, brand, spec, unit, quantity, price) and hands it to the
 * stock-in flow. Launch extras pick the mode: with the "has" flag set, brand, spec and price come
 * from the passed record and are shown as read-only text; otherwise they are typed in. onCreate
 * reads the extras first so that view setup and unit marking can use them. On save, check
 * validates the fields, builds a new InRecordInfo, opens StuffInOutStoreActivity and broadcasts
 * the record under the "stuff_in" action. The unit is picked from a drop-down popup that is
 * created the first time it is needed.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ChooseUnitBean;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.interfaces.ChooseUnitCallback;
import com.ralmetro.atg.utils.ModelUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.ChooseUnitPop;
import com.ralmetro.atg.view.XClearEditText;

import java.util.ArrayList;

public class AddStuffActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private View parent;
    private TextView stuffName;
    private TextView brandTxt;
    private XClearEditText branEdit;
    private TextView formatTxt;
    private XClearEditText formatEdit;
    private TextView unitTxt;
    private XClearEditText numEdit;
    private XClearEditText priceEdit;
    private TextView priceTxt;

    private ArrayList<ChooseUnitBean> unitList;
    private ChooseUnitPop chooseUnitPop;
    private PopupWindow mSelectorWindow;
    /**
     * True while the unit popup is treated as open, so that a tap on the unit text either opens it
     * or closes it.
     */
    private boolean popShow = false;
    private InRecordInfo info;
    /**
     * Read-only mode flag from the "has" extra; it decides which views are shown and where check
     * reads brand, spec and price.
     */
    private boolean has = false;
    private String name, unit, classifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stuff);
        // Must run before initView and initData, because both read has, info, name and unit.
        getPreDate();
        init();
        initTitle();
        initView();
        initData();
    }

    /**
     * The "name", "classifyId" and "unit" extras are overridden by the record's own values
     * whenever an "info" extra is present. The record's numeric classify id is turned into a
     * string here so that check can parse it back.
     */
    private void getPreDate() {
        has = getIntent().getBooleanExtra("has", false);
        info = (InRecordInfo) getIntent().getSerializableExtra("info");
        name = getIntent().getStringExtra("name");
        classifyId = getIntent().getStringExtra("classifyId");
        unit = getIntent().getStringExtra("unit");
        if (info != null) {
            classifyId = info.getClassifyId() + "";
            name = info.getName();
            unit = info.getUnit();
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        // Placeholder list only; initData replaces it with the unit data from ModelUtils.
        if (unitList == null) {
            unitList = new ArrayList<>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("添加材料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {  // 设置左边的返回按钮

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("保存");
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void initView() {
        parent = findViewById(R.id.line);
        stuffName = (TextView) findViewById(R.id.supplier_name);
        brandTxt = (TextView) findViewById(R.id.text_brand);
        branEdit = (XClearEditText) findViewById(R.id.edit_brand);
        formatTxt = (TextView) findViewById(R.id.text_size);
        formatEdit = (XClearEditText) findViewById(R.id.edit_size);
        unitTxt = (TextView) findViewById(R.id.unit_txt);
        unitTxt.setOnClickListener(this);
        numEdit = (XClearEditText) findViewById(R.id.edit_num);
        priceEdit = (XClearEditText) findViewById(R.id.edit_price);
        priceTxt = (TextView) findViewById(R.id.txt_price);
        // Read-only mode: the text views show the record's brand, spec and price, and the matching
        // edit fields are hidden.
        if (has) {
            stuffName.setText(info.getName());
            brandTxt.setVisibility(View.VISIBLE);
            formatTxt.setVisibility(View.VISIBLE);
            priceTxt.setVisibility(View.VISIBLE);
            // Clears all compound drawables, so the unit text shows no picker icon in this mode.
            unitTxt.setCompoundDrawables(null, null, null, null);
            branEdit.setVisibility(View.GONE);
            formatEdit.setVisibility(View.GONE);
            priceEdit.setVisibility(View.GONE);
            if (info != null) {
                stuffName.setText(info.getName());
                brandTxt.setText(info.getBrand());
                formatTxt.setText(info.getSpec());
                unitTxt.setText(info.getUnit());
                priceTxt.setText(info.getPrice());
            }
        } else {
            brandTxt.setVisibility(View.GONE);
            formatTxt.setVisibility(View.GONE);
            priceTxt.setVisibility(View.GONE);
            branEdit.setVisibility(View.VISIBLE);
            formatEdit.setVisibility(View.VISIBLE);
            priceEdit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(unit)) {
                unitTxt.setText(unit);
            }
        }
        // A non-empty name, from the extra or the record, is written last and wins over any
        // earlier setText.
        if (!TextUtils.isEmpty(name)) {
            stuffName.setText(name);
        }

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only acts on non-empty text, so clearing the price field is left
                // untouched.
                if (s.length() > 0) {
                    StringUtils.edit(s, 2);
                }
            }
        });
    }

    private void initData() {
        // When unit is set, each entry whose unit string equals it is marked checked and every
        // other entry is unchecked. For example, unit "m" with entries "m" and "t" checks only
        // "m". When unit is empty, the flags stay as ModelUtils returned them.
        unitList = ModelUtils.getStuffUnitData(this);
        int count = unitList.size();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(unit)) {
                if (unit.equals(unitList.get(i).getUnit())) {
                    unitList.get(i).setCheck(true);
                } else {
                    unitList.get(i).setCheck(false);
                }
            }

        }
    }

    /**
     * Validates the form in field order and stops at the first missing value with a toast.
     * Otherwise it builds the record and sends it on.
     */
    private void check() throws NumberFormatException {
        String brand, spec;
        if (has) {
            brand = brandTxt.getText().toString().trim();
            spec = formatTxt.getText().toString().trim();
        } else {
            brand = branEdit.getText().toString();
            spec = formatEdit.getText().toString().trim();
            // Spec is required only in editable mode; in read-only mode the record's text is used
            // even if it is empty.
            if (TextUtils.isEmpty(spec)) {
                ToastUtils.shortShowStr(this, "请输入规格型号");
                return;
            }
        }
        // The name is taken from the label as shown and is not checked for emptiness.
        String name = stuffName.getText().toString().trim();

        String unit = unitTxt.getText().toString().trim();
        if (TextUtils.isEmpty(unit)) {
            ToastUtils.shortShowStr(this, "请选择单位");
            return;
        }
        String num = numEdit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.shortShowStr(this, "请输入数量");
            return;
        }
        // Price is not validated and may be an empty string.
        String price;
        if (has) {
            price = priceTxt.getText().toString().trim();
        } else {
            price = priceEdit.getText().toString().trim();
        }
        InRecordInfo newInfo = new InRecordInfo();
        // With a record, its id and classify id are copied. Without one, the id is set to an empty
        // string.
        if (info != null) {
            newInfo.setClassifyId(info.getClassifyId());
            newInfo.setId(info.getId());
        } else {
            newInfo.setId("");
        }
        // Because getPreDate copies the record's classify id into classifyId, this usually sets
        // the same value again. Without a record it is the only source. A non-numeric string
        // throws NumberFormatException.
        if (!TextUtils.isEmpty(classifyId)) {
            newInfo.setClassifyId(Integer.parseInt(classifyId));
        }
        newInfo.setName(name);
        newInfo.setBrand(brand);
        newInfo.setSpec(spec);
        // "12" becomes 12; a value such as "1.5" throws NumberFormatException, which leaves check.
        newInfo.setNum(Long.parseLong(num));
        newInfo.setUnit(unit);
        newInfo.setPrice(price);
        // This screen is not finished. It opens the store screen and then broadcasts the new
        // record in the "add_info" extra.
        Intent intent = new Intent(this, StuffInOutStoreActivity.class);
        startActivity(intent);
        Intent intentB = new Intent("stuff_in");
        intentB.putExtra("add_info", newInfo);
        sendBroadcast(intentB);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unit_txt:  // 选择单位
                if (!popShow) {
                    popShow = true;
                    showPop();
                } else {
                    popShow = false;
                    // Dismisses only when the window is still showing; popShow is reset either
                    // way.
                    if (mSelectorWindow.isShowing()) {
                        mSelectorWindow.dismiss();
                    }
                }
                break;
        }

    }

    /**
     * Creates the popup once from unitList and reuses the same window on later calls. Nothing is
     * created or shown while the list is empty. The popup appears below the parent view, 5 pixels
     * down.
     */
    private void showPop() { // 显示弹窗功能列表
        if (mSelectorWindow == null) {
            chooseUnitPop = new ChooseUnitPop();
            if (unitList != null && unitList.size() > 0) {
                mSelectorWindow = chooseUnitPop.creatPop(this, unitList, new ChooseUnitCallback() {
                    @Override
                    public void onUnitChosen(String unit) {
                        // Resetting popShow here means the next tap on the unit text opens the
                        // popup again rather than trying to close it.
                        popShow = false;
                        mSelectorWindow.dismiss();
                        unitTxt.setText(unit);
                    }
                });
                mSelectorWindow.showAsDropDown(parent, 0, 5);
                popShow = true;
            }
        } else {
            mSelectorWindow.showAsDropDown(parent, 0, 5);
            popShow = true;
        }
    }
}
