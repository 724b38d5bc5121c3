/*
 * Edits the price entries of a visa quote: one main quote amount with its attachment, plus any
 * number of added rows of three kinds: cost approval, consulting approval and custom. An incoming
 * VisaQuoteList arrives under the extra "class". initView copies its "报价" entry into the main
 * fields and inflates one row for each other entry. Before opening the picker, each attachment
 * click stores that row's name and path views in choose_textviewname and choose_pathview.
 * onActivityResult then writes the file name and starts the upload, and myHandler writes the
 * returned URL. Result_date checks every entry, builds visaQuoteList_result and returns it under
 * the same "class" key.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.FileDao;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AddPriceActivity extends BaseActivity implements OnClickListener{
	private View parent;
	private ImageView backImg;
	private TextView path_view,jine_id;
	/**
	 * Each inflated row carries one of these as its view tag. Result_date reads the name of a 0 or
	 * 100 row through a TextView, and the name of a 1000 row through an EditText. The values are
	 * never reassigned.
	 */
	private int chengbTag=0,zixunTag=100,zidingyiTag=1000;
	private CheckedTextView chengb,zixun,zidingyi;
	private LinearLayout chengb_layout,add_layout;
	private SelectImagePopHelper helper;
	private TextView ok_view,cancel_view,choose_pathview;
	private TextView fujian;
	private TextView price_name;
	private TextView choose_textviewname;
	private ScrollView scrollView;
	private EditText price;
	private DialogProgress progress;
	private FileDao fileDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_price);
		// Camera and storage-write permissions are requested at creation, before the views are
		// built. If the user has denied a permission permanently, the SettingService for this
		// activity is executed.
		AndPermission.with(this)  
        .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")//动态获取权限
        .rationale(mRationale)   
        .onDenied(new Action() {  
            @Override  
            public void onAction(List<String> permissions) {  
                if (AndPermission.hasAlwaysDeniedPermission(AddPriceActivity.this, permissions)) {  
                    //点拒绝弹出该提示  
                    SettingService settingService = AndPermission.permissionSetting(AddPriceActivity.this);  
                    settingService.execute();  
                    settingService.cancel();  
                }  
            }  
        }).start();  
		initView();
	}
	private VisaQuoteList visaQuoteList=new VisaQuoteList(); //上级activity 报价
	private VisaQuoteList visaQuoteList_result=new VisaQuoteList(); //返回上级activity结果
	private void initView(){
		fileDao=FileDao.getInstance();
		if(progress==null){
			progress=new DialogProgress(this, R.style.DialogTheme);
		}
		TitleBarUtils tbu = new TitleBarUtils(this);  
		tbu.setMiddleTitleText("新增报价"); 
        tbu.setLeftImageRes(R.mipmap.back);  
        tbu.setLeftImageListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();  
			}
		});
        Intent intent=getIntent();
        if(intent!=null){
        	// The extra can be absent, which leaves visaQuoteList null. The guard below then adds
        	// no rows, and Result_date keeps no incoming id or date.
        	visaQuoteList=(VisaQuoteList) getIntent().getSerializableExtra("class");
        }
        parent=findViewById(R.id.parent);
        path_view=(TextView) findViewById(R.id.path);
        jine_id=(TextView) findViewById(R.id.jine_id);
        chengb=(CheckedTextView) findViewById(R.id.chengb_textview);
        zixun=(CheckedTextView) findViewById(R.id.zx_textview);
        zidingyi=(CheckedTextView) findViewById(R.id.zidingyi_textview);
        chengb_layout=(LinearLayout) findViewById(R.id.chengb_shenpi);
        ok_view=(TextView) findViewById(R.id.sure);
        cancel_view=(TextView) findViewById(R.id.cancel);
        add_layout=(LinearLayout) findViewById(R.id.add_viewlayout);
        scrollView=(ScrollView) findViewById(R.id.scrollview);
        price= (EditText) findViewById(R.id.qianzheng_text);
        price_name=(TextView) findViewById(R.id.price_name);
        fujian=(TextView) findViewById(R.id.choose_fujian);
        
        chengb.setOnClickListener(this);
        zixun.setOnClickListener(this);
        zidingyi.setOnClickListener(this);
        ok_view.setOnClickListener(this);
        cancel_view.setOnClickListener(this);
        fujian.setOnClickListener(this);
        // Every layout pass posts a scroll to the bottom, so a row just added to add_layout comes
        // into view. Posting waits until layout is finished, so fullScroll sees the final content
        // height.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
             scrollView.post(  new   Runnable() {          
                	
                	  @Override   
                	  public   void   run() {   
                		  scrollView.fullScroll(ScrollView.FOCUS_DOWN); //滚动到底部   
                	  }  
                }); 
            }
        });
        
        if(visaQuoteList!=null&&visaQuoteList.getVisaQuoteDtlList()!=null){
        	
        	// The incoming list is reversed in place to undo the reverse in Result_date. An output
        	// of [B, A, 报价] becomes [报价, A, B] here, so rows are appended A first, then B.
        	Collections.reverse(visaQuoteList.getVisaQuoteDtlList());
        	for (int i = 0; i < visaQuoteList.getVisaQuoteDtlList().size(); i++) {
        		// Entries are routed by quote name. "报价" fills the main fields, and if it appears
        		// twice the later one wins. "成本审批" and "咨询审批" become fixed-name rows, and any
        		// other name becomes a custom row.
        		if(	visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteName().equals("报价")){
        			price.setText(visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteAmount());
        			fujian.setText(visaQuoteList.getVisaQuoteDtlList().get(i).getFileName());
        			jine_id.setText(visaQuoteList.getVisaQuoteDtlList().get(i).getId());
        		
        		}else if(visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteName().equals("成本审批")){
        			Add_Cbview(chengbTag, visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteAmount(), visaQuoteList.getVisaQuoteDtlList().get(i).getFileName(),visaQuoteList.getVisaQuoteDtlList().get(i).getId());
        		
        		}else if(visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteName().equals("咨询审批")){
        			Add_Zxview(zixunTag, visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteAmount(), visaQuoteList.getVisaQuoteDtlList().get(i).getFileName(),visaQuoteList.getVisaQuoteDtlList().get(i).getId());
        		}
        		else{
        			Add_view(zidingyiTag, visaQuoteList.getVisaQuoteDtlList().get(i).getQuoteAmount(), visaQuoteList.getVisaQuoteDtlList().get(i).getFileName(),visaQuoteList.getVisaQuoteDtlList().get(i).getId());
        			
        		}
			}
        	
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.sure:
			// The screen closes only if every entry passes the checks in Result_date; otherwise it
			// stays open with a toast.
			Result_date();
			break;
		case R.id.chengb_textview://成本审批
			Add_Cbview(chengbTag,"","","");
			break;
		case R.id.zx_textview://咨询审批
			Add_Zxview(zixunTag,"","","");
			break;
		case R.id.zidingyi_textview://自定义
			Add_view(zidingyiTag,"","","");
			break;
		case R.id.choose_fujian://选择附件
			// The main attachment writes its name into fujian and its uploaded URL into path_view.
			choose_textviewname=fujian;
			choose_pathview=path_view;
			selectPhone();
			break;
		case R.id.chengb_deleate://删除成本
			chengb.setChecked(false);
			chengb_layout.setVisibility(View.GONE);
			
			break;
		default:
			break;
		}
	}
	private Gson gson=new Gson();
	@SuppressLint("HandlerLeak")
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// 附件上传结果
			case 503:
				// The dialog is dismissed before parsing, so it closes on failure as well as on
				// success. msg.obj carries the server reply as a JSON string.
				progress.dismiss();
				UpdloadResult updloadResult = gson.fromJson((String) msg.obj, UpdloadResult.class);
				if (updloadResult != null && 
						updloadResult.getRetCode().equals(ResultCode.retCode_ok)) {
					String url= updloadResult.getResult().getFileUrl();
					if (url!=null) {
						// The URL goes into whichever path view choose_pathview points to when the
						// reply arrives. On failure, the file name already shown stays and the
						// path is left unchanged.
						choose_pathview.setText(url);
					}
				}else{
					ToastUtils.shortShowStr(AddPriceActivity.this, "上传失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The helper is built on the first call and reused afterwards; later calls only show it again
	 * at the bottom of parent. The HHmmss name is computed on every call, but only the first one
	 * reaches the helper. For example, a first call at 14:03:09 gives "140309.jpg".
	 */
	private void selectPhone() {
		Date day=new Date();    
		SimpleDateFormat    df   =   new    SimpleDateFormat("HHmmss");  
		if(helper == null){
			helper = new SelectImagePopHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, "head", df.format(day) + ".jpg", "tag");
		}else{
			helper.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Inflates a cost-approval row and appends it to add_layout. The id text view holds the
	 * entry's existing id, or "" for a new row, and Result_date sends it back. The delete icon
	 * removes the row, so it no longer counts at confirm.
	 */
	private void Add_Cbview(int tag,String money,String filename,String id){
		add_layout.setFocusable(true);
		add_layout.setFocusableInTouchMode(true);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  		   
                 LinearLayout.LayoutParams.MATCH_PARENT,  
                 LinearLayout.LayoutParams.WRAP_CONTENT  
         ); 
		final View view=LayoutInflater.from(this).inflate(R.layout.chengb_item, null);
		view.setTag(tag);
		final TextView path=(TextView) view.findViewById(R.id.path);
		final TextView nameText= (TextView) view.findViewById(R.id.name);
		final TextView id_text=(TextView) view.findViewById(R.id.jine_id);
		id_text.setText(id);
		ImageView dele_img=(ImageView) view.findViewById(R.id.chengb_deleate);
		final EditText jine=(EditText) view.findViewById(R.id.jine_text);
		final TextView fujian=(TextView) view.findViewById(R.id.chengben__fujian);
		jine.setText(money);
		fujian.setText(filename);
		// The row's attachment click points the shared target fields at this row's name and path
		// views, so the later file name and upload URL land in this row.
		fujian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose_textviewname=fujian;
				choose_pathview=path;
				selectPhone();
			}
		});
		add_layout.addView(view);
		dele_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_layout.removeView(view);
			}
		});
	}
	/**
	 * Works the same way as Add_Cbview but inflates zixun_item.
	 */
	private void Add_Zxview(int tag,String money,String filename,String id){
		add_layout.setFocusable(true);
		add_layout.setFocusableInTouchMode(true);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  		   
                 LinearLayout.LayoutParams.MATCH_PARENT,  
                 LinearLayout.LayoutParams.WRAP_CONTENT  
         ); 
		final View view=LayoutInflater.from(this).inflate(R.layout.zixun_item, null);
		view.setTag(tag);
		final TextView path=(TextView) view.findViewById(R.id.path);
		final TextView id_text=(TextView) view.findViewById(R.id.jine_id);
		id_text.setText(id);
		ImageView dele_img=(ImageView) view.findViewById(R.id.chengb_deleate);
		final EditText jine=(EditText) view.findViewById(R.id.jine_text);
		final TextView fujian=(TextView) view.findViewById(R.id.chengben__fujian);
		jine.setText(money);
		fujian.setText(filename);
		fujian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose_textviewname=fujian;
				choose_pathview=path;
				selectPhone();
			}
		});
		add_layout.addView(view);
		dele_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_layout.removeView(view);
			}
		});
	}
	/**
	 * Inflates a custom row. Its name is an EditText the user types into, which is why Result_date
	 * casts the name view by tag.
	 */
	private void Add_view(int tag,String money,String filename,String id){
		add_layout.setFocusable(true);
		add_layout.setFocusableInTouchMode(true);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  		   
                 LinearLayout.LayoutParams.MATCH_PARENT,  
                 LinearLayout.LayoutParams.WRAP_CONTENT  
         );  
		final View view=LayoutInflater.from(this).inflate(R.layout.zidy_item, null);
		ImageView dele_img=(ImageView) view.findViewById(R.id.chengb_deleate);
		final TextView path=(TextView) view.findViewById(R.id.path);
		final TextView id_text=(TextView) view.findViewById(R.id.jine_id);
		id_text.setText(id);
		final EditText text=(EditText) view.findViewById(R.id.name);
		final EditText jine=(EditText) view.findViewById(R.id.jine_text);
		final TextView fujian=(TextView) view.findViewById(R.id.chengben__fujian);
		view.setTag(tag);
		jine.setText(money);
		fujian.setText(filename);
		fujian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose_pathview=path;
				choose_textviewname=fujian;
				selectPhone();
			}
		});
		add_layout.addView(view);
		dele_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_layout.removeView(view);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选取
		if (requestCode == ResultCode.TAKE_LOCAL_PICTURE && data != null) {
			// 外接传入uri
			String url = UriToPathUtils.getPath(this, data.getData());
			// The shown name is the last "/" segment: "/storage/emulated/0/DCIM/a.jpg" gives
			// "a.jpg".
			String[] lastSplit = url.split("/");
			if (lastSplit.length > 0) {
				choose_textviewname.setText(lastSplit[lastSplit.length - 1]);
			}
			
			progress.show();;
			fileDao.uploadFile(this, SesSharedReferences.getUserId(this), SesSharedReferences.getPid(this)+ "", "0", 0,url,myHandler);
	
		}
		
		// 相机

		if (requestCode == ResultCode.TAKE_PHOTO && data != null) {
			// 通过Intent获得结果图片
			Bitmap img = (Bitmap) data.getExtras().get("data");
			// 获得文件存储的外接路径 返回数据格式content://   在下面进行处理
			Uri outUri = helper.getImgUri();
			String path  = UriToPathUtils.getPath(this, outUri);
			File myCaptureFile = new File(path);  
			// 查看 存储的路径文件夹是否创建
			if (!myCaptureFile.getParentFile().exists()) {
				myCaptureFile.getParentFile().mkdirs();
			}
			// 通过Bitmap保存图片
			BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// The image is written as JPEG at quality 100. It is flushed before closing, and
				// the bitmap is recycled afterwards to free its memory.
				img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();      
				bos.close();  
				// 释放Bitmap
				img.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] lastSplit = path.split("/");
			if (lastSplit.length > 0) {
				choose_textviewname.setText(lastSplit[lastSplit.length - 1]);
			}
			progress.show();;
			// The upload starts even if the write above failed and only printed a stack trace.
			fileDao.uploadFile(this, SesSharedReferences.getUserId(this), SesSharedReferences.getPid(this)+ "", "0", 0,path,myHandler);
		}

	}
	/**
	 * Builds the result on confirm. The main entry needs both an amount and an attachment. Any
	 * added row with either one empty shows a toast and aborts the whole submit. Amounts are
	 * normalised to two decimals, e.g. "12.5" becomes "12.50". A non-numeric amount shows a toast
	 * and aborts the submit.
	 */
	private void Result_date(){
		 // "0.00" always gives two decimals: "7" becomes "7.00" and "3.456" becomes "3.46".
		 DecimalFormat    dcmFmt    =    new    DecimalFormat("0.00");
		Date day=new Date();    
		SimpleDateFormat    df   =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		VisaQuoteDtlList  visaQuoteDtlList0=new VisaQuoteDtlList();
				visaQuoteDtlList0.setQuoteName("报价");
				String bjje = price.getText().toString();
				// An empty main amount shows a toast and builds nothing; the method simply ends
				// and the screen stays open.
				if(TextUtils.isEmpty(bjje)){
					ToastUtils.shortShowStr(this, "请输入金额");
					
				}else{
					String bjfj = fujian.getText().toString();
					if(TextUtils.isEmpty(bjfj)){
						ToastUtils.shortShowStr(this, "请输上传附件");
					}else{
						try {
							visaQuoteDtlList0.setQuoteAmount(""+dcmFmt.format(Double.parseDouble(bjje)));
						} catch (NumberFormatException e) {
							ToastUtils.shortShowStr(this, "请输入金额");
							return;
						}
						visaQuoteDtlList0.setFileName(bjfj);
						visaQuoteDtlList0.setFilePath(path_view.getText().toString());
						visaQuoteDtlList0.setId(jine_id.getText().toString());
						// Name codes are 3 for the main quote, 2 for "成本审批", 4 for "咨询审批" and 5
						// for any other name.
						visaQuoteDtlList0.setQuoteNameCode("3");
						
						// The incoming quote id is carried over so the caller can match the edited
						// quote.
						if(visaQuoteList!=null&&visaQuoteList.getId()!=null){
							visaQuoteList_result.setId(visaQuoteList.getId());
						}
						// The date is set to now here. Each accepted row below replaces it with
						// the incoming date when that is non-empty, so with no added rows the date
						// is always now.
						visaQuoteList_result.setCreateDate(df.format(day)); 
						// Clearing first means a confirm after an aborted attempt does not keep
						// entries left over from the earlier try.
						visaQuoteList_result.getVisaQuoteDtlList().clear();
						visaQuoteList_result.getVisaQuoteDtlList().add(visaQuoteDtlList0);
						
						if(add_layout.getChildCount()>1){
							// Reading starts at index 1, so the first child of add_layout is never
							// read as a row.
							for (int i = 1; i < add_layout.getChildCount(); i++) {
								View view=add_layout.getChildAt(i);
								EditText jine = (EditText) view.findViewById(R.id.jine_text);
								TextView fujian = (TextView) view.findViewById(R.id.chengben__fujian);
								TextView path_view=(TextView) view.findViewById(R.id.path);
								TextView jine_id =(TextView) view.findViewById(R.id.jine_id);
								VisaQuoteDtlList visaQuoteDtlList=new VisaQuoteDtlList();
								// The tag is an Integer, so equals(chengbTag) and equals(zixunTag) match
								// the cost and consulting tags.
								if(view.getTag().equals(chengbTag)||view.getTag().equals(zixunTag)){
									TextView name=(TextView) view.findViewById(R.id.name);
									visaQuoteDtlList.setQuoteName(name.getText().toString());
								}else{
									EditText name=(EditText) view.findViewById(R.id.name);
									visaQuoteDtlList.setQuoteName(name.getText().toString());
								}
								// The code follows the name text, so a custom row typed as "成本审批"
								// also gets code 2.
								if(visaQuoteDtlList.getQuoteName().equals("成本审批")){
									visaQuoteDtlList.setQuoteNameCode("2");
								}else if(visaQuoteDtlList.getQuoteName().equals("咨询审批")){
									visaQuoteDtlList.setQuoteNameCode("4");
								}else{
									visaQuoteDtlList.setQuoteNameCode("5");
								}
								String jines = jine.getText().toString();
								if(TextUtils.isEmpty(jines)){
									ToastUtils.shortShowStr(this, "请输入金额");
									// Returning here skips setResult, so the partly built result
									// is not sent and the screen stays open.
									return;
								}else{
									String fujians = fujian.getText().toString();
									if(TextUtils.isEmpty(fujians)){
										ToastUtils.shortShowStr(this, "请输上传附件");
										return;
									}else{
										try {
											visaQuoteDtlList.setQuoteAmount(""+dcmFmt.format(Double.parseDouble(jines)));
										} catch (NumberFormatException e) {
											ToastUtils.shortShowStr(this, "请输入金额");
											return;
										}
										visaQuoteDtlList.setFileName(fujians);
										visaQuoteDtlList.setFilePath(path_view.getText().toString());
										visaQuoteDtlList.setId(jine_id.getText().toString());
										if(visaQuoteList!=null&&visaQuoteList.getCreateDate()!=null&&!visaQuoteList.getCreateDate().isEmpty()){
											visaQuoteList_result.setCreateDate(visaQuoteList.getCreateDate());
										}else{
											visaQuoteList_result.setCreateDate(df.format(day)); 
										}
										visaQuoteList_result.getVisaQuoteDtlList().add(visaQuoteDtlList);
									}
								}
							}
							
							// With the main entry added first, [报价, A, B] becomes [B, A, 报价]. With
							// no rows there is no reverse, and the list holds only the main entry.
							Collections.reverse(visaQuoteList_result.getVisaQuoteDtlList());
						}
						Intent intent=new Intent();
						intent.putExtra("class", visaQuoteList_result);
						// The caller receives result code 2, with the list under "class", the same
						// key the input came in on.
						setResult(2, intent);
						finish();
					}
				}
	}
	//权限申请回调
	private Rationale mRationale = new Rationale(){
		@Override
		public void showRationale(Context context, List<String> permissions, final RequestExecutor executor){
			executor.execute();
			executor.cancel();
		}
	};
}
