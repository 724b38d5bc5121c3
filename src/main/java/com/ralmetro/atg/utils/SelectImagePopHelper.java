/*
 * Full-screen bottom popup offering three choices: pick an image from local storage, take a photo,
 * or cancel. Construction inflates the layout, shows the popup at once over parent, computes
 * imgUri from fileName and imgName, and labels the buttons from the three string resource ids.
 * Both image actions start activities for result on the host Activity, which receives them with
 * ResultCode.TAKE_LOCAL_PICTURE or ResultCode.TAKE_PHOTO. The tag passed to the second constructor
 * decides whether the camera is given an output file.
 */
package com.ralmetro.atg.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.interfaces.PhotoCallBack;

import java.io.File;

public class SelectImagePopHelper  extends PopupWindow {
    private Activity context;
    private LayoutInflater inflater;
    private int firstContentId;
    private int secondContentId;
    private int thirdContentId;
    private String fileName;
    private String tag=null;// 非空时拍照不指定输出文件
    private View parent;
    private PhotoCallBack callBack;
    private String imgName;

    private Button first;
    private Button second;
    private Button cancel;

    /**
     * Target location for a photo taken by takePhoto; set during initView and read back by the
     * Activity after the camera returns.
     */
    private Uri imgUri;

    /**
     * Constructing either form shows the popup immediately; there is no separate show call.
     */
    public SelectImagePopHelper(Activity context, View parent, int firstContentId, int secondContentId, int thirdContentId, String fileName,String imgName){
        this.context = context;
        this.parent = parent;
        this.firstContentId=firstContentId;
        this.secondContentId=secondContentId;
        this.thirdContentId=thirdContentId;
        this.fileName=fileName;
        this.imgName=imgName;

        inflater=LayoutInflater.from(context);
        initView();
    }

    /**
     * Same as the first constructor but with tag set; a non-null tag makes the camera button use
     * takePhoto_fujian.
     */
    public SelectImagePopHelper(Activity context, View parent, int firstContentId, int secondContentId, int thirdContentId, String fileName, String imgName,String tag){
        this.context = context;
        this.parent = parent;
        this.firstContentId=firstContentId;
        this.secondContentId=secondContentId;
        this.thirdContentId=thirdContentId;
        this.fileName=fileName;
        this.imgName=imgName;
        this.tag=tag;

        inflater=LayoutInflater.from(context);
        initView();
    }
    private void initView() {
        View view = inflater.inflate(R.layout.popowindow_photo_selecter, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.popupAnimation);
        // Translucent black fill covering the full-screen popup behind the buttons.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
        // The popup is shown before imgUri and the buttons are set up, all within this same
        // method.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Computed per popup from fileName and imgName, so each instance has its own target.
        imgUri=SDCardUtils.getRootDir(context,fileName,imgName);
        first = (Button) view.findViewById(R.id.first);
        second = (Button) view.findViewById(R.id.second);
        cancel = (Button) view.findViewById(R.id.cancel);

        //设置下拉框字体颜色
        first.setTextColor(context.getResources().getColor(R.color.black));
        second.setTextColor(context.getResources().getColor(R.color.black));
        cancel.setTextColor(context.getResources().getColor(R.color.black));


        // The three ids must be string resources; getString throws Resources.NotFoundException
        // otherwise.
        first.setText(context.getResources().getString(firstContentId));
        second.setText(context.getResources().getString(secondContentId));
        cancel.setText(context.getResources().getString(thirdContentId));
        first.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImgFromLoacl();
                // Dismissed right after the intent is started; the result goes to the Activity,
                // not to this popup.
                dismiss();
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tag!=null){
                    takePhoto_fujian();
                }else {
                    takePhoto();
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 从本地选择图片
     */
    private void selectImgFromLoacl() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only image MIME types are offered, and CATEGORY_OPENABLE limits results to content that
        // can be opened as a stream.
        intent.setType("image/*");
        context.startActivityForResult(intent, ResultCode.TAKE_LOCAL_PICTURE);
    }
    /**
     * 拍照
     */
    private void takePhoto() {
        // Without camera permission this only requests it with request code 1 and returns; the
        // camera is not opened, so the user must tap again after granting.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
        }else {
            Intent openCameraIntent = new Intent();
            // Turns imgUri into a file path, then wraps that file as a content Uri through
            // FileProvider; the authority string must match a provider declared for this app or
            // getUriForFile throws.
            File tempFile = new File(UriToPathUtils.getPath(context,imgUri));
            //激活相机程序
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Lets the camera app read the Uri given as output.
            openCameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
            // With EXTRA_OUTPUT the camera writes the full image to tempFile instead of returning
            // it in the result Intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context,
                            "com.ralmetro.atg.provider",
                            tempFile)
            );//信息也保存到这个文件中去
            context.startActivityForResult(openCameraIntent, ResultCode.TAKE_PHOTO);
        }
    }
    private void takePhoto_fujian(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
        }else {
            // No EXTRA_OUTPUT is set, so the image comes back only through the result Intent and
            // imgUri is not written by the camera.
            Intent it=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            context.startActivityForResult(it, ResultCode.TAKE_PHOTO);
        }
    }
    /**
     * Returns the Uri computed in initView; it points to the photo only when takePhoto was used.
     */
    public Uri getImgUri(){
        return imgUri;
    }
}
