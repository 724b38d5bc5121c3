/*
 * Shows a searchable, letter-indexed list of suppliers loaded through StuffDao, plus a fixed
 * retail entry in its own row above the list. onCreate reads the "in" flag, builds helpers, wires
 * the title bar and views, then requests the list. The handler parses the JSON reply, copies each
 * entry with a sort letter in filledData, sorts the copies and passes them through filterData to
 * the adapter. Typing re-filters sourceDateList into filterDateList, and isSearch decides which of
 * the two lists an item click indexes into. With "in" true a tapped supplier is returned to the
 * caller; otherwise a detail screen opens, and a RESULT_OK return from adding or detail reloads
 * the list.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.SupplierAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.SupplierInfo;
import com.ralmetro.atg.bean.SupplierListBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StuffLetterCompare;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.XSideBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 供应商
 */
public class StuffSupplierActivity extends BaseActivity implements View.OnClickListener{

    //title
    private TitleBarUtils titleBarUtils;

    //选择默认供应商
    private LinearLayout defaultSupplier;
    private TextView defaultName;
    private TextView defaultLinkMan;

    //列表
    private TextView contactsNum;
    private RelativeLayout addContacts;
    private TextView addSure;
    private XSideBar indexBar;
    private TextView mDialogText;
    private ListView sortListView;
    private SupplierAdapter adapter;
    private XClearEditText search;
    private CharacterParser characterParser;
    private StuffLetterCompare pinyinComparator;
    /**
     * Full sorted supplier list, replaced on each successful load; item clicks index into it while
     * the search box is empty.
     */
    private List<SupplierInfo> sourceDateList;
    /**
     * List last given to the adapter by filterData; for an empty filter it is the same object as
     * sourceDateList, so positions line up either way.
     */
    List<SupplierInfo> filterDateList;

    /**
     * Message code whose handling dismisses the loading dialog and shows sourceDateList without
     * applying the search text.
     */
    private static final int CODE = 4;
    /**
     * Shown while the supplier list request is running and dismissed by the handler.
     */
    private DialogProgress contansProgress;
    private DialogProgress progress;
    private DialogProgress popProgress;

    //网络请求
    private Gson gson;
    private StuffDao stuffDao;
    /**
     * Raw result of the last successful reply, before filledData copies it.
     */
    private ArrayList<SupplierInfo> list;

    /**
     * Fixed retail entry with id "0"; it is offered through the default_supplier row, never placed
     * in the list.
     */
    private SupplierInfo defaultInfo = new SupplierInfo();
    /**
     * True when the caller wants a supplier picked and returned; read from the "in" extra, false
     * when absent.
     */
    private boolean in = false;
    private SupplierInfo info;
    /**
     * Set in afterTextChanged: true while the search text is non-empty, which makes item clicks
     * read filterDateList.
     */
    private boolean isSearch = false;
    /**
     * One request code for both the add and the detail screens, so onActivityResult reloads after
     * either.
     */
    private static final int ADD = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuff_supplier);
        // Order matters: init creates the title helper and comparator used later, and initView
        // must run before initData because initData shows contansProgress, which initView creates.
        getPreData();
        init();
        initTitle();
        initView();
        initData();
    }

    private void getPreData(){
        in = getIntent().getBooleanExtra("in", false);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        gson = new Gson();
        stuffDao = StuffDao.getInstance();
        // The list is null on first creation; the guard keeps an existing one.
        if(sourceDateList == null){
            sourceDateList = new ArrayList<SupplierInfo>();
        }
        defaultInfo.setLinkman("默认");
        defaultInfo.setName("零售");
        defaultInfo.setId("0");
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new StuffLetterCompare();
    }

    private void initData() {
        // Without a network only a toast is shown; the list stays empty until a later reload.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            contansProgress.show();
            // The reply arrives on the handler below, whose JSON branch runs for what 500.
            stuffDao.getSupplierList(this, "", handler);
        }
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("供应商");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightImageRes(R.mipmap.add_white);
        titleBarUtils.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored status of "2" blocks adding and shows a toast instead of opening the
                // add screen.
                if("2".equals(SesSharedReferences.getStatus(StuffSupplierActivity.this))){
                    ToastUtils.shortShowStr(StuffSupplierActivity.this, "项目组已经关闭，无法新增供应商");
                } else {
                    Intent intent = new Intent(StuffSupplierActivity.this, AddStuffSupplierActivity.class);
                    startActivityForResult(intent,ADD);
                }
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (popProgress == null) {
            popProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if(contansProgress == null){
            contansProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        //默认供应商
        search = (XClearEditText) findViewById(R.id.filter_edit);
        defaultSupplier = (LinearLayout) findViewById(R.id.default_supplier);
        defaultSupplier.setOnClickListener(this);
        //右边栏
        mDialogText = (TextView)findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);

        /// 设置右侧触摸监听
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        //根据输入框输入值的改变来过滤搜索
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    isSearch = true;
                    // The retail row stays visible only when the search text contains the first
                    // character of its name, e.g. "零售店"; for "abc" it is hidden.
                    if(s.toString().contains("零") || s.toString().contains("零售")){
                        defaultSupplier.setVisibility(View.VISIBLE);
                    } else {
                        defaultSupplier.setVisibility(View.GONE);
                    }
                } else {
                    isSearch = false;
                    defaultSupplier.setVisibility(View.VISIBLE);
                }
            }
        });

        addContacts = (RelativeLayout) findViewById(R.id.add_contacts);
        contactsNum = (TextView) findViewById(R.id.contacts_num);
        addSure = (TextView) findViewById(R.id.add_sure);
        adapter = new SupplierAdapter(this);
        sortListView.setAdapter(adapter);
        addSure.setOnClickListener(this);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position refers to whichever list the adapter shows; when searching with an
                // empty filterDateList, info stays null and null is placed in the intent.
                SupplierInfo info = null;
                if(isSearch){
                    if(filterDateList != null && filterDateList.size() > 0){
                        info = filterDateList.get(position);
                    }
                } else {
                    info = sourceDateList.get(position);
                }
                // Picking mode hands the supplier back as the result and closes this screen.
                if(in){

                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Intent intent = new Intent(StuffSupplierActivity.this, SupplierDetailActivity.class);
                    intent.putExtra("info", info);
                    startActivityForResult(intent, ADD);
                }
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SupplierInfo> filledData(List<SupplierInfo> mDbData){
        // Builds new SupplierInfo copies instead of reusing the reply objects. Any exception, for
        // example mDbData being null, makes the whole result null, which the handler replaces with
        // an empty list.
        List<SupplierInfo> mSortList = null;
        try {
            mSortList = new ArrayList<SupplierInfo>();

            for(int i=0; i<mDbData.size(); i++){

                SupplierInfo sortModel = new SupplierInfo();
                // Display name falls back to the phone when the name is empty; when both are empty
                // the copy's name stays unset.
                if(mDbData.get(i).getName() != null && !TextUtils.isEmpty(mDbData.get(i).getName()) && !"".equals(mDbData.get(i).getName())){

                    sortModel.setName(mDbData.get(i).getName());

                } else if (mDbData.get(i).getPhone() != null && !TextUtils.isEmpty(mDbData.get(i).getPhone()) && !"".equals(mDbData.get(i).getPhone())) {

                    sortModel.setName(mDbData.get(i).getPhone());
                }
                sortModel.setId(mDbData.get(i).getId());
                sortModel.setTenantId(mDbData.get(i).getTenantId());
                sortModel.setPhone(mDbData.get(i).getPhone());
                sortModel.setLinkman(mDbData.get(i).getLinkman());
                sortModel.setFax(mDbData.get(i).getFax());
                sortModel.setAddress(mDbData.get(i).getAddress());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(mDbData.get(i).getName());
                if(pinyin != null && pinyin.length() > 0) {
                    // Only the first pinyin character counts: pinyin starting "b" gives "B"; a
                    // digit or symbol start gives "#", as does empty pinyin.
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetter(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetter("#");
                    }
                } else {
                    sortModel.setSortLetter("#");
                }

                mSortList.add(sortModel);
            }
        }catch (Exception e){
            e.printStackTrace();
            mSortList = null;
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        try {
            // A fresh list for matches; for empty text it is replaced by sourceDateList itself.
            filterDateList = new ArrayList<SupplierInfo>();
            // TextUtils.isEmpty already covers null and "", so empty text shows the full list.
            if(TextUtils.isEmpty(filterStr) || filterStr == null || "".equals(filterStr)){

                filterDateList = sourceDateList;

            }else{
                filterDateList.clear();
                if(sourceDateList != null && sourceDateList.size() > 0){
                    for(SupplierInfo sortModel : sourceDateList){
                        String name = sortModel.getName();
                        String phone = sortModel.getPhone();
                        // A supplier matches if its name contains the text or the name's pinyin
                        // starts with it; else-if keeps each supplier from being added twice.
                        // Matching is case-sensitive.
                        if(name != null && (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))){
                            filterDateList.add(sortModel);
                        } else if(!TextUtils.isEmpty(phone) && (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString()))){
                            filterDateList.add(sortModel);
                        }
                    }
                }
            }

            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
        }catch (Exception e){
            // Errors are only printed; the adapter keeps its previous contents.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Mirrors the list item click, but always with the fixed retail entry.
            case R.id.default_supplier:
                if(in){

                    Intent intent = new Intent();
                    intent.putExtra("info", defaultInfo);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Intent intent = new Intent(StuffSupplierActivity.this, SupplierDetailActivity.class);
                    intent.putExtra("info", defaultInfo);
                    startActivityForResult(intent, ADD);
                }
                break;
            default:break;
        }
    }

    /**
     * Created during construction, so it posts to the main thread that builds the activity and can
     * touch views directly.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            case 500:
            {
                // For what 500, obj holds the raw JSON reply as a String.
                contansProgress.dismiss();
                SupplierListBean bean = null;
                bean = gson.fromJson((String) msg.obj, SupplierListBean.class);
                // When the reply is missing or not ok, the dialog is closed and the shown list
                // stays as it was.
                if(bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                    list = bean.getResult();
                    //加载sourceDateList
                    if(sourceDateList != null && sourceDateList.size() > 0){
                        sourceDateList.clear();
                    }
                    // filledData returns a new list, or null if any entry throws while being
                    // copied. A null result is treated as an empty list, and the adapter is
                    // refreshed through filterData so the current search text still applies.
                    sourceDateList = filledData(list);
                    if(sourceDateList == null){
                        sourceDateList = new ArrayList<SupplierInfo>();
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(sourceDateList, pinyinComparator);
                    filterData(search.getText().toString());
                }
            }
                break;
            case CODE:
            {
                contansProgress.dismiss();
                // Shows the full source list regardless of the current search text.
                adapter.updateListView(sourceDateList);
            }
            break;
                default:break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回后更新
        if(resultCode == RESULT_OK){
            if(requestCode == ADD){
                initData();
            }
        }
    }
}
