package com.ralmetro.atg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ChangeIpActivity;
import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * What the job tests do as a user: point the app at the server, sign in, and wait for replies.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Types the server's address on the server-setting screen and confirms it. */
    public static void setServer(String address) {
        ChangeIpActivity screen = Robolectric.buildActivity(ChangeIpActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ip_edit)).setText(address);
        screen.findViewById(R.id.change_ok).performClick();
    }

    /**
     * Opens the sign-in screen and waits until it holds the server's sign key and has taken the
     * key's reply (a sign-in reply that came first would be taken for it).
     */
    public static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> SesSharedReferences.getSignKey(RuntimeEnvironment.getApplication()) != null
                && !(Boolean) ReflectionHelpers.getField(login, "isSignKey"));
        return login;
    }

    /** Signs in with phone and password as the role shown, and returns the screen it opens. */
    public static Intent signIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.login_passw)).setText(password);
        login.findViewById(R.id.login).performClick();
        return nextStarted(login);
    }

    /** Signs in with the seeded password and opens the home screen the sign-in leads to. */
    public static HomeActivity home(String phone) {
        return Robolectric.buildActivity(HomeActivity.class, signIn(openLogin(), phone, "123456")).setup().get();
    }

    /** Opens the next screen the activity starts, which must be of the class given. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        if (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + screen.getName() + " but " + intent + " was started");
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text a TextView of the screen shows, or null when the screen has no such view. */
    public static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Waits for the next screen the app starts, passing over the permission prompts that the
     * host answers.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                boolean prompt = PERMISSION_REQUEST.equals(i.getAction())
                        || i.getComponent() != null && i.getComponent().getClassName().equals(PERMISSION_PROMPT);
                if (!prompt) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    private static final String PERMISSION_PROMPT = "com.yanzhenjie.permission.PermissionActivity";
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
