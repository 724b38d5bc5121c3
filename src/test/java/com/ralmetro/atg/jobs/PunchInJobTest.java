/*
 * Drives an attendance punch end to end against the test server. The test signs the manager in,
 * grants location permissions and turns both providers on. It opens the punch screen with the
 * manager id taken from the server's projects table and feeds GPS fixes until the screen shows an
 * address. It then punches and compares the server's stored sign-in row with the list row. Finally
 * it opens the records screen from the title bar and checks how punches are grouped by day. The
 * fix helper relies on the permissions and providers being set up before it runs.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.rows;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.attendance.AttendanceActivity;
import com.ralmetro.atg.activities.workplatform.attendance.AttendanceRecordActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The manager punches in where AMap places the device (from the host's GPS fix) and finds the
 * punch in today's list and in the members' records by day. Nothing shown opens the punch screen
 * (签到考勤 is in no grid), so it is started with the manager extra the workbench would pass.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchInJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Every test points the app at this run's server before any screen is built, so requests
        // made while screens start go to it.
        setServer(server.address());
    }

    @Test
    public void aPunchIsStoredWithItsPlaceAndListedByDay() throws Exception {
        HomeActivity home = home("13800000001");
        // Waiting for the project name shows that home has loaded the project from the server
        // before the punch screen is opened.
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        // The permissions are granted on the application's shadow, so they hold for every activity
        // created afterwards, the punch screen included.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // GPS carries the simulated fixes; the network provider is enabled too, so neither reports
        // itself off.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // The manager id is read from the server's project 1, so the extra matches what the server
        // holds for that project.
        String manager = server.find("projects", "projId", "1").get("managerId").getAsString();
        AttendanceActivity punch = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(home, AttendanceActivity.class).putExtra("manager", manager)).setup().get();
        // Before any punch, today's list is empty and its empty view is shown.
        waitUntil(() -> punch.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("您今天还没有打卡哦", text(punch, R.id.empty_msg));

        // Coordinates are in degrees as GPS reports them; fix returns only once the address view
        // is visible.
        fix(gps, punch, 32.0603, 118.7969);
        punch.findViewById(R.id.layout_push).performClick();
        ListView today = ((PullToRefreshListView) punch.findViewById(R.id.attendance_listview)).getRefreshableView();
        // Exactly one row is expected: the punch just made.
        waitUntil(() -> rows(today).getCount() == 1);
        View row = rows(today).getView(0, null, today);
        assertEquals("张经理", text(row, R.id.attendance_name));
        // The first sign-in row on the server is this punch, since the list started empty.
        JsonObject stored = server.table("signIns").get(0).getAsJsonObject();
        assertEquals("1", stored.get("userId").getAsString());
        // AMap hands the fix over in its own (GCJ-02) coordinates, a few hundred metres off.
        assertEquals(32.0603, stored.get("lat").getAsDouble(), 0.01);
        assertEquals(118.7969, stored.get("lng").getAsDouble(), 0.01);
        // The row shows the server's createDate string unchanged, so the two must match character
        // for character.
        assertEquals(stored.get("createDate").getAsString(), text(row, R.id.attendance_time));

        // The right-hand text in the title bar opens the records screen.
        punch.findViewById(R.id.title_right_textview).performClick();
        AttendanceRecordActivity records = next(punch, AttendanceRecordActivity.class);
        ListView days = ((PullToRefreshListView) records.findViewById(R.id.total_attendance_listview)).getRefreshableView();
        waitUntil(() -> rows(days).getCount() == 1);
        // The header counts the project's members: two here.
        assertEquals("项目成员(2)", text(records, R.id.member));
        View day = rows(days).getView(0, null, days);
        // The day heading is today's date in yyyy-MM-dd, taken from the test's own clock, so the
        // punch must be grouped under the day it was made.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(day, R.id.record_date));
        // That day's inner list holds the single punch.
        assertEquals(1, ((ListView) day.findViewById(R.id.record_list)).getAdapter().getCount());
    }

    /**
     * Gives the host's GPS a fix, again and again as a device's would, until AMap reports the place
     * to the screen. AMap's own threads time their steps by the host's clock, which moves on only
     * when the test moves it: a little at a time, each step let through AMap's threads, so that its
     * GPS answer comes before its network attempt (which cannot reach AMap here) gives up.
     */
    private static void fix(LocationManager gps, AttendanceActivity screen, double lat, double lng) throws InterruptedException {
        // At most 150 rounds, each giving the main looper 200 ms (30 s of looper time in all) plus
        // a real 50 ms pause; the loop stops early once the address view is visible.
        for (int i = 0; i < 150 && screen.findViewById(R.id.address).getVisibility() != View.VISIBLE; i++) {
            // A new Location each round, stamped with the current wall-clock and elapsed times, so
            // every fix is newer than the one before.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            // An accuracy of 5 metres marks the fix as precise.
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            // Advancing the main looper by 200 ms runs the callbacks that fall due and moves the
            // shared clock forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Every other looper is then drained without moving time, so background handlers act
            // on whatever the main looper posted.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            // The real pause gives threads that run outside Robolectric's loopers a chance to run.
            Thread.sleep(50);
        }
        // Fails when all 150 rounds pass without an address being shown.
        assertTrue("AMap gave no position", screen.findViewById(R.id.address).getVisibility() == View.VISIBLE);
    }
}
