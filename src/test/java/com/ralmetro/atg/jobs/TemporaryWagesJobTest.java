/*
 * Seeds a month's wage sheet through the server API, then drives the temporary-wage screens: the
 * payments list, the worker chooser, the payment form with two signatures, the receipt dialog, and
 * then the stored payment's list row, detail and receipt view. Screens are reached from one
 * another with next and nextStarted, and what the form submits is checked against the row the
 * server stores in temporarySalaries. A second test checks the amount-in-words conversion used on
 * receipts for a value below one yuan.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.rowText;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workcycle.AddMakeShiftActivity;
import com.ralmetro.atg.activities.workcycle.MakeShiftActivity;
import com.ralmetro.atg.activities.workcycle.MakeShiftInfoActivity;
import com.ralmetro.atg.activities.workcycle.MakeShiftWorkerActivity;
import com.ralmetro.atg.activities.workcycle.ShouJuActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.tools.NumToString;
import com.ralmetro.atg.view.GraffitiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The manager pays a worker part of the unpaid wages; both sign, the receipt is made, and
 * the payment is stored with its three images, listed and shown with its receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class TemporaryWagesJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // The signatures are kept on the device's storage, mounted as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setServer(server.address());
    }

    @Test
    public void aSignedPaymentIsStoredListedAndShown() throws Exception {
        // Last month's sheet: ten days at 500, confirmed by the team leader with 2000 paid and
        // approved by the manager.
        String manager = signInAs("13800000001");
        // A team with an 08:00 to 17:00 day, whose leader is the third seeded account that later
        // confirms the sheet.
        String team = team(manager, "钢筋班", "08:00", "17:00", "王芳", "13800000003");
        String worker = worker(manager, team, "赵六", "13900000006", "320101198001011006", "500");
        // The first day of the previous month; the loop punches days one to ten, each at 07:50,
        // before the team's 08:00 start.
        LocalDate month = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        for (int day = 0; day < 10; day++) {
            punch(team, worker, month.plusDays(day), "07:50:00");
        }
        // Listing the month's worker details returns the report id that both confirmations need;
        // the month is sent as year and month digits through the yyyyMM pattern.
        String reportId = post(manager, "/proj/workgroup/salary/workerdetail/list", "{\"workerGroupId\":\"" + team + "\",\"salaryMonth\":\""
                + month.format(DateTimeFormatter.ofPattern("yyyyMM")) + "\"}").getAsJsonObject("result").get("reportId").getAsString();
        // The leader confirms 5000 earned, which is 10 shifts at 500, with 2000 paid, leaving 3000
        // unpaid.
        post(signInAs("13800000003"), "/proj/workgroup/salary/wgl/confirm", "{\"reportId\":\"" + reportId + "\",\"paidRate\":\"40\","
                + "\"paidList\":[{\"workerId\":\"" + worker + "\",\"monthSalary\":\"5000\",\"monthPaid\":\"2000\",\"checkWorkShifts\":\"10\"}]}");
        // The manager's approval completes the sheet that the payment screens read from.
        post(manager, "/proj/workgroup/salary/manager/confirm", "{\"reportId\":\"" + reportId + "\",\"status\":\"success\"}");
        HomeActivity home = home("13800000001");
        // Waiting for the project name makes sure sign-in has finished before the payments screen
        // is built.
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));

        // lsgz is in no grid for the seeded roles: the screen is opened as the workbench opens it.
        MakeShiftActivity payments = Robolectric.buildActivity(MakeShiftActivity.class,
                new Intent().putExtra("isBinding", "0")).setup().get();
        // The first load is over once ishavedata is shown; no payment exists yet.
        waitUntil(() -> payments.findViewById(R.id.ishavedata).getVisibility() == View.VISIBLE);
        // zhiqu_text opens the worker chooser, which lists the one seeded worker.
        payments.findViewById(R.id.zhiqu_text).performClick();
        MakeShiftWorkerActivity workers = next(payments, MakeShiftWorkerActivity.class);
        ListView workerList = ((PullToRefreshListView) workers.findViewById(R.id.list)).getRefreshableView();
        waitUntil(() -> count(workerList) == 1);
        assertEquals("赵六", rowText(workerList, 0, R.id.people_name));
        workerList.performItemClick(null, 0, 0);
        AddMakeShiftActivity add = next(workers, AddMakeShiftActivity.class);
        // The drawable amount is the unpaid balance: 5000 minus 2000 paid gives 3000.00.
        waitUntil(() -> "3000.00".equals(text(add, R.id.ke_zhiqu)));
        assertEquals("钢筋班", text(add, R.id.group_name));
        assertEquals("王芳", text(add, R.id.group_leader));
        assertEquals("张经理", text(add, R.id.xm_leader));

        // Submitting with no amount is refused with a toast, checked at once.
        add.findViewById(R.id.ok_text).performClick();
        assertEquals("请填写支取金额", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.zhiqu_money)).setText("500");
        // Both signature fields are signed in turn through sign, which also checks each label.
        sign(add, R.id.zhiqu_money2);
        sign(add, R.id.zhiqu_money3);
        assertEquals("已签", text(add, R.id.zhiqu_money3));
        add.findViewById(R.id.ok_text).performClick();
        // The submit is complete once the success dialog is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // get(0) is the only payment stored, and its amount is kept with two decimals.
        JsonObject paid = server.table("temporarySalaries").get(0).getAsJsonObject();
        assertEquals("500.00", paid.get("payMoney").getAsString());
        assertEquals(worker, paid.get("workerId").getAsString());
        // All three images, payer, payee and receipt, were uploaded and stored as addresses under
        // the server's files path.
        for (String image : new String[]{"payerImg", "payeeImg", "receiptImg"}) {
            assertTrue(paid.get(image).getAsString().startsWith(server.address() + "/files/"));
        }
        // The dialog's positive button opens the receipt screen and passes the receipt image
        // address as the "bitmap" extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent receipt = nextStarted(add);
        assertEquals(ShouJuActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(paid.get("receiptImg").getAsString(), receipt.getStringExtra("bitmap"));

        // A fresh payments screen built with no extras now lists the stored payment.
        MakeShiftActivity again = Robolectric.buildActivity(MakeShiftActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.pull_list)).getRefreshableView();
        waitUntil(() -> count(rows) == 1);
        assertTrue(rowText(rows, 0, R.id.shift_title).startsWith("赵六  500.00元"));
        rows.performItemClick(null, 0, 0);
        MakeShiftInfoActivity info = next(again, MakeShiftInfoActivity.class);
        waitUntil(() -> "500.00".equals(text(info, R.id.salary_money)));
        assertEquals("赵六", text(info, R.id.work_name));
        info.findViewById(R.id.shouju).performClick();
        ShouJuActivity shown = next(info, ShouJuActivity.class);
        // The receipt screen loads the receipt image address into its WebView.
        assertEquals(paid.get("receiptImg").getAsString(), shadowOf((android.webkit.WebView) shown.findViewById(R.id.sjyl)).getLastLoadedUrl());

        // What was drawn is no longer available to draw.
        AddMakeShiftActivity later = Robolectric.buildActivity(AddMakeShiftActivity.class,
                new Intent().putExtra("workerId", Long.parseLong(worker))).setup().get();
        // Reopening the form for the same worker shows 3000 minus 500, so 2500.00 is left to draw
        // and 500.00 is shown as already drawn.
        waitUntil(() -> "2500.00".equals(text(later, R.id.ke_zhiqu)));
        assertEquals("500.00", text(later, R.id.zhiqu));
    }

    @Test
    public void theReceiptWritesAnAmountBelowOneYuanWithItsZero() {
        // An amount with no whole yuan is still written with a leading 零元 before the 伍角.
        assertEquals("零元伍角", NumToString.init("0.5"));
    }

    /** Opens the signature board of the field, draws a stroke and saves it. */
    private static void sign(AddMakeShiftActivity add, int field) {
        add.findViewById(field).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup board = (ViewGroup) pop.getContentView().findViewById(R.id.graffiti_container);
        GraffitiView pad = (GraffitiView) board.getChildAt(0);
        // The pad is laid out by hand at 400 by 300 so that every point of the stroke below falls
        // inside it.
        pad.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        // One stroke over 40 ms: down at (50,50), a move to (150,120), up at (250,160).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 160, 0));
        // baochun saves the drawing, after which the field reads as signed.
        pop.getContentView().findViewById(R.id.baochun).performClick();
        assertEquals("已签", text(add, field));
    }
}
