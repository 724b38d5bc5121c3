/*
 * Edits and resubmits a purchase request passed in the launching intent, prefilling reason, date,
 * remarks, type, item rows and image URLs. Item rows are inflated views kept in views and turned
 * into PurchaseDetail objects only when details are read back. Images upload as soon as they are
 * picked or photographed, and the URLs the server returns join netImageList. Approver, copy
 * recipients and gallery edits come back through onActivityResult, keyed by the request-code
 * fields. Submit validates the form in a fixed order, joins the image URLs with '|' and calls
 * ExamineDao.save. Upload and save replies both arrive on the shared handler, and only a
 * successful save closes the screen.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.Manifest;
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
import com.ralmetro.atg.bean.PurchaseDetialResult;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.interfaces.PopWindowTypeSelectCallBack;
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
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.NoLastAddZzImageBox;
import com.ralmetro.atg.view.PopWindowTypeSelector;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the form views, so onClick dispatches every tap by
 * view id.
 */
public class PurchaseReUploadActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;

    private LayoutInflater inflater;

    private RelativeLayout purchaseTypeLayout;
    private TextView purchaseTypeTxt;

    private RelativeLayout purchaseTimeLayout;
    private TextView purchaseTimeTxt;

    private XClearEditText purchaseReason;
    private XClearEditText purchaseMark;

    private LinearLayout chooseChargeMan;
    private LinearLayout chooseCopyMan;

    private LinearLayout addDetail;

    private ArrayList<String> typeList;

    private PopWindowTypeSelector selectorPop;

    private ImageView addDetailImg;
    private ImageView addImage;
    /**
     * The request being edited, read from the "detail" extra; when it is null, getPreData and
     * setViewData both do nothing and the form starts empty.
     */
    private PurchaseDetialResult result;

    private SelectPopupHelper phoneSelectorPw;

    /**
     * Request codes for startActivityForResult: CODE for ShowPhotoActivity, SELECT_CHARGE for the
     * approver, SELECT_COPY for copy recipients and CODE_MORE for the gallery; onActivityResult
     * matches each one.
     */
    private final int CODE = 1;

    private final int SELECT_CHARGE = 5;

    private final int SELECT_COPY = 7;

    private NoLastAddZzImageBox images;

    private DialogProgress uploadProgress;

    private UploadImage uploadImage;

    /**
     * Last local selection returned by ShowPhotoActivity, or the single clipped photo. It is sent
     * back to the picker and compared with the next selection so that only newly picked paths
     * upload.
     */
    private ArrayList<String> chooseImageList;

    private final int CODE_MORE = 6;

    private TextView submit;

    /**
     * Location the camera writes its photo to; the take-photo branch sets it before createPicture,
     * and the TAKE_PHOTO result reads it again.
     */
    private Uri imgUri;

    /**
     * Item row views in display order; getDetails reads them in this order and delView numbers
     * them by position.
     */
    private ArrayList<View> views;

    /**
     * Number shown on the next added row. It starts at 1, grows with each prefilled or added row,
     * and shrinks on delete but never below zero.
     */
    private int addCount = 1;

    private View parent;

    /**
     * Rebuilt from the row views on each getDetails call; save sends this list.
     */
    private ArrayList<PurchaseDetail> details;

    private String marks;

    private String reason;

    private String date;

    /**
     * Holds the '|'-joined image URL string sent with the save request. getImgs clears it before
     * appending, so each submit builds it afresh.
     */
    private StringBuffer imgs = null;

    private ExamineDao examineDao;

    /**
     * Type code sent on save. It comes from the loaded request and is then replaced by "2", "3" or
     * "1" when the selector returns position 0, 1 or any other position.
     */
    private String purchasetype;

    private DialogProgress saveProgress;

    private String chargeMan;

    private PurchaseFlowInfo info;

    /**
     * Stays null until SelectChargeManActivity returns, and check passes it as is to
     * setAssigneeId.
     */
    private String chargeManid =null;

    /**
     * Copy recipient ids and names stay null until SelectCopymanActvity returns; check sends
     * copyId even when it is null.
     */
    private String copyId = null;
    private String copyName = null;

    private TextView chargeManTxt;
    private ProjectMemberInfo chargeManinfo;

    private TextView copyManTxt;

    private Gson gson = new Gson();

    /**
     * Copy recipients chosen last; sent to SelectCopymanActvity as "check_list" and replaced by
     * the list it returns.
     */
    private ArrayList<ProjectMemberInfo> checkList;

    /**
     * URLs attached right now: prefilled URLs plus uploaded ones, minus deletions. It feeds the
     * image box, the gallery and the joined string sent on save.
     */
    private ArrayList<String> netImageList;

    /**
     * Prefilled URLs the user has not deleted; getPhotoByLocal subtracts its size from the image
     * limit.
     */
    private ArrayList<String> preImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_upload);
        // init must run first, because getPreData adds to lists that init creates. initView must
        // find the views before setViewData writes to them, and setEventClick uses the image box
        // that initView looks up.
        init();
        getPreData();
        requestPermisson();
        initData();
        initTitle();
        initView();
        setViewData();
        setEventClick();
    }

    private void getPreData() {
        // The extra must be a serialized PurchaseDetialResult under "detail"; a missing extra
        // leaves result null.
        result = (PurchaseDetialResult) getIntent().getSerializableExtra("detail");
        if (result != null) {
            if (result.getImages() != null) {
                // The '|'-joined URL string is split into both netImageList and preImageList.
                splitList(result.getImages());
            }
            purchasetype = result.getType();
        }
    }

    private void splitList(String images) {
        // The pipe is escaped because split takes a regular expression; "a|b" yields the two
        // entries "a" and "b".
        String[] imgArr = images.split("\\|");
        for (int i = 0; i < imgArr.length; i++) {
            netImageList.add(imgArr[i]);
            preImageList.add(imgArr[i]);
        }
    }
    private void init() {
        inflater = LayoutInflater.from(this);
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        typeList = new ArrayList<>();
        chooseImageList = new ArrayList<>();
        views = new ArrayList<>();
        details = new ArrayList<>();
        imgs = new StringBuffer();
        examineDao = ExamineDao.getInstance();
        netImageList = new ArrayList<>();
        preImageList = new ArrayList<>();
        checkList = new ArrayList<>();
    }

    /**
     * Assigned in init; requestPermisson relies on that because it runs later in onCreate.
     */
    RequestPermissonUtils requestPermissonUtils = null;
    String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private void requestPermisson() {
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            // Request code 200 is the one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    private void initData() {
        // List order matters: showTypeSelector maps positions 0, 1 and 2 of this list to the codes
        // "2", "3" and "1".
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
        if (uploadProgress == null) {
            uploadProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (saveProgress == null) {
            saveProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_re_upload);
        purchaseReason = (XClearEditText) findViewById(R.id.re_upload_reason);
        addDetail = (LinearLayout) findViewById(R.id.add_detail);
        purchaseTypeLayout = (RelativeLayout) findViewById(R.id.layout_re_upload_type);
        purchaseTypeLayout.setOnClickListener(this);
        purchaseTypeTxt = (TextView) findViewById(R.id.re_upload_type);
        purchaseTimeLayout = (RelativeLayout) findViewById(R.id.layout_re_upload_date);
        purchaseTimeLayout.setOnClickListener(this);
        purchaseTimeTxt = (TextView) findViewById(R.id.re_upload_date);
        addDetailImg = (ImageView) findViewById(R.id.add_detail_img);
        addDetailImg.setOnClickListener(this);
        purchaseMark = (XClearEditText) findViewById(R.id.re_upload_mark);
        addImage = (ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(this);
        images = (NoLastAddZzImageBox) findViewById(R.id.re_upload_imgs);
        chooseChargeMan = (LinearLayout) findViewById(R.id.layout_charge_man);
        chooseChargeMan.setOnClickListener(this);
        chargeManTxt = (TextView) findViewById(R.id.charge_man);
        chooseCopyMan = (LinearLayout) findViewById(R.id.layout_copy_man);

        copyManTxt = (TextView) findViewById(R.id.copy_man);
        chooseCopyMan.setOnClickListener(this);

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    private void setViewData() {
        if (result != null) {
            purchaseReason.setText(result.getTitle());
            purchaseTimeTxt.setText(result.getPurchaseDate());
            purchaseMark.setText(result.getRemarks());

            // Reverses the selector mapping: "3" shows the second label and "2" the first. Any
            // other code, null included, shows the third label.
            if ("3".equals(result.getType())) {
                purchaseTypeTxt.setText("辅材料");
            } else if ("2".equals(result.getType())) {
                purchaseTypeTxt.setText("主材料");
            } else {
                purchaseTypeTxt.setText("其他");
            }

            displayDetail(result.getDetails());
            // netImageList already holds the prefilled URLs here, because getPreData ran earlier.
            disPlay(netImageList);
        }
    }

    private void displayDetail(ArrayList<PurchaseDetail> details) {
        // Builds one row per saved item, using the same layout as addDetailView. Each row is added
        // to both the container and views, so getDetails can read it back later.
        int count = details.size();
        for (int i = 0; i < count; i++) {
            PurchaseDetail detail = details.get(i);
            View view = inflater.inflate(R.layout.item_add_detail, null);
            TextView del = (TextView) view.findViewById(R.id.del_detail);
            TextView viewNum = (TextView) view.findViewById(R.id.view_num);
            TextView nameTxt = (TextView) view.findViewById(R.id.purchase_name);
            TextView specTxt = (TextView) view.findViewById(R.id.purchase_spec);
            TextView untiTxt = (TextView) view.findViewById(R.id.purchase_unit);
            XClearEditText numTxt = (XClearEditText) view.findViewById(R.id.purchase_num);
            XClearEditText priceTxt = (XClearEditText) view.findViewById(R.id.purchase_price);
            priceTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty price text is passed to StringUtils.edit with argument 2 after
                    // every change; empty text is left alone.
                    if (s.length() > 0) {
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
                    // The quantity field gets the same StringUtils.edit treatment as the price
                    // field.
                    if (s.length() > 0) {
                        StringUtils.edit(s, 2);
                    }

                }
            });
            nameTxt.setText(detail.getName());
            specTxt.setText(detail.getSpec());
            untiTxt.setText(detail.getUnit());
            numTxt.setText(detail.getNumf());
            // Concatenating with "" turns whatever getTotalPricef returns into text before
            // setText.
            priceTxt.setText("" + detail.getTotalPricef());

            viewNum.setText("采购明细(" + (i + 1) + ")");
            // The first row never shows a delete button, so at least one prefilled row stays on
            // screen.
            if (i == 0) {
                del.setVisibility(View.GONE);
            } else {
                del.setVisibility(View.VISIBLE);
            }
            // With two prefilled rows addCount ends at 3, so the first row added afterwards is
            // labeled 3.
            addCount++;
            addDetail.addView(view);
            views.add(view);
            // The delete listener holds this exact view, and views.remove uses it to find the row.
            delView(del, view);
        }
    }

    private void setEventClick() {
        images.setOnImageClickListener(new NoLastAddZzImageBox.OnImageClickListener() {
            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes only the first URL equal to the deleted path, then stops.
                int count = netImageList.size();
                for (int i = 0; i < count; i++) {
                    String delpath = netImageList.get(i);
                    if (filePath.equals(delpath)) {
                        netImageList.remove(delpath);
                        break;
                    }
                }

                // Deleting a prefilled image also removes it from preImageList, which frees a slot
                // in getPhotoByLocal's limit.
                for (int i = 0; i < preImageList.size(); i++) {
                    String delPrePath = preImageList.get(i);
                    if (filePath.equals(delPrePath)) {
                        preImageList.remove(delPrePath);
                        break;
                    }
                }

                // The add button comes back once the count drops below the limit; disPlay hides it
                // at exactly the limit.
                if (netImageList.size() < Constants.IMG_MAX_COUNT) {
                    addImage.setVisibility(View.VISIBLE);
                }
                images.removeImage(position);

            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onImageClick(int position, String filePath) {
                // The gallery gets the remote URL list and the tapped index. Its CODE_MORE result
                // replaces netImageList, so edits made in the gallery carry back.
                Intent intent = new Intent(PurchaseReUploadActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", netImageList);
                intent.putExtra("local", false);
                startActivityForResult(intent, CODE_MORE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image:
                setPhotoSelector();
                break;
            case R.id.layout_re_upload_type:
                // Hides the keyboard first and shows the type popup 50 ms later, through a Handler
                // on the main thread.
                new KeyBoradHelper(this).hideKeyBoard(purchaseTypeLayout);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTypeSelector(typeList);
                    }
                }, 50);

                break;
            case R.id.layout_re_upload_date:
                showDatePicker();
                break;
            case R.id.add_detail_img:
                new KeyBoradHelper(this).hideKeyBoard(addDetailImg);
                // Rows the user adds always get a delete button, unlike the first prefilled row.
                addDetailView(true);
                break;
            case R.id.layout_charge_man:
                Intent intent_charge = new Intent(this, SelectChargeManActivity.class);
                startActivityForResult(intent_charge, SELECT_CHARGE);
                break;
            case R.id.layout_copy_man:
                // The current copy selection is passed in so the selection screen can start from
                // it.
                Intent intent_copy = new Intent(this, SelectCopymanActvity.class);
                intent_copy.putExtra("check_list",checkList);
                startActivityForResult(intent_copy, SELECT_COPY);
                break;
            case R.id.submit:
                // Submission stops here without a connection, before any field is checked.
                if (!Utils.getInstance().isNetworkAvailable(this)) {
                    ToastUtils.shortShowStr(this, Constants.NET_ERROR);
                    return;
                }
                check();
                break;
            default:
                break;
        }
    }


    private void showTypeSelector(ArrayList<String> list) {
        try {
            // The popup is built once and reused. Later opens only swap in the list, and the
            // callback built the first time stays in place.
            if (selectorPop != null) {
                selectorPop.updateData(list);
            } else {
                selectorPop = new PopWindowTypeSelector(PurchaseReUploadActivity.this, null, list, new PopWindowTypeSelectCallBack() {
                    @Override
                    public void callBack(String result, int position) {
                        // Example: tapping the second entry (position 1) sets purchasetype to "3",
                        // the same code setViewData shows as that label.
                        if (position == 0) {
                            purchasetype = "2";
                        } else if (1 == position) {
                            purchasetype = "3";
                        } else {
                            purchasetype = "1";
                        }
                        if (!TextUtils.isEmpty(result)) {
                            purchaseTypeTxt.setText(result);
                        }
                        selectorPop.dismiss();
                    }
                });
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
            public void onDateAndTimeSelected(String[] dates) {

                // Only the first three parts of the picked value are used, joined with hyphens, so
                // parts Y, M and D give "Y-M-D".
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                purchaseTimeTxt.setText(time);

            }
        }).create();

        picker.show();
    }

    private void addDetailView(boolean showdel) {
        View view = inflater.inflate(R.layout.item_add_detail, null);
        // The row is tagged with addCount, and the tag becomes its label, so the label matches the
        // count at the moment of adding.
        view.setTag(addCount);
        // Inserting at views.size() appends, which keeps views in the same order as the
        // container's children.
        views.add(views.size(), view);
        addDetail.addView(view);
        addCount++;
        TextView notice = (TextView) view.findViewById(R.id.view_num);
        notice.setText("采购明细(" + view.getTag() + ")");
        TextView del = (TextView) view.findViewById(R.id.del_detail);
        if (showdel) {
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

        // Sets up deletion for this row; the listener captures the view so it can remove itself.
        delView(del, view);
    }

    private void delView(TextView del, final View view) {
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal the container is rebuilt from views and every row is numbered
                // again. Deleting row 2 of rows 1, 2, 3 leaves rows numbered 1 and 2.
                views.remove(view);
                addDetail.removeAllViews();
                for (int i = 0; i < views.size(); i++) {
                    addDetail.addView(views.get(i));
                    TextView notice = (TextView) views.get(i).findViewById(R.id.view_num);
                    notice.setText("采购明细(" + (i + 1) + ")");
                }
                // addCount never goes below zero, even after more deletes than adds.
                if (addCount > 0) {
                    addCount--;
                }
                // details is rebuilt only if it was filled before, which means after at least one
                // submit attempt. That rebuild can show the same missing-field toasts as a submit.
                if (details != null && details.size() > 0) {
                    details.clear();
                    getDetails();
                }
            }
        });
    }

    private boolean getDetails() {
        // Reads every row in views order, trimming each field. It returns true only when every row
        // has a name, spec, unit, quantity and price.
        if (details != null && details.size() > 0) {
            details.clear();
        }
        int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            PurchaseDetail detail = new PurchaseDetail();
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

            // The first empty field stops the loop with a toast naming that field. Rows read
            // before it stay in details, and later rows are not read.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.shortShowStr(this, "请输入名称");
                return false;
            }
            if (TextUtils.isEmpty(spec)) {
                ToastUtils.shortShowStr(this, "请输入规格");
                return false;
            }
            if (TextUtils.isEmpty(unit)) {
                ToastUtils.shortShowStr(this, "请输入单位");
                return false;
            }
            if (TextUtils.isEmpty(num)) {
                ToastUtils.shortShowStr(this, "请输入数量");
                return false;
            }
            if (TextUtils.isEmpty(price)) {
                ToastUtils.shortShowStr(this, "请输入价格");
                return false;
            }

            detail.setName(name);
            detail.setSpec(spec);
            detail.setUnit(unit);
            detail.setNum(num);
            detail.setTotalPrice(price);
            details.add(detail);

        }
        return true;
    }

    private void setPhotoSelector() {
        if (phoneSelectorPw == null) {
            // Choice 1 picks from the album, 2 takes a photo and 3 cancels. The popup is created
            // on the first call and shown on later calls.
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1:
                            // Runs the directory call before opening the picker; its return value
                            // is not used here.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            // The returned Uri is stored in imgUri so that createPicture and the
                            // TAKE_PHOTO result both point at the same file.
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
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

    //选择相册中的图片
    protected void getPhotoByLocal() {
        PhotoPickerHelper photoPickerHelper = new PhotoPickerHelper();

        photoPickerHelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                int maxCount;
                // Once any image is attached, the picker allows the limit minus the prefilled
                // images still kept. With three prefilled images it allows three fewer than the
                // limit; otherwise it allows the full limit.
                if (netImageList.size() > 0) {
                    maxCount = Constants.IMG_MAX_COUNT - preImageList.size();
                } else {
                    maxCount = Constants.IMG_MAX_COUNT;
                }

                Intent intent = new Intent(PurchaseReUploadActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                // The previous selection goes to the picker, and its return is compared against it
                // in onActivityResult.
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", maxCount);
                intent.putExtra("TAG", "PurchaseReUploadActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file path comes from imgUri, and FileProvider exposes it to the camera under the
        // given authority. The read-grant flag lets the camera app use that Uri.
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PurchaseReUploadActivity.this, "com.ralmetro.atg.provider", tempFile));
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                List<String> uploadImgs = new ArrayList<>();
                // On the first pick, every returned path uploads. On later picks, only the paths
                // StringUtils.getDiffrent returns upload, and the stored selection then becomes
                // the new result.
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


            if (requestCode == ResultCode.TAKE_PHOTO) {
                // A photo goes to ClipViewActivity first; only the clipped image uploads, in the
                // CLIP_CODE branch.
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }

            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                // After a clip, the stored selection becomes just the clipped path, and that
                // single path uploads.
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                chooseImageList.add(url);
                ArrayList<String> uploadImgs = new ArrayList<>();
                uploadImgs.add(url);
                uploadImgs(uploadImgs);
            }

            if (requestCode == SELECT_CHARGE) {
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
                // The approver's name is shown and sent as the assignee; the id is kept for
                // setAssigneeId.
                chargeManTxt.setText(chargeManinfo.getName());
                chargeManid = chargeManinfo.getUserId();

            }
            if (requestCode == SELECT_COPY) {
                copyId = data.getStringExtra("copy_id");
                copyName = data.getStringExtra("copy_name");
                // The returned list replaces checkList, so the next open of the copy screen starts
                // from this selection.
                checkList = (ArrayList<ProjectMemberInfo>) data.getSerializableExtra("check_list");
                copyManTxt.setText(copyName);
            }

            if (requestCode == CODE_MORE) {
                // The list the gallery returns replaces netImageList, and the image box is redrawn
                // from it.
                if (netImageList.size() > 0) {
                    netImageList.clear();
                }
                netImageList = data.getStringArrayListExtra("list");
                disPlay(netImageList);
            }
        }


    }


    protected void disPlay(ArrayList<String> chooseImageLists) {
        // The add button's visibility changes only when the list is non-empty, and the limit is
        // checked against netImageList whatever list is passed in.
        if (chooseImageLists.size() > 0) {
            images.setVisibility(View.VISIBLE);
            if (netImageList.size() == Constants.IMG_MAX_COUNT) {
                addImage.setVisibility(View.GONE);
            } else {
                addImage.setVisibility(View.VISIBLE);
            }
        }
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        // Each path is wrapped in an ImageEntity, and the whole box is replaced with this list.
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity en = new ImageEntity();
            en.setPicFilePath(chooseImageLists.get(i));
            imgs.add(en);
        }
        images.setmDatas(imgs);

    }


    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        // The clipped image comes back under "value" with CLIP_CODE.
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    private void check() {
        // Fields are checked in this order: reason, type label, date, item rows, approver. The
        // first failure shows a toast and stops, so save runs only when all of them pass.
        marks = purchaseMark.getText().toString().trim();
        reason = purchaseReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.shortShowStr(this, "请输入采购事由");
            return;
        }
        String type = purchaseTypeTxt.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtils.shortShowStr(this, "请选择采购类型");
            return;
        }
        date = purchaseTimeTxt.getText().toString().trim();

        if (TextUtils.isEmpty(date)) {
            ToastUtils.shortShowStr(this, "请选择采购日期");
            return;
        }
        boolean next = getDetails();

        if (next) {
            chargeMan = chargeManTxt.getText().toString().trim();
            if (TextUtils.isEmpty(chargeMan)) {
                ToastUtils.shortShowStr(this, "请选择审批人");
            } else {
                // The flow info takes the approver's displayed name, the approver id and the copy
                // ids.
                info = new PurchaseFlowInfo();
                info.setAssignee(chargeMan);
                info.setAssigneeId(chargeManid);
                info.setCcUserIds(copyId);
                // The URLs are joined into imgs before save reads imgs.toString().
                getImgs(netImageList);
                save(reason, date, marks);
            }
        }

    }


    private void uploadImgs(List<String> uploadImgs) {
        // Without a connection, a toast is shown and the upload never starts, so the picked paths
        // are not sent.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        } else {
            uploadProgress.show();
            // A new UploadImage is made for each batch, and its results come back as messages on
            // handler.
            uploadImage = new UploadImage(this, handler, uploadImgs);
            uploadImage.start();
        }
    }

    // 重新上传信息
    private void save(String reason, String date, String marks) {
        saveProgress.show();
        // The pid from SesSharedReferences becomes a string by concatenation. The server's reply
        // arrives on handler as message 300.
        examineDao.save(this, SesSharedReferences.getPid(this) + "", reason, purchasetype, date, details, marks, imgs.toString(), info, handler);
    }


    private void getImgs(ArrayList<String> ims) {
        // Example: ["a", "b"] is built as "a|b|", and deleting the last character gives "a|b". A
        // single URL gives "a", and an empty list leaves imgs empty.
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
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }
        LogUtils.e("图片拼接：" + imgs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 200, the code requestPermisson uses, is handled here; other codes go to the
        // superclass.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Any result other than PERMISSION_GRANTED shows the toast. One toast is
                    // shown per denied permission.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The Handler is created with the activity, so it runs on the main thread; the upload and save
     * replies both arrive here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // image upload finished
                case 500:
                    uploadProgress.dismiss();

                    // msg.obj is read as a JSON string. Only a parsed reply with the success code
                    // adds URLs.
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);

                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {

                        ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                        // Uploaded URLs are added after the existing ones, and the box is redrawn
                        // with the full list.
                        for (int i = 0; i < urls.size(); i++) {
                            netImageList.add(urls.get(i));
                        }
                        disPlay(netImageList);
                    }
                    // The temporary image folder is deleted after every upload reply, whether it
                    // succeeded or not.
                    FileUtils.getInstance();
                    FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                    if (uploadImage != null) {
                        uploadImage = null;
                    }
                    break;

                // save request finished
                case 300:
                    saveProgress.dismiss();
                    ReleaseResultBean bean = gson.fromJson((String) msg.obj, ReleaseResultBean.class);
                    // The save dialog is dismissed on any reply; only success ends the screen. The
                    // result returns the new process instance id along with type 2.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        Intent intent = new Intent();
                        intent.putExtra("id", bean.getResult().getProcInstId());
                        intent.putExtra("type", 2);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                // On message 502 the upload dialog is closed and a failure toast is shown; no URLs
                // are added.
                case 502:
                    uploadProgress.dismiss();
                    ToastUtils.shortShowStr(PurchaseReUploadActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // If the photo popup is showing, it is dismissed; otherwise finish is called.
        super.onBackPressed();
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing())
            phoneSelectorPw.dismiss();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the row view references held in views when the activity is destroyed.
        if (views != null && views.size() > 0) {
            views.clear();
        }
    }


}
