/*
 * Drives the sign-in screen with Robolectric against the server each test inherits, and checks
 * what SesSharedReferences holds afterwards and which activity the app starts next. Most tests
 * first call setServer with the server's address so requests go there. The first test instead
 * reaches the server setting screen through a special phone and password pair, and sets the
 * address through that screen's UI. AppDriver helpers open, fill and submit screens, and waitUntil
 * polls wherever a check depends on a network reply that arrives after the click returns.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.enterpriseLogin;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.openLogin;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signIn;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ChangeIpActivity;
import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The server setting and sign-in from the sign-in screen against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends ServerTest {

    /**
     * The application context that every SesSharedReferences read and write here goes through;
     * fetched again before each test.
     */
    private Context app;

    @Before
    public void application() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void maintenanceCodeOpensServerSettingAndTheNextRequestGoesThere() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This phone and password pair is answered by starting the server setting screen rather
        // than home; signIn returns the intent the login screen started.
        Intent opened = signIn(login, "16888888888", "168888");
        assertEquals(ChangeIpActivity.class.getName(), opened.getComponent().getClassName());

        // The setting screen is built from the very intent the login screen started, so whatever
        // extras it carries reach the screen.
        ChangeIpActivity setting = Robolectric.buildActivity(ChangeIpActivity.class, opened).setup().get();
        ((EditText) setting.findViewById(R.id.ip_edit)).setText(server.address());
        setting.findViewById(R.id.change_ok).performClick();
        // After confirming, the new address must be in both the static Constants.IP_TEST and the
        // stored change-IP preference.
        assertEquals(server.address(), Constants.IP_TEST);
        assertEquals(server.address(), SesSharedReferences.getChangeIP(app));

        // A fresh login screen now makes its first request to the new address; a stored sign key
        // afterwards is taken as evidence that this request reached the test server.
        openLogin();
        assertNotNull(SesSharedReferences.getSignKey(app));
    }

    @Test
    public void passwordSignInStoresTheSessionAndOpensHome() {
        setServer(server.address());
        // Password sign-in for user 2; on success the app starts HomeActivity and saves the id,
        // name, phone, token and login state checked below.
        Intent home = signIn(openLogin(), "13800000002", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", SesSharedReferences.getUserId(app));
        assertEquals("李工", SesSharedReferences.getUserName(app));
        assertEquals("13800000002", SesSharedReferences.getUserPhone(app));
        assertNotNull(SesSharedReferences.getToken(app));
        assertEquals(true, SesSharedReferences.getUsrLoginState(app));
    }

    @Test
    public void smsCodeSignInUsesTheCodeTheServerSent() {
        setServer(server.address());
        LoginActivity login = openLogin();
        // tv_dxdl switches the screen to code mode, which is why login_code is filled below
        // instead of login_passw.
        login.findViewById(R.id.tv_dxdl).performClick();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000003");
        login.findViewById(R.id.get_code).performClick();
        // The code is issued asynchronously, so the test polls until the server has recorded one
        // for this phone; after that the send button must be disabled.
        waitUntil(() -> server.issuedCode("13800000003") != null);
        assertFalse(login.findViewById(R.id.get_code).isEnabled());

        ((EditText) login.findViewById(R.id.login_code)).setText(server.issuedCode("13800000003"));
        login.findViewById(R.id.login).performClick();
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("3", SesSharedReferences.getUserId(app));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        setServer(server.address());
        LoginActivity login = openLogin();
        // With the phone empty, the refusal is checked at once without waiting, so it comes from a
        // local check that runs before any reply.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000002");
        // Phone filled, password still empty: the second local check.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_passw)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password passes the local checks and is refused by the server, so this toast is
        // polled for.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in must start no activity and must leave no token behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SesSharedReferences.getToken(app));
    }

    @Test
    public void theChosenRoleReachesTheLogin() {
        setServer(server.address());
        // enterpriseLogin opens the login screen with the enterprise role chosen, so the server
        // judges membership in that role.
        LoginActivity login = enterpriseLogin();

        // Only user 1 is an enterprise member; user 2 is refused in that role.
        signInExpectingToast(login, "13800000002", "该账号不是企业人员");
        // The same screen is reused; signIn overwrites the phone field that the refused attempt
        // left behind.
        Intent home = signIn(login, "13800000001", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", SesSharedReferences.getUserType(app));
        assertEquals("1", SesSharedReferences.getOrganId(app));
    }

    @Test
    public void aWrongOrUsedSmsCodeIsRefused() {
        setServer(server.address());
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_dxdl).performClick();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000003");
        login.findViewById(R.id.get_code).performClick();
        waitUntil(() -> server.issuedCode("13800000003") != null);
        String code = server.issuedCode("13800000003");
        // Picks a six-digit code that always differs from the issued one: if the server sent
        // 000000, 111111 is used; otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        ((EditText) login.findViewById(R.id.login_code)).setText("12345");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确格式的验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_code)).setText(wrong);
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.login_code)).setText(code);
        login.findViewById(R.id.login).performClick();
        // The right code signs in; nextStarted waits for the resulting start, after which the code
        // counts as used.
        nextStarted(login);
        // Clears the earlier wrong-code toast; without this, the wait below would pass at once on
        // the stale toast.
        ShadowToast.reset();
        // The same, already used code is submitted again and must now be refused.
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCallWithoutTheSignKeyIsRefusedAndAnUnreachableServerIsReported() {
        setServer(server.address());
        LoginActivity login = openLogin();
        // Overwrites the stored sign key with a value the server does not accept, so the signed
        // request is refused with the sign error toast.
        SesSharedReferences.setSignKey(app, "forged");
        signInExpectingToast(login, "13800000002", "签名错误，请重新启动应用");

        // Stopping the server makes the next attempt fail to connect, and the app reports
        // Constants.NET_ERROR.
        server.stop();
        signInExpectingToast(login, "13800000002", Constants.NET_ERROR);
    }

    /**
     * Fills the phone and the fixed password 123456, submits, and waits for exactly the given
     * toast; it never checks whether an activity was started.
     */
    private static void signInExpectingToast(Activity login, String phone, String toast) {
        ((EditText) login.findViewById(R.id.login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.login_passw)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
