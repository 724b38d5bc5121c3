/*
 * Drives two approval flows end to end through the real screens against the test server, switching
 * the signed-in user between the requester (13800000001) and the approver (13800000002). A
 * purchase is filled in, sent with an approver and a copy recipient, agreed with a comment, and
 * then printed by email. An order is refused, reloaded with a new price and sent again as a new
 * flow. Robolectric launches no activity by itself, so each step takes the intent the last screen
 * started with `next`, and hands results back with `receiveResult`. The private helpers reopen the
 * approvals home, choose an approver and read the detail rows.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.list;
import static com.ralmetro.atg.AppDriver.member;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.workplatform.examine.ExamineActivity;
import com.ralmetro.atg.activities.workplatform.examine.ExamineAgreeRefuseActivity;
import com.ralmetro.atg.activities.workplatform.examine.ExamineDetailActivity;
import com.ralmetro.atg.activities.workplatform.examine.MyCopyAcvitity;
import com.ralmetro.atg.activities.workplatform.examine.MyExamineActivity;
import com.ralmetro.atg.activities.workplatform.examine.MyLauchExamineActivity;
import com.ralmetro.atg.activities.workplatform.examine.MyPurchaseActivity;
import com.ralmetro.atg.activities.workplatform.examine.OrderExamineActivity;
import com.ralmetro.atg.activities.workplatform.examine.OrderReloadActivity;
import com.ralmetro.atg.activities.workplatform.examine.SelectCopymanActvity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A purchase request goes to the approver and the copy recipient; the approver agrees with
 * a comment and the requester sees it agreed. "lcsp" is in no workbench grid, so the test starts
 * at the approvals home, ExamineActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Runs before every test, so each screen the test builds sends its requests to this test's
        // server.
        setServer(server.address());
    }

    @Test
    public void aPurchaseIsRequestedAgreedAndSeenAgreed() {
        home("13800000001");
        MyPurchaseActivity form = open(R.id.layout_examine_purchase, MyPurchaseActivity.class);
        type(form, R.id.purchase_reason, "三号楼钢筋");
        form.findViewById(R.id.layout_purchase_type).performClick();
        // The type picker is shown as a popup after the click has been posted; idling the main
        // looper for 100 ms lets it appear before `getLatestPopupWindow` is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView typeList = (ListView) types.getContentView().findViewById(R.id.company_info_listview);
        // Picks the first purchase type; the detail screen later shows it as 主材料.
        typeList.performItemClick(null, 0, 0);
        form.findViewById(R.id.layout_purchase_date).performClick();
        // Confirms the date dialog without changing it, so the form keeps the picker's default
        // date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        type(form, R.id.purchase_name, "螺纹钢");
        type(form, R.id.purchase_spec, "HRB400");
        type(form, R.id.purchase_unit, "吨");
        type(form, R.id.purchase_num, "12");
        type(form, R.id.purchase_price, "48000");
        chooseApprover(form, "李工");
        form.findViewById(R.id.layout_copy_man).performClick();
        SelectCopymanActvity copies = next(form, SelectCopymanActvity.class);
        ListView copyList = (ListView) copies.findViewById(R.id.contact);
        // The member list loads asynchronously; waiting for both members keeps `member` from
        // searching a half-filled adapter.
        waitUntil(() -> copyList.getAdapter().getCount() == 2);
        // `getView` builds a new row for the member's position, and clicking its check area ticks
        // that member before `add_sure` returns the choice.
        copyList.getAdapter().getView(member(copyList, "李工"), null, copyList).findViewById(R.id.layout_check).performClick();
        copies.findViewById(R.id.add_sure).performClick();
        // Robolectric does not route a finished activity's result back to its caller, so the copy
        // screen's result intent is fed into the form by hand; the label check below depends on
        // this.
        shadowOf(form).receiveResult(new Intent(form, SelectCopymanActvity.class), Activity.RESULT_OK,
                shadowOf(copies).getResultIntent());
        assertEquals("李工", text(form, R.id.copy_man));
        form.findViewById(R.id.submit).performClick();
        ExamineDetailActivity sent = next(form, ExamineDetailActivity.class);
        waitUntil(() -> rows(sent).contains("三号楼钢筋"));
        assertTrue(rows(sent).contains("主材料"));

        // The stored flow is looked up by the reason typed above: 李工 is stored as user "2", both
        // as assignee and as the first copy recipient, and the detail's totalPrice is the 48000
        // typed into the price field.
        JsonObject stored = server.find("flows", "title", "三号楼钢筋");
        assertEquals("2", stored.get("assigneeId").getAsString());
        assertEquals("2", stored.getAsJsonArray("ccUserIds").get(0).getAsString());
        assertEquals("48000", stored.getAsJsonArray("details").get(0).getAsJsonObject().get("totalPrice").getAsString());

        // From here on the approver is signed in, so the copy list and the waiting list are both
        // read from that user's side.
        home("13800000002");
        MyCopyAcvitity copied = open(R.id.layout_my_copy, MyCopyAcvitity.class);
        waitUntil(() -> count(list(copied, R.id.my_copy_listview)) == 1);
        MyExamineActivity mine = open(R.id.layout_my_examine, MyExamineActivity.class);
        ListView waiting = list(mine, R.id.my_examine_listview);
        waitUntil(() -> count(waiting) == 1);
        waiting.performItemClick(null, 0, 0);
        ExamineDetailActivity detail = next(mine, ExamineDetailActivity.class);
        waitUntil(() -> rows(detail).contains("螺纹钢"));
        detail.findViewById(R.id.examine_agree).performClick();
        ExamineAgreeRefuseActivity agree = next(detail, ExamineAgreeRefuseActivity.class);
        type(agree, R.id.examine_content, "同意采购");
        agree.findViewById(R.id.title_right_textview).performClick();
        waitUntil(agree::isFinishing);
        // Status "1" is what an agreed flow stores; the refusal test expects "2" and a newly sent
        // flow "0".
        assertEquals("1", stored.get("status").getAsString());

        home("13800000001");
        MyLauchExamineActivity launched = open(R.id.layout_my_launch, MyLauchExamineActivity.class);
        ListView started = list(launched, R.id.my_launch_listview);
        waitUntil(() -> count(started) == 1);
        // The requester's list row shows the agreed status as the text 审批通过.
        assertEquals("审批通过", ((TextView) started.getAdapter().getView(0, null, started)
                .findViewById(R.id.lauch_status)).getText().toString());
        started.performItemClick(null, 0, 0);
        ExamineDetailActivity done = next(launched, ExamineDetailActivity.class);
        ListView comments = list(done, R.id.examine_comment_list);
        waitUntil(() -> count(comments) == 1);
        // The comment list carries the detail block as a header (see `rows`), so the first comment
        // sits at the position after the headers.
        View comment = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertEquals("同意采购", ((TextView) comment.findViewById(R.id.comment_content)).getText().toString());
        assertEquals("李工", ((TextView) comment.findViewById(R.id.comment_project_name)).getText().toString());

        // The title's right button opens the print dialog; the address typed there is stored under
        // the first flow, procInstId "1", once the success toast appears.
        done.findViewById(R.id.title_right_textview).performClick();
        Dialog print = ShadowDialog.getLatestDialog();
        type(print, R.id.contacts_email, "caigou@example.com");
        print.findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("caigou@example.com", server.find("flowPrints", "procInstId", "1").get("email").getAsString());
    }

    @Test
    public void aRefusedOrderIsSentAgain() {
        home("13800000001");
        OrderExamineActivity form = open(R.id.layout_examine_order, OrderExamineActivity.class);
        type(form, R.id.order_company, "南京建材公司");
        type(form, R.id.order_person, "赵六");
        // The order date dialog is confirmed with its default date.
        form.findViewById(R.id.layout_order_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        type(form, R.id.order_name, "商品混凝土");
        type(form, R.id.order_num, "30");
        type(form, R.id.order_price, "15000");
        chooseApprover(form, "李工");
        form.findViewById(R.id.submit).performClick();
        ExamineDetailActivity sent = next(form, ExamineDetailActivity.class);
        waitUntil(() -> rows(sent).contains("南京建材公司"));

        home("13800000002");
        MyExamineActivity mine = open(R.id.layout_my_examine, MyExamineActivity.class);
        ListView waiting = list(mine, R.id.my_examine_listview);
        waitUntil(() -> count(waiting) == 1);
        waiting.performItemClick(null, 0, 0);
        ExamineDetailActivity detail = next(mine, ExamineDetailActivity.class);
        waitUntil(() -> rows(detail).contains("商品混凝土"));
        detail.findViewById(R.id.examine_refuse).performClick();
        ExamineAgreeRefuseActivity refuse = next(detail, ExamineAgreeRefuseActivity.class);
        // Sending with an empty reason is expected to stop on the toast below and leave the screen
        // open; only the second send, with a reason, finishes it.
        refuse.findViewById(R.id.title_right_textview).performClick();
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        type(refuse, R.id.examine_content, "单价偏高");
        refuse.findViewById(R.id.title_right_textview).performClick();
        waitUntil(refuse::isFinishing);
        // This is the first flow on the server, so the refused one is procInstId "1" with status
        // "2".
        assertEquals("2", server.find("flows", "procInstId", "1").get("status").getAsString());

        home("13800000001");
        MyLauchExamineActivity launched = open(R.id.layout_my_launch, MyLauchExamineActivity.class);
        ListView started = list(launched, R.id.my_launch_listview);
        waitUntil(() -> count(started) == 1);
        started.performItemClick(null, 0, 0);
        ExamineDetailActivity refused = next(launched, ExamineDetailActivity.class);
        // The reload button appears only after the refused detail has loaded, so the test waits
        // for it to become visible before tapping it.
        waitUntil(() -> refused.findViewById(R.id.examine_reload).getVisibility() == View.VISIBLE);
        refused.findViewById(R.id.examine_reload).performClick();
        OrderReloadActivity again = next(refused, OrderReloadActivity.class);
        // The reload form opens prefilled from the refused order; only the price is changed before
        // sending.
        assertEquals("南京建材公司", text(again, R.id.re_laod_order_company));
        type(again, R.id.order_price, "13500");
        // The approver is chosen again on the reload form before it is sent.
        chooseApprover(again, "李工");
        again.findViewById(R.id.submit).performClick();
        waitUntil(again::isFinishing);
        // The reload screen's result goes back to the refused detail by hand, which is what makes
        // it show the new price 13500.
        shadowOf(refused).receiveResult(new Intent(refused, OrderReloadActivity.class), Activity.RESULT_OK,
                shadowOf(again).getResultIntent());
        waitUntil(() -> rows(refused).contains("13500"));
        // Sending again creates a second flow rather than changing the first: procInstId "2",
        // pending with status "0", still an order.
        JsonObject resent = server.find("flows", "procInstId", "2");
        assertEquals("0", resent.get("status").getAsString());
        assertEquals("order", resent.get("procDefId").getAsString());
    }

    /** Picks the approver on the member list the form opens and hands the choice back. */
    private static void chooseApprover(Activity form, String name) {
        // Earlier steps may have queued started intents; draining them makes the `next` below
        // return the member list the click opens, not an older screen.
        passOver(form);
        form.findViewById(R.id.layout_charge_man).performClick();
        SelectChargeManActivity approvers = next(form, SelectChargeManActivity.class);
        ListView approverList = (ListView) approvers.findViewById(R.id.contact);
        // Both project members must be loaded before `member` looks up the name's position.
        waitUntil(() -> approverList.getAdapter().getCount() == 2);
        // Tapping the row picks the approver; its position comes from `member`, so the order of
        // the list does not matter.
        approverList.performItemClick(null, member(approverList, name), 0);
        shadowOf(form).receiveResult(new Intent(form, SelectChargeManActivity.class), Activity.RESULT_OK,
                shadowOf(approvers).getResultIntent());
    }

    /** Opens the approvals home and taps the entry given. */
    private static <T extends Activity> T open(int entry, Class<T> screen) {
        // A new approvals home is built on every call, so it reflects whichever user `home` signed
        // in last.
        ExamineActivity examine = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        // Anything the home queued on creation is skipped so that `next` finds the entry's screen.
        passOver(examine);
        // The entry id picks which approval screen opens; the caller states the class it expects.
        examine.findViewById(entry).performClick();
        return next(examine, screen);
    }

    /** Passes over the screens and permission prompts that earlier steps started. */
    private static void passOver(Activity screen) {
        // `getNextStartedActivity` removes one intent from the queue per call and returns null
        // once it is empty, so the loop ends with nothing left queued.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // already handled, or answered by the host
        }
    }

    /**
     * Sets the text directly rather than sending key events, but listeners on the field still see
     * the change.
     */
    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /** The label and value texts of the approval's rows. */
    private static String rows(ExamineDetailActivity detail) {
        // The detail block is the header at position 0 of the comment list, and each of its rows
        // has a `row_value` text.
        ListView list = list(detail, R.id.examine_comment_list);
        View head = list.getAdapter().getView(0, null, list);
        LinearLayout rows = (LinearLayout) head.findViewById(R.id.detail_rows);
        StringBuilder all = new StringBuilder();
        // Each row's value is joined with a newline, so `contains` in the tests matches a value
        // from any row; an empty block gives an empty string.
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(((TextView) rows.getChildAt(i).findViewById(R.id.row_value)).getText()).append('\n');
        }
        return all.toString();
    }
}
