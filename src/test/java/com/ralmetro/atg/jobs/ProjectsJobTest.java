/*
 * Runs three flows against the test server's records. A user with no project creates one from the
 * empty workbench, which then shows it and stores it as current both locally and on the server.
 * The same user scans the QR bitmap taken from the manager's screen, rendered into a fake camera
 * frame, and applies to join. After the manager signs in and agrees, the user becomes a member
 * whose workbench opens that project. An office account takes a project on by its code and files
 * it as a subcontract under the office's own project.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.enterpriseHome;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.pickOffice;
import static com.ralmetro.atg.AppDriver.rows;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signOut;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workcycle.AddFenBaotActivity;
import com.ralmetro.atg.activities.workcycle.AddProjOkActivity;
import com.ralmetro.atg.activities.workcycle.ChangeOrjanActivity;
import com.ralmetro.atg.activities.workcycle.CreatProjectActivity;
import com.ralmetro.atg.activities.workcycle.CreatProjectTwoActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.activities.workcycle.CommonQrMipcaActivityCapture;
import com.ralmetro.atg.activities.workcycle.ExamineJoinActivity;
import com.ralmetro.atg.activities.workcycle.JoinProjectActivity;
import com.ralmetro.atg.activities.workcycle.ProjectManagerActivity;
import com.ralmetro.atg.activities.workcycle.ProjectQrCodeActivity;
import com.ralmetro.atg.activities.workcycle.SelectContactsActivity;
import com.ralmetro.atg.activities.workcycle.UnconfirmedActivity;
import com.ralmetro.atg.activities.workplatform.labour.CreatProjectOldActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user without a project creates one, and joins another by its QR code once the manager
 * agrees; either way the project becomes the current one on the workbench. An office takes a
 * project on by its code, and puts one project under another as its subcontract.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectsJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Each test gets its own server, so the app is repointed before every test.
        setServer(server.address());
    }

    @Test
    public void aCreatedProjectBecomesTheCurrentOne() {
        HomeActivity home = home("13800000003");
        // User 3 has no project, so the workbench shows its empty block with the create and join
        // buttons.
        waitUntil(() -> home.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tv_emptyCreat).performClick();
        CreatProjectOldActivity create = next(home, CreatProjectOldActivity.class);

        create.findViewById(R.id.creat_ok).performClick();
        // Creating with no name is refused with a toast.
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.name)).setText("城南安置房");
        create.findViewById(R.id.choose_areo).performClick();
        // Confirming the area popup without moving it keeps the region it offers first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txSure).performClick();
        assertEquals("天津市天津市蓟县", text(create, R.id.choose_areo));
        ((EditText) create.findViewById(R.id.xx_adress)).setText("建设路8号");
        ((EditText) create.findViewById(R.id.et_xmbh)).setText("NJ-2026-01");
        create.findViewById(R.id.layout_project_start_time).performClick();
        // Each date dialog is confirmed on the date it offers first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        create.findViewById(R.id.layout_project_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        create.findViewById(R.id.creat_ok).performClick();

        // A successful create moves on to the contact picker, so the project is stored by then.
        SelectContactsActivity contacts = next(create, SelectContactsActivity.class);
        JsonObject stored = server.find("projects", "name", "城南安置房");
        // The creator, user 3, is stored as the manager.
        assertEquals("3", stored.get("managerId").getAsString());
        assertEquals("建设路8号", stored.get("address").getAsString());
        // Only the last part of the area text shown on screen is stored as the area.
        assertEquals("蓟县", stored.get("area").getAsString());
        // The number typed into et_xmbh is stored as thirdpartyId.
        assertEquals("NJ-2026-01", stored.get("thirdpartyId").getAsString());

        // Leaving the contact picker returns to the workbench, which loads the new project.
        contacts.findViewById(R.id.title_left_layout).performClick();
        waitUntil(() -> "城南安置房".equals(text(home, R.id.proj_name)));
        assertEquals("ID: " + stored.get("code").getAsString(), text(home, R.id.proj_id));
        // The project is current in both places: the app's shared preferences and the user's
        // currentProjId on the server.
        assertEquals(stored.get("projId").getAsInt(), SesSharedReferences.getPid(home));
        assertEquals(stored.get("projId").getAsInt(), server.find("users", "userId", "3").get("currentProjId").getAsInt());
    }

    @Test
    public void aUserJoinsByTheQrCodeOnceTheManagerAgrees() {
        // The manager's part comes first: the code is taken from the manager's screen, and the
        // manager signs out before user 3 signs in.
        Bitmap code = projectQrCodeShownToTheManager();

        HomeActivity home = home("13800000003");
        waitUntil(() -> home.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back-facing camera is registered at index 0 for the scanner screen.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The camera is opened only to read the preview size the shadow reports, then released
        // before the scanner opens it.
        Camera probe = Camera.open(0);
        Camera.Size size = probe.getParameters().getPreviewSize();
        probe.release();
        home.findViewById(R.id.tv_emptyJoin).performClick();
        CommonQrMipcaActivityCapture scan = next(home, CommonQrMipcaActivityCapture.class);
        // The frame has the scanner's preview size and goes straight to its preview callback, so
        // decoding runs with no real camera; no camera object is passed.
        scan.onPreviewFrame(frameOf(code, size.width, size.height), null);

        JoinProjectActivity join = next(scan, JoinProjectActivity.class);
        assertEquals("示范项目一期", text(join, R.id.project_name));
        ((EditText) join.findViewById(R.id.join_name)).setText("周明");
        ((EditText) join.findViewById(R.id.join_position)).setText("资料员");
        join.findViewById(R.id.join).performClick();
        // Applying returns to the home screen.
        assertEquals(HomeActivity.class.getName(), nextStarted(join).getComponent().getClassName());
        JsonObject application = server.find("applications", "userId", "3");
        // joinStatus is 1 while the application waits and 3 once it is agreed; until then the user
        // is not a member.
        assertEquals("1", application.get("joinStatus").getAsString());
        assertFalse(isMember("3"));

        // The waiting screen is opened by the project code 10001, the code the manager's project
        // screen shows.
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), UnconfirmedActivity.class).putExtra("code", "10001");
        UnconfirmedActivity unconfirmed = Robolectric.buildActivity(UnconfirmedActivity.class, waiting).setup().get();
        waitUntil(() -> "示范项目一期".equals(text(unconfirmed, R.id.xm_name_value)));
        assertEquals("张经理", text(unconfirmed, R.id.xm_people_value));
        // The applicant signs out so the manager can sign in on the same app.
        signOut(home);

        HomeActivity managerHome = home("13800000001");
        ProjectManagerActivity manager = openProject(managerHome);
        GridView members = (GridView) manager.findViewById(R.id.allContactsGridView);
        // The applicant's row is found by name in the members grid; the loop stops at the first
        // match.
        int row = 0;
        while (!"周明".equals(((ProjectMemberInfo) members.getAdapter().getItem(row)).getName())) {
            row++;
        }
        members.performItemClick(null, row, row);
        ExamineJoinActivity examine = next(manager, ExamineJoinActivity.class);
        assertEquals("资料员", text(examine, R.id.position));
        examine.findViewById(R.id.agreen).performClick();
        waitUntil(examine::isFinishing);
        // application was fetched before the approval and is read again, so the server updated it
        // in place.
        assertEquals("3", application.get("joinStatus").getAsString());
        assertTrue(isMember("3"));
        GridView after = (GridView) openProject(managerHome).findViewById(R.id.allContactsGridView);
        // A freshly opened project screen lists the new member at position 2.
        assertEquals("周明", ((ProjectMemberInfo) after.getAdapter().getItem(2)).getName());
        signOut(managerHome);

        HomeActivity joined = home("13800000003");
        waitUntil(() -> "示范项目一期".equals(text(joined, R.id.proj_name)));
        // The workbench now opens project 1, the same project isMember checks.
        assertEquals(1, SesSharedReferences.getPid(joined));
    }

    @Test
    public void anOfficeTakesAProjectOnAndPutsASubcontractUnderAnother() {
        HomeActivity home = enterpriseHome("13800000001");
        // The office block sits in the fragment tagged "platform".
        View office = home.getSupportFragmentManager().findFragmentByTag("platform").getView().findViewById(R.id.qiye);
        waitUntil(() -> "中建示范工程有限公司".equals(((TextView) office.findViewById(R.id.proj_name)).getText().toString()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreatProjectActivity.class);
        CreatProjectActivity add = Robolectric.buildActivity(CreatProjectActivity.class, open).setup().get();
        ((EditText) add.findViewById(R.id.proj_number)).setText("10002");
        ((EditText) add.findViewById(R.id.hetong_number)).setText("HT-2026-007");
        add.findViewById(R.id.xiangmu_gs).performClick();
        // pickOffice chooses the branch office on the office picker screen.
        pickOffice(next(add, ChangeOrjanActivity.class), "中建示范工程有限公司南京分公司");
        waitUntil(() -> "中建示范工程有限公司南京分公司".equals(text(add, R.id.xiangmu_gs)));
        add.findViewById(R.id.next).performClick();
        CreatProjectTwoActivity confirm = next(add, CreatProjectTwoActivity.class);
        // The confirm screen shows the project found by code 10002.
        assertEquals("示范项目二期", text(confirm, R.id.xm_name_value));
        assertEquals("张经理", text(confirm, R.id.xm_people_value));
        confirm.findViewById(R.id.ok).performClick();
        assertEquals("添加成功", text(next(confirm, AddProjOkActivity.class), R.id.title_middle_textview));
        // The first tenant of project 10002 records office 2 and the contract number typed above.
        JsonObject tenant = server.find("projects", "code", "10002").getAsJsonArray("tenants").get(0).getAsJsonObject();
        assertEquals("2", tenant.get("officeId").getAsString());
        assertEquals("HT-2026-007", tenant.get("contractNumber").getAsString());

        office.findViewById(R.id.xiangmu_layout).performClick();
        PackageManageActivity packages = next(home, PackageManageActivity.class);
        ListView doing = ((PullToRefreshListView) packages.findViewById(R.id.doing_listview)).getRefreshableView();
        // The office's ongoing list loads one project.
        waitUntil(() -> rows(doing).getCount() == 1);
        // That row's more button opens a popup, and its first entry starts the subcontract screen.
        rows(doing).getView(0, null, doing).findViewById(R.id.more_layout).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.company_info_listview)).performItemClick(null, 0, 0);
        AddFenBaotActivity sub = next(packages, AddFenBaotActivity.class);
        ((EditText) sub.findViewById(R.id.proj_number)).setText("10002");
        sub.findViewById(R.id.next).performClick();
        CreatProjectTwoActivity confirmSub = next(sub, CreatProjectTwoActivity.class);
        assertEquals("10002", text(confirmSub, R.id.xm_bianhao_value));
        confirmSub.findViewById(R.id.ok).performClick();
        next(confirmSub, AddProjOkActivity.class);
        // Project 10001 now lists 10002 as its first subproject.
        assertEquals("10002", server.find("projects", "code", "10001").getAsJsonArray("subProjects").get(0).getAsString());

        // A new package screen loads its list again and shows the subcontract under the office's
        // project.
        PackageManageActivity again = Robolectric.buildActivity(PackageManageActivity.class).setup().get();
        ListView listed = ((PullToRefreshListView) again.findViewById(R.id.doing_listview)).getRefreshableView();
        waitUntil(() -> rows(listed).getCount() == 1);
        assertEquals("示范项目二期", ((ProjectListInfoBean) rows(listed).getItem(0)).getSubList().get(0).getName());
    }

    /**
     * Looks through the members of project 1 for the user id; the record is fetched from the
     * server on every call.
     */
    private boolean isMember(String userId) {
        for (com.google.gson.JsonElement m : server.find("projects", "projId", "1").getAsJsonArray("members")) {
            if (userId.equals(m.getAsJsonObject().get("userId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The manager opens the project's QR code; the picture the screen shows. */
    private Bitmap projectQrCodeShownToTheManager() {
        HomeActivity home = home("13800000001");
        ProjectManagerActivity manager = openProject(home);
        manager.findViewById(R.id.layout_project_qr_code).performClick();
        ProjectQrCodeActivity qr = next(manager, ProjectQrCodeActivity.class);
        ImageView image = (ImageView) qr.findViewById(R.id.img_qr_code);
        // The test waits for a bitmap wider than 100 px, so a placeholder or an empty drawable is
        // not taken for the code.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 100);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        signOut(home);
        return shown;
    }

    /**
     * Waits for the workbench to show the project, taps its block, and waits until the project
     * screen shows code 10001, so callers get a loaded screen.
     */
    private static ProjectManagerActivity openProject(HomeActivity home) {
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        home.findViewById(R.id.projid_layout).performClick();
        ProjectManagerActivity manager = next(home, ProjectManagerActivity.class);
        waitUntil(() -> "10001".equals(text(manager, R.id.project_code)));
        return manager;
    }

    /** A camera preview frame (NV21: luminance first) showing the picture on white. */
    private static byte[] frameOf(Bitmap picture, int width, int height) {
        // side is the picture's larger edge, capped by the frame's smaller edge, so the scaled
        // square always fits; for a 640 by 480 frame and a 300 by 300 code, side is 300.
        int side = Math.min(Math.min(width, height), Math.max(picture.getWidth(), picture.getHeight()));
        // Scaling with filtering off keeps the code's edges sharp.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, side, side, false);
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, hence width
        // times height times 3 / 2 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 255, which makes the luminance plane white around the picture.
        java.util.Arrays.fill(frame, (byte) 255);
        // Centres the square: in the example, left is (640 - 300) / 2 = 170 and top is (480 - 300)
        // / 2 = 90.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int c = scaled.getPixel(x, y);
                // Luminance is a weighted sum with weights of 299, 587 and 114 per thousand, the
                // BT.601 weights, so black gives 0 and white gives 255.
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // Only the luminance plane is written, row by row, with width bytes per row.
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return frame;
    }
}
