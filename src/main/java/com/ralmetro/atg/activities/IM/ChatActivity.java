/*
 * Shows one JMessage conversation and sends text into it. onCreate reads the extras and builds the
 * views. It then signs in when nobody is signed in, which may finish asynchronously, and only
 * after that finds or creates the conversation and fills the list. mConv stays null until then, so
 * refresh and sendText both check it. The list is reloaded whenever the screen resumes and
 * whenever a send completes.
 */
package com.ralmetro.atg.activities.IM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.HandleResponseCode;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天
 * A single chat ("targetId", "targetAppKey") or, when a non-zero "groupId" is given, a group
 * chat; "convTitle" is the title. Lists the conversation's text messages and sends new ones.
 * Tapping a message of someone else opens FriendInfoActivity, whose result RETURN_CHAT
 * ("returnChatActivity") comes back to this single chat with the contact's title.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for FriendInfoActivity, matched in onActivityResult.
     */
    private static final int FRIEND_INFO = 0x10;
    /**
     * Package-visible so other classes of this package can return it as their result code.
     */
    static final int RETURN_CHAT = 0x11;

    private TitleBarUtils titleBarUtils;
    private ListView chatList;
    private EditText chatInput;
    private TextView send;
    private ChatAdapter adapter;

    /**
     * Set only by loadConversation, possibly from the login callback; null before that or when
     * neither a group nor a target was given.
     */
    private Conversation mConv;
    private String mTargetId;
    private String mTargetAppKey;
    /**
     * Zero means a single chat.
     */
    private long mGroupId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The order matters. The extras must be read before the title is set, titleBarUtils must
        // exist before initTitle, and the adapter and list must exist before initConversation,
        // which may call refresh at once.
        getPreData();
        init();
        initTitle();
        initView();
        initConversation();
    }

    private void getPreData() {
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        // A single chat started from LaunchChatActivitiy puts "groupId" as an empty string, which
        // reads as the default 0 here.
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mTitle = getIntent().getStringExtra("convTitle");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        // This may be null here; loadConversation then puts the conversation's own title in its
        // place.
        titleBarUtils.setMiddleTitleText(mTitle);
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        chatList = (ListView) findViewById(R.id.chat_list);
        chatInput = (EditText) findViewById(R.id.chat_input);
        send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this);
        adapter = new ChatAdapter(this);
        chatList.setAdapter(adapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = (Message) adapter.getItem(position);
                // Only other people's messages open the contact screen; taps on your own messages
                // are ignored.
                if (!isMine(msg)) {
                    gotoFriendInfo(msg.getFromUser());
                }
            }
        });
    }

    /**
     * Signs in to the chat service first when nobody is signed in, with the same user name and
     * password as LaunchChatActivitiy (project id and phone).
     */
    private void initConversation() {
        if (JMessageClient.getMyInfo() == null) {
            long pid = SesSharedReferences.getPid(this);
            String phone = SesSharedReferences.getUserPhone(this);
            // Logs in with the user name pid_phone and the password "pwd_" plus the phone. For
            // example, pid 12 and phone "555" give "12_555" and "pwd_555".
            JMessageClient.login(pid + "_" + phone, "pwd_" + phone, new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    // Status 0 is success. Any other status goes to HandleResponseCode, and no
                    // conversation is loaded.
                    if (status == 0) {
                        loadConversation();
                    } else {
                        HandleResponseCode.onHandle(ChatActivity.this, status, false);
                    }
                }
            });
        } else {
            loadConversation();
        }
    }

    private void loadConversation() {
        // A non-zero group id wins, so targetId is ignored for group chats.
        if (mGroupId != 0) {
            mConv = JMessageClient.getGroupConversation(mGroupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(mGroupId);
            }
        } else if (!TextUtils.isEmpty(mTargetId)) {
            mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
            }
        }
        // With neither a group id nor a target id there is nothing to show, so the screen closes.
        if (mConv == null) {
            finish();
            return;
        }
        // The conversation title is used only when the caller gave none.
        if (TextUtils.isEmpty(mTitle)) {
            titleBarUtils.setMiddleTitleText(mConv.getTitle());
        }
        refresh();
    }

    /** Shows all messages of the conversation, the newest at the bottom, and marks them read. */
    private void refresh() {
        if (mConv == null) {
            return;
        }
        // Opening the messages counts as reading them, so the unread count is cleared on every
        // refresh.
        mConv.resetUnreadCount();
        adapter.setData(mConv.getAllMessage());
        // Scrolls to the last row so the newest message is visible.
        chatList.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs before the conversation is loaded, when the null check makes it return, and
        // after coming back from the contact screen.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send://发送
                sendText();
                break;
        }
    }

    private void sendText() {
        String text = chatInput.getText().toString();
        // Input that is only whitespace is rejected, but non-empty text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtils.shortShowStr(this, "请输入内容");
            return;
        }
        if (mConv == null) {
            return;
        }
        Message msg = mConv.createSendTextMessage(text);
        if (msg == null) {
            return;
        }
        // The callback is attached before sendMessage; on success refresh lists the new message.
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    refresh();
                } else {
                    HandleResponseCode.onHandle(ChatActivity.this, status, false);
                }
            }
        });
        JMessageClient.sendMessage(msg);
        // The input is cleared as soon as the message is handed over, before the send result
        // arrives.
        chatInput.setText("");
    }

    private void gotoFriendInfo(UserInfo user) {
        Intent intent = new Intent(this, FriendInfoActivity.class);
        intent.putExtra("targetId", user.getUserName());
        intent.putExtra("targetAppKey", user.getAppKey());
        // Passes the current group id, which is 0 in a single chat.
        intent.putExtra("groupId", mGroupId);
        startActivityForResult(intent, FRIEND_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RETURN_CHAT result from this request that carries returnChatActivity=true changes
        // the title; an empty convTitle keeps the old title.
        if (requestCode == FRIEND_INFO && resultCode == RETURN_CHAT && data != null
                && data.getBooleanExtra("returnChatActivity", false)) {
            String title = data.getStringExtra("convTitle");
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
                titleBarUtils.setMiddleTitleText(mTitle);
            }
        }
    }

    private boolean isMine(Message msg) {
        UserInfo me = JMessageClient.getMyInfo();
        // Compares user names. When nobody is signed in it returns false, so every message is
        // drawn on the left.
        return me != null && msg.getFromUser().getUserName().equals(me.getUserName());
    }

    /**
     * One row per message: messages of the signed-in user on the right, the others on the left
     * under the sender's name.
     */
    private class ChatAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Starts empty so getCount works before the conversation is loaded.
         */
        private List<Message> list = new ArrayList<>();

        ChatAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Holds the list it is given and redraws.
         */
        void setData(List<Message> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the tag, so views are looked up
            // only when a row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat_message, parent, false);
                holder = new ViewHolder();
                holder.item = (LinearLayout) convertView.findViewById(R.id.chat_item);
                holder.name = (TextView) convertView.findViewById(R.id.chat_name);
                holder.content = (TextView) convertView.findViewById(R.id.chat_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Message msg = list.get(position);
            holder.content.setText(msg.getText());
            // Both branches set gravity, name visibility and colours, because a recycled row may
            // still carry the other kind's look.
            if (isMine(msg)) {
                holder.item.setGravity(Gravity.RIGHT);
                holder.name.setVisibility(View.GONE);
                holder.content.setBackgroundColor(getResources().getColor(R.color.red));
                holder.content.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.item.setGravity(Gravity.LEFT);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(msg.getFromName());
                holder.content.setBackgroundColor(getResources().getColor(R.color.white));
                holder.content.setTextColor(getResources().getColor(R.color.color_3));
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        LinearLayout item;
        TextView name;
        TextView content;
    }
}
