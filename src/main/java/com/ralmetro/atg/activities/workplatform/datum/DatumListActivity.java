/*
 * Shows a paged, pull-to-refresh list of the current project's files, fetched through FileDao, and
 * lets the user open, rename, delete, sort, search and add files. Every network call shown posts
 * its reply to one Handler, which decides whose reply it is from the flags isList, isRename, isDel
 * and isGetManagerId set just before each call; list, rename and delete replies all arrive under
 * message code 300. Adding goes through the "添加" popup: camera or gallery images pass through
 * ClipViewActivity and are then uploaded, while any other file is handed to DatumUploadActivity.
 * That screen's result or a "file_upload" broadcast resets paging to page 1 and reloads. Renames
 * and deletes patch the local list by remembered position instead of reloading.
 */
package com.ralmetro.atg.activities.workplatform.datum;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.adapter.DatumListAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.FileListResult;
import com.ralmetro.atg.bean.FileListResultBean;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.bean.ManagerResultBean;
import com.ralmetro.atg.bean.WikiFolderResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.FileDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.FileMoreCallBack;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PhoneDialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.IOUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.FileMoreOrderView;
import com.ralmetro.atg.view.FileMorePop;
import com.ralmetro.atg.view.FileMoreSelectView;
import com.ralmetro.atg.view.FileRenameView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件列表
 */
public class DatumListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for DatumUploadActivity; when it comes back with RESULT_OK, onActivityResult
     * resets paging to page 1 and reloads the list.
     */
    private static final int UPLOAD = 100;//资料上传页面请求码

    private TitleBarUtils titleBarUtils;

    private FileDao fileDao;

    /**
     * Types 9 and 10 are also used. They hide the add button and take their title from the folder
     * info, and type 10 loads through folderList by folderId. The value is passed to the adapter,
     * detail, search and upload screens, and sent as a string in the file list query.
     */
    private int type;//0  其它文件  1 施工方案 2 施工图纸 3 进度计划 4 技术交底 5 文件通知  6 会议记录 7 技术变更

    // ---------------------------下拉刷新列表------------------------------------
    private PullToRefreshListView fileList;

    /**
     * Receives the same list object through setData after each page; its more() callback opens the
     * file action sheet for the tapped row.
     */
    private DatumListAdapter adapter;

    /**
     * Rows from every loaded page, appended in order; item click positions, rename_index and
     * del_index all index straight into this list.
     */
    private ArrayList<FileListResultInfo> list;

    // 返回结果
    private FileListResult result;

    // 加载列表
    private boolean isList;

    //加载列表进度
    private DialogProgress progress;

    // 是否有下一页
    private boolean isMore = true;

    // 当前页
    private int currentPage = 1;

    // 是否弹出menu
    private boolean popShow;

    // ------------------------文件查看------------------------------------------
    private View parent;

    // 文件查看
    private FileMoreSelectView fileMoreSelectView;

    //--------------------------文件重命名-----------------------------------------

    private DialogProgress renameProgress;

    /**
     * Set by rename() just before its request, so the shared handler sends the next code-300 reply
     * to the rename branch; cleared as soon as that reply is handled.
     */
    private boolean isRename;

    private FileListResultInfo op_info;

    //------------------------文件删除------------------------------------------
    private DialogProgress delProgress;

    /**
     * Set by del() just before its request so the next code-300 reply is treated as the delete
     * result; cleared when that reply is handled.
     */
    private boolean isDel;

    // 提示dialog
    private Dialog lDialog;

    // 最右侧来文本
    private TextView rightText;

    // 添加菜单
    private FileMorePop fileMorePop;

    // 弹出popview的容器
    private PopupWindow mSelectorWindow;

    // gson
    private Gson gson = new Gson();

    // ---------------------项目经理是否可以删除资料----------------------------------

    private String managerId;

    //---------------------是否在请求项目经理--------------------------------------------

    private boolean isGetManagerId;

    //---------------------------修改文件名--------------------------------------------

    // 对应的position pop
    private int rename_index = -1;

    // 重命名dialog
    private Dialog renameDialog;

    // 修改后的名字
    private String rename_value;

    // 删除的文件对应list position
    private int del_index = -1;

    // 排序规则--pop
    private String orderBy = "1";

    // 排序规则--页面
    private String orderByWiki = "1";

    // 排序
    private TextView sort;

    // 搜索
    private LinearLayout search;

    // 图片上传
    private DialogProgress uploadImgProgress;

    // 全景进来的标题名称
    private String title;

    // 全景进来的文件夹名称
    private WikiFolderResultInfo info;

    // 文件夹id
    private long folderId;

    // 图片的uri
    private Uri imgUri;

    /**
     * Created in init(); used by getPermisson to check whether runtime permissions are needed and
     * missing.
     */
    RequestPermissonUtils requestPermissonUtils = null;

    /**
     * Requested together under request code 200, which onRequestPermissionsResult matches.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Constructed in a field initializer on the main thread, so it uses the main looper and
     * handleMessage may touch views directly. Each message's obj is read as the raw JSON reply
     * string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FileListResultBean bean;
            switch (msg.what) {
                // 获取文件列表接口
                case 300:
                    // The flags are tested in the order list, rename, delete, and only the first
                    // one set handles the reply. A code-300 reply that arrives with no flag set
                    // does nothing.
                    if (isList) {
                        isList = false;
                        // Both refresh indicators are completed whichever gesture started the
                        // load, and before parsing, so the spinners stop even when the reply is
                        // not ok.
                        progress.dismiss();
                        fileList.onPullUpRefreshComplete();
                        fileList.onPullDownRefreshComplete();
                        bean = gson.fromJson((String) msg.obj,
                                FileListResultBean.class);
                        if (bean != null
                                && bean.getRetCode().equals(
                                ResultCode.retCode_ok)) {
                            // 如果是重新加载 则先清除之前数据
                            if (1 == currentPage && list.size() > 0) {
                                list.clear();
                            }
                            result = bean.getResult();
                            ArrayList<FileListResultInfo> result_list = result.getList();
                            list.addAll(result_list);
                            // 判断是否还有下一页
                            if (list.size() >= result.getCount()) {
                                // Paging ends once the accumulated rows reach the server's total
                                // count. Example: count 25 and pages of 10 rows; after page 3 the
                                // list holds 25, isMore turns false, and the next pull-up only
                                // shows "暂无更多数据".
                                isMore = false;
                            }
                            // The adapter is given the same list instance each time, so it shows
                            // the merged rows of all pages.
                            adapter.setData(list);
                        }
                    } else if (isRename) {// 文件名修改
                        isRename = false;
                        renameProgress.dismiss();
                        CommonResultBean renamed = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // On success the row is updated in place with the submitted name instead
                        // of reloading. rename_index must still point at the same row as when the
                        // dialog was confirmed.
                        if (renamed != null && renamed.getRetCode().equals(ResultCode.retCode_ok)) {
                            list.get(rename_index).setName(rename_value);
                            adapter.notifyDataSetChanged();
                        } else if (renamed != null) {
                            // A reply that is not ok shows the server's message; a reply that
                            // parses to null shows nothing and leaves the row untouched.
                            ToastUtils.shortShowStr(DatumListActivity.this, renamed.getMessage());
                        }
                    } else if (isDel) {//文件删除
                        isDel = false;
                        delProgress.dismiss();
                        CommonResultBean deleted = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // On success the deleted row is removed locally by its position, with no
                        // reload. del_index is set only when the delete confirmation is accepted.
                        if (deleted != null && deleted.getRetCode().equals(ResultCode.retCode_ok)) {
                            list.remove(del_index);
                            adapter.notifyDataSetChanged();
                        } else if (deleted != null) {
                            // Failure shows the server message and keeps the row; a null parse
                            // result is silent.
                            ToastUtils.shortShowStr(DatumListActivity.this, deleted.getMessage());
                        }
                    }
                    break;

                // 上传成功后执行的操作
                case 500:
                    // Only closes the upload progress dialog; this message does not reload the
                    // list.
                    uploadImgProgress.dismiss();
                    break;
                // 判断当前用户是否是项目经理
                case 504:
                    // The isGetManagerId flag is set only by getManagerId(), so a 504 reply that was
                    // not asked for is ignored.
                    if (isGetManagerId) {
                        isGetManagerId = false;
                        ManagerResultBean all_bean = gson.fromJson((String) msg.obj, ManagerResultBean.class);
                        if (all_bean != null && all_bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Replaces the cached id with the server's value. The rename and
                            // delete checks compare it with the current user id.
                            managerId = all_bean.getResult().getUserId();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_datum_list);
        registerBoradcastReceiver();
        // Order matters here. getPreData fills type and title, which initTitle and initView read.
        // init creates titleBarUtils and the list before they are used. initView creates the
        // progress dialog that initData shows.
        getPreData();
        init();
        getPermisson();
        initTitle();
        initView();
        setEventClick();
        // A manager id cached in shared preferences skips the server lookup. Otherwise message
        // code 504 fills managerId later, and until then it holds whatever init read.
        if (TextUtils.isEmpty(managerId)) {
            getManagerId();
        }
        initData();
    }

    /**
     * 获取上个页面传递过来的数据
     */
    private void getPreData() {
        // Missing extra gives type 0, the "其他文件" list.
        type = getIntent().getIntExtra("type", 0);
        info = (WikiFolderResultInfo) getIntent().getSerializableExtra("info");
        // With no folder info, title stays null and folderId stays 0. These only matter for types
        // 9 and 10 and for the search screen's extras.
        if(info!=null){
            title=info.getName();
            folderId=info.getId();
        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        fileDao = FileDao.getInstance();
        list = new ArrayList<FileListResultInfo>();
        // 获取项目经理id,如果是项目经理则可以修改和删除该项目下的所有资料
        managerId = SesSharedReferences.getManagerId(this);
    }

    /**
     * 获取权限
     */
    private void getPermisson() {
        // Asks only when lacksVersion reports that runtime permissions apply and lacksPermissions
        // reports something missing. The request is asynchronous, so onCreate carries on without
        // waiting for the answer.
        if (RequestPermissonUtils.lacksVersion()
                && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatumListActivity.this.finish();
            }
        });
        initMiddleText();
        // 文档查看，不需要添加功能
        if (!(type == 10 || type == 9)) {
            titleBarUtils.setRightText("添加");
            titleBarUtils.setRightTextColor(getResources().getColor(
                    R.color.white));
            titleBarUtils.setRightTextListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // popShow remembers whether the last tap opened the popup, so successive taps
                    // alternate between showing and dismissing it.
                    if (!popShow) {
                        showMore();
                    } else {
                        popShow = false;
                        if (mSelectorWindow.isShowing()) {
                            mSelectorWindow.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Each dialog is created only if still null, so a later call to initView keeps the
        // existing instances.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (renameProgress == null) {
            renameProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (delProgress == null) {
            delProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (uploadImgProgress == null) {
            uploadImgProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_datum_list);
        rightText = (TextView) findViewById(R.id.title_right_textview);
        sort = (TextView) findViewById(R.id.order_txt);
        sort.setOnClickListener(this);
        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(this);
        fileList = (PullToRefreshListView) findViewById(R.id.datum_list);
        // Pull-down reloads from page 1 and pull-up asks for the next page; both are handled in
        // setEventClick.
        fileList.setPullLoadEnabled(true);
        fileList.setPullRefreshEnabled(true);
        adapter = new DatumListAdapter(this, type);
        adapter.setCallBack(new FileMoreCallBack() {

            @Override
            public void more(int type, int position, FileListResultInfo info) {
                // Only position and row data are used; the callback's own type argument is
                // ignored.
                showFileActions(position, info);
            }
        });
        fileList.getRefreshableView().setAdapter(adapter);
    }

    /**
     * 设置点击跳转事件
     */
    private void setEventClick() {
        fileList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Offline, the gesture is completed at once so the pull-down spinner does not keep
                // running, and the rows already shown stay.
                if (!Utils.getInstance().isNetworkAvailable(
                        DatumListActivity.this)) {
                    ToastUtils.shortShowStr(DatumListActivity.this,
                            Constants.NET_ERROR);
                    fileList.onPullDownRefreshComplete();
                } else {
                    /** 下拉刷新首先清除原有数据 */
                    isMore = true;
                    // Page 1 makes the handler clear old rows only when the new reply arrives, so
                    // the old rows remain visible during the request.
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(
                        DatumListActivity.this)) {
                    ToastUtils.shortShowStr(DatumListActivity.this,
                            Constants.NET_ERROR);
                    fileList.onPullUpRefreshComplete();
                } else if (isMore) {
                    // The page number is advanced before the request, so the reply's rows are
                    // appended after the current ones.
                    currentPage++;
                    initData();
                } else {
                    ToastUtils.shortShowStr(DatumListActivity.this, "暂无更多数据");
                    fileList.onPullUpRefreshComplete();
                }
            }
        });
        fileList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DatumListActivity.this,DatumDetailActivity.class);
                // The click position is used directly as an index into list, so the list must
                // match what the adapter shows.
                intent.putExtra("info",list.get(position));
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置title
     */
    private void initMiddleText() {
        // Any type without a case here, such as 8, leaves the middle title unset.
        switch (type) {
            case 0:
                titleBarUtils.setMiddleTitleText("其他文件");
                break;
            case 1:
                titleBarUtils.setMiddleTitleText("施工方案");
                break;
            case 2:
                titleBarUtils.setMiddleTitleText("施工图纸");
                break;
            case 3:
                titleBarUtils.setMiddleTitleText("进度计划");
                break;
            case 4:
                titleBarUtils.setMiddleTitleText("技术交底");
                break;
            case 5:
                titleBarUtils.setMiddleTitleText("文件通知");
                break;
            case 6:
                titleBarUtils.setMiddleTitleText("会议记录");
                break;
            case 7:
                titleBarUtils.setMiddleTitleText("技术变更");
                break;
            case 9:
            case 10:
                // Folder-based lists show the folder name from the intent's info, which is null
                // when no info was passed.
                titleBarUtils.setMiddleTitleText(title);
                break;
        }
    }

    /**
     * 获取文件列表
     */
    private void initData() {
        // Offline, no flag is set and no dialog shown, so a later reply cannot be mistaken for a
        // list result.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            // Set before the request so the code-300 reply is parsed as a list page; this flag
            // also wins over a pending rename or delete flag.
            isList = true;
            progress.show();
            if (type == 10) {
                // Type 10 lists a folder by folderId using orderByWiki, which nothing in this
                // screen changes, so the sort popup only affects the other types.
                fileDao.folderList(this, folderId + "", "", orderByWiki, currentPage, 1, handler);
            } else {
                // Other types list files for the current project id, with the type as a string and
                // the sort rule chosen in the order popup.
                fileDao.fileList(this, SesSharedReferences.getPid(this),
                        "", type + "", "0", orderBy, currentPage, handler);
            }

        }
    }

    /**
     * 获取管理者id
     */
    private void getManagerId() {
        // The flag must be set before the request because the handler drops any 504 reply that
        // arrives while it is false.
        isGetManagerId = true;
        ProjectDao.getInstance().getManagerId(this, SesSharedReferences.getPid(this) + "", handler);
    }

    /**
     * 进入到文件添加
     */
    private void showMore() {
        // 新建接口
        if (mSelectorWindow == null) {
            // The popup and its callback are built on the first tap only and reused afterwards;
            // either way it drops down below the right-hand title text.
            fileMorePop = new FileMorePop();
            mSelectorWindow = fileMorePop.creatSearchPop(this,
                    R.drawable.more_bg, false, new DialogCallBack() {

                        @Override
                        public void opType(int opType) {
                            switch (opType) {
                                // 拍照
                                case 1:
                                    mSelectorWindow.dismiss();
                                    if (!Utils.getInstance()
                                            .isNetworkAvailable(
                                                    DatumListActivity.this)) {
                                        ToastUtils.shortShowStr(
                                                DatumListActivity.this,
                                                Constants.NET_ERROR);
                                    } else {
                                        // The target Uri is stored in a field because
                                        // onActivityResult reads the photo path back from imgUri
                                        // rather than from the result intent.
                                        imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "file");
                                        createPicture();
                                    }
                                    break;
                                // 相册
                                case 2:
                                    mSelectorWindow.dismiss();
                                    if (!Utils.getInstance()
                                            .isNetworkAvailable(
                                                    DatumListActivity.this)) {
                                        ToastUtils.shortShowStr(
                                                DatumListActivity.this,
                                                Constants.NET_ERROR);
                                    } else {
                                        FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "file");
                                        selectImgFromLoacl();
                                    }
                                    break;
                                // 文件
                                case 3:
                                    mSelectorWindow.dismiss();
                                    if (!Utils.getInstance()
                                            .isNetworkAvailable(
                                                    DatumListActivity.this)) {
                                        ToastUtils.shortShowStr(
                                                DatumListActivity.this,
                                                Constants.NET_ERROR);
                                    } else {
                                        uploadFile();
                                    }
                                    break;
                            }
                        }
                    });
            mSelectorWindow.showAsDropDown(rightText);
            popShow = true;
        } else {
            mSelectorWindow.showAsDropDown(rightText);
            popShow = true;
        }
    }

    /**
     * 选择相册图片
     */
    private void selectImgFromLoacl() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits choices to items that can be opened as
        // a stream; the pick comes back under TAKE_LOCAL_PICTURE.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        startActivityForResult(getImage, ResultCode.TAKE_LOCAL_PICTURE);
    }

    /**
     * 拍照
     */
    private void createPicture() {
        Intent camera=new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //添加权限
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera app gets a content Uri from FileProvider instead of a raw file path, with
        // read permission granted through the intent flag. getUriForFile throws
        // IllegalArgumentException if the path lies outside the roots configured for this
        // authority.
        File tempFile=new File(UriToPathUtils.getPath(this, imgUri));
        Uri contentUri = FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    /**
     * 上传文件
     */
    private void uploadFile() {
        // Any MIME type is accepted; the result returns under TAKE_FILE and is forwarded to
        // DatumUploadActivity.
        Intent intent_more = new Intent(Intent.ACTION_GET_CONTENT);
        intent_more.setType("*/*");
        intent_more.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent_more, ResultCode.TAKE_FILE);
    }

    /**
     * 点击其它操作
     *
     * @param infos
     */
    private void showFileActions(final int position, final FileListResultInfo infos) {
        // The action view is built once and reused; each call hands it the tapped row, and on
        // later calls it is shown at the bottom of parent.
        if (fileMoreSelectView == null) {
            fileMoreSelectView = new FileMoreSelectView(this, parent);
            fileMoreSelectView.setInfo(infos);
        } else {
            fileMoreSelectView.setInfo(infos);
            fileMoreSelectView.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        // The callback is replaced on every call, so the captured position and infos always refer
        // to the row just tapped.
        fileMoreSelectView.setCallBack(new MultPhotoCallBack() {
            @Override
            public void photoValue(int choice) {
                switch (choice) {
                    //checkout
                    case 1:
                        Intent detail = new Intent(DatumListActivity.this, DatumDetailActivity.class);
                        detail.putExtra("info", infos);
                        detail.putExtra("type", type);
                        startActivity(detail);
                        fileMoreSelectView.dismiss();
                        break;
                    // rename
                    case 2:
                        fileMoreSelectView.dismiss();
                        // Renaming is allowed when the current user created the file or is the
                        // project manager. Example: user A on a file created by B is refused
                        // unless A's id equals managerId.
                        if (!(SesSharedReferences.getUserId(DatumListActivity.this).equals(infos.getCreateBy())) && (!(managerId.equals(SesSharedReferences.getUserId(DatumListActivity.this))))) {
                            LogUtils.e("else");
                            ToastUtils.shortShowStr(DatumListActivity.this, "只能对自己上传的文件进行重命名");
                            break;
                        } else {
                            if (!Utils.getInstance().isNetworkAvailable(
                                    DatumListActivity.this)) {
                                ToastUtils.shortShowStr(DatumListActivity.this,
                                        Constants.NET_ERROR);
                            } else {
                                // Network is checked here and again inside rename(), so losing the
                                // connection while the dialog is open still blocks the request.
                                showRenameDialog(position, infos.getId(), infos.getName());
                            }
                        }
                        break;
                    // info
                    case 3:
                        Intent detail_info = new Intent(DatumListActivity.this, DatumDetailInfoActivity.class);
                        detail_info.putExtra("info", infos);
                        startActivity(detail_info);
                        fileMoreSelectView.dismiss();
                        break;
                    // del
                    case 4:
                        fileMoreSelectView.dismiss();
                        // Same rule as rename: only the creator or the manager may delete; anyone
                        // else gets a toast and no request is made.
                        if (!(SesSharedReferences.getUserId(DatumListActivity.this).equals(infos.getCreateBy())) && (!(managerId.equals(SesSharedReferences.getUserId(DatumListActivity.this))))) {
                            ToastUtils.shortShowStr(DatumListActivity.this, "只能删除自己上传的资料");
                            break;
                        } else {
                            if (!Utils.getInstance().isNetworkAvailable(
                                    DatumListActivity.this)) {
                                ToastUtils.shortShowStr(DatumListActivity.this,
                                        Constants.NET_ERROR);
                            } else {
                                // Deletion waits for the confirmation dialog, which records the
                                // position and sends the request.
                                showCustomMessage(position, infos.getId());
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Folder id and title are passed to search only when folder info was given, so plain
        // category lists send just the type.
        switch (v.getId()) {
            case R.id.search:
                Intent intent=new Intent(this, DatumSearchActivity.class);
                intent.putExtra("type",type);
                if(info!=null){
                    intent.putExtra("id",folderId);
                    intent.putExtra("title",title);
                }
                startActivity(intent);
                break;
            case R.id.order_txt:
                showOrderPop();
                break;
        }
    }

    private FileMoreOrderView orderView;

    /**
     * 显示排序规则
     */
    private void showOrderPop() {
        if (orderView == null) {
            // Built and given its callback on the first tap; later taps reuse the view and show it
            // below the search bar.
            orderView = new FileMoreOrderView(this, search);
            orderView.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1:
                            // Each choice stores its code, "1" to "4", in orderBy, and order()
                            // reloads from page 1 with that rule.
                            orderBy = "1";
                            order();
                            break;
                        case 2:
                            orderBy = "2";
                            order();
                            break;
                        case 3:
                            orderBy = "3";
                            order();
                            break;
                        case 4:
                            orderBy = "4";
                            order();
                            break;
                    }
                }
            });
        } else {
            orderView.showAsDropDown(search);
        }
    }

    /**
     * 文件排序规则
     */
    private void order() {
        // Same reset as pull-down: paging restarts and the handler replaces the rows when page 1
        // arrives.
        isMore = true;
        currentPage = 1;
        initData();
    }

    /**
     * 重命名dialog
     *
     * @param id
     * @param name
     */
    private void showRenameDialog(final int position, final int id,
                                  final String name) {
        // The dialog is prefilled with the current name; its callback gets 1 for cancel and 2 with
        // the edited text for submit.
        renameDialog = FileRenameView.creatDialog(this, name, "确定", "取消",
                new PhoneDialogCallBack() {

                    @Override
                    public void phone(int type, String phone) {
                        switch (type) {
                            // 取消
                            case 1:
                                renameDialog.dismiss();
                                break;
                            // 提交
                            case 2:
                                renameDialog.dismiss();
                                // An unchanged name closes the dialog with no request. Example:
                                // "a.pdf" submitted as "a.pdf" sends nothing. An empty name only
                                // shows a toast.
                                if (!name.equals(phone)) {
                                    if (TextUtils.isEmpty(phone)) {
                                        ToastUtils.shortShowStr(
                                                DatumListActivity.this, "请输入文件名字");
                                    } else {
                                        // Position and new name are saved before the request
                                        // because the handler needs both to patch the row when the
                                        // reply succeeds.
                                        rename_index = position;
                                        rename_value = phone;
                                        rename(id, phone);
                                    }
                                }
                                break;
                        }
                    }
                });
        renameDialog.show();
    }

    /**
     * 文件名修改接口
     *
     * @param id
     * @param name
     */
    private void rename(int id, String name) {
        if (!Utils.getInstance().isNetworkAvailable(DatumListActivity.this)) {
            ToastUtils.shortShowStr(DatumListActivity.this, Constants.NET_ERROR);
        } else {
            // Progress is shown and the flag set before the request so the shared handler can
            // route and dismiss on the reply.
            renameProgress.show();
            isRename = true;
            fileDao.rename(DatumListActivity.this, id, name, handler);
        }
    }

    /**
     * 文件删除确认
     *
     * @param position
     * @param id
     */
    private void showCustomMessage(final int position, final int id) {
        lDialog = DialogHelper.creatDialog(this, "是否确定删除？", "确定", "取消",
                new DialogCallBack() {

                    @Override
                    public void opType(int opType) {
                        switch (opType) {
                            // 取消
                            case 1:
                                lDialog.dismiss();
                                break;
                            // 确定
                            case 2:
                                lDialog.dismiss();
                                // The position is recorded only on confirmation, just before
                                // del(), so the handler removes the row that was confirmed.
                                del_index = position;
                                del(id);
                                break;
                        }
                    }
                });
        lDialog.show();
    }

    /**
     * 文件删除接口
     */
    private void del(int id) {
        if (!Utils.getInstance().isNetworkAvailable(DatumListActivity.this)) {
            ToastUtils.shortShowStr(DatumListActivity.this,
                    Constants.NET_ERROR);
        } else {
            // Flag first, then progress, then the request, so the code-300 reply is taken as the
            // delete result.
            isDel = true;
            delProgress.show();
            fileDao.del(DatumListActivity.this, id, handler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Request codes chain: gallery and camera lead to
        // ClipViewActivity (CLIP_CODE) and then upload, while a picked file leads to
        // DatumUploadActivity (UPLOAD) and then a reload.
        if (resultCode == RESULT_OK) {
            // 本地图册选择
            if (requestCode == ResultCode.TAKE_LOCAL_PICTURE) {
                LogUtils.e("选择图片路径:" + UriToPathUtils.getPath(this, data.getData()));
                // The picked content Uri is turned into a file path, because the clip screen
                // receives a path string.
                String url = UriToPathUtils.getPath(this, data.getData());
                gotoClipViewActivity(url);
            }
            // 拍照返回
            if (requestCode == ResultCode.TAKE_PHOTO) {
                LogUtils.e("拍照图片路径：" + imgUri);
                // The photo is read from the path behind imgUri, the same file given to the camera
                // as EXTRA_OUTPUT.
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }
            // 图片裁剪返回
            if (requestCode == ResultCode.CLIP_CODE) {
                LogUtils.e("选择图片路径:" + data.getSerializableExtra("value"));
                // The clipped image path comes back in the "value" extra and is uploaded straight
                // away.
                upload(data.getStringExtra("value"));
            }
            // 文件上传接口
            if (requestCode == ResultCode.TAKE_FILE) {
                Uri uri = data.getData(); // 文件的Uri
                String url = UriToPathUtils.getPath(this, uri); // 文件的绝对路径
                String fileName = null; // fileName即是文件名，扩展名
                String stuffx = null; // stuffx即是文件的扩展名
                if (url != null && url.length() > 0) {
                    // The name is the text after the last "/", and the extension runs from the
                    // last "." with the dot. Example: "/sdcard/docs/plan.v2.pdf" gives
                    // "plan.v2.pdf" and ".pdf"; "/sdcard/docs/readme" gives no extension.
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    if (url.lastIndexOf(".") >= 0) {
                        stuffx = url.substring(url.lastIndexOf("."), url.length());
                    }
                }
                // An unreadable Uri stops here with a toast; an empty path gets past this check
                // with a null file name.
                if (url == null) {
                    ToastUtils.shortShowStr(DatumListActivity.this, "无法读取该文件");
                    return;
                }
                File file = new File(url); // 读取文件的size
                long size = 0;
                try {
                    // Any failure leaves the size at 0, and the upload screen is still opened.
                    size = getFileSize(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!Utils.getInstance().isNetworkAvailable(this)) {
                    ToastUtils.shortShowStr(DatumListActivity.this, Constants.NET_ERROR);
                } else {
                    Intent intent = new Intent(this, DatumUploadActivity.class);
                    intent.putExtra("title",fileName);
                    intent.putExtra("url",url);
                    intent.putExtra("type",type);
                    intent.putExtra("stuffx",stuffx);
                    // The size is sent already formatted by StringUtils.convertFileSize, not as a
                    // byte count.
                    intent.putExtra("size", StringUtils.convertFileSize(size));
                    startActivityForResult(intent,UPLOAD);
                }
            }
            // 文件上传from 资料描述
            if (requestCode == UPLOAD) {
                // Returning from the upload screen with RESULT_OK reloads from page 1 so the new
                // file appears.
                currentPage = 1;
                isMore = true;
                initData();
            }
        }
    }

    /**
     * 文件裁剪
     *
     * @param value
     */
    private void gotoClipViewActivity(String value) {
        // ClipViewActivity receives the image path as "value" and returns its result under
        // CLIP_CODE.
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", value);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    /**
     * 裁剪后的图片进行上传接口
     *
     * @param url
     */
    private void upload(String url) {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(DatumListActivity.this, Constants.NET_ERROR);
        } else {
            // Sends the current user id, project id, the string "0" and the list type with the
            // image path; the reply arrives as message code 500.
            fileDao.uploadFile(this, SesSharedReferences.getUserId(this), SesSharedReferences.getPid(this) + "", "0", type, url, handler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Every denied permission shows its own toast, so two denials show two toasts.
                // Other request codes are passed to the superclass.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Some Permission is Denied",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open action sheet, then an open sort popup. Only when neither is
        // showing does it finish with RESULT_OK for the starting screen.
        if (fileMoreSelectView != null && fileMoreSelectView.isShowing()) {
            fileMoreSelectView.dismiss();
        } else if (orderView != null && orderView.isShowing()) {
            orderView.dismiss();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns the stream's available() count, an int widened to long, or 0 when the file does not
     * exist or cannot be opened. The stream is closed in finally.
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                IOUtils.getInstance().close(fis);
            }
        }
        return size;
    }

    // 注册一条广播
    public void registerBoradcastReceiver() {
        // Only the "file_upload" action is listened for; mBroadcastReceiver reloads the list when
        // it arrives.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("file_upload");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 在onDestroy()中取消注册广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops calling initData once the
        // activity is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }

    // 定义广播接收器用于接收广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets paging so the handler clears the old rows and shows page 1 again, the same
            // reset as a pull-down.
            if (intent.getAction().equals("file_upload")) {
                /**
                 * 刷新列表
                 */
                currentPage = 1;
                isMore = true;
                initData();
            }
        }
    };
}
