/*
 * Edits an existing purchase order and sends it for approval again. The order arrives as the
 * "detail" extra and fills the form. Each detail row is kept in both the views list and the
 * addDetail container, and getDetails reads the rows back into details only at submit time. Picked
 * or photographed images are uploaded by UploadImage, which posts its reply to the shared handler,
 * and the returned URLs are added to netImageList, which drives the image box. Submit validates
 * the fields in a fixed order, joins the image URLs with "|", and calls ExamineDao.saveOrder with
 * the same handler, whose success reply returns a result and closes the screen.
 */
package com.ralmetro.atg.activities.workplatform.examine;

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
import android.view.View.OnClickListener;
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
import com.ralmetro.atg.bean.PurchaseDetialResult;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.params.PurchaseDetail;
import com.ralmetro.atg.params.PurchaseFlowInfo;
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
import com.ralmetro.atg.view.DateAndTimerPicker.OnDateAndTimeSelectedListener;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.NoLastAddZzImageBox;
import com.ralmetro.atg.view.NoLastAddZzImageBox.OnImageClickListener;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the date row, the add-row and add-image icons, the
 * approver and copy pickers and the submit button, and onClick tells them apart by view id.
 */
public class OrderReloadActivity extends BaseActivity implements
        OnClickListener {
    private TitleBarUtils titleBarUtils;
    private ImageView addImage;
    private ImageView addDetailImg;
    /**
     * Order passed in by the caller; when it is null, setViewData fills nothing and the form
     * starts with no detail rows.
     */
    private PurchaseDetialResult result;
    private View parent;
    /**
     * Photo source popup, created lazily the first time the add-image icon is tapped and reused
     * after that.
     */
    private SelectPopupHelper phoneSelectorPw;
    private ArrayList<String> typeList;
    private LayoutInflater inflater;

    /**
     * Detail row views in display order; it must stay in step with addDetail's children, because
     * delView rebuilds the container from this list and getDetails reads only this list.
     */
    private ArrayList<View> views;

    private LinearLayout addDetail;
    /**
     * Request codes for startActivityForResult; onActivityResult tests them with separate ifs, so
     * each must differ from the others and from ResultCode.TAKE_PHOTO and CLIP_CODE.
     */
    private final int CODE = 1;
    private final int SELECT_CHARGE = 5;
    private final int SELECT_COPY = 7;
    private XClearEditText orderCompany;
    private XClearEditText orderChargeMan;
    private RelativeLayout orderTimeLayout;
    private TextView orderTimeTxt;
    private XClearEditText orderMark;
    /**
     * Submitted detail rows, cleared and rebuilt from views by getDetails on every submit and
     * after every row deletion.
     */
    private ArrayList<PurchaseDetail> details;
    private TextView submit;

    private String company;
    private String chargeMan;
    private String date;
    private String marks;
    private final int CODE_MORE = 6;
    /**
     * Target file for the camera shot, set just before createPicture and read back when the
     * TAKE_PHOTO result arrives.
     */
    private Uri imgUri;
    private UploadImage uploadImage;
    private DialogProgress uploadProgress, saveProgress;
    /**
     * chooseImageList holds the local paths from the last pick and is used to work out which new
     * picks still need uploading; netImageList holds the remote URLs shown and submitted;
     * preImageList holds the URLs loaded with the order, minus any deleted ones.
     */
    private ArrayList<String> chooseImageList, netImageList, preImageList;
    private NoLastAddZzImageBox images;
    /**
     * Next row number, starting at 1; an order loaded with two rows leaves it at 3, so the first
     * row added by hand is tagged and labelled 3, and each deletion lowers it by one.
     */
    private int addCount = 1;
    /**
     * URL string sent with saveOrder; getImgs rebuilds it from netImageList on each submit.
     */
    private StringBuffer imgs = null;
    private ExamineDao examineDao;

    private LinearLayout chooseChargeMan, chooseCopyMan;
    private TextView chargeManTxt, copyManTxt;
    private PurchaseFlowInfo info;
    /**
     * Approver name, taken from chargeManTxt at submit; the id and the copy fields stay null until
     * their pickers return a result.
     */
    private String examineMan;
    private ArrayList<ProjectMemberInfo> checkList;
    private String examineManId = null;
    private String copyId = null;
    private String copyName = null;
    private Gson gson = new Gson();
    /**
     * Permissions asked for at start under request code 200, the code that
     * onRequestPermissionsResult checks.
     */
    String[] PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_reload);
        init();
        getPreData();
        requestPermisson();
        initData();
        initTitle();
        initView();
        setViewData();
        setEventClick();
    }

    private void init() {
        inflater = LayoutInflater.from(this);
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        typeList = new ArrayList<String>();
        chooseImageList = new ArrayList<String>();
        views = new ArrayList<View>();
        details = new ArrayList<PurchaseDetail>();
        imgs = new StringBuffer();
        examineDao = ExamineDao.getInstance();
        netImageList = new ArrayList<String>();
        preImageList = new ArrayList<String>();
        checkList = new ArrayList<ProjectMemberInfo>();
    }

    /**
     * Reads the order extra and, if it has an image string, splits it into both URL lists before
     * any view is set up.
     */
    private void getPreData() {
        result = (PurchaseDetialResult) getIntent().getSerializableExtra(
                "detail");
        if (result != null && result.getImages() != null)
            splitList(result.getImages());
    }

    /**
     * split takes a regex, so the pipe is escaped; "a|b" puts a and b into both netImageList and
     * preImageList, and split drops trailing empty pieces.
     */
    private void splitList(String images) {
        String[] imgArr = images.split("\\|");
        for (int i = 0; i < imgArr.length; i++) {
            netImageList.add(imgArr[i]);
            preImageList.add(imgArr[i]);
        }
    }

    /**
     * Asks only when RequestPermissonUtils.lacksVersion() is true and at least one listed
     * permission is missing; the answer comes back through onRequestPermissionsResult.
     */
    private void requestPermisson() {
        if (RequestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS))
                ActivityCompat.requestPermissions(this, PERMISSIONS,
                        200);
        }
    }

    private void initData() {
        typeList.add("主材料");
        typeList.add("辅材料");
        typeList.add("其他");
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("我的采购");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The null checks mean each progress dialog is created only once.
     */
    private void initView() {
        if (uploadProgress == null)
            uploadProgress = new DialogProgress(this, R.style.DialogTheme);
        if (saveProgress == null)
            saveProgress = new DialogProgress(this, R.style.DialogTheme);
        parent = findViewById(R.id.activity_order_reload);
        orderCompany = (XClearEditText) findViewById(R.id.re_laod_order_company);
        addDetail = (LinearLayout) findViewById(R.id.add_detail);
        orderChargeMan = (XClearEditText) findViewById(R.id.re_laod_order_person);
        orderTimeLayout = (RelativeLayout) findViewById(R.id.layout_re_laod_order_date);
        orderTimeLayout.setOnClickListener(this);
        orderTimeTxt = (TextView) findViewById(R.id.re_laod_order_date);
        addDetailImg = (ImageView) findViewById(R.id.add_detail_img);
        addDetailImg.setOnClickListener(this);
        orderMark = (XClearEditText) findViewById(R.id.re_laod_order_mark);
        addImage = (ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(this);
        images = (NoLastAddZzImageBox) findViewById(R.id.re_laod_imgs);
        orderMark = (XClearEditText) findViewById(R.id.re_laod_order_mark);
        chooseChargeMan = (LinearLayout) findViewById(R.id.layout_charge_man);
        chooseChargeMan.setOnClickListener(this);
        chargeManTxt = (TextView) findViewById(R.id.charge_man);
        chooseCopyMan = (LinearLayout) findViewById(R.id.layout_copy_man);
        copyManTxt = (TextView) findViewById(R.id.copy_man);
        chooseCopyMan.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }


    /**
     * Fills the form from the loaded order; the images shown come from netImageList, which
     * getPreData has already filled.
     */
    private void setViewData() {
        if (result != null) {
            orderCompany.setText(result.getCompanyName());
            orderTimeTxt.setText(result.getOrderDate());
            orderChargeMan.setText(result.getAssignee());
            orderMark.setText(result.getRemarks());
            displayDetail(result.getDetails());
            disPlay(netImageList);
        }
    }

    /**
     * Inflates one row per loaded detail and fills in its name, number and price. Every row except
     * the first gets a visible delete button. The rows have no tag, unlike rows from
     * addDetailView, and each one raises addCount so that later rows are numbered after them.
     */
    private void displayDetail(ArrayList<PurchaseDetail> details) {

        int count = details.size();
        for (int i = 0; i < count; i++) {
            PurchaseDetail detail = details.get(i);
            View view = inflater.inflate(R.layout.item_add_order_detail, null);
            final TextView del = (TextView) view.findViewById(R.id.del_detail);
            TextView viewNum = (TextView) view.findViewById(R.id.view_num);
            TextView nameTxt = (TextView) view.findViewById(R.id.order_name);
            final XClearEditText numTxt = (XClearEditText) view
                    .findViewById(R.id.order_num);
            final XClearEditText priceTxt = (XClearEditText) view
                    .findViewById(R.id.order_price);
            if (i == 0) {
                del.setVisibility(View.GONE);
            } else {
                del.setVisibility(View.VISIBLE);
            }

            // Both fields pass each non-empty edit to StringUtils.edit with 2, the same watcher
            // pair that addDetailView attaches, so loaded rows and new rows handle input alike.
            priceTxt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0)
                        StringUtils.edit(s, 2);

                }
            });

            numTxt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0)
                        StringUtils.edit(s, 2);

                }
            });

            viewNum.setText("采购明细(" + (i + 1) + ")");
            nameTxt.setText(detail.getName());
            numTxt.setText(detail.getNumf());
            // Joining with "" turns the value into text whatever type getTotalPricef returns.
            priceTxt.setText("" + detail.getTotalPricef());

            addCount++;

            addDetail.addView(view);
            views.add(view);
            // Wires the delete button so that deleting a loaded row renumbers the rest and updates
            // addCount in the same way as for new rows.
            delView(del, view);
        }
    }

    /**
     * Tapping an image opens the gallery over netImageList, and its CODE_MORE result replaces the
     * list. Deleting removes the first matching URL from netImageList and from preImageList and
     * takes the image out of the box.
     */
    private void setEventClick() {
        images.setOnImageClickListener(new OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {

                Intent intent = new Intent(OrderReloadActivity.this,
                        ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", netImageList);
                intent.putExtra("local", false);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // count is read before the loop, but the loop stops right after the removal, so
                // the shorter list is never indexed past its end.
                int count = netImageList.size();
                for (int i = 0; i < count; i++) {
                    String delpath = netImageList.get(i);
                    if (filePath.equals(delpath)) {
                        netImageList.remove(delpath);
                        break;
                    }
                }
                for (int i = 0; i < preImageList.size(); i++) {
                    String delPrePath = preImageList.get(i);
                    if (filePath.equals(delPrePath)) {
                        preImageList.remove(delPrePath);
                        break;
                    }
                }
                // Deleting frees a slot, so the add icon is shown again once the list is below
                // IMG_MAX_COUNT.
                if (netImageList.size() < Constants.IMG_MAX_COUNT) {
                    addImage.setVisibility(View.VISIBLE);
                }
                images.removeImage(position);
            }

            @Override
            public void onAddClick() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:// 添加图片
                // The keyboard is hidden before the photo popup opens at the bottom of the parent
                // view.
                new KeyBoradHelper(this).hideKeyBoard(addDetailImg);
                setPhotoSelector();
                break;
            case R.id.add_detail_img:
                addDetailView(true);
                break;
            case R.id.layout_charge_man:
                Intent intent_charge = new Intent(this,
                        SelectChargeManActivity.class);
                startActivityForResult(intent_charge, SELECT_CHARGE);
                break;
            case R.id.layout_copy_man:
                Intent intent_copy = new Intent(this,
                        SelectCopymanActvity.class);
                // The current copy selection is passed along so the picker can show it; the list
                // it returns replaces checkList.
                intent_copy.putExtra("check_list", checkList);
                startActivityForResult(intent_copy, SELECT_COPY);
                break;
            case R.id.submit:
                // Submit goes ahead only when the network is up; otherwise it only shows a toast
                // and nothing is validated.
                boolean isNet = Utils.getInstance().isNetworkAvailable(this);
                if (!isNet)
                    ToastUtils.shortShowStr(this, Constants.NET_ERROR);
                else
                    check();
                break;
            case R.id.layout_re_laod_order_date:
                showDatePicker();
                break;

        }

    }

    /**
     * Joins the first three parts returned by the picker with dashes, so parts Y, M and D become
     * "Y-M-D" in the date field, and check later reads that text.
     */
    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(
                this, false, true);
        DateAndTimerPicker picker = builder
                .setOnDateAndTimeSelectedListener(
                        new OnDateAndTimeSelectedListener() {
                            @Override
                            public void onDateAndTimeSelected(String[] dates) {
                                String time = dates[0] + "-" + dates[1] + "-"
                                        + dates[2];
                                orderTimeTxt.setText(time);

                            }
                        }).create();
        picker.show();
    }

    RequestPermissonUtils requestPermissonUtils = null;

    /**
     * Appends a new row at the end of both views and addDetail, tags it with the current addCount,
     * and builds its label from that tag. With showdel true, as from the add icon, the row can be
     * deleted.
     */
    private void addDetailView(boolean showdel) {
        View view = inflater.inflate(R.layout.item_add_order_detail, null);
        view.setTag(addCount);
        // Inserting at views.size() is an append, which keeps views in the same order as the
        // container.
        views.add(views.size(), view);
        addDetail.addView(view);
        addCount++;
        TextView notice = (TextView) view.findViewById(R.id.view_num);
        notice.setText("订购明细(" + view.getTag() + ")");
        final TextView del = (TextView) view.findViewById(R.id.del_detail);
        if (showdel)
            del.setVisibility(View.VISIBLE);
        else
            del.setVisibility(View.GONE);

        final XClearEditText priceTxt = (XClearEditText) view
                .findViewById(R.id.order_price);
        final XClearEditText numTxt = (XClearEditText) view
                .findViewById(R.id.order_num);

        priceTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    StringUtils.edit(s, 2);

            }
        });

        numTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    StringUtils.edit(s, 2);

            }
        });

        delView(del, view);
    }

    /**
     * On delete, the row leaves views, the container is emptied and refilled from views, and the
     * rows are relabelled 1 to n. For example, rows 1, 2 and 3 with row 2 deleted become rows 1
     * and 2.
     */
    private void delView(final TextView del, final View view) {
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                views.remove(view);
                addDetail.removeAllViews();
                for (int i = 0; i < views.size(); i++) {
                    addDetail.addView(views.get(i));
                    TextView textView = (TextView) views.get(i).findViewById(
                            R.id.view_num);
                    textView.setText("采购明细(" + (i + 1) + ")");
                }
                // The guard keeps addCount from going below zero.
                if (addCount > 0)
                    addCount--;
                // details is rebuilt only if it was already filled; getDetails may then show a
                // toast about an empty field in a remaining row.
                if (details != null && details.size() > 0) {
                    details.clear();
                    getDetails();
                }

            }
        });
    }

    /**
     * The callback handles the three popup choices: choice 1 picks from the album, choice 2 takes
     * a photo, and choice 3 cancels. On later taps the existing popup is shown at the bottom of
     * the parent view.
     */
    private void setPhotoSelector() {
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent,
                    R.string.select_photo, R.string.take_photo, R.string.cancel,
                    0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1:// 相册
                            // For the album the returned Uri is not kept; only the camera path
                            // stores it in imgUri for createPicture.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz",
                                    "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:// 拍照
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR
                                    + "zgz", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (phoneSelectorPw != null
                                    && phoneSelectorPw.isShowing()) {
                                phoneSelectorPw.dismiss();
                            }
                            break;

                        default:
                            break;
                    }

                }
            });
        } else
            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lists the device images through PhotoPickerHelper, then opens ShowPhotoActivity with the
     * previous selection and a pick limit; the chosen paths come back under CODE.
     */
    protected void getPhotoByLocal() {

        new PhotoPickerHelper().getImageList(this, new PickPhotoCallBack() {

            @Override
            public void photoCallBack(ArrayList<ImageFloder> data,
                                      ArrayList<String> list) {
                int maxCount;
                // When URLs are present, the limit is IMG_MAX_COUNT minus the URLs loaded with the
                // order; for example, three loaded images leave IMG_MAX_COUNT - 3 picks. With no
                // URLs, the full maximum is allowed.
                if (netImageList.size() > 0) {
                    maxCount = Constants.IMG_MAX_COUNT - preImageList.size();
                } else {
                    maxCount = Constants.IMG_MAX_COUNT;
                }
                Intent intent = new Intent(OrderReloadActivity.this,
                        ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", maxCount);
                intent.putExtra("TAG", "OrderReloadActivity");
                startActivityForResult(intent, CODE);

            }
        });
    }

    /**
     * Turns imgUri into a file and wraps it in a FileProvider content Uri, so the camera app can
     * write the shot there; the result comes back as TAKE_PHOTO and is then sent to cropping.
     */
    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        Uri contentUri = FileProvider.getUriForFile(this,
                "com.ralmetro.atg.provider", tempFile);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker, camera or crop leaves all state
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                ArrayList<String> result = data
                        .getStringArrayListExtra("choose");
                List<String> uploadImgs = new ArrayList<String>();
                // On the first pick, every chosen path is uploaded. On later picks, only the paths
                // that StringUtils.getDiffrent returns for the new and previous selections are
                // uploaded, and the whole new selection then replaces chooseImageList.
                if (chooseImageList.size() == 0) {
                    for (int i = 0; i < result.size(); i++) {
                        uploadImgs.add(result.get(i));
                    }
                    for (int i = 0; i < result.size(); i++) {
                        chooseImageList.add(result.get(i));
                    }
                } else {
                    uploadImgs = StringUtils.getDiffrent(result, chooseImageList);
                    if (chooseImageList.size() > 0) {
                        chooseImageList.clear();
                    }
                    for (int i = 0; i < result.size(); i++) {
                        chooseImageList.add(result.get(i));
                    }
                }
                uploadImgs(uploadImgs);

            }
            // The camera has written to imgUri, so its path goes to the crop screen, which returns
            // under CLIP_CODE.
            if (requestCode == ResultCode.TAKE_PHOTO) {
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }
            // The cropped file becomes the only entry in chooseImageList and is uploaded alone.
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                chooseImageList.add(url);
                ArrayList<String> uploadImgs = new ArrayList<String>();
                uploadImgs.add(url);
                uploadImgs(uploadImgs);
            }
            // The approver's id is stored for PurchaseFlowInfo, and the name shown here is what
            // check later reads as examineMan.
            if (requestCode == SELECT_CHARGE) {
                chargeManinfo = (ProjectMemberInfo) data
                        .getSerializableExtra("charge");
                chargeManTxt.setText(chargeManinfo.getName());
                examineManId = chargeManinfo.getUserId();
            }
            if (requestCode == SELECT_COPY) {
                copyId = data.getStringExtra("copy_id");
                copyName = data.getStringExtra("copy_name");
                checkList = (ArrayList<ProjectMemberInfo>) data
                        .getSerializableExtra("check_list");
                copyManTxt.setText(copyName);
            }
            // The gallery returns the URLs still kept after viewing; they replace netImageList and
            // the box is redrawn.
            if (requestCode == CODE_MORE) {
                if (netImageList.size() > 0) {
                    netImageList.clear();
                }
                netImageList = data.getStringArrayListExtra("list");
                disPlay(netImageList);
            }
        }
    }

    /**
     * Shows the box when the list has entries, and hides the add icon exactly when netImageList,
     * not the argument, is at IMG_MAX_COUNT. The box data is then replaced, so an empty list
     * empties the box.
     */
    protected void disPlay(ArrayList<String> chooseImageLists) {
        if (chooseImageLists.size() > 0) {
            images.setVisibility(View.VISIBLE);
            if (netImageList.size() == Constants.IMG_MAX_COUNT) {
                addImage.setVisibility(View.GONE);
            } else {
                addImage.setVisibility(View.VISIBLE);
            }
        }
        ArrayList<ImageEntity> imgs = new ArrayList<ImageEntity>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        images.setmDatas(imgs);

    }

    /**
     * 跳转到Clip界面
     *
     * @param url
     */
    private void gotoClipViewActivity(String url) {
        // The crop screen gets the photo path under "value" and returns the cropped path under the
        // same key.
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }


    /**
     * Last approver chosen in the picker; only the SELECT_CHARGE result sets it.
     */
    private ProjectMemberInfo chargeManinfo;

    /**
     * Checks company, responsible person, date, detail rows and approver in that order, and stops
     * at the first failure with a toast; remarks may be empty. Only when every check passes does
     * it build the flow info, join the images and save.
     */
    private void check() {
        company = orderCompany.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            ToastUtils.shortShowStr(this, "请输入订购单位");
        } else {
            chargeMan = orderChargeMan.getText().toString().trim();
            if (TextUtils.isEmpty(chargeMan)) {
                ToastUtils.shortShowStr(this, "请输入订购负责人");
            } else {
                date = orderTimeTxt.getText().toString().trim();
                if (TextUtils.isEmpty(date)) {
                    ToastUtils.shortShowStr(this, "请选择订购日期");
                } else {
                    marks = orderMark.getText().toString().trim();
                    boolean next = getDetails();
                    if (next) {
                        examineMan = chargeManTxt.getText().toString().trim();
                        if (TextUtils.isEmpty(examineMan))
                            ToastUtils.shortShowStr(this, "请选择审批人");
                        else {
                            info = new PurchaseFlowInfo();
                            info.setAssignee(examineMan);
                            info.setAssigneeId(examineManId);
                            info.setCcUserIds(copyId);
                            getImgs(netImageList);
                            saveOrder();
                        }
                    }
                }
            }
        }

    }

    /**
     * Needs the network, shows the upload dialog, and hands the paths to UploadImage, whose reply
     * reaches the handler below.
     */
    private void uploadImgs(List<String> uploadImags) {
        boolean isNet = Utils.getInstance().isNetworkAvailable(
                getApplicationContext());
        if (!isNet) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            uploadProgress.show();
            uploadImage = new UploadImage(this, handler, uploadImags);
            uploadImage.start();
        }
    }

    /**
     * Upload and save both post here, so the cases keep their replies apart: 300 is the save
     * reply, while 500 and 502 are the success and failure replies of an upload.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // What 300 holds here is the saveOrder response. The progress dialog is closed
                // for any reply, and only a retCode_ok reply ends the screen. The caller receives
                // the new process instance id and type 2.
                case 300:
                    saveProgress.dismiss();
                    ReleaseResultBean bean = gson.fromJson(
                            (String) msg.obj, ReleaseResultBean.class);
                    if (bean != null) {
                        String retCode = bean.getRetCode();
                        if (retCode.equals(ResultCode.retCode_ok)) {
                            Intent intent = new Intent();
                            intent.putExtra("id", bean.getResult().getProcInstId());
                            intent.putExtra("type", 2);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                case 500:
                    uploadProgress.dismiss();
                    UpLoadImgsResult upLoadImgResult = gson.fromJson(
                            (String) msg.obj, UpLoadImgsResult.class);
                    if (upLoadImgResult != null) {
                        String retCode = upLoadImgResult.getRetCode();
                        // On success the returned URLs are added after the existing ones and the
                        // box is redrawn, which may hide the add icon once the maximum is reached.
                        if (retCode.equals(ResultCode.retCode_ok)) {
                            ArrayList<String> urls = upLoadImgResult.getResult()
                                    .getFileUrls();
                            for (int i = 0; i < urls.size(); i++) {
                                netImageList.add(urls.get(i));
                            }
                            disPlay(netImageList);
                        }
                    }
                    // The temporary image folder is deleted after every 500 reply, whether or not
                    // the upload succeeded.
                    FileUtils.getInstance().delFolder(
                            Constants.IMAGE_TEMP_DIR);
                    if (uploadImage != null) {
                        uploadImage = null;
                    }
                    break;
                case 502:
                    uploadProgress.dismiss();
                    ToastUtils.shortShowStr(OrderReloadActivity.this, "图片上传失败");
                    break;
            }
        }

    };

    /**
     * Sends the project id from SesSharedReferences as text, with the fields, details, joined
     * images and flow info read by check; it relies on check having run getDetails and getImgs
     * first.
     */
    private void saveOrder() {
        saveProgress.show();
        examineDao.saveOrder(this, SesSharedReferences.getPid(this)
                        + "", company, chargeMan, date, details, marks,
                imgs.toString(), info, handler);
    }

    private void getImgs(ArrayList<String> ims) {
        // start fresh so a repeated submit doesn't append the images twice
        imgs.setLength(0);
        // An empty list leaves imgs empty. ["u1"] gives "u1", and ["u1","u2"] gives "u1|u2",
        // because the loop adds a pipe after each URL.
        int count = ims.size();
        if (count > 0) {
            if (count == 1) {
                imgs.append(ims.get(0));
            } else {
                for (int i = 0; i < count; i++) {
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                // Removes the pipe left after the last URL.
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }
    }

    // 获取所有订购明细
    private boolean getDetails() {
        // Returns false at the first row whose name, number or price is empty after trimming, with
        // a toast, leaving details only partly filled. Returns true once every row has passed,
        // which includes the case of no rows at all.
        boolean next = false;
        if (details != null && details.size() > 0) {
            details.clear();
        }
        int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            PurchaseDetail detail = new PurchaseDetail();
            View view = views.get(i);
            TextView nameTxt = (TextView) view.findViewById(R.id.order_name);
            TextView numTxt = (TextView) view.findViewById(R.id.order_num);
            TextView priceTxt = (TextView) view.findViewById(R.id.order_price);
            String name = nameTxt.getText().toString().trim();
            String num = numTxt.getText().toString().trim();
            String price = priceTxt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.shortShowStr(this, "请输入名称");
                return next;
            } else if (TextUtils.isEmpty(num)) {
                ToastUtils.shortShowStr(this, "请输入数量");
                return next;
            } else if (TextUtils.isEmpty(price)) {
                ToastUtils.shortShowStr(this, "请输入价格");
                return next;
            } else {
                detail.setName(name);
                detail.setNum(num);
                detail.setTotalPrice(price);
                details.add(detail);
            }
        }
        next = true;
        return next;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // One toast is shown per denied permission, so two denials give two toasts; other request
        // codes go to the base class.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some Permission is Denied",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, dismisses the photo popup if it is showing, and
        // otherwise calls finish.
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
            phoneSelectorPw.dismiss();
        } else {
            finish();
        }
    }
}
