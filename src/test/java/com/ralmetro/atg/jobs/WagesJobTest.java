/*
 * Drives one wage sheet from the team leader's confirmation to the manager's approval, through the
 * app's screens against the test server. The setup has the manager create a team led by 王芳, add
 * two workers at day rates of 400 and 300, and store last month's punches for them. The test signs
 * in as the leader, checks the computed sheet, rejects a rate out of range, previews two rates,
 * and confirms at 80% after one failed send. It then signs in as the manager to approve the sheet,
 * checks the server's audit status and salary rows, and finds the sheet under the audited tab.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.setServerUnreachable;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabMoneyActivity;
import com.ralmetro.atg.activities.workplatform.labour.SalaryConfirmActivity;
import com.ralmetro.atg.activities.workplatform.labour.SalaryConfirmDeailActivity;
import com.ralmetro.atg.activities.workplatform.labour.YesHesuanChildActivity;
import com.ralmetro.atg.activities.workplatform.labour.YesHesuanFragment;
import com.ralmetro.atg.bean.ChaldlistInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * A team's wage sheet is computed from its workers' punches and day rates; the team leader
 * confirms it with the share paid, and the manager approves it.
 */
@RunWith(RobolectricTestRunner.class)
public class WagesJobTest extends ServerTest {

    /**
     * The first day of the previous month, so days 3 to 5 always exist and are already over,
     * whatever today is.
     */
    private final LocalDate lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(1);

    @Before
    public void aTeamThatPunchedLastMonth() throws Exception {
        setServer(server.address());
        // The manager's session creates the team and workers; the returned ids tie the workers and
        // punches to that team.
        String manager = signInAs("13800000001");
        // A seeded team of the finished project bound to this one; 王芳 leads it only as the team
        // leader added to the project, with no worker row of hers.
        String team = team(manager, "木工二班", "08:00", "17:00", "王芳", "13800000003");
        String qian = worker(manager, team, "钱五", "13900000005", "320101198001011001", "400");
        String worker = worker(manager, team, "赵四", "13900000004", "320101198001011002", "300");
        // 赵四 punches on days 3, 4 and 5 and 钱五 on days 3 and 4, all before the 08:00 start, giving
        // 3 × 300 + 2 × 400 = 1700 due.
        for (int day = 3; day <= 5; day++) {
            punch(team, worker, lastMonth.withDayOfMonth(day), "07:55:00");
        }
        punch(team, qian, lastMonth.withDayOfMonth(3), "07:55:00");
        punch(team, qian, lastMonth.withDayOfMonth(4), "07:55:00");
    }

    @Test
    public void theLeaderConfirmsTheSheetAndTheManagerApprovesIt() throws Exception {
        String month = String.format("%d年%02d月", lastMonth.getYear(), lastMonth.getMonthValue());

        HomeActivity leaderHome = home("13800000003");
        // Tile 2 opens the sheet list for the leader's account here, and the audit list for the
        // manager's account further down.
        SalaryConfirmActivity sheets = next(openTile(leaderHome, 2), SalaryConfirmActivity.class);
        ListView sheetList = ((PullToRefreshListView) sheets.findViewById(R.id.pay_list)).getRefreshableView();
        // The list fills after the server answers, so every read of loaded data waits first.
        waitUntil(() -> count(sheetList) == 1);
        View row = sheetList.getAdapter().getView(0, null, sheetList);
        assertEquals(month, ((TextView) row.findViewById(R.id.pay_time)).getText().toString());
        assertEquals("未确认", ((TextView) row.findViewById(R.id.pay_status)).getText().toString());
        // 3 days at 300 and 2 days at 400.
        assertEquals("1700.00", ((TextView) row.findViewById(R.id.yingfa)).getText().toString());
        assertEquals("1700.00元", text(sheets, R.id.must_pay));
        assertEquals("0.00元", text(sheets, R.id.real_pay));

        sheetList.performItemClick(null, 0, 0);
        SalaryConfirmDeailActivity detail = next(sheets, SalaryConfirmDeailActivity.class);
        // The detail screen loads its own figures, so the rate is typed only once the due total
        // has arrived.
        waitUntil(() -> "1700.00".equals(text(detail, R.id.yingfa)));
        EditText rate = detail.findViewById(R.id.salary_scale);
        rate.requestFocus();
        rate.setText("50");
        detail.findViewById(R.id.sure).performClick();
        // 50 is below the accepted range of 60 to 100, so the sheet is not sent and a toast
        // explains why.
        assertEquals("实发工资比例请输入60到100之间的数字", ShadowToast.getTextOfLatestToast());
        // A rate with cents is rounded half up to the cent, for the total and each worker.
        rate.setText("83.25");
        // 1700 × 0.8325 = 1415.25; per worker, 900 × 0.8325 = 749.25 and 800 × 0.8325 = 666.00,
        // which add up to the same total.
        assertEquals("1415.25", text(detail, R.id.shifa));
        ListView workers = ((PullToRefreshListView) detail.findViewById(R.id.salary_detail_list)).getRefreshableView();
        assertEquals(1415.25, ((ChaldlistInfo) workers.getAdapter().getItem(0)).getMonthPaid()
                + ((ChaldlistInfo) workers.getAdapter().getItem(1)).getMonthPaid(), 0.001);
        rate.setText("80");
        // 1700 × 0.80 = 1360.00, the rate the sheet is confirmed at.
        assertEquals("1360.00", text(detail, R.id.shifa));
        // A confirmation the server never gets is reported, and can be sent again.
        setServerUnreachable();
        detail.findViewById(R.id.sure).performClick();
        waitUntil(() -> Constants.NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        setServer(server.address());
        detail.findViewById(R.id.sure).performClick();
        // The test polls this one row, so it depends on the server updating this stored object in
        // place.
        JsonObject sheet = server.table("wageReports").get(0).getAsJsonObject();
        // Status 2 marks the leader's confirmation; the manager's approval below moves it to 3.
        waitUntil(() -> "2".equals(sheet.get("auditStatus").getAsString()));

        HomeActivity managerHome = home("13800000001");
        LabMoneyActivity audit = next(openTile(managerHome, 2), LabMoneyActivity.class);
        ListView pending = ((PullToRefreshListView) audit.findViewById(R.id.no_hesuan_list)).getRefreshableView();
        waitUntil(() -> count(pending) == 1);
        pending.performItemClick(null, 0, 0);
        YesHesuanChildActivity review = next(audit, YesHesuanChildActivity.class);
        waitUntil(() -> "1360.00".equals(text(review, R.id.shifa)));
        // The manager sees both the due total and the leader's paid total, 1360.00 at 80%.
        assertEquals("1700.00", text(review, R.id.yingfa));
        review.findViewById(R.id.yes).performClick();
        waitUntil(() -> "3".equals(sheet.get("auditStatus").getAsString()));

        // The salary rows are summed over the whole table, so together they must carry the sheet's
        // due 1700 and paid 1360.
        double due = 0, paid = 0;
        for (JsonElement e : server.table("salaries")) {
            due += e.getAsJsonObject().get("due").getAsDouble();
            paid += e.getAsJsonObject().get("paid").getAsDouble();
        }
        assertEquals(1700, due, 0.001);
        assertEquals(1360, paid, 0.001);
        audit.findViewById(R.id.hesuan_yes).performClick();
        // The tab click swaps the fragment in hesuan_fg, so its view is read only once the audited
        // fragment is there; its list reuses the no_hesuan_list id.
        waitUntil(() -> audit.getSupportFragmentManager().findFragmentById(R.id.hesuan_fg) instanceof YesHesuanFragment);
        View audited = audit.getSupportFragmentManager().findFragmentById(R.id.hesuan_fg).getView();
        ListView done = ((PullToRefreshListView) audited.findViewById(R.id.no_hesuan_list)).getRefreshableView();
        waitUntil(() -> count(done) == 1);
        // The audited row shows the month, four spaces, then the team name.
        assertEquals(month + "    木工二班", ((TextView) done.getAdapter().getView(0, null, done).findViewById(R.id.time_name)).getText().toString());
    }

    /** Taps the workbench tile at that place once the workbench has loaded. */
    private static HomeActivity openTile(HomeActivity home, int position) {
        GridView grid = home.findViewById(R.id.xiangmu_gride);
        // The workbench shows its eight tiles only after loading, and a tap before then would go
        // nowhere.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, position, position);
        return home;
    }
}
