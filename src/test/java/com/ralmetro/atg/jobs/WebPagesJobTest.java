/*
 * Drives the app against the test server and checks that each web screen loads the expected
 * address. For the app's own H5 pages, it also checks that the server answers that address with an
 * HTML page showing the expected title or greeting. The setup stores the server address and runs
 * the application's onCreate again, so the H5 base comes from that address. The test then walks
 * the agreement link, registration, sign-in and the home tabs, catching each started screen with
 * next. loaded finds the android.webkit.WebView inside whatever view a screen uses and reads the
 * last URL Robolectric recorded for it, and page fetches that URL over HTTP.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.openLogin;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signIn;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.activities.user.RegisterActivity;
import com.ralmetro.atg.activities.workplatform.web.HelpH5Activity;
import com.ralmetro.atg.activities.workplatform.web.WebApplyActivity;
import com.ralmetro.atg.activities.workplatform.web.WebCalenderUrlActivity;
import com.ralmetro.atg.activities.workplatform.web.WebUrlActivity;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Each web screen loads its address in its web view; the pages under the server's "/h5" are
 * answered by the server. The H5 addresses are read once, when Urls is first loaded after the app
 * starts with the server setting, so this test runs in a class loader of its own (its own
 * instrumented package) where no earlier test has loaded Urls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralmetro.atg.constants")
public class WebPagesJobTest extends ServerTest {

    /** Sets the server, then starts the app again, as a user does for a new server to take. */
    @Before
    public void pointTheAppAtTheServerAndStartIt() {
        // The server must be stored before onCreate runs, because Urls takes its H5 addresses from
        // this setting when it is first loaded.
        setServer(server.address());
        // Calling onCreate again on the already created application stands in for a restart of the
        // app.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void everyScreenLoadsItsPage() throws Exception {
        // Every expected address of the app's own pages is built on this base, so a different
        // scheme, port or path prefix fails the equality checks below.
        String h5 = server.address() + "/h5";
        LoginActivity login = openLogin();
        // The rule text carries a ClickableSpan, and clicking the first one (index 0) is what
        // opens the agreement screen.
        TextView rule = (TextView) login.findViewById(R.id.login_rule);
        ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class)[0].onClick(rule);
        WebUrlActivity agreement = next(login, WebUrlActivity.class);
        // Equality only proves the app asked for this address; the page check on the next line
        // proves the server serves it.
        assertEquals(h5 + "/protocol.html", loaded(agreement, R.id.urlView));
        assertTrue(page(loaded(agreement, R.id.urlView)).contains("<title>用户使用协议</title>"));

        login.findViewById(R.id.register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals(h5 + "/register/register1.html", loaded(register, R.id.register_web));
        assertTrue(page(loaded(register, R.id.register_web)).contains("<title>注册</title>"));

        // signIn returns the intent the login screen started after signing in, and the home screen
        // is built from it so it gets the same extras.
        Intent signedIn = signIn(login, "13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signedIn).setup().get();
        home.findViewById(R.id.tab_discover).performClick();
        // The discover tab's content is not there straight after the click, so the test waits
        // until the stuff view exists.
        waitUntil(() -> home.findViewById(R.id.stuff) != null);
        home.findViewById(R.id.stuff).performClick();
        WebCalenderUrlActivity stuff = next(home, WebCalenderUrlActivity.class);
        // The token is read from the stored preferences after sign-in, so the expected address
        // carries the same token the app appended; uid=1 is the signed-in user's id.
        String token = SesSharedReferences.getToken(home);
        assertEquals(h5 + "/material/classify.html?appToken=" + token + "&uid=1", loaded(stuff, R.id.urlView));
        assertTrue(page(loaded(stuff, R.id.urlView)).contains("<p>张经理，您好</p>"));

        // Pages on outside hosts: the address only.
        home.findViewById(R.id.game).performClick();
        // Outside hosts are never fetched; only the address the screen loaded is checked.
        String game = loaded(next(home, WebCalenderUrlActivity.class), R.id.urlView);
        // The avatar value between the fixed start and end is not pinned, so the check is split
        // into a prefix and a suffix, with the actual address as the failure message.
        assertTrue(game, game.startsWith("http://gamecenter.egret-labs.org/Api.login?userid=1&username=张经理&avatar="));
        // The expected sign is computed with the backend's own md5, so the app and the test server
        // must build the same signing input.
        assertTrue(game, game.endsWith("&sex=1&chanId=atg&sign=" + md5("chanId=atg&userid=1&atg_game_key")));
        home.findViewById(R.id.entertainment).performClick();
        assertEquals("http://gamecenter.egret-labs.org/Group?chanId=22349",
                loaded(next(home, WebCalenderUrlActivity.class), R.id.urlView));

        // Nothing shown opens these two: they load the address they are given.
        WebApplyActivity apply = Robolectric.buildActivity(WebApplyActivity.class,
                new Intent().putExtra("url", h5 + "/app.top.html").putExtra("title", "天气")).setup().get();
        // These two screens are built directly with url and title extras, because nothing in the
        // flow opens them.
        assertEquals(h5 + "/app.top.html", loaded(apply, R.id.urlView));
        assertTrue(page(loaded(apply, R.id.urlView)).contains("<title>天气</title>"));
        HelpH5Activity help = Robolectric.buildActivity(HelpH5Activity.class,
                new Intent().putExtra("url", h5 + "/protocol.html")).setup().get();
        // Only the address is checked here, since protocol.html was already fetched and checked
        // for the agreement screen.
        assertEquals(h5 + "/protocol.html", loaded(help, R.id.urlView));
    }

    /** The address last loaded in the screen's web view, the system one or the one inside X5's. */
    private static String loaded(Activity screen, int id) {
        // The shadow's last loaded URL is the most recent loadUrl call on that web view, not
        // necessarily a finished page load.
        return shadowOf(systemWebView(screen.findViewById(id))).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the view itself if it is a system WebView, else the first
     * one found among its descendants, else null.
     */
    private static android.webkit.WebView systemWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView inside = systemWebView(((ViewGroup) view).getChildAt(i));
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }

    /** What the server answers at the address, which must be a page. */
    private static String page(String address) throws Exception {
        // Fetched over a plain connection outside the app, so the check does not depend on the web
        // view rendering anything.
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        // getResponseCode sends the request; any status but 200 fails before the body is read.
        assertEquals(200, c.getResponseCode());
        // The content type may carry a charset suffix after text/html, hence startsWith.
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 so the Chinese titles in the assertions compare as
            // text.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Uses the backend server's own md5 so the expected sign matches what the server computes.
     */
    private static String md5(String text) {
        return com.ralmetro.atg.server.BackendServer.md5(text);
    }
}
