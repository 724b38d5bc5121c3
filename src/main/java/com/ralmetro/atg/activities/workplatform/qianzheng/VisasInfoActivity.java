/*
 * Shows or edits one visa data item. getPreData reads the item, the visa code and the mode from
 * the intent. initTitle adds the 确定 action only in edit mode, and initView fills the two fields
 * and enables them to match. On 确定 the trimmed texts are written back into the same item object,
 * which keeps its id, and that object is returned.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 签证资料: one data item of a visa, passed in as "class" with the visa's code as "bianma". With
 * "tag" "no" the item is only shown; otherwise its name and number can be edited and "确定"
 * returns the edited item as "class" with RESULT_OK.
 */
public class VisasInfoActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private EditText nameEdit, numEdit;
    private TextView bianmaTxt;
    private ProjVisaDataList info;
    private String bianma;
    /**
     * True unless the tag extra is exactly "no"; a missing tag also means editable.
     */
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visas_info);
        // Must run first, because initTitle and initView both read editable, info and bianma.
        getPreData();
        initTitle();
        initView();
    }

    private void getPreData() {
        info = (ProjVisaDataList) getIntent().getSerializableExtra("class");
        // Without an item a new empty one is used, so the screen can also start from a blank item.
        if (info == null) {
            info = new ProjVisaDataList();
        }
        bianma = getIntent().getStringExtra("bianma");
        editable = !"no".equals(getIntent().getStringExtra("tag"));
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("签证资料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (editable) {
            titleBarUtils.setRightText("确定");
            titleBarUtils.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding whitespace is removed from both entries; for example " 01 " is
                    // returned as "01".
                    info.setVisaData(nameEdit.getText().toString().trim());
                    info.setDataRegular(numEdit.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("class", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void initView() {
        nameEdit = (EditText) findViewById(R.id.visas_info_name);
        bianmaTxt = (TextView) findViewById(R.id.visas_info_bianma);
        numEdit = (EditText) findViewById(R.id.visas_info_num);
        nameEdit.setText(info.getVisaData());
        numEdit.setText(info.getDataRegular());
        // The code is shown with a trailing "-" as a prefix to the number field, for example
        // "QZ001-" before "01". Without a code, nothing is shown.
        bianmaTxt.setText(bianma == null ? "" : bianma + "-");
        // In read-only mode the fields are disabled, and since no 确定 action exists, nothing is
        // returned.
        nameEdit.setEnabled(editable);
        numEdit.setEnabled(editable);
    }
}
