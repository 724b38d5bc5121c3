/*
 * Follows a safety hazard from its report to its deletion against the test server. The safety
 * screen is reached from the app centre through the entry code aqjc. The report screen is built
 * from the started intent, filled in and saved. The server's tasks and messages tables are checked
 * before the result is passed back for the list to reload. A quality screen opened afterwards must
 * be empty, and a long press on the hazard, once confirmed, removes it from both the list and the
 * server.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.appCentre;
import static com.ralmetro.atg.AppDriver.chooseChargeMan;
import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.grantPictureAccess;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.indexOf;
import static com.ralmetro.atg.AppDriver.list;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manager reports a safety hazard from the app centre to a member; it is listed among
 * the safety hazards only, and its reporter deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        // Picture access is granted before any screen is built.
        grantPictureAccess();
    }

    @Test
    public void aReportedHazardIsListedAsSafetyOnlyAndDeleted() {
        HomeActivity home = home("13800000001");
        AppCenterActivity centre = appCentre(home);
        ListView apps = (ListView) centre.findViewById(R.id.app_center);
        // The entry is found by its code rather than its position, so reordering the app centre
        // leaves the test working.
        apps.performItemClick(null, indexOf(apps, "aqjc"), 0);
        SafeActivity safety = next(centre, SafeActivity.class);

        safety.findViewById(R.id.add_safe).performClick();
        Intent releaseIntent = nextStarted(safety);
        ReleaseSafeActivity release = Robolectric.buildActivity(ReleaseSafeActivity.class, releaseIntent).setup().get();
        ((EditText) release.findViewById(R.id.set_safe_des)).setText("基坑边缺少护栏");
        // Member 2 is chosen as the one in charge; the assertions below look for that id.
        chooseChargeMan(release, "李工");
        release.findViewById(R.id.layout_set_end_time).performClick();
        // Confirming the date dialog keeps its preset end time.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(release::isFinishing);

        // The hazard is looked up by its description.
        JsonObject hazard = server.find("tasks", "remarks", "基坑边缺少护栏");
        // Type 2 marks a safety hazard, where quality checks carry 3.
        assertEquals(2, hazard.get("taskType").getAsInt());
        assertEquals("2", hazard.get("assigneeId").getAsString());
        assertEquals("安全", server.find("messages", "toUserId", "2").get("type").getAsString());
        // The result goes back only after the server checks, and the list reload is awaited next.
        shadowOf(safety).receiveResult(releaseIntent, shadowOf(release).getResultCode(), null);
        ListView all = list(safety, R.id.all_safe_list);
        waitUntil(() -> count(all) == 1);
        // The row shows the member in charge chosen on the report screen.
        assertEquals("李工", ((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.all_safe_name)).getText().toString());

        // A quality screen opened with the same manager id must show its empty view, because the
        // hazard is not listed as a quality check.
        QualityActivity quality = Robolectric.buildActivity(QualityActivity.class,
                new Intent().putExtra("manager", SesSharedReferences.getManagerId(home))).setup().get();
        ListView qualityList = list(quality, R.id.all_quality_list);
        waitUntil(() -> quality.findViewById(R.id.empty).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, count(qualityList));

        // The long-click listener is called directly for row 0 with a null view, which brings up
        // the delete confirmation.
        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> count(all) == 0);
        // find returns null once no task carries that description, which shows the delete reached
        // the server.
        assertNull(server.find("tasks", "remarks", "基坑边缺少护栏"));
    }
}
