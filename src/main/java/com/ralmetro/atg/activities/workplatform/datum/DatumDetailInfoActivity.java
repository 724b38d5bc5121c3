/*
 * Shows read-only details of a document-library file passed in the serializable "info" extra: its
 * name, creator, suffix, formatted size and creation date.
 */
package com.ralmetro.atg.activities.workplatform.datum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 资料库文件的详情
 */
public class DatumDetailInfoActivity extends BaseActivity{
    private TitleBarUtils titleBarUtils;
    private FileListResultInfo info;
    private TextView fileName,fileCreat,fileType,fileSize,fileTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datum_detail_info);
        getPreData();
        init();
        initTitle();
        initView();
    }

    private void getPreData(){
        // info is null when the extra is missing.
        info = (FileListResultInfo) getIntent().getSerializableExtra("info");
    }

    private void init(){
        titleBarUtils=new TitleBarUtils(this);
    }

    private void initTitle(){
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setMiddleTitleText("文件详情");
    }

    private void initView(){
        fileName=(TextView)findViewById(R.id.file_name);
        fileCreat=(TextView)findViewById(R.id.file_creat);
        fileType=(TextView)findViewById(R.id.file_type);
        fileSize=(TextView)findViewById(R.id.file_size);
        fileTime=(TextView)findViewById(R.id.file_time);
        // With no info, the five fields are left as the layout defines them.
        if(info!=null){
            fileName.setText(info.getName());
            fileCreat.setText(info.getUserName());
            fileType.setText(info.getSuffix());
            // The raw size is formatted by StringUtils.convertFileSize, as on the download page.
            fileSize.setText(StringUtils.convertFileSize(info.getSize()));
            fileTime.setText(info.getCreateDate());
        }
    }
}
