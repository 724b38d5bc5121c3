/*
 * Seeds sub-projects into the server's projects table, signs in as a manager and opens subcontract
 * management from the home grid. It then checks the tab counts, each tab's list and the detail of
 * a pending sub-project. The asserts map status to tab: status 1 goes under in progress, status 3
 * under to confirm and status 2 under finished. Only codes listed in the parent's subProjects
 * array are counted, which the fourth seed checks by linking itself to another parent. Every read
 * after a click or load is polled, because each list arrives asynchronously.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.rowText;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.activities.workcycle.UnconfirmedActivity;
import com.ralmetro.atg.fragments.change.FbConfirmFragment;
import com.ralmetro.atg.fragments.change.FbFinishedFragment;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manager's subcontract management lists the project's sub-projects by status and
 * shows a pending one to confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class SubcontractJobTest extends ServerTest {

    /**
     * Points the app at this test's server before any screen is built.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void subProjectsAreListedByStatusAndAPendingOneShown() {
        // Sub-projects are made by create-project and linked to the parent there: stored as that does.
        subProject(3, "钢结构分包", "10003", 1, "10001");
        // Status 3 puts this one under the to-confirm tab.
        subProject(4, "幕墙分包", "10004", 3, "10001");
        subProject(5, "土方分包", "10005", 2, "10001");
        // Same status as the pending one, but linked to parent 10002, so it must appear in no tab
        // and every count stays at 1.
        subProject(6, "别家分包", "10006", 3, "10002");
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.xiangmu_gride);
        // Waits for all eight grid entries, so position 3 refers to the full menu rather than a
        // partly loaded one.
        waitUntil(() -> grid.getAdapter().getCount() == 8);
        // Position and id 3 open PackageManageActivity, which next() asserts.
        grid.performItemClick(null, 3, 3);
        PackageManageActivity fbgl = next(home, PackageManageActivity.class);

        ListView doing = ((PullToRefreshListView) fbgl.findViewById(R.id.doing_listview)).getRefreshableView();
        // The tab labels carry their counts, so waiting on one of them ensures the counts have
        // loaded before the others are read.
        waitUntil(() -> "待确认(1)".equals(text(fbgl, R.id.confirm)));
        assertEquals("进行中(1)", text(fbgl, R.id.doing));
        assertEquals("已结束(1)", text(fbgl, R.id.finish));
        assertEquals(1, count(doing));
        assertEquals("钢结构分包", rowText(doing, 0, R.id.doing_title));

        fbgl.findViewById(R.id.confirm).performClick();
        // The pending list lives in a fragment that only exists after the tab click; list() waits
        // until it has a view.
        ListView pending = list(fbgl, FbConfirmFragment.class);
        waitUntil(() -> count(pending) == 1);
        assertEquals("幕墙分包", rowText(pending, 0, R.id.finish_title));
        // Opening the row shows the sub-project's details, including the name and phone of its
        // manager, user 2, set by managerId in the seed.
        pending.performItemClick(null, 0, 0);
        UnconfirmedActivity confirm = next(fbgl, UnconfirmedActivity.class);
        waitUntil(() -> "幕墙分包".equals(text(confirm, R.id.xm_name_value)));
        assertEquals("10004", text(confirm, R.id.xm_bianhao_value));
        assertEquals("李工", text(confirm, R.id.xm_people_value));
        assertEquals("13800000002", text(confirm, R.id.people_phone_value));

        fbgl.findViewById(R.id.finish).performClick();
        ListView finished = list(fbgl, FbFinishedFragment.class);
        waitUntil(() -> count(finished) == 1);
        assertEquals("土方分包", rowText(finished, 0, R.id.finish_title));
    }

    /**
     * Adds a project row shaped as create-project stores it, with user 2 as manager and only
     * member, then appends its code to the parent's subProjects. parentCode must name a project
     * already in the table, because the result of find is used directly.
     */
    private void subProject(int projId, String name, String code, int status, String parentCode) {
        server.table("projects").add(JsonParser.parseString("{\"projId\":" + projId + ",\"name\":\"" + name
                + "\",\"code\":\"" + code + "\",\"status\":" + status + ",\"reportCity\":\"南京\",\"officeId\":\"1\","
                + "\"managerId\":\"2\",\"startDate\":\"2026-12-01\","
                + "\"endDate\":\"2027-06-30\",\"address\":\"南京市江宁区\",\"members\":[{\"userId\":\"2\",\"userRole\":1}]}"));
        JsonObject parent = server.find("projects", "code", parentCode);
        // The first sub-project of a parent creates the array, and later ones append to it.
        if (!parent.has("subProjects")) {
            parent.add("subProjects", new com.google.gson.JsonArray());
        }
        parent.getAsJsonArray("subProjects").add(code);
    }

    /** The list of the tab shown, once the tab is there. */
    private static ListView list(PackageManageActivity screen, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda hand its result out, since captured locals must be
        // effectively final.
        ListView[] found = new ListView[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment's view is null until it is created, so such fragments are skipped and
                // the wait retries. Both tab fragments use the id finished_listview, so the class
                // check decides which list is returned.
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.finished_listview)).getRefreshableView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
