/*
 * Shows the detail of one stock-in or stock-out record. The launching intent supplies the record
 * type and id, and StuffDao sends a network request for that record. The handler parses the JSON
 * reply with Gson and passes the result to updateView. updateView fills the header fields, hands
 * the material rows to disPlayData (which builds one list adapter per type), and turns the image
 * string into a list for the multi-image view, whose taps open the gallery. The type read in
 * getPreData controls titles, labels, which request is sent, which reply code is handled and which
 * row layout is used, so it must be set before anything else runs.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.bean.InOutDetaiResult;
import com.ralmetro.atg.bean.InOutDetailBean;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.MyListView;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 出库及入库详情
 * */
public class InOutDetailActivity extends Activity{
    private TitleBarUtils titleBarUtils;
    private StuffDao stuffDao;
    private Gson gson;
    /**
     * Separate progress dialogs for the stock-in and stock-out requests; the handler dismisses the
     * one that matches the reply code, 500 for stock-in and 504 for stock-out.
     */
    private DialogProgress inProgress,outProgress;
    private XRoundAngleImageView head;
    private TextView name,time,editTop,inOutTime,editInOutTime,inOutType,total,remarks,top;
    private MyListView details;
    private MultiImageView multiImage;
    private View inOutTypeLine;

    /**
     * Last accepted result; it is replaced on each successful reply and is checked for null before
     * updateView is called.
     */
    private InOutDetaiResult inOutDetaiResult;
    private RelativeLayout totalLinear;
    //出入库类型，1：入库，2：出库
    private int type = 1;
    //出入库Id
    private long boundId;
    /**
     * Row adapters created lazily by disPlayData, one for the stock-in row layout and one for the
     * stock-out row layout; later replies only swap their data.
     */
    private CommonAdapter dAdapter,outAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_out_detail);
        // getPreData runs first because initTitle, initView and initData all branch on the type it
        // reads.
        getPreData();
        init();
        initTitle();
        initView();
        initData();
    }

    private void getPreData(){
        // Missing extras fall back to stock-in (type 1) and id 0, so an intent without them still
        // requests a stock-in detail for id 0.
        type = getIntent().getIntExtra("type",1);
        boundId = getIntent().getLongExtra("boundId",0);
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        stuffDao = StuffDao.getInstance();
        gson = new Gson();
    }

    private void initTitle(){
        // Any type other than 1 gets the stock-out title, while initView sets labels only for
        // exactly 1 or 2.
        if(1 == type){
            titleBarUtils.setMiddleTitleText("入库详情");
        }else
            titleBarUtils.setMiddleTitleText("出库详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        // Both dialogs must exist before initData shows one of them; the null checks keep an
        // existing dialog if initView runs again.
        if(inProgress == null)
            inProgress = new DialogProgress(this,R.style.DialogTheme);
        if(outProgress == null)
            outProgress = new DialogProgress(this,R.style.DialogTheme);
        head = findViewById(R.id.head);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        top = findViewById(R.id.top_txt);
        editTop = findViewById(R.id.edit_top);
        inOutTime = findViewById(R.id.date_txt);
        editInOutTime = findViewById(R.id.edit_date);
        inOutType = findViewById(R.id.in_out_type);
        inOutTypeLine = findViewById(R.id.in_out_type_line);
        details = findViewById(R.id.details);
        totalLinear = findViewById(R.id.total_linear);
        total = findViewById(R.id.total);
        remarks = findViewById(R.id.mark_content);
        multiImage = findViewById(R.id.stuff_multi_img);
        if(1 == type){
            top.setText("供应商    ");
            inOutTime.setText("入库日期");
            inOutType.setText("入库材料");
            totalLinear.setVisibility(View.VISIBLE);
        }else if(2 == type){
            top.setText("领取人    ");
            inOutTime.setText("出库日期");
            inOutType.setText("出库材料");
            totalLinear.setVisibility(View.GONE);

        }
    }


    private void initData(){
        // Without a network the toast is the only feedback: no dialog is shown and no request is
        // sent, so the screen keeps its empty layout.
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        }else {
            if(1 == type){
                inProgress.show();
                // The id is sent as a decimal string; the reply arrives later as a message on this
                // activity's handler.
                stuffDao.getInDetail(this,boundId+"",handler);
            }else {
                outProgress.show();
                stuffDao.getOutDetail(this,boundId+"",handler);
            }
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may update views; it expects msg.obj to be the raw JSON reply string.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    inProgress.dismiss();
                    // A reply is used only when it parses to a non-null bean whose retCode equals
                    // the success code and whose result is present; otherwise the dialog is still
                    // dismissed but nothing on screen changes.
                    InOutDetailBean bean = gson.fromJson((String)msg.obj, InOutDetailBean.class);
                    if ((bean != null) && (bean.getRetCode().equals(ResultCode.retCode_ok))) {
                        inOutDetaiResult = bean.getResult();
                        if(inOutDetaiResult != null)
                            updateView(inOutDetaiResult);
                    }
                    break;
                case 504:
                    outProgress.dismiss();
                    InOutDetailBean outBean = gson.fromJson((String) msg.obj,InOutDetailBean.class);
                    if((outBean != null) && (outBean.getRetCode().equals(ResultCode.retCode_ok))){
                        inOutDetaiResult = outBean.getResult();
                        if(inOutDetaiResult != null)
                            updateView(inOutDetaiResult);
                    }
                    break;
            }
        }
    };

    private void updateView(InOutDetaiResult bean){
        // Fills the header from the result; both the operator date line and the in/out date field
        // are taken from occurDate.
        DisPlayImgHelper.displayBlendImg(this, head, bean.getHeadImg());
        name.setText(bean.getOperator());
        String createDate = null;
        String createTimeValue = bean.getOccurDate();
        if(!TextUtils.isEmpty(createTimeValue)){
            // Splitting on one or more spaces keeps only the leading part, so a value like "D T"
            // shows just "D"; an empty or null occurDate leaves the text null.
            String[] createTime = createTimeValue.split(" +");
            if(createTime.length > 0)
                createDate = createTime[0];
        }
        time.setText(createDate);
        if(1 == type){
            editTop.setText(bean.getSupplier());
            // Only stock-in shows the total amount, prefixed with the yuan sign and printed
            // exactly as the server sent it.
            total.setText("￥"+bean.getAmount());
        }else if(2 == type){
            editTop.setText(bean.getReceiptor());
        }
        String  time = null;
        String inOutTimeValue = bean.getOccurDate();
        if (!TextUtils.isEmpty(inOutTimeValue)) {
            String[] inOutTime = inOutTimeValue.split(" +");
            if(inOutTime.length > 0)
                time = inOutTime[0];
        }
        editInOutTime.setText(time);
        remarks.setText(bean.getRemarks());
        final ArrayList<InRecordInfo> materials = bean.getMaterials();
        // The material heading and its divider appear only when at least one material row exists;
        // an empty or missing list hides both and leaves the list view as it was.
        if((materials!= null)&&(materials.size() > 0)){
            inOutType.setVisibility(View.VISIBLE);
            inOutTypeLine.setVisibility(View.VISIBLE);
            disPlayData(materials);
        }else {
            inOutType.setVisibility(View.GONE);
            inOutTypeLine.setVisibility(View.GONE);
        }

        // A null images field hides the image view; an empty string still reaches showDetail,
        // which hides the view there.
        if(bean.getImages() != null){
            multiImage.setVisibility(View.VISIBLE);
            // imgList is final so the click listener keeps the list built for this result.
            final ArrayList<String> imgList = showDetail(bean);
            multiImage.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gotoGalleyImage(position, imgList);
                }
            });
        }else
            multiImage.setVisibility(View.GONE);
    }

    /**
     * 显示材料详情
     * */
    private void disPlayData(ArrayList<InRecordInfo> materials){
        // Picks the row layout by type; the first call builds the adapter and attaches it, later
        // calls only replace its data, so the list view keeps a single adapter.
        if(1 == type){
            if(dAdapter == null){
                dAdapter = new CommonAdapter<InRecordInfo>(this,materials,R.layout.stuff_add_in) {
                    @Override
                    public void convert(ViewHolder helper, InRecordInfo item, int position) {
                        // Name and brand are joined with a bar when a brand exists; otherwise the
                        // name stands alone.
                        String name = item.getName();
                        String brand = item.getBrand();
                        if(!TextUtils.isEmpty(brand))
                            helper.setText(R.id.name,name+" | "+brand);
                        else
                            helper.setText(R.id.name,name);
                        // Row total is unit price times quantity; for price "2.5" and quantity 4
                        // the row shows "￥10.00", and an empty or null price leaves it at "￥0.00".
                        double priceValue = 0.00;
                        String price = item.getPrice();
                        if((price != null)&&(!TextUtils.isEmpty(price))){
                            priceValue = Double.parseDouble(price) * item.getNum();
                        }
                        // The pattern forces at least one integer digit and exactly two decimals,
                        // so 0.5 becomes "0.50".
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String strPrice = df.format(priceValue);
                        helper.setText(R.id.price,"￥"+strPrice);
                        helper.setText(R.id.format_model,"规格/型号   "+item.getSpec());
                        helper.setText(R.id.add_price,"单价   "+item.getPrice());
                        helper.setText(R.id.add_num,"数量   "+item.getNum()+item.getUnit());
                        // The delete button of the row layout is hidden because this screen only
                        // displays the record.
                        helper.getView(R.id.del).setVisibility(View.GONE);
                    }
                };
                details.setAdapter(dAdapter);
            }else {
                dAdapter.setData(materials);
            }
        }else {
            if(outAdapter == null){
                // Stock-out rows show no price, only the spec and the received quantity with its
                // unit.
                outAdapter = new CommonAdapter<InRecordInfo>(this,materials,R.layout.stuff_add_out) {
                    @Override
                    public void convert(ViewHolder helper, InRecordInfo item, int position) {
                        String nameValue = item.getName();
                        String brand = item.getBrand();
                        if(!TextUtils.isEmpty(brand))
                            helper.setText(R.id.name,nameValue+"  |  "+brand);
                        else
                            helper.setText(R.id.name,nameValue);
                        helper.setText(R.id.format_model,"规格/型号   "+item.getSpec());
                        helper.setText(R.id.add_num,"领取数量   "+item.getNum()+item.getUnit());
                        helper.getView(R.id.del).setVisibility(View.GONE);
                    }
                };
                details.setAdapter(outAdapter);
            }else {
                outAdapter.setData(materials);
            }

        }

    }

    /**
     * 图片，多图点击预览大图
     * */
    private ArrayList<String> showDetail(InOutDetaiResult bean) {
        // Builds the path list from the images field: a value containing "|" is split on that
        // literal character (escaped because split takes a regex), so "a|b" gives two entries; a
        // value without it becomes one entry.
        final ArrayList<String> imgList = new ArrayList<String>();
        final String images = bean.getImages();
        if (!TextUtils.isEmpty(images)) {
            if (imgList.size() > 0)
                imgList.clear();
            if (images.contains("|")) {
                final String[] imagesArr = images.split("\\|");
                for (int i = 0; i < imagesArr.length; i++)
                    imgList.add(imagesArr[i]);
            } else
                imgList.add(images);
        } else {
            if (imgList.size() > 0)
                imgList.clear();
            // An empty images string hides the view and returns an empty list.
            multiImage.setVisibility(View.GONE);
        }
        // The view is shown and filled only when at least one path was found.
        if (imgList.size() > 0) {
            multiImage.setVisibility(View.VISIBLE);
            multiImage.setList(imgList);
        }
        return imgList;
    }

    /**
     * Opens the gallery at the tapped position with the whole list, so the user can page through
     * every image of this record.
     */
    private void gotoGalleyImage(int position, ArrayList<String> list) {
        Intent galleyImage = new Intent(InOutDetailActivity.this, ImageGalleryActivity.class);
        galleyImage.putExtra("index",position);
        galleyImage.putExtra("type",2);//图片类型
        // The index and the full list together let the gallery start on the tapped image.
        galleyImage.putExtra("list",list);
        galleyImage.putExtra("local",false);
        startActivity(galleyImage);
    }

}
