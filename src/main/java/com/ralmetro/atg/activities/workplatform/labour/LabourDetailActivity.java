/*
 * Shows one labour worker's record and lets the user approve it, return it with a reason, or
 * delete it, depending on the flag passed in the intent. onCreate reads the id and flag, builds
 * the title bar and views, then requests the record. Every server reply comes back through the
 * shared handler, which switches on the message code. The detail reply fills the fields and keeps
 * the server's salary and work hours. Confirming either audits at once or first saves edited
 * salary and hours and audits only after that save succeeds. A successful audit or delete returns
 * RESULT_OK and closes the screen.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.LabourDetailResult;
import com.ralmetro.atg.bean.LabourDetialBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

/**
 * @ClassName: LabourDetailActivity.
 * @Description: 劳务信息详情
 */
public class LabourDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;

    private Gson gson = new Gson();

    /**
     * Mode from the caller, 0 when absent. When it is 3, salary and hours are read-only, the
     * delete button becomes "return with reason", and confirming sends audit status "3" instead of
     * "2".
     */
    private int flag = 0;

    private int id;
    private ImageView touxiang;
    private ImageView addFrontImg;
    private TextView addFrontTxt;
    private ImageView addBackImg;
    private TextView addBackTxt;
    private TextView cardNumEdit;
    private TextView cardAddressEdit;

    private TextView recognitionTxt;
    private TextView numEdit;
    private TextView nameTxt;

    private TextView labourPhoneEdit;
    private TextView labourTypeEdit;
    private EditText labourDealEdit;
    private TextView labourDealTxt;
    private EditText labourTimeEdit;
    private TextView labourTimeTxt;
    private TextView labourGroup;
    private TextView labourname;
    private TextView labournum;
    private ImageView phone_image;
    private TextView sure;
    private TextView del;
    private LabourDao labourDao;
    private DialogProgress progress;
    private DialogProgress delProgress;
    private LabourDetailResult result;
    private AlertDialog refuse_dialog;
    private EditText refuse_edit;
    private TextView ok_btn;
    private TextView refuse_btn;
    private LinearLayout tijiaoLayout;
    private TextView refuse_text;
    private TextView confirm_text;

    /**
     * Salary and work hours as last received from the server. update() compares the screen values
     * against these to decide whether a save must come before the audit.
     */
    private String salary;
    private String workHour;
    private Dialog lDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: id must be read before initData sends it, titleBarUtils must exist
        // before initTitle, and the progress dialogs must be created in initView before initData
        // shows one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_detail);
        getPreData();
        init();
        initTitle();
        initView();
        initData();

    }

    private void getPreData() {
        // A missing extra gives id 0 and flag 0, so the screen requests record 0 in editable mode.
        id = getIntent().getIntExtra("id", 0);
        flag = getIntent().getIntExtra("flag", 0);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        labourDao = LabourDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("劳务信息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {

        // progress covers the detail load, the save and the audit. delProgress covers only the
        // delete and is dismissed in the delete reply branch.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (delProgress == null) {
            delProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        touxiang = (ImageView) findViewById(R.id.touxiang_view);
        addFrontImg = (ImageView) findViewById(R.id.add_front_img);
        addFrontTxt = (TextView) findViewById(R.id.add_front_txt);
        addBackImg = (ImageView) findViewById(R.id.add_back_img);
        addBackTxt = (TextView) findViewById(R.id.add_back_txt);
        cardAddressEdit = (TextView) findViewById(R.id.edit_address);
        cardNumEdit = (TextView) findViewById(R.id.edit_num);

        recognitionTxt = (TextView) findViewById(R.id.bank_recognition);
        numEdit = (TextView) findViewById(R.id.edit_bank_num);
        nameTxt = (TextView) findViewById(R.id.edit_bank_name);

        labourTypeEdit = (TextView) findViewById(R.id.edit_labor_type);
        labourPhoneEdit = (TextView) findViewById(R.id.edit_labor_phone);
        labourDealEdit = (EditText) findViewById(R.id.edit_labor_deal);
        labourname = (TextView) findViewById(R.id.edit_labor_name);
        labournum = (TextView) findViewById(R.id.edit_labor_num);
        phone_image = (ImageView) findViewById(R.id.call_phone);
        labourDealTxt = (TextView) findViewById(R.id.txt_labor_deal);
        labourTimeTxt = (TextView) findViewById(R.id.txt_labor_time);
        labourTimeEdit = (EditText) findViewById(R.id.edit_labor_time);
        labourGroup = (TextView) findViewById(R.id.edit_labor_group);
        sure = (TextView) findViewById(R.id.sure);
        del = (TextView) findViewById(R.id.del);
        sure.setOnClickListener(this);
        del.setOnClickListener(this);
        phone_image.setOnClickListener(this);
    }

    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            // The empty second argument and the id converted to a string go to the dao. The answer
            // arrives asynchronously on handler, which fills the views.
            labourDao.detail(this, "", id + "", handler);
        }
    }

    private void updateView() {
        labourTypeEdit.setText(result.getJob());

        labourPhoneEdit.setText(result.getMobile());

        // With flag 3 the read-only TextViews are shown and the EditTexts hidden; otherwise the
        // reverse. Each branch sets text only when the value is non-empty, so an empty salary
        // leaves the layout's default text.
        if (3 == flag) {
            labourDealEdit.setVisibility(View.GONE);
            labourTimeEdit.setVisibility(View.GONE);
            labourDealTxt.setVisibility(View.VISIBLE);
            labourTimeTxt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(salary)) {
                labourDealTxt.setText(salary);
            }
            if (!TextUtils.isEmpty(workHour)) {
                labourTimeTxt.setText(workHour);
            }

        } else {
            labourDealEdit.setVisibility(View.VISIBLE);
            labourTimeEdit.setVisibility(View.VISIBLE);
            labourDealTxt.setVisibility(View.GONE);
            labourTimeTxt.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(salary)) {
                labourDealEdit.setText(salary);
            }
            if (!TextUtils.isEmpty(workHour)) {
                labourTimeEdit.setText(workHour);
            }
        }
        labourname.setText(result.getName());
        labournum.setText(result.getWorkerNo());
        labourGroup.setText(result.getGroupName());
        DisPlayImgHelper.displayBlendImg(this, touxiang, result.getVerifyFace());
        DisPlayImgHelper.displayBlendImg(this, addFrontImg, result.getIdCardFrontImg());
        DisPlayImgHelper.displayBlendImg(this, addBackImg, result.getIdCardBackImg());
        cardAddressEdit.setText(result.getIdCardAddr());
        cardNumEdit.setText(result.getIdCardNo());
        numEdit.setText(result.getBankCardNo());
        nameTxt.setText(result.getBankCardName());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure:
                // 确认按钮
                update();
                break;
            // The ok and refuse ids belong to the return dialog's views, which only exist after
            // showRefuseMessage has inflated them and registered this activity as their listener.
            case R.id.ok:
                String refuseValue = refuse_edit.getText().toString().trim();
                // A reason is required: "  " trims to length 0 and only shows a toast. A non-empty
                // reason closes the dialog and audits with status "4".
                if (refuseValue.length() > 0) {
                    refuse_dialog.dismiss();
                    audit(id, "4", refuseValue);
                } else {
                    ToastUtils.shortShowStr(LabourDetailActivity.this, "请备注原因");
                }
                break;

            case R.id.refuse:
                refuse_dialog.dismiss();
                break;
            case R.id.del:
                if (3 == flag) {
                    //退回
                    showRefuseMessage();
                } else {
                    //删除
                    showCustomMessage();
                }
                break;
            case R.id.call_phone:

                // ACTION_DIAL opens the dialer with the number pre-filled and does not place the
                // call. The number is whatever the phone field currently shows.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + labourPhoneEdit.getText().toString()));
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void update() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            // The progress dialog stays up across the possible save and audit. It is dismissed by
            // the audit reply, or by the save reply when the save fails.
            progress.show();
            String salaryValue;
            String workHourValue;
            // In mode 3 the values come from the read-only TextViews, so they normally match the
            // stored values and the save is skipped.
            if (3 == flag) {
                salaryValue = labourDealTxt.getText().toString().trim();
                workHourValue = labourTimeTxt.getText().toString().trim();
            } else {
                salaryValue = labourDealEdit.getText().toString().trim();
                workHourValue = labourTimeEdit.getText().toString().trim();
            }

            // 未修改工资和工时则直接审核，否则先更新再审核
            if (salaryValue.equals(salary) && workHourValue.equals(workHour)) {
                if (3 == flag) {
                    audit(id, "3", "");
                } else {
                    //通过
                    audit(id, "2", "");

                }
            } else {
                labourDao.updateLabourInfo(this, id + "", salaryValue, workHourValue, handler);
            }

        }

    }


    /**
     * 审核
     *
     * @param id     劳务人员id
     * @param status 审核状态
     * @param reason 原因
     */
    private void audit(int id, String status, String reason) {
        // The dao takes an array of ids, so this single id is wrapped into a one-element array.
        String[] ids = new String[]{id + ""};
        LogUtils.e("审核的id：" + ids);
        labourDao.audit(this, status, reason, ids, handler);

    }


    /**
     * 退回原因输入框
     */
    private void showRefuseMessage() {

        // A new dialog view is inflated on every call, which replaces refuse_edit and
        // refuse_dialog. This keeps onClick working against the dialog currently on screen.
        View view = LayoutInflater.from(this).inflate(R.layout.refuse_dialog, null);

        refuse_edit = (EditText) view.findViewById(R.id.refuse_edit);
        ok_btn = (TextView) view.findViewById(R.id.ok);
        refuse_btn = (TextView) view.findViewById(R.id.refuse);
        ok_btn.setOnClickListener(this);
        refuse_btn.setOnClickListener(this);
        refuse_dialog = new AlertDialog.Builder(this).create();
        // Touching outside does not close the dialog; only the ok or refuse buttons end it.
        refuse_dialog.setCanceledOnTouchOutside(false);
        refuse_dialog.setView(view);
        refuse_dialog.show();

    }


    /**
     * 自定义删除提示框
     */
    private void showCustomMessage() {
        // Network availability is checked before asking for confirmation, so an offline tap only
        // shows the error toast.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            // lDialog is assigned before show(), so the callback can dismiss it through the field.
            // Op 1 cancels and op 2 dismisses and deletes; any other value is ignored.
            lDialog = DialogHelper
                    .creatDialog(this, "是否删除？", "确定", "取消", new DialogCallBack() {
                        @Override
                        public void opType(int op) {
                            switch (op) {
                                case 1:
                                    // 取消
                                    lDialog.dismiss();
                                    break;
                                case 2:
                                    // 确定
                                    lDialog.dismiss();
                                    del();
                                    break;

                                default:
                                    break;
                            }

                        }
                    });
            lDialog.show();
        }
    }

    private void del() {
        // The delete uses its own progress dialog. The delete reply branch dismisses it and either
        // finishes or shows the server's message.
        delProgress.show();
        labourDao.del(this, id, handler);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 504://详情
                    progress.dismiss();
                    LabourDetialBean bean = gson.fromJson((String) msg.obj, LabourDetialBean.class);
                    if (bean != null) {
                        if (bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // The result and the stored salary and hours are replaced only on an
                            // OK code with a non-null result. Any other reply leaves the fields
                            // blank, with the progress already dismissed.
                            result = bean.getResult();
                            if (result != null) {
                                salary = result.getSalary();
                                workHour = result.getWorkHour();
                                updateView();
                            }
                        }
                    }
                    break;
                case 500://更新劳务信息
                    CommonResultBean updateBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    // On a successful save the flow goes straight into the audit, so the progress
                    // dialog is left showing for the audit reply to dismiss. On failure it is
                    // dismissed here and nothing is audited.
                    if (updateBean != null && updateBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (3 == flag) {
                            //通过
                            audit(id, "3", "");
                        } else {
                            audit(id, "2", "");

                        }
                    } else {
                        progress.dismiss();
                    }
                    break;
                case 300://劳务审核
                    progress.dismiss();
                    CommonResultBean auditBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (auditBean != null) {
                        // Only an OK audit reports RESULT_OK and closes the screen. Otherwise the
                        // screen stays open with no message.
                        if (auditBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            setResult(RESULT_OK);
                            finish();

                        }

                    }
                    break;
                case 507://删除劳务人员
                    delProgress.dismiss();
                    CommonResultBean delBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (delBean != null) {
                        if (delBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            ToastUtils.shortShowStr(LabourDetailActivity.this, delBean.getMessage());
                        }

                    }
                    break;
                default:
                    break;


            }
        }
    };

}
