/*
 * Checks the share panel and push delivery against the test server. The share test registers a
 * package with one activity that accepts plain-text sends and calls Share.showShare. It then finds
 * the panel's grid with the recursive find helper, clicks the grid's only entry and inspects the
 * intent started from home. The push test stops push, has the manager publish a notice through the
 * server, resumes push and publishes a second notice. It then expects exactly one message in the
 * local MessageDao while the server holds two for member 2.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.JsonElement;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.database.bean.MessageBean;
import com.ralmetro.atg.database.dao.MessageDao;
import com.ralmetro.atg.message.jpush.JGPushUtil;
import com.ralmetro.atg.utils.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A share opens the panel of the apps that take shared text, and the app chosen gets the
 * title, the text and the link; push, set up at start, delivers nothing while it is stopped and
 * delivers again once it is resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPushJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void theChosenAppGetsTheTitleTextAndLink() throws Exception {
        // The phone has an app that takes shared text.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The installed package has a label so the panel has a name to show.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.nonLocalizedLabel = "微信";
        apps.installPackage(wechat);
        // This activity, given a filter for ACTION_SEND of text/plain in the default category, is
        // the only one that accepts shared text.
        ComponentName shareScreen = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        apps.addActivityIfNotPresent(shareScreen);
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addCategory(Intent.CATEGORY_DEFAULT);
        text.addDataType("text/plain");
        apps.addIntentFilterForActivity(shareScreen, text);

        HomeActivity home = home("13800000002");
        List<String> shared = new ArrayList<>();
        // The second and third strings come back as the subject and the text of the started
        // intent; the listener records each platform that completes.
        new Share(home).showShare(home, "智管", "示范项目一期", "一起来管工地", null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                shared.add(platform.getName());
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        Dialog panel = ShadowDialog.getLatestDialog();
        GridView grid = find(panel.getWindow().getDecorView(), GridView.class);
        // Exactly one entry, because only the installed package answers a plain-text send.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("微信", find(grid.getAdapter().getView(0, null, grid), TextView.class).getText().toString());
        // Choosing it closes the panel and starts that package's share activity.
        grid.performItemClick(null, 0, 0);

        assertFalse(panel.isShowing());
        Intent got = nextStarted(home);
        assertEquals(shareScreen, got.getComponent());
        assertEquals("示范项目一期", got.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text has a newline and the app's share link appended.
        assertEquals("一起来管工地\n" + Urls.SHARE_URL, got.getStringExtra(Intent.EXTRA_TEXT));
        // The listener heard a single completion, from the chosen platform under its label.
        assertEquals("[微信]", shared.toString());
    }

    @Test
    public void aStoppedPushDeliversNothingUntilItIsResumed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        home("13800000002");
        // Set up at start: the member signed in with this installation's registration id.
        String registrationId = new JGPushUtil().getRegistrationId(app);
        // A non-empty id shows that push was registered during startup.
        assertFalse(registrationId.isEmpty());
        assertEquals(registrationId, server.find("users", "mobile", "13800000002").get("registrationId").getAsString());

        // The first notice is published while push is stopped; the server stores its message, but
        // it never reaches the device.
        new JGPushUtil().stopPush(app);
        publishNoticeAs("13800000001", "明天停水");
        new JGPushUtil().resumePush(app);
        publishNoticeAs("13800000001", "周五验收");
        // Waits for exactly one local message, the notice published after push resumed.
        waitUntil(() -> new MessageDao(app).findAll().size() == 1);
        MessageBean got = new MessageDao(app).findAll().get(0);
        // The content doubles as the failure message, so a wrong notice shows what arrived.
        assertTrue(got.getMsg_content(), got.getMsg_content().contains("周五验收"));

        // The server kept both for the member; only the one sent while push was on arrived.
        int kept = 0;
        // Counts the server's messages addressed to user 2, the member signed in with the second
        // number.
        for (JsonElement m : server.table("messages")) {
            kept += "2".equals(m.getAsJsonObject().get("toUserId").getAsString()) ? 1 : 0;
        }
        assertEquals(2, kept);
    }

    /** The app's message table outlives a test (its helper is kept once a process): leave it empty. */
    @After
    public void forgetTheMessagesPushed() {
        MessageDao messages = new MessageDao(RuntimeEnvironment.getApplication());
        for (MessageBean m : messages.findAll()) {
            messages.del(m.getMsg_id());
        }
    }

    /** Another member acts through the server's own endpoints: signs in and publishes a notice. */
    private void publishNoticeAs(String phone, String title) throws Exception {
        // The token returned by signInAs goes with the post; the title is pasted into the JSON
        // unescaped, so it must contain no quotes.
        post(signInAs(phone), "/proj/notice/save", "{\"projId\":\"1\",\"title\":\"" + title + "\",\"remarks\":\"请留意\"}");
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, the root included;
     * returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order, and the first match found in any subtree is
                // returned at once.
                T inside = find(((ViewGroup) view).getChildAt(i), type);
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }
}
