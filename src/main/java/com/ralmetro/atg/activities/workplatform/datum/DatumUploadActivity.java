/*
 * Uploads one local file as soon as the screen opens and shows its name, size and type icon while
 * it uploads. The file path, display title, type, size text and suffix come from the launching
 * intent. A progress listener fills the progress bar, then shows an open button when the upload
 * finishes or a toast when it fails. Finishing the upload and leaving the screen both send the
 * "file_upload" broadcast, so listeners hear of a possible change either way.
 */
package com.ralmetro.atg.activities.workplatform.datum;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.dao.FileDao;
import com.ralmetro.atg.download.listener.impl.UIProgressListener;
import com.ralmetro.atg.utils.DatumIconShowHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;

//资料上传界面
public class DatumUploadActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarUtils titleBarUtils;
	private TextView open;
	private ProgressBar uploadProgress;
	private ImageView icon;
	private TextView fileName;
	private TextView fileSize;
	/**
	 * Type number passed to the upload request. It defaults to 0 when the extra is missing.
	 */
	private int type;
	private FileDao fileDao;
	/**
	 * Local path of the file, used both for the upload and for opening the file afterwards.
	 */
	private String url;
	private String size;
	private String suffix;
	/**
	 * Icon category returned by DatumIconShowHelper.showIcon from the suffix. openFile passes it
	 * back to choose how the file at url is opened.
	 */
	private int file_type;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datum_upload);
		getPreData();
		init();
		initTitle();
		initView();
		upload();
	}
	
	private void getPreData() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 0);
		size = getIntent().getStringExtra("size");
		// The suffix is read under the intent key "stuffx", so the launching screen must use that
		// same key.
		suffix = getIntent().getStringExtra("stuffx");
	}

	private void init() {
		titleBarUtils = new TitleBarUtils(this);
		fileDao = FileDao.getInstance();
	}

	private void initTitle() {
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		titleBarUtils.setMiddleTitleText(title);
	}
	
	private void initView() {
		open = (TextView) findViewById(R.id.file_open);
		uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
		open.setOnClickListener(this);
		icon = (ImageView) findViewById(R.id.file_img);
		fileName = (TextView) findViewById(R.id.file_name);
		fileSize = (TextView) findViewById(R.id.file_size);
		fileName.setText(title);
		fileSize.setText(size+"");
		file_type = DatumIconShowHelper.showIcon(suffix, icon);
	}
	
	private void upload(){
		// When offline, only a toast is shown and the progress bar stays hidden; there is no
		// retry, and leaving the screen is the only way on.
		if(!Utils.getInstance().isNetworkAvailable(this)){
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		}else{
			uploadProgress.setVisibility(View.VISIBLE);
			fileDao.uploadFile(this, SesSharedReferences.getUserId(this), SesSharedReferences.getPid(this)+"", "0", type, url, uiProgressResponseListener);
		}
	}
	 final UIProgressListener uiProgressResponseListener = new UIProgressListener() {
		    @Override
		    public void onUIProgress(long bytesRead, long contentLength, boolean done) {
		        Log.e("TAG", "bytesRead:" + bytesRead);
		        Log.e("TAG", "contentLength:" + contentLength);
		        Log.e("TAG", "done:" + done);
		        // contentLength is -1 when unknown; the log and the division for the progress bar
		        // run only when it is positive.
		        if (contentLength > 0) {
		            Log.e("TAG", (100 * bytesRead) / contentLength + "% done");
		            // Multiplying by 100 before dividing keeps the percentage from rounding down
		            // to zero. Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
		            uploadProgress.setProgress((int)((100 * bytesRead) / contentLength));
		        }
		    }

		    //上传开始回调
		    @Override
		    public void onUIStart(long bytesRead, long contentLength, boolean done) {
		        super.onUIStart(bytesRead, contentLength, done);
		    }

		    //上传完成回调 
		    @Override
		    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
		        super.onUIFinish(bytesRead, contentLength, done);
		        // Hides the progress bar and reveals the open button only after the whole file is
		        // sent, so the user opens a file the server already holds.
		        sendBroadcast(new Intent("file_upload"));
		        uploadProgress.setVisibility(View.GONE);
		        open.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public void onUIFailure() {
		        // A failure hides the bar and leaves the open button as it was, with no retry.
		        uploadProgress.setVisibility(View.GONE);
		        ToastUtils.shortShowStr(DatumUploadActivity.this, "上传失败");
		    }
		};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_open:
			openFile();
			break;
		default:
			break;
		}
	}
	
	private void openFile() {
		DatumIconShowHelper.openFile(this, file_type, url);
	}
	
	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity first; back() then sends the broadcast and
		// sets RESULT_OK, the same as the title bar's back button.
		super.onBackPressed();
		back();
	}
	
	private void back() {
		sendBroadcast(new Intent("file_upload"));
		setResult(RESULT_OK);
		finish();
	}
}
