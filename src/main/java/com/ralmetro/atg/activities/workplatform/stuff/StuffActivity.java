/*
 * Shows the materials menu and routes each entry to its screen. The stock-in and stock-out labels
 * open StuffInOutStoreActivity with a type extra of 1 or 2. If the stored status is "2", a toast
 * says the project group is closed and nothing opens. The stock, in/out list, supplier and
 * classification rows open their own activities through gotoActivity.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;

/**
 * 材料
 */
public class StuffActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private RelativeLayout store;
    private RelativeLayout list;
    private RelativeLayout supplier;
    private RelativeLayout classification;
    private TextView inTxt;
    private TextView outTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff);
        init();
        initTitle();
        initView();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("材料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        //入库
        inTxt = (TextView) findViewById(R.id.in);
        //出库
        outTxt = (TextView) findViewById(R.id.out);
        //库存
        store = (RelativeLayout) findViewById(R.id.layout_stuff_store);
        //出入库列表
        list = (RelativeLayout) findViewById(R.id.layout_stuff_inout_list);
        //供应商
        supplier = (RelativeLayout) findViewById(R.id.layout_stuff_supplier);
        //材料分类
        classification = (RelativeLayout) findViewById(R.id.layout_stuff_classification);

        // All six views share this activity's onClick, which dispatches on the view id.
        inTxt.setOnClickListener(this);
        outTxt.setOnClickListener(this);
        store.setOnClickListener(this);
        list.setOnClickListener(this);
        supplier.setOnClickListener(this);
        classification.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in:
                // The status is read from SesSharedReferences on every tap rather than cached in
                // this activity.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法入库操作");
                } else {
                    gotoInOutActivity(1);
                }
                break;
            case R.id.out:
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法出库操作");
                } else {
                    gotoInOutActivity(2);
                }
                break;
            case R.id.layout_stuff_store:
                gotoActivity(StuffStockActivity.class);
                break;
            case R.id.layout_stuff_inout_list:
                gotoActivity(InOutListActivity.class);
                break;
            case R.id.layout_stuff_supplier:
                gotoActivity(StuffSupplierActivity.class);
                break;
            case R.id.layout_stuff_classification:
                gotoActivity(StuffTypeActivity.class);
                break;
        }
    }

    /**
     * Every target receives the same "title" extra, "材料分类", whichever row was tapped.
     */
    private void gotoActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("title", "材料分类");
        startActivity(intent);
    }

    /**
     * The type extra is the only data passed, so the target screen starts with no preselected
     * entries.
     */
    private void gotoInOutActivity(int type) {
        Intent intent = new Intent(this, StuffInOutStoreActivity.class);
        intent.putExtra("type", type);//type: 1入库，2出库
        startActivity(intent);
    }
}
