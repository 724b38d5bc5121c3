/*
 * Shows a pull-to-refresh list of labour groups, with a header giving the total worker count.
 * Users whose role id is "1" or "100" can slide a row open to edit or unbind that group. SalaryDao
 * calls are handed myhandler, which parses msg.obj as a JSON string; the message code decides
 * whether the list is rebuilt, one row is removed, or the whole list is reloaded. Row callbacks
 * and the handler share state: pos names the row whose unbind is pending, and itemPos with
 * itemFlag record which row was last toggled and in which direction. onResume calls initData, so
 * the list reloads whenever the screen returns to the front.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.GoupCount_Result;
import com.ralmetro.atg.bean.Groupiteminfo;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.SalaryDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.GroupEditCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LabManageActivity extends BaseActivity {

    private TitleBarUtils           titleBarUtils;              // 标题栏

    private SalaryDao               salaryDao;

    private DialogProgress          progress;

    private PullToRefreshListView   pull_list;                  // 下拉刷新监听

    private TextView                tv_qblg;                    // 全部劳工

    /**
     * Set by initData before each group-count request and cleared by the 1003 case, so a 1003
     * message that arrives with no request pending is ignored.
     */
    private boolean                 isDetail           = false;

    private GoupCount_Result        goupCount_result;

    private ListView                gridMain;

    /**
     * The one list the adapter was built with; the handler clears, appends to and removes from it
     * in place, then passes it back through setData.
     */
    private List<Groupiteminfo>     groupInfoList;

    /**
     * Only compared with 1 in the 1003 case and reset to 1 on pull-down; while it is 1, each reply
     * replaces the rows instead of appending to them.
     */
    private int                     currentPage        = 1;
    /**
     * Cleared once the loaded row count reaches the server's total count; after that, pull-up
     * shows a toast instead of sending a request.
     */
    private boolean                 isMore             = true;
    private CommonAdapter<Groupiteminfo> groupAdapter;  // 适配器

    private int                     flag;

    /**
     * Row index stored when an unbind is confirmed; the 500 case removes this index from
     * groupInfoList on success.
     */
    private int                     pos;

    private Gson                    gson               = new Gson();

    private ReleaseResultBean       delBean;
    private ReleaseResultBean       bjBean;

    /**
     * Passed unchanged to getGroupCount on every request.
     */
    private int                     type               = 2;

    private LinearLayout            havedata;                      // 暂无数据

    /**
     * Screen density, read at the end of onCreate; row animations multiply 160 by it to get the
     * slide distance in pixels.
     */
    private float                   scale;

    /**
     * progItem and fbjr come from the launching intent and are forwarded unchanged to
     * LabourConfirmActivity when a row is tapped.
     */
    private String                  progItem;
    private String                  fbjr;
    /**
     * Kept in a field so the dialog's own callback can dismiss it.
     */
    private Dialog                  lDialog;

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * the UI thread and may update views directly.
     */
    Handler                         myhandler          = new Handler()
                                                           {

                                                               @Override
                                                               public void handleMessage(Message msg)
                                                               {
                                                                   super.handleMessage(msg);

                                                                   switch (msg.what)
                                                                   {

                                                                       // Group-count reply: it is skipped unless isDetail
                                                                       // is set; otherwise the spinner and both refresh
                                                                       // indicators stop before any parsing, so they stop
                                                                       // even when the reply is not ok.
                                                                       case 1003:

                                                                           if (isDetail)
                                                                           {
                                                                               isDetail = false;
                                                                               progress.dismiss();
                                                                               pull_list.onPullDownRefreshComplete();
                                                                               pull_list.onPullUpRefreshComplete();

                                                                               goupCount_result = gson.fromJson((String) msg.obj, GoupCount_Result.class);

                                                                               // A null parse does nothing, a non-ok code shows the
                                                                               // server message, and only an ok code updates the
                                                                               // header and the list.
                                                                               if (goupCount_result != null
                                                                                   && goupCount_result.getRetCode().equals(ResultCode.retCode_ok))
                                                                               {

                                                                                   tv_qblg.setText("全部劳工("
                                                                                           + goupCount_result.getResult().getKqWorkerNumber() + "人)");

                                                                                   // On page 1 the existing rows are cleared before the
                                                                                   // reply's rows are appended; on any other page the
                                                                                   // rows are only appended.
                                                                                   if (1 == currentPage)
                                                                                   {
                                                                                       if (groupInfoList.size() > 0)
                                                                                       {
                                                                                           groupInfoList.clear();

                                                                                       }

                                                                                   }

                                                                                   ArrayList<Groupiteminfo> result_list = goupCount_result
                                                                                           .getResult().getList();
                                                                                   if (result_list != null && result_list.size() > 0)
                                                                                   {
                                                                                       groupInfoList.addAll(result_list);
                                                                                   }
                                                                                   LogUtils.e("拉取的数据：" + groupInfoList.size());

                                                                                   // The empty-data layout is shown only when no rows
                                                                                   // remain after the merge.
                                                                                   if (groupInfoList.size() == 0)
                                                                                       havedata.setVisibility(View.VISIBLE);
                                                                                   else
                                                                                       havedata.setVisibility(View.GONE);

                                                                                   // Example: with a count of 12 and 12 rows loaded,
                                                                                   // isMore becomes false and pull-up stops requesting;
                                                                                   // with 11 rows it stays true.
                                                                                   if (groupInfoList.size() >= goupCount_result.getResult()
                                                                                           .getCount())
                                                                                   {
                                                                                       isMore = false;
                                                                                   }

                                                                                   groupAdapter.setData(groupInfoList);

                                                                               }
                                                                               else if (goupCount_result != null)
                                                                               {
                                                                                   ToastUtils.shortShowStr(LabManageActivity.this, goupCount_result.getMessage());
                                                                               }
                                                                           }
                                                                           break;
                                                                       // Unbind reply: on success only the row at pos is
                                                                       // removed locally, with no reload from the server.
                                                                       case 500:// 删除
                                                                           progress.dismiss();
                                                                           delBean = gson.fromJson((String) msg.obj, ReleaseResultBean.class);

                                                                           if (delBean != null && delBean.getRetCode().equals(ResultCode.retCode_ok))
                                                                           {
                                                                               ToastUtils.shortShowStr(LabManageActivity.this, "解绑班组信息成功！");
                                                                               // -10 matches no list position, so on the next bind
                                                                               // every row's delete and edit buttons are disabled
                                                                               // and no row counts as selected.
                                                                               itemPos = -10;
                                                                               groupInfoList.remove(LabManageActivity.this.pos);

                                                                               groupAdapter.setData(groupInfoList);

                                                                           }
                                                                           else if (delBean != null)
                                                                           {
                                                                               ToastUtils.shortShowStr(LabManageActivity.this, delBean.getMessage());
                                                                           }

                                                                           break;

                                                                       // Edit reply: on success the whole list is reloaded
                                                                       // through initData instead of changing the row in
                                                                       // place.
                                                                       case 100:// 编辑

                                                                           progress.dismiss();
                                                                           bjBean = gson.fromJson((String) msg.obj, ReleaseResultBean.class);

                                                                           if (bjBean != null && bjBean.getRetCode().equals(ResultCode.retCode_ok))
                                                                           {
                                                                               ToastUtils.shortShowStr(LabManageActivity.this, "修改成功！");
                                                                               itemPos = -10;

                                                                               initData();
                                                                           }
                                                                           else if (bjBean != null)
                                                                           {
                                                                               ToastUtils.shortShowStr(LabManageActivity.this, bjBean.getMessage());
                                                                           }
                                                                           break;

                                                               }
                                                           }
                                                       };
                                                       
    /**
     * Position of the row whose action panel was last toggled, or -10 when there is none; convert
     * compares each bound position with it.
     */
    private int                     itemPos      = -10;
    /**
     * True when the last toggle on itemPos slid the panel closed, false when it slid it open;
     * convert enables that row's delete and edit buttons only while this is false.
     */
    private boolean itemFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit);
        init();
        initview();
        initTitle();
        setEventClick();
        // initAdapter must run after initview, because it uses groupInfoList and gridMain, which
        // are both set there.
        initAdapter();

        // Rows read scale only when they are bound, and the list starts empty until the first
        // reply arrives.
        scale = LabManageActivity.this.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the selection and reloads on every return to the screen, including after
        // AddTeamActivity closes.
        itemPos = -10;
        initData();
    }

    private void init()
    {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle()
    {
        titleBarUtils.setMiddleTitleText("劳务班组");
        titleBarUtils.setLeftImageRes(R.mipmap.back);

        // The bind action in the title bar is added only for role ids "1" and "100"; convert uses
        // the same check to hide the row action handles.
        if ("1".equals(SesSharedReferences.getUserRoleId(LabManageActivity.this))
            || "100".equals(SesSharedReferences.getUserRoleId(LabManageActivity.this)))
        {
            titleBarUtils.setRightText("绑定");
            titleBarUtils.setRightTextListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(LabManageActivity.this, AddTeamActivity.class);
                    startActivity(intent);
                }
            });
        }

        titleBarUtils.setLeftImageListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initview()
    {
    	// flag is 0 when the intent has no such extra.
    	flag = getIntent().getIntExtra("flag", 0);
    	progItem = getIntent().getStringExtra("progItem");
    	fbjr = getIntent().getStringExtra("fbjr");
    	
        if (groupInfoList == null)
        {
            groupInfoList = new ArrayList<Groupiteminfo>();
        }

        if (progress == null)
        {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        havedata = (LinearLayout) findViewById(R.id.ishavedata);

        tv_qblg = (TextView) findViewById(R.id.tv_qblg);

        salaryDao = SalaryDao.getInstance();

        pull_list = (PullToRefreshListView) this.findViewById(R.id.groupcount_list);
        pull_list.setDriver();
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A ColorDrawable of colour 0 is fully transparent, so pressed rows show no selector
        // highlight.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);

        tv_qblg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The all-workers entry opens LabourConfirmActivity with flag 2 and a "qblg"
                // marker but no group id.
                Intent intent = new Intent(LabManageActivity.this, LabourConfirmActivity.class);
				intent.putExtra("qblg", "qblg");
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * With no network this only shows a toast and leaves the refresh indicators as they are, so
     * the pull callbacks check the network first and close their own indicator. Otherwise it sets
     * isDetail so that the 1003 reply is accepted, shows the spinner, and requests counts for
     * type.
     */
    private void initData()
    {
        if (!Utils.getInstance().isNetworkAvailable(this))
        {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        }
        else
        {
            isDetail = true;
            progress.show();
            salaryDao.getGroupCount(LabManageActivity.this, type, myhandler);

        }

    }

    private void setEventClick()
    {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 下拉刷新

                if (!Utils.getInstance().isNetworkAvailable(LabManageActivity.this))
                {
                    ToastUtils.shortShowStr(LabManageActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                }
                else
                {
                    // Pull-down restores isMore and page 1, so the reply replaces the list instead
                    // of adding to it.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (!Utils.getInstance().isNetworkAvailable(LabManageActivity.this))
                {
                    ToastUtils.shortShowStr(LabManageActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                }
                else if (isMore)
                {
                    // The request carries no page number, so the list is asked for again from
                    // page 1.
                    initData();
                }
                else
                {
                    ToastUtils.shortShowStr(LabManageActivity.this, "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }

            }
        });

    }

    private void initAdapter()
    {

        // convert runs for every bound row, recycled views included, so it resets each row's
        // enabled state and panel position on every bind instead of relying on earlier binds.
        groupAdapter = new CommonAdapter<Groupiteminfo>(this, groupInfoList, R.layout.groupcount_item)
        {

            @Override
            public void convert(ViewHolder helper, final Groupiteminfo item, final int position)
            {
                helper.setText(R.id.group_name, item.getGroupName() + "(" + item.getAuditSuccess() + "人)");
                helper.setText(R.id.conpany_groupname, item.getCompanyName().toString());
                final LinearLayout ll_xg = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_xg);
                final LinearLayout ll_bj = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_bj);
                LinearLayout ll_del = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_del);
                final RelativeLayout rl_py = (RelativeLayout) helper.getConvertView().findViewById(R.id.rl_py);

                RelativeLayout rl_hd = (RelativeLayout) helper.getConvertView().findViewById(R.id.rl_hd);

                // 是否操作班组管理
                if (!"1".equals(SesSharedReferences.getUserRoleId(LabManageActivity.this))
                    && !"100".equals(SesSharedReferences.getUserRoleId(LabManageActivity.this)))
                {
                    rl_hd.setVisibility(View.GONE);
                }
                else
                {
                    rl_hd.setVisibility(View.VISIBLE);
                }

                // A negative on-screen x means this view's panel is still slid to the left,
                // possibly left over from another position when the view was recycled.
                int[] location = new int[2];
                rl_py.getLocationOnScreen(location);	
				if (location[0] < 0)
				{
					// An open panel that is not the selected row is animated back to 0 and its
					// buttons are disabled, so at most the selected row stays open.
					if (position != itemPos)
					{
						// Example: at density 2.0, 160 * 2.0 + 0.5 = 320.5, which is truncated to
						// 320, so the panel moves between -320 and 0 pixels.
						ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rl_py,
																					"translationX",
																					-(int) (160 * scale + 0.5f),
																					0);
						objectAnimator.start();
						ll_del.setEnabled(false);
						ll_bj.setEnabled(false);
						ll_xg.setVisibility(View.GONE);
					}
				}
				// 如果被选中了点击事件可用
				if (position == itemPos)
				{
					// itemFlag true means the last tap closed this row, so its buttons stay
					// disabled even though it is the selected one.
					if (!itemFlag)
					{
						ll_del.setEnabled(true);
						ll_bj.setEnabled(true);
					}
					else
					{
						ll_del.setEnabled(false);
						ll_bj.setEnabled(false);
					}
				}// 没被选中点击事件不可被，防止出现选中同时招点击事件
				else
				{
					ll_del.setEnabled(false);
					ll_bj.setEnabled(false);
				}

                // Tapping the handle toggles the panel. If the panel is already left of the screen
                // edge it slides back to 0; otherwise it slides left by 160dp and ll_xg is shown.
                // Either way this row becomes itemPos, and notifyDataSetChanged makes convert
                // close any other open row.
                rl_hd.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

						int[] locati = new int[2];
						rl_py.getLocationOnScreen(locati);	
						ObjectAnimator objectAnimator;
						if (locati[0] < 0)
						{
							itemPos = position;
							itemFlag = true;
							objectAnimator = ObjectAnimator.ofFloat(rl_py,"translationX",-(int) (160 * scale + 0.5f),0);
							ll_xg.setVisibility(View.GONE);
						}
						else
						{
							ll_xg.setVisibility(View.VISIBLE);
							itemPos = position;
							itemFlag = false;
							objectAnimator = ObjectAnimator.ofFloat(rl_py,"translationX",0,-(int) (160 * scale + 0.5f));
						}
						// This toggle runs in 100 ms; the close animation in convert keeps the
						// ObjectAnimator default duration.
						objectAnimator.setDuration(100);
						objectAnimator.start();
						groupAdapter.notifyDataSetChanged();
                    }
                });

                // 解绑
                ll_del.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        lDialog = DialogHelper.creatDialog(LabManageActivity.this, "确定要解绑该班组信息吗？", "确定", "取消", new DialogCallBack()
                        {

                            @Override
                            public void opType(int index)
                            {

                                // Index 2 sends the unbind request and index 1 only dismisses the
                                // dialog.
                                switch (index)
                                {
                                    case 2:
                                        // pos must be stored before the request is sent, because
                                        // the 500 reply uses it to find the row to remove.
                                        pos = position;
                                        lDialog.dismiss();
                                        progress.show();
                                        // The group id is read from the row at the position
                                        // captured at bind time, and the project id from saved
                                        // session values.
                                        int groupId = groupInfoList.get(position).getGroupId();
                                        int projId = SesSharedReferences.getPid(LabManageActivity.this);
                                        salaryDao.deletGroup(LabManageActivity.this, groupId, projId, myhandler);

                                        break;
                                    case 1:
                                        lDialog.dismiss();
                                        break;
                                }

                            }
                        });
                        lDialog.show();

                    }
                });

                // 编辑
                ll_bj.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // groupId is final so the editor callback can send it together with the
                        // edited name and rate; the editor is filled with the row's current name
                        // and paid rate.
                        final int groupId = groupInfoList.get(position).getGroupId();
                        String groupName = groupInfoList.get(position).getGroupName();
                        double paidRate = groupInfoList.get(position).getPaidRate();

                        new LaborTeamEditor(LabManageActivity.this, groupName, paidRate, new GroupEditCallBack()
                        {

                            @Override
                            public void groupEditCallBack(String groupName, String paidRate)
                            {
                                progress.dismiss();
                                // The editor returns the paid rate as a string and it is sent
                                // as-is; the 100 reply then reloads the list.
                                salaryDao.modificationGroup(LabManageActivity.this, groupId, groupName, paidRate, myhandler);
                            }
                        });

                    }
                });

            }
        };
        gridMain.setAdapter(groupAdapter);

        // A row tap opens LabourConfirmActivity for that group with flag 2, sending the group id
        // as a string together with the group name, company, progItem and fbjr.
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(LabManageActivity.this, LabourConfirmActivity.class);
                intent.putExtra("workerGroupId", "" + groupInfoList.get(position).getGroupId());
                intent.putExtra("flag", 2);
                intent.putExtra("group", groupInfoList.get(position).getGroupName());
                intent.putExtra("gongsi", groupInfoList.get(position).getCompanyName());
                intent.putExtra("progItem", progItem);
                intent.putExtra("fbjr", fbjr);
                startActivity(intent);
            }
        });
    }
}
