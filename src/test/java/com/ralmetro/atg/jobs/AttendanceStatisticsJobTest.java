package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.rows;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.MonthAccountFragment;
import com.ralmetro.atg.activities.workplatform.labour.MonthListItemActivity;
import com.ralmetro.atg.activities.workplatform.labour.PersionAccountActivity;
import com.ralmetro.atg.activities.workplatform.labour.WrActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * J30: the day's punch list and the month's counts (present, late, missing punches, wages) are
 * computed from the stored punches against the team's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsJobTest extends ServerTest {

    @Before
    public void aTeamThatPunchedToday() {
        setServer(server.address());
        // The labour jobs register the team with its 08:00-17:00 schedule and its workers through
        // the app; the punches come from the site's device.
        server.table("workGroups").add(row("{id:1,projId:1,name:'木工班',leaderId:'2',leaderName:'李工',"
                + "workStartTime:'08:00',workEndTime:'17:00'}"));
        server.table("workers").add(worker("2", "赵四", "300"));
        server.table("workers").add(worker("3", "王五", "250"));
        punch("2", "07:55:00");
        punch("2", "17:05:00");
        punch("3", "08:20:00");
    }

    @Test
    public void todaysPunchesAndTheMonthsCountsFollowTheSchedule() {
        HomeActivity home = home("13800000001");
        GridView grid = home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 4, 4);
        LabAttendanceActivity attendance = next(home, LabAttendanceActivity.class);

        ListView today = ((PullToRefreshListView) attendance.findViewById(R.id.today_daka_list)).getRefreshableView();
        waitUntil(() -> rows(today).getCount() == 2);
        View first = rows(today).getView(0, null, today);
        assertEquals("赵四", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("07:55 17:05", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        attendance.findViewById(R.id.labour_month).performClick();
        waitUntil(() -> monthView(attendance) != null && "2".equals(shown(monthView(attendance), R.id.huizong_value)));
        View month = monthView(attendance);
        assertEquals("1", shown(month, R.id.chidao_num));
        assertEquals("0", shown(month, R.id.zaotui_num));
        assertEquals("1", shown(month, R.id.queka_num));
        // One day each, at 300 and 250 a day.
        assertEquals("550.0", shown(month, R.id.gongzi_value));

        ListView teams = ((PullToRefreshListView) month.findViewById(R.id.month_list)).getRefreshableView();
        waitUntil(() -> rows(teams).getCount() == 1);
        rows(teams).getView(0, null, teams).findViewById(R.id.tital_chidao).performClick();
        MonthListItemActivity late = next(attendance, MonthListItemActivity.class);
        ListView lateWorkers = ((PullToRefreshListView) late.findViewById(R.id.list_daka)).getRefreshableView();
        waitUntil(() -> lateWorkers.getAdapter() != null && rows(lateWorkers).getCount() == 1);
        assertEquals("王五", ((TextView) rows(lateWorkers).getView(0, null, lateWorkers).findViewById(R.id.people_name)).getText().toString());
        assertEquals("1", text(late, R.id.chidao_text));
        assertEquals("550.00元", text(late, R.id.tv_zgz));
    }

    @Test
    public void aPastDayCountsEarlyLeavesAndDaysOffWork() {
        // The day strip shows this month's days up to today.
        Assume.assumeTrue(LocalDate.now().getDayOfMonth() > 1);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        for (JsonElement w : server.table("workers")) {
            w.getAsJsonObject().addProperty("joinDate", yesterday.toString());
        }
        punch("2", yesterday, "07:58:00");
        punch("2", yesterday, "16:30:00");

        HomeActivity home = home("13800000001");
        GridView grid = home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 4, 4);
        LabAttendanceActivity attendance = next(home, LabAttendanceActivity.class);
        RecyclerView days = attendance.findViewById(R.id.view_scrol);
        waitUntil(() -> days.findViewHolderForAdapterPosition(yesterday.getDayOfMonth() - 1) != null);
        days.findViewHolderForAdapterPosition(yesterday.getDayOfMonth() - 1).itemView.performClick();

        // 赵四 came and left before 17:00; 王五 did not come.
        waitUntil(() -> "1".equals(text(attendance, R.id.nocion_num)));
        assertEquals("1", text(attendance, R.id.account_persion));
        assertEquals(" / 2", text(attendance, R.id.account_persionnum));
        assertEquals("1", text(attendance, R.id.zaotui_num));
        assertEquals("0", text(attendance, R.id.chidao_num));

        attendance.findViewById(R.id.tital_kuangg).performClick();
        WrActivity absent = next(attendance, WrActivity.class);
        ListView list = ((PullToRefreshListView) absent.findViewById(R.id.framelayout_list)).getRefreshableView();
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);
        assertEquals("王五", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.people_name)).getText().toString());

        list.performItemClick(null, 0, 0);
        PersionAccountActivity day = next(absent, PersionAccountActivity.class);
        ListView punches = ((PullToRefreshListView) day.findViewById(R.id.presion_dakalist)).getRefreshableView();
        waitUntil(() -> rows(punches) != null && rows(punches).getCount() == 1);
        assertEquals("旷工", ((TextView) rows(punches).getView(0, null, punches).findViewById(R.id.daka_status)).getText().toString());
        assertEquals("0", text(day, R.id.kada_count));
    }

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

    private static JsonObject worker(String id, String name, String dayRate) {
        JsonObject w = row("{projId:1,groupId:1,job:'木工',workHour:'8',auditStatus:'1',leaveDate:''}");
        w.addProperty("id", id);
        w.addProperty("name", name);
        w.addProperty("mobile", "1390000000" + id);
        w.addProperty("salary", dayRate);
        w.addProperty("joinDate", LocalDate.now().toString());
        return w;
    }

    private void punch(String workerId, String time) {
        punch(workerId, LocalDate.now(), time);
    }

    private void punch(String workerId, LocalDate day, String time) {
        JsonObject p = row("{projId:1,groupId:1,abnormal:'0'}");
        p.addProperty("workerId", workerId);
        p.addProperty("date", day.toString());
        p.addProperty("time", time);
        server.table("punches").add(p);
    }

    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
