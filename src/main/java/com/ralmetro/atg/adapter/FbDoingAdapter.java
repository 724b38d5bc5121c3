/*
 * Binds the project list rows, setting each one's name, start~end date range and head image, and
 * choosing which controls are visible from the stored user type and the project's add type. Rows
 * that have sub-projects also get a nested ListView backed by a SonAdapter. It is sized to fit
 * every sub-row and is expanded or collapsed by a toggle. Deleting a top-level project asks for
 * confirmation and sends the request to the caller's handler. Deleting a sub-project records the
 * sub-list and index in shared fields, shows the progress dialog and routes the result to the
 * inner handler, which removes the item and redraws. Row taps and the more button are passed on to
 * the ChooseCallBack.
 */
package com.ralmetro.atg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.ProItemActivity;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.interfaces.ChooseCallBack;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * function:项目列表的数据
 * <p>
 * 待审核/进行中控制
 */
public class FbDoingAdapter extends BaseAdapter {
    /**
     * Replaced by reference in setData; getCount calls size() directly, so this list must not be
     * null.
     */
    private ArrayList<ProjectListInfoBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ChooseCallBack callBack;
    /**
     * Holder of the row most recently bound by getView; the delete-result handler reads its nested
     * list and toggle.
     */
    ViewHolder viewHolder;
    /**
     * The SonAdapter, sub-list and index of the sub-project whose delete was last confirmed are
     * set in showWindow and read by handlers when the result arrives, so only one pending
     * sub-project delete is tracked at a time.
     */
    private SonAdapter adapter;
    private List<ProjectListInfoBean> beans;
    private int posi;
    private OrganDao organDao;
    /**
     * Caller's handler; it receives the result of top-level project deletes.
     */
    private final Handler handler;
    /**
     * Shown before a sub-project delete request and dismissed when handlers receives message 504.
     */
    private final DialogProgress progress;


    public FbDoingAdapter(Context context, OrganDao organDao, Handler handler, DialogProgress progress, ChooseCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        this.organDao = organDao;
        this.handler = handler;
        this.progress = progress;
        this.gson = new Gson();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list without copying it, then redraws every row.
     */
    public void setData(ArrayList<ProjectListInfoBean> app_list) {
        this.list = app_list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The sub-list check compares references with !=, so a recycled view is reused only when
        // the bean returns the very same list object. The tag is always the ViewHolder set below.
        if (convertView == null || ((ViewHolder) convertView.getTag()).subList != list.get(position).getSubList()) {
            convertView = inflater.inflate(R.layout.fbitem_doing, null);
            // The sub-project list is bound into the holder only when the row view is inflated,
            // so a recycled view whose holder was built for another sub-list is inflated again.
            viewHolder = new ViewHolder(convertView, list.get(position).getSubList());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners wired in the ViewHolder constructor read this field, so they report the row's
        // current position rather than the one it was inflated for.
        viewHolder.position = position;
        ProjectListInfoBean bean = list.get(position);
        viewHolder.head.setTag(list.get(position).getHeadImg());
        /*项目名称*/
        viewHolder.doingTitle.setText(bean.getName());
        /*开始结束日期*/
        viewHolder.doingContent.setText(bean.getStartDate() + "~" + bean.getEndDate());

        // A user type of "0" shows the expand and more controls and hides the delete icon. Any
        // other type hides them and shows rl_delete only for add type "2". rl_delete is reset to
        // GONE first, so a recycled row does not keep it visible.
        viewHolder.rl_delete.setVisibility(View.GONE);
        if (SesSharedReferences.getUserType(context).equals("0")) {
            viewHolder.icon_del.setVisibility(View.GONE);
            viewHolder.more_layout.setVisibility(View.VISIBLE);
            viewHolder.yes_or_no.setVisibility(View.VISIBLE);
        } else {
            if ("2".equals(list.get(position).getAddType())) {
                viewHolder.rl_delete.setVisibility(View.VISIBLE);
            }
            viewHolder.more_layout.setVisibility(View.GONE);
            viewHolder.yes_or_no.setVisibility(View.GONE);
        }
        // This check runs after the user-type branch and overrides it: rows with sub-projects
        // always show the marker and toggle, and rows without them always hide the toggle.
        if (list.get(position).getSubList() != null && list.get(position).getSubList().size() > 0) {
            viewHolder.zb_tag.setVisibility(View.VISIBLE);
            viewHolder.yes_or_no.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zb_tag.setVisibility(View.GONE);
            viewHolder.yes_or_no.setVisibility(View.GONE);
        }
        String headLogo = bean.getHeadImg();
        // The head tag was set to this same URL above, so the loader runs whenever the URL is
        // non-empty; otherwise the default project image is shown.
        if (!TextUtils.isEmpty(headLogo) && viewHolder.head.getTag().equals(headLogo)) {
            DisPlayImgHelper.displayBlendImg(context, viewHolder.head, headLogo);
        } else {
            viewHolder.head.setImageResource(R.mipmap.img_xm);
        }
        //删除
        viewHolder.icon_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lDialog = DialogHelper.creatDialog(context, "是否删除该项目？", "确定", "取消", new DialogCallBack() {
                    @Override
                    public void opType(int opType) {
                        // Option 1 only closes the dialog. Option 2 sends the project code with a
                        // null type to the caller's handler, not to handlers below.
                        switch (opType) {
                            case 1:
                                lDialog.dismiss();
                                break;
                            case 2:
                                lDialog.dismiss();
                                String str = list.get(position).getCode().toString();
                                organDao.DeleteProj(context, null, str, handler);
                                break;
                        }
                    }
                });
                lDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Shared by all rows; the dialog callbacks dismiss whichever dialog was created last.
     */
    Dialog lDialog;

    private Gson gson;

    class ViewHolder {
        LinearLayout text_layout;
        TextView doingTitle;
        TextView doingContent;
        XRoundAngleImageView head;
        ListView listView;
        CheckedTextView more;
        LinearLayout more_layout;
        RelativeLayout rl_yes_or_no, rl_delete;
        CheckedTextView yes_or_no;
        ImageView zb_tag;
        ImageView icon_del;
        int position;
        List<ProjectListInfoBean> subList;

        /**
         * Listeners and the nested adapter are set up once, when the row is inflated; getView
         * afterwards changes only texts, images and visibility.
         */
        public ViewHolder(View view, final List<ProjectListInfoBean> subList) {
            this.subList = subList;
            this.doingTitle = (TextView) view.findViewById(R.id.doing_title);
            this.doingContent = (TextView) view.findViewById(R.id.doing_content);
            this.head = (XRoundAngleImageView) view.findViewById(R.id.project_head);
            this.zb_tag = (ImageView) view.findViewById(R.id.zb_tag);
            this.more = (CheckedTextView) view.findViewById(R.id.more);
            this.more_layout = (LinearLayout) view.findViewById(R.id.more_layout);
            this.rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            this.rl_yes_or_no = (RelativeLayout) view.findViewById(R.id.rl_yes_or_no);
            this.icon_del = (ImageView) view.findViewById(R.id.zong_delete);
            this.yes_or_no = (CheckedTextView) view.findViewById(R.id.yes_or_no);
            this.listView = (ListView) view.findViewById(R.id.son_proj);
            this.text_layout = (LinearLayout) view.findViewById(R.id.text_layout);
            text_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.chooseposition(position);
                }
            });

            if (subList != null && subList.size() > 0) {
                // Each holder with sub-projects replaces the shared adapter field. The handler
                // below notifies the SonAdapter of the row where the last delete was started.
                adapter = new SonAdapter(context, subList, new ChooseCallBack() {
                    @Override
                    public void showWindow(int position) {
                        beans = subList;
                        posi = position;
                        adapter = (SonAdapter) listView.getAdapter();
                        lDialog = DialogHelper.creatDialog(context, "是否删除该项目？", "确定", "取消", new DialogCallBack() {
                            @Override
                            public void opType(int opType) {
                                switch (opType) {
                                    case 1:
                                        lDialog.dismiss();
                                        break;
                                    case 2:
                                        lDialog.dismiss();
                                        // The progress dialog stays up until handlers receives
                                        // message 504.
                                        progress.show();
                                        String str = subList.get(position).getCode().toString();
                                        // Type "2" and the inner handlers send the result back
                                        // here, so the sub-list can be updated in place.
                                        organDao.DeleteProj(context, "2", str, handlers);
                                        break;
                                }
                            }
                        });
                        lDialog.show();
                    }

                    @Override
                    public void chooseposition(int position) {

                    }

                    @Override
                    public void chooseposition(int position, String id, String name, String code) {
                        // Opens the project item screen, passing the chosen sub-project's id, code
                        // and name as extras.
                        Intent ip = new Intent(context, ProItemActivity.class);
                        ip.putExtra("xm_id", id);
                        ip.putExtra("xm_code", code);
                        ip.putExtra("xm_name", name);
                        context.startActivity(ip);
                    }

                });
                listView.setAdapter(adapter);
                // Fixes the nested list's height so all of its sub-rows show without their own
                // scrolling. It is only reached when the sub-list is non-empty.
                setPullLvHeight(listView);
                // Toggles the checked state and the nested list's visibility together, so a
                // checked toggle means the list is expanded.
                rl_yes_or_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yes_or_no.isChecked()) {
                            yes_or_no.setChecked(false);
                            listView.setVisibility(View.GONE);
                        } else {
                            yes_or_no.setChecked(true);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // The more button passes the row's current position to the caller's showWindow.
            more_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.showWindow(position);
                }
            });

        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter. Only message 504 is handled, and the progress dialog is closed before parsing, so
     * it goes away on both success and failure.
     */
    Handler handlers = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 504:
                    BaseResult baseResult;
                    progress.dismiss();
                    baseResult = gson.fromJson((String) msg.obj, BaseResult.class);
                    // On success, the stored index is removed from the stored sub-list, its
                    // adapter is refreshed, the viewHolder field's nested list is collapsed and
                    // the outer list is redrawn. Any other parsed code shows its message, and a
                    // null result shows nothing.
                    if (baseResult != null && baseResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        beans.remove(posi);
                        adapter.notifyDataSetChanged();
                        viewHolder.listView.setVisibility(View.GONE);
                        viewHolder.yes_or_no.setChecked(false);
                        notifyDataSetChanged();
                        ToastUtils.shortShowStr(context, "删除成功！");
                    } else if (baseResult != null) {
                        ToastUtils.shortShowStr(context, baseResult.getMessage().toString());
                    }
                    break;
            }
        }
    };

    /**
     * 计算listview item内部的控件尺寸和间距，进行调节后
     * 重新计算父类view的尺寸，自适应高度
     *
     * @param pull
     */
    private void setPullLvHeight(ListView pull) {
        // measure(0, 0) passes UNSPECIFIED specs, so each newly created row view reports its
        // natural height. For example, three sub-rows of 60 px with a 1 px divider give 180 + 1 ×
        // 2 = 182 px.
        int totalHeight = 0;
        ListAdapter adapter = pull.getAdapter();
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, pull);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1);
        pull.setLayoutParams(params);

    }
}
