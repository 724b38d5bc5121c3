/*
 * Searches project documents by keyword and lets the user view, rename or delete the files it
 * finds. The "type" extra picks the screen title and which FileDao query runs; the "id" extra
 * gives the folder for folder searches. Every request shares one Handler. The flags isList,
 * isRename and isDel record which request a reply with code 300 belongs to, and each flag is
 * cleared when its reply is handled. Search results build up in the list across pages, using
 * currentPage and isMore. After a successful rename or delete, the matching entry in that list is
 * changed in place and the list is not fetched again.
 */
package com.ralmetro.atg.activities.workplatform.datum;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DatumSearchAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.FileListResult;
import com.ralmetro.atg.bean.FileListResultBean;
import com.ralmetro.atg.bean.FileListResultInfo;
import com.ralmetro.atg.bean.ManagerResultBean;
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
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.FileMoreSelectView;
import com.ralmetro.atg.view.FileRenameView;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;

//资料搜索界面
public class DatumSearchActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarUtils titleBarUtils;
	private View parent;
	private XClearEditText search;
	private TextView searchTxt;
	private PullToRefreshListView searchFileList;
	private DatumSearchAdapter adapter;
	/**
	 * Chooses the screen title and which search query runs. It defaults to 0 when the extra is
	 * absent.
	 */
	private int type;
	private FileDao fileDao;
	private ArrayList<FileListResultInfo> list;
	private FileMoreSelectView fileMoreSelectView;
	private Gson gson = new Gson();
	/**
	 * Folder id sent with searches when type is 10. It defaults to 0.
	 */
	private long folderId;
	private String title;
	/**
	 * The user id that may rename or delete any file. It is read from shared preferences and, if
	 * empty there, filled in later from the 504 reply.
	 */
	private String managerId;
	private boolean isRename;
	/**
	 * Id and new name kept from the last rename request. updateRenameList uses them to patch the
	 * matching local entry once the server accepts the change.
	 */
	private int reNameId;
	private String newNameValue;
	private DialogProgress renameProgress;
	private boolean isDel = false;
	private DialogProgress delProgress;
	private Dialog lDialog;
	/**
	 * The entry confirmed for deletion. updateDelList removes it from the list after a successful
	 * reply.
	 */
	private FileListResultInfo delInfo;
	private Dialog renameDialog;
	private FileListResult result;
	/**
	 * Set just before a search request so the next 300 reply is parsed as a page of results and
	 * not as a rename or delete result.
	 */
	private boolean isList;
	/**
	 * Page sent with the next search. It is reset to 1 for a new query and raised by one on each
	 * pull-up while isMore is true.
	 */
	private int currentPage = 1;
	private boolean isMore = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datum_search);
		getPreData();
		init();
		initTitle();
		initView();
		// Fetches the manager id only when preferences held none. The rename and delete permission
		// checks compare against it.
		if(TextUtils.isEmpty(managerId)){
			getManagerId();
		}
		setEventClick();
	}
	
	private void getPreData() {
		type = getIntent().getIntExtra("type", 0);
		folderId = getIntent().getLongExtra("id", 0);
		title = getIntent().getStringExtra("title");
	}

	private void init() {
		titleBarUtils = new TitleBarUtils(this);
		fileDao = FileDao.getInstance();
		list = new ArrayList<FileListResultInfo>();
		managerId = SesSharedReferences.getManagerId(this);
	}
	
	private void initTitle() {
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initMiddleText(type);
	}

	private void initView() {
		if(renameProgress == null){
			renameProgress = new DialogProgress(this,R.style.DialogTheme);
		}
		if(delProgress == null){
			delProgress = new DialogProgress(this,R.style.DialogTheme);
		}
		parent = findViewById(R.id.activity_datum_search);
		search = (XClearEditText) findViewById(R.id.search);
		searchTxt = (TextView) findViewById(R.id.search_txt);
		searchTxt.setOnClickListener(this);
		searchFileList = (PullToRefreshListView) findViewById(R.id.search_result);
		adapter = new DatumSearchAdapter(this,type);
		adapter.setCallBack(new FileMoreCallBack() {
			@Override
			public void more(int type, int position, FileListResultInfo info) {
				showFileActions(position,info);
			}
		});
		searchFileList.getRefreshableView().setAdapter(adapter);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				 // Clearing the search field empties the results and hides the keyboard, so old
				 // matches don't stay on screen with no keyword.
				 if(s.length() == 0){
					 if(list.size()>0){
						 list.clear();
					 }
					 new KeyBoradHelper(DatumSearchActivity.this).hideKeyBoard(search);
					 adapter.notifyDataSetChanged();
				 }
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search action starts a new query from page 1, the same
                // as the search text button and pull-down.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	isMore = true;
                	currentPage = 1;
                	search();
                    return true;
                }
                return false;
            }
        });
	}
	
	private void initMiddleText(int type) {
		// Types 0 to 12 each set a title; type 10 uses the "title" extra. Any other value leaves
		// the title bar text unchanged.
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
		case 8:
			titleBarUtils.setMiddleTitleText("资料");
			break;
		case 9:
			titleBarUtils.setMiddleTitleText("知识文库");
			break;
		case 10:
			titleBarUtils.setMiddleTitleText(title);
			break;
		case 11:
			titleBarUtils.setMiddleTitleText("知识文库");
			break;
		case 12:
			titleBarUtils.setMiddleTitleText("项目资料");
			break;
		default:
			break;
		}
	}
	
	private void getManagerId() {
		ProjectDao.getInstance().getManagerId(this, SesSharedReferences.getPid(this)+"", handler);
	}
	
	private void setEventClick() {
		searchFileList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(
						DatumSearchActivity.this)) {
					ToastUtils.shortShowStr(DatumSearchActivity.this,
							Constants.NET_ERROR);
					searchFileList.onPullDownRefreshComplete();
				} else {
					isMore = true;
					currentPage = 1;
					search();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(
						DatumSearchActivity.this)) {
					ToastUtils.shortShowStr(DatumSearchActivity.this,
							Constants.NET_ERROR);
					searchFileList.onPullUpRefreshComplete();
				} else {
					// A pull-up with no more pages shows a toast and closes the refresh indicator
					// itself, because no request is sent and no reply will close it.
					if(isMore){
						currentPage+=1;
						search();
					}else{
						ToastUtils.shortShowStr(DatumSearchActivity.this,
								"暂无更多数据");
						searchFileList.onPullUpRefreshComplete();
					}
				}
			}
		});
		searchFileList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(DatumSearchActivity.this,DatumDetailActivity.class);
					// The position indexes straight into list, which is the same list object
					// passed to adapter.setData.
					intent.putExtra("info", list.get(position));
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_txt:
			isMore = true;
        	currentPage = 1;
			search();
			break;
		default:
			break;
		}
	}
	
	private void search(){
		// Does nothing but show a toast when offline or when the trimmed keyword is empty. In
		// those cases no reply arrives to end a pull-refresh in progress.
		if(!Utils.getInstance().isNetworkAvailable(this)){
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		}else{
			String value = search.getText().toString().trim();
			if(TextUtils.isEmpty(value)){
				ToastUtils.shortShowStr(this, "请输入关键字");
			}else{
				new KeyBoradHelper(this).hideKeyBoard(search);
				isList = true;
				// Type 10 searches inside folderId and type 9 searches folders with an empty
				// folder id. Type 12 searches files with empty type and second filter arguments.
				// Every other type searches files filtered by its own number with "0" as the
				// second filter.
				if(type == 10){
					fileDao.folderList(this, folderId+"", value, "1", currentPage, 1, handler);
				}else if(type == 9){
					fileDao.folderList(this, "", value, "1", currentPage, 1, handler);
				}else if(type == 12){
					fileDao.fileList(this, SesSharedReferences.getPid(this),value, "","", "1",currentPage, handler);
				}else{
					fileDao.fileList(this, SesSharedReferences.getPid(this),value, type+"","0", "1",currentPage, handler);
				}
			}
		}
	}
	
	/**
	 * Opens the per-file action menu. The FileMoreSelectView is made once and reused; later calls
	 * give it the new entry and show it at the bottom of the parent view. The callback is set
	 * again on each call so it uses the current info.
	 */
	private void showFileActions(int position,final FileListResultInfo info) {
		if (fileMoreSelectView == null) {
			fileMoreSelectView = new FileMoreSelectView(this, parent);
			fileMoreSelectView.setInfo(info);
		} else {
			fileMoreSelectView.setInfo(info);
			fileMoreSelectView.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		fileMoreSelectView.setCallBack(new MultPhotoCallBack() {
			@Override
			public void photoValue(final int choice) {
				// 1 查看, 2 重命名, 3 详情, 4 删除
				switch (choice) {
				case 1:
					Intent intent = new Intent(DatumSearchActivity.this,DatumDetailActivity.class);
					intent.putExtra("info", info);
					intent.putExtra("type", type);
					startActivity(intent);
					fileMoreSelectView.dismiss();
					break;
				case 2:
					fileMoreSelectView.dismiss();
					// Renaming is allowed only when the current user created the file or is the
					// manager; anyone else gets a toast.
					if(!SesSharedReferences.getUserId(DatumSearchActivity.this).equals(info.getCreateBy())&&!managerId.equals(SesSharedReferences.getUserId(DatumSearchActivity.this))){
						LogUtils.e("else");
						ToastUtils.shortShowStr(DatumSearchActivity.this, "只能对自己上传的文件进行重命名");
					}else{
						if (!Utils.getInstance().isNetworkAvailable(DatumSearchActivity.this)) {
							ToastUtils.shortShowStr(DatumSearchActivity.this,Constants.NET_ERROR);
						} else {
							showRenameDialog(info.getId(),info.getName());
						}
					}
					break;
				case 3:
					Intent detail_info = new Intent(DatumSearchActivity.this,DatumDetailInfoActivity.class);
					detail_info.putExtra("info", info);
					startActivity(detail_info);
					fileMoreSelectView.dismiss();
					break;
				case 4:
					fileMoreSelectView.dismiss();
					if(!SesSharedReferences.getUserId(DatumSearchActivity.this).equals(info.getCreateBy())&&!managerId.equals(SesSharedReferences.getUserId(DatumSearchActivity.this))){
						ToastUtils.shortShowStr(DatumSearchActivity.this, "只能删除自己上传的资料");
					}else{
						if (!Utils.getInstance().isNetworkAvailable(DatumSearchActivity.this)) {
							ToastUtils.shortShowStr(DatumSearchActivity.this,Constants.NET_ERROR);
						} else {
							showCustomMessage(info);
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void showRenameDialog(final int id,final String name) {
		// In the dialog callback, 1 only closes the dialog and 2 confirms. An unchanged name sends
		// nothing, and an empty name shows a prompt.
		renameDialog = FileRenameView.creatDialog(this, name,"确定","取消", new PhoneDialogCallBack() {
					@Override
					public void phone(int type, String phone) {
						switch (type) {
						case 1:
							renameDialog.dismiss();
							break;
						case 2:
							renameDialog.dismiss();
							if(!name.equals(phone)){
								if(TextUtils.isEmpty(phone)){
									ToastUtils.shortShowStr(DatumSearchActivity.this, "请输入文件名字");
								}else{
									rename(id,phone);
								}
							}
							break;
						default:
							break;
						}
					}
				});
		renameDialog.show();
	}
	
	private void rename(int id, String name) {
		if(!Utils.getInstance().isNetworkAvailable(this)){
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		}else{
			renameProgress.show();
			// Sets the flag and saves the id and name before sending, so the 300 reply can be
			// matched and the local entry updated.
			isRename = true;
			this.reNameId = id;
			this.newNameValue = name;
			fileDao.rename(this, id, name, handler);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Parses the reply as a ManagerResultBean and updates managerId only when the return
			// code is ok; otherwise managerId keeps its old value.
			case 504:
				ManagerResultBean bean = gson.fromJson((String)msg.obj, ManagerResultBean.class);
				if(bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok)){
					managerId = bean.getResult().getUserId();
				}
				break;
			case 300:
				// The flags are checked in this order and only the first one set is handled and
				// cleared, so a 300 reply with no flag set is ignored.
				if(isList){
					isList = false;
					// Both refresh indicators are closed whichever gesture started the request,
					// because the reply does not say which one it was.
					searchFileList.onPullDownRefreshComplete();
					searchFileList.onPullUpRefreshComplete();
					FileListResultBean bean2 = gson.fromJson((String)msg.obj, FileListResultBean.class);
					if(bean2!=null && bean2.getRetCode().equals(ResultCode.retCode_ok)){
						// Page 1 replaces the results and later pages append. Example: with count
						// 25 and 10 items per page, after page 3 the list holds 25, so 25 >= 25
						// sets isMore to false and the next pull-up only shows a toast.
						if(currentPage == 1){
							if(list.size()>0){
								list.clear();
							}
						}
						result = bean2.getResult();
						ArrayList<FileListResultInfo> result_list = result.getList();
						list.addAll(result_list);
						if(list.size()>=result.getCount()){
							isMore = false;
						}
						adapter.setData(list);
					}
				}else if(isRename){
					isRename = false;
					renameProgress.dismiss();
					CommonResultBean renamed = gson.fromJson((String)msg.obj, CommonResultBean.class);
					if(renamed!=null && renamed.getRetCode().equals(ResultCode.retCode_ok)){
						updateRenameList();
					}else if(renamed!=null){
						ToastUtils.shortShowStr(DatumSearchActivity.this, renamed.getMessage());
					}
				}else if(isDel){
					isDel = false;
					delProgress.dismiss();
					CommonResultBean deleted = gson.fromJson((String)msg.obj, CommonResultBean.class);
					if(deleted!=null && deleted.getRetCode().equals(ResultCode.retCode_ok)){
						updateDelList();
					}else if(deleted!=null){
						ToastUtils.shortShowStr(DatumSearchActivity.this, deleted.getMessage());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void showCustomMessage(final FileListResultInfo infos) {
		lDialog = DialogHelper.creatDialog(this, "是否确定删除？","确定","取消", new DialogCallBack() {
			@Override
			public void opType(int type) {
				switch (type) {
				case 1:
					lDialog.dismiss();
				break;
				case 2:
					lDialog.dismiss();
					// Keeps the confirmed entry so the success reply can remove it without
					// searching the list again.
					delInfo = infos;
					del(infos.getId());
					break;
				default:
					break;
				}
			}
		});
		lDialog.show();
	}
	
	private void del(int id) {
		if(!Utils.getInstance().isNetworkAvailable(this)){
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		}else{
			// The flag is set before the request so the shared 300 reply is sent to the delete
			// branch.
			isDel = true;
			delProgress.show();
			fileDao.del(this, id, handler);
		}
	}
	
	private void updateDelList() {
		if (delInfo != null) {
			// Removes the entry by equals, using the object saved when the delete was confirmed.
			list.remove(delInfo);
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void updateRenameList() {
		// Skips the update when no valid id or name was recorded. Otherwise only the first entry
		// with a matching id is renamed.
		if (reNameId == 0 || TextUtils.isEmpty(newNameValue)) {
			return;
		}
		int count = list.size();
		for (int i = 0; i < count; i++) {
			if (list.get(i).getId() == reNameId) {
				list.get(i).setName(newNameValue);
				break;
			}
		}
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// The back key first closes an open action menu. Only a second press leaves the screen,
		// returning RESULT_OK.
		if(fileMoreSelectView!=null&&fileMoreSelectView.isShowing()){
			fileMoreSelectView.dismiss();
		}else{
			setResult(RESULT_OK);
			finish();
		}
	}
}
