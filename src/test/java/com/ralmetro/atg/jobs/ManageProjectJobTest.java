/*
 * Checks project management from three accounts. The manager renames the project, changes its
 * address, end date and picture, opens its QR code, and reopens the screen to see the stored
 * values again. A member sees the project with editing disabled. Signed in for the organisation,
 * the account opens the project's figures, changes its manager and removes it. Each edit is
 * checked both on screen and in the server's projects table.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.child;
import static com.ralmetro.atg.AppDriver.enterpriseHome;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.picture;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workcycle.AddProjOkActivity;
import com.ralmetro.atg.activities.workcycle.ChangeManagerActivity;
import com.ralmetro.atg.activities.workcycle.ModifyProjectNameActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.activities.workcycle.ProItemActivity;
import com.ralmetro.atg.activities.workcycle.ProjectAddressActivity;
import com.ralmetro.atg.activities.workcycle.ProjectManagerActivity;
import com.ralmetro.atg.activities.workcycle.ProjectQrCodeActivity;
import com.ralmetro.atg.loopview.LoopView;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The manager opens project management from the workbench and changes the project's name,
 * address, end date and picture, which the server stores and the screen shows when it opens
 * again, and opens its QR code; a member sees the project but cannot change it; the organisation
 * opens the project's figures from its project list, changes its manager and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageProjectJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    /**
     * Builds ProjectManagerActivity from the intent the home screen started and returns once the
     * project code is filled, which shows the project has loaded.
     */
    private ProjectManagerActivity openManagement(HomeActivity home) {
        home.findViewById(R.id.projid_layout).performClick();
        ProjectManagerActivity manager = Robolectric.buildActivity(ProjectManagerActivity.class, nextStarted(home)).setup().get();
        waitUntil(() -> !"".equals(text(manager, R.id.project_code)));
        return manager;
    }

    @Test
    public void theManagersChangesAreStoredAndShownAgain() {
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        ProjectManagerActivity manager = openManagement(home);
        assertEquals("示范项目一期", text(manager, R.id.project_name));
        assertEquals("江苏省南京市玄武区中山路1号", text(manager, R.id.project_address));

        manager.findViewById(R.id.layout_project_name).performClick();
        // child() drives the rename screen the manager started, and the manager's name row then
        // updates from its result.
        child(manager, ModifyProjectNameActivity.class, rename -> {
            ((EditText) rename.findViewById(R.id.name)).setText("示范项目二期");
            rename.findViewById(R.id.title_right_textview).performClick();
        });
        waitUntil(() -> "示范项目二期".equals(text(manager, R.id.project_name)));

        // the geocoding service is out of reach here: the typed address is saved without a position
        manager.findViewById(R.id.layout_project_address).performClick();
        child(manager, ProjectAddressActivity.class, address -> {
            // The address screen shows the region part separately, so only the street is typed.
            assertEquals("江苏省南京市玄武区", text(address, R.id.edt_shipper_line));
            ((EditText) address.findViewById(R.id.edt_shipper_bus_width)).setText("龙蟠路88号");
            address.findViewById(R.id.title_right_textview).performClick();
        });
        // The screen joins region and street, while the server stores only the street, as checked
        // below.
        waitUntil(() -> "江苏省南京市玄武区龙蟠路88号".equals(text(manager, R.id.project_address)));

        manager.findViewById(R.id.layout_project_end_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView years = picker.findViewById(R.id.loop_year);
        // The year wheel starts at 2027. Moving it one item gives 2028, which is why the shown end
        // date must then start with "2028-".
        assertEquals("2027", years.getCurrentItemValue());
        years.setCurrentItem(years.getCurrentItem() + 1);
        picker.findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> text(manager, R.id.project_end_time).startsWith("2028-"));

        JsonObject project = server.find("projects", "projId", "1");
        assertEquals("示范项目二期", project.get("name").getAsString());
        assertEquals("龙蟠路88号", project.get("address").getAsString());
        String end = text(manager, R.id.project_end_time);
        // The stored endDate must equal the displayed text exactly. The reopened screen is later
        // compared with the same string.
        assertEquals(end, project.get("endDate").getAsString());

        // The camera permission is granted before the picture row is clicked, so the flow goes on
        // to the picture options.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        manager.findViewById(R.id.layout_project_head).performClick();
        // The main looper is advanced 600 ms so the picture options popup has been shown before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.first).performClick();
        Intent gallery = shadowOf(manager).getNextStartedActivity();
        File picture = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.png"));
        // The gallery intent is answered with a file Uri of a generated picture, which leads on to
        // the crop screen.
        shadowOf(manager).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        child(manager, ClipViewActivity.class, crop -> crop.findViewById(R.id.title_right_textview).performClick());
        // project is the object fetched from the table earlier. Waiting on it works because the
        // server sets headImg on that same object.
        waitUntil(() -> project.has("headImg"));
        assertTrue(project.get("headImg").getAsString().startsWith(server.address() + "/files/"));

        manager.findViewById(R.id.layout_project_qr_code).performClick();
        ProjectQrCodeActivity qr = next(manager, ProjectQrCodeActivity.class);
        assertEquals("示范项目二期", text(qr, R.id.user_name));
        waitUntil(() -> ((ImageView) qr.findViewById(R.id.img_qr_code)).getDrawable() != null);
        // Only the fixed prefix of the QR content is checked; the rest is not compared.
        assertTrue(project.get("qrContent").getAsString().startsWith("ATGPROJ:10001:"));

        // A second management screen opened from the same home screen reads the stored values back
        // from the server.
        ProjectManagerActivity again = openManagement(home);
        assertEquals("示范项目二期", text(again, R.id.project_name));
        assertEquals("江苏省南京市玄武区龙蟠路88号", text(again, R.id.project_address));
        assertEquals(end, text(again, R.id.project_end_time));
    }

    @Test
    public void aMemberSeesTheProjectButCannotChangeIt() {
        HomeActivity home = home("13800000002");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        ProjectManagerActivity manager = openManagement(home);
        assertEquals("示范项目一期", text(manager, R.id.project_name));
        // For a member the editable rows are disabled, so clicks cannot open the edit screens.
        assertFalse(manager.findViewById(R.id.layout_project_name).isEnabled());
        assertFalse(manager.findViewById(R.id.layout_project_address).isEnabled());
        // the two members, without the add and remove cells
        assertEquals(2, ((GridView) manager.findViewById(R.id.allContactsGridView)).getAdapter().getCount());
    }

    @Test
    public void theOrganisationSeesTheProjectsFiguresChangesItsManagerAndRemovesIt() {
        // enterpriseHome signs in to the organisation's home, which shows a project list instead
        // of the workbench.
        HomeActivity home = enterpriseHome("13800000001");
        // The project layout may not exist until the organisation home has loaded, so it is
        // checked for null before isShown.
        waitUntil(() -> home.findViewById(R.id.xiangmu_layout) != null && home.findViewById(R.id.xiangmu_layout).isShown());
        home.findViewById(R.id.xiangmu_layout).performClick();
        PackageManageActivity projects = next(home, PackageManageActivity.class);
        ListView list = ((PullToRefreshListView) projects.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter so its controls can be clicked without
        // layout. The same row is reused for both menu actions.
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.text_layout).performClick();
        ProItemActivity figures = next(projects, ProItemActivity.class);
        // Day of month in the default locale followed by 日. The cell inside R.id.seven must show
        // today's value.
        String today = new SimpleDateFormat("dd").format(new Date()) + "日";
        waitUntil(() -> today.equals(((TextView) figures.findViewById(R.id.seven).findViewById(R.id.bottom_xtext)).getText().toString()));
        assertEquals("示范项目一期", text(figures, R.id.proj_name));

        row.findViewById(R.id.more_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.company_info_listview)).performItemClick(null, 2, 2);
        ChangeManagerActivity change = next(projects, ChangeManagerActivity.class);
        ((EditText) change.findViewById(R.id.manager_number)).setText("13800000002");
        // The name appears once the typed number has been looked up on the server.
        waitUntil(() -> "李工".equals(text(change, R.id.manager_name)));
        change.findViewById(R.id.next).performClick();
        AddProjOkActivity done = next(change, AddProjOkActivity.class);
        assertEquals("“示范项目一期”项目的项目经理的变更申请已发送至“李工”的账号", text(done, R.id.tv_tsnr));
        // The server already records account 2 as the project's manager once the change is sent.
        assertEquals("2", server.find("projects", "projId", "1").get("managerId").getAsString());

        row.findViewById(R.id.more_layout).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.company_info_listview)).performItemClick(null, 3, 3);
        // Confirming the dialog removes the project: the list reloads empty and the server no
        // longer finds it.
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertNull(server.find("projects", "projId", "1"));
    }
}
