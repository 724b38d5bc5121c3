/*
 * Lets the user add or edit a participating unit of the current project. The screen fills its form
 * either from a company picked in AddParticipatingUnitsActivity or, in edit mode, from stored
 * details, then validates the input and sends a SaveContractorsBean through LabourDao. The
 * reportCity value read at start decides which rows are visible, which fields are required and
 * whether a nested CompanyProjectInfo is built. Replies come back through one Handler: case 500
 * delivers the unit, economic and organization type lists and only then starts the detail request,
 * whose reply (case 200) is mapped through those lists; case 504 ends a save. The fields dwlxID,
 * jjlxID and ssjgID hold the server keys behind the type labels shown, written by upViewData and
 * the picker callbacks and read by saveData.
 */
package com.ralmetro.atg.activities.workplatform.appcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.AddParticipatingUnitsActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CompanyInformationInfo;
import com.ralmetro.atg.bean.CompanyProjectInfo;
import com.ralmetro.atg.bean.SaveContractorsBean;
import com.ralmetro.atg.bean.UnitConstructionBean;
import com.ralmetro.atg.bean.UnitTypeBean;
import com.ralmetro.atg.bean.UnitTypeInfo;
import com.ralmetro.atg.bean.UpDataBean;
import com.ralmetro.atg.bean.UpDataInfo;
import com.ralmetro.atg.bean.companyTypeInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowSexSelectors;

import java.util.List;

/**
 * 添加参建单位
 */
public class AddContractorsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Input fields of the form; the ones filled from a picked company start disabled and are
     * locked again by onActivityResult once they receive a non-empty value.
     */
    private EditText tv_xydm,tv_nssbh,tv_fzjg,tv_frxm,tv_frsfzh,tv_frdh,tv_zczj,tv_zcdz,et_lxr,
            et_lxdh,et_email,et_bgdz,et_lzfzr,et_lzfzrsfzh,et_lzfzrdh,et_jbzhzh,et_jbzhkhyh,et_jbzhkhmc;//框框输值
    private TextView tv_ssjg,tv_save, tv_cancle, iv_add,tv_jjlx,tv_dwlx,tv_ssdw,tv_bgdzTitle
            ;


/**
 * Plain views that initView hides together with the rows around them, according to reportCity.
 */
private View view1,view2,view3,view4,view5,view6,view7,view8,view9,view10,view11,view12,view13,view14,view15,view16;
    private RelativeLayout rl_jjlx,rl_dwlx,rl_ssjg;
    /**
     * Row containers that initView hides according to reportCity, so only the rows that matter for
     * the current city value are shown.
     */
    private LinearLayout ll_frxm,ll_nssbh,ll_fzjg,ll_frsfzh,ll_frdh,ll_zcdz,ll_zczj,ll_bgdz,ll_lfzr,ll_lzfzrsfzh,ll_lzfzrdh,ll_jbzhzh,ll_jbzhkhyh,ll_jbzhkhmc;//dang地区初始化好后隐藏对应的
    private LinearLayout parent;
    private LabourDao labourDao;
    private DialogProgress progress;
    /**
     * Bottom pickers for unit type, economic type and organization, each built on its first tap
     * and then reused on later taps.
     */
    private PopowindowSexSelectors typeSelectors,jjlxSelectors,ssjgSelectors;
    //根据地区不一样锁定不一样的业务
    private String reportCity;
    /**
     * Company returned by AddParticipatingUnitsActivity; set in onActivityResult and read there
     * field by field to fill and lock the form.
     */
    private CompanyInformationInfo tianYanInfo;
    /**
     * Last parsed reply of case 500, holding the three type lists.
     */
    private UnitTypeBean result;
    private UnitTypeInfo unitTypeInfo;//经济类型，企业类型
    /**
     * Type lists from case 500; getValue of each item is the label shown and getOrders is the key
     * sent to the server. They stay null until that reply succeeds with a result.
     */
    private List<companyTypeInfo> economicTypes,companyTypes,organizations;//经济类型
    /**
     * Label arrays parallel to the lists above, index i holding the value of item i, handed to the
     * pickers; onClick sets an array to empty while its list is still null.
     */
    private String[] economicType,organization,companyType;
    /**
     * Parsed save reply from case 504.
     */
    private UnitConstructionBean unitConstructionBean;
    private Utils utils;
    private Context mContext;
    private TitleBarUtils titleBarUtils;
    //参数拿到ID
    private String id,xgxx;//修改详情（xgxx）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contractors_activity);
        mContext=this;
        // Either extra may be absent: a null id leaves the saved bean without an id, and a null
        // xgxx keeps add mode.
        id=getIntent().getStringExtra("id");
        xgxx=getIntent().getStringExtra("xgxx");
        // Must be read before initView, which shows and hides rows based on it.
        reportCity= SesSharedReferences.getYsbCity(mContext);
        // Created once and shared by the type-list request and the save request.
        if(progress==null){
            progress=new DialogProgress(this, R.style.DialogTheme);
        }
        labourDao=LabourDao.getInstance();
        utils=Utils.getInstance();
        titleBarUtils=new TitleBarUtils(this);
        // initView runs before initData so every view exists before any reply reaches the handler
        // and upViewData writes into those views.
        initView();
        initData();
    }

    /**
     * Shows the dialog and starts the type-list request on the handler; case 500 dismisses the
     * dialog and, in edit mode, chains the detail request.
     */
    private void initData() {
        progress.show();
        labourDao.getDwlx(mContext,handler,progress);
    }

    /**
     * Binds all views, then fits the form to reportCity and to edit mode. The company-derived
     * fields are disabled at the end so they can only be filled by picking a company or by an
     * edit-mode load; onActivityResult enables them again and locks those it fills.
     */
    private void initView(){
        tv_ssdw=findViewById(R.id.tv_ssdw);//所属单位（输入框）
        iv_add=findViewById(R.id.iv_add);
        tv_xydm=findViewById(R.id.tv_xydm);//统一信用编码
        tv_nssbh=findViewById(R.id.tv_nssbh);//纳税识别号
        tv_fzjg=findViewById(R.id.tv_fzjg);//发证机构
        tv_frxm=findViewById(R.id.tv_frxm);
        tv_frsfzh=findViewById(R.id.tv_frsfzh);
        tv_frdh=findViewById(R.id.tv_frdh);
        tv_zczj=findViewById(R.id.tv_zczj);
        tv_zcdz=findViewById(R.id.tv_zcdz);
        tv_cancle=findViewById(R.id.tv_cancle);
        tv_save=findViewById(R.id.tv_save);
        parent=findViewById(R.id.parent);
        tv_bgdzTitle=findViewById(R.id.tv_bgdzTitle);
        et_bgdz=findViewById(R.id.et_bgdz);
        et_lxr=findViewById(R.id.et_lxr);
        et_lxdh=findViewById(R.id.et_lxdh);
        et_email=findViewById(R.id.et_email);
        et_lzfzr=findViewById(R.id.et_lzfzr);
        et_lzfzrsfzh=findViewById(R.id.et_lzfzrsfzh);
        et_lzfzrdh=findViewById(R.id.et_lzfzrdh);
        et_jbzhzh=findViewById(R.id.et_jbzhzh);
        et_jbzhkhyh=findViewById(R.id.et_jbzhkhyh);
        et_jbzhkhmc=findViewById(R.id.et_jbzhkhmc);
        rl_jjlx=findViewById(R.id.rl_jjlx);
        rl_dwlx=findViewById(R.id.rl_dwlx);
        rl_ssjg=findViewById(R.id.rl_ssjg);
        tv_jjlx=findViewById(R.id.tv_jjlx);
        tv_dwlx=findViewById(R.id.tv_dwlx);//单位类型
        tv_ssjg=findViewById(R.id.tv_ssjg);
        ll_frxm=findViewById(R.id.ll_frxm);
        ll_nssbh=findViewById(R.id.ll_nssbh);
        ll_fzjg=findViewById(R.id.ll_fzjg);
        ll_frsfzh=findViewById(R.id.ll_frsfzh);
        ll_frdh=findViewById(R.id.ll_frdh);
        ll_zczj=findViewById(R.id.ll_zczj);
        ll_zcdz=findViewById(R.id.ll_zcdz);
        ll_bgdz=findViewById(R.id.ll_bgdz);
        ll_lfzr=findViewById(R.id.ll_lfzr);
        ll_lzfzrsfzh=findViewById(R.id.ll_lzfzrsfzh);
        ll_lzfzrdh=findViewById(R.id.ll_lzfzrdh);
        ll_jbzhzh=findViewById(R.id.ll_jbzhzh);
        ll_jbzhkhyh=findViewById(R.id.ll_jbzhkhyh);
        ll_jbzhkhmc=findViewById(R.id.ll_jbzhkhmc);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        view3=findViewById(R.id.view3);
        view4=findViewById(R.id.view4);
        view5=findViewById(R.id.view5);
        view6=findViewById(R.id.view6);
        view7=findViewById(R.id.view7);
        view8=findViewById(R.id.view8);
        view9=findViewById(R.id.view9);
        view10=findViewById(R.id.view10);
        view11=findViewById(R.id.view11);
        view12=findViewById(R.id.view12);
        view13=findViewById(R.id.view13);
        view14=findViewById(R.id.view14);
        view15=findViewById(R.id.view15);
        view16=findViewById(R.id.view16);
  // For city "1" the rows ll_frxm, ll_frsfzh, ll_frdh, ll_zcdz, ll_lfzr, ll_lzfzrsfzh, ll_lzfzrdh,
  // ll_jbzhzh, ll_jbzhkhyh, ll_jbzhkhmc, rl_jjlx and rl_ssjg are hidden, leaving ll_nssbh,
  // ll_fzjg, ll_zczj and ll_bgdz; any other value keeps them all and hides only ll_fzjg.
  if("1".equals(reportCity)){
            ll_frsfzh.setVisibility(View.GONE);
            ll_frdh.setVisibility(View.GONE);
            ll_zcdz.setVisibility(View.GONE);
            ll_lfzr.setVisibility(View.GONE);
            ll_lzfzrsfzh.setVisibility(View.GONE);
            ll_lzfzrdh.setVisibility(View.GONE);
            ll_jbzhzh.setVisibility(View.GONE);
            ll_jbzhkhyh.setVisibility(View.GONE);
            ll_jbzhkhmc.setVisibility(View.GONE);
            rl_jjlx.setVisibility(View.GONE);
            rl_ssjg.setVisibility(View.GONE);
            ll_frxm.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);
            view9.setVisibility(View.GONE);
            view10.setVisibility(View.GONE);
            view11.setVisibility(View.GONE);
            view12.setVisibility(View.GONE);
            view13.setVisibility(View.GONE);
            view14.setVisibility(View.GONE);

            view16.setVisibility(View.GONE);
            tv_bgdzTitle.setText("联系地址");
            // Locked until a company is picked; onActivityResult leaves them editable only when
            // that company has no address or no contact name.
            et_bgdz.setEnabled(false);
            et_lxr.setEnabled(false);
        }else {
            ll_fzjg.setVisibility(View.GONE);
            view15.setVisibility(View.GONE);

        }
        iv_add.setOnClickListener(this);//启动下一页面
        rl_jjlx.setOnClickListener(this);
        rl_dwlx.setOnClickListener(this);
        rl_ssjg.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // With these locked and no company picked, the user can't type into them, so the matching
        // checks in saveData can only pass after a pick or an edit-mode load.
        tv_xydm.setEnabled(false);//统一信用编码
        tv_nssbh.setEnabled(false);//纳税识别号
        tv_frxm.setEnabled(false);//法人姓名
        tv_zczj.setEnabled(false);//注册资金
        tv_zcdz.setEnabled(false);//①注册地点
        tv_fzjg.setEnabled(false);//发证机关
//修改详情点击传了“xgxx”设置不一样的属性
        if(xgxx!=null&&"xgxx".equals(xgxx)){
           titleBarUtils.setMiddleTitleText("编辑参建单位");
           iv_add.setVisibility(View.GONE);
           tv_ssdw.setTextColor(Color.BLACK);
            tv_xydm.setTextColor(Color.BLACK);
            tv_nssbh.setTextColor(Color.BLACK);
            tv_frxm.setTextColor(Color.BLACK);
            tv_frsfzh.setTextColor(Color.BLACK);
            tv_frdh.setTextColor(Color.BLACK);
            tv_zczj.setTextColor(Color.BLACK);
            tv_zcdz.setTextColor(Color.BLACK);
            tv_fzjg.setTextColor(Color.BLACK);
            et_bgdz.setTextColor(Color.BLACK);
            et_lxr.setTextColor(Color.BLACK);
        }else {
            titleBarUtils.setMiddleTitleText("添加参建单位");
        }
    }
    /**
     * Fills the form from stored details in edit mode. Type keys are turned into labels by
     * matching getOrders against the lists from case 500, which is why the detail request is made
     * only after that reply; if a list is null, its label stays empty and its ID field is left
     * unset.
     */
    private void upViewData(UpDataInfo upDataInfo) {
            if(upDataInfo!=null){
                tv_ssdw.setText(upDataInfo.getName());
                tv_xydm.setText(upDataInfo.getCreditCode());//统一信用编码
                et_lxr.setText(upDataInfo.getContactName());
                et_lxdh.setText(upDataInfo.getContactMobile());
                et_email.setText(upDataInfo.getEmail());
                tv_nssbh.setText(upDataInfo.getTaxIdentificationNum());//纳税识别码
                tv_zczj.setText(upDataInfo.getRegisteredCapital());//注册资金
                et_bgdz.setText(upDataInfo.getAddress());//办公地址
                String companyType=upDataInfo.getCompanyType();//单位类型:第一次进入页面赋值，后面通过接口循环判断再赋值
              if(companyType!=null&&companyTypes!=null){
               // The key is kept even when no item matches. For example, a stored key "3" that no
               // item's getOrders equals leaves tv_dwlx empty, so saveData stops at the unit-type
               // check until the user picks a type.
               dwlxID=companyType;
                   for(int i=0;i<companyTypes.size();i++){
                       if(companyType.equals(companyTypes.get(i).getOrders())){
                           tv_dwlx.setText(companyTypes.get(i).getValue());
                           break;
                       }
                   }
               }
                // Only city "0" fills the bank fields and the CompanyProjectInfo fields; every
                // other value, "1" included, fills tv_fzjg instead.
                if("0".equals(reportCity)){
                et_jbzhzh.setText(upDataInfo.getPayAccount());//基本账户账号
                et_jbzhkhyh.setText(upDataInfo.getBankOfDeposit());//基本账户开户行
                // The legal-person, labour and type data sit in a nested object, while the account
                // number and bank come straight from upDataInfo, matching how saveData splits
                // them.
                CompanyProjectInfo companyProjectInfo=upDataInfo.getCompanyProjectInfo();
                if(companyProjectInfo!=null){
                    tv_frsfzh.setText(companyProjectInfo.getLegalIdcard());//法人身份证号
                    tv_frdh.setText(companyProjectInfo.getLegalMobile());//法人电话
                    tv_zcdz.setText(companyProjectInfo.getRegisterAddress());//注册地址
                    et_lzfzr.setText(companyProjectInfo.getEmployerLabourName());//劳务负责人
                    et_lzfzrsfzh.setText(companyProjectInfo.getEmployerLabourIdcard());//劳务负责人身份证
                    et_lzfzrdh.setText(companyProjectInfo.getEmployerLabourMobile());//劳务负责人电话
                    et_jbzhkhmc.setText(companyProjectInfo.getBankOfName());//基本账户开户名称
                    tv_frxm.setText(companyProjectInfo.getLegalName());
                    //经济类型
                    String economicType=companyProjectInfo.getEconomicType();
                    if(economicType!=null&&economicTypes!=null) {
                        jjlxID = economicType;
                        for (int i = 0; i < economicTypes.size(); i++) {
                            if (economicType.equals(economicTypes.get(i).getOrders())) {
                                tv_jjlx.setText(economicTypes.get(i).getValue());
                                break;
                            }
                        }
                    }
                    String organization=companyProjectInfo.getOrganization();
                    if(organization!=null&&organizations!=null) {
                        ssjgID = organization;
                        for (int i = 0; i < organizations.size(); i++) {
                            if (organization.equals(organizations.get(i).getOrders())) {
                                tv_ssjg.setText(organizations.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            }else{
                    tv_fzjg.setText(upDataInfo.getCertificateAgencies());//发证机关
                }
            }
    }
    /**
     * Routes taps from iv_add, the three picker rows, cancel and save; all of them were registered
     * in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // Opens the company search; its reply is handled in onActivityResult, which tests
                // resultCode 1001 and not this request code.
                Intent intent=new Intent(mContext, AddParticipatingUnitsActivity.class);
                startActivityForResult(intent,1001);
                break;
            case R.id.rl_dwlx://单位类型
                // When the unit-type list hasn't arrived, the picker is handed an empty array
                // instead of null.
                if(companyTypes==null){
                    companyType=new String[0];
                }
                showpeptypeSelector();
                break;
            case R.id.rl_jjlx:
                // Same guard for the economic-type picker.
                if(economicTypes==null){
                    economicType=new String[0];
                }
                showJjlxSelector();
                break;
            case R.id.rl_ssjg:
                // Same guard for the organization picker.
                if(organizations==null){
                    organization=new String[0];
                }
                showSsjgSelector();
                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_save:
                saveData();
                break;
            default:
                break;
        }
    }
   //保存参建单位
    private void saveData() {
        SaveContractorsBean saveContractorsBean=new SaveContractorsBean();
        String name=tv_ssdw.getText().toString();
        String creditCode=tv_xydm.getText().toString().trim();//统一信用编码
        String contactName=et_lxr.getText().toString().trim();
        String contactMobile=et_lxdh.getText().toString().trim();
        String email=et_email.getText().toString().trim();//邮箱
        String companyType=tv_dwlx.getText().toString();//单位类型
        String taxIdentificationNum=tv_nssbh.getText().toString().trim();//纳税识别码
        String registeredCapital=tv_zczj.getText().toString().trim();//注册资金
        String address=et_bgdz.getText().toString().trim();//办公地址
        String certificateAgencies=tv_fzjg.getText().toString().trim();//发证机构
        if(StringUtils.isEmpty(name)){
            ToastUtils.shortShowStr(mContext,"请添加所属单位");
            return;
        }
        if(StringUtils.isEmpty(creditCode)){
            ToastUtils.shortShowStr(mContext,"请输入统一信用代码");
            return;
        }
        if(StringUtils.isEmpty(taxIdentificationNum)){
            ToastUtils.shortShowStr(mContext,"请输入纳税识别号");
            return;
        }if("1".equals(reportCity)){
        if(StringUtils.isEmpty(certificateAgencies)){
            ToastUtils.shortShowStr(mContext,"请输入发证机关");
            return;
        }
        saveContractorsBean.setCertificateAgencies(certificateAgencies);
    }if(StringUtils.isEmpty(registeredCapital)){
        ToastUtils.shortShowStr(mContext,"请输入注册资金");
        return;
    }if(StringUtils.isEmpty(address)){
        ToastUtils.shortShowStr(mContext,"请输入办公地址");
        return;
    }if(StringUtils.isEmpty(contactName)){
        ToastUtils.shortShowStr(mContext,"请输入联系人");
        return;
    }if(StringUtils.isEmpty(contactMobile)){
        ToastUtils.shortShowStr(mContext,"请输入联系电话");
        return;
    }if(!utils.isValid(Constants.phoneExpress,contactMobile)){
        ToastUtils.shortShowStr(this,"请输入正确的联系手机号码");
        return;
    }if(StringUtils.isEmpty(email)) {
        ToastUtils.shortShowStr(mContext, "请输入邮箱");
        return;
    }if (!Utils.isEmail(email)) {
            ToastUtils.shortShowStr(mContext, "请输入正确的邮箱");
            return;
        }if (StringUtils.isEmpty(companyType)) {
            ToastUtils.shortShowStr(mContext, "请选择单位类型");
            return;
        }
        saveContractorsBean.setName(name);
        // The project id comes from shared preferences, not from the form.
        saveContractorsBean.setProjId(""+SesSharedReferences.getPid(mContext));//项目id
        saveContractorsBean.setCreditCode(creditCode);
        saveContractorsBean.setEmail(email);
        // Sends the key picked through upViewData or a picker callback, not the tv_dwlx label
        // checked above.
        saveContractorsBean.setCompanyType(dwlxID);
        saveContractorsBean.setContactMobile(contactMobile);
        saveContractorsBean.setTaxIdentificationNum(taxIdentificationNum);
        saveContractorsBean.setRegisteredCapital(registeredCapital);
        saveContractorsBean.setAddress(address);
        saveContractorsBean.setContactName(contactName);
        // id comes only from the launching intent, so it is set on the bean only when the screen
        // was opened with one.
        if(id!=null){
            saveContractorsBean.setId(id);//修改参数，家一个id
        }
        // City "0" also requires the legal-person, labour-manager, bank and type fields. Both
        // identity numbers must pass Utils.personIdValidation and all three mobiles must pass the
        // phone pattern before anything is built.
        if("0".equals(reportCity)){
            CompanyProjectInfo companyProjectInfo=new CompanyProjectInfo();
            String registerAddress=tv_zcdz.getText().toString().trim();//注册地址
            String legalIdcard=tv_frsfzh.getText().toString().trim();
            String legalMobile=tv_frdh.getText().toString().trim();
            String employerLabourName=et_lzfzr.getText().toString().trim();
            String employerLabourIdcard=et_lzfzrsfzh.getText().toString().trim();
            String employerLabourMobile=et_lzfzrdh.getText().toString().trim();
            String payAccount=et_jbzhzh.getText().toString().trim();
            String bankOfDeposit=et_jbzhkhyh.getText().toString().trim();
            String bankOfName=et_jbzhkhmc.getText().toString().trim();
            String economicType=tv_jjlx.getText().toString();
            String organization=tv_ssjg.getText().toString();
            String legalName=tv_frxm.getText().toString().trim();
            if(StringUtils.isEmpty(legalName)){
                ToastUtils.shortShowStr(mContext,"请输入法人姓名");
                return;
            }
            if(StringUtils.isEmpty(legalIdcard)){
                ToastUtils.shortShowStr(mContext,"请输入法人身份证号");
                return;
            }if(!Utils.personIdValidation(legalIdcard)){
                ToastUtils.shortShowStr(mContext,"请输入正确的法人身份证号");
                return;
            }if(StringUtils.isEmpty(legalMobile)){
                ToastUtils.shortShowStr(mContext,"请输入法人电话");
                return;
            } if(!utils.isValid(Constants.phoneExpress,legalMobile)){
                ToastUtils.shortShowStr(this,"请输入正确的法人手机号码");
                return;
            } if(StringUtils.isEmpty(registerAddress)){
                ToastUtils.shortShowStr(mContext,"请输入注册地址");
                return;
            } if(StringUtils.isEmpty(employerLabourName)){
                ToastUtils.shortShowStr(mContext,"请输入劳资负责人");
                return;
            } if(StringUtils.isEmpty(employerLabourIdcard)){
                ToastUtils.shortShowStr(mContext,"请输入劳资负责人身份证号");
                return;
            }if(!Utils.personIdValidation(employerLabourIdcard)){
                ToastUtils.shortShowStr(mContext,"请输入正确的劳资负责人身份证号");
                return;
            } if(StringUtils.isEmpty(employerLabourMobile)){
                ToastUtils.shortShowStr(mContext,"请输入劳资负责人电话");
                return;
            } if(!utils.isValid(Constants.phoneExpress,employerLabourMobile)){
                ToastUtils.shortShowStr(this,"请输入正确的劳资负责人手机号码");
                return;
            }
            if(StringUtils.isEmpty(payAccount)){
                ToastUtils.shortShowStr(mContext,"请输入基本账户账号");
                return;
            }if(StringUtils.isEmpty(bankOfDeposit)){
                ToastUtils.shortShowStr(mContext,"请输入基本账户开户银行");
                return;
            }if(StringUtils.isEmpty(bankOfName)){
                ToastUtils.shortShowStr(mContext,"请输入基本账户开户名称");
                return;
            }
            if(StringUtils.isEmpty(economicType)){
                ToastUtils.shortShowStr(mContext,"请选择经济类型");
                return;
            }
            if(StringUtils.isEmpty(organization)){
                ToastUtils.shortShowStr(mContext,"请选择所属机构");
                return;
            }
                   // Account number and bank go on the outer bean, while the account name and the
                   // rest go into CompanyProjectInfo, the same split upViewData reads back.
                   saveContractorsBean.setPayAccount(payAccount);//基本户账户
                   saveContractorsBean.setBankOfDeposit(bankOfDeposit);//开在银行
                    //法人
                        companyProjectInfo.setRegisterAddress(registerAddress);//注册地址
                        companyProjectInfo.setLegalName(legalName);
                        companyProjectInfo.setLegalIdcard(legalIdcard);//法人身份证号
                        companyProjectInfo.setLegalMobile(legalMobile);//法人电话
                       //劳务负责人
                        companyProjectInfo.setEmployerLabourName(employerLabourName);
                        companyProjectInfo.setEmployerLabourIdcard(employerLabourIdcard);//身份证
                        companyProjectInfo.setEmployerLabourMobile(employerLabourMobile);
                        companyProjectInfo.setBankOfName(bankOfName);
                        // Keys from the picker callbacks or upViewData, not the tv_jjlx and
                        // tv_ssjg labels checked above.
                        companyProjectInfo.setEconomicType(jjlxID);//经济类型
                        companyProjectInfo.setOrganization(ssjgID);//所属机构
                        saveContractorsBean.setCompanyProjectInfo(companyProjectInfo);
            }else{
            // For any city other than "0", the trimmed tv_fzjg text is written back into tv_fzjg.
            tv_fzjg.setText(certificateAgencies);
        }
        // Shown here and dismissed in case 504 when the save reply arrives.
        progress.show();
        labourDao.saveUnitConstruction(mContext,saveContractorsBean,handler,progress);
        }
        //单位类型接口选择器
    private void showpeptypeSelector() {
        if (typeSelectors == null) {
            int selectIndex = 0; // 默认选中的内容保留上一个选择状态
            String dwlx=tv_dwlx.getText().toString();
            if(!StringUtils.isEmpty(dwlx))
                selectIndex = Utils.scrollToPosition(dwlx, companyType);
            typeSelectors = new PopowindowSexSelectors(this, companyType, selectIndex, new PopCallBack() {
                @Override
                public void getSelect(String selectMsg) {
                    // Maps the chosen label back to its key. For example, with items (orders "1",
                    // value A) and (orders "2", value B), choosing B sets dwlxID to "2"; if two
                    // items share a label, the first one wins.
                    tv_dwlx.setText(selectMsg);
                    for(int i=0;i<companyTypes.size();i++){
                        if(selectMsg.equals(companyTypes.get(i).getValue())){//比较value值得到key值作为赋值
                            dwlxID =companyTypes.get(i).getOrders();
                            break;
                        }
                    }
                }
            });
        }
        // Anchored to parent at the bottom with no offset; the same placement is used by the other
        // two pickers.
        typeSelectors.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Same scheme as showpeptypeSelector for the economic type: built once from economicType and
     * keyed into jjlxID.
     */
    private void showJjlxSelector() {
        if (jjlxSelectors == null) {
            int selectIndex = 0; // 默认选中的内容保留上一个选择状态
            String jjlx=tv_jjlx.getText().toString();
            if(!StringUtils.isEmpty(jjlx))
                selectIndex = Utils.scrollToPosition(jjlx, economicType);
            jjlxSelectors = new PopowindowSexSelectors(this, economicType, selectIndex, new PopCallBack() {
                @Override
                public void getSelect(String selectMsg) {
                    tv_jjlx.setText(selectMsg);
                    for(int i=0;i<economicTypes.size();i++){
                        if(selectMsg.equals(economicTypes.get(i).getValue())){//比较value值得到key值作为赋值
                            jjlxID =economicTypes.get(i).getOrders();
                            break;
                        }
                    }
                }
            });
        }
        jjlxSelectors.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }
    /**
     * Same scheme for the organization: built once from organization and keyed into ssjgID.
     */
    private void showSsjgSelector() {
        if (ssjgSelectors == null) {
            int selectIndex = 0; // 默认选中的内容保留上一个选择状态
            String ssjg=tv_ssjg.getText().toString();
            if(!StringUtils.isEmpty(ssjg))
                selectIndex = Utils.scrollToPosition(ssjg, organization);
            ssjgSelectors = new PopowindowSexSelectors(this, organization, selectIndex, new PopCallBack() {
                @Override
                public void getSelect(String selectMsg) {
                    tv_ssjg.setText(selectMsg);
                    for(int i=0;i<organizations.size();i++){
                        if(selectMsg.equals(organizations.get(i).getValue())){//比较value值得到key值作为赋值
                            ssjgID =organizations.get(i).getOrders();
                            break;
                        }
                    }

                }
            });
        }
        ssjgSelectors.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Fills the form from the company picked in AddParticipatingUnitsActivity. Every locked field
     * is first enabled, then each one that gets a non-empty value is disabled and painted black,
     * so only empty values remain for manual entry. For example, a company with a credit code but
     * no registered capital leaves tv_xydm locked and tv_zczj editable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode, so any result 1001 that carries data is handled here.
        if (1001==resultCode){
            if(data!=null){
                //赋值，需要标签名和对应的赋值,如果这个赋值不为空，就应该锁住不让编辑，只有空的时候才能让下一步编辑
                tv_xydm.setEnabled(true);
                tv_nssbh.setEnabled(true);//纳税识别号
                tv_frxm.setEnabled(true);//法人姓名
                tv_zczj.setEnabled(true);//注册资金
                tv_zcdz.setEnabled(true);//①注册地点
                tv_fzjg.setEnabled(true);//发证机关
                et_bgdz.setEnabled(true);//办公地址
                et_lxr.setEnabled(true);//联系人
                // Kept in tianYanInfo and read field by field below.
                tianYanInfo= (CompanyInformationInfo) data.getSerializableExtra("tianYanInfo");
                tv_ssdw.setText(tianYanInfo.getName());
                String creditCode=tianYanInfo.getCreditCode();
                tv_xydm.setText(creditCode);
                //为空时可以手动输入，不为空就锁定禁止输入
                if(!StringUtils.isEmpty(creditCode)){
                    tv_xydm.setEnabled(false);
                    tv_xydm.setTextColor(Color.BLACK);
                }
                String taxIdentificationNum=tianYanInfo.getTaxIdentificationNum();
                tv_nssbh.setText(taxIdentificationNum);
                if(!StringUtils.isEmpty(taxIdentificationNum)){
                    tv_nssbh.setEnabled(false);
                    tv_nssbh.setTextColor(Color.BLACK);
                }
                String  registeredCapital=tianYanInfo.getRegisteredCapital();
                tv_zczj.setText(registeredCapital);
                if(!StringUtils.isEmpty(registeredCapital)){
                    tv_zczj.setEnabled(false);
                    tv_zczj.setTextColor(Color.BLACK);
                }
                String bgdz=tianYanInfo.getAddress();
                // The company address fills et_bgdz only for city "1", but fills tv_zcdz for every
                // city; when the address is empty, both keep their earlier text and stay editable.
                if("1".equals(reportCity)&&!StringUtils.isEmpty(bgdz)){
                    et_bgdz.setText(bgdz);
                    et_bgdz.setEnabled(false);
                    et_bgdz.setTextColor(Color.BLACK);
                }
                if(!StringUtils.isEmpty(bgdz)){
                    tv_zcdz.setEnabled(false);
                    tv_zcdz.setText(bgdz);
                    tv_zcdz.setTextColor(Color.BLACK);
                }
                String contactName=tianYanInfo.getContactName();//有可能为空
                if("1".equals(reportCity)&&!StringUtils.isEmpty(contactName)){
                    et_lxr.setText(contactName);
                    et_lxr.setEnabled(false);
                    et_lxr.setTextColor(Color.BLACK);
                }
                // tv_frxm is set to the contact name even when it is empty, which clears any
                // earlier text; et_lxr gets the name only for city "1" and only when it is
                // non-empty.
                tv_frxm.setText(contactName);
                if(!StringUtils.isEmpty(contactName)){
                    tv_frxm.setEnabled(false);
                    tv_frxm.setTextColor(Color.BLACK);
                }
                // Only city "1" takes the certificate agencies value from the company into
                // tv_fzjg.
                if("1".equals(reportCity)){
                    String certificateAgencies=tianYanInfo.getCertificateAgencies();
                    tv_fzjg.setText(certificateAgencies);
                    if(!StringUtils.isEmpty(certificateAgencies)){
                        tv_fzjg.setEnabled(false);
                        tv_fzjg.setTextColor(Color.BLACK);
                    }
                }

            }
        }

    }
    /**
     * Server keys behind the three type labels. upViewData and the picker callbacks set them and
     * saveData reads them; each stays null until one of those sets it.
     */
    private String jjlxID=null,dwlxID=null,ssjgID=null;
    // 线程处理者
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 500://获取经济类型，这个接口必须先调用走完成功才往下走，例如添加，修改等
                    progress.dismiss();
                    // On a failed or unparsable reply, result may be null here, and no server
                    // message is shown then.
                    result = gson.fromJson((String) msg.obj, UnitTypeBean.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        if(result.getResult()!=null){
                            unitTypeInfo=result.getResult();
                            if(unitTypeInfo!=null){
                                companyTypes=unitTypeInfo.getCompanyType();//单位类型
                                economicTypes=unitTypeInfo.getEconomicType();//经济类型
                                organizations=unitTypeInfo.getOrganization();//所属机构
                                //循环获取String[]数组
                                if(economicTypes!=null) {
                                    economicType = new String[economicTypes.size()];//经济类型
                                    for (int i = 0; i < economicTypes.size(); i++) {
                                        economicType[i] = economicTypes.get(i).getValue();
                                    }
                                   }
                                if(organizations!=null) {
                                    organization = new String[organizations.size()];//所属机构
                                    for (int i = 0; i < organizations.size(); i++) {
                                        organization[i] = organizations.get(i).getValue();
                                    }
                                }
                                if(companyTypes!=null){
                                    companyType = new String[companyTypes.size()];//企业类型
                                        for(int i=0;i<companyTypes.size();i++)
                                            { companyType[i]=companyTypes.get(i).getValue();
                                            }
                                    }
                                }
                        }
                    } else if (result != null) {
                        ToastUtils.shortShowStr(mContext, result.getMessage());
                    }
                    // The detail request is made after this reply whatever its outcome. upViewData
                    // therefore sees the lists when they arrived and skips type mapping when they
                    // didn't.
                    if(xgxx!=null&&"xgxx".equals(xgxx)){
                        labourDao.getUpData(mContext,id,handler);
                    }
                    break;
                // Save reply: on success the screen closes; on failure the server message is shown
                // and the form stays open for another try.
                case 504:
                    progress.dismiss();
                    unitConstructionBean= gson.fromJson((String) msg.obj, UnitConstructionBean.class);
                    if (unitConstructionBean != null && unitConstructionBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(mContext, "保存成功！");
                        finish();
                    } else if (unitConstructionBean != null) {
                        ToastUtils.shortShowStr(mContext, unitConstructionBean.getMessage());
                    }
                    break;
                // Detail reply from the getUpData call made in case 500 in edit mode; the progress
                // dialog was already dismissed there.
                case 200:
                    UpDataBean upDataBean = gson.fromJson((String) msg.obj, UpDataBean.class);
                    if (upDataBean != null && upDataBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        upViewData(upDataBean.getResult());
                    } else if (upDataBean != null) {
                        ToastUtils.shortShowStr(mContext, upDataBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which the plain
            // Handler leaves empty.
            return false;
        }
    });
}
