/*
 * Collects a worker's identity, bank, job and group details and submits them either as a new
 * registration or, when an existing record arrives in the "date" extra, as an edit of that record.
 * Identity and bank data enter through a broadcast receiver fed by other screens, and picker
 * popups fill the coded fields. check() validates the form and then starts an upload chain that
 * runs through the Handler: a new face photo first, then a signed commitment letter, and only then
 * addServerce, which sends the record. Each step's reply arrives as a Message keyed by its what
 * code. Most form values live in shared String fields that the receiver, the pickers and check()
 * write and addServerce reads, so check() must run immediately before the chain starts. The
 * receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.adapter.ZiZhiAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BankInfo;
import com.ralmetro.atg.bean.BluetoothReadCardInfo;
import com.ralmetro.atg.bean.CheckPeopleInfo;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.IdCardInfoBean;
import com.ralmetro.atg.bean.ItemBean;
import com.ralmetro.atg.bean.LabourDetailResult;
import com.ralmetro.atg.bean.LabourGroupInfo;
import com.ralmetro.atg.bean.LabourGroupResultBean;
import com.ralmetro.atg.bean.WorkTypeBean;
import com.ralmetro.atg.bean.WorkTypeInfo;
import com.ralmetro.atg.bean.ZiZhiInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.dao.UploadDao;
import com.ralmetro.atg.interfaces.LabourGroupSelectCallBack;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.interfaces.TextClickCallBack;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.IdCardUtils;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.LabourGroupSelector;
import com.ralmetro.atg.view.PopowindowSexSelectors;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Most taps go through the single onClick below, which dispatches on the view id; the title bar
 * arrow, the bottom dialog and the qualification rows use their own listeners.
 */
public class LabourIndexActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * One Gson instance parses every JSON reply handled by the Handler; each case casts msg.obj to
     * String before parsing it.
     */
    private Gson gson = new Gson();
    /**
     * Root view looked up in initView; every bottom popup (the pickers, the group selector and the
     * image helper) is anchored to it, so none may be shown before initView has run.
     */
    private View view;
    private ImageView touxiang;//人员头像上传
    private ImageView addFrontImg,addBackImg;
    private TextView addFrontTxt,addBackTxt;
    private ImageButton reTakeFront,reTakeBack;
    private LinearLayout baseInfo;
    private EditText cardNameEdit,cardAddressEdit,cardNumEdit;//身份证基本信息
    private TextView cardSexEdit,people_type;
    private RelativeLayout chooseSex,people_layout;
    private TextView et_identity_name,et_identity_num;//身份证信息识别部分

    private TextView recognitionTxt;//银行卡基本信息识别部分
    private EditText numEdit,nameTxt;

    private RelativeLayout chooseJobType,chooseGroupRel,bookRel,rl_whcd,rl_jkzt;
    private TextView labourTypeEdit,tv_whcd,tv_jkzt,choose_tag,upload,img_identity;
    private EditText labourPhoneEdit,labourDealEdit,labourTimeEdit,changzhu_adress,edit_rybh;
    private TextView labourGroupTxt;
    private TitleBarUtils titleBarUtils;
    //身份证数据解析
    private IdCardUtils idCardUtils;
    /**
     * Front-side OCR result taken from the identity_info_update broadcast when that broadcast
     * carries no reader data; it is passed straight to updateView.
     */
    private IdCardInfoBean idCardInfoBean;

    /**
     * Created lazily by selectPhone and then reused; onActivityResult reads its image Uri after a
     * camera shot, and onBackPressed dismisses it before anything else.
     */
    private SelectImagePopHelper helper;
    private TextView add_zizhi;
    private ListView zizhi_listview;
    private ZiZhiAdapter adapter;
    /**
     * Server URL of the face image sent with the record. It comes from the photo upload reply
     * (case 500), from a CheckPeopleInfo's verify face, or from the existing record in edit mode,
     * whichever was set last.
     */
    private String touxString_back=null;
    /**承诺函**/
    private String chengluohan_path;
    /**
     * chengluohan_path is the local file returned with resultCode 100; chengluohan_back_path is
     * the URL that the upload reply (case 1010) gives for it, and it is the value addServerce
     * sends.
     */
    private String chengluohan_back_path;
    /**
     * 获取dao
     */
    private LabourDao labourDao;
    /**
     * Both DAOs are singletons fetched in init(); every network reply they produce for this screen
     * comes back through the Handler.
     */
    private UploadDao uploadDao;


    /**
     * Group and job-type lists are replaced wholesale by the 507 and 501 replies, so a failed
     * fetch leaves an empty list rather than the previous one.
     */
    private ArrayList<LabourGroupInfo>groups = new ArrayList<LabourGroupInfo>();
    private ArrayList<LabourGroupInfo>jobtype = new ArrayList<LabourGroupInfo>();
    private LabourGroupSelector selectorPop;
    //弹窗
    private PopupWindow mPopupWindow;

    private DialogProgress progress;
    private boolean fromIndex = false;
    /**
     * "tag" launch extra; when it is null and the stored role id is "9", the 507 reply locks the
     * group chooser to the user's own work group.
     */
    private String tag = null;
    /**
     * Set when the group chooser is tapped before any groups are loaded; the next 507 or 501 reply
     * clears it and opens the selector with the freshly loaded list.
     */
    private boolean showSelect = false;
    /**
     * Non-null means edit mode: it switches the title, the upload button text, the validation
     * rules in check() and the branch taken in addServerce.
     */
    private LabourDetailResult result = null;
    /**
     * Local path of a newly taken face photo. onActivityResult clears it before adding, so it
     * holds zero or one entry, and a non-empty list is what makes check() upload a photo before
     * anything else.
     */
    private ArrayList<String> map_list = new ArrayList<>();
    private String ischange = null;
    /**
     * Filled from the selected group's MdGroupId; a value longer than one character makes a fresh
     * face photo mandatory in check().
     */
    private String group_tag = null;//判断是否有二代考勤机
    private List<ZiZhiInfo>zizhi;
    /**
     * Rows of the qualification list, shared by reference with ZiZhiAdapter and sent whole with
     * the record; pos indexes the row that is waiting for an attachment.
     */
    private List<ItemBean>mData = new ArrayList<>();
    /**
     * Personnel-type id sent to the server, not the label shown; it is set from the existing
     * record or by matching the picked label to the same index in personnelTypeId.
     */
    private String personnelType=null;
    private PopowindowSexSelectors popowindowSexSelectors,whcdTypeSelector,jkztTypeSelector,workTypeSelector,popowindowPtypeSelectors;
    /**
     * "1" or "0" as sent to the server; the reader and OCR paths map "男" to "1" and every other
     * value to "0".
     */
    private String sex_tag =null;
    /**
     * Paid rate of the group picked in showTypeSelector, passed on to CommitLetterActivity; it
     * stays null until a group is picked there.
     */
    private Double paidRate;

    /**
     * Order is significant: check() sends the picked index plus one, and updateView1 maps culture
     * codes 1 to 6 back to these labels in the same order, so "本科" at index 2 travels as 3.
     */
    String[]whcdTypeS={"高中毕业及以下",
            "专科",
            "本科",
            "硕士",
            "博士",
            "其他"};
    /**
     * Same scheme as whcdTypeS: the index plus one is the health code, so 1 is "健康" and 8 is "其他",
     * matching the mapping in updateView1.
     */
    String[]jkztTypes={"健康",
            "亚健康",
            "病体",
            "一级残疾",
            "二级残疾",
            "三级残疾",
            "四级残疾",
            "其他"
            };//健康 亚健康 病体 一级残疾 二级残疾 三级残疾 四级残疾 其他

    /**
     * Empty until the first dictionary reply with type 1; onClick requests the list again whenever
     * it is still empty.
     */
    private String[] workTypes = new String[]{};
    /**
     * Parallel arrays filled together by the type-2 dictionary reply; an index into one is valid
     * for the other.
     */
    private String [] personnelTypeName=new String[]{};
    private String [] personnelTypeId=new String[]{};

    /**
     * Created by the field initializer on the thread that builds the activity, so every reply is
     * processed on that thread and may touch views. The cases are: 500 face-photo upload, 1010
     * commitment letter upload, 504 add, 506 change, 507 groups, 501 job types, 200 dictionary
     * lookup and 10011 attachment upload.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // First link of the submit chain. Only the first returned URL is kept; if a signed
                // letter is waiting it is uploaded next under code 1010, otherwise the record is
                // sent at once. A failed or unparsable reply stops the chain with a toast.
                case 500:
                    progress.dismiss();
                    TouXiangResult updloadResult=gson.fromJson((String)msg.obj,TouXiangResult.class);
                    if(updloadResult!=null&&updloadResult.getRetCode().equals(ResultCode.retCode_ok))
                    {
                        String url=updloadResult.getResult().getFileUrls().get(0);
                        if(url!=null)
                        {
                            touxString_back=url;
                        }
                        if (chengluohan_path != null) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(chengluohan_path);
                            uploadDao.uploadMuliteFile(LabourIndexActivity.this,SesSharedReferences.getUserId(LabourIndexActivity.this),"images","chengnuo",list,1010,handler);
                        }else {
                            addServerce();
                        }

                    }else
                    {
                        ToastUtils.shortShowStr(LabourIndexActivity.this,"头像上传失败");
                    }

                    break;
                // On success the result screen opens with the extra "lab" and this activity
                // finishes; a non-OK code shows the server message, and an unparsable reply only
                // dismisses the progress dialog.
                case 504://添加劳工
                    progress.dismiss();
                    CommonResultBean commonBean=gson.fromJson((String)msg.obj,CommonResultBean.class);
                    if(commonBean!=null)
                    {
                        if(commonBean.getRetCode().equals(ResultCode.retCode_ok))
                        {
                            Intent intent = new Intent(LabourIndexActivity.this,UploadSucActivity.class);
                            intent.putExtra("lab","lab");
                            startActivity(intent);
                            finish();
                        }else
                        {
                            ToastUtils.shortShowStr(LabourIndexActivity.this,commonBean.getMessage());
                        }
                    }
                    break;
                // The progress dialog is dismissed only if it is still showing; on failure the
                // server message is shown, or the generic network error when the reply could not
                // be parsed.
                case 506://修改劳工
                    if(progress.isShowing())
                    {
                        progress.dismiss();
                    }
                    CommonResultBean resultBean = gson.fromJson((String)msg.obj,CommonResultBean.class);
                    if(resultBean!=null&&resultBean.getRetCode().equals(ResultCode.retCode_ok))
                    {
                        ToastUtils.shortShowStr(LabourIndexActivity.this,"修改成功");
                        finish();
                    }else {
                        ToastUtils.shortShowStr(LabourIndexActivity.this,resultBean!=null?resultBean.getMessage():Constants.NET_ERROR);
                    }
                    break;
                // Reply to getGroupData. For a role "9" user adding a new worker (tag null), the
                // group whose id equals the stored work-group id fills groupId, group_tag and the
                // label, and the chooser is disabled and its hint hidden so it cannot be changed.
                case 507://劳工班组
                    groups = new ArrayList<>();
                    LabourGroupResultBean bean= gson.fromJson((String)msg.obj, LabourGroupResultBean.class);
                    if(bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok))
                    {
                        groups = bean.getResult().getList();
                        if (tag == null && "9".equals(SesSharedReferences.getUserRoleId(LabourIndexActivity.this))) {
                            String groupid = SesSharedReferences.getWorkGroupId(LabourIndexActivity.this);
                            if (groups != null) {
                                for (int i = 0; i < groups.size(); i++) {
                                    if (groups.get(i).getId().equals(groupid)) {
                                        groupId = groups.get(i).getId();
                                        group_tag = groups.get(i).getMdGroupId();
                                        labourGroupTxt.setText(groups.get(i).getName());
                                        chooseGroupRel.setEnabled(false);
                                        choose_tag.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                        // Completes a tap on the group chooser that came before the list was
                        // loaded; the flag is cleared first so later fetches do not reopen the
                        // selector.
                        if(showSelect)
                        {
                            showSelect = false;
                            showTypeSelector(groups,1);
                        }
                    }
                    break;
                // Job-type list reply; unlike 507 the pending selector is opened even after a
                // failed fetch, so it can appear with an empty list.
                case 501://劳工工种
                    jobtype = new ArrayList<LabourGroupInfo>();
                    LabourGroupResultBean bean2= gson.fromJson((String)msg.obj, LabourGroupResultBean.class);
                    if(bean2!=null&&bean2.getRetCode().equals(ResultCode.retCode_ok))
                    {
                        jobtype = bean2.getResult().getList();
                    }
                    if(showSelect)
                    {
                        showSelect = false;
                        new KeyBoradHelper(LabourIndexActivity.this).hideKeyBoard(chooseJobType);
                        showTypeSelector(jobtype,0);
                    }
                    break;
                // Dictionary reply for the request started in onClick; the type field, set just
                // before that request, decides which arrays to fill. With type 1 and three
                // entries, workTypes becomes a three-label array; with type 2 the labels and
                // values go into personnelTypeName and personnelTypeId at matching indexes. The
                // matching picker is then opened.
                case 200://劳工工种
                    progress.dismiss();
                    WorkTypeBean workTypeBean = gson.fromJson((String) msg.obj, WorkTypeBean.class);
                    if(workTypeBean != null && workTypeBean.getRetCode().equals(ResultCode.retCode_ok)){
                        List<WorkTypeInfo> result1 = workTypeBean.getResult();
                        if (result1 != null) {
                            if (type == 1) {
                                workTypes = new String[result1.size()];
                                for (int i = 0; i < result1.size(); i++) {
                                    workTypes[i] = result1.get(i).getLabel();
                                }
                            } else if (type == 2) {
                                personnelTypeName=new String[result1.size()];
                                personnelTypeId=new String[result1.size()];
                                for (int i = 0; i < result1.size();i++) {
                                    personnelTypeName[i]=result1.get(i).getLabel();
                                    personnelTypeId[i]=result1.get(i).getValue();
                                }
                            }
                        }
                        if(type ==1){
                            workTypeSelectors();
                        }else if (type == 2) {
                            showpeptypeSelector();
                        }
                    }else {
                        ToastUtils.shortShowStr(LabourIndexActivity.this, workTypeBean.getMessage());
                    }
                    break;
                // Last upload before submission: the letter's URL is stored and the record is
                // sent. A null first URL ends the chain without a message.
                case 1010:
                    progress.dismiss();
                    TouXiangResult result = gson.fromJson((String)msg.obj,TouXiangResult.class);
                    if (result!= null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        chengluohan_back_path = result.getResult().getFileUrls().get(0);
                        if (chengluohan_back_path != null){
                            addServerce();
                        }
                    }else {
                        ToastUtils.shortShowStr(LabourIndexActivity.this,"承诺函上传失败");
                    }
                    break;
                // Attachment reply for row pos: the returned URL replaces the local path stored in
                // onActivityResult. Failure messages containing "超过" are not shown as a toast.
                case 10011://上传附件
                    progress.dismiss();
                    TouXiangResult updloadResult_fujian = gson.fromJson((String)msg.obj,TouXiangResult.class);
                    if(updloadResult_fujian!=null&&updloadResult_fujian.getRetCode().equals(ResultCode.retCode_ok)){
                        String path=updloadResult_fujian.getResult().getFileUrls().get(0);
                        mData.get(pos).setFujian_path(path);
                    }else{
                        if(updloadResult_fujian!=null){
                            if(!updloadResult_fujian.getMessage().toString().contains("超过")){
                                ToastUtils.shortShowStr(LabourIndexActivity.this,updloadResult_fujian.getMessage().toString());
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Commitment image already on the existing record; it is passed to CommitLetterActivity, ticks
     * the checkbox in initView, and lets check() accept a ticked box without a new signature.
     */
    private String cnh="";
    /**
     * Verify-face value of the existing record; in edit mode check() accepts it in place of a new
     * photo when the group requires one.
     */
    private String tx;
    /**
     * Becomes true once a broadcast supplied a CheckPeopleInfo; check() then accepts its face
     * image (txs) instead of requiring a newly taken photo.
     */
    private boolean flag = false;
    /**
     * "lggj" launch extra; only when it is true does tapping the group row open the group
     * selector.
     */
    private boolean lggj;
    private CheckBox bookCheck;
    /**
     * Values collected from broadcasts, the existing record and check(), and read together by
     * addServerce; each keeps its last assignment, so a later broadcast overwrites an earlier one.
     */
    private String bankNumbers,bankName,bankPath,frontPath,backPath,nameStr,sfzhmStr,dateBirth,minzu,sf_zz,start_time,end_time,jiguan,imgHead;
    private String bankCardNum,bankCardName,labourType,labourPhone,labourDeal,labourTime,labourGroup,rybh,chanz_adress,groupId;
    private String jobId = "";
    private String jobName = "";
    /**
     * Tells the 200 reply which dictionary it belongs to: -1 before any request, 1 for job types,
     * 2 for personnel types.
     */
    private int type=-1;
    /**
     * Face image from the last CheckPeopleInfo; it starts as "" so check() can tell when a
     * broadcast carried no face image.
     */
    private String txs = "";
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        // identity_info_update comes in two shapes: with dkq equal to "dkq" it carries a card
        // number (idNum) plus either a CheckPeopleInfo (isTb true) or a BluetoothReadCardInfo;
        // otherwise it carries a front OCR result and back-side extras. bank_info_update fills
        // only the bank fields, and add_people fills the whole form from a CheckPeopleInfo.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("identity_info_update")) {
                dkq = intent.getStringExtra("dkq");
                if(dkq!=null&&"dkq".equals(dkq)){
                    idNum = intent.getStringExtra("idNum");
                    boolean isTb = intent.getBooleanExtra("isTb",false);
                    String dkqFrontPath = intent.getStringExtra("frontPath");
                    String dkqBackPath = intent.getStringExtra("backPath");
                       frontPath = dkqFrontPath;
                       backPath = dkqBackPath;
                     // The CheckPeopleInfo shape also fills phone, hours, group, address and bank
                     // fields and sets flag for check(); the other shape fills only identity
                     // fields and the reader's head image.
                     if (isTb){
                         flag = true;
                         CheckPeopleInfo info = (CheckPeopleInfo) intent.getSerializableExtra("info");
                         txs = info.getVerifyFace();
                         if(TextUtils.isEmpty(txs)){
                             touxiang.setImageResource(R.mipmap.img_id_card_c);
                         }else{
                             DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this,touxiang, txs);
                         }
                         touxString_back = txs;
                         start_time = info.getValidityStart();
                         end_time = info.getValidityEnd();
                         jiguan = info.getIssuingAuthority();
                         dateBirth = info.getDateBirth();
                         minzu = info.getNation();
                         sf_zz = info.getIdCardAddr();
                         sex_tag = info.getSex();
                         et_identity_name.setText(info.getName());
                         et_identity_num.setText(info.getIdCardNo());
                         numEdit.setText(info.getBankCardNo());
                         nameTxt.setText(info.getBankCardName());
                         labourPhoneEdit.setText(info.getMobile());
                         labourTimeEdit.setText(info.getWorkHour());
                         labourGroupTxt.setText(info.getGroupName());
                         changzhu_adress.setText(info.getAddress());
                         // The passed idNum must match the card's number. On a mismatch the fields
                         // are already filled but the method returns before the ID images are
                         // shown, and check() will reject the form for the same reason.
                         if(idNum!=null&&(TextUtils.isEmpty(idNum)||!idNum.equals(info.getIdCardNo()))){
                             ToastUtils.shortShowStr(LabourIndexActivity.this,"请拍摄正确的证件扫描件！");
                             return;
                         }
                     }else{
                         BluetoothReadCardInfo dkqInfo = (BluetoothReadCardInfo) intent.getSerializableExtra("info");
                         start_time = dkqInfo.getStartTime();
                         end_time = dkqInfo.getEndTime();
                         jiguan = dkqInfo.getJiguan();
                         dateBirth = dkqInfo.getBirthday();
                         minzu = dkqInfo.getMz();
                         sf_zz = dkqInfo.getAddress();
                         imgHead = dkqInfo.getImgHead();
                         sfzhmStr = dkqInfo.getSfzhm();
                         nameStr = dkqInfo.getName();
                         // Any sex value other than "男", including null, becomes "0".
                         String sex = dkqInfo.getSex();
                         if("男".equals(sex)){
                             sex_tag = "1";
                         }else{
                             sex_tag = "0";
                         }
                         et_identity_name.setText(nameStr);
                         et_identity_num.setText(sfzhmStr);
                         if(idNum!=null&&(TextUtils.isEmpty(idNum)||!idNum.equals(dkqInfo.getSfzhm()))){
                             ToastUtils.shortShowStr(LabourIndexActivity.this,"请拍摄正确的证件扫描件！");
                             return;
                         }
                     }
                    if(dkqFrontPath!=null){
                        DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, addFrontImg, dkqFrontPath);
                    }
                    if(dkqBackPath!=null) {
                        DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, addBackImg, dkqBackPath);
                    }

                }else {
                    // Plain OCR shape: the front data is applied by updateView, while the back
                    // image path and the validity fields come as separate extras.
                    idCardInfoBean = (IdCardInfoBean) intent.getSerializableExtra("cardFrontInfo");
                    backPath = intent.getStringExtra("path");
                    jiguan = intent.getStringExtra("jiguan");
                    start_time = intent.getStringExtra("start");
                    end_time = intent.getStringExtra("end");
                    updateView(idCardInfoBean);   //更新图片和textView 数据
                    updateBackImg(backPath);           //更新图片
                }

            } else if (action.equals("bank_info_update")){
                // numEdit.setText runs the bank-number watcher first, which may clear or fill
                // nameTxt; nameTxt is set afterwards, so the broadcast's bank name is the one that
                // stays.
                bankNumbers=intent.getStringExtra("num");
                bankName=intent.getStringExtra("name");
                bankPath = intent.getStringExtra("path");
                numEdit.setText(bankNumbers);
                nameTxt.setText(bankName);
                nameTxt.setSelection(bankName.length());
                if(bankNumbers!=null&&bankNumbers.length()>0){
                    numEdit.setSelection(bankNumbers.length());
                }
            }else if (action.equals("add_people")){
                // Fills the whole form from an existing person's record; empty image URLs fall
                // back to the default placeholders, and flag lets check() use txs as the face
                // image.
                flag = true;
                CheckPeopleInfo info = (CheckPeopleInfo) intent.getSerializableExtra("info");
                txs = info.getVerifyFace();
                frontPath = info.getIdCardFrontImg();
                backPath = info.getIdCardBackImg();
                if(TextUtils.isEmpty(txs)){
                    touxiang.setImageResource(R.mipmap.img_id_card_c);
                }else{
                    DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this,touxiang, txs);
                }
                if (TextUtils.isEmpty(frontPath)) {
                    addFrontImg.setImageResource(R.mipmap.img_card_x_default);
                }else{
                    DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this,addFrontImg, frontPath);
                }
                if (TextUtils.isEmpty(backPath)) {
                    addBackImg.setImageResource(R.mipmap.img_back_x_default);
                }else{
                    DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this,addBackImg, backPath);
                }
                touxString_back = txs;
                start_time = info.getValidityStart();
                end_time = info.getValidityEnd();
                jiguan = info.getIssuingAuthority();
                dateBirth = info.getDateBirth();
                minzu = info.getNation();
                sf_zz = info.getIdCardAddr();
                sex_tag = info.getSex();
                et_identity_name.setText(info.getName());
                et_identity_num.setText(info.getIdCardNo());
                numEdit.setText(info.getBankCardNo());
                nameTxt.setText(info.getBankCardName());
                labourPhoneEdit.setText(info.getMobile());
                labourTimeEdit.setText(info.getWorkHour());
                labourGroupTxt.setText(info.getGroupName());
                changzhu_adress.setText(info.getAddress());
            }
        }
    } ;

    /**
     * getPreData and init must run before initView, which reads result and leader; the receiver is
     * registered last, after every view it writes to exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_index);

        getPreData();
        init();
        initTitle();
        initView();
        initData();
        //初始化ocr
        initAccessTokenWithAkSk();
        registerBoradcastReceiver();
    }
    /**
     * Creates the image helper on the first call with a file name built from pos at that moment,
     * e.g. "fujian0.jpg" when pos is 0, and only re-shows that same helper on later calls.
     */
    private void selectPhone(){
        if (helper == null){
            String imgname = "fujian"+pos;
            helper=new SelectImagePopHelper(this,view,
                    R.string.select_photo,R.string.take_photo,
                    R.string.cancel, "fujian",imgname+".jpg");
        }else{
            helper.showAtLocation(view, Gravity.BOTTOM,0 ,0);
        }
    }

    /**
     * Reads the launch extras; of these, tag and lggj decide how the group can be chosen.
     */
    private void getPreData() {
        tag = getIntent().getStringExtra("tag");
        fromIndex = getIntent().getBooleanExtra("from_index",false);
        lggj=getIntent().getBooleanExtra("lggj",false);
        projName = getIntent().getStringExtra("proj_name");
        ischange = getIntent().getStringExtra("change");
    }

    /**
     * The "date" extra holds the record being edited and is null for a new registration; a leader
     * value of 1 later disables the phone field.
     */
    private void init() {
        result = (LabourDetailResult) getIntent().getSerializableExtra("date");
        leader = getIntent().getIntExtra("leader",0);
        uploadDao=UploadDao.getInstance();
        titleBarUtils = new TitleBarUtils(this);
        labourDao = LabourDao.getInstance();
        idCardUtils = new IdCardUtils();
    }

    private void initTitle() {
        // Edit mode gets its own title; the back arrow finishes without sending anything.
        if(result!=null){
            titleBarUtils.setMiddleTitleText("修改信息");
        }else {
            titleBarUtils.setMiddleTitleText("用工登记");
        }
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Binds views and listeners and, in edit mode, copies the stored record's image URLs and
     * identity fields into the shared fields so addServerce resends them unless a broadcast
     * replaces them.
     */
    private void initView() {
        if(progress==null){
            progress = new DialogProgress(this,R.style.DialogTheme);
        }
        view=findViewById(R.id.parent);

        touxiang = (ImageView) findViewById(R.id.touxiang_bt);
        addFrontImg =  (ImageView) findViewById(R.id.add_front_img);
        reTakeFront= (ImageButton) findViewById(R.id.re_take_front);

        addFrontTxt = (TextView) findViewById(R.id.add_front_txt);
        addBackImg =  (ImageView) findViewById(R.id.add_back_img);
        reTakeBack = (ImageButton) findViewById(R.id.re_take_back);

        addBackTxt = (TextView) findViewById(R.id.add_back_txt);
        edit_rybh = (EditText)findViewById(R.id.edit_rybh);
        baseInfo= (LinearLayout) findViewById(R.id.base_info);
        cardNameEdit=(EditText)findViewById(R.id.edit_name);
        cardSexEdit=(TextView) findViewById(R.id.edit_sex);
        cardAddressEdit=(EditText)findViewById(R.id.edit_address);
        cardNumEdit=(EditText)findViewById(R.id.edit_num);
        people_layout = (RelativeLayout)findViewById(R.id.people_type_layout);
        people_type = (TextView)findViewById(R.id.edit_people_type);
        people_type.setOnClickListener(this);
        chooseSex= (RelativeLayout) findViewById(R.id.layout_sex);
        chooseSex.setOnClickListener(this);

        et_identity_name = (TextView) findViewById(R.id.tv_identity_name);
        et_identity_num = (TextView) findViewById(R.id.tv_identity_num);
        img_identity = (TextView)findViewById(R.id.img_identity);
        img_identity.setOnClickListener(this);

        recognitionTxt = (TextView) findViewById(R.id.bank_recognition);
        numEdit=(EditText)findViewById(R.id.edit_bank_num);
        Utils.setEditTextInhibitInputSpace(numEdit);
        nameTxt=(EditText)findViewById(R.id.edit_bank_name);
        changzhu_adress = (EditText)findViewById(R.id.edit_adress);
        add_zizhi = (TextView) findViewById(R.id.add_zizhi);
        zizhi_listview = (ListView) findViewById(R.id.zizhi);
        // Runs when a row asks for an attachment: the row's current values are written back into
        // mData, and pos is recorded so onActivityResult and the 10011 reply know which row to
        // update.
        adapter=new ZiZhiAdapter(this, mData, new TextClickCallBack() {
            @Override
            public void clickPoition(int position, ItemBean bean) {
                selectPhone();
                pos = position;
                mData.get(position).setFujian(bean.getFujian());
                mData.get(position).setFujian_path(bean.getFujian_path());
                mData.get(position).setName(bean.getName());
                mData.get(position).setDistraction(bean.getDistraction());
            }
        });
        zizhi_listview.setAdapter(adapter);
        add_zizhi.setOnClickListener(this);

        labourTypeEdit=(TextView) findViewById(R.id.edit_labor_type);
        tv_whcd = findViewById(R.id.tv_whcd);
        tv_jkzt = findViewById(R.id.tv_jkzt);
        labourPhoneEdit=(EditText)findViewById(R.id.edit_labor_phone);
        labourDealEdit=(EditText)findViewById(R.id.edit_labor_deal);
        labourTimeEdit=(EditText)findViewById(R.id.edit_labor_time);
        labourGroupTxt=(TextView) findViewById(R.id.edit_labor_group);
        chooseGroupRel = (RelativeLayout) findViewById(R.id.choose_group);
        chooseJobType = (RelativeLayout) findViewById(R.id.choose_jobtype);
        rl_whcd = findViewById(R.id.rl_whcd);
        rl_jkzt = findViewById(R.id.rl_jkzt);
        bookRel= (RelativeLayout) findViewById(R.id.book_linear);
        bookRel.setOnClickListener(this);
        bookCheck= (CheckBox) findViewById(R.id.book_check);
        if(result!=null){
            changzhu_adress.setHint("请输入地址（选填）");
             cnh=result.getCommitmentImg();
             tx = result.getVerifyFace();
             frontPath = result.getIdCardFrontImg();
             backPath = result.getIdCardBackImg();
             sf_zz=result.getIdCardAddr();
             start_time = result.getValidityStart();
             end_time = result.getValidityEnd();
             jiguan = result.getIssuingAuthority();
             sex_tag =result.getSex();
             minzu = result.getNation();
             dateBirth = result.getDateBirth();
             touxString_back = tx;
            // A non-empty stored commitment image marks the letter as already signed.
            if(!"".equals(cnh)&&cnh!=null){
                bookCheck.setChecked(true);
            }

        }
        choose_tag = (TextView) findViewById(R.id.choose_labor_group);
        upload=(TextView) findViewById(R.id.upload);
        // A leader value of 1, from the "leader" extra, locks the phone number field.
        if(leader==1){
            labourPhoneEdit.setEnabled(false);
        }
        // Each non-empty change of the work-hours text is passed to StringUtils.edit with argument
        // 1; check() later enforces the 1 to 24 range.
        labourTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    StringUtils.edit(editable,1);
                }
            }
        });
        //设置银行卡监听
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Looks up the bank name only at the moment the number reaches exactly seven
            // characters, after removing spaces; an "error" result from BankInfo leaves the name
            // untouched. Going back below seven characters clears the name, and a number pasted in
            // one step past seven characters gets no lookup.
            @Override
            public void afterTextChanged(Editable s) {
                //根据卡号前7位匹配银行名称
                if (s.length() < 7) {
                    nameTxt.setText("");
                }
                if(s.length()==7){
                    String cardNum=s.toString().replace(" ","");
                    String result=BankInfo.getNameOfBank(cardNum);
                    if(!result.equals("error")){
                        nameTxt.setText(result);
                    }
                }
            }
        });

        touxiang.setOnClickListener(this);
        recognitionTxt.setOnClickListener(this);
        chooseGroupRel.setOnClickListener(this);
        chooseJobType.setOnClickListener(this);
        rl_whcd.setOnClickListener(this);
        rl_jkzt.setOnClickListener(this);
        upload.setOnClickListener(this);
        // In edit mode the back image and the ID number field are disabled and the button becomes
        // a save button.
        if(result!=null){
            addBackImg.setEnabled(false);
            cardNumEdit.setEnabled(false);
            upload.setText("保存");
            updateView1();
        }else {
            addBackImg.setEnabled(true);
            cardNumEdit.setEnabled(true);
        }

    }

    /**
     * Fills the form from the stored record. Qualifications become rows with an empty first field;
     * personnel types 1 to 3 get their own label and any other value shows "其他人员"; culture 1–6 and
     * health 1–8 use the same order as whcdTypeS and jkztTypes, and any other number leaves the
     * field blank.
     */
    private void updateView1() {

        mData.clear();
        zizhi = result.getProjQualifications();
        if(zizhi!=null){
            for(int i=0;i<zizhi.size();i++){
                mData.add(new ItemBean(
                        "",
                        zizhi.get(i).getFileRemarks(),
                        zizhi.get(i).getFileName(),
                        zizhi.get(i).getFilePath()));
            }
            adapter.setData(mData);
            adapter.setView(zizhi_listview);
            // The list sits inside a scrolling layout, so its height is recomputed after the rows
            // change.
            setPullLvHeight(zizhi_listview);
        }

        labourTypeEdit.setText(result.getJob());
        labourPhoneEdit.setText(result.getMobile());
        labourDealEdit.setText(result.getSalary());
        labourTimeEdit.setText(result.getWorkHour());
        changzhu_adress.setText(result.getAddress());
        edit_rybh.setText(result.getThirdpartyId());
        personnelType = result.getPersonnelType();
        if("1".equals(personnelType)){
            people_type.setText("一般作业人员");
        }else if("2".equals(personnelType)){
            people_type.setText("特殊作业人员");
        }else if("3".equals(personnelType)){
            people_type.setText("项目管理人员");
        }else if("4".equals(personnelType)){
            people_type.setText("其他人员");
        }else{
            people_type.setText("其他人员");
        }

        int culture = result.getCulture();
        if(culture==1){
            tv_whcd.setText("高中毕业及以下");
        }else if(culture==2){
            tv_whcd.setText("专科");
        }else if(culture==3){
            tv_whcd.setText("本科");
        }else if(culture==4){
            tv_whcd.setText("硕士");
        }else if(culture==5){
            tv_whcd.setText("博士");
        }else if(culture==6){
            tv_whcd.setText("其他");
        }

        int health = result.getHealth();
        if(health==1){
            tv_jkzt.setText("健康");
        }else if(health==2){
            tv_jkzt.setText("亚健康");
        }else if(health==3){
            tv_jkzt.setText("病体");
        }else if(health==4){
            tv_jkzt.setText("一级残疾");
        }else if(health==5){
            tv_jkzt.setText("二级残疾");
        }else if(health==6){
            tv_jkzt.setText("三级残疾");
        }else if(health==7){
            tv_jkzt.setText("四级残疾");
        }else if(health==8){
            tv_jkzt.setText("其他");
        }


        String tx = result.getVerifyFace();
        if (TextUtils.isEmpty(tx)) {
            touxiang.setImageResource(R.mipmap.img_id_card_c);
        } else {

            DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, touxiang, tx);
        }
        String cardFront = result.getIdCardFrontImg();
        String cardBack = result.getIdCardBackImg();
        if (TextUtils.isEmpty(cardFront)) {
            addFrontImg.setImageResource(R.mipmap.card_front);
        } else {
            DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, addFrontImg, cardFront);
        }
        if (TextUtils.isEmpty(cardBack)) {
            addBackImg.setImageResource(R.mipmap.card_back);
        } else {
            DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, addBackImg, cardBack);
        }
        et_identity_name.setText(result.getName());
        et_identity_num.setText(result.getIdCardNo());
        String sex = result.getSex();
        // Only the label is set here; sex_tag was already copied from the record in initView. A
        // value other than "1" or "0" displays as "男".
        if("1".equals(sex)){
            cardSexEdit.setText("男");
        }else if("0".equals(sex)){
            cardSexEdit.setText("女");
        }else {
            cardSexEdit.setText("男");
        }
        numEdit.setText(result.getBankCardNo());
        nameTxt.setText(result.getBankCardName());
        choose_tag.setVisibility(View.GONE);
        labourGroupTxt.setText(result.getGroupName());
    }

    /**
     * Requests the group list, answered by case 507; when offline only a toast is shown, so groups
     * stays empty and a later tap on the chooser can retry.
     */
    private void initData() {

        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this,Constants.NET_ERROR);
        }else {
            labourDao.getGroupData(this,handler);//获取工队班组
        }
    }
    /**-------------------------------身份证信息部分----------------------------------**/
    private void initAccessTokenWithAkSk() {
        // Starts the OCR SDK's token request with the key pair from Constants; the token is only
        // logged here, and a failure is logged without blocking the form.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                result.getAccessToken();
                LogUtils.e("AK，SK方式获取token" + result.toString());
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                LogUtils.e("AK，SK方式获取token失败"+ error.getMessage());
            }
        }, getApplicationContext(), Constants.BAIDUOCRAK, Constants.BAIDUOCRSK);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.touxiang_bt:
                // Without camera permission only the permission request is made, so the user has
                // to tap again after granting it. The taken photo comes back to onActivityResult
                // with RESULT_TOUXIANG.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent in = new Intent(this, CameraActivity.class);
                    FileUtils.getInstance();
                    in.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getSaveFile(getApplication(),"touxiang").getAbsolutePath());
                    in.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_TOUXIANG);
                    startActivityForResult(in, 0);
                }
                break;
            case R.id.upload:
                check();
                break;
            case R.id.add_zizhi:
                // Adds an empty row, then refreshes and resizes the list so the new row becomes
                // visible.
                mData.add(new ItemBean());
                adapter.notifyDataSetChanged();
                adapter.setView(zizhi_listview);
                setPullLvHeight(zizhi_listview);
                break;
            case R.id.book_linear:
                // Request code 1001, but onActivityResult recognises the letter by its resultCode
                // 100.
                Intent intent = new Intent(this,CommitLetterActivity.class);
                intent.putExtra("proj_name",SesSharedReferences.getprojName(this));
                intent.putExtra("paidRate", paidRate);
                intent.putExtra("path",chengluohan_path);
                intent.putExtra("cnh", cnh);
                startActivityForResult(intent,1001);
                break;
            case R.id.layout_sex:
                new KeyBoradHelper(this).hideKeyBoard(chooseSex);
                showSexSelector();
                break;
            case R.id.bank_recognition:
                gotoCameraActivity();
                break;
            case R.id.edit_people_type:
                // type is set before the request so the 200 reply fills the personnel-type arrays;
                // once they are filled they are reused without another request.
                type=2;
                new KeyBoradHelper(this).hideKeyBoard(people_layout);
                if(personnelTypeName==null || personnelTypeName.length==0){
                    progress.show();
                    labourDao.getWorkType(this,"personnel_type",handler);
                }else {
                    showpeptypeSelector();
                }
                break;
            case R.id.choose_jobtype:
                new KeyBoradHelper(this).hideKeyBoard(chooseJobType);
                // Same pattern as the personnel type, using the "custom_job" dictionary and type
                // 1.
                type =1;
                if(workTypes==null || workTypes.length==0){
                    progress.show();
                    labourDao.getWorkType(this,"custom_job",handler);
                }else {
                    workTypeSelectors();
                }
                break;
           case R.id.rl_whcd:
               new KeyBoradHelper(this).hideKeyBoard(rl_whcd);
                whcdTypeSelector();
                break;
            case R.id.rl_jkzt:
                new KeyBoradHelper(this).hideKeyBoard(rl_jkzt);
                jkztTypeSelector();
                break;
            case R.id.choose_group:
                new KeyBoradHelper(this).hideKeyBoard(chooseGroupRel);
                // The chooser responds only when lggj is set; with no groups loaded it sets
                // showSelect and fetches again, and the 507 reply then opens the selector.
                if(lggj){
                    if(groups!=null&&groups.size()>0){
                        showTypeSelector(groups,1);
                    }else{
                        showSelect = true;
                        initData();
                    }
                }

                break;
            case R.id.img_identity:
                // No result is read here; identity data reaches this screen only through the
                // identity_info_update broadcast. The "updata" extra marks edit mode.
                Intent intent1 = new Intent(LabourIndexActivity.this,ReadTheIdentityActivity.class);
               if(result!=null){
                   intent1.putExtra("updata","updata");
               }
                startActivity(intent1);
                break;
        }
    }

    /**
     * The popup is built once, with its initial selection taken from the current label; later
     * calls reuse it, so a workTypes array refilled afterwards does not change the choices shown.
     */
    private void workTypeSelectors() {
        if(workTypeSelector==null){
            int index=0;
            String peopleStr=labourTypeEdit.getText().toString();
            if(!StringUtils.isEmpty(peopleStr)){
                index=Utils.scrollToPosition(peopleStr,workTypes);
            }
            workTypeSelector=new PopowindowSexSelectors(this, workTypes, index, new PopCallBack() {
                @Override
                public void getSelect(String str) {
                    labourTypeEdit.setText(str);
                }
            });
        }
        workTypeSelector.showAtLocation(view, Gravity.BOTTOM,0,0);

    }

    /**
     * Builds a bottom-anchored, full-width dialog offering two ways to read an ID card, the
     * Bluetooth device list or the photo-based reader; each choice passes "updata" in edit mode
     * and closes the dialog.
     */
    private void showDialog() {
        View diaView = View.inflate(this,R.layout.bluetooth_popupwindow,null);
        ImageView iv_dkq = (ImageView) diaView.findViewById(R.id.iv_dkq);
        ImageView iv_photo = (ImageView) diaView.findViewById(R.id.iv_photo);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(diaView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.popupAnimation);
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.getWidth() * 1;
        dialog.getWindow().setAttributes(lp);

        iv_dkq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(LabourIndexActivity.this,BluetoothListActivity.class);
                if(result!=null){
                    intent1.putExtra("updata","updata");
                }
                startActivity(intent1);
                dialog.dismiss();
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LabourIndexActivity.this,ReadTheIdentityActivity.class);
                if(result!=null){
                    intent.putExtra("updata","updata");
                }
                startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Sums the measured height of every row, measured without constraints, plus the dividers
     * between rows, and fixes the list's height to that total. Three rows of 120 px with a 2 px
     * divider give 3*120 + 2*2 = 364.
     */
    private void setPullLvHeight(ListView pull) {

        ListAdapter adapter = pull.getAdapter();
        int totalHeight = 0;
        final int len = adapter.getCount();
        for (int i = 0; i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1); // listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        pull.setLayoutParams(params);
    }

    /**
     * Started without a result request; this screen receives bank data only through the
     * bank_info_update broadcast.
     */
    private void gotoCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        FileUtils.getInstance();
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getSaveFile(getApplication(),"bank").getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD);
        startActivity(intent);
    }
    /**
     * Changes only the displayed label; sex_tag, which is what gets sent, is not updated by this
     * picker.
     */
    private void showSexSelector() {
        if(popowindowSexSelectors==null){
            String [] type={"男","女"};
            int index=0;
            String sexStr=cardSexEdit.getText().toString();
            if(!StringUtils.isEmpty(sexStr)){
                index=Utils.scrollToPosition(sexStr,type);
            }
            popowindowSexSelectors=new PopowindowSexSelectors(this, type, index, new PopCallBack() {
                @Override
                public void getSelect(String string) {
                    cardSexEdit.setText(string);
                }
            });
        }
        popowindowSexSelectors.showAtLocation(view, Gravity.BOTTOM,0,0);
    }
    /**
     * After a pick, the label is matched against personnelTypeName and the id at the same index
     * becomes personnelType; with no match the previous id stays.
     */
    private void showpeptypeSelector() {
        if(popowindowPtypeSelectors==null){
            int index=0;
            String peopleStr=people_type.getText().toString();
            if(!StringUtils.isEmpty(peopleStr)){
                index=Utils.scrollToPosition(peopleStr,personnelTypeName);
            }
            popowindowPtypeSelectors=new PopowindowSexSelectors(this, personnelTypeName, index, new PopCallBack() {
                @Override
                public void getSelect(String string) {
                    people_type.setText(string);
                    for (int i = 0; i < personnelTypeName.length; i++) {
                        if(string.equals(personnelTypeName[i])){
                            personnelType=personnelTypeId[i];
                            break;
                        }
                    }
                }
            });
        }
        popowindowPtypeSelectors.showAtLocation(view, Gravity.BOTTOM,0,0);
    }
    /**
     * Education code sent with the record, computed in check() as the picked index plus one.
     */
    private int whcdType;
    private void whcdTypeSelector() {
        if(whcdTypeSelector==null){
            int index=0;
            String peopleStr=tv_whcd.getText().toString();
            if(!StringUtils.isEmpty(peopleStr)){
                index=Utils.scrollToPosition(peopleStr,whcdTypeS);
            }
            whcdTypeSelector=new PopowindowSexSelectors(this, whcdTypeS, index, new PopCallBack() {
                @Override
                public void getSelect(String str) {
                    tv_whcd.setText(str);
                }
            });
        }
        whcdTypeSelector.showAtLocation(view, Gravity.BOTTOM,0,0);

    }
    /**
     * Health code sent with the record, computed in check() the same way from jkztTypes.
     */
    private int jkztType;
    private void jkztTypeSelector() {
        if(jkztTypeSelector==null){
            int index=0;
            String peopleStr=tv_jkzt.getText().toString();
            if(!StringUtils.isEmpty(peopleStr)){
                index=Utils.scrollToPosition(peopleStr,jkztTypes);
            }
            jkztTypeSelector=new PopowindowSexSelectors(this, jkztTypes, index, new PopCallBack() {
                @Override
                public void getSelect(String str) {
                    tv_jkzt.setText(str);
                }
            });
        }
        jkztTypeSelector.showAtLocation(view, Gravity.BOTTOM,0,0);
    }
    /**
     * Validates in a fixed order and stops at the first failure with a toast. On success it has
     * also copied every field into the shared strings that addServerce reads, so it must run
     * before the upload chain starts.
     */
    private void check() {
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this,Constants.NET_ERROR);
            return;
        }
        nameStr = et_identity_name.getText().toString().trim();
        sfzhmStr = et_identity_num.getText().toString().trim();
        if(TextUtils.isEmpty(nameStr)||TextUtils.isEmpty(sfzhmStr)){
            ToastUtils.shortShowStr(this,"请重新获取身份证信息");
            return;
        }
        //判断识别的身份信息和输入的信息是否一致
        if(result==null){
            // For reader data, the card number passed in the broadcast must equal the number on
            // the form.
            if(dkq!=null&&"dkq".equals(dkq)){
                if(TextUtils.isEmpty(idNum)||!idNum.equals(sfzhmStr)){
                    ToastUtils.shortShowStr(this,"请拍摄正确的证件扫描件！");
                    return;
                }
            }
            if(TextUtils.isEmpty(frontPath)){
                ToastUtils.shortShowStr(this,"请上传身份证正面照");
                return;
            }
            if (TextUtils.isEmpty(backPath)){
                ToastUtils.shortShowStr(this,"请上传身份证反面照");
                return;
            }
        }else {
            // In edit mode the two ID sides must be replaced together, and the stored record must
            // already have its images.
            if (frontPath != null && backPath == null) {
                ToastUtils.shortShowStr(this,"请修改身份证反面照");
                return;
            }
            if (backPath != null && frontPath == null) {
                ToastUtils.shortShowStr(this,"请修改身份证正面照");
                return;
            }
            if(result.getIdCardFrontImg()==null || result.getIdCardFrontImg()==""){
                ToastUtils.shortShowStr(this,"请上传身份证正面照");
                return;
            }
            if(result.getIdCardBackImg()==null || result.getIdCardBackImg()==null){
                ToastUtils.shortShowStr(this,"请上传身份证反面照");
                return;
            }
        }


        String rylx = people_type.getText().toString();
        if(TextUtils.isEmpty(rylx)){
            ToastUtils.shortShowStr(this,"请选择人员类型");
            return;
        }
        // Every qualification row needs a description and either a file name or a path.
        for (int i=0;i<mData.size();i++) {
            if(mData.get(i).getDistraction()==null){
                ToastUtils.shortShowStr(this,"请输入资质描述");
                return;
            }
            if(mData.get(i).getFujian()==null&&mData.get(i).getFujian_path()==null){
                ToastUtils.shortShowStr(this,"请上传附件");
                return;
            }

        }
         bankCardNum = numEdit.getText().toString().trim();//银行卡号
         bankCardName=nameTxt.getText().toString();//银行名称
         labourType = labourTypeEdit.getText().toString();
        if(TextUtils.isEmpty(labourType)){
            ToastUtils.shortShowStr(this,"请选择从事工种");
            return;
        }
         labourPhone = labourPhoneEdit.getText().toString();
        if(TextUtils.isEmpty(labourPhone)){
            ToastUtils.shortShowStr(this,"请输入手机号码");
            return;
        }
        if(!Utils.getInstance().isValid(Constants.phoneExpress,labourPhone)){
            ToastUtils.shortShowStr(this,"请输入正确的手机号码");
            return;
        }

        String whcd = tv_whcd.getText().toString().trim();
        if(TextUtils.isEmpty(whcd)){
            ToastUtils.shortShowStr(this,"请选择文化程度");
            return;
        }else{
            // Converts the label to its code, e.g. "硕士" at index 3 becomes 4.
            whcdType = Utils.scrollToPosition(whcd,whcdTypeS)+1;
        }

        String jkzt = tv_jkzt.getText().toString().trim();
        if(TextUtils.isEmpty(jkzt)){
            ToastUtils.shortShowStr(this,"请选择健康状态");
            return;
        }else {
            jkztType = Utils.scrollToPosition(jkzt,jkztTypes)+1;
        }

        labourDeal = labourDealEdit.getText().toString();
        if(TextUtils.isEmpty(labourDeal)){
            ToastUtils.shortShowStr(this,"请输入工资待遇");
            return;
        }
        labourTime = labourTimeEdit.getText().toString();
        if(TextUtils.isEmpty(labourTime)){
            ToastUtils.shortShowStr(this,"请输入工作时间");
            return;
        }else if(".".equals(labourTime)){
            ToastUtils.shortShowStr(this,"请输入正确的工作时间");
            return;
        }else if(Double.parseDouble(labourTime)<1 || Double.parseDouble(labourTime)>24){
            ToastUtils.shortShowStr(this,"请输入正确的工作时间");
            return;
        }
        labourGroup = labourGroupTxt.getText().toString();
        if(TextUtils.isEmpty(labourGroup)){
            ToastUtils.shortShowStr(this,"请选择班组");
            return;
        }
        rybh = edit_rybh.getText().toString().trim();
        chanz_adress=changzhu_adress.getText().toString();
        // A ticked letter box needs a signature: a new one for a new worker, or either a new one
        // or the stored image when editing.
        if(result==null){
            if(bookCheck.isChecked()&&chengluohan_path==null){
                ToastUtils.shortShowStr(this,"请先签名承诺函");
                return;
            }
        }else {
            if(bookCheck.isChecked()){
                if(cnh==null&&chengluohan_path==null){
                    ToastUtils.shortShowStr(this,"请先签名承诺函");
                    return;
                }
            }
        }
        if(result==null){
            // A new worker in a group with a longer MdGroupId needs a fresh photo. Otherwise, if a
            // CheckPeopleInfo was received its face image must be non-empty, and if none was
            // received a fresh photo is needed. When editing, only such groups need a photo, and
            // the stored one is enough.
            if(group_tag!=null&&group_tag.length()>1){
                if (map_list.size() < 1) {
                    ToastUtils.shortShowStr(this, "该班组已绑定二代考勤机，请上传考勤头像");
                    return;
                }
            }else {
                //如果签名框里面有人员头像 就不限制上传头像
                if("".equals(txs)&&flag){
                    ToastUtils.shortShowStr(this, "请上传考勤头像");
                    return;
                }
                if(!flag){
                    if (map_list.size() < 1) {
                        ToastUtils.shortShowStr(this, "请上传考勤头像");
                        return;
                    }
                }
            }
        }else {
            if(group_tag!=null&&group_tag.length()>1){
                if (map_list.size() < 1){
                    if(tx==null||"".equals(tx)){
                        ToastUtils.shortShowStr(this, "该班组已绑定二代考勤机，请上传考勤头像");
                        return;
                    }

                }
            }
        }
        // Starts the chain at the first step that has work, in the order face photo, letter,
        // record; each later step is started from the Handler reply of the step before it.
        if (map_list.size() > 0) {
            if (!progress.isShowing()) {
                progress.show();
            }
            uploadDao.uploadMuliteFile(LabourIndexActivity.this,SesSharedReferences.getUserId(LabourIndexActivity.this),"images","usr",map_list,handler);
        }else {
            ArrayList<String> list = new ArrayList<>();
            if(chengluohan_path != null){
                list.add(chengluohan_path);
                uploadDao.uploadMuliteFile(LabourIndexActivity.this,SesSharedReferences.getUserId(LabourIndexActivity.this),"images","chengnuo",list,1010,handler);
            }else {
                addServerce();
            }
        }
    }

    /**
     * A new record uses the chosen groupId and includes the reader head image; an edit keeps the
     * record's own id and group id. The replies are handled by cases 504 and 506.
     */
    private void addServerce() {
        if(result==null){
            if(!progress.isShowing()){
                progress.show();
            }
            labourDao.addLabourWroks(this,""+SesSharedReferences.getPid(this),nameStr,groupId,labourPhone, sfzhmStr, sf_zz,bankCardName, bankCardNum, labourType, labourDeal,labourTime, frontPath, backPath,bankPath,
                    touxString_back,chanz_adress,chengluohan_back_path,mData,personnelType, start_time, end_time,jiguan,sex_tag,minzu,dateBirth,whcdType,jkztType,imgHead,rybh,handler);
        }else {
            if(!progress.isShowing()){
                progress.show();
            }
            labourDao.changeLabourWroks(this,result.getId(),""+SesSharedReferences.getPid(this),nameStr,result.getGroupId() ,labourPhone, sfzhmStr, sf_zz, bankCardName, bankCardNum, labourType, labourDeal,labourTime, frontPath, backPath,bankPath,
                    touxString_back,chanz_adress,chengluohan_back_path,mData,personnelType, start_time, end_time,jiguan,sex_tag,minzu,dateBirth,whcdType,jkztType,rybh,handler);
        }
    }

    //注册广播
    public void registerBoradcastReceiver(){
        // Listens for the three actions handled by mBroadcastReceiver; the registration lasts
        // until onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("bank_info_update");
        myIntentFilter.addAction("add_people");
        myIntentFilter.addAction("identity_info_update");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * dkq and idNum come from the last identity_info_update broadcast and are checked again in
     * check().
     */
    private String dkq;
    private String idNum;
    /**
     * Applies a front-side OCR result, reshaping the birth date from eight digits to dashed form,
     * so "19900102" becomes "1990-01-02".
     */
    private void updateView(IdCardInfoBean cardFrontInfo) {//更新图片和TextView一些数据
        if (cardFrontInfo != null){
            frontPath = cardFrontInfo.getPath();
            sf_zz = cardFrontInfo.getAddress();
            minzu = cardFrontInfo.getEthnic();
            dateBirth = cardFrontInfo.getBirthday();
            if(dateBirth!=null){
                String  yy = dateBirth.substring(0, 4);
                String  mm = dateBirth.substring(4, 6);
                String  dd =dateBirth.substring(6);
                dateBirth = yy+"-"+mm+"-"+dd;
            }
            String sex = cardFrontInfo.getGender();
            if("男".equals(sex)){
                sex_tag = "1";
            }else{
                sex_tag = "0";
            }
            if (frontPath!=null)
                DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, addFrontImg, frontPath);
            et_identity_name.setText(cardFrontInfo.getName());
            et_identity_num.setText(cardFrontInfo.getIdNumber());
        }
    }

    /**
     * Shows the back-side image when a path is given.
     */
    private void updateBackImg(String backPath) {
        if(backPath!=null&&backPath!=null){
            DisPlayImgHelper.displayBlendImg(LabourIndexActivity.this, addBackImg, backPath);
        }
    }

    /**
     * 显示选择器
     * @param list 可选项
     * @param flag 1为班组，其他为工种
     */
    private void showTypeSelector(ArrayList<LabourGroupInfo> list,final int flag) {
        try
        {
            // A new selector is built on each call. For the group chooser a pick sets groupId,
            // paidRate, the label and group_tag; otherwise it sets only the job-type label. Empty
            // names change nothing but still close the popup, and an exception while building is
            // printed.
            selectorPop = new LabourGroupSelector(this, list,
                    new LabourGroupSelectCallBack() {
                        @Override
                        public void callBack(LabourGroupInfo result, int position) {
                            String name = result.getName();
                            if(!TextUtils.isEmpty(name))
                            {
                                if(flag==1) {
                                    groupId = result.getId();
                                    paidRate=result.getPaidRate();
                                    labourGroupTxt.setText(name);
                                    group_tag = result.getMdGroupId();
                                }
                                else {
                                    labourTypeEdit.setText(name); }
                            }
                            selectorPop.dismiss();
                        }
                    });
            selectorPop.showAtLocation(view, Gravity.BOTTOM,0,0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Closes at most one of the image helper, the sex picker and the group selector per press, in
     * that order; the screen finishes only when none of these three is showing.
     */
    @Override
    public void onBackPressed() {
        if(helper!=null&&helper.isShowing()){
            helper.dismiss();
        }else if(popowindowSexSelectors!=null&&popowindowSexSelectors.isShowing()){
            popowindowSexSelectors.dismiss();
        }else if(selectorPop!=null&&selectorPop.isShowing()){
            selectorPop.dismiss();
        }else{
            this.finish();
        }
    }

    /**
     * Pairs with the registration made at the end of onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Row index of the qualification list waiting for an attachment, set by the adapter callback.
     */
    private int pos;

    private String projName;
    private int leader;
    /**
     * Photo and letter results are told apart by resultCode, attachments by requestCode.
     * RESULT_TOUXIANG replaces any earlier face photo and previews it, and resultCode 100 stores
     * the letter path and ticks the checkbox.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case CameraActivity.RESULT_TOUXIANG:
                String path=data.getStringExtra("path");
                map_list.clear();
                if(path!=null){
                    map_list.add(path);


                    Bitmap bitmap = CardBackResultActivity.getLoacalBitmap(path);
                    touxiang.setImageBitmap(bitmap);
                }
                break;
            case 100:
                chengluohan_path=data.getStringExtra("path");
                bookCheck.setChecked(true);
                break;
        }
        // Gallery pick: the last path segment becomes the row's file name and the path minus its
        // first character becomes its local path, e.g. "/sdcard/a.jpg" yields "a.jpg" and
        // "sdcard/a.jpg". The file is uploaded at once and answered by case 10011.
        if (requestCode == ResultCode.TAKE_LOCAL_PICTURE && data != null) {
            LogUtils.e("选择图片路径:" + UriToPathUtils.getPath(this, data.getData()));
            String url = UriToPathUtils.getPath(this, data.getData());
            String[] name = url.split("/");
            if (mData.size() > 0) {
                mData.get(pos).setFujian(name[name.length-1]);
                mData.get(pos).setFujian_path(url.substring(1));
                adapter.notifyDataSetChanged();
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(url.substring(1));
            if(!progress.isShowing()){
                progress.show();
            }
            uploadDao.uploadMuliteFile(LabourIndexActivity.this,SesSharedReferences.getUserId(LabourIndexActivity.this),"images","fujian",list,10011,handler);
        }
        //通过相机拍摄附件
        if (requestCode == ResultCode.TAKE_PHOTO && resultCode != 0) {
            String path = UriToPathUtils.getPath(this, helper.getImgUri());
            LogUtils.e("拍照图片路径2：" + path);
            String[] name = path.split("/");
            if (mData.size() > 0) {
                mData.get(pos).setFujian(name[name.length-1]);
                mData.get(pos).setFujian_path(path.substring(1));
                adapter.notifyDataSetChanged();
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(path.substring(1));
            if(!progress.isShowing()){
                progress.show();
            }
            uploadDao.uploadMuliteFile(LabourIndexActivity.this,SesSharedReferences.getUserId(LabourIndexActivity.this),"images","fujian",list,10011,handler);
        }
    }
}
