/*
 * Covers quality checks in two tests against the test server. The first creates a check on the
 * release screen, opens its detail and edits its description. It then checks that the server still
 * holds the check as task type 3 and that the task screen lists nothing. The second stores eleven
 * checks through the server's save endpoint and pages through the list by scrolling, both before
 * and after switching filter tabs. Screens started for a result are built by hand from the started
 * intent, and their result is passed back with receiveResult before the opener is checked again.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.chooseChargeMan;
import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.grantPictureAccess;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.list;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.quality.QualityActivity;
import com.ralmetro.atg.activities.workplatform.quality.QualityDetailActivity;
import com.ralmetro.atg.activities.workplatform.quality.ReleaseQualityActivity;
import com.ralmetro.atg.activities.workplatform.safe.ModifySafeDetailActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manager records a quality check for a member and edits it; it stays a quality check,
 * listed there and not among the tasks. No menu of this version lists "zljd", so the test starts
 * at the quality screen as the workbench opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        grantPictureAccess();
    }

    @Test
    public void anEditedQualityCheckStaysAQualityCheck() {
        HomeActivity home = home("13800000001");
        // Project id 1 in the saved session shows that home has chosen the project before the
        // quality screen reads it.
        waitUntil(() -> SesSharedReferences.getPid(home) == 1);
        // The manager extra is the session's manager id, as the workbench would pass it.
        Intent open = new Intent(home, QualityActivity.class).putExtra("manager", SesSharedReferences.getManagerId(home));
        QualityActivity quality = Robolectric.buildActivity(QualityActivity.class, open).setup().get();

        quality.findViewById(R.id.add_safe).performClick();
        // Adding starts the release screen for a result; the screen is built by hand from the
        // intent that was started.
        Intent releaseIntent = nextStarted(quality);
        ReleaseQualityActivity release = Robolectric.buildActivity(ReleaseQualityActivity.class, releaseIntent).setup().get();
        ((EditText) release.findViewById(R.id.set_safe_des)).setText("二层楼板钢筋间距超差");
        // The member chosen here is user 2, who later receives both the message and the task.
        chooseChargeMan(release, "李工");
        // The end time is set through the date dialog, whose preset value is accepted with the
        // confirm button.
        release.findViewById(R.id.layout_set_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        // Saving from the title bar sends the check, and the release screen finishes once that
        // succeeds.
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(release::isFinishing);
        // Passing the release result back to the list screen is what the following wait relies on
        // to see the new row.
        shadowOf(quality).receiveResult(releaseIntent, shadowOf(release).getResultCode(), null);
        ListView all = list(quality, R.id.all_quality_list);
        waitUntil(() -> count(all) == 1);
        // Member 2 is notified with a message of the quality type.
        assertEquals("质量", server.find("messages", "toUserId", "2").get("type").getAsString());

        // Row 0 is the only check, and clicking it opens its detail.
        all.performItemClick(null, 0, 0);
        QualityDetailActivity detail = next(quality, QualityDetailActivity.class);
        waitUntil(() -> "二层楼板钢筋间距超差".equals(text(detail, R.id.project_title)));
        // The title-bar action on the detail opens the edit screen, the same screen class that
        // safety hazards use.
        detail.findViewById(R.id.title_right_textview).performClick();
        Intent editIntent = nextStarted(detail);
        ModifySafeDetailActivity edit = Robolectric.buildActivity(ModifySafeDetailActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.add_comment_content)).setText("二层楼板钢筋间距超差，返工");
        edit.findViewById(R.id.title_right_textview).performClick();
        waitUntil(edit::isFinishing);
        // Passing the edit result back lets the detail show the new text.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        waitUntil(() -> "二层楼板钢筋间距超差，返工".equals(text(detail, R.id.project_title)));
        JsonObject check = server.find("tasks", "assigneeId", "2");
        // Type 3 marks a quality check, and the edit must leave it unchanged.
        assertEquals(3, check.get("taskType").getAsInt());

        detail.onBackPressed();
        waitUntil(() -> count(all) == 1);
        // The task screen, opened as manager 1, must list nothing: the check does not count as a
        // task.
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, new Intent().putExtra("manager", "1")).setup().get();
        ListView taskList = list(tasks, R.id.all_task_list);
        waitUntil(() -> tasks.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(taskList));
    }

    @Test
    public void aPulledUpPageOfQualityChecksIsShown() throws Exception {
        // Eleven checks are saved directly as the signed-in manager, one more than the ten rows of
        // a first page.
        String manager = signInAs("13800000001");
        for (int i = 1; i <= 11; i++) {
            post(manager, "/proj/task/save", "{\"projId\":\"1\",\"taskType\":3,\"assigneeId\":\"2\",\"remarks\":\"检查" + i
                    + "\",\"endDate\":\"2030-01-01\"}");
        }
        HomeActivity home = home("13800000001");
        waitUntil(() -> SesSharedReferences.getPid(home) == 1);
        QualityActivity quality = Robolectric.buildActivity(QualityActivity.class,
                new Intent(home, QualityActivity.class).putExtra("manager", "1")).setup().get();
        ListView all = list(quality, R.id.all_quality_list);
        // Ten rows make up the first page.
        waitUntil(() -> count(all) == 10);
        // Scrolling to the end loads the second page, which holds the eleventh check.
        scrollToTheEnd(quality, all);
        waitUntil(() -> count(all) == 11);

        // Switching to the finished tab and back to all restarts paging, so the count drops to ten
        // before scrolling brings the eleventh back.
        quality.findViewById(R.id.tv_finish).performClick();
        quality.findViewById(R.id.tv_all).performClick();
        waitUntil(() -> count(all) == 10);
        scrollToTheEnd(quality, all);
        waitUntil(() -> count(all) == 11);
    }

    /** The list comes to rest on its last row, which asks for the next page. */
    private static void scrollToTheEnd(QualityActivity quality, ListView list) {
        // Scrolls one whole list height per try until the adapter's last row is on screen, then
        // reports the idle scroll state to the pull-to-refresh list.
        waitUntil(() -> {
            list.scrollListBy(list.getHeight());
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        ((PullToRefreshListView) quality.findViewById(R.id.all_quality_list))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
