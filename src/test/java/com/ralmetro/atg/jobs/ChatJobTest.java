/*
 * Sends chat messages through the app's IM screens, backed by the test server, and checks that the
 * other member receives them. The manager signs in, waits until the IM login and the project's
 * group id are ready, then starts a single chat and a group chat from the chat start screen. The
 * manager signs out through settings, the member signs in, and a posted notification-click event
 * opens the manager's conversation. `check` ticks members by the name shown on each row, and
 * `send` types a message and waits for it to show.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.IM.ChatActivity;
import com.ralmetro.atg.activities.IM.ChatNewsListActivity;
import com.ralmetro.atg.activities.IM.FriendInfoActivity;
import com.ralmetro.atg.activities.IM.LaunchChatActivitiy;
import com.ralmetro.atg.activities.IM.MeInfoActivity;
import com.ralmetro.atg.activities.user.SystemSettingActivity;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.eventbus.EventBus;

/**
 * The manager writes to a member from the project's chat group; the member signs in, taps
 * the notification and reads it. Nothing in the app opens the work messages or the chat start
 * screen, so the test starts them once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void aMessageReachesTheOtherMember() {
        // A third member, as adding members to the project makes one.
        server.find("projects", "projId", "1").getAsJsonArray("members")
                .add(com.google.gson.JsonParser.parseString("{\"userId\":\"3\",\"userRole\":2}"));
        HomeActivity manager = home("13800000001");
        // The IM user is set only after the sign-in finishes on the IM side; the chat screens
        // below need it.
        waitUntil(() -> JMessageClient.getMyInfo() != null);
        // Building the chat news screen is what the next wait depends on: the group id is read
        // from preferences only after it is set up.
        Robolectric.buildActivity(ChatNewsListActivity.class).setup();
        waitUntil(() -> SesSharedReferences.getGroupId(manager) != 0);

        LaunchChatActivitiy launch = Robolectric.buildActivity(LaunchChatActivitiy.class).setup().get();
        ListView members = (ListView) launch.findViewById(R.id.contact);
        // The list holds the two other members, 李工 and the third member added above, and not the
        // signed-in manager.
        waitUntil(() -> members.getAdapter().getCount() == 2);
        check(members, "李工");
        launch.findViewById(R.id.add_sure).performClick();
        // With one member ticked, `add_sure` opens a single chat titled with that member's name.
        ChatActivity chat = next(launch, ChatActivity.class);
        assertEquals("李工", text(chat, R.id.title_middle_textview));
        send(chat, "明天八点开会");

        // The same screen is reused and 李工 stays ticked, so ticking 王芳 as well makes a group of
        // three with the manager.
        check(members, "王芳");
        launch.findViewById(R.id.add_sure).performClick();
        ChatActivity group = next(launch, ChatActivity.class);
        assertEquals(3, group.getIntent().getIntExtra("membersCount", 0));
        assertEquals("李工,王芳", text(group, R.id.title_middle_textview));
        send(group, "大家好");

        // The phone shown on the manager's own info screen confirms which user is still signed in
        // before signing out.
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        assertEquals("13800000001", text(me, R.id.phone_info));
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // Signing out is confirmed in a dialog; `nextStarted` takes the screen that then starts,
        // so it is not left in the queue for the member's steps.
        settings.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        nextStarted(settings);

        HomeActivity member = home("13800000002");
        // The member's side waits until the single conversation with the manager, under the id the
        // test uses, has arrived.
        waitUntil(() -> JMessageClient.getMyInfo() != null
                && JMessageClient.getSingleConversation("1_13800000001", null) != null);
        // Posting the click event stands in for tapping the notification; the app answers by
        // starting the chat screen, which is built here from the intent it started.
        EventBus.getDefault().post(new NotificationClickEvent(
                JMessageClient.getSingleConversation("1_13800000001", null).getLatestMessage()));
        Intent opened = nextStarted(member);
        ChatActivity read = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        ListView received = (ListView) read.findViewById(R.id.chat_list);
        // Only the single-chat message is in this conversation, so there is exactly one row.
        waitUntil(() -> received.getAdapter().getCount() == 1);
        android.view.View row = received.getAdapter().getView(0, null, received);
        assertEquals("明天八点开会", ((TextView) row.findViewById(R.id.chat_content)).getText().toString());
        assertEquals("张经理", text(row, R.id.chat_name));

        // Tapping the message row opens the sender's info, which loads the manager's phone
        // asynchronously.
        received.performItemClick(row, 0, 0);
        FriendInfoActivity friend = next(read, FriendInfoActivity.class);
        waitUntil(() -> "13800000001".equals(text(friend, R.id.phone_info)));
        assertEquals("张经理", text(friend, R.id.name_info));
    }

    /** Ticks the member with that name on the chat start screen. */
    private static void check(ListView members, String name) {
        // Every row whose title matches is ticked; each row is a new view from `getView`, clicked
        // in place.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            android.view.View row = members.getAdapter().getView(i, null, members);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.layout_check).performClick();
            }
        }
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Waits for exactly one row, so it is only used on chats that start empty.
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
