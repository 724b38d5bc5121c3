/*
 * Builds the edit-profile screen: onCreate inflates the layout, then initTitle wires the title
 * bar's back image to finish() and initView looks up the form views and attaches listeners. Two
 * text watchers react to typing. The bank-card field fills or clears the bank name field, and the
 * grouping-time field is passed through StringUtils.edit. onClick acts only on the avatar,
 * starting CameraActivity with request code 0 and an output path from FileUtils. onActivityResult
 * then loads that same file into the avatar view.
 */
package com.ralmetro.atg.fragments.labour;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BankInfo;
import com.ralmetro.atg.bean.IdCardInfoBean;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.view.ContentWithSpaceEditText;
import com.ralmetro.atg.view.LabourGroupSelector;
import com.ralmetro.atg.view.PopowindowSexSelectors;

/**
 * 修改资料
 *
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    private TitleBarUtils titleBarUtils;
    /**
     * 头像
     */
    private ImageView touxiang;
    /**
     * 身份证正面照
     */
    private ImageView addFrontImg;
    /**
     * 重拍身份证正面
     */
    private ImageButton reTakeFront;
    /**
     * 拍下身份证正面
     */
    private TextView addFrontTxt;
    /**
     * 身份证背面照
     */
    private ImageView addBackImg;
    /**
     * 重拍身份证背面
     */
    private ImageButton reTakeBack;
    /**
     * 拍下身份证背面
     */
    private TextView addBackTxt;
    /**
     * 身份证基本信息
     */
    private LinearLayout baseInfo;
    /**
     * 用户真实名称
     */
    private EditText cardNameEdit;
    /**
     * 用户身份证性别
     */
    private TextView cardSexEdit;
    /**
     * 用户身份证地址
     */
    private EditText cardAddressEdit;
    /**
     * 用户身份证号
     */
    private EditText cardNumEdit;
    /**
     * 识别银行卡信息
     */
    private TextView recognitionTxt;
    /**
     * 银行卡号的edit
     */
    private ContentWithSpaceEditText numEdit;
    /**
     * 银行卡名称的edit,自动填写
     */
    private EditText nameTxt;
    /**
     * 工种类型
     */
    private TextView labourTypeEdit;
    /**
     * 电话号码
     */
    private EditText labourPhoneEdit;
    /**
     * 经手人
     */
    private EditText labourDealEdit;
    /**
     * 分组时间
     */
    private EditText labourTimeEdit;
    /**
     * 所属组
     */
    private TextView labourGroupTxt;
    /**
     * 选择所属组
     */
    private RelativeLayout chooseGroupRel;
    /**
     * 选择性别
     */
    private RelativeLayout chooseSex;
    private TextView choose_tag;
    /**
     * 选择工种
     */
    private RelativeLayout chooseJobType;
    /**
     * Path of the avatar photo; the avatar camera request passes its own output file path to
     * CameraActivity, and this field is set to that path when the capture returns.
     */
    private String touxString;
    private String frontPath;
    private String backPath;
    private IdCardInfoBean idCardInfoBean;
    private String bankPath;
    private String bankNumbers;
    private String bankName;
    private RelativeLayout bookRel;
    private LabourGroupSelector selectorPop;
    private PopowindowSexSelectors popowindowSexSelectors;
    private CheckBox bookCheck;
    private TextView upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        // Title bar setup runs after setContentView, so any views it touches exist when it runs.
        titleBarUtils = new TitleBarUtils(this);
        // initTitle must follow the construction above because it calls methods on titleBarUtils.
        // initView comes after setContentView because findViewById returns null for ids that are
        // not in the inflated layout.
        initTitle();
        initView();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("修改资料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every lookup here depends on activity_change_info having been set, and each cast throws
     * ClassCastException if its id names a view of another type. Six views get this activity as
     * their click listener, and both watchers are attached here.
     */
    private void initView() {
        view = findViewById(R.id.parent);
        touxiang = (ImageView) findViewById(R.id.touxiang_bt);
        addFrontImg = (ImageView) findViewById(R.id.add_front_img);
        reTakeFront = (ImageButton) findViewById(R.id.re_take_front);
        addFrontTxt = (TextView) findViewById(R.id.add_front_txt);
        addBackImg = (ImageView) findViewById(R.id.add_back_img);
        reTakeBack = (ImageButton) findViewById(R.id.re_take_back);
        addBackTxt = (TextView) findViewById(R.id.add_back_txt);
        baseInfo = (LinearLayout) findViewById(R.id.base_info);
        cardNameEdit = (EditText) findViewById(R.id.edit_name);
        cardSexEdit = (TextView) findViewById(R.id.edit_sex);
        cardAddressEdit = (EditText) findViewById(R.id.edit_address);
        cardNumEdit = (EditText) findViewById(R.id.edit_num);
        recognitionTxt = (TextView) findViewById(R.id.bank_recognition);
        numEdit = (ContentWithSpaceEditText) findViewById(R.id.edit_bank_num);
        nameTxt = (EditText) findViewById(R.id.edit_bank_name);
        labourTypeEdit = (TextView) findViewById(R.id.edit_labor_type);
        labourPhoneEdit = (EditText) findViewById(R.id.edit_labor_phone);
        labourDealEdit = (EditText) findViewById(R.id.edit_labor_deal);
        labourTimeEdit = (EditText) findViewById(R.id.edit_labor_time);
        labourGroupTxt = (TextView) findViewById(R.id.edit_labor_group);
        chooseGroupRel = (RelativeLayout) findViewById(R.id.choose_group);
        chooseJobType = (RelativeLayout) findViewById(R.id.choose_jobtype);
        bookCheck = (CheckBox) findViewById(R.id.book_check);
        choose_tag = (TextView) findViewById(R.id.choose_labor_group);
        upload = (TextView) findViewById(R.id.upload);
        labourTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped. Otherwise the editable is handed to StringUtils.edit with
                // 1, and any change made to it there calls this afterTextChanged again.
                if (s.length() > 0) {
                    StringUtils.edit(s, 1);
                }
            }
        });
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below seven characters the bank name is cleared, so deleting digits removes a
                // name looked up earlier. Past seven characters the name is left as it is.
                if (s.length() < 7) {
                    nameTxt.setText("");
                }
                if (s.length() == 7) {
                    // The lookup runs only when the text is exactly seven characters long, and
                    // spaces are removed first, so "1234 56" reaches BankInfo as "123456". A
                    // return of "error" leaves the name field untouched.
                    String cardNum = s.toString().replace(" ", "");
                    String result = BankInfo.getNameOfBank(cardNum);
                    if (!result.equals("error")) {
                        nameTxt.setText(result);
                    }
                }
            }
        });

        touxiang.setOnClickListener(this);
        addFrontImg.setOnClickListener(this);
        addBackImg.setOnClickListener(this);
        recognitionTxt.setOnClickListener(this);
        chooseJobType.setOnClickListener(this);
        upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touxiang_bt:
                //拍摄头像
                Intent in = new Intent(ChangeInfoActivity.this, CameraActivity.class);
                // The output path comes from FileUtils.getSaveFile with the name "touxiang".
                // onActivityResult rebuilds the path from the same arguments rather than reading
                // it from the result Intent, so both calls must keep the same name.
                in.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getInstance().getSaveFile(getApplication(), "touxiang").getAbsolutePath());
                in.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_TOUXIANG);
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(in, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and CameraActivity.RESULT_TOUXIANG must match. Any other result,
        // such as a cancelled capture, leaves touxString and the avatar unchanged.
        if (requestCode == 0 && resultCode == CameraActivity.RESULT_TOUXIANG) {
            touxString = FileUtils.getInstance().getSaveFile(getApplication(), "touxiang").getAbsolutePath();
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and setImageBitmap(null) then shows no image.
            touxiang.setImageBitmap(BitmapFactory.decodeFile(touxString));
        }
    }
}
