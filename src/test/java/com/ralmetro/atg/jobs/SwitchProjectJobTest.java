/*
 * Two end-to-end switches driven from the workbench's title button. A project member opens the
 * project switcher, chooses a finished project and then an in-progress one; each choice updates
 * the stored pid, the user's currentProjId on the server and the name shown on home. An enterprise
 * user moves its one project to another office through the package screen's popup menu, then
 * switches the workbench to that office and sees the project counted there. Fixed main-looper
 * idles let screens post their first loads before the polls begin.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.enterpriseHome;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.pickOffice;
import static com.ralmetro.atg.AppDriver.rows;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workcycle.ChangeOrjanActivity;
import com.ralmetro.atg.activities.workcycle.ChangeProProjectActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A project member switches between the projects under way and finished; an enterprise user
 * moves a project to another office of its tree and switches the workbench to that office.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchProjectJobTest extends ServerTest {

    /**
     * Points the app at this test's server before any screen is built.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void theChosenProjectIsStoredAndShownOnTheWorkbench() {
        HomeActivity home = home("13800000001");
        // The workbench fragment tagged platform holds the switch button, so its view is kept for
        // later clicks.
        View platform = home.getSupportFragmentManager().findFragmentByTag("platform").getView();
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));

        ChangeProProjectActivity change = openProjects(home, platform);
        ListView doing = ((PullToRefreshListView) change.findViewById(R.id.doing_listview)).getRefreshableView();
        // rows() is the list's own adapter, so the count of 1 excludes the pull list's header and
        // footer.
        waitUntil(() -> rows(doing).getCount() == 1);
        assertEquals("示范项目一期", ((TextView) row(doing, 0).findViewById(R.id.doing_title)).getText().toString());
        change.findViewById(R.id.finish).performClick();
        // Lets the tab switch run on the main looper before the finished list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView finished = ((PullToRefreshListView) change.findViewById(R.id.finished_listview)).getRefreshableView();
        // The finished list may have no adapter until its tab has loaded, so the null check comes
        // first.
        waitUntil(() -> finished.getAdapter() != null && rows(finished).getCount() == 1);
        assertEquals("示范项目二期", ((TextView) row(finished, 0).findViewById(R.id.finish_title)).getText().toString());
        // Choosing the finished project closes the switcher and changes the home title; the stored
        // pid and the server's currentProjId must then both be 2.
        finished.performItemClick(null, 0, 0);
        waitUntil(() -> change.isFinishing() && "示范项目二期".equals(text(home, R.id.proj_name)));
        assertEquals(2, SesSharedReferences.getPid(home));
        assertEquals(2, server.find("users", "userId", "1").get("currentProjId").getAsInt());

        ChangeProProjectActivity again = openProjects(home, platform);
        ListView doingAgain = ((PullToRefreshListView) again.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> rows(doingAgain).getCount() == 1);
        // The in-progress row is chosen by clicking its layout view, whereas the finished row
        // above was chosen with performItemClick.
        row(doingAgain, 0).findViewById(R.id.layout).performClick();
        waitUntil(() -> again.isFinishing() && "示范项目一期".equals(text(home, R.id.proj_name)));
        // Switching back returns the server's currentProjId to 1.
        assertEquals(1, server.find("users", "userId", "1").get("currentProjId").getAsInt());
    }

    @Test
    public void anEnterpriseMovesAProjectToAnotherOfficeAndSwitchesToIt() {
        // On the enterprise home, the qiye block shows the current office name and its project
        // count.
        HomeActivity home = enterpriseHome("13800000001");
        View platform = home.getSupportFragmentManager().findFragmentByTag("platform").getView();
        View office = platform.findViewById(R.id.qiye);
        waitUntil(() -> "中建示范工程有限公司".equals(((TextView) office.findViewById(R.id.proj_name)).getText().toString()));
        assertEquals("1", ((TextView) office.findViewById(R.id.proj_num)).getText().toString());

        office.findViewById(R.id.xiangmu_layout).performClick();
        PackageManageActivity packages = next(home, PackageManageActivity.class);
        ListView doing = ((PullToRefreshListView) packages.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> rows(doing).getCount() == 1);
        // The single in-progress row is project 10001, the one that is moved below.
        assertEquals("10001", ((ProjectListInfoBean) rows(doing).getItem(0)).getCode());
        // more_layout opens a popup whose menu list is read from the latest popup window; item 1
        // opens ChangeOrjanActivity to move the project.
        row(doing, 0).findViewById(R.id.more_layout).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.company_info_listview);
        menu.performItemClick(null, 1, 1);
        ChangeOrjanActivity move = next(packages, ChangeOrjanActivity.class);
        pickOffice(move, "中建示范工程有限公司南京分公司");
        waitUntil(move::isFinishing);
        // The move is stored on the server: project 1 now belongs to office 2.
        assertEquals("2", server.find("projects", "projId", "1").get("officeId").getAsString());

        // The same title button opens the office chooser on the enterprise workbench.
        platform.findViewById(R.id.title_right_textview).performClick();
        ChangeOrjanActivity switchOffice = next(home, ChangeOrjanActivity.class);
        pickOffice(switchOffice, "中建示范工程有限公司南京分公司");
        waitUntil(() -> "中建示范工程有限公司南京分公司".equals(((TextView) office.findViewById(R.id.proj_name)).getText().toString()));
        // The new office also shows one project, the one just moved there.
        assertEquals("1", ((TextView) office.findViewById(R.id.proj_num)).getText().toString());
        assertEquals("2", SesSharedReferences.getOrganId(home));
    }

    /**
     * Opens the switcher from the title button and idles the main looper for 200 ms so its first
     * load is posted before the caller starts polling.
     */
    private static ChangeProProjectActivity openProjects(HomeActivity home, View platform) {
        platform.findViewById(R.id.title_right_textview).performClick();
        ChangeProProjectActivity change = next(home, ChangeProProjectActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return change;
    }

    /** The row the list's own adapter makes for the item, apart from the list's header and footer. */
    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row view for the position,
        // rather than reading one the list has laid out.
        return rows(list).getView(position, null, list);
    }
}
