/*
 * Searches companies by name, lists the matches, and returns the full details of the one the user
 * taps to the calling screen. A tap on the search area sends the trimmed name through LabourDao,
 * and message 500 parses the matches into result1 and gives them to MyAdapter. A tap on a row
 * sends that match's id, and message 100 parses the detail, puts it in the result Intent with code
 * 1001 and finishes. result1 links the two steps: the click listener indexes it with the row
 * position, so it must stay the same list the adapter shows.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CompanyInformationBean;
import com.ralmetro.atg.bean.CompanyInformationInfo;
import com.ralmetro.atg.bean.TianYanChaBean;
import com.ralmetro.atg.bean.TianYanInfo;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddParticipatingUnitsActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private Gson gson = new Gson();
    private DialogProgress progress;
    private LabourDao labourDao;
    private TianYanChaBean result;
    /**
     * Starts empty and is replaced by reference on each non-empty search reply, so row positions
     * line up with MyAdapter's list.
     */
    private List<TianYanInfo> result1 = new ArrayList<>();
    private Context mContext;
    private MyAdapter myAdapter;
    private EditText et_dwmc;
    private ListView lv_cjdw;
    private LinearLayout ll_search;
    private CompanyInformationBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participating_units);
        mContext = this;
        initView();
    }

    private void initView() {
        titleBarUtils = new TitleBarUtils(this);
        if (progress == null)
            progress = new DialogProgress(this, R.style.DialogTheme);
        labourDao = LabourDao.getInstance();
        titleBarUtils.setMiddleTitleText("添加参建单位");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_dwmc = (EditText) findViewById(R.id.et_dwmc);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_cjdw = (ListView) findViewById(R.id.lv_cjdw);
        myAdapter = new MyAdapter();
        lv_cjdw.setAdapter(myAdapter);
        lv_cjdw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // result1 is the same list the adapter holds, so the row position maps straight to
                // the match shown.
                TianYanInfo tianYanInfo = result1.get(position);
                // A match without an id is ignored: no dialog is shown and no request is sent.
                if(tianYanInfo.getId() != null){
                    progress.show();
                    labourDao.searchTianYanChaInfoById(mContext,tianYanInfo.getId(),handler);
                }
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, and blank input sends nothing.
                String dwmc = et_dwmc.getText().toString().trim();
                if(!StringUtils.isEmpty(dwmc)){
                    progress.show();
                    labourDao.getSearchTianYanCha(mContext,dwmc,handler);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    result = gson.fromJson((String)msg.obj, TianYanChaBean.class);
                    if(result != null && result.getRetCode().equals(ResultCode.retCode_ok) ){
                        // An empty or null match list leaves result1 and the adapter unchanged, so
                        // the previous matches stay on screen with no message.
                        if (result.getResult() != null && result.getResult().size() > 0) {
                            result1 = result.getResult();
                            if(result1.size() > 0) {
                                myAdapter.setData(result1);
                            }
                        }
                    }else if (result != null) {
                        ToastUtils.shortShowStr(mContext, result.getMessage());
                    }
                    break;
                case 100:
                    progress.dismiss();
                    bean = gson.fromJson((String)msg.obj, CompanyInformationBean.class);
                    // The detail is only returned when retCode is ok and the result is non-null; a
                    // non-null result with a bad code shows the server message, and a null parse
                    // just closes the dialog.
                    if(bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                        CompanyInformationInfo result = bean.getResult();
                        if(result != null){
                            Intent intent = new Intent();
                            // putExtra only accepts this object if CompanyInformationInfo is
                            // Parcelable or Serializable.
                            intent.putExtra("tianYanInfo",result);
                            // The caller gets result code 1001 rather than RESULT_OK, so it has to
                            // check for that value.
                            setResult(1001,intent);
                            finish();
                        }
                    }else if (bean != null) {
                        ToastUtils.shortShowStr(mContext, bean.getMessage());
                    }
                    break;
            }
        }
    };

    class ViewHolder {
        TextView tv_name;
    }
    class MyAdapter extends BaseAdapter {
        private List<TianYanInfo> list;
        /**
         * Keeps the caller's list by reference and redraws at once.
         */
        public void setData(List<TianYanInfo> result) {
            this.list = result;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first successful search the list is null, so the adapter shows no rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size() > 0 ? list.get(position) : Integer.valueOf(0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view gets a ViewHolder stored in its tag, and a recycled row gets it back
            // from there.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tianyancha_item, null);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_name.setText(list.get(position).getName());
            return convertView;
        }
    }
}
