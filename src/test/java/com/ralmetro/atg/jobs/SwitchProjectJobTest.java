package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.openLogin;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signIn;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ChooseRoleActivity;
import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.activities.workcycle.ChangeOrjanActivity;
import com.ralmetro.atg.activities.workcycle.ChangeProProjectActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * J8: a project member switches between the projects under way and finished; an enterprise user
 * moves a project to another office of its tree and switches the workbench to that office.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchProjectJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void theChosenProjectIsStoredAndShownOnTheWorkbench() {
        HomeActivity home = home("13800000001");
        View platform = home.getSupportFragmentManager().findFragmentByTag("platform").getView();
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));

        ChangeProProjectActivity change = openProjects(home, platform);
        ListView doing = ((PullToRefreshListView) change.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> rows(doing).getCount() == 1);
        assertEquals("示范项目一期", ((TextView) row(doing, 0).findViewById(R.id.doing_title)).getText().toString());
        change.findViewById(R.id.finish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView finished = ((PullToRefreshListView) change.findViewById(R.id.finished_listview)).getRefreshableView();
        waitUntil(() -> finished.getAdapter() != null && rows(finished).getCount() == 1);
        assertEquals("示范项目二期", ((TextView) row(finished, 0).findViewById(R.id.finish_title)).getText().toString());
        finished.performItemClick(null, 0, 0);
        waitUntil(() -> change.isFinishing() && "示范项目二期".equals(text(home, R.id.proj_name)));
        assertEquals(2, SesSharedReferences.getPid(home));
        assertEquals(2, server.find("users", "userId", "1").get("currentProjId").getAsInt());

        ChangeProProjectActivity again = openProjects(home, platform);
        ListView doingAgain = ((PullToRefreshListView) again.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> rows(doingAgain).getCount() == 1);
        row(doingAgain, 0).findViewById(R.id.layout).performClick();
        waitUntil(() -> again.isFinishing() && "示范项目一期".equals(text(home, R.id.proj_name)));
        assertEquals(1, server.find("users", "userId", "1").get("currentProjId").getAsInt());
    }

    @Test
    public void anEnterpriseMovesAProjectToAnotherOfficeAndSwitchesToIt() {
        HomeActivity home = enterpriseHome("13800000001");
        View platform = home.getSupportFragmentManager().findFragmentByTag("platform").getView();
        View office = platform.findViewById(R.id.qiye);
        waitUntil(() -> "中建示范工程有限公司".equals(((TextView) office.findViewById(R.id.proj_name)).getText().toString()));
        assertEquals("1", ((TextView) office.findViewById(R.id.proj_num)).getText().toString());

        office.findViewById(R.id.xiangmu_layout).performClick();
        PackageManageActivity packages = screen(home, PackageManageActivity.class);
        ListView doing = ((PullToRefreshListView) packages.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> rows(doing).getCount() == 1);
        assertEquals("10001", ((ProjectListInfoBean) rows(doing).getItem(0)).getCode());
        row(doing, 0).findViewById(R.id.more_layout).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.company_info_listview);
        menu.performItemClick(null, 1, 1);
        ChangeOrjanActivity move = screen(packages, ChangeOrjanActivity.class);
        pickOffice(move, "中建示范工程有限公司南京分公司");
        waitUntil(move::isFinishing);
        assertEquals("2", server.find("projects", "projId", "1").get("officeId").getAsString());

        platform.findViewById(R.id.title_right_textview).performClick();
        ChangeOrjanActivity switchOffice = screen(home, ChangeOrjanActivity.class);
        pickOffice(switchOffice, "中建示范工程有限公司南京分公司");
        waitUntil(() -> "中建示范工程有限公司南京分公司".equals(((TextView) office.findViewById(R.id.proj_name)).getText().toString()));
        assertEquals("1", ((TextView) office.findViewById(R.id.proj_num)).getText().toString());
        assertEquals("2", SesSharedReferences.getOrganId(home));
    }

    private static ChangeProProjectActivity openProjects(HomeActivity home, View platform) {
        platform.findViewById(R.id.title_right_textview).performClick();
        ChangeProProjectActivity change = screen(home, ChangeProProjectActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return change;
    }

    /** Opens the tree's branches down to the office named and taps its name. */
    private static void pickOffice(ChangeOrjanActivity screen, String name) {
        ListView tree = (ListView) screen.findViewById(R.id.oration_list);
        waitUntil(() -> rows(tree).getCount() > 0);
        row(tree, 0).findViewById(R.id.tree_icon).performClick();
        int i = 0;
        while (!name.equals(((TextView) row(tree, i).findViewById(R.id.tree_text)).getText().toString())) {
            i++;
        }
        row(tree, i).findViewById(R.id.tree_text).performClick();
    }

    /** The row the list's own adapter makes for the item, apart from the list's header and footer. */
    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Signs in in the enterprise role chosen on the sign-in screen. */
    private static HomeActivity enterpriseHome(String phone) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_role_choices).performClick();
        Intent choose = shadowOf(login).getNextStartedActivity();
        ChooseRoleActivity roles = Robolectric.buildActivity(ChooseRoleActivity.class, choose).setup().get();
        roles.findViewById(R.id.qiye_view).performClick();
        shadowOf(login).receiveResult(choose, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        return Robolectric.buildActivity(HomeActivity.class, signIn(login, phone, "123456")).setup().get();
    }

    /**
     * The next screen the app starts, passing over the system's permission requests (intents
     * without a screen) that the host answers.
     */
    private static <T extends Activity> T screen(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = nextStarted(from);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
