/*
 * Runs a purchase request form where the user enters a reason, type, date and remarks, one or more
 * line-item detail blocks, optional photos, an approver and copy recipients, then submits it.
 * Pickers, the camera, cropping, the gallery and the people selectors are separate screens started
 * for a result, and onActivityResult merges what they return into shared fields such as
 * chooseImageList, chargeManid, copyId and checkList. On submit, check validates the fields in a
 * fixed order, then either uploads the photos first or saves straight away. Background work
 * reports back through the handler: the upload result triggers the save, and the save result opens
 * the detail screen.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.Manifest;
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
import com.ralmetro.atg.interfaces.PopWindowTypeSelectCallBack;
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
import com.ralmetro.atg.view.PopWindowTypeSelector;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * describe：我的采购
 */

public class MyPurchaseActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    /**
     * Request codes for startActivityForResult; onActivityResult tells each returning screen apart
     * by these values.
     */
    private final int CODE = 1;
    private final int SELECT_CHARGE = 5;
    private final int SELECT_COPY = 7;
    private final int CODE_MORE = 6;
    private XClearEditText purchaseReason;
    private LayoutInflater inflater;
    /**
     * Copy recipients already chosen; sent to the copy selector and replaced by the list it
     * returns, so earlier choices carry into the next visit.
     */
    private ArrayList<ProjectMemberInfo> checkList;
    /**
     * Detail block views in display order; getDetails reads the form values from this list, not
     * from the container.
     */
    private ArrayList<View> views;
    private LinearLayout addDetail;
    private TextView submit;
    private ImageView addDetailImg;
    private RelativeLayout purchaseTimeLayout;
    private TextView purchaseTimeTxt;
    private RelativeLayout purchaseTypeLayout;
    private NoLastAddZzImageBox images;
    private ImageView addImage;
    private TextView purchaseTypeTxt;
    private XClearEditText purchaseMark;
    /**
     * Tag for the next detail block: 1 before the first block, raised by each add and lowered by
     * each delete.
     */
    private int addCount = 1;
    private View parent;
    private PopWindowTypeSelector selectorPop;
    private ArrayList<String> typeList;
    private ArrayList<String> chooseImageList;
    private SelectPopupHelper phoneSelectorPw;
    /**
     * Uploaded image URLs joined with "|" by getImgs; its text is what save sends.
     */
    private StringBuffer imgs = null;
    private TextView chargeManTxt;
    private LinearLayout chooseChargeMan;
    private LinearLayout chooseCopyMan;
    private TextView copyManTxt;//抄送人
    /**
     * Approver user id, set only from the charge selector's result.
     */
    private String chargeManid = null;
    /**
     * Copy recipient id text from the copy selector, passed on unchanged as the flow's cc user
     * ids.
     */
    private String copyId = null;
    private String copyName = null;
    /**
     * Approval flow data built in check just before upload or save.
     */
    private PurchaseFlowInfo info;
    private ProjectMemberInfo chargeManinfo;
    private Dialog lDialog;
    private Gson gson = new Gson();
    /**
     * Target location for a camera shot; createPicture and the TAKE_PHOTO result both read it, so
     * it must be set before the camera opens.
     */
    private Uri imgUri;
    private DialogProgress uploadProgress;
    private UploadImage uploadImage;
    /**
     * Name returned by whichever people selector returned last, later sent to the detail screen.
     */
    private String userName;
    /**
     * Line items rebuilt from the views by getDetails on each submit.
     */
    private ArrayList<PurchaseDetail> details;
    /**
     * Type code chosen in the type popup; it stays null until a type is picked.
     */
    private String purchasetype;
    /**
     * Reason, date and remarks are kept in fields because the save may run later, from the handler
     * after the upload.
     */
    private String reason;
    private String date;
    private String marks;
    private ExamineDao examineDao;
    /**
     * Request code 200 is used here and matched again in onRequestPermissionsResult.
     */
    RequestPermissonUtils requestPermissonUtils = null;
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchase);
        // init must run first because every later step uses the lists and helpers it creates.
        init();
        requestPermisson();
        initData();
        initTitle();
        initView();
        setEventClick();
        // Adds the first detail block with its delete button hidden, so this opening block cannot
        // be removed with that button.
        addDetailView(false);
    }

    private void init() {
        inflater = LayoutInflater.from(MyPurchaseActivity.this);
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        typeList = new ArrayList<>();
        chooseImageList = new ArrayList<>();
        views = new ArrayList<>();
        details = new ArrayList<>();
        imgs = new StringBuffer();
        // Shared DAO instance; its save reports its result to the handler.
        examineDao = ExamineDao.getInstance();
        checkList = new ArrayList<>();
    }

    /**
     * 请求权限
     */
    private void requestPermisson() {
        // The permission dialog is shown only when both helper checks report a gap; otherwise
        // nothing is asked.
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    private void initData() {
        // List order sets the popup index used by the type callback: 0, 1, then 2.
        typeList.add("主材料");
        typeList.add("辅材料");
        typeList.add("其他");
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("我的采购");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Made once and reused for every upload.
        if (uploadProgress == null) {
            uploadProgress = new DialogProgress(MyPurchaseActivity.this, R.style.DialogTheme);
        }

        // Root view used as the anchor for the bottom popups.
        parent = findViewById(R.id.activity_my_purchase);
        purchaseReason = (XClearEditText) findViewById(R.id.purchase_reason);
        addDetail = (LinearLayout) findViewById(R.id.add_detail);

        purchaseTypeLayout = (RelativeLayout) findViewById(R.id.layout_purchase_type);
        purchaseTypeLayout.setOnClickListener(this);
        purchaseTypeTxt = (TextView) findViewById(R.id.purchase_type);

        purchaseTimeLayout = (RelativeLayout) findViewById(R.id.layout_purchase_date);
        purchaseTimeLayout.setOnClickListener(this);
        purchaseTimeTxt = (TextView) findViewById(R.id.purchase_date);

        addDetailImg = (ImageView) findViewById(R.id.add_detail_img);
        addDetailImg.setOnClickListener(this);

        purchaseMark = (XClearEditText) findViewById(R.id.purchase_mark);
        addImage = (ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(this);

        images = (NoLastAddZzImageBox) findViewById(R.id.purchase_imgs);

        chooseChargeMan = (LinearLayout) findViewById(R.id.layout_charge_man);
        chooseChargeMan.setOnClickListener(this);
        chargeManTxt = (TextView) findViewById(R.id.charge_man);

        chooseCopyMan = (LinearLayout) findViewById(R.id.layout_copy_man);
        copyManTxt = (TextView) findViewById(R.id.copy_man);
        chooseCopyMan.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    private void setEventClick() {
        images.setOnImageClickListener(new NoLastAddZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int index, String url) {
                // Opens the full-size gallery at the tapped index over the local path list; the
                // list it returns replaces chooseImageList under CODE_MORE.
                Intent intent_img = new Intent(MyPurchaseActivity.this, ImageGalleryActivity.class);
                intent_img.putExtra("index", index);
                intent_img.putExtra("type", 2);
                intent_img.putExtra("list", chooseImageList);
                intent_img.putExtra("local", true);
                startActivityForResult(intent_img, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int index, String url) {
                // Removes the first path equal to the deleted URL and stops, so a duplicate path
                // drops only one entry.
                int count = chooseImageList.size();
                for (int i = 0; i < count; i++) {
                    String delpath = chooseImageList.get(i);
                    if (url.equals(delpath)) {
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                // Once a slot is free below the limit, the add button shows again.
                if (chooseImageList.size() < Constants.IMG_MAX_COUNT) {
                    addImage.setVisibility(View.VISIBLE);
                }
                // The image box is updated by index, apart from the path list above, which is
                // updated by URL.
                images.removeImage(index);
            }

            @Override
            public void onAddClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:
                setPhotoSelector();
                break;
            case R.id.layout_purchase_type:
                // Hides the keyboard, then opens the popup 50 ms later rather than in the same
                // pass.
                KeyBoradHelper keyBoradHelper = new KeyBoradHelper(MyPurchaseActivity.this);
                keyBoradHelper.hideKeyBoard(purchaseTypeLayout);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showTypeSelector(typeList);
                    }

                }, 50);
                break;
            case R.id.layout_purchase_date:
                showDatePicker();
                break;
            case R.id.add_detail_img:
                KeyBoradHelper keyBoradHelper1 = new KeyBoradHelper(MyPurchaseActivity.this);
                keyBoradHelper1.hideKeyBoard(addDetailImg);
                // Blocks added this way show a delete button.
                addDetailView(true);
                break;
            case R.id.layout_charge_man:
                Intent intent_charge = new Intent(MyPurchaseActivity.this, SelectChargeManActivity.class);
                startActivityForResult(intent_charge, SELECT_CHARGE);
                break;
            case R.id.layout_copy_man:
                Intent intent_copy = new Intent(MyPurchaseActivity.this, SelectCopymanActvity.class);
                // Passes the current choices so the selector can show them as checked.
                intent_copy.putExtra("check_list", checkList);
                startActivityForResult(intent_copy, SELECT_COPY);
                break;
            case R.id.submit:
                // Submitting without a network shows the network error and runs no checks.
                if (!Utils.getInstance().isNetworkAvailable(MyPurchaseActivity.this)) {
                    ToastUtils.shortShowStr(MyPurchaseActivity.this, Constants.NET_ERROR);
                } else {
                    check();
                }
                break;
        }
    }

    private void showTypeSelector(ArrayList<String> typeList) {
        try {
            // The popup is built once and reused, refreshed with the same list on later opens.
            if (selectorPop != null) {
                selectorPop.updateData(typeList);
            } else {
                selectorPop = new PopWindowTypeSelector(MyPurchaseActivity.this, null, typeList, new PopWindowTypeSelectCallBack() {
                            @Override
                            public void callBack(String t, int num) {
                                // Maps the chosen index to a type code: index 0 (first list item)
                                // gives "2", 1 gives "3", and any other index, such as 2 for the
                                // third item, gives "1".
                                if (num == 0) {
                                    purchasetype = "2";
                                } else if (1 == num) {
                                    purchasetype = "3";
                                } else {
                                    purchasetype = "1";
                                }
                                // An empty label leaves the shown text as it was, but the type
                                // code above is still set.
                                if (!TextUtils.isEmpty(t)) {
                                    purchaseTypeTxt.setText(t);
                                }
                                selectorPop.dismiss();
                            }
                        }
                );
            }
            selectorPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] values) {
                // Joins the first three picked values with hyphens; for values {"a","b","c"} the
                // text is "a-b-c". check later reads this text as the date.
                String time = values[0] + "-" + values[1] + "-" + values[2];
                purchaseTimeTxt.setText(time);
            }
        }).create();
        picker.show();
    }

    /**
     * Inflates one detail block, records it in views and the container, and numbers its label from
     * addCount. With addCount at 1 the first block gets tag 1 and label (1), and addCount becomes
     * 2.
     */
    private void addDetailView(boolean remove) {
        final View view = inflater.inflate(R.layout.item_add_detail, null);
        // The tag is fixed when the block is made; del renumbers labels but leaves tags as they
        // were.
        view.setTag(addCount);
        // Appends at the end, keeping views in the same order as the container children.
        views.add(views.size(), view);
        addDetail.addView(view);
        addCount += 1;
        TextView notice = (TextView) view.findViewById(R.id.view_num);
        notice.setText("采购明细(" + view.getTag() + ")");

        TextView del = (TextView) view.findViewById(R.id.del_detail);
        if (remove) {
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }
        XClearEditText priceTxt = (XClearEditText) view.findViewById(R.id.purchase_price);
        XClearEditText numTxt = (XClearEditText) view.findViewById(R.id.purchase_num);
        priceTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Price and quantity edits both go through the helper with argument 2 after
                    // each change, only when the field is not empty.
                    StringUtils.edit(s, 2);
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
                if (s.length() > 0) {
                    StringUtils.edit(s, 2);
                }
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block is removed only after the user confirms in the dialog.
                showCustomMessage(view);
            }
        });
    }

    private void showCustomMessage(final View v) {
        // The callback dismisses the dialog for both choices; only choice 2 also deletes the
        // block.
        lDialog = DialogHelper.creatDialog(MyPurchaseActivity.this, "是否删除？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int which) {
                switch (which) {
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

    /**
     * Removes the block, rebuilds the container from views, and renumbers labels from 1. With
     * blocks (1),(2),(3), deleting (2) leaves labels (1),(2) and lowers addCount from 4 to 3.
     */
    private void del(View v) {
        views.remove(v);
        // All children are removed and re-added so the container order matches views after the
        // removal.
        addDetail.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addDetail.addView(views.get(i));
            TextView no = (TextView) views.get(i).findViewById(R.id.view_num);
            no.setText("采购明细(" + (i + 1) + ")");
        }
        // The guard keeps addCount from dropping below zero.
        if (addCount > 0) {
            addCount -= 1;
        }
        // When details had already been built, they are rebuilt from the remaining views, which
        // runs the field checks again.
        if (details != null && details.size() > 0) {
            details.clear();
            getDetails();
        }
    }

    /**
     * Builds details from every block in order, returning false at the first empty field with a
     * toast for that field. The fields are checked as name, spec, unit, quantity, then price, so
     * one message shows at a time, and details may hold only the blocks before the failing one.
     */
    private boolean getDetails() {
        // Clearing first keeps repeated submits from adding the same items twice.
        if (details != null && details.size() > 0) {
            details.clear();
        }
        int lCount = views.size();
        LogUtils.e("===视图个数===：" + lCount);
        for (int i = 0; i < lCount; i++) {
            PurchaseDetail purchase = new PurchaseDetail();
            View view = views.get(i);
            TextView nameTxt = (TextView) view.findViewById(R.id.purchase_name);
            TextView specTxt = (TextView) view.findViewById(R.id.purchase_spec);
            TextView untiTxt = (TextView) view.findViewById(R.id.purchase_unit);
            TextView numTxt = (TextView) view.findViewById(R.id.purchase_num);
            TextView priceTxt = (TextView) view.findViewById(R.id.purchase_price);

            String name = nameTxt.getText().toString().trim();
            String spec = specTxt.getText().toString().trim();
            String unit = untiTxt.getText().toString().trim();
            String num = numTxt.getText().toString().trim();
            String price = priceTxt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.shortShowStr(MyPurchaseActivity.this, "请输入名称");
                return false;
            }
            if (TextUtils.isEmpty(spec)) {
                ToastUtils.shortShowStr(MyPurchaseActivity.this, "请输入规格");
                return false;
            }
            if (TextUtils.isEmpty(unit)) {
                ToastUtils.shortShowStr(MyPurchaseActivity.this, "请输入单位");
                return false;
            }
            if (TextUtils.isEmpty(num)) {
                ToastUtils.shortShowStr(MyPurchaseActivity.this, "请输入数量");
                return false;
            }

            if (TextUtils.isEmpty(price)) {
                ToastUtils.shortShowStr(MyPurchaseActivity.this, "请输入价格");
                return false;
            }
            purchase.setName(name);
            purchase.setSpec(spec);
            purchase.setUnit(unit);
            purchase.setNum(num);
            // The price field is stored as the item's total price, not a unit price.
            purchase.setTotalPrice(price);
            details.add(purchase);
            LogUtils.e("=====选择的数据====：" + details);
        }
        return true;
    }

    /**
     * 显示相机选择器
     */
    private void setPhotoSelector() {
        // The popup is created and given its callback on the first call; later calls show it at
        // the bottom of the root view.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(MyPurchaseActivity.this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw
                    .setCallBack(new MultPhotoCallBack() {

                        @Override
                        public void photoValue(int choice) {
                            // Choice 1 opens the gallery picker, 2 opens the camera, and 3 only
                            // closes the popup.
                            switch (choice) {
                                case 1://选择图片
                                    // Both photo paths call the directory helper first; only the
                                    // camera path keeps the returned URI.
                                    FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                                    getPhotoByLocal();
                                    phoneSelectorPw.dismiss();
                                    break;
                                case 2://拍照
                                    // The camera path stores the URI in imgUri before
                                    // createPicture reads it.
                                    imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                                    createPicture();//打开系统相机
                                    phoneSelectorPw.dismiss();
                                    break;
                                case 3://取消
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
        PhotoPickerHelper photoPickerHelper = new PhotoPickerHelper();
        // The helper gathers local images, then the callback opens the picker with the current
        // selection and the limit, and its result comes back under CODE.
        photoPickerHelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> list, ArrayList<String> images) {
                Intent intent = new Intent(MyPurchaseActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("list", list);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "MyPurchaseActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Turns imgUri into a file path, then exposes that file through the app's FileProvider
        // authority as the camera output target.
        File tempFile = new File(UriToPathUtils.getPath(MyPurchaseActivity.this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile));
        // The shot lands at imgUri's path, which the TAKE_PHOTO result reads back.
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            //相册选择图片
            if (requestCode == CODE) {
                // The picker returns the whole selection, so it replaces the list rather than
                // adding to it.
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }
                disPlay(chooseImageList);
            }
            //相机拍照
            if (requestCode == ResultCode.TAKE_PHOTO) {
                // The photo is cropped before it is used; only the cropped path is added, under
                // CLIP_CODE.
                String imgPath = UriToPathUtils.getPath(MyPurchaseActivity.this, imgUri);
                gotoClipViewActivity(imgPath);
            }

            //裁剪后的图片
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");

                // A cropped photo is appended to any images already chosen.
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }
            if (requestCode == SELECT_CHARGE) {
                // The approver's name is shown and check reads it back; the id goes into the flow
                // info.
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
                userName = data.getStringExtra("user_name");
                chargeManTxt.setText(chargeManinfo.getName());
                chargeManid = chargeManinfo.getUserId();
            }
            if (requestCode == SELECT_COPY) {
                copyId = data.getStringExtra("copy_id");
                copyName = data.getStringExtra("copy_name");
                // The returned list replaces checkList and is sent again on the next copy
                // selection.
                checkList = (ArrayList<ProjectMemberInfo>) data.getSerializableExtra("check_list");
                userName = data.getStringExtra("user_name");
                copyManTxt.setText(copyName);
            }
            //大图预览
            if (requestCode == CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // The gallery's returned list becomes the selection, so its deletions are kept.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }

    /**
     * Rebuilds the image box from the path list. The box becomes visible only when the list has
     * items, and the add button hides at exactly the limit; an empty list leaves visibility as it
     * was but still clears the box.
     */
    protected void disPlay(ArrayList<String> data) {
        if (data.size() > 0) {
            images.setVisibility(View.VISIBLE);
            if (data.size() == Constants.IMG_MAX_COUNT) {
                addImage.setVisibility(View.GONE);
            } else {
                addImage.setVisibility(View.VISIBLE);
            }
        }
        // This local list shadows the imgs field, which holds the URL text.
        ArrayList<ImageEntity> imgs = new ArrayList<ImageEntity>();
        for (int i = 0; i < data.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + data.get(i));
            ImageEntity en = new ImageEntity();
            en.setPicFilePath(data.get(i));
            imgs.add(en);
        }
        images.setmDatas(imgs);
    }

    /**
     * The cropper gets the raw photo path and returns the cropped path under CLIP_CODE.
     */
    private void gotoClipViewActivity(String imgPath) {
        Intent intent = new Intent(MyPurchaseActivity.this, ClipViewActivity.class);
        intent.putExtra("value", imgPath);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    /**
     * Validates in order — reason, type text, date, line items, approver — and stops at the first
     * gap with a toast. On success it builds the flow info and either uploads images or saves
     * right away.
     */
    private void check() {
        reason = purchaseReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.shortShowStr(MyPurchaseActivity.this, "请输入采购事由");
            return;
        }
        String type = purchaseTypeTxt.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.shortShowStr(MyPurchaseActivity.this, "请选择采购类型");
            return;
        }
        date = purchaseTimeTxt.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.shortShowStr(MyPurchaseActivity.this, "请选择采购日期");
            return;
        }
        // Remarks may be empty; they are not checked.
        marks = purchaseMark.getText().toString().trim();

        boolean next = getDetails();
        if (next) {
            String chargeMan = chargeManTxt.getText().toString().trim();
            if (TextUtils.isEmpty(chargeMan)) {
                ToastUtils.shortShowStr(MyPurchaseActivity.this, "请选择审批人");
                return;
            }
            //构造审批流程信息
            info = new PurchaseFlowInfo();
            info.setAssignee(chargeMan);
            info.setAssigneeId(chargeManid);
            info.setCcUserIds(copyId);
            // With images, saving waits for the upload result in the handler; without images, save
            // runs at once.
            if (chooseImageList.size() > 0) {
                uploadImgs();
            } else {
                save(reason, date, marks);
            }
        }
    }

    private void uploadImgs() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            uploadProgress.show();
            // The upload worker gets the handler, so its result comes back on the main thread as
            // message 500 or 502.
            uploadImage = new UploadImage(MyPurchaseActivity.this, handler, chooseImageList);//创建上传图片的线程
            uploadImage.start();
        }
    }

    private void save(String reason, String date, String marks) {
        // Sends the project id from shared preferences with the form values, details, image URL
        // text and flow info; the result comes back to the handler as message 300.
        examineDao.save(MyPurchaseActivity.this, SesSharedReferences.getPid(MyPurchaseActivity.this) + "", reason, purchasetype, date, details, marks, imgs.toString(), info, handler);
    }

    /**
     * Joins the uploaded URLs into imgs with "|" between them. For example, [a, b, c] becomes
     * "a|b|c". One URL is appended as is, and an empty list appends nothing. imgs is cleared
     * first, so a second successful upload replaces the earlier text.
     */
    private void getImgs(ArrayList<String> models) {
        imgs.setLength(0);
        int al = models.size();
        if (al > 0) {
            if (al == 1) {
                imgs.append(models.get(0));
            } else {
                for (int i = 0; i < al; i++) {
                    imgs.append(models.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }
        LogUtils.e("图片拼接：" + imgs);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Save runs only when the upload result is OK; otherwise the user is told and the
                // form stays open.
                case 500:
                    uploadProgress.dismiss();
                    UpLoadImgsResult upLoadImgResult = gson.fromJson(((String) msg.obj), UpLoadImgsResult.class);
                    // A null parse result or a non-OK code counts as failure, and the null check
                    // comes first so getRetCode is not called on null.
                    if (upLoadImgResult == null || !upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(MyPurchaseActivity.this, "图片上传失败");
                        uploadImage = null;
                        break;
                    }
                    // The returned file URLs are joined into imgs before save reads it.
                    ArrayList<String> models = upLoadImgResult.getResult().getFileUrls();
                    getImgs(models);
                    save(reason, date, marks);
                    // The temporary image folder is deleted once the upload has succeeded.
                    FileUtils.getInstance().delFolder(Constants.IMAGE_TEMP_DIR);
                    if (uploadImage != null) {
                        uploadImage = null;
                    }
                    break;
                // This upload failure closes the progress dialog and shows the failure message
                // without saving.
                case 502:
                    uploadProgress.dismiss();
                    ToastUtils.shortShowStr(MyPurchaseActivity.this, "图片上传失败");
                    break;
                case 300:
                    ReleaseResultBean bean = gson.fromJson(((String) msg.obj), ReleaseResultBean.class);
                    // Only an OK save opens the detail screen for the new process id and closes
                    // this form; any other result leaves the form open with no message.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        Intent examine = new Intent(MyPurchaseActivity.this, ExamineDetailActivity.class);
                        examine.putExtra("id", bean.getResult().getProcInstId());
                        examine.putExtra("examine_type", "1");
                        examine.putExtra("user_name", userName);
                        examine.putExtra("type", 2);
                        startActivity(examine);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // One toast is shown for each denied permission, so several denials show
                    // several toasts.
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
        // Default back handling runs first; then the photo popup is dismissed if it is showing,
        // otherwise finish is called.
        super.onBackPressed();
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
            phoneSelectorPw.dismiss();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared lists are emptied when the screen is destroyed.
        super.onDestroy();
        if (views != null && views.size() > 0) {
            views.clear();
        }
        if ((chooseImageList != null) && chooseImageList.size() > 0) {
            chooseImageList.clear();
        }
        if (details != null && details.size() > 0) {
            details.clear();
        }
        if (checkList != null && checkList.size() > 0) {
            checkList.clear();
        }
    }
}
