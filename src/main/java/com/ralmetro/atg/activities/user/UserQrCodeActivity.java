/*
 * Shows the stored avatar and name, then draws a QR code whose text is a vCard built from the
 * stored name and phone. Empty values are left out of the vCard and leave the matching views as
 * the layout set them. If the QR encoder throws a WriterException, its stack trace is printed and
 * the image view stays unset.
 */
package com.ralmetro.atg.activities.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StrToBitMap;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.zxing.WriterException;

/**
 * 二维码显示
 */
public class UserQrCodeActivity extends BaseActivity {
    private XRoundAngleImageView head;
    private TextView name;
    private ImageView qrCode;
    private TitleBarUtils titleBarUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qr_code);
        getPreData();
        init();
        initTile();
        initView();
        // Runs after initView, because it draws into qrCode, which initView looks up.
        creatUserQr();
    }

    /**
     * 获取数据
     */
    public void getPreData() {

    }

    /**
     * 初始化
     */
    public void init() {
        titleBarUtils=new TitleBarUtils(this);
    }

    /**
     * 初始化标题栏
     */
    public void initTile() {
        titleBarUtils.setMiddleTitleText("我的二维码");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    public void initView() {
        head = (XRoundAngleImageView) findViewById(R.id.head);
        name= (TextView) findViewById(R.id.user_name);
        qrCode= (ImageView) findViewById(R.id.img_qr_code);
        String logo = SesSharedReferences.getLogo(this);
        // With no stored avatar, head keeps the image from the layout.
        if(!TextUtils.isEmpty(logo)){
            DisPlayImgHelper.displayImg(this,head,logo,false);
        }
        String nameValue=SesSharedReferences.getUserName(this);
        if (!TextUtils.isEmpty(nameValue)) {
            name.setText(nameValue);
        }
    }

    /**
     * 创建二维码
     */
    private void creatUserQr() {
        LogUtils.e("name:"+SesSharedReferences.getUserName(this));
        try {
            // 想放到二维码中的内容
          String  content = "BEGIN:VCARD\n";
            // Each field is added only when it is not empty, so with both empty the code holds
            // just the BEGIN and END lines.
            if (!TextUtils.isEmpty(SesSharedReferences.getUserName(this))) {
                content+= "FN:" + SesSharedReferences.getUserName(this) + "\n";
            }
            if (!TextUtils.isEmpty(SesSharedReferences.getUserPhone(this))) {
                  content += "TEL;CELL:" + SesSharedReferences.getUserPhone(this) + "\n";
            }
            content+="END:VCARD";
            // Create2DCode declares zxing's WriterException. On that exception the stack trace is
            // printed and the image view is left as it was.
            Bitmap bt=StrToBitMap.Create2DCode(content);
            qrCode.setImageBitmap(bt);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
