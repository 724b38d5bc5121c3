/*
 * Registers workers end to end against the test server, driving real screens under Robolectric.
 * Native graphics are on so that bitmaps really encode and the signature board lays out. The first
 * test binds a seeded team to the project through the team form and the attendance rule, then
 * fills the registration form from typed and recognised card photos. It checks that an upload
 * without team, head photo and letter stores nothing, and that the same ID card again is refused.
 * The other tests cover a card read through a paired reader, a long-term card's end date and
 * adding an own job kind. Recognition answers and the reader's card are files written under
 * external storage before the screen that reads them starts. Popups and dialogs are reached
 * through Robolectric's latest popup window or its shown dialogs.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.child;
import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.rowText;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.bean.BluetoothReadCardInfo;
import com.ralmetro.atg.bean.Groupiteminfo;
import com.ralmetro.atg.activities.workplatform.labour.AddGroupActivity;
import com.ralmetro.atg.activities.workplatform.labour.BankCardResultActivity;
import com.ralmetro.atg.activities.workplatform.labour.BluetoothListActivity;
import com.ralmetro.atg.activities.workplatform.labour.CardBackResultActivity;
import com.ralmetro.atg.activities.workplatform.labour.CardFrontResultActivity;
import com.ralmetro.atg.activities.workplatform.labour.CommitLetterActivity;
import com.ralmetro.atg.activities.workplatform.labour.CompleteInformationActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourIndexActivity;
import com.ralmetro.atg.activities.workplatform.labour.ReadTheIdentityActivity;
import com.ralmetro.atg.activities.workplatform.labour.SelectGroupActivity;
import com.ralmetro.atg.activities.workplatform.labour.SelectJobActivity;
import com.ralmetro.atg.activities.workplatform.labour.UploadSucActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A team is bound, then a worker is registered from the workbench with the ID card and bank
 * card read from photos (or the card read by the Bluetooth reader), a job kind, the team, a head
 * photo and the signed letter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkerRegistrationJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        // Camera permission is granted up front so the camera and photo screens do not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // External storage must read as mounted, because the ocr and wltlib folders the helpers
        // write to live there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aWorkerIsRegisteredWithTeamJobAndPapers() throws Exception {
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));

        // A seeded team of the finished project, bound to this one through the team form: 选择班组,
        // the pay rate and the unit, then the attendance rule.
        String manager = signInAs("13800000001");
        // Creates a labour company for project 1 through the server's API as the manager; the unit
        // list below waits for exactly one entry and picks it.
        post(manager, "/oms/kqWorkerCompanySource/save", "{\"projId\":1,\"name\":\"示范劳务公司\"}");
        // The binding form is built directly instead of being reached through a menu.
        CompleteInformationActivity binding = Robolectric.buildActivity(CompleteInformationActivity.class).setup().get();
        binding.findViewById(R.id.rl_bzmc).performClick();
        // The lambda acts on the team-picking screen that the click started; afterwards the picked
        // name must show in the binding form.
        child(binding, SelectGroupActivity.class, pick -> {
            ((EditText) pick.findViewById(R.id.et_bzmc)).setText("瓦工");
            pick.findViewById(R.id.ll_search).performClick();
            ListView found = ((PullToRefreshListView) pick.findViewById(R.id.bz_list)).getRefreshableView();
            // The search is answered by the server, so the result list is awaited; the name filter
            // must leave exactly one team.
            waitUntil(() -> count(found) == 1);
            // The row shows the team name followed by its member count, zero here.
            assertEquals("瓦工一班(0人)", rowText(found, 0, R.id.tv_name));
            found.performItemClick(null, 0, 0);
        });
        assertEquals("瓦工一班", text(binding, R.id.et_bzmc));
        ((EditText) binding.findViewById(R.id.et_ffbl)).setText("80");
        ListView units = binding.findViewById(R.id.lv_ssdw);
        // The unit list fills from the server, so it is awaited before its only row is picked.
        waitUntil(() -> units.getAdapter().getCount() == 1);
        units.performItemClick(null, 0, 0);
        binding.findViewById(R.id.up_ok).performClick();
        // Confirming the binding form moves on to the attendance rule screen.
        AddGroupActivity rule = next(binding, AddGroupActivity.class);
        ((EditText) rule.findViewById(R.id.et_bcmc)).setText("白班");
        rule.findViewById(R.id.rl_sbsj).performClick();
        // pickTime acts on the latest dialog, so it must come right after the click that opened
        // the time picker; the shift starts at 7:30 and ends at 17:30.
        pickTime(7, 30);
        rule.findViewById(R.id.rl_xbsj).performClick();
        pickTime(17, 30);
        rule.findViewById(R.id.tv_save).performClick();
        LabManageActivity teams = next(rule, LabManageActivity.class);
        ListView teamRows = ((PullToRefreshListView) teams.findViewById(R.id.groupcount_list)).getRefreshableView();
        // The list may first be empty or hold other rows, so the test waits until the first row is
        // a Groupiteminfo named 瓦工一班, which shows the save finished and the list reloaded.
        waitUntil(() -> teamRows.getAdapter() != null && teamRows.getAdapter().getCount() > 0
                && teamRows.getAdapter().getItem(0) instanceof Groupiteminfo && "瓦工一班".equals(((Groupiteminfo) teamRows.getAdapter().getItem(0)).getGroupName()));
        // Index 3 is the fourth row of workGroups, the first one after the three seeded teams,
        // which is the team this binding created.
        JsonObject team = server.table("workGroups").get(3).getAsJsonObject(); // after the three seeded teams
        assertEquals("1", team.get("projId").getAsString());
        assertEquals("示范劳务公司", team.get("companyName").getAsString());
        // The 80 typed into the pay rate field is stored as the number 80.0.
        assertEquals(80.0, team.get("paidRate").getAsDouble(), 0);
        // The team refers to its attendance rule by schedId, so the rule saved on the second
        // screen is looked up in kqScheds through that id.
        assertEquals("白班", server.find("kqScheds", "id", team.get("schedId").getAsString()).get("schedName").getAsString());

        ((GridView) home.findViewById(R.id.xiangmu_gride)).performItemClick(null, 0, 0);
        // Cell 0 of the workbench grid opens the registration form.
        LabourIndexActivity form = next(home, LabourIndexActivity.class);

        // The ID card: the front typed from its photo, the back recognised, both uploaded.
        form.findViewById(R.id.img_identity).performClick();
        ReadTheIdentityActivity reading = next(form, ReadTheIdentityActivity.class);
        // typeCardFront builds its own front screen from a photo, and nextStarted takes the intent
        // its confirmation started.
        CardFrontResultActivity front = typeCardFront();
        nextStarted(front);

        // The answer must be written before the back screen starts, because that screen reads the
        // recognition answer for its photo.
        testerInput("idcard_back", "issueAuthority=北京市公安局朝阳分局\nsignDate=20150101\nexpiryDate=20350101\n");
        CardBackResultActivity back = Robolectric.buildActivity(CardBackResultActivity.class,
                new Intent().putExtra("path", photo("back.jpg"))).setup().get();
        // Recognition fills the fields after the screen starts, so a non-empty origin field shows
        // it has run.
        waitUntil(() -> !text(back, R.id.edit_jiguan).isEmpty());
        back.findViewById(R.id.sure).performClick();
        nextStarted(back);
        // Saving on the reading screen hands the card data back to the form, whose name field
        // updates later and is therefore awaited.
        reading.findViewById(R.id.tv_svae).performClick();
        waitUntil(() -> "赵大力".equals(text(form, R.id.tv_identity_name)));
        assertEquals("11010519491231002X", text(form, R.id.tv_identity_num));

        // The recognised number contains spaces; the form is expected to show the same digits with
        // the spaces removed.
        testerInput("bankcard", "bankCardNumber=6222 0202 0000 1234 567\nbankName=工商银行\n");
        BankCardResultActivity bank = Robolectric.buildActivity(BankCardResultActivity.class,
                new Intent().putExtra("path", photo("bank.jpg"))).setup().get();
        waitUntil(() -> !text(bank, R.id.tv_cardNum).isEmpty());
        bank.findViewById(R.id.sure).performClick();
        nextStarted(bank);
        waitUntil(() -> "6222020200001234567".equals(text(form, R.id.edit_bank_num)));

        fillTheJob(form, "13900000009");
        // This upload comes before the team, head photo and letter are given, and the still-empty
        // workers table shows that an incomplete record is not stored.
        form.findViewById(R.id.upload).performClick();
        assertEquals(0, server.table("workers").size());
        teamPhotoAndLetter(form);

        form.findViewById(R.id.upload).performClick();
        next(form, UploadSucActivity.class);
        // The worker is looked up by ID card number; its groupId must be the team bound above, and
        // auditStatus "0" is what the new record carries.
        JsonObject worker = server.find("workers", "idCardNo", "11010519491231002X");
        assertEquals("赵大力", worker.get("name").getAsString());
        assertEquals(team.get("id").getAsInt(), worker.get("groupId").getAsInt());
        assertEquals("木工", worker.get("job").getAsString());
        assertEquals("0", worker.get("auditStatus").getAsString());
        assertEquals("6222020200001234567", worker.get("bankCardNo").getAsString());
        assertEquals("北京市公安局朝阳分局", worker.get("issuingAuthority").getAsString());
        // Each paper field must hold an address under the server's /files/ path, so every photo
        // was uploaded and not just kept on the device.
        for (String paper : new String[]{"idCardFrontImg", "idCardBackImg", "bankCardImg", "verifyFace", "commitmentImg"}) {
            assertTrue(paper, worker.get(paper).getAsString().startsWith(server.address() + "/files/"));
        }

        // The same card again: the project has this worker already.
        typeCardFront();
        // Typing the same front a second time must bring up the duplicate toast, and the workers
        // table must still hold only one row.
        waitUntil(() -> "已存在该人员信息，请勿重复".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("workers").size());
    }

    /**
     * The reader path: a paired CVR reader reads the card; its name and number reach the
     * registration form with the card's photos, and the worker is registered.
     */
    @Test
    public void aCardReadByTheBluetoothReaderFillsTheForm() throws Exception {
        // Sets up a team through the server before the form opens, so the group popup has a team
        // to pick; its id is checked against the worker's groupId at the end.
        team(signInAs("13800000001"), "木工一班", "08:00", "17:00", "王芳", "13800000003");
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        ((GridView) home.findViewById(R.id.xiangmu_gride)).performItemClick(null, 0, 0);
        LabourIndexActivity form = next(home, LabourIndexActivity.class);

        // readCard writes the card file for the reader and returns the reader screen once the card
        // number shows on it.
        BluetoothListActivity list = readCard("20360101");
        assertEquals("钱小二", text(list, R.id.tv_name));
        list.findViewById(R.id.tv_save).performClick();
        ReadTheIdentityActivity reading = next(list, ReadTheIdentityActivity.class);

        // The card's photos: the front's number is recognised, to be compared with the card's.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Only the front's number is recognised, and it equals the number written in the reader's
        // card file.
        testerInput("idcard_front", "idNumber=310115198001010014\n");
        reading.findViewById(R.id.iv_card).performClick();
        // Each CameraActivity is made to take its picture with camera_take; the camera info
        // registered above lets the camera open.
        child(reading, CameraActivity.class, camera -> camera.findViewById(R.id.camera_take).performClick());
        reading.findViewById(R.id.iv_back).performClick();
        child(reading, CameraActivity.class, camera -> camera.findViewById(R.id.camera_take).performClick());
        // Saving passes the card and its photos back to the form, whose name field is awaited.
        reading.findViewById(R.id.tv_svae).performClick();
        waitUntil(() -> "钱小二".equals(text(form, R.id.tv_identity_name)));
        assertEquals("310115198001010014", text(form, R.id.tv_identity_num));

        fillTheJob(form, "13900000008");
        teamPhotoAndLetter(form);
        form.findViewById(R.id.upload).performClick();
        next(form, UploadSucActivity.class);
        JsonObject worker = server.find("workers", "idCardNo", "310115198001010014");
        assertEquals("钱小二", worker.get("name").getAsString());
        // The team is looked up by name, and both ids are compared as strings.
        assertEquals(server.find("workGroups", "name", "木工一班").get("id").getAsString(), worker.get("groupId").getAsString());
    }

    /** A long-term card is valid for twenty years from its start. */
    @Test
    public void aLongTermCardIsValidForTwentyYears() throws Exception {
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        // The end field is padded to 8 characters, the width of a date, so the record keeps its
        // layout.
        BluetoothListActivity list = readCard(pad("长期", 8));
        list.findViewById(R.id.tv_save).performClick();
        // The reader screen passes the card on as a serialized BluetoothReadCardInfo extra of the
        // intent it started.
        BluetoothReadCardInfo info = (BluetoothReadCardInfo) nextStarted(list).getSerializableExtra("info");
        // The start 20160101 becomes 2016-01-01, and with 长期 as the end the end date is the start
        // plus twenty years, 2036-01-01.
        assertEquals("2016-01-01", info.getStartTime());
        assertEquals("2036-01-01", info.getEndTime());
    }

    /** A paired reader with the card in its tester input, read on the reader list screen. */
    private static BluetoothListActivity readCard(String validTo) throws Exception {
        // Bluetooth and location permissions are granted so the reader screen can list bonded
        // devices without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter reports itself on, and its one bonded device is named CVR-100B, so the
        // reader screen's device list holds exactly one entry.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(reader).setName("CVR-100B");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        // The card record and the card photo are read from a wltlib folder under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "wltlib");
        folder.mkdirs();
        // The record is fixed-width: name 15, then short fields of 1 and 2 characters, birth date
        // 8, address 35, ID number 18, issuing authority 15, and start and end dates of 8 each,
        // 110 characters in all.
        String card = pad("钱小二", 15) + "1" + "01" + "19800101" + pad("上海市浦东新区世纪大道100号", 35)
                + "310115198001010014" + pad("上海市公安局浦东分局", 15) + "20160101" + validTo;
        // The record is padded to 128 characters and stored as UTF-16LE, which gives 256 bytes.
        Files.write(new File(folder, "card.bin").toPath(), pad(card, 128).getBytes(StandardCharsets.UTF_16LE));
        writePhoto(new File(folder, "zp.bmp"));

        BluetoothListActivity list = Robolectric.buildActivity(BluetoothListActivity.class).setup().get();
        ListView devices = null;
        // The device list sits in a dialog the screen shows on start; the first shown dialog that
        // holds an R.id.lv view supplies it, and later ones are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            devices = devices != null ? devices : (ListView) d.findViewById(R.id.lv);
        }
        // The result is copied into an effectively final local so the lambda below can use it.
        ListView found = devices;
        waitUntil(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // Reading is finished once the card's ID number shows on the reader screen.
        waitUntil(() -> "310115198001010014".equals(text(list, R.id.tv_sfzhm)));
        return list;
    }

    /** The job: type of person, job kind, phone, schooling, health, pay and hours. */
    private static void fillTheJob(LabourIndexActivity form, String phone) {
        // Each choice opens a popup whose current selection is confirmed with txSure; the first
        // two popups are awaited before they are used.
        form.findViewById(R.id.edit_people_type).performClick();
        waitUntil(() -> popupView(R.id.txSure) != null);
        popupView(R.id.txSure).performClick();
        form.findViewById(R.id.choose_jobtype).performClick();
        waitUntil(() -> popupView(R.id.txSure) != null);
        popupView(R.id.txSure).performClick();
        ((EditText) form.findViewById(R.id.edit_labor_phone)).setText(phone);
        // The schooling and health popups are confirmed at once, without waiting.
        form.findViewById(R.id.rl_whcd).performClick();
        popupView(R.id.txSure).performClick();
        form.findViewById(R.id.rl_jkzt).performClick();
        popupView(R.id.txSure).performClick();
        ((EditText) form.findViewById(R.id.edit_labor_deal)).setText("350");
        ((EditText) form.findViewById(R.id.edit_labor_time)).setText("8");
    }

    /** The project's first team, the head photo and the signed letter. */
    private static void teamPhotoAndLetter(LabourIndexActivity form) throws Exception {
        form.findViewById(R.id.choose_group).performClick();
        // The team popup's list is awaited, and its first row, the project's first team, is
        // picked.
        waitUntil(() -> popupView(R.id.company_info_listview) != null);
        ((ListView) popupView(R.id.company_info_listview)).performItemClick(null, 0, 0);
        // The head photo click starts the camera; instead of running it, a JPEG is written at the
        // output path it was given and the result is returned with RESULT_TOUXIANG.
        form.findViewById(R.id.touxiang_bt).performClick();
        Intent camera = nextStarted(form);
        String head = camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH);
        writePhoto(new File(head));
        shadowOf(form).receiveResult(camera, CameraActivity.RESULT_TOUXIANG, new Intent().putExtra("path", head));
        form.findViewById(R.id.book_linear).performClick();
        Intent letterIntent = nextStarted(form);
        // The letter screen is built from the very intent the form started, so it receives the
        // same extras.
        CommitLetterActivity letter = Robolectric.buildActivity(CommitLetterActivity.class, letterIntent).setup().get();
        // After a stroke is drawn, baochun saves the letter and title_left_layout leaves the
        // screen, and then returnResult hands the letter screen's result back to the form.
        sign((ViewGroup) letter.findViewById(R.id.graffiti_container));
        letter.findViewById(R.id.baochun).performClick();
        letter.findViewById(R.id.title_left_layout).performClick();
        returnResult(form, letterIntent, letter);
    }

    /** The job kinds: the catalogue, and a kind of the user's own added and chosen. */
    @Test
    public void anOwnJobKindIsAddedAndChosen() {
        home("13800000001");
        SelectJobActivity jobs = Robolectric.buildActivity(SelectJobActivity.class).setup().get();
        GridView catalogue = jobs.findViewById(R.id.gr_mr);
        GridView own = jobs.findViewById(R.id.gr_zdy);
        // The catalogue holds four kinds from the server; the last cell of the own grid opens the
        // dialog for adding one.
        waitUntil(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 4);
        own.performItemClick(null, own.getAdapter().getCount() - 1, 0);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_add_job)).setText("焊工");
        add.findViewById(R.id.tv_qd).performClick();
        // Two cells after adding means the new kind plus the add cell, so position 0 is the new
        // kind.
        waitUntil(() -> own.getAdapter().getCount() == 2);
        // The own kind is stored under the signed-in user, whose id is 1.
        assertEquals("1", server.find("workerJobs", "name", "焊工").get("userId").getAsString());
        own.performItemClick(null, 0, 0);
        // Choosing a kind finishes the screen with result code 101 and the kind's name in the
        // result intent.
        assertEquals(101, shadowOf(jobs).getResultCode());
        assertEquals("焊工", shadowOf(jobs).getResultIntent().getStringExtra("name"));
    }

    /**
     * Right-pads with spaces up to width; text already at or beyond width comes back unchanged.
     */
    private static String pad(String text, int width) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** The front of the card as its photo shows it, typed and confirmed. */
    private static CardFrontResultActivity typeCardFront() throws Exception {
        // The front screen is started with the path of a freshly written photo, as the camera
        // would leave it.
        CardFrontResultActivity front = Robolectric.buildActivity(CardFrontResultActivity.class,
                new Intent().putExtra("path", photo("front.jpg"))).setup().get();
        ((EditText) front.findViewById(R.id.edit_name)).setText("赵大力");
        front.findViewById(R.id.choose_sex_rel).performClick();
        // Confirms the sex popup's current selection.
        popupView(R.id.txSure).performClick();
        ((EditText) front.findViewById(R.id.edit_address)).setText("北京市朝阳区建国路1号");
        ((EditText) front.findViewById(R.id.edit_num)).setText("11010519491231002X");
        // Confirming starts the next screen or, for a known card, shows the duplicate toast;
        // callers handle whichever follows.
        front.findViewById(R.id.sure).performClick();
        return front;
    }

    private static void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker the preceding click opened, otherwise the cast
        // fails.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null while no popup is showing, so waitUntil can poll for it.
        return popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(id);
    }

    /** What the recognition service answers for the next photo of that kind. */
    private static void testerInput(String kind, String properties) throws Exception {
        // Each recognition answer is a properties file named after the photo kind in an ocr folder
        // on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "ocr");
        dir.mkdirs();
        Files.write(new File(dir, kind + ".properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
    }

    /** A photo as the camera leaves it. */
    private static String photo(String name) throws Exception {
        // The photo goes into the application's cache directory, and its path is what the result
        // screens receive.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePhoto(file);
        return file.getPath();
    }

    private static void writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap encoded as JPEG at quality 90, which native graphics turns
            // into real image bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Draws a stroke on the signature board. */
    private static void sign(ViewGroup board) {
        // The drawing view is the board's last child; it must be laid out with a non-zero width
        // before the touch points can be placed.
        View view = board.getChildAt(board.getChildCount() - 1);
        waitUntil(() -> view.getWidth() > 0);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down, move and up events 10 ms apart make one stroke across the centre, from 20 px left
        // of it to 20 px right.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 20, y + 5, 0));
    }
}
