/*
 * Drives the conversation list screen from a root view it is handed. initModule sets up the title
 * bar, looks up the list, and inflates a header that holds a network-status hint, a
 * project-message count and a time range, so it must run before every other method. Callers then
 * attach the adapter and listeners. They push state in through showHeaderView, dismissHeaderView,
 * setMsgNum and updateTitle, which only change views found in initModule.
 */
package com.ralmetro.atg.view.IM;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.MessageCountInfo;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;

import java.util.Date;

public class ConversationListView {

    private View mConvListFragment;
    private Context mContext;
    private View mHeader;
    private Activity activity;

    private ListView mConvListView = null;

    private ImageView mCreateGroup;

    private LinearLayout xiangm_news;

    private LinearLayout news;
    /**
     * Last count passed to setMsgNum; zero means the number badge is hidden.
     */
    private int msgNum;

    private TextView msgContent,number;
    private TextView proTime;

    private TitleBarUtils titleBarUtils;
    private Date data;
    public ConversationListView(View convListFragment, Context context,Activity activity) {
        mConvListFragment = convListFragment;
        mContext = context;
        this.activity = activity;

    }

    public void initModule() {
        // The title bar starts with the stored group name as its middle text; updateTitle later
        // replaces it with fixed text.
        titleBarUtils = new TitleBarUtils(mConvListFragment, mContext,activity);
        titleBarUtils.setMiddleTitleText(SesSharedReferences.getGroupName(mContext));
        titleBarUtils.setRightImageRes(R.mipmap.add_white);
        mConvListView = (ListView)mConvListFragment.findViewById(R.id.conv_list_view);
        // The title bar's right image is looked up in the same root view, and setListener makes it
        // clickable.
        mCreateGroup = (ImageView) mConvListFragment.findViewById(R.id.title_right_imageview);
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the list as parent with attachToRoot false gives the header list-style layout
        // params without attaching it; addHeaderView adds it below.
        mHeader = layoutInflater.inflate(R.layout.conv_list_head_view, mConvListView, false);
        proTime = (TextView) mHeader.findViewById(R.id.system_msg_content);
        number = (TextView) mHeader.findViewById(R.id.proj_new_number);
        msgContent = mHeader.findViewById(R.id.proj_msg_content);
        news = mHeader.findViewById(R.id.system_news_ll);
        xiangm_news = mHeader.findViewById(R.id.xm_layout);

        // The header becomes position 0 of the list, so positions given to the item click and
        // long-click listeners count it, and the first adapter row arrives as position 1.
        mConvListView.addHeaderView(mHeader);
    }

    public void setConvListAdapter(ListAdapter listAdapter) {
        mConvListView.setAdapter(listAdapter);
    }

    /**
     * One listener is shared by the title right image, the system news row and the project row, so
     * it must tell them apart by the clicked view.
     */
    public void setListener(View.OnClickListener l){
        mCreateGroup.setOnClickListener(l);
        news.setOnClickListener(l);
        xiangm_news.setOnClickListener(l);

    }

    public void setItemListeners(AdapterView.OnItemClickListener l) {
        mConvListView.setOnItemClickListener(l);
    }

    public void setLongClickListener(AdapterView.OnItemLongClickListener l) {
        mConvListView.setOnItemLongClickListener(l);
    }


    /**
     * Shows the disconnected icon and hint inside the header; dismissHeaderView hides them with
     * GONE so they take no space.
     */
    public void showHeaderView() {
        mHeader.findViewById(R.id.network_disconnected_iv).setVisibility(View.VISIBLE);
        mHeader.findViewById(R.id.check_network_hit).setVisibility(View.VISIBLE);
    }

    public void  dismissHeaderView(){
        mHeader.findViewById(R.id.network_disconnected_iv).setVisibility(View.GONE);
        mHeader.findViewById(R.id.check_network_hit).setVisibility(View.GONE);

    }

    /**
     * A count of zero hides the badge and shows the no-new-messages text. Any other value, such as
     * 3, shows "3" in the badge with the new-messages text.
     */
    public void setMsgNum(MessageCountInfo data){
        msgNum = data.getMessageCount();
        if(msgNum != 0) {
            number.setVisibility(View.VISIBLE);
            number.setText(msgNum + "");
            msgContent.setText("您有新的项目消息");
        }else{
            number.setVisibility(View.GONE);
            msgContent.setText("您没有新的项目消息");
        }
    }

    /**
     * 用于修改标题
     *
     */
    public void updateTitle(){
        titleBarUtils.setMiddleTitleText("消息");
        String creatTime = SesSharedReferences.getCreatTime(mContext);
        String endTime = SesSharedReferences.getEndTime(mContext);
        // Both stored times must be non-empty, or the range text keeps its previous value. Each
        // time is split on runs of spaces and only its first part is kept, so "A 08:00" and "B
        // 17:00" display as "A~B".
        if (!TextUtils.isEmpty(creatTime) && !TextUtils.isEmpty(endTime)) {
            String[] cTime = creatTime.split(" +");
            String[] eTime = endTime.split(" +");
            proTime.setText(cTime[0] + "~" + eTime[0]);
        }

    }

    public ListView getmConvListView() {
        return mConvListView;
    }

    public TextView getProTime() {
        return proTime;
    }

    /**
     * Replaces the view that updateTitle writes the time range into.
     */
    public void setProTime(TextView proTime) {
        this.proTime = proTime;
    }
}
