/*
 * Collects a purchase-order approval request: ordering company, person in charge, order date,
 * remarks, one or more item rows (name, quantity, price), optional photos, an approver and copy
 * recipients. Picking images, taking and cropping a photo, and choosing the approver or copy
 * recipients each run as a child activity, and their results come back through onActivityResult,
 * keyed by request code. Submitting runs check(), which validates the fields in a fixed order. It
 * then either uploads the chosen images first and saves once the upload reply reaches handler, or
 * saves straight away. chooseImageList, views and details are the state shared by the form widgets
 * and the submit path. A successful save reply (what 300) opens the examine detail screen and
 * closes this one.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.params.PurchaseDetail;
import com.ralmetro.atg.params.PurchaseFlowInfo;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.PhotoPickerHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectPopupHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.NoLastAddZzImageBox;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;

/**
 * 订货申请
 */

public class OrderExamineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the child activities. onActivityResult tests each code, and
     * ResultCode.TAKE_PHOTO and ResultCode.CLIP_CODE, with separate if statements, so two equal
     * values would run more than one branch for a single result.
     */
    private final int CODE = 1;
    private final int SELECT_CHARGE = 5;
    private final int SELECT_COPY = 7;
    private final int CODE_MORE=6;
    private View parent;
    private NoLastAddZzImageBox images;
    private TitleBarUtils titleBarUtils;
    private LayoutInflater inflater;
    private ArrayList<String> typeList;
    /**
     * Local file paths of the chosen images, in the same order as the entries in the images box.
     * The box reports a position and a path together, so the two must stay aligned. Submitting
     * uploads this list when it is not empty.
     */
    private ArrayList<String> chooseImageList;
    /**
     * Inflated item rows in display order. getDetails reads the rows in this order, and del
     * removes a row from it and renumbers the rest.
     */
    private ArrayList<View> views;
    private XClearEditText orderCompany,orderChargeMan,orderMark;
    private TextView orderTimeTxt,submit,chargeManTxt,copyManTxt;
    private RelativeLayout orderTimeLayout;
    private ImageView addImage,addDetailImg;
    private LinearLayout addDetail,chooseChargeMan,chooseCopyMan;
    private DialogProgress uploadProgress;
    private UploadImage uploadImage;
    private Uri imgUri;
    private SelectPopupHelper phoneSelectorPw;
    private Dialog lDialog;
    /**
     * Number given to the next new row's tag and heading. It starts at 1, grows by one on each add
     * and drops by one on each delete. Example: the first row leaves it at 2 and one more add
     * makes it 3. Deleting that row brings it back to 2, so the next row is again headed (2).
     */
    private int addCount=1;
    /**
     * Holds the "|"-joined uploaded file URLs that getImgs fills and saveOrder sends. It stays
     * empty when an order is saved without images.
     */
    private StringBuffer imgs=null;
    private ArrayList<PurchaseDetail> details;
    private String company,chargeMan,date,marks,examineMan,userName;
    private ExamineDao examineDao;
    private PurchaseFlowInfo info;
    private ProjectMemberInfo chargeManinfo;
    private ArrayList<ProjectMemberInfo> checkList;
    /**
     * examineManId comes from the approver screen, and copyId and copyName come from the
     * copy-recipient screen. Each stays null until its screen returns, so info can carry null ids.
     */
    private String examineManId=null,copyId=null,copyName=null;
    private Gson gson=new Gson();
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Requested together at startup under request code 200, which onRequestPermissionsResult
     * matches.
     */
    String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run first because it creates the lists and helpers the later steps use.
        // initView must find addDetail and images before addDetailView inflates a row into one and
        // setEventClick attaches listeners to the other. The first row is added without a visible
        // delete button, so that row stays on the form.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_examine);
        init();
        requestPermisson();
        initData();
        initTitle();
        initView();
        addDetailView(false);
        setEventClick();
    }
    private void init(){
        inflater = LayoutInflater.from(this);
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        typeList = new ArrayList<>();
        chooseImageList=new ArrayList<>();
        views=new ArrayList<>();
        details=new ArrayList<>();
        imgs=new StringBuffer();
        examineDao=ExamineDao.getInstance();
        checkList=new ArrayList<>();
    }
    /**
     * Asks for the permissions only when RequestPermissonUtils.lacksVersion() is true and at least
     * one of them is missing. The answer arrives in onRequestPermissionsResult under code 200.
     */
    private void requestPermisson() {
        if(RequestPermissonUtils.lacksVersion()) {
            if(requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private void initData() {
        typeList.add("主材料");
        typeList.add("辅材料");
        typeList.add("其他");
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("订货审批");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        // Created once and reused. uploadImgs shows it, and handler dismisses it on what 500 and
        // what 502.
        if(uploadProgress==null){
            uploadProgress=new DialogProgress(this,R.style.DialogTheme);
        }
        parent=findViewById(R.id.activity_my_order);
        orderCompany=(XClearEditText)findViewById(R.id.order_company);
        addDetail=(LinearLayout)findViewById(R.id.add_detail);
        orderChargeMan=(XClearEditText) findViewById(R.id.order_person);
        orderTimeLayout=(RelativeLayout)findViewById(R.id.layout_order_date);
        orderTimeLayout.setOnClickListener(this);
        orderTimeTxt=(TextView) findViewById(R.id.order_date);
        addDetailImg=(ImageView) findViewById(R.id.add_detail_img);
        addDetailImg.setOnClickListener(this);
        orderMark=(XClearEditText)findViewById(R.id.order_mark);
        addImage=(ImageView)findViewById(R.id.add_image);
        addImage.setOnClickListener(this);
        images=(NoLastAddZzImageBox)findViewById(R.id.order_imgs);
        orderMark=(XClearEditText)findViewById(R.id.order_mark);
        chooseChargeMan=(LinearLayout)findViewById(R.id.layout_charge_man);
        chooseChargeMan.setOnClickListener(this);
        chargeManTxt=(TextView)findViewById(R.id.charge_man);
        chooseCopyMan=(LinearLayout)findViewById(R.id.layout_copy_man);
        copyManTxt=(TextView) findViewById(R.id.copy_man);
        chooseCopyMan.setOnClickListener(this);
        submit=(TextView)findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    private void setEventClick(){
        // Adding images goes through the separate addImage button, so onAddClick does nothing
        // here.
        images.setOnImageClickListener(new NoLastAddZzImageBox.OnImageClickListener() {
            @Override
            public void onAddClick() {
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes the first entry equal to filePath. The break matters: the loop bound is
                // the old size, so going on after a removal would read past the end of the shrunk
                // list.
                int count=chooseImageList.size();
                for (int i=0;i<count;i++){
                    String delpath=chooseImageList.get(i);
                    if(filePath.equals(delpath)) {
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                // Dropping below the limit brings back the add button that disPlay hides when the
                // list is full.
                if (chooseImageList.size()<Constants.IMG_MAX_COUNT){
                    addImage.setVisibility(View.VISIBLE);
                }
                images.removeImage(position);
            }

            @Override
            public void onImageClick(int position, String filePath) {
                // Opens the local-image gallery at the tapped position with the whole selection.
                // Its CODE_MORE result replaces chooseImageList with the list it returns.
                Intent intent=new Intent(OrderExamineActivity.this,ImageGalleryActivity.class);
                intent.putExtra("index",position);
                intent.putExtra("type",2);
                intent.putExtra("list",chooseImageList);
                intent.putExtra("local",true);
                startActivityForResult(intent,CODE_MORE);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_image:
                // Hides the soft keyboard before the photo-source popup is shown.
                new KeyBoradHelper(this).hideKeyBoard(addDetailImg);
                setPhotoSelector();

                break;
            case R.id.add_detail_img:
                addDetailView(true);
                break;
            case R.id.layout_charge_man:
                Intent intent_charge=new Intent(this,SelectChargeManActivity.class);
                startActivityForResult(intent_charge,SELECT_CHARGE);
                break;
            case R.id.layout_copy_man:
                // Passes the current checkList so the copy screen starts from the previous
                // selection. Its result replaces checkList.
                Intent intent_copy=new Intent(this,SelectCopymanActvity.class);
                intent_copy.putExtra("check_list",checkList);
                startActivityForResult(intent_copy,SELECT_COPY);
                break;
            case R.id.submit:
                // Checks the network before validating, and uploadImgs checks it again before
                // uploading.
                if(!Utils.getInstance().isNetworkAvailable(this)){
                    ToastUtils.shortShowStr(this,Constants.NET_ERROR);
                }else{
                    check();
                }
                break;
            case R.id.layout_order_date:
                showDatePicker();
                break;
        }
    }

    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this,false,true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] dates) {
                // Joins the first three picked parts with "-", so parts a, b and c give "a-b-c".
                // check() reads this text as the order date, so the date counts as missing until a
                // value is picked.
                String time=dates[0]+"-"+dates[1]+"-"+dates[2];
                orderTimeTxt.setText(time);
            }
        }).create();
        picker.show();
    }
    private void addDetailView(boolean showdel){
        final View view=inflater.inflate(R.layout.item_add_order_detail,null);
        // The tag is the row's number, and the row is appended to the end of both views and the
        // addDetail container.
        view.setTag(addCount);
        views.add(views.size(),view);
        addDetail.addView(view);
        addCount++;
        final TextView notice=(TextView)view.findViewById(R.id.view_num);
        notice.setText("订购明细("+view.getTag()+")");
        final TextView del=(TextView)view.findViewById(R.id.del_detail);
        if (showdel){
            del.setVisibility(View.VISIBLE);
        }else{
            del.setVisibility(View.GONE);
        }
        XClearEditText priceTxt=(XClearEditText)view.findViewById(R.id.order_price);
        XClearEditText numTxt=(XClearEditText)view.findViewById(R.id.order_num);
        // When the price or quantity text changes and is not empty, it is passed to
        // StringUtils.edit with 2. An empty field is left untouched.
        priceTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0){
                    StringUtils.edit(s,2);
                }
            }
        });
        numTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0){
                    StringUtils.edit(s,2);
                }
            }
        });

        // Deleting asks for confirmation first. The row is removed only when the dialog reports
        // opType 2.
        view.findViewById(R.id.del_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderExamineActivity.this.showCustomMessage(view);
            }
        });
    }

    private void showCustomMessage(final View v) {
        lDialog = DialogHelper.creatDialog(this, "是否删除？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                // opType 1 only closes the dialog, while opType 2 closes it and then deletes the
                // row.
                switch (opType) {
                    case 1:
                        lDialog.dismiss();
                        break;
                    case 2:
                        lDialog.dismiss();
                        del(v);
                        break;
                }
            }
        });
        lDialog.show();
    }

    private void del(View view){
        views.remove(view);
        // Rebuilds the container from views so the headings run 1..n again. Example: with rows 1,
        // 2 and 3, deleting row 2 makes the old row 3 read (2).
        addDetail.removeAllViews();
        for(int i=0;i<views.size();i++){
            addDetail.addView(views.get(i));
            ((TextView)views.get(i).findViewById(R.id.view_num)).setText("订购明细("+(i+1)+")");
        }
        if(addCount>0){
            addCount--;
        }
        // Rebuilds details from the remaining rows. The first row with an empty field stops the
        // rebuild and shows its prompt, as in getDetails.
        if(details!=null&&details.size()>0){
            details.clear();
        }
        getDetails();



    }

    /**
     * 底部选择图片方式PopWindow
     */
    private void setPhotoSelector() {
        // The first call only builds the popup and sets its callback. Later calls show it at the
        // bottom of parent.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    // Choice 1 picks from the device's images and choice 2 takes a photo into
                    // imgUri from FileUtils.getRootDir. Choice 3 only closes the popup. Choice 1
                    // calls getRootDir too but ignores its return value.
                    switch (choice) {
                        case 1:
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz","task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            imgUri= FileUtils.getRootDir(Constants.ROOT_DIR + "zgz","task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
                                phoneSelectorPw.dismiss();
                            }
                            break;
                    }
                }
            });
        } else {
            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 获取图片列表
     */
    protected void getPhotoByLocal() {
        // The helper gathers the device's images. The callback then opens ShowPhotoActivity with
        // the folders, all paths, the current selection and Constants.IMG_MAX_COUNT, and its
        // result arrives under CODE.
        PhotoPickerHelper pickHelper=new PhotoPickerHelper();
        pickHelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent=new Intent(OrderExamineActivity.this,ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images",list);
                intent.putExtra("list",data);
                intent.putExtra("choose_list",chooseImageList);
                intent.putExtra("count",Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG","OrderExamineActivity");
                startActivityForResult(intent,CODE);
            }
        });

    }

    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Needs imgUri from choice 2. The file path is turned into a FileProvider content URI,
        // whose authority string must match a provider declared in the app manifest, or
        // getUriForFile throws.
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        Uri uris = FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uris);
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled child leaves the form unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==CODE){

                // The picker returns the full new selection, so the old list is cleared and
                // refilled rather than added to.
                ArrayList<String> result=data.getStringArrayListExtra("choose") ;
                if(chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                for (int i=0;i<result.size();i++){
                    chooseImageList.add(result.get(i));
                }
                disPlay( chooseImageList);
            }
            if (requestCode== ResultCode.TAKE_PHOTO){
                // The camera writes to the file behind imgUri, so the path comes from imgUri and
                // not from data. The photo then goes to cropping, and the CLIP_CODE branch appends
                // the cropped path.
                String path=UriToPathUtils.getPath(this,imgUri);
                gotoClipViewActivity(path);
            }
            if(requestCode== ResultCode.CLIP_CODE){
                String url=data.getStringExtra("value");
                chooseImageList.add(url);
                disPlay(chooseImageList);

            }
            if(requestCode==SELECT_CHARGE){
                chargeManinfo= (ProjectMemberInfo) data.getSerializableExtra("charge");
                // userName is overwritten by whichever selection screen, approver or copy
                // recipient, returned last. The success branch of handler then passes it to the
                // detail screen.
                userName=data.getStringExtra("user_name");
                chargeManTxt.setText(chargeManinfo.getName());
                // The approver's name is shown in chargeManTxt, and check() reads it back from
                // there. The id is kept separately for PurchaseFlowInfo.
                examineManId=chargeManinfo.getUserId();
            }
            if (requestCode==SELECT_COPY){
                copyId=data.getStringExtra("copy_id");
                copyName=data.getStringExtra("copy_name");
                checkList= (ArrayList<ProjectMemberInfo>) data.getSerializableExtra("check_list");
                userName=data.getStringExtra("user_name");
                copyManTxt.setText(copyName);
            }
            if(requestCode==CODE_MORE){
                if(chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                // The field is replaced by the returned list. The clear above only empties the old
                // list object.
                chooseImageList=data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Each path becomes one ImageEntity, and the
     * whole set replaces the box's data. The add button hides once the count reaches
     * Constants.IMG_MAX_COUNT, so with a limit of M, M paths hide it and M-1 show it.
     */
    protected void disPlay(ArrayList<String> chooseImageList){
        if(chooseImageList.size()>0){
            images.setVisibility(View.VISIBLE);
        }
        if(chooseImageList.size()>=Constants.IMG_MAX_COUNT){
            addImage.setVisibility(View.GONE);
        }else{
            addImage.setVisibility(View.VISIBLE);
        }
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageList.size(); i++) {
            LogUtils.e("选择的路径："+i+"："+ chooseImageList.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageList.get(i));
            imgs.add(entity);
        }
        images.setmDatas(imgs);
    }
    private void gotoClipViewActivity(String url){
        Intent intent=new Intent(this, ClipViewActivity.class);
        intent.putExtra("value",url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }
    /**
     * Validates in this order: company, person in charge, date, item rows, approver. The first
     * failure shows its prompt and stops. Remarks are optional. With images chosen the order is
     * saved only after the upload reply arrives; otherwise it is saved at once with the current
     * imgs.
     */
    private void check(){
        company=orderCompany.getText().toString().trim();
        if (TextUtils.isEmpty(company)){
            ToastUtils.shortShowStr(this,"请输入订购单位");
        }else{
            chargeMan=orderChargeMan.getText().toString().trim();
            if(TextUtils.isEmpty(chargeMan)){
                ToastUtils.shortShowStr(this,"请输入订购负责人");
            }else{
                date=orderTimeTxt.getText().toString().trim();
                if (TextUtils.isEmpty(date)){
                    ToastUtils.shortShowStr(this,"请选择订购日期");
                }else{
                    marks=orderMark.getText().toString().trim();
                    if (details.size()>0){
                        details.clear();
                    }
                    boolean next = getDetails();
                    if (next){
                        examineMan=chargeManTxt.getText().toString().trim();
                        if(TextUtils.isEmpty(examineMan)){
                            ToastUtils.shortShowStr(this,"请选择审批人");
                        }else{
                            // Carries the approver's name and id and the copy-recipient ids, and
                            // saveOrder sends it along.
                            info=new PurchaseFlowInfo();
                            info.setAssignee(examineMan);
                            info.setAssigneeId(examineManId);
                            info.setCcUserIds(copyId);
                            if (chooseImageList.size()>0){
                                uploadImgs();
                            }else{
                                saveOrder();
                            }
                        }
                    }
                }
            }
        }
    }

    private void uploadImgs(){
        if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        }else{
            // The upload runs with handler, and handleMessage treats what 500 and what 502 as its
            // reply. The progress dialog stays up until one of those arrives.
            uploadProgress.show();
            uploadImage=new UploadImage(this,handler,chooseImageList);
            uploadImage.start();
        }
    }

    /**
     * 保存订购信息
     */
    private void saveOrder(){
       // The project id from SesSharedReferences is appended to "" to pass it as a String. handler
       // is passed so the save reply can reach handleMessage.
       examineDao.saveOrder(this,SesSharedReferences.getPid(this)+"",company,chargeMan,date,details,marks,imgs.toString(),info,handler);
    }
    /**
     * Joins uploaded file URLs with "|" into imgs, e.g. ["a","b"] gives "a|b"; the last separator
     * is removed. imgs is cleared first, so each upload replaces what an earlier one left.
     */
    private void getImgs(ArrayList<String> ims){
        imgs.setLength(0);
        int count=ims.size();
        if(count>0){
            if(count==1){
                imgs.append(ims.get(0));
            }else{
                for (int i=0;i<count;i++){
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length()-1);
            }
        }
    }

    /**
     * Clears details and then reads each row's name, quantity and price in view order. The first
     * row with an empty field shows a prompt and returns false, leaving details holding only the
     * earlier rows. Returns true only when every row is filled, and with no rows it returns true
     * with details empty.
     */
    private boolean getDetails(){
        boolean next=false;
        if(details!=null&&details.size()>0){
            details.clear();
        }
        int viewCount=views.size();
        for (int i=0;i<viewCount;i++){
            PurchaseDetail detail=new PurchaseDetail();
            View view=views.get(i);
            TextView nameTxt=(TextView)view.findViewById(R.id.order_name);
            TextView numTxt=(TextView)view.findViewById(R.id.order_num);
            TextView priceTxt=(TextView)view.findViewById(R.id.order_price);
            String name =nameTxt.getText().toString().trim();
            String num=numTxt.getText().toString().trim();
            String price=priceTxt.getText().toString().trim();
             if(TextUtils.isEmpty(name)){
                ToastUtils.shortShowStr(this,"请输入名称");
                 return next;
            }else if(TextUtils.isEmpty(num)){
                ToastUtils.shortShowStr(this,"请输入数量");
                 return next;
            }else if(TextUtils.isEmpty(price)){
                ToastUtils.shortShowStr(this,"请输入金额");
                 return next;
            }else{
                 detail.setName(name);
                 detail.setNum(num);
                 detail.setTotalPrice(price);
                 details.add(detail);
             }
        }
        next=true;
        return next;
    }





    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 belongs to requestPermisson. Any other code goes to the superclass.
        if (requestCode==200){
            if (grantResults.length>0) {
                // Any result other than PERMISSION_GRANTED counts as denied and shows one
                // toast for each such permission.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onBackPressed() {
        // Calls the superclass first, then either closes the photo popup if it is showing or
        // finishes the activity.
        super.onBackPressed();
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
            phoneSelectorPw.dismiss();
        } else {
            finish();
        }
    }
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity.
     * That is the main thread here, which lets handleMessage update views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // After an image upload the order is saved only when the result is OK; otherwise
                // the user is told and the form stays open.
                case 500://图片上传成功
                    uploadProgress.dismiss();
                    UpLoadImgsResult upLoadImgResult=null;
                    try {
                        // A malformed reply is caught and set to null, so it takes the same
                        // failure path as a non-OK retCode.
                        upLoadImgResult=gson.fromJson((String)msg.obj,UpLoadImgsResult.class);
                    } catch (JsonSyntaxException e) {
                        upLoadImgResult=null;
                    }
                    if(upLoadImgResult==null||!upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)){
                        ToastUtils.shortShowStr(OrderExamineActivity.this,"图片上传失败");
                        uploadImage = null;
                        break;
                    }
                    // On success the URLs are joined into imgs, the order is saved, and the files
                    // under Constants.IMAGE_TEMP_DIR are deleted.
                    ArrayList<String> urls=upLoadImgResult.getResult().getFileUrls();
                    getImgs(urls);
                    saveOrder();
                    FileUtils.getInstance();
                    FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                    if (uploadImage != null) {
                        uploadImage = null;
                    }
                    break;
                case 502:
                    uploadProgress.dismiss();
                    ToastUtils.shortShowStr(OrderExamineActivity.this,"图片上传失败");
                    break;
                case 300:
                    // Save reply. Only an OK retCode opens ExamineDetailActivity with the process
                    // instance id, examine_type "2", type 2 and userName, and then finishes. Any
                    // other reply leaves the form open without a message.
                    ReleaseResultBean bean=gson.fromJson((String)msg.obj,ReleaseResultBean.class);
                    if(bean!=null){
                        if(bean.getRetCode().equals(ResultCode.retCode_ok)){
                            Intent intent=new Intent(OrderExamineActivity.this,ExamineDetailActivity.class);
                            intent.putExtra("id",bean.getResult().getProcInstId());
                            intent.putExtra("examine_type","2");
                            intent.putExtra("user_name",userName);
                            intent.putExtra("type",2);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };
}
