/*
 * Adds a new material name and unit under a parent category, or shows an existing one read-only.
 * With "has" set, the name and unit from the passed StuffTypeChildInfo appear as plain text and no
 * save button is added. Otherwise the user types the name and types or picks the unit. check
 * validates both and calls StuffDao.addStuffType with the "parent_id" extra. On success the
 * handler either returns RESULT_OK to the caller when "back" was set, or opens AddStuffActivity
 * with the new name and unit. The unit popup uses the same open-once, tap-to-toggle scheme as the
 * add-material screen.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ChooseUnitBean;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.StuffTypeChildInfo;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.interfaces.ChooseUnitCallback;
import com.ralmetro.atg.utils.ModelUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.ChooseUnitPop;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AddStuffTypeActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private XClearEditText stuffName;
    private XClearEditText unitEdit;
    private TextView stuffNameTxt;
    private TextView unitEditTxt;

    private View parent;
    private TextView unitTxt;
    private ArrayList<ChooseUnitBean> unitList;
    private ChooseUnitPop chooseUnitPop;
    private PopupWindow mSelectorWindow;
    private boolean popShow = false;
    private boolean has = false;
    /**
     * Decides what a successful save does: return to the caller, or go on to AddStuffActivity.
     */
    private boolean back = false;
    private StuffTypeChildInfo info;
    private String parentId;
    private StuffDao stuffDao;
    /**
     * First filled from the passed record for display. check then overwrites them with the typed
     * values, which the handler forwards.
     */
    private String name, unit;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stuff_type);
        getPreDate();
        init();
        initTitle();
        initView();
        initData();
    }

    private void getPreDate() {
        has = getIntent().getBooleanExtra("has", false);
        info = (StuffTypeChildInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            name = info.getName();
            unit = info.getUnit();
        }
        parentId = getIntent().getStringExtra("parent_id");
        back = getIntent().getBooleanExtra("back", false);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        if (unitList == null) {
            unitList = new ArrayList<>();
        }
        stuffDao = new StuffDao();
        gson = new Gson();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("材料名称");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {  // 设置左边的返回按钮

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only editable mode gets a save button, so check can never run in read-only mode.
        if (!has) {
            titleBarUtils.setRightText("保存");
            titleBarUtils.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check();
                }
            });
        }
    }

    private void initView() {
        parent = findViewById(R.id.line);
        stuffName = (XClearEditText) findViewById(R.id.stuff_name);
        stuffNameTxt = (TextView) findViewById(R.id.text_name);
        unitEdit = (XClearEditText) findViewById(R.id.edit_unit);
        unitEditTxt = (TextView) findViewById(R.id.edit_unit_txt);
        unitTxt = (TextView) findViewById(R.id.unit_txt);
        unitTxt.setOnClickListener(this);
        // In read-only mode the unit picker is hidden as well, so the popup cannot be opened.
        if (has) {
            stuffNameTxt.setVisibility(View.VISIBLE);
            unitEditTxt.setVisibility(View.VISIBLE);
            stuffName.setVisibility(View.GONE);
            unitEdit.setVisibility(View.GONE);
            unitTxt.setVisibility(View.GONE);
            unitEditTxt.setText(unit);
            stuffNameTxt.setText(name);
        } else {
            stuffNameTxt.setVisibility(View.GONE);
            unitEditTxt.setVisibility(View.GONE);
            unitTxt.setVisibility(View.VISIBLE);
            stuffName.setVisibility(View.VISIBLE);
            unitEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unit flags are set only when a record was passed: the entry equal to its unit is checked and
     * all others are cleared. For example, unit "t" with entries "m" and "t" checks only "t".
     * Without a record the list keeps the flags it came with.
     */
    private void initData() {
        unitList = ModelUtils.getStuffUnitData(this);
        if (info != null) {
            String unit = info.getUnit();
            int count = unitList.size();
            for (int i = 0; i < count; i++) {
                if (unit.equals(unitList.get(i).getUnit())) {
                    unitList.get(i).setCheck(true);
                } else {
                    unitList.get(i).setCheck(false);
                }
            }
        }
    }

    private void check() {
        // Stored in fields rather than locals because the handler later reads them to prefill
        // AddStuffActivity.
        name = stuffName.getText().toString().trim();
        // The unit comes from the edit field, which the popup also writes to, so a typed unit and
        // a picked unit are handled the same way.
        unit = unitEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.shortShowStr(this, "请输入材料名称");
            return;
        }
        if (TextUtils.isEmpty(unit)) {
            ToastUtils.shortShowStr(this, "请选择单位");
            return;
        }
        // parentId is passed exactly as read from the extra, and is null when the extra was
        // absent.
        stuffDao.addStuffType(this, parentId, name, unit, handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null) {
                        if (bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // With back set, the caller receives RESULT_OK and this screen closes.
                            // Otherwise AddStuffActivity is opened on top without finishing this
                            // one; it receives only "name" and "unit", which it uses to prefill
                            // the name and mark the unit.
                            if (back) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Intent intent = new Intent(AddStuffTypeActivity.this, AddStuffActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("unit",unit);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unit_txt:  // 选择单位
                if (!popShow) {
                    popShow = true;
                    showPop();
                } else {
                    popShow = false;
                    if (mSelectorWindow.isShowing()) {
                        mSelectorWindow.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * The window is built once from unitList and reused on every later call. Nothing is shown
     * while the list is empty. The popup anchors below the parent view, 5 pixels down.
     */
    private void showPop() { // 显示弹窗功能列表
        if (mSelectorWindow == null) {
            chooseUnitPop = new ChooseUnitPop();
            if (unitList != null && unitList.size() > 0) {
                mSelectorWindow = chooseUnitPop.creatPop(this, unitList, new ChooseUnitCallback() {
                    @Override
                    public void onUnitChosen(String unit) {
                        popShow = false;
                        mSelectorWindow.dismiss();
                        // The picked unit goes into the editable unit field, the same field check
                        // reads.
                        unitEdit.setText(unit);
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
