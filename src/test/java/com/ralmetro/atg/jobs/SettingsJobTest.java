/*
 * Exercises the settings flows on the mine tab for a signed-in member against the test server.
 * Each test begins with a home screen built from the sign-in result and switched to the mine tab.
 * Further screens are built from the intents that home or settings start. Sign-out is checked on
 * the session store and on the server's tokens, feedback on the server's feedbacks table, and the
 * version check on its dialog and install intent.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.openLogin;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signIn;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.FeedBackActivity;
import com.ralmetro.atg.activities.user.HelperCenterActivity;
import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.activities.user.SystemSettingActivity;
import com.ralmetro.atg.activities.workplatform.web.HelpH5Activity;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign out, feedback, help and the version check from the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends ServerTest {

    /**
     * The home screen built in setup, which every test starts from with the mine tab shown.
     */
    private HomeActivity home;

    @Before
    public void signedIn() {
        setServer(server.address());
        // Home is built from the intent produced by signing in with the second number and its
        // password.
        home = Robolectric.buildActivity(HomeActivity.class, signIn(openLogin(), "13800000002", "123456")).setup().get();
        home.findViewById(R.id.tab_mine).performClick();
        // Waits until the mine tab's layout exists before a test clicks its rows.
        waitUntil(() -> home.findViewById(R.id.layout_system_set) != null);
    }

    @Test
    public void signingOutDropsTheSessionAndShowsLogin() {
        // The token is read before signing out so the server can be asked afterwards whether it
        // still knows it.
        String token = SesSharedReferences.getToken(home);
        home.findViewById(R.id.layout_system_set).performClick();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class, nextStarted(home)).setup().get();
        settings.findViewById(R.id.login_out).performClick();
        // Signing out first asks for confirmation, and the confirm button goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        Intent login = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // On the device the session is cleared: there is no token and the logged-in flag is false.
        assertNull(SesSharedReferences.getToken(home));
        assertFalse(SesSharedReferences.getUsrLoginState(home));
        // The server has dropped the old token as well.
        assertFalse(server.knowsToken(token));
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneCannotBeSent() {
        home.findViewById(R.id.layout_advice).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, nextStarted(home)).setup().get();
        // Sending stays disabled while the text is empty.
        assertFalse(feedback.findViewById(R.id.title_right_textview).isEnabled());
        EditText text = feedback.findViewById(R.id.feedback);
        text.setText("考勤统计");
        // Moving the cursor to the end makes each inserted character an append.
        text.setSelection(text.length());
        // Typed a character at a time, as a keyboard does: the full-width comma stays.
        for (char c : "，希望能导出".toCharArray()) {
            text.getText().insert(text.getSelectionStart(), String.valueOf(c));
        }
        feedback.findViewById(R.id.title_right_textview).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the whole text, comma included, as the feedback's remarks.
        assertEquals("考勤统计，希望能导出", server.table("feedbacks").get(0).getAsJsonObject().get("remarks").getAsString());
    }

    @Test
    public void theVersionCheckOffersTheServersNewerVersion() {
        home.findViewById(R.id.layout_system_set).performClick();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class, nextStarted(home)).setup().get();
        settings.findViewById(R.id.layout_check_update).performClick();
        // The update dialog is found by its description view rather than by being the latest
        // dialog, because other dialogs may also have been shown.
        waitUntil(() -> updateDialog() != null);
        Dialog update = updateDialog();
        // The description shown comes from the appVersion entry in the server's state.
        assertEquals(server.state.getAsJsonObject("appVersion").get("description").getAsString(),
                ((TextView) update.findViewById(R.id.tv_bug)).getText().toString());
        update.findViewById(R.id.tv_updata).performClick();
        Intent install = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This is the standard MIME type of an Android package, so the intent asks the system to
        // open the downloaded APK.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Returns the first shown dialog that is still showing and contains the update description
     * view, or null when there is none; the version check waits on it.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_bug) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void theHelpScreensOpen() {
        // The help centre is built without an intent, and only its title is checked.
        HelperCenterActivity help = Robolectric.buildActivity(HelperCenterActivity.class).setup().get();
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.title_middle_textview)).getText().toString());
        // The web help screen gets a URL on the test server and a title as its extras.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), HelpH5Activity.class)
                .putExtra("url", server.address() + "/h5/help.html").putExtra("title", "帮助");
        HelpH5Activity h5 = Robolectric.buildActivity(HelpH5Activity.class, page).setup().get();
        // The test checks only that the web view exists; the page content is not inspected.
        assertTrue(h5.findViewById(R.id.urlView) != null);
    }
}
