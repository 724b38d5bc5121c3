/*
 * Runs the attendance screens of the app against the test server with data seeded before each
 * test: a manager creates a team with an 08:00 to 17:00 schedule and two workers earning 300 and
 * 250 a day, and today's punches are stored. The first test reads today's punch list, one worker's
 * day, the month's summary and its list of late workers, then checks that an unreachable server
 * shows the network-error toast. The second picks the month before this one, adds punches on its
 * fifteenth day and checks the early-leave counts and the list built from them.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.rows;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.setServerUnreachable;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.MonthAccountFragment;
import com.ralmetro.atg.activities.workplatform.labour.MonthListItemActivity;
import com.ralmetro.atg.activities.workplatform.labour.PersionAccountActivity;
import com.ralmetro.atg.activities.workplatform.labour.WrActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.loopview.LoopView;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * The day's punch list and the month's counts (present, late, missing punches, wages) are
 * computed from the stored punches against the schedule the team was bound with.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsJobTest extends ServerTest {

    /**
     * Kept from the setup so a test can store more punches for the team and the first worker later
     * on.
     */
    private String team;
    private String zhao;

    /**
     * Runs before each test, so both tests start from the same seeded team, workers and punches.
     */
    @Before
    public void aTeamThatPunchedToday() throws Exception {
        setServer(server.address());
        String manager = signInAs("13800000001");
        // The schedule given here is what the late and early-leave checks are judged against.
        team = team(manager, "木工班", "08:00", "17:00", "王芳", "13800000003");
        zhao = worker(manager, team, "赵四", "13900000002", "320101198001011002", "300");
        String wang = worker(manager, team, "王五", "13900000003", "320101198001011003", "250");
        // The first worker punches at 07:55 and 17:05, inside the schedule; the second punches
        // once, at 08:20, so he is late and lacks a second punch.
        punch(team, zhao, LocalDate.now(), "07:55:00");
        punch(team, zhao, LocalDate.now(), "17:05:00");
        punch(team, wang, LocalDate.now(), "08:20:00");
    }

    @Test
    public void todaysPunchesAndTheMonthsCountsFollowTheSchedule() throws Exception {
        HomeActivity home = home("13800000001");
        GridView grid = home.findViewById(R.id.xiangmu_gride);
        // The grid fills only after the server replies; the test waits for all eight cells and
        // then taps cell 4 to reach attendance.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 4, 4);
        LabAttendanceActivity attendance = next(home, LabAttendanceActivity.class);

        ListView today = ((PullToRefreshListView) attendance.findViewById(R.id.today_daka_list)).getRefreshableView();
        // Two rows, one for each worker who punched today.
        waitUntil(() -> rows(today).getCount() == 2);
        View first = rows(today).getView(0, null, today);
        assertEquals("赵四", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Punch times are shown as hours and minutes joined by a space, without the seconds.
        assertEquals("07:55 17:05", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        // A row of today's punch list opens that worker's day; a day then tapped is the one shown.
        attendance.findViewById(R.id.tongji_layout).performClick();
        WrActivity day = next(attendance, WrActivity.class);
        ListView punched = ((PullToRefreshListView) day.findViewById(R.id.framelayout_list_today)).getRefreshableView();
        waitUntil(() -> rows(punched).getCount() == 2);
        // Position 1 opens the second worker, as the name check below confirms.
        punched.performItemClick(null, 1, 1);
        PersionAccountActivity wang = next(day, PersionAccountActivity.class);
        assertEquals("王五", text(wang, R.id.leader_name));
        ListView times = ((PullToRefreshListView) wang.findViewById(R.id.presion_dakalist)).getRefreshableView();
        // Two rows though only one punch was stored for him; the first, 08:20 against 08:00, must
        // be marked late.
        waitUntil(() -> rows(times) != null && rows(times).getCount() == 2);
        assertEquals("迟到", ((TextView) rows(times).getView(0, null, times).findViewById(R.id.daka_status)).getText().toString());
        // The day before today, held at 1 on the first of the month, so on the tenth it is the
        // ninth and on the first it stays the first.
        LocalDate earlier = LocalDate.now().withDayOfMonth(Math.max(1, LocalDate.now().getDayOfMonth() - 1));
        Calendar tapped = new Calendar();
        tapped.setYear(earlier.getYear());
        tapped.setMonth(earlier.getMonthValue());
        tapped.setDay(earlier.getDayOfMonth());
        // The calendar callback is called directly instead of tapping a cell; the title shows
        // year-month-day without zero padding, so the ninth of March shows 3 and 9.
        wang.onCalendarSelect(tapped, true);
        assertEquals(earlier.getYear() + "-" + earlier.getMonthValue() + "-" + earlier.getDayOfMonth(), text(wang, R.id.account_text));

        attendance.findViewById(R.id.labour_month).performClick();
        // monthView stays null until the month fragment is attached, and its counts fill in only
        // when the server replies.
        waitUntil(() -> monthView(attendance) != null && "2".equals(shown(monthView(attendance), R.id.huizong_value)));
        View month = monthView(attendance);
        // The second worker accounts for both the single late arrival and the single missing
        // punch; nobody left early.
        assertEquals("1", shown(month, R.id.chidao_num));
        assertEquals("0", shown(month, R.id.zaotui_num));
        assertEquals("1", shown(month, R.id.queka_num));
        // One day each, at 300 and 250 a day.
        assertEquals("550.0", shown(month, R.id.gongzi_value));

        // One row per team, and only one team is seeded.
        ListView teams = ((PullToRefreshListView) month.findViewById(R.id.month_list)).getRefreshableView();
        waitUntil(() -> rows(teams).getCount() == 1);
        // Tapping the team row's late count opens the list of late workers for that team.
        rows(teams).getView(0, null, teams).findViewById(R.id.tital_chidao).performClick();
        MonthListItemActivity late = next(attendance, MonthListItemActivity.class);
        ListView lateWorkers = ((PullToRefreshListView) late.findViewById(R.id.list_daka)).getRefreshableView();
        waitUntil(() -> lateWorkers.getAdapter() != null && rows(lateWorkers).getCount() == 1);
        assertEquals("王五", ((TextView) rows(lateWorkers).getView(0, null, lateWorkers).findViewById(R.id.people_name)).getText().toString());
        assertEquals("1", text(late, R.id.chidao_text));
        // This screen shows the wages with two decimals and the currency sign, unlike the
        // summary's 550.0.
        assertEquals("550.00元", text(late, R.id.tv_zgz));

        // A list the server never sends is reported.
        setServerUnreachable();
        // A fresh list screen from the same intent sends its request to the closed port.
        Robolectric.buildActivity(MonthListItemActivity.class, late.getIntent()).setup();
        // The failed request reaches the screen as the NET_ERROR toast.
        waitUntil(() -> Constants.NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDayOfAnEarlierMonthCountsEarlyLeaves() {
        HomeActivity home = home("13800000001");
        GridView grid = home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 4, 4);
        LabAttendanceActivity attendance = next(home, LabAttendanceActivity.class);

        // The month picker offers the months up to this one: the one before it is chosen (in
        // January, the year before is chosen and the picker keeps its January).
        attendance.findViewById(R.id.tital_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        LocalDate before = LocalDate.now().minusMonths(1);
        LoopView year = picker.findViewById(R.id.loop_year);
        LoopView month = picker.findViewById(R.id.loop_month);
        // The year wheel starts at 2016, so its item is the year minus 2016; the month wheel is
        // zero-based, so month 3 is item 2.
        year.setCurrentItem(before.getYear() - 2016);
        month.setCurrentItem(before.getMonthValue() - 1);
        // The date is read back from the wheels rather than from before, so the test works on
        // whatever month the picker really holds, on its fifteenth day.
        LocalDate day = LocalDate.of(Integer.parseInt(year.getCurrentItemValue()), Integer.parseInt(month.getCurrentItemValue()), 15);
        picker.findViewById(R.id.tv_ensure).performClick();
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", text(attendance, R.id.tital_time));
        // 07:58 is before the 08:00 start and 16:30 before the 17:00 end, so the first worker
        // counts as leaving early but not late.
        punch(team, zhao, day, "07:58:00");
        punch(team, zhao, day, "16:30:00");
        RecyclerView days = attendance.findViewById(R.id.view_scrol);
        // The test takes adapter position 14 to be the fifteenth of the chosen month and taps it
        // once its view exists.
        waitUntil(() -> days.findViewHolderForAdapterPosition(14) != null);
        days.findViewHolderForAdapterPosition(14).itemView.performClick();

        // 赵四 came before 08:00 and left before 17:00; 王五 had not joined yet.
        waitUntil(() -> "1".equals(text(attendance, R.id.zaotui_num)));
        // One worker present out of the one counted for that day.
        assertEquals("1", text(attendance, R.id.account_persion));
        assertEquals(" / 1", text(attendance, R.id.account_persionnum));
        assertEquals("0", text(attendance, R.id.chidao_num));

        // Tapping the early-leave count opens the list of workers who left early.
        attendance.findViewById(R.id.tital_zaotui).performClick();
        WrActivity early = next(attendance, WrActivity.class);
        ListView list = ((PullToRefreshListView) early.findViewById(R.id.framelayout_list)).getRefreshableView();
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);
        assertEquals("赵四", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.people_name)).getText().toString());

        list.performItemClick(null, 0, 0);
        PersionAccountActivity punches = next(early, PersionAccountActivity.class);
        ListView times = ((PullToRefreshListView) punches.findViewById(R.id.presion_dakalist)).getRefreshableView();
        waitUntil(() -> rows(times) != null && rows(times).getCount() == 2);
        // The second row is the 16:30 punch marked as an early leave, and the day holds both of
        // that day's punches.
        assertEquals("早退", ((TextView) rows(times).getView(1, null, times).findViewById(R.id.daka_status)).getText().toString());
        assertEquals("2", text(punches, R.id.kada_count));
    }

    /**
     * The month summary is a fragment inside the attendance screen; this returns its view, or null
     * before the fragment has been added.
     */
    private static View monthView(LabAttendanceActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonthAccountFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
