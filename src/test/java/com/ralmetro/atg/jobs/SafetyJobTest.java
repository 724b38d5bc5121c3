package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.quality.QualityActivity;
import com.ralmetro.atg.activities.workplatform.safe.ReleaseSafeActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeActivity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J24: the manager reports a safety hazard from the app centre to a member; it is listed among
 * the safety hazards only, and its reporter deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void aReportedHazardIsListedAsSafetyOnlyAndDeleted() {
        HomeActivity home = home("13800000001");
        GridView grid = (GridView) home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, indexOf(grid, "qbgn"), 0);
        AppCenterActivity centre = next(home, AppCenterActivity.class);
        ListView apps = (ListView) centre.findViewById(R.id.app_center);
        apps.performItemClick(null, indexOf(apps, "aqjc"), 0);
        SafeActivity safety = next(centre, SafeActivity.class);

        safety.findViewById(R.id.add_safe).performClick();
        Intent releaseIntent = nextStarted(safety);
        ReleaseSafeActivity release = Robolectric.buildActivity(ReleaseSafeActivity.class, releaseIntent).setup().get();
        ((EditText) release.findViewById(R.id.set_safe_des)).setText("基坑边缺少护栏");
        release.findViewById(R.id.layout_choose_charge_man).performClick();
        Intent choose = nextStarted(release);
        SelectChargeManActivity members = Robolectric.buildActivity(SelectChargeManActivity.class, choose).setup().get();
        ListView memberList = (ListView) members.findViewById(R.id.contact);
        waitUntil(() -> memberList.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            if ("李工".equals(((ProjectMemberInfo) memberList.getAdapter().getItem(i)).getName())) {
                memberList.performItemClick(null, i, i);
            }
        }
        shadowOf(release).receiveResult(choose, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        release.findViewById(R.id.layout_set_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(release::isFinishing);

        JsonObject hazard = server.find("tasks", "remarks", "基坑边缺少护栏");
        assertEquals(2, hazard.get("taskType").getAsInt());
        assertEquals("2", hazard.get("assigneeId").getAsString());
        assertEquals("安全", server.find("messages", "toUserId", "2").get("type").getAsString());
        shadowOf(safety).receiveResult(releaseIntent, shadowOf(release).getResultCode(), null);
        ListView all = list(safety, R.id.all_safe_list);
        waitUntil(() -> rows(all) == 1);
        assertEquals("李工", ((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.all_safe_name)).getText().toString());

        QualityActivity quality = Robolectric.buildActivity(QualityActivity.class,
                new Intent().putExtra("manager", SesSharedReferences.getManagerId(home))).setup().get();
        ListView qualityList = list(quality, R.id.all_quality_list);
        waitUntil(() -> quality.findViewById(R.id.empty).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, rows(qualityList));

        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> rows(all) == 0);
        assertNull(server.find("tasks", "remarks", "基坑边缺少护栏"));
    }

    /** The position of the menu entry with that code in a menu grid or list. */
    private static int indexOf(android.widget.AdapterView<?> menu, String code) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (code.equals(((SortAppBean) menu.getAdapter().getItem(i)).getModuleSimpleName())) {
                return i;
            }
        }
        throw new AssertionError(code + " is not in the menu");
    }

    private static ListView list(Activity screen, int id) {
        waitUntil(() -> screen.findViewById(id) != null);
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The rows a list shows, without its header and footer views. */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
