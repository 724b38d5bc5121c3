/*
 * Fills five text views from a SupplierInfo passed as the "info" extra, under a fixed title with a
 * back button that finishes the activity.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.SupplierInfo;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.Utils;
import com.google.gson.Gson;

public class SupplierDetailActivity extends BaseActivity {

    private TextView name;
    private TextView linkName;
    private TextView phone;
    private TextView mobile;
    private TextView address;
    private TextView localPhoneBook;
    private TitleBarUtils titleBarUtils;
    private SupplierInfo info;
    private Utils utils;
    private Gson gson;
    private StuffDao stuffDao;
    private String supplierName;
    private String supplierLinkName;
    private String supplierPhone;
    private String supplierMobile;
    private String supplierAddress;
    private final int CODE = 1;

    /**
     * The extra is read before initView uses it to fill the views, and init runs before initTiltle
     * because the title code needs titleBarUtils.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_detail);
        getPreData();
        init();
        initTiltle();
        initView();
    }

    private void getPreData() {
        // getSerializableExtra returns null when the extra is missing, and initView checks for
        // that case.
        info = (SupplierInfo) getIntent().getSerializableExtra("info");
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
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The five views must be found before the null check below fills them, otherwise setText would
     * be called on unassigned fields.
     */
    private void initView() {
        name = (TextView) findViewById(R.id.edit_name);
        linkName = (TextView) findViewById(R.id.edit_link_name);
        phone = (TextView) findViewById(R.id.edit_phone);
        mobile = (TextView) findViewById(R.id.edit_mobile);
        address = (TextView) findViewById(R.id.edit_address);

        // When info is null the views keep whatever text the layout gives them.
        if (info != null) {
            name.setText(info.getName());
            linkName.setText(info.getLinkman());
            phone.setText(info.getPhone());
            mobile.setText(info.getFax());
            address.setText(info.getAddress());
        }


    }
}
