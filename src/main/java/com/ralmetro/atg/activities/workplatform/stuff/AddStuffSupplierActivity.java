/*
 * Creates or edits a supplier with name, contact, phone, second number and address, and saves it
 * through StuffDao. An incoming "info" extra pre-fills the fields and supplies the id; the "has"
 * flag is read only when such a record exists. save checks that the name is present and that any
 * given phone matches Constants.phoneExpress, then calls StuffDao.SaveSupplier with the handler.
 * When the reply carries the OK return code, the handler returns RESULT_OK and closes the screen.
 * The contact name and phone can also be filled from a member picked in SelectSuppilerActivity.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.SupplierInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

public class AddStuffSupplierActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private XClearEditText name;
    private XClearEditText linkName;
    private XClearEditText phone;
    private XClearEditText mobile;
    private XClearEditText address;
    private TextView localPhoneBook;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private final int CODE = 1;
    private SupplierInfo info;
    /**
     * Stays false unless a record was passed, since the extra is read only in that case.
     */
    private boolean has = false;
    private Utils utils;
    /**
     * Id of the record being edited; null when no record was passed.
     */
    private String id;
    private String supplierName, supplierLinkName, supplierPhone, supplierMobile, supplierAddress;
    private StuffDao stuffDao;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stuff_supplier);
        getPreData();
        init();
        initTiltle();
        initView();

    }

    private void getPreData() {
        info = (SupplierInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            id = info.getId();
            has = getIntent().getBooleanExtra("has", false);
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        utils = Utils.getInstance();
        gson = new Gson();
        stuffDao = new StuffDao();
    }

    private void initTiltle() {
        titleBarUtils.setMiddleTitleText("新增供应商");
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
            public void onClick(View view) {
                save();
            }
        });
    }

    private void initView() {
        name = (XClearEditText) findViewById(R.id.edit_name);
        linkName = (XClearEditText) findViewById(R.id.edit_link_name);
        phone = (XClearEditText) findViewById(R.id.edit_phone);

        mobile = (XClearEditText) findViewById(R.id.edit_mobile);

        address = (XClearEditText) findViewById(R.id.edit_address);
        localPhoneBook = (TextView) findViewById(R.id.local_link);
        localPhoneBook.setOnClickListener(this);

        if (info != null) {
            name.setText(info.getName());
            linkName.setText(info.getLinkman());
            phone.setText(info.getPhone());
            // The second number field is filled from the record's fax value.
            mobile.setText(info.getFax());
            address.setText(info.getAddress());
        }

    }

    private void save() {
        supplierName = name.getText().toString().trim();
        supplierLinkName = linkName.getText().toString().trim();
        supplierPhone = phone.getText().toString().trim();
        supplierMobile = mobile.getText().toString().trim();
        supplierAddress = address.getText().toString().trim();
        if (TextUtils.isEmpty(supplierName)) {
            ToastUtils.shortShowStr(this, "请输入供应商名称");
            return;
        }
        // The phone is optional and is checked against the pattern only when it is non-empty.
        if (!TextUtils.isEmpty(supplierPhone)) {
            if (!utils.isValid(Constants.phoneExpress, supplierPhone)) {
                ToastUtils.shortShowStr(this, "请输入正确的手机号");
                return;
            }
        }
        // Sends all trimmed values, the possibly null id and the has flag. The outcome arrives
        // later through handler, not as a return value.
        stuffDao.SaveSupplier(this, id, supplierName, supplierLinkName, supplierPhone, supplierMobile, supplierAddress, has, handler);
    }

    /**
     * Only message 500 is handled. Its obj is a JSON string parsed into CommonResultBean. A null
     * bean or any other return code leaves the screen open with no message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null) {
                        if (bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_link:  // 选择本地通讯录
                // Started for a result so that the chosen member comes back to onActivityResult
                // under CODE.
                Intent intent = new Intent(this, SelectSuppilerActivity.class);
                startActivityForResult(intent, CODE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: a cancelled pick or another request code changes nothing.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            ProjectMemberInfo info = (ProjectMemberInfo) data.getSerializableExtra("charge");
            if (info != null) {
                linkName.setText(info.getName());
                // Spaces are stripped before the number goes into the phone field, so "123 456"
                // becomes "123456" and can then pass the pattern check in save.
                String phoneVal = info.getMobile().replace(" ", "");
                phone.setText(phoneVal);
            }

        }
    }
}
