/*
 * Lets the user pick one image folder from a list handed in by the caller, and returns the paths
 * of that folder's images as the activity result. onCreate reads the "folder" and "TAG" extras
 * first, then builds the title bar, list and click handler, because initView needs list and
 * setClick needs listView. Tapping a row collects the folder's .jpg, .png and .jpeg files, sets
 * RESULT_OK with the paths under "return", and finishes. The right-hand title text instead starts
 * the activity whose simple class name equals TAG.
 */
package com.ralmetro.atg.activities.workplatform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.examine.ExamineAgreeRefuseActivity;
import com.ralmetro.atg.activities.workplatform.examine.MyPurchaseActivity;
import com.ralmetro.atg.activities.workplatform.examine.OrderExamineActivity;
import com.ralmetro.atg.activities.workplatform.examine.PurchaseReUploadActivity;
import com.ralmetro.atg.activities.workplatform.journal.ReleaseJournalActivity;
import com.ralmetro.atg.activities.workplatform.notice.ReleaseNoticeActivity;
import com.ralmetro.atg.activities.workplatform.quality.AddQualityCommentActivity;
import com.ralmetro.atg.activities.workplatform.quality.ModifyQualityDetailActivity;
import com.ralmetro.atg.activities.workplatform.quality.ReleaseQualityActivity;
import com.ralmetro.atg.activities.workplatform.safe.AddSafeCommentActivity;
import com.ralmetro.atg.activities.workplatform.safe.ModifySafeDetailActivity;
import com.ralmetro.atg.activities.workplatform.safe.ReleaseSafeActivity;
import com.ralmetro.atg.activities.workplatform.task.AddTaskCommentActivity;
import com.ralmetro.atg.activities.workplatform.task.ModifyTaskDetailActivity;
import com.ralmetro.atg.activities.workplatform.task.ReleaseTaskActivity;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.TitleBarUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 相册列表Activity
 */
public class ShowPhotoListActivity extends BaseActivity {

    /**
     * Folder of the most recently tapped row, set in the item click handler.
     */
    private File mImgDir;
    /**
     * Bare file names (not paths) of the images found in mImgDir.
     */
    private List<String> mImgs;
    private TitleBarUtils titleBarUtils;
    private ListView listView;
    private CommonAdapter<ImageFloder> adapter;
    /**
     * Folders received from the caller; the adapter shows this same list, so its order is the row
     * order.
     */
    private ArrayList<ImageFloder> list;
    /**
     * Full image paths sent back under "return"; created once in init and only appended to.
     */
    private ArrayList<String> returnList;
    /**
     * Simple class name of the calling screen, read only by the cancel handler, which expects it
     * to be set.
     */
    private String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show_list);

        // Extras must be read before initView, which hands list to the adapter.
        getPreData();
        init();
        initTitle();
        initView();
        setClick();
    }

    /**
     * 获取传入的参数
     */
    private void getPreData() {
        // The caller must put an ArrayList of ImageFloder under "folder" for this cast to succeed.
        list = (ArrayList<ImageFloder>) getIntent().getSerializableExtra("folder");
        TAG = getIntent().getStringExtra("TAG");
    }

    /**
     * 初始化一些操作
     */
    private void init() {
        returnList = new ArrayList<>();
        titleBarUtils = new TitleBarUtils(this);
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("选择相册");
        titleBarUtils.setRightText("取消");
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Each branch maps a caller name to its class; for example, TAG
                // "ReleaseTaskActivity" opens ReleaseTaskActivity.
                if (TAG.equals("ReleaseJournalActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ReleaseJournalActivity.class);
                } else if (TAG.equals("AddQualityCommentActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, AddQualityCommentActivity.class);
                } else if (TAG.equals("ModifyQualityDetailActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ModifyQualityDetailActivity.class);
                } else if (TAG.equals("ReleaseQualityActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ReleaseQualityActivity.class);
                } else if (TAG.equals("AddSafeCommentActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, AddSafeCommentActivity.class);
                } else if (TAG.equals("ModifySafeDetailActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ModifySafeDetailActivity.class);
                } else if (TAG.equals("ReleaseSafeActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ReleaseSafeActivity.class);
                } else if (TAG.equals("AddTaskCommentActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, AddTaskCommentActivity.class);
                } else if (TAG.equals("ModifyTaskDetailActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ModifyTaskDetailActivity.class);
                } else if (TAG.equals("ReleaseTaskActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ReleaseTaskActivity.class);
                } else if (TAG.equals("ExamineAgreeRefuseActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ExamineAgreeRefuseActivity.class);
                } else if (TAG.equals("MyPurchaseActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, MyPurchaseActivity.class);
                } else if (TAG.equals("OrderExamineActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, OrderExamineActivity.class);
                } else if (TAG.equals("PurchaseReUploadActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, PurchaseReUploadActivity.class);
                } else if (TAG.equals("ReleaseNoticeActivity")) {
                    intent = new Intent(ShowPhotoListActivity.this, ReleaseNoticeActivity.class);
                }
                // The caller is started as a new screen here; no result is set and this activity
                // is not finished.
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.id_list_dir);
        // Each list row uses the item layout and shows the folder's first image, its name and its
        // image count.
        adapter = new CommonAdapter<ImageFloder>(ShowPhotoListActivity.this, list, R.layout.activity_photo_show_list_item) {
            @Override
            public void convert(ViewHolder helper, ImageFloder item, int position) {
                ImageView firstImg = helper.getView(R.id.id_dir_item_image);
                TextView dir = helper.getView(R.id.id_dir_item_name);
                TextView count = helper.getView(R.id.id_dir_item_count);

                // The folder's first image path serves as the row thumbnail.
                DisPlayImgHelper.displayImg(ShowPhotoListActivity.this,firstImg,item.getFirstImagePath(),true);
                dir.setText(item.getName());
                // The concatenation turns the count into text, so setText gets a string rather
                // than a number.
                count.setText("" + item.getCount());
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 列表项的点击事件
     */
    private void setClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the directory path stored in the tapped folder entry.
                mImgDir = new File(list.get(position).getDir());//获取所选文件夹
                // The filter is a case-sensitive suffix match, so "a.jpg" is kept but "a.JPG" or
                // "a.gif" is dropped; list() yields names only, in no guaranteed order.
                mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {//获取该文件夹下的所有图片名称
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                }));
                // Builds each full path by joining the folder's absolute path and the name with
                // "/", e.g. folder /x/DCIM and name a.jpg give /x/DCIM/a.jpg.
                for (int i = 0; i < mImgs.size(); i++) {
                    returnList.add(mImgDir.getAbsolutePath() + "/" + mImgs.get(i));
                }
                Intent intent = new Intent();
                // The caller reads the chosen paths from the "return" extra.
                intent.putStringArrayListExtra("return", returnList);
                setResult(RESULT_OK, intent);
                // Closing here delivers the RESULT_OK result to the screen that started this one.
                finish();
            }
        });
    }


}
