/*
 * Collects a set of form values, lets the user pick a company from a server list, and uploads one
 * image as an attachment before passing everything on to AddGroupActivity. onCreate builds the
 * views, then refills them from values cached in SesSharedReferences. Each onResume requests the
 * company list through LabourDao, and the handler's case 100 fills the ListView. Images come from
 * the camera or the gallery through onActivityResult and are uploaded through UploadDao; case
 * 10011 stores the returned URL in cbhtFjPath. Skipping or pressing back writes the current fields
 * back to SesSharedReferences.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.GetCompanyList;
import com.ralmetro.atg.bean.GetCompanyListBean;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.controller.ActivityConllector;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.dao.UploadDao;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.XBitmapUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Both network replies come back through the single handler field, told apart by msg.what (100 for
 * the company list, 10011 for the upload).
 */
public class CompleteInformationActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private RelativeLayout rl_bzmc;
    private RelativeLayout rl_wjsc;
    private TextView next_ok,up_ok;
    private TextView et_bzmc;
    private EditText et_ffbl,et_gccbnr,et_cbhtje;
    private TextView tv_ssdw;
    private DialogProgress progress;
    private ListView lv_ssdw;
    private Context mContext;
    private Gson gson =new Gson();
    private GetCompanyListBean bean;
    private LabourDao labourDao;
    private MyAdapter myAdapter;
    /**
     * Same list object that is handed to myAdapter.setData, so a clicked row position indexes
     * straight into it; it stays null until the first successful reply.
     */
    private List<GetCompanyList> kqWorkerCompanyProjcts;
    private LinearLayout ishavedata;//数据为空时显示
    private SelectImagePopHelper helper;//图片选择
    private LinearLayout parent;
    private TextView tv_cbhetfj;//承包合同附件名
    private UploadDao uploadDao;
    List<String> list =new ArrayList<>();
    private String cbhtFjPath=null;//上传的承包合同 缓存在这

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.basic_information);
        ActivityConllector.addActivity(this);
        // initView must come first: initInfo writes into the views it finds, and onResume's
        // initData needs progress and labourDao from it.
        initView();
        initInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after SelectGroupActivity or the
        // camera, so the company list is fetched again each time.
        initData();
    }

    //从缓存中拿出上次存储的数据
    private void initInfo() {
        // A cached value is applied only when non-null, so the layout's defaults stay otherwise;
        // saveActivityDate always writes the first three keys, so they can come back as empty
        // strings.
        if(SesSharedReferences.getBzmc(mContext)!=null){
            et_bzmc.setText(SesSharedReferences.getBzmc(mContext));
        }
        if(SesSharedReferences.getFfbl(mContext)!=null){
            et_ffbl.setText(SesSharedReferences.getFfbl(mContext));
        }
        if(SesSharedReferences.getSsdw(mContext)!=null){
            tv_ssdw.setText(SesSharedReferences.getSsdw(mContext));
        }
        if(SesSharedReferences.getCbnr(mContext)!=null){
            et_gccbnr.setText(SesSharedReferences.getCbnr(mContext));
        }
        if(SesSharedReferences.getCbhtje(mContext)!=null){
            et_cbhtje.setText(SesSharedReferences.getCbhtje(mContext));
        }
        if(SesSharedReferences.getCbhtFjName(mContext)!=null){
            tv_cbhetfj.setText(SesSharedReferences.getCbhtFjName(mContext));
        }
        if(SesSharedReferences.getCbhtFjPath(mContext)!=null){
            cbhtFjPath=SesSharedReferences.getCbhtFjPath(mContext);
        }
    }

    //获取所属单位
    private void initData() {
        // Dismissed in the handler's case 100 once the company list reply arrives.
        progress.show();
        labourDao.getCompanyList(mContext,0,null,handler);
    }
    private void initView() {
        titleBarUtils=new TitleBarUtils(this);
        // Creates the dialog only once, so the later show and dismiss calls act on the same
        // instance.
        if(progress==null){
            progress=new DialogProgress(this,R.style.DialogTheme);
        }
        labourDao=LabourDao.getInstance();
        uploadDao=UploadDao.getInstance();
        titleBarUtils.setMiddleTitleText("绑定班组");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        parent= (LinearLayout) findViewById(R.id.parent);
        rl_bzmc= (RelativeLayout) findViewById(R.id.rl_bzmc);
        et_bzmc= (TextView) findViewById(R.id.et_bzmc);
        et_ffbl= (EditText) findViewById(R.id.et_ffbl);
        tv_ssdw= (TextView) findViewById(R.id.tv_ssdw);
        rl_bzmc.setOnClickListener(this);
        et_gccbnr= (EditText) findViewById(R.id.et_gccbnr);
        et_cbhtje= (EditText) findViewById(R.id.et_cbhtje);
        tv_cbhetfj= (TextView) findViewById(R.id.tv_cbhetfj);
        rl_wjsc= (RelativeLayout) findViewById(R.id.rl_wjsc);
        rl_wjsc.setOnClickListener(this);
        next_ok= (TextView) findViewById(R.id.next_ok);
        up_ok= (TextView) findViewById(R.id.up_ok);
        lv_ssdw= (ListView) findViewById(R.id.lv_ssdw);
        ishavedata= (LinearLayout) findViewById(R.id.ishavedata);
        myAdapter=new MyAdapter();
        lv_ssdw.setAdapter(myAdapter);
        lv_ssdw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The company id is persisted at click time, separately from saveActivityDate,
                // which stores only the displayed name.
                tv_ssdw.setText(kqWorkerCompanyProjcts.get(position).getName());
                SesSharedReferences.setCompanyId(mContext,kqWorkerCompanyProjcts.get(position).getId());
            }
        });
        next_ok.setOnClickListener(this);
        up_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //跳过
            case R.id.next_ok:
                // No validation here: whatever is typed is cached, even if empty, and the screen
                // closes.
                saveActivityDate();
                finish();
                break;
            case R.id.rl_bzmc:
                //跳转查询班组
                Intent intent =new Intent(mContext,SelectGroupActivity.class);
                // Request code 200 is matched in onActivityResult, which reads the "groupName"
                // extra into et_bzmc.
                startActivityForResult(intent,200);
                break;
            case R.id.rl_wjsc:
                //首先判断是否有拍照权限
                if(ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},1);
                }else{
                    //拍照
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectPhone();
                        }
                    }, 200);
                }
                break;
            case R.id.up_ok:
                String bzmc = et_bzmc.getText().toString().trim();
                String ffbl = et_ffbl.getText().toString().trim();
                String ssdw = tv_ssdw.getText().toString().trim();
                // Checks run in order, and each failure shows a toast and breaks out of the
                // switch, so AddGroupActivity starts only when all four pass.
                if(TextUtils.isEmpty(bzmc)){
                    ToastUtils.shortShowStr(mContext,"请选择班组");
                 break;
                }
                if(TextUtils.isEmpty(ffbl)){
                    ToastUtils.shortShowStr(mContext,"请输入发放比例");
                 break;
                }
                // Inclusive range: "59" and "101" are rejected, while "60" and "100" pass.
                if(Integer.parseInt(ffbl)<60 || Integer.parseInt(ffbl)>100){
                    ToastUtils.shortShowStr(mContext,"请输入范围在 60 到 100 之间的数值");
                    break;
                }
                if(TextUtils.isEmpty(ssdw)){
                    ToastUtils.shortShowStr(mContext,"请选择所属单位");
                    break;
                }
                // The ssdw text is checked but not put in the intent; the chosen company id is
                // already in SesSharedReferences from the list click.
                Intent intent1 =new Intent(mContext,AddGroupActivity.class);
                intent1.putExtra("bzmc",bzmc);
                intent1.putExtra("ffbl",ffbl);

                // Optional values are added only when non-empty, so the receiver sees a missing
                // extra rather than an empty string.
                String cbnr = et_gccbnr.getText().toString().trim();
                if(!TextUtils.isEmpty(cbnr)) {
                    intent1.putExtra("cbnr", cbnr);
                }
                String cbhtje = et_cbhtje.getText().toString().trim();
                if(!TextUtils.isEmpty(cbhtje)) {
                    intent1.putExtra("cbhtje", cbhtje);
                }
                String cbhtFj = tv_cbhetfj.getText().toString().trim();
                if(!TextUtils.isEmpty(cbhtFj)) {
                    intent1.putExtra("cbhtFjName", cbhtFj);
                    // The path travels with the name; it comes from a finished upload or from the
                    // cache restored in initInfo.
                    intent1.putExtra("cbhtFjPath", cbhtFjPath);
                }
                startActivity(intent1);
                break;
        }
    }

    //拍照选择图片
    private void selectPhone() {
        // The helper is built once with the "cbhtFj" and "cbhtFj.jpg" arguments; later calls reuse
        // it and show it at the bottom of parent.
        if (helper == null) {
            helper = new SelectImagePopHelper(this, parent,
                    R.string.select_photo, R.string.take_photo,
                    R.string.cancel, "cbhtFj","cbhtFj.jpg");
        }else{
            //如果不为空就弹出popwindow
            helper.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    //上传图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: the picked URI arrives in data, so a null data skips it.
        if(requestCode==ResultCode.TAKE_LOCAL_PICTURE && data!=null){
            LogUtils.e("选择图片路径:" + UriToPathUtils.getPath(this, data.getData()));
            String url = UriToPathUtils.getPath(this, data.getData());
            String getimage = XBitmapUtils.getimage(mContext, url);
            ArrayList<String> list = new ArrayList<String>();
            // The returned path loses its first character before it is queued for upload.
            list.add(getimage.substring(1));
            // The company list request may still be holding the dialog open, so it is shown only
            // if not already visible.
            if(!progress.isShowing()){
                progress.show();
            }
            // 10011 comes back as msg.what, which routes the server reply to the handler's
            // attachment case.
            uploadDao.uploadMuliteFile(mContext,SesSharedReferences.getUserId(this),"images","cbhtFj",list,10011,handler);

        }
        //拍照路径二
        if(requestCode==ResultCode.TAKE_PHOTO && resultCode!=0){
            String path = UriToPathUtils.getPath(this, helper.getImgUri());
            LogUtils.e("拍照图片路径2："+path);
            String getimage= XBitmapUtils.getimage(mContext,path);
            ArrayList<String> list = new ArrayList<String>();
            list.add(getimage.substring(1));
            if(!progress.isShowing()){
                progress.show();
            }
           uploadDao.uploadMuliteFile(mContext,SesSharedReferences.getUserId(this),"images","cbhtFj",list,10011,handler);
        }
        //跳转查询班组，将返回值处理
        if(requestCode==200 && data!=null){
            String groupName = data.getStringExtra("groupName");
            et_bzmc.setText(groupName);
        }
    }

    /**
     * Holds the row's TextView so recycled rows skip findViewById.
     */
    class ViewHolder{
        public TextView tv_dwmc;
    }

    //所属单位的内部 类
    class MyAdapter extends BaseAdapter {
        private List<GetCompanyList> list;

        /**
         * Replaces the list reference and refreshes the ListView; the list's contents are not
         * copied.
         */
        public void setData(List<GetCompanyList> list){
            this.list=list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter is empty until the first reply.
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list!=null && list.size()>0?list.get(position):0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // A recycled row already carries its ViewHolder as its tag; only new rows are
            // inflated.
            if(convertView==null){
                viewHolder=new ViewHolder();
               convertView= LayoutInflater.from(mContext).inflate(R.layout.current_proj_item,null);
                viewHolder.tv_dwmc= (TextView) convertView.findViewById(R.id.tv_dwmc);

                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_dwmc.setText(list.get(position).getName());
            //文字加下划线
            viewHolder.tv_dwmc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            //取消文字的锯齿
            viewHolder.tv_dwmc.getPaint().setAntiAlias(true);
            return convertView;
        }
    }

    /**
     * Built during field setup on the main thread, so its messages are handled there and may touch
     * views.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100://所属单位列表
                    progress.dismiss();
                    bean=gson.fromJson((String)msg.obj,GetCompanyListBean.class);
                    if(bean!=null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                        // A non-empty list shows the ListView and hides the empty view; an empty
                        // one does the reverse, so exactly one of the two is visible.
                        if(bean!=null && bean.getResult()!=null && bean.getResult().getKqWorkerCompanyProjcts().size()>0){
                            if(lv_ssdw.getVisibility()==View.GONE){
                                lv_ssdw.setVisibility(View.VISIBLE);
                                ishavedata.setVisibility(View.GONE);
                            }
                            kqWorkerCompanyProjcts = bean.getResult().getKqWorkerCompanyProjcts();
                            myAdapter.setData(kqWorkerCompanyProjcts);
                        }else{
                          lv_ssdw.setVisibility(View.GONE);
                          ishavedata.setVisibility(View.VISIBLE);
                        }

                    }else if(bean!=null){
                        ToastUtils.shortShowStr(mContext,bean.getMessage());
                    }
                    break;
                case 10011://上传承包合同附件
                    progress.dismiss();
                    TouXiangResult updloadResult_fujian = gson.fromJson((String) msg.obj, TouXiangResult.class);
                    if(updloadResult_fujian!=null && updloadResult_fujian.getRetCode().equals(ResultCode.retCode_ok)){
                        //将图片路径缓存
                       cbhtFjPath=updloadResult_fujian.getResult().getFileUrls().get(0);
                       tv_cbhetfj.setText("cbhtFj.jpg");
                    }else if(updloadResult_fujian!=null) {
                        ToastUtils.shortShowStr(mContext, updloadResult_fujian.getMessage().toString());
                    }
                    break;
            }
        }
    };

    /**
     * Writes the form to SesSharedReferences so initInfo can restore it next time.
     */
    private void saveActivityDate(){
        String up_bzmc = et_bzmc.getText().toString().trim();
        String up_ffbl = et_ffbl.getText().toString().trim();
        String up_ssdw = tv_ssdw.getText().toString().trim();
        String gccbnr = et_gccbnr.getText().toString().trim();
        String cbhtje = et_cbhtje.getText().toString().trim();
        String cbhetfj = tv_cbhetfj.getText().toString().trim();

        // The optional fields are written only when non-empty. For example, clearing a saved
        // cbhtje and leaving keeps the old cached value, which initInfo shows again.
        if(!TextUtils.isEmpty(gccbnr)){
            SesSharedReferences.setCbnr(mContext,gccbnr);
        }
        if(!TextUtils.isEmpty(cbhtje)){
            SesSharedReferences.setCbhtje(mContext,cbhtje);
        }
        if(!TextUtils.isEmpty(cbhetfj)){
            SesSharedReferences.setCbhtFjName(mContext,cbhetfj);
            SesSharedReferences.setCbhtFjPath(mContext,cbhtFjPath);
        }
        // The required fields are always overwritten, even with empty strings.
        SesSharedReferences.setBzmc(mContext,up_bzmc);
        SesSharedReferences.setFfbl(mContext,up_ffbl);
        SesSharedReferences.setSsdw(mContext,up_ssdw);
    }
    //弹出popwindow时按返回键，先关闭pop
    @Override
    public void onBackPressed() {
        // A visible picker popup is closed first; otherwise the activity finishes and the form is
        // then cached.
        if(helper!=null && helper.isShowing()){
            helper.dismiss();
        }else{
            super.onBackPressed();
            saveActivityDate();
        }
    }
}
