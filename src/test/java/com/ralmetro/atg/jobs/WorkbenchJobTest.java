/*
 * Signs in as the manager, waits for the workbench to show the current project, and checks that
 * the server stores project 1 as that user's current project. It then checks the eight-cell menu
 * grid. Each of the first seven cells is checked for its label and for the screen it opens, and
 * the eighth opens the app centre. Each of the app centre's thirteen entries is then tapped in
 * turn. tapOpens clicks a cell and compares the class of the next started intent, so each tap must
 * be followed by exactly one started screen.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.ContractorsListActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.EquipmentListActivity;
import com.ralmetro.atg.activities.workplatform.labour.ComplementCardActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAuditActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabMoneyActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourIndexActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.Projects_VisasActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeActivity;
import com.ralmetro.atg.cameralist.EZCameraListActivity;
import com.ralmetro.atg.cameralist.ElectronActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manager's workbench shows the current project and the menus of the role; each menu of
 * the workbench and of the app centre opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Runs before each test so that every request the app makes reaches this test's server.
        setServer(server.address());
    }

    @Test
    public void everyMenuOfTheManagerOpensItsScreen() {
        HomeActivity home = home("13800000001");
        // The project name comes from a server response, so it is awaited; once it shows, proj_id
        // is expected to be filled too.
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        assertEquals("ID: 10001", text(home, R.id.proj_id));
        // Reads the server's users table directly, so the project the workbench shows is checked
        // against the user's stored currentProjId.
        assertEquals(1, server.find("users", "mobile", "13800000001").get("currentProjId").getAsInt());

        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.xiangmu_gride);
        // The grid fills from the server, and 8 is the seven screens plus the "更多功能" cell.
        waitUntil(() -> grid.getAdapter().getCount() == 8);
        String[] labels = {"劳工登记", "劳工信息", "劳工工资", "分包管理", "考勤统计", "离场结算", "视频监控", "更多功能"};
        // screens has seven entries, one fewer than labels, because the last cell opens the app
        // centre and is checked with next instead.
        Class<?>[] screens = {LabourIndexActivity.class, LabManageActivity.class, LabMoneyActivity.class,
                PackageManageActivity.class, LabAttendanceActivity.class, ComplementCardActivity.class,
                EZCameraListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(labels[i], label(grid, i));
            tapOpens(home, grid, i, screens[i]);
        }
        assertEquals(labels[7], label(grid, 7));
        // Clicking with a null view and position and id both 7 runs the grid's item listener for
        // the last cell.
        grid.performItemClick(null, 7, 7);
        AppCenterActivity centre = next(home, AppCenterActivity.class);

        AdapterView<?> apps = (AdapterView<?>) centre.findViewById(R.id.app_center);
        Class<?>[] apps13 = {LabMoneyActivity.class, LabAuditActivity.class, LabourIndexActivity.class,
                ElectronActivity.class, ComplementCardActivity.class, EZCameraListActivity.class,
                LabAttendanceActivity.class, PackageManageActivity.class, SafeActivity.class,
                LabManageActivity.class, Projects_VisasActivity.class, EquipmentListActivity.class,
                ContractorsListActivity.class};
        assertEquals(apps13.length, apps.getAdapter().getCount());
        // Index 11 must show "设备管理", matching EquipmentListActivity at the same index in apps13,
        // which pins the adapter's order.
        assertEquals("设备管理", ((TextView) apps.getAdapter().getView(11, null, apps).findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < apps13.length; i++) {
            tapOpens(centre, apps, i, apps13[i]);
        }
    }

    private static String label(AdapterView<?> grid, int i) {
        // getView with a null convert view inflates a fresh row, so a label can be read even for a
        // cell that is not laid out.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_type)).getText().toString();
    }

    private static void tapOpens(Activity screen, AdapterView<?> menu, int i, Class<?> expected) {
        menu.performItemClick(null, i, i);
        // Only the component's class name in the started intent is compared; the target screen is
        // never created.
        assertEquals(expected.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
