/*
 * Seeds a team, a worker and two early punches in the current month through ServerTest helpers. It
 * then drives the leave flow from the manager's workbench: open the worker's wages, check the
 * total, open the confirmation letter, sign on the pad and save. The letter's result is handed
 * back to the wages screen by hand, which must then mark the worker as left. The server must hold
 * the settlement with a non-empty signature file and today's leave date.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.labour.ComplementCardActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourSalaryAndDetailActivity;
import com.ralmetro.atg.activities.workplatform.labour.QueRenActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * A leaving worker signs the settlement of the wages earned; the settlement is kept with the
 * signature and the worker leaves the team.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveSettlementJobTest extends ServerTest {

    /**
     * First day of the current month, so both punches fall within the month whose wages are shown.
     */
    private final LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);

    /**
     * The id returned when the worker was created, used at the end to read the worker's leave
     * date.
     */
    private String worker;

    @Before
    public void aWorkerWhoPunchedTwoDays() throws Exception {
        setServer(server.address());
        // A phone's shared storage, where the signature pad keeps the signature.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String manager = signInAs("13800000001");
        String team = team(manager, "钢筋班组", "08:00", "17:00", "王芳", "13800000003");
        worker = worker(manager, team, "赵四", "13900000004", "320101198001011007", "350");
        // Two punches on consecutive days, each before the team's 08:00 start, give two paid days.
        punch(team, worker, thisMonth, "07:50:00");
        punch(team, worker, thisMonth.plusDays(1), "07:50:00");
    }

    @Test
    public void theWorkerSignsTheSettlementAndLeaves() {
        HomeActivity home = home("13800000001");
        GridView grid = home.findViewById(R.id.xiangmu_gride);
        // Waits for all 8 cells so that position 5 is clicked only once the grid is complete.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 5, 5);
        ComplementCardActivity workers = next(home, ComplementCardActivity.class);
        ListView list = ((PullToRefreshListView) workers.findViewById(R.id.pull_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the worker
        // count is read from the wrapped adapter: exactly the one seeded worker.
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        LabourSalaryAndDetailActivity wages = next(workers, LabourSalaryAndDetailActivity.class);
        // Two days punched at 350 a day.
        waitUntil(() -> "700.0元".equals(text(wages, R.id.salary_sumtext)));
        assertEquals("赵四", text(wages, R.id.name_salary));
        // This button starts the letter screen, whose intent is taken next and built by hand.
        wages.findViewById(R.id.voer_labr).performClick();

        Intent signing = nextStarted(wages);
        QueRenActivity letter = Robolectric.buildActivity(QueRenActivity.class, signing).setup().get();
        waitUntil(() -> text(letter, R.id.commit_letter).contains("本人赵四（身份证号:320101198001011007）"));
        assertTrue(text(letter, R.id.commit_letter).contains("钢筋班组木工工种"));
        assertTrue(text(letter, R.id.commit_letter).contains("（小写：￥700.0）"));
        letter.findViewById(R.id.baochun).performClick();
        // Saving before any stroke only shows this toast and does not finish the letter.
        assertEquals("请签名后再保存", ShadowToast.getTextOfLatestToast());
        // The drawing view is the first child of the graffiti container.
        sign(((FrameLayout) letter.findViewById(R.id.graffiti_container)).getChildAt(0));
        letter.findViewById(R.id.baochun).performClick();
        ShadowActivity shadow = shadowOf(letter);
        // On save the letter sets result code 100, not RESULT_OK, and the wages screen receives
        // exactly that code.
        assertEquals(100, shadow.getResultCode());
        shadowOf(wages).receiveResult(signing, shadow.getResultCode(), shadow.getResultIntent());

        waitUntil(() -> "已经离场".equals(text(wages, R.id.voer_labr)));
        JsonObject settlement = server.table("leaveSettlements").get(0).getAsJsonObject();
        // 700 = 2 days × 350; it is compared as a double with a tolerance of 0.001.
        assertEquals(700, settlement.get("totalSalary").getAsDouble(), 0.001);
        String image = settlement.get("departureImg").getAsString();
        assertTrue(image.startsWith(server.address() + "/files/"));
        // The file name is the URL's last path segment. That file must exist in the server's file
        // folder and be non-empty.
        assertTrue(server.files.resolve(image.substring(image.lastIndexOf('/') + 1)).toFile().length() > 0);
        // leaveDate is compared with today in ISO yyyy-MM-dd form.
        assertEquals(LocalDate.now().toString(), server.find("workers", "id", worker).get("leaveDate").getAsString());
    }

    /** Draws a stroke across the signature pad. */
    private static void sign(View pad) {
        // All three events share down time t, with event times 0, 10 and 20 ms later. The path
        // runs from (20,20) through (60,40) to (90,50), so the pad gets one complete stroke.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
    }
}
