package com.ralmetro.atg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ChangeIpActivity;
import com.ralmetro.atg.activities.user.ChooseRoleActivity;
import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.activities.user.SystemSettingActivity;
import com.ralmetro.atg.activities.workcycle.ChangeOrjanActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * What the job tests do as a user: point the app at the server, sign in, move between screens,
 * read menus and lists, and wait for replies.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Grants the storage and camera permissions that the picture screens ask for. */
    public static void grantPictureAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Types the server's address on the server-setting screen and confirms it. */
    public static void setServer(String address) {
        ChangeIpActivity screen = Robolectric.buildActivity(ChangeIpActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ip_edit)).setText(address);
        screen.findViewById(R.id.change_ok).performClick();
    }

    /** Points the app at a port of this machine where nothing listens, so each request fails. */
    public static void setServerUnreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            setServer("http://127.0.0.1:" + closed.getLocalPort());
        }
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

    /** Opens the sign-in screen and chooses the enterprise role on it. */
    public static LoginActivity enterpriseLogin() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_role_choices).performClick();
        Intent choose = nextStarted(login);
        ChooseRoleActivity roles = Robolectric.buildActivity(ChooseRoleActivity.class, choose).setup().get();
        roles.findViewById(R.id.qiye_view).performClick();
        returnResult(login, choose, roles);
        return login;
    }

    /** Signs in in the enterprise role with the seeded password and opens the home screen. */
    public static HomeActivity enterpriseHome(String phone) {
        return Robolectric.buildActivity(HomeActivity.class, signIn(enterpriseLogin(), phone, "123456")).setup().get();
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

    /** The text a TextView within the view (a list row, say) shows, or null when it holds no such view. */
    public static String text(View view, int id) {
        View v = view.findViewById(id);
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

    /** Hands a finished screen's result back to the screen that started it with the request. */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Opens the screen the parent started, lets it act until it closes, and hands its result back. */
    public static <T extends Activity> void child(Activity parent, Class<T> screen, Consumer<T> act) {
        Intent started = nextStarted(parent);
        T child = Robolectric.buildActivity(screen, started).setup().get();
        act.accept(child);
        waitUntil(child::isFinishing);
        returnResult(parent, started, child);
    }

    /** Signs out from the settings, as one user hands the phone to the next. */
    public static void signOut(HomeActivity home) {
        home.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> home.findViewById(R.id.layout_system_set) != null);
        home.findViewById(R.id.layout_system_set).performClick();
        SystemSettingActivity settings = next(home, SystemSettingActivity.class);
        settings.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    /** The position of the menu entry with that code in a menu grid or list. */
    public static int indexOf(AdapterView<?> menu, String code) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (code.equals(((SortAppBean) menu.getAdapter().getItem(i)).getModuleSimpleName())) {
                return i;
            }
        }
        throw new AssertionError(code + " is not in the menu");
    }

    /** Opens the app centre from the workbench grid's qbgn cell, as the manager does. */
    public static AppCenterActivity appCentre(HomeActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        int all = indexOf(grid, "qbgn");
        grid.performItemClick(null, all, all);
        return next(home, AppCenterActivity.class);
    }

    /** The position of the member with that name in a member list. */
    public static int member(ListView members, String name) {
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (name.equals(((ProjectMemberInfo) members.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Opens the member list from the form's person-in-charge row, taps the member and hands the choice back. */
    public static void chooseChargeMan(Activity form, String name) {
        form.findViewById(R.id.layout_choose_charge_man).performClick();
        Intent choose = nextStarted(form);
        SelectChargeManActivity members = Robolectric.buildActivity(SelectChargeManActivity.class, choose).setup().get();
        ListView memberList = (ListView) members.findViewById(R.id.contact);
        waitUntil(() -> memberList.getAdapter().getCount() == 2);
        int i = member(memberList, name);
        memberList.performItemClick(null, i, i);
        returnResult(form, choose, members);
    }

    /** Opens the office tree's branches down to the office named and taps its name. */
    public static void pickOffice(ChangeOrjanActivity screen, String name) {
        ListView tree = (ListView) screen.findViewById(R.id.oration_list);
        waitUntil(() -> rows(tree).getCount() > 0);
        rows(tree).getView(0, null, tree).findViewById(R.id.tree_icon).performClick();
        int i = 0;
        while (!name.equals(text(rows(tree).getView(i, null, tree), R.id.tree_text))) {
            i++;
        }
        rows(tree).getView(i, null, tree).findViewById(R.id.tree_text).performClick();
    }

    /** The list inside the pull-to-refresh view with that id, once the screen shows it. */
    public static ListView list(Activity screen, int id) {
        waitUntil(() -> screen.findViewById(id) != null);
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter, apart from the list's header and footer. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The rows a list shows, without its header and footer views. */
    public static int count(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text a TextView of the list's row shows. */
    public static String rowText(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /** Writes a small picture to the file, as a camera or picker leaves one, and returns the file. */
    public static File picture(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static final String PERMISSION_PROMPT = "com.yanzhenjie.permission.PermissionActivity";
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Runs the main looper until the condition holds, for twenty seconds at most (a loaded machine
     * answers slowly).
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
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
