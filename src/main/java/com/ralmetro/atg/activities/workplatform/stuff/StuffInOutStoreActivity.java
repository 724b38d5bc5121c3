/*
 * Records materials entering stock (type 1, the default) or leaving it (type 2); the mode comes
 * from the "type" intent extra. Stock-in rows arrive through the "stuff_in" broadcast and the
 * intent extra, and are merged by id into inLists. Stock-out rows come back from
 * StuffStockActivity as a whole list that replaces outLists. Both lists are redrawn into the
 * details layout, and amount is recomputed on each redraw. Optional photos are picked, shot or
 * cropped into chooseImageList. On confirm, check validates the form, uploads any photos first,
 * joins the returned URLs into imgs, and only then submits through StuffDao, whose replies arrive
 * as messages to handler.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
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
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.bean.SupplierInfo;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.PhotoPickerHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectPopupHelper;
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

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 功能: 材料入库与出库
 */
public class StuffInOutStoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each code
     * there is tested by its own if, so these values must stay distinct from ResultCode.TAKE_PHOTO
     * and ResultCode.CLIP_CODE, or one result would run two branches.
     */
    private final int CODE = 1;
    private final int IN = 2;
    private final int OUT = 3;
    private final int CODE_MORE = 6;//多图查看返回
    private final int SELECT_SUPPLY = 7;//选择供应商返回

    /**
     * Read from the "type" extra in init. Most branches test for 1 and treat every other value as
     * stock-out, but initView and the taker check in check test for 2 explicitly.
     */
    private int type = 1;//1:入库   2:出库
    private TitleBarUtils titleBarUtils;
    RequestPermissonUtils requestPermissonUtils;
    /**
     * Local paths of the photos to attach. This same list is passed to the picker and the gallery
     * so they can show the current selection. disPlay hides the add button once the list reaches
     * Constants.IMG_MAX_COUNT.
     */
    private ArrayList<String> chooseImageList;//选择图片集合
    /**
     * Set from FileUtils.getRootDir just before the camera starts, and read again when TAKE_PHOTO
     * returns, so it has to keep its value between those two calls.
     */
    private Uri imgUri;//拍照保存路径
    private SelectPopupHelper phoneSelectorPw;
    private View parent;
    private UploadImage uploadImage;
    /**
     * Cleared and refilled only by getImgs from an upload reply. It starts empty, so a submit
     * without photos sends an empty string unless an earlier upload already filled it.
     */
    private StringBuffer imgs = null;//上传后的图片地址，以|拼接
    private DialogProgress uploadProgress;

    private TextView dateTxt;
    private TextView chooseDate;
    private TextView supplyTakerTxt;
    private TextView chooseSupply;
    private XClearEditText chooseTaker;
    private TextView inOutClean;
    private TextView rightArrow;
    private TextView inOutStuff;
    private ImageView addStuff;
    private RelativeLayout totalLinear;
    private TextView totalValue;
    private XClearEditText remarks;
    private ImageView addImage;
    private LinearLayout details;
    private NoLastAddZzImageBox images;

    /****明细列表视图**/
    private LayoutInflater inflater;
    /**
     * Every inflated detail row is appended here on each redraw; only del removes an entry.
     */
    private ArrayList<View> views;

    /**
     * Stock-in rows, filled from the "in_out_list" extra and from the "stuff_in" broadcast;
     * updateDate2View merges entries that share an id.
     */
    private ArrayList<InRecordInfo> inLists;//入库集合
    /**
     * Stock-out rows. This list is sent to StuffStockActivity as "choose_list" and replaced by the
     * list it returns under OUT.
     */
    private ArrayList<InRecordInfo> outLists;//出库集合

    /**
     * Starts as the empty list created in init, then is replaced in getPreData by the
     * "in_out_list" extra, which can leave it null. del also removes deleted entries from it.
     */
    private ArrayList<InRecordInfo> preChooseList;//跳入的提前保存的添加的数据集合

    private Gson gson = new Gson();
    private DialogProgress progress;//提交进度
    /**
     * Kept apart from progress: message 504 dismisses this dialog, while message 300 dismisses
     * progress.
     */
    private DialogProgress outProgress;//出库提交进度
    /**
     * date, supplyTaker and remarksValue are copied from the form in check, so add and out send
     * exactly the values that were just validated.
     */
    private String date;//选择的日期
    private InRecordInfo info;
    private String supplyTaker;//领取人
    /**
     * Set only when StuffSupplierActivity returns a supplier. check validates the name shown in
     * chooseSupply, not this id.
     */
    private String supplyId;//供应商id
    private SupplierInfo supplyInfo;//供应商对象
    private String remarksValue;//备注
    /**
     * Sum of num times unit price, rounded half-up to two decimals by getTotalPrice, and sent with
     * both submissions. clean resets it to 0.
     */
    private double amount = 0;//总额
    /**
     * Taken from the "back_to_index" extra. After a successful submit it makes the screen open
     * StuffActivity instead of finishing.
     */
    private boolean backToIndex = false;//是否返回到列表界面

    private StuffDao stuffDao;//入库和领取dao
    /**
     * Held in fields so each dialog callback can dismiss its own dialog. Each time a dialog is
     * shown, a new instance replaces the previous one.
     */
    private Dialog lDialog;
    private Dialog cleanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff_in_out_store);

        // init has to run first, because the later steps use the helpers and lists it creates.
        // initView has to run before getPreData, because drawing saved rows needs details and
        // totalValue to be bound.
        init();
        requestPermisson();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerBoradcastReceiver();
        initTitle();
        initView();
        getPreData();
        setClick();
    }

    private void requestPermisson() {
        // A request is made only when the helper reports that runtime permissions apply and at
        // least one entry in PERMISSIONS is missing. The 200 used below is the code
        // onRequestPermissionsResult matches.
        if (requestPermissonUtils.lacksVersion()) {
            // 缺少权限时申请权限
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }

    }

    //需要进行检测的权限数组
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private void init() {
        // Falls back to 1, stock-in, when the caller sets no "type" extra.
        type = getIntent().getIntExtra("type", 1);
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        chooseImageList = new ArrayList<>();
        imgs = new StringBuffer();
        inflater = LayoutInflater.from(this);
        views = new ArrayList<>();
        inLists = new ArrayList<>();
        outLists = new ArrayList<>();
        preChooseList = new ArrayList<>();
        stuffDao = new StuffDao();
    }

    /**
     * 获取之前保存的数据
     **/
    private void getPreData() {
        backToIndex = getIntent().getBooleanExtra("back_to_index", false);
        // The extra replaces the empty list from init; when the extra is absent the field becomes
        // null, and the null checks here and in del allow for that.
        preChooseList = (ArrayList<InRecordInfo>) getIntent().getSerializableExtra("in_out_list");
        if (preChooseList != null && preChooseList.size() > 0) {
            // Saved entries are copied into the list for the current mode, so later edits change
            // inLists or outLists rather than the extra. The stock-out rows are drawn once, after
            // all entries are copied.
            if (2 == type) {
                for (int i = 0; i < preChooseList.size(); i++) {
                    outLists.add(preChooseList.get(i));
                }
                addoutsView(outLists);
            } else {
                for (int i = 0; i < preChooseList.size(); i++) {
                    inLists.add(preChooseList.get(i));
                    // addInsView clears details before drawing, so calling it on each pass redraws
                    // the whole list; after the last pass every row appears once.
                    addInsView(inLists);
                }
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The title follows the mode: 1 gives the stock-in title, and any other value gives the
        // stock-out title.
        if (1 == type) {
            titleBarUtils.setMiddleTitleText("材料入库");
        } else {
            titleBarUtils.setMiddleTitleText("材料出库");
        }

        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand title text is the confirm action. check runs all validation before any
        // upload or request is started.
        titleBarUtils.setRightText("确定");
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void initView() {
        // Three progress dialogs are created once each: one for the photo upload, one for the
        // stock-in submit and one for the stock-out submit. Each is dismissed by its own handler
        // message.
        if (uploadProgress == null) {
            uploadProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (outProgress == null) {
            outProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        parent = findViewById(R.id.activity_stuff_in_out_store);
        dateTxt = (TextView) findViewById(R.id.date);
        chooseDate = (TextView) findViewById(R.id.edit_date);
        chooseDate.setOnClickListener(this);
        supplyTakerTxt = (TextView) findViewById(R.id.supply_taker);
        chooseSupply = (TextView) findViewById(R.id.txt_supply_taker);
        chooseTaker = (XClearEditText) findViewById(R.id.edit_supply_taker);
        rightArrow = (TextView) findViewById(R.id.right_arrow);
        inOutStuff = (TextView) findViewById(R.id.in_out_stuff);
        inOutClean = (TextView) findViewById(R.id.in_out_clean);
        inOutClean.setOnClickListener(this);
        // preChooseList here is still the list made in init, because onCreate calls getPreData
        // only after initView.
        if (preChooseList != null && preChooseList.size() > 0) {
            inOutClean.setVisibility(View.VISIBLE);
        } else {
            inOutClean.setVisibility(View.GONE);
        }
        addStuff = (ImageView) findViewById(R.id.add_detail_img);
        addStuff.setOnClickListener(this);
        totalValue = (TextView) findViewById(R.id.total);
        totalLinear = (RelativeLayout) findViewById(R.id.total_linear);
        remarks = (XClearEditText) findViewById(R.id.mark);
        addImage = (ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(this);
        details = (LinearLayout) findViewById(R.id.details);
        images = (NoLastAddZzImageBox) findViewById(R.id.imgs);


        // Both modes prefill today's date in yyyy-MM-dd form, the same dash-separated shape that
        // showDatePicker writes.
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(now);

        // Stock-in shows a tappable supplier field with an arrow, plus the total row. Stock-out
        // replaces these with a free-text taker field and hides the total row.
        if (1 == type) {
            dateTxt.setText(getResources().getString(R.string.in_store_date));
            chooseDate.setText(today);
            supplyTakerTxt.setText(getResources().getString(R.string.in_store_supply));
            chooseSupply.setVisibility(View.VISIBLE);
            chooseTaker.setVisibility(View.GONE);
            chooseSupply.setHint(getResources().getString(R.string.in_store_supply_hint));
            chooseSupply.setOnClickListener(this);
            rightArrow.setVisibility(View.VISIBLE);
            inOutStuff.setText(getResources().getString(R.string.in_detail));
            addStuff.setImageResource(R.mipmap.btn_add_material);
            totalLinear.setVisibility(View.VISIBLE);

        } else if (2 == type) {
            dateTxt.setText(getResources().getString(R.string.out_store_date));
            chooseDate.setText(today);
            supplyTakerTxt.setText(getResources().getString(R.string.in_store_taker));
            chooseSupply.setVisibility(View.GONE);
            chooseTaker.setVisibility(View.VISIBLE);
            chooseTaker.setHint(getResources().getString(R.string.in_store_taker_hint));
            rightArrow.setVisibility(View.GONE);
            inOutStuff.setText(getResources().getString(R.string.out_detail));
            addStuff.setImageResource(R.mipmap.btn_add_out);
            totalLinear.setVisibility(View.GONE);

        }

    }

    private void setClick() {
        // onAddClick is left empty because new photos are added through addImage and
        // setPhotoSelector.
        images.setOnImageClickListener(new NoLastAddZzImageBox.OnImageClickListener() {
            @Override
            public void onAddClick() {

            }

            @Override
            public void onImageClick(int position, String filePath) {
                //点击图片，查看大图
                Intent intent = new Intent(StuffInOutStoreActivity.this, ImageGalleryActivity.class);
                // The gallery receives the whole local list. Under CODE_MORE it may return an
                // edited list, which then replaces chooseImageList.
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", chooseImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Only the first entry equal to the tapped path is removed from the list, while
                // the box removes the item at the tapped position. Both steps are expected to
                // refer to the same photo.
                int count = chooseImageList.size();
                for (int i = 0; i < count; i++) {
                    String delpath = chooseImageList.get(i);
                    if (filePath.equals(delpath)) {
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                // Dropping below the cap brings back the add button that disPlay hid when the cap
                // was reached.
                if (chooseImageList.size() < Constants.IMG_MAX_COUNT) {
                    addImage.setVisibility(View.VISIBLE);
                }
                images.removeImage(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_image://添加图片
                setPhotoSelector();
                break;

            case R.id.edit_date: //点击，出现时间选择器
                showDatePicker();
                break;

            case R.id.add_detail_img://添加入库和出库信息
                // onActivityResult has no IN branch, so stock-in rows are added only through the
                // "stuff_in" broadcast and the intent extra. For stock-out, the stock screen gets
                // the current outLists and returns the full replacement list under OUT.
                if (1 == type) {

                    Intent intent = new Intent(this, StuffTypeActivity.class);
                    intent.putExtra("in",true);
                    intent.putExtra("title","材料库");
                    startActivityForResult(intent, IN);

                }else{

                    Intent intent = new Intent(this, StuffStockActivity.class);//库存界面
                    intent.putExtra("out", true);
                    intent.putExtra("choose_list", outLists);
                    startActivityForResult(intent, OUT);

                }
                break;

            case R.id.txt_supply_taker://选择供应商
                Intent supply = new Intent(this, StuffSupplierActivity.class);
                supply.putExtra("in", true);
                startActivityForResult(supply, SELECT_SUPPLY);
                break;

            case R.id.in_out_clean://清空列表
                showCleanCustomMessage();
                break;
        }
    }

    private void setPhotoSelector() {
        // On the first tap the popup helper is only created and given its callback. Later taps
        // show it anchored at the bottom of parent. Choice 1 picks from local photos, 2 takes a
        // picture and 3 closes the popup.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel,0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1://选择照片

                            // The returned value is not used on this path; only the camera branch
                            // stores it in imgUri.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2://拍照
                            // imgUri has to be set before createPicture, which turns it into a
                            // file path for the camera output and reads it again when the photo
                            // returns.
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            //调用系统拍照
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

    protected void getPhotoByLocal() {
        // PhotoPickerHelper passes folders and image paths to the callback. ShowPhotoActivity then
        // receives those, the current selection and the cap, and its result comes back under CODE.
        new PhotoPickerHelper().getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(StuffInOutStoreActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "StuffInOutStoreActivity");
                startActivityForResult(intent, CODE);

            }
        });
    }

    /****
     * 调用系统拍照
     **/
    private void createPicture() {
        Intent camera = new Intent();
        //打开手机中的相机
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into a FileProvider URI, so it needs read permission on that URI.
        // The authority string must match the provider declared for the app.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //声明保存相机拍照后的照片文件
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile));
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }


    /***弹出时间选择器，选择具体时间**/
    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] dates) {
                // Joins the picker's first three fields with "-" to match the shape initView
                // writes. No padding or reformatting is added here.
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                chooseDate.setText(time);
            }
        }).create();
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker, camera, crop, gallery or selector
        // leaves the current state unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                ArrayList<String> result = data.getStringArrayListExtra("choose");//选中图片路径集合
                //#####选中图片
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }

                //显示
                disPlay(chooseImageList);
            }

            //####拍照
            if (requestCode == ResultCode.TAKE_PHOTO) {
                // The camera writes to the file behind imgUri, so the path is read back from that
                // field and sent to cropping. The cropped path then arrives under CLIP_CODE.
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }

            //####裁剪回来
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                // A cropped photo is appended to the current selection rather than replacing it.
                chooseImageList.add(url);
                //显示
                disPlay(chooseImageList);
            }

            //多图查看后，返回的集合
            if (requestCode == CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // The field now points to the list the gallery returned, so later deletes, uploads
                // and onDestroy all act on that list.
                chooseImageList = data.getStringArrayListExtra("list");
                //显示
                disPlay(chooseImageList);
            }

            //供应商选择
            if (requestCode == SELECT_SUPPLY) {
                // Keeps the whole supplier object, takes its id for the stock-in request and shows
                // its name. check then finds this name non-empty.
                supplyInfo = (SupplierInfo) data.getSerializableExtra("info");
                supplyId = supplyInfo.getId();
                chooseSupply.setText(supplyInfo.getName());
            }

            //出库选择的添加集合
            if (requestCode == OUT) {
                // The stock screen returns the complete chosen list, which replaces outLists. The
                // clean button is shown only while that list has entries.
                outLists = (ArrayList<InRecordInfo>) data.getSerializableExtra("add_info");
                if (outLists.size() > 0) {
                    inOutClean.setVisibility(View.VISIBLE);
                } else {
                    inOutClean.setVisibility(View.GONE);
                }
                addoutsView(outLists);
            }
        }
    }

    /****展示***/
    protected void disPlay(ArrayList<String> chooseImageLists) {
        // With an empty list, the visibility of images and addImage is left as it was, and only
        // the box's data is reset below.
        if (chooseImageLists.size() > 0) {
            images.setVisibility(View.VISIBLE);
            // Hitting exactly Constants.IMG_MAX_COUNT hides the add button, and any smaller count
            // shows it.
            if (chooseImageLists.size() == Constants.IMG_MAX_COUNT) {
                addImage.setVisibility(View.GONE);
            } else {
                addImage.setVisibility(View.VISIBLE);
            }
        }

        // This local list shadows the imgs field and only feeds the image box; it never touches
        // the uploaded URLs.
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        images.setmDatas(imgs);
    }

    /***裁剪***/
    private void gotoClipViewActivity(String url) {
        // The crop screen gets the photo path as "value" and returns the cropped path under the
        // same key.
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    private void check() {

        // Validation runs in a fixed order: date, then supplier or taker, then at least one detail
        // row. It stops at the first failure and shows a toast.
        date = chooseDate.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            if (1 == type) {
                ToastUtils.shortShowStr(this, "请选择入库时间");
            } else {
                ToastUtils.shortShowStr(this, "请选择出库时间");
            }
            return;
        }
        //供应商或者领取人
        if (1 == type) {
            // For stock-in only the displayed supplier name is checked; supplyId is filled
            // separately in onActivityResult.
            supplyTaker = chooseSupply.getText().toString().trim();
            if (TextUtils.isEmpty(supplyTaker)) {
                ToastUtils.shortShowStr(this, "请选择供应商");
                return;
            }
        } else if (2 == type) {
            supplyTaker = chooseTaker.getText().toString().trim();
            if (TextUtils.isEmpty(supplyTaker)) {
                ToastUtils.shortShowStr(this, "请输入领取人");
                return;
            }
        }

        //入库出库信息
        if (1 == type) {
            if (inLists.size() == 0) {
                ToastUtils.shortShowStr(this, "请输入入库材料");
                return;
            }
        } else {
            if (outLists.size() == 0) {
                ToastUtils.shortShowStr(this, "请输入出库材料");
                return;
            }
        }

        //备注
        remarksValue = remarks.getText().toString().trim();

        //添加图片
        if (chooseImageList.size() > 0) {
            //上传图片
            uploadImgs();
        } else {
            //接口
            if (1 == type) {
                // With no photos the request is sent at once, and imgs keeps whatever getImgs last
                // left in it.
                add();
            } else {
                out();
            }
        }


    }

    private void uploadImgs() {
        // When no network is available, a toast is shown and nothing is uploaded. Otherwise
        // UploadImage runs with this handler, and the codes handled for its outcome are 500 and
        // 502.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            uploadProgress.show();
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }
    }

    /***接口**/
    private void add() {
        // Sends the validated fields, amount and the joined image URLs to StuffDao. Its reply
        // reaches handler, where message 300 is handled as the stock-in result.
        progress.show();
        stuffDao.stuffIn(this, date, supplyId, supplyTaker, remarksValue, imgs.toString(), amount, inLists, handler);
    }

    private void out() {
        outProgress.show();
        // Stock-out sends no supplier id. Message 504 is handled as its reply.
        stuffDao.stuffOut(this, date, supplyTaker, remarksValue, imgs.toString(), amount, outLists, handler);
    }

    /**
     * Created as a field, this handler binds to the thread that constructs the activity, which is
     * the main thread, so its cases can update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://图片
                    //图片解析
                    uploadProgress.dismiss();
                    // The upload reply is JSON in msg.obj. On success the returned URLs are joined
                    // into imgs before the submit below reads them.
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();

                        //图片
                        getImgs(urls);

                    } else {
                        ToastUtils.shortShowStr(StuffInOutStoreActivity.this, "图片上传失败");
                        uploadImage = null;
                        // This break leaves the switch, so a failed upload never reaches add or
                        // out.
                        break;
                    }

                    if (1 == type) {
                        add();//添加入库信息
                    } else {
                        out();
                    }

                    //清除图片缓存
                    FileUtils.getInstance();
                    // The temporary image folder is deleted right after the submit starts, without
                    // waiting for the submit's reply.
                    FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                    if (uploadImage != null) {
                        uploadImage = null;
                    }

                    break;

                case 502:
                    uploadProgress.dismiss();
                    ToastUtils.shortShowStr(StuffInOutStoreActivity.this, "图片上传失败");
                    break;

                case 504://领取
                    // outProgress is dismissed for every 504 reply, but navigation happens only
                    // when the retCode equals ResultCode.retCode_ok; otherwise no message is
                    // shown.
                    outProgress.dismiss();
                    CommonResultBean out = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (out != null && out.getRetCode().equals(ResultCode.retCode_ok)) {
                        progress.dismiss();
                        // With back_to_index set, StuffActivity is started and this screen is left
                        // open instead of finished.
                        if (backToIndex) {
                            //退回到列表界面
                            Intent intent = new Intent(StuffInOutStoreActivity.this, StuffActivity.class);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    }
                    break;

                case 300://入库
                    // progress is dismissed on both outcomes of the stock-in reply; a failure
                    // shows a toast and keeps the form as it is.
                    CommonResultBean in = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (in != null && in.getRetCode().equals(ResultCode.retCode_ok)) {
                        progress.dismiss();
                        if (backToIndex) {
                            //退回到列表界面
                            Intent intent = new Intent(StuffInOutStoreActivity.this, StuffActivity.class);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    } else {
                        progress.dismiss();
                        ToastUtils.shortShowStr(StuffInOutStoreActivity.this, "提交失败");
                    }
                    break;
            }
        }
    };


    /*****
     * 获取图片，拼接字符串
     *****/
    private void getImgs(ArrayList<String> ims) {
        // Clears imgs, then joins the URLs with "|". For example, ["a","b","c"] becomes "a|b|c", a
        // single URL becomes "a", and an empty list leaves imgs empty.
        imgs.setLength(0);
        int count = ims.size();
        if (count > 0) {
            if (count == 1) {
                imgs.append(ims.get(0));
            } else {
                for (int i = 0; i < count; i++) {
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                // Removes the separator that the loop appended after the last URL.
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }
    }

    private void addInsView(ArrayList<InRecordInfo> infos) throws NumberFormatException {
        // Clears and redraws every stock-in row, so it can be called after any change to inLists
        // without leaving duplicate rows.
        details.removeAllViews();//防止重复添加
        for (int i = 0; i < infos.size(); i++) {
            final InRecordInfo infoData = infos.get(i);

            final View view = inflater.inflate(R.layout.stuff_add_in, null);
            views.add(views.size(), view);
            details.addView(view);

            TextView name = (TextView) view.findViewById(R.id.name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView spec = (TextView) view.findViewById(R.id.format_model);
            TextView pricetxt = (TextView) view.findViewById(R.id.add_price);
            TextView num = (TextView) view.findViewById(R.id.add_num);
            ImageView del = (ImageView) view.findViewById(R.id.del);

            if (!TextUtils.isEmpty(infoData.getPrice())) {
                // The row total is num times the parsed unit price, rounded half-up to two
                // decimals; num 3 and price "2.50" give 7.5 before formatting. A row with an empty
                // price shows no total, and a non-numeric price throws NumberFormatException.
                double price_single = infoData.getNum() * Double.parseDouble(infoData.getPrice());
                BigDecimal single = new BigDecimal(price_single);
                double signPrice = (single.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
                price.setText("￥" + StringUtils.getInstance().doubleShowValue(signPrice));
            }

            String brand = infoData.getBrand();
            if (TextUtils.isEmpty(brand)) {
                name.setText(infoData.getName());
            } else {
                // When a brand is set, it is shown after the name, separated by a bar.
                name.setText(infoData.getName() + "  |  " + brand);
            }

            spec.setText("规格/型号   " + infoData.getSpec());
            pricetxt.setText("单价   ￥" + infoData.getPrice());
            num.setText("数量   " + infoData.getNum() + infoData.getUnit());

            // getTotalPrice always sums all of inLists rather than only the rows drawn so far, so
            // the total is the same on every pass even though it runs once per row.
            getTotalPrice();

            String totle = StringUtils.getInstance().doubleShowValue(amount);
            // The total is written inside the loop, so when inLists is empty this label is not
            // changed here.
            totalValue.setText("￥" + totle + "");

            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the row view and its own entry, so deleting removes
                    // exactly the tapped row's data.
                    showCustomMessage(view, infoData);
                }
            });

        }
    }

    /****用于累计叠加价格，计算总价格**/
    private void getTotalPrice() throws NumberFormatException {
        // Sums num times price over the current mode's list, counting an empty price as 0, and
        // rounds the running sum half-up to two decimals. For example, 2 × "1.25" plus 1 × "3.333"
        // gives 5.833, stored as 5.83. Because amount is set inside the loop, an empty list leaves
        // it unchanged.
        double totalPrice = 0;
        if (1 == type) {
            int length = inLists.size();
            for (int i = 0; i < length; i++) {
                InRecordInfo info = inLists.get(i);
                double price = 0;
                if (!TextUtils.isEmpty(info.getPrice())) {
                    price = info.getNum() * Double.parseDouble(info.getPrice());
                }
                totalPrice += price;
                BigDecimal in = new BigDecimal(totalPrice);
                amount = (in.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
                LogUtils.e("入库价格：" + amount);
            }
        } else if (2 == type) {
            int count = outLists.size();
            for (int i = 0; i < count; i++) {
                InRecordInfo info = outLists.get(i);
                double price = 0;
                if (!TextUtils.isEmpty(info.getPrice())) {
                    price = info.getNum() * Double.parseDouble(info.getPrice());
                }
                totalPrice += price;
                BigDecimal out = new BigDecimal(totalPrice);
                amount = (out.setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
                LogUtils.e("出库价格：" + amount);
            }
        }
    }

    private void addoutsView(ArrayList<InRecordInfo> infos) {
        // Clears and redraws every stock-out row. These rows show no price, but getTotalPrice
        // still updates amount, which out sends.
        details.removeAllViews();

        for (int i = 0; i < infos.size(); i++) {
            final View view = inflater.inflate(R.layout.stuff_add_out, null);
            views.add(views.size(), view);
            details.addView(view);

            TextView name = (TextView) view.findViewById(R.id.name);
            TextView spec = (TextView) view.findViewById(R.id.format_model);
            TextView num = (TextView) view.findViewById(R.id.add_num);
            ImageView del = (ImageView) view.findViewById(R.id.del);

            final InRecordInfo outInfo = infos.get(i);
            String brand = outInfo.getBrand();
            String nameValue = outInfo.getName();

            if (TextUtils.isEmpty(brand)) {
                name.setText(nameValue);
            } else {
                name.setText(nameValue + " | " + brand);
            }

            spec.setText("规格/型号   " + outInfo.getSpec());
            // Only the quantity is shown here; unlike the stock-in row, no unit is appended.
            num.setText("领取数量   " + outInfo.getNum());

            getTotalPrice();
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomMessage(view, outInfo);
                }
            });
        }

    }

    private void showCustomMessage(final View v, final InRecordInfo info) {
        // Asks for confirmation before deleting. opType 2 is the confirm button and 1 is cancel,
        // and only confirm calls del.
        lDialog = DialogHelper.creatDialog(this, "是否删除？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                switch (opType) {
                    case 1://取消
                        lDialog.dismiss();
                        break;
                    case 2://确定
                        lDialog.dismiss();
                        del(v, info);
                        break;
                }
            }
        });
        lDialog.show();
    }

    /***
     * 删除
     **/
    private void del(View view, InRecordInfo info) {
        // Removes the entry by the same object its row was drawn from, then redraws the list for
        // the current mode.
        views.remove(view);
        details.removeAllViews();
        if (1 == type) {
            inLists.remove(info);
            getTotalPrice();
            // The plain amount is written first. addInsView then replaces it with the formatted
            // total if any row remains; if none remain, this value stays.
            totalValue.setText(amount + "");
            if (preChooseList != null && preChooseList.size() > 0) {
                // The same entry is also removed from preChooseList when it came from the intent
                // extra.
                preChooseList.remove(info);
            }
            LogUtils.e("====删除后的入库数据:" + inLists);
            addInsView(inLists);
        } else {
            outLists.remove(info);
            if (preChooseList != null && preChooseList.size() > 0) {
                preChooseList.remove(info);
            }
            addoutsView(outLists);
        }
    }


    private void showCleanCustomMessage() {
        // Same confirm pattern as showCustomMessage: only opType 2 clears the list.
        cleanDialog = DialogHelper.creatDialog(this, "是否清空？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                switch (opType) {
                    case 1://取消
                        cleanDialog.dismiss();
                        break;
                    case 2://确定
                        cleanDialog.dismiss();
                        clean();
                        break;
                }
            }
        });
        cleanDialog.show();
    }

    private void clean() {
        // Empties only the current mode's list and rows, resets amount to 0, blanks the total and
        // hides the clean button. preChooseList and the photos are left as they are.
        details.removeAllViews();
        if (1 == type) {//清空入库
            if (inLists != null && inLists.size() > 0) {
                inLists.clear();
            }
        } else {//清空出库
            if (outLists != null && outLists.size() > 0) {
                outLists.clear();
            }
        }
        amount = 0;
        inOutClean.setVisibility(View.GONE);
        totalValue.setText("");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 200 is the code requestPermisson uses. A toast appears once for each denied permission,
        // and the screen carries on either way.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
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


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the "stuff_in" action registered below. The entry it carries is merged
            // into inLists and all rows are redrawn.
            if (intent.getAction().equals("stuff_in")) {
                //得到广播中得到的数据，并显示出来
                info = (InRecordInfo) intent.getSerializableExtra("add_info");

                // The clean button appears once a stock-in entry has arrived.
                if (info != null) {
                    inOutClean.setVisibility(View.VISIBLE);
                } else {
                    inOutClean.setVisibility(View.GONE);
                }
                updateDate2View(info);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only the "stuff_in" action is listened for, so stock-out rows never arrive this way.
        myIntentFilter.addAction("stuff_in");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    private void updateDate2View(InRecordInfo info) {

        // Merges one stock-in entry by id. If inLists already holds a row with the same non-empty
        // id other than "0", that row's num grows by the new num; otherwise the entry is appended.
        // For example, a row with id "7" and num 2 plus an incoming id "7" with num 3 leaves one
        // row with num 5 and addNum 3.
        int count = inLists.size();
        //cliecked之后数据拼接,防止重复

        if (count > 0) {
            //获取集合中数据id
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < inLists.size(); i++) {
                String addId = inLists.get(i).getId();
                // Rows with an empty id or "0" are not collected, so an incoming entry with such
                // an id never matches and is always appended as a new row.
                if (!TextUtils.isEmpty(addId) && !"0".equals(addId)) {
                    ids.add("" + inLists.get(i).getId());
                }
            }

            if (ids.contains("" + info.getId())) {
                //修改当前信息值
                int index = 0;
                // The loop stops at the first row whose id equals the new one. A match must exist,
                // because the id was found in ids, which was built from inLists.
                while (!("" + info.getId()).equals(inLists.get(index).getId())) {
                    index++;
                }
                inLists.get(index).setNum(inLists.get(index).getNum() + info.getNum());
                // addNum keeps only the latest added quantity while num keeps the running total;
                // setAdd(true) is applied to both merged and appended entries.
                inLists.get(index).setAddNum(info.getNum());//设置新加数量
                inLists.get(index).setAdd(true);
            } else {
                //添加
                info.setAddNum(info.getNum());//设置新加数量
                info.setAdd(true);
                inLists.add(info);
            }

        } else {
            info.setAddNum(info.getNum());//设置新加数量
            info.setAdd(true);
            inLists.add(info);
        }

        //添加数据
        addInsView(inLists);

    }

    @Override
    public void onBackPressed() {
        // The back key closes the photo popup first and leaves the screen only when the popup is
        // not showing.
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
            phoneSelectorPw.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the current photo list, which may be the list the gallery returned under
        // CODE_MORE.
        if (chooseImageList != null && chooseImageList.size() > 0) {
            chooseImageList.clear();
        }
        // Pairs with registerBoradcastReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
