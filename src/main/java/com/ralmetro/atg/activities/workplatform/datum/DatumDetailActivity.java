/*
 * Shows one document-library file with its icon, name and size, and either downloads it or opens a
 * local copy. The "info" and "type" intent extras are read first, and every later step depends on
 * them. initView decides whether the download or the open button appears by checking for a file
 * named after the last segment of the file's path. A download goes through DownloadDao, which
 * reports progress to uiProgressResponseListener and gives the saved path to a callback that
 * stores it in filePath for openFile. For types 9 and 10, the server is told about downloads ("1")
 * and views ("2") through FileDao.folderHandle.
 */
package com.ralmetro.atg.activities.workplatform.datum;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.dao.DownloadDao;
import com.ralmetro.atg.dao.FileDao;
import com.ralmetro.atg.download.listener.impl.UIProgressListener;
import com.ralmetro.atg.interfaces.FileDownPathCallBack;
import com.ralmetro.atg.utils.DatumIconShowHelper;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;

import java.io.File;

/**
 * 资料库文件的下载页面
 */
public class DatumDetailActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarUtils titleBarUtils;
    private FileListResultInfo info;
    private ImageView fileImg;
    private TextView fileName,fileSize,download,open;
    private ProgressBar downloadProgress;
    private String saveName,name,filePath;
    private int type;
    private FileDao fileDao;
    private int file_type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datum_detail);
        getPreData();
        init();
        initTitle();
        initView();
    }

    private void getPreData(){
        // info is null when the extra is missing, and the later steps check for that; type
        // defaults to 0.
        info = (FileListResultInfo) getIntent().getSerializableExtra("info");
        type = getIntent().getIntExtra("type", 0);
    }

    private void init(){
        titleBarUtils=new TitleBarUtils(this);
        fileDao=FileDao.getInstance();
    }

    private void initTitle(){
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(info!=null){
            titleBarUtils.setMiddleTitleText(info.getName());
        }

    }

    private void initView(){
        download=(TextView)findViewById(R.id.file_download);
        open=(TextView)findViewById(R.id.file_open);
        downloadProgress=(ProgressBar)findViewById(R.id.download_progress);
        download.setOnClickListener(this);
        open.setOnClickListener(this);
        fileImg=(ImageView)findViewById(R.id.file_img);
        fileName=(TextView)findViewById(R.id.file_name);
        fileSize=(TextView)findViewById(R.id.file_size);
        if(info!=null){
            fileName.setText(info.getName());
            fileSize.setText(StringUtils.convertFileSize(info.getSize()));
            // Also stores the file type code that openFile passes on later.
            showTypeImg(info.getSuffix());
            // For example, name "report" with suffix "pdf" gives "report.pdf".
            name=info.getName()+"."+info.getSuffix();
            // Keeps the text after the last "/": "/up/a/b12.pdf" gives "b12.pdf", and a path with
            // no slash is kept whole because lastIndexOf returns -1.
            saveName=info.getPath().substring(info.getPath().lastIndexOf("/")+1,info.getPath().length());
        }
        if(info!=null){
            String sdPath= Constants.IMAGE_DOWNLOAD_FILE_DIR +"/MxSample";
            File file1 = new File(sdPath, saveName);
            // When a local copy already exists, filePath is set here so it can be opened without
            // downloading.
            if (file1.exists()) {
                filePath=sdPath+File.separator+saveName;
                download.setVisibility(View.GONE);
                open.setVisibility(View.VISIBLE);
            }else{
                download.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.file_download:
                // Offline, only a toast appears and the buttons stay as they are.
                if(!Utils.getInstance().isNetworkAvailable(this)){
                    ToastUtils.shortShowStr(this, Constants.NET_ERROR);
                }else {
                    // Hiding the button stops a second download from starting while one runs.
                    download.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    DownloadDao.getInstance().download(saveName, info.getPath(), uiProgressResponseListener, new FileDownPathCallBack() {
                        @Override
                        public void path(String path) {
                            // filePath is set only when this callback runs, and openFile reads it.
                            filePath = path;
                            // Only types 10 and 9 report the download to the server.
                            if(type==10||type==9){
                                fileDao.folderHandle(DatumDetailActivity.this, info.getId(), "1");//下载记录
                            }
                        }
                    });
                }
                break;
            case R.id.file_open:
                openFile();
                break;
        }
    }

    /**下载文件进度监听**/
    final UIProgressListener uiProgressResponseListener = new UIProgressListener() {
        @Override
        public void onUIProgress(long bytesRead, long contentLength, boolean done) {
            //监听下载进度,单位byte
            Log.e("TAG", "bytesRead:" + bytesRead);
            Log.e("TAG", "contentLength:" + contentLength);
            Log.e("TAG", "done:" + done);
            // A contentLength of -1 means the total size is unknown. The log line and the division
            // for the progress bar run only when it is positive.
            if (contentLength > 0) {
                Log.e("TAG", (100 * bytesRead) / contentLength + "% done");
                // The multiply happens before the divide in long arithmetic, so 512 of 2048 bytes
                // gives 25 rather than 0.
                downloadProgress.setProgress((int) ((100 * bytesRead) / contentLength));
            }
        }
        @Override
        public void onUIStart(long bytesRead, long contentLength, boolean done) {
            super.onUIStart(bytesRead, contentLength, done);
        }
        @Override
        public void onUIFinish(long bytesRead, long contentLength, boolean done) {
            super.onUIFinish(bytesRead, contentLength, done);
            // When the download finishes, the progress bar gives way to the open button.
            downloadProgress.setVisibility(View.GONE);
            open.setVisibility(View.VISIBLE);
        }
        @Override
        public void onUIFailure() {
            // A failed download brings the download button back, so it can be tried again.
            downloadProgress.setVisibility(View.GONE);
            download.setVisibility(View.VISIBLE);
            ToastUtils.shortShowStr(DatumDetailActivity.this, "下载失败");
        }
    };

    //打开本地文件
    private void openFile(){
        // Without a network connection nothing happens, and no message is shown.
        if(Utils.getInstance().isNetworkAvailable(this)){
            if(type==10||type==9){
                fileDao.folderHandle(this, info.getId(), "2");//查看记录
            }
            // Uses the type code that showTypeImg stored from the suffix.
            DatumIconShowHelper.openFile(this, file_type, filePath);
        }
    }

    private void showTypeImg(String type){
        // showIcon both sets the icon on fileImg and returns the type code kept in file_type.
        file_type= DatumIconShowHelper.showIcon(type,fileImg);
    }
}
