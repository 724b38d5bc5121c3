/*
 * Shows one labour group's monthly salary report and lets the user confirm or reject it. onCreate
 * reads the intent extras, binds the views and asks SalaryDao for the team salary list, passing
 * myhandler. The handler's 1002 case parses the JSON reply with Gson, fills the header totals and
 * appends the workers to listInfo, which backs the list adapter. When the "hesuan" extra is "no",
 * the confirm and reject bar is shown and each row's other-fee field records edits into
 * tijiaoinfo. The confirm button sends tijiaoinfo with the report id, and the reject button opens
 * a dialog that asks for a reason.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ChaldlistInfo;
import com.ralmetro.atg.bean.YesHesuanChild_Result;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.SalaryDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description： 已核算确认Activity
 */

public class YesHesuanChildActivity extends BaseActivity implements View.OnClickListener {
    private TextView refuse_text, confirm_text, group_name, conpnary_name, yingfa, shifa, weifa,
            day_gongzi, day_time, gongshu, shenhe_staus;
    private EditText heding_gong;
    private ListView gridMain;
    private ImageView leaderview;
    private PullToRefreshListView pull_list;
    private TitleBarUtils titleBarUtils;
    private TextView salary_sacle, ok_btn, refuse_btn;
    private EditText other_money, refuse_edit;
    /**
     * Holds the "hesuan" extra. The value "no" turns on the confirm and reject bar and the
     * editable other-fee fields, and any other value leaves them hidden. It is compared with
     * equals, so the extra must be present or initView throws.
     */
    private String no_or_yes;
    private AlertDialog refuse_dialog;
    private DialogProgress progress;
    /**
     * Holds the last parsed reply. It is replaced on every load, so the header always shows the
     * latest response.
     */
    private YesHesuanChild_Result yesHesuanChild_result;
    private List<ChaldlistInfo> listInfo;
    private CommonAdapter<ChaldlistInfo> salaryAdapter;
    private SalaryDao salaryDao;
    private Gson gson = new Gson();
    private String year, month, groupname;
    private String workerGroupId;
    /**
     * The page counter is reset to 1 on pull-down. The handler uses it to decide whether listInfo
     * is cleared before new rows are added.
     */
    private int currentPage = 1;
    private boolean isMore = true;
    /**
     * This flag is set just before the list request and cleared when a 1002 message is handled. A
     * 1002 message that arrives while it is false is ignored.
     */
    private boolean isDetail = false;
    private LinearLayout tijiaoLayout;
    /**
     * Report id taken from the intent extras. It is sent with both the confirm request and the
     * reject request.
     */
    private int reportid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeshesuanchild);
        init();
        initView();
        initTitle();
        initData();
        setEventClick();
        initSalaryAdapter();
    }

    private void init() {
        // The list is created once and keeps its identity after that. The adapter is built over
        // this same instance, and the handler clears it or appends to it.
        if (listInfo == null) {
            listInfo = new ArrayList<>();
        }
        salaryDao = SalaryDao.getInstance();
        Intent myintent = getIntent();
        Bundle mybundle = myintent.getExtras();
        year = mybundle.getString("year");
        month = mybundle.getString("month");
        groupname = mybundle.getString("gongzhong");
        workerGroupId = mybundle.getString("workerGroupId");
        no_or_yes = mybundle.getString("hesuan");
        // getInt returns 0 when the "reportid" extra is missing.
        reportid = mybundle.getInt("reportid");
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initView() {
        shenhe_staus = (TextView) this.findViewById(R.id.shenhechaild_staus);
        tijiaoLayout = (LinearLayout) this.findViewById(R.id.no_or_yes);
        // The confirm and reject bar is shown only for the "no" mode. The status label is hidden
        // then, because the report has not been confirmed yet.
        if (no_or_yes.equals("no")) {
            shenhe_staus.setVisibility(View.GONE);
            tijiaoLayout.setVisibility(View.VISIBLE);
        }
        day_gongzi = (TextView) this.findViewById(R.id.gongzi);
        day_time = (TextView) this.findViewById(R.id.gongshi);
        gongshu = (TextView) this.findViewById(R.id.gongshu);
        heding_gong = (EditText) this.findViewById(R.id.gong_num);
        confirm_text = (TextView) this.findViewById(R.id.yes);
        refuse_text = (TextView) this.findViewById(R.id.no);
        confirm_text.setOnClickListener(this);
        refuse_text.setOnClickListener(this);
        group_name = (TextView) this.findViewById(R.id.childgroup_name);
        conpnary_name = (TextView) this.findViewById(R.id.conpory_name);
        salary_sacle = (TextView) this.findViewById(R.id.salary_scale);
        yingfa = (TextView) this.findViewById(R.id.yingfa);
        shifa = (TextView) this.findViewById(R.id.shifa);
        weifa = (TextView) this.findViewById(R.id.weifa);
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) this.findViewById(R.id.salary_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A fully transparent selector, so tapped rows show no press highlight.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText(year + "年" + month + "月" + groupname + "工资报表");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // The period is the year and month strings joined with no separator. Integer.valueOf
            // throws NumberFormatException if workerGroupId is null or not numeric. The reply
            // comes back to myhandler.
            salaryDao.getTeamSalaryList(this, Integer.valueOf(workerGroupId), year + month, myhandler);
        }
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // A pull-down starts over from the first page. With currentPage at 1, the
                    // handler clears the old rows before adding the fresh ones.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    // currentPage is only moved forward here while isMore is still true. Once the
                    // handler has set isMore to false, the user gets a "no more data" toast and
                    // the footer is closed.
                    if (isMore) {
                        currentPage += 1;
                    } else {
                        ToastUtils.shortShowStr(getApplicationContext(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // team salary list loaded
                case 1002:
                    // Both refresh indicators and the progress dialog are closed here. Which of
                    // them was active is not tracked.
                    if (isDetail) {
                        isDetail = false;
                        progress.dismiss();
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        yesHesuanChild_result = gson.fromJson((String) msg.obj, YesHesuanChild_Result.class);
                        // The header fields are only filled when a result is present. The retCode
                        // check below also requires a result before reading its list.
                        if (yesHesuanChild_result != null && yesHesuanChild_result.getResult() != null) {
                            // The audit status arrives as a string and is parsed to an int, so a
                            // non-numeric value throws. Codes 1 to 4 map to their own labels, and
                            // any other number shows the labour-company-confirmed label.
                            int staus = Integer.valueOf(yesHesuanChild_result.getResult().getAuditStatus());
                            if (staus == 1) {
                                shenhe_staus.setText("未确认");
                            } else if (staus == 2) {
                                shenhe_staus.setText("审核中");
                            } else if (staus == 3) {
                                shenhe_staus.setText("审核通过");
                            } else if (staus == 4) {
                                shenhe_staus.setText("审核被拒");
                            } else {
                                shenhe_staus.setText("劳务公司已确认");
                            }
                            group_name.setText(yesHesuanChild_result.getResult().getGroupName());
                            conpnary_name.setText(yesHesuanChild_result.getResult().getCompanyName());
                            // The paid rate is shown as given, with a percent sign added, so 80
                            // appears as "80%".
                            salary_sacle.setText(yesHesuanChild_result.getResult().getPaidRate() + "%");
                            yingfa.setText(geshi(yesHesuanChild_result.getResult().getMonthSalary().toString()));
                            shifa.setText(geshi(yesHesuanChild_result.getResult().getMonthPaid().toString()));
                            weifa.setText(geshi(yesHesuanChild_result.getResult().getMonthUnbilled().toString()));
                        }
                        // The list is used only when retCode matches ResultCode.retCode_ok and a
                        // result is present. A parsed reply that fails this test shows its message
                        // in a toast, and a null reply shows nothing.
                        if (yesHesuanChild_result != null && yesHesuanChild_result.getRetCode().equals(ResultCode.retCode_ok)
                                && yesHesuanChild_result.getResult() != null) {
                            // The rows are replaced only on the first page. On later pages the new
                            // rows are added to the end.
                            if (1 == currentPage && listInfo.size() > 0) {
                                listInfo.clear();
                            }
                            ArrayList<ChaldlistInfo> result_list = yesHesuanChild_result.getResult().getList();
                            if (result_list != null && result_list.size() > 0) {
                                listInfo.addAll(result_list);
                            }
                            LogUtils.e("拉取的数据：" + listInfo.size());
                            // isMore turns false once the collected row count reaches the size of
                            // the page just received. For example, a first page of 20 rows gives
                            // 20 >= 20, so further pull-ups only show the toast.
                            if (listInfo.size() >= yesHesuanChild_result.getResult().getList().size()) {
                                isMore = false;
                            }
                            salaryAdapter.setData(listInfo);
                        } else if (yesHesuanChild_result != null) {
                            ToastUtils.shortShowStr(getApplicationContext(), yesHesuanChild_result.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private List<SuccessforInfo> tijiaoinfo = new ArrayList<>();
    private Map<String, SuccessforInfo> feeInfoMap = new HashMap<>();

    private void initSalaryAdapter() {
        // The submission list is emptied when the adapter is built, so each screen starts with no
        // edited fees.
        tijiaoinfo.clear();
        salaryAdapter = new CommonAdapter<ChaldlistInfo>(this, listInfo, R.layout.chaldsalaryitem) {
            @Override
            public void convert(ViewHolder helper, final ChaldlistInfo item, final int position) {
                // The day-count field in each row is made to look and act read-only. Its
                // background is removed and it is disabled.
                helper.getView(R.id.gong_num).setBackground(null);
                helper.getView(R.id.gong_num).setEnabled(false);
                // The leader tag is shown for rows whose leader flag is "1". The other-fee label
                // and input are shown only for leader rows in "no" mode.
                if (item.getLeaderFlag().equals("1")) {
                    if (no_or_yes.equals("no")) {
                        helper.getView(R.id.groupleader_tag).setVisibility(View.VISIBLE);
                        helper.getView(R.id.other_name).setVisibility(View.VISIBLE);
                        helper.getView(R.id.other_money).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.groupleader_tag).setVisibility(View.VISIBLE);
                        helper.getView(R.id.other_name).setVisibility(View.GONE);
                        helper.getView(R.id.other_money).setVisibility(View.GONE);
                    }
                } else {
                    helper.getView(R.id.groupleader_tag).setVisibility(View.GONE);
                    helper.getView(R.id.other_name).setVisibility(View.GONE);
                    helper.getView(R.id.other_money).setVisibility(View.GONE);
                }
                // Each amount goes through Double.toString before becoming a BigDecimal, so the
                // subtractions below work on the short decimal form. For example, 3000.5 minus
                // 1200.25 gives exactly 1800.25, without binary rounding noise.
                BigDecimal b1 = new BigDecimal(Double.toString(item.getTotalPaid().doubleValue()));
                BigDecimal b2 = new BigDecimal(Double.toString(item.getTotalSalary().doubleValue()));
                BigDecimal b3 = new BigDecimal(Double.toString(item.getMonthPaid().doubleValue()));
                BigDecimal b4 = new BigDecimal(Double.toString(item.getMonthSalary().doubleValue()));
                helper.setText(R.id.persion_name, item.getWorkerName());
                helper.setText(R.id.leiji_yingfa, geshi(item.getTotalSalary().toString()));
                helper.setText(R.id.benyue_yingfa, geshi(item.getMonthSalary().toString()));
                helper.setText(R.id.leiji_shifa, geshi(item.getTotalPaid().toString()));
                helper.setText(R.id.benyue_shifa, geshi(item.getMonthPaid().toString()));
                // A null checked shift count is shown as "0.0" instead of throwing.
                if (item.getCheckWorkShifts() != null) {
                    helper.setText(R.id.gong_num, item.getCheckWorkShifts().toString());
                } else {
                    helper.setText(R.id.gong_num, "0.0");
                }
                ((TextView) helper.getView(R.id.gongzi)).setText(Html.fromHtml("<font color='#333333'>" +
                        geshi(item.getUnitSalary().toString()) + "</font><font color='#888888'>元/天</font>"));
                ((TextView) helper.getView(R.id.gongshi)).setText(Html.fromHtml("<font color='#333333'>" + item.getWorkHour().toString() + "</font><font color='#888888'>小时/天</font>"));
                ((TextView) helper.getView(R.id.gongshu)).setText(Html.fromHtml("<font color='#333333'>" + item.getWorkShifts().toString() + "</font><font color='#888888'>个工</font>"));
                // The unpaid amount is salary minus paid, and it is shown only when it is
                // positive. A zero or overpaid balance, such as 500 minus 600, shows "0.00".
                if (Double.parseDouble(b2.subtract(b1).toString()) > 0) {
                    helper.setText(R.id.leiji_weifa, geshi(b2.subtract(b1).toString()));
                } else {
                    helper.setText(R.id.leiji_weifa, "0.00");
                }
                if (Double.parseDouble(b4.subtract(b3).toString()) > 0) {
                    helper.setText(R.id.benyue_weifa, geshi(b4.subtract(b3).toString()));
                } else {
                    helper.setText(R.id.benyue_weifa, "0.00");
                }
                // One SuccessforInfo is kept per worker, and it is added to tijiaoinfo only once
                // its field is edited. The previous watcher on a recycled EditText is removed
                // before the new one is added.
                if (no_or_yes.equals("no")) {
                    // The map is keyed by worker id as a string, so the same SuccessforInfo
                    // survives when a row scrolls off screen and is rebound.
                    final String workerKey = item.getWorkerId() + "";
                    SuccessforInfo info = feeInfoMap.get(workerKey);
                    if (info == null) {
                        info = new SuccessforInfo();
                        feeInfoMap.put(workerKey, info);
                    }
                    final SuccessforInfo successforInfo = info;
                    EditText otherMoney = (EditText) helper.getView(R.id.other_money);
                    // The watcher added last time is stored in the view's tag. Removing it stops a
                    // recycled EditText from also writing into an earlier worker's entry.
                    Object oldWatcher = otherMoney.getTag(R.id.other_money);
                    if (oldWatcher instanceof TextWatcher) {
                        otherMoney.removeTextChangedListener((TextWatcher) oldWatcher);
                    }
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit overwrites the fee with the field's full text, so clearing
                            // the field stores an empty string, not a removal. Because contains is
                            // called with the same per-worker object, each worker is added to
                            // tijiaoinfo at most once.
                            successforInfo.setOtherFee(s.toString());
                            successforInfo.setWorkerId(workerKey);
                            if (!tijiaoinfo.contains(successforInfo)) {
                                tijiaoinfo.add(successforInfo);
                            }
                        }
                    };
                    otherMoney.addTextChangedListener(watcher);
                    otherMoney.setTag(R.id.other_money, watcher);
                }
            }
        };
        gridMain.setAdapter(salaryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                // Confirmation sends only the workers whose fee field was edited, with no reason.
                // The screen closes right after the request is queued, without waiting for a
                // reply.
                salaryDao.getSalaryManager(this, reportid, "success", tijiaoinfo, null, myhandler);
                finish();
                break;
            case R.id.no:
                // A new dialog view is inflated on every tap. refuse_edit and refuse_dialog are
                // then reassigned, so the ok and refuse cases act on the most recent dialog.
                View view = LayoutInflater.from(this).inflate(R.layout.refuse_dialog, null);
                refuse_edit = (EditText) view.findViewById(R.id.refuse_edit);
                ok_btn = (TextView) view.findViewById(R.id.ok);
                refuse_btn = (TextView) view.findViewById(R.id.refuse);
                ok_btn.setOnClickListener(this);
                refuse_btn.setOnClickListener(this);
                refuse_dialog = new AlertDialog.Builder(this).create();
                refuse_dialog.setCanceledOnTouchOutside(false);
                refuse_dialog.setView(view);
                refuse_dialog.show();
                break;
            case R.id.ok:
                String yuanyin = refuse_edit.getText().toString().trim();
                // After trimming, the reason must have 1 to 100 characters. An empty reason and a
                // longer one each get their own toast, and the dialog stays open.
                if (yuanyin.length() > 0) {
                    if (yuanyin.length() <= 100) {
                        refuse_dialog.dismiss();
                        // Rejection sends the trimmed reason with no fee list, then closes the
                        // dialog and the screen.
                        salaryDao.getSalaryManager(this, reportid, "failed", null, refuse_edit.getText().toString().trim(), myhandler);
                        finish();
                    } else {
                        ToastUtils.shortShowStr(this, "您输入的原因过长，请重新输入。");
                    }
                } else {
                    ToastUtils.shortShowStr(this, "请备注原因");
                }
                break;
            case R.id.refuse:
                refuse_dialog.dismiss();
                break;
        }
    }

    private String geshi(String s) {
        // Rounds a numeric string to two decimals, half up, so "12.345" becomes "12.35" and "7"
        // becomes "7.00". A string that is not numeric throws NumberFormatException.
        return new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
