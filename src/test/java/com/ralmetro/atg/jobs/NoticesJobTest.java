/*
 * Drives the notice screens end to end against this class's server: one member publishes through
 * the release screen, comments on the detail screen and opens the read records, then the manager's
 * own list and detail check the read count and delete the comment and then the notice. The
 * framework launches no activity here: each step takes the intent the previous screen started and
 * builds the next activity from it, and returnResult hands results back to the list. detailRequest
 * is the only shared state; openDetail writes it and the manager's finished detail reads it. After
 * each action the test checks both the screen and the rows the server stored.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.list;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.rowText;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.setServerUnreachable;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeDetailActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeListActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeReadRecordActivity;
import com.ralmetro.atg.activities.workplatform.notice.ReleaseNoticeActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A member publishes a notice and comments on it; the read records show who has not read
 * it, a member not registered yet among them; the manager reads it, deletes the comment and then the notice. The notices menu (tzgg) is
 * in no workbench grid, so the test starts at NoticeListActivity with the extras the workbench
 * gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesJobTest extends ServerTest {

    /** The request that opened the last detail screen, to hand its result back to the list. */
    private Intent detailRequest;

    @Before
    public void pointTheAppAtTheServer() {
        // Each test starts with the app pointed at this server; the unreachable case in the test
        // swaps it out and puts it back.
        setServer(server.address());
    }

    @Test
    public void aNoticeIsPublishedCommentedReadAndDeleted() throws Exception {
        // The manager adds a member who never signs in during the test, so that member can only
        // ever appear among the unread.
        post(signInAs("13800000001"), "/proj/member/add",
                "{\"projId\":1,\"projMember\":[{\"name\":\"赵师傅\",\"position\":\"安全员\",\"mobile\":\"13900000009\"}]}");
        NoticeListActivity notices = openNotices("13800000002");
        ListView rows = list(notices, R.id.notice_list_view);
        // The request the list starts is kept so that the release screen's result can later be
        // returned to this same list.
        notices.findViewById(R.id.title_right_textview).performClick();
        Intent releaseRequest = nextStarted(notices);
        ReleaseNoticeActivity release = Robolectric.buildActivity(ReleaseNoticeActivity.class, releaseRequest).setup().get();
        // The empty-title toast is asserted straight after the click with no wait, so the check
        // runs before anything is sent.
        release.findViewById(R.id.title_right_textview).performClick();
        assertEquals("请输入通知标题", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.notice_title)).setText("周五安全检查");
        ((EditText) release.findViewById(R.id.add_notice)).setText("各班组做好准备");
        // A publish the server never gets is reported and the screen keeps the notice.
        setServerUnreachable();
        // With the server unreachable the screen reports the network error and does not finish, so
        // the typed title and body are still there for the retry that follows.
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(() -> Constants.NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(release.isFinishing());
        setServer(server.address());
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(release::isFinishing);
        // The list gains its row only after the release result is delivered back to it; a count of
        // 1 shows that it reloaded.
        returnResult(notices, releaseRequest, release);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        JsonObject stored = server.find("notices", "title", "周五安全检查");
        // The stored notice carries the publisher's user id, 2 for the second seeded account, and
        // keeps its body under remarks.
        assertEquals("2", stored.get("userId").getAsString());
        assertEquals("各班组做好准备", stored.get("remarks").getAsString());

        NoticeDetailActivity detail = openDetail(notices, rows);
        // The bar is found by position because comment rows reuse its id, so findViewById could
        // return a row.
        commentBar(detail).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.add_content)).setText("收到");
        // Sending updates both the count label and the first comment row, and the server stores
        // the comment under the notice's id.
        popup.findViewById(R.id.comment_send).performClick();
        waitUntil(() -> "评论(1)".equals(text(detail, R.id.notice_all_comment)));
        waitUntil(() -> "收到".equals(text(detail, R.id.comment_content)));
        assertEquals("收到", server.find("noticeComments", "noticeId", stored.get("id").getAsString()).get("remarks").getAsString());

        detail.findViewById(R.id.layout_read_num).performClick();
        NoticeReadRecordActivity records = Robolectric.buildActivity(NoticeReadRecordActivity.class, nextStarted(detail)).setup().get();
        // No one has read yet: the two unread are the manager in row 0 and the member added at the
        // start in row 1, so the read tab shows 0.
        waitUntil(() -> "未读  (2)".equals(text(records, R.id.right_txt)));
        assertEquals("已读  (0)", text(records, R.id.left_txt));
        // The right tab switches the list from read to unread members.
        records.findViewById(R.id.layout_right).performClick();
        ListView unread = list(records, R.id.read_listview);
        waitUntil(() -> unread.getAdapter().getCount() == 2 && "张经理".equals(text(records, R.id.notice_name)));
        assertEquals("赵师傅", rowText(unread, 1, R.id.notice_name));
        assertEquals("安全员", rowText(unread, 1, R.id.notice_position));

        // The manager opening the detail is what records a read, which is why the detail then
        // shows 1 of 2 and the server's readers list holds user 1.
        NoticeListActivity managerNotices = openNotices("13800000001");
        ListView managerRows = list(managerNotices, R.id.notice_list_view);
        waitUntil(() -> managerRows.getAdapter().getCount() == 1);
        // The manager's list row already counts the member's one comment.
        assertEquals("评论1", text(managerNotices, R.id.comment_num));
        NoticeDetailActivity managerDetail = openDetail(managerNotices, managerRows);
        waitUntil(() -> "1/2".equals(text(managerDetail, R.id.notice_read_num)));
        assertEquals("1", stored.getAsJsonArray("readers").get(0).getAsJsonObject().get("userId").getAsString());
        ViewGroup heads = (ViewGroup) managerDetail.findViewById(R.id.read_heads);
        // read_heads holds one child per reader, so one head for the single read.
        assertEquals(1, heads.getChildCount());
        assertEquals(View.VISIBLE, heads.getChildAt(0).getVisibility());
        waitUntil(() -> "收到".equals(text(managerDetail, R.id.comment_content)));
        // The delete waits on the confirm dialog; afterwards the count reads 0 and the server
        // holds no comment for the notice.
        managerDetail.findViewById(R.id.comment_del).performClick();
        confirm();
        waitUntil(() -> "评论(0)".equals(text(managerDetail, R.id.notice_all_comment)));
        assertNull(server.find("noticeComments", "noticeId", stored.get("id").getAsString()));

        // Deleting the notice also needs confirming and closes the detail; once its result is
        // returned, the list shows its empty view and the server's notices table is empty.
        managerDetail.findViewById(R.id.title_right_textview).performClick();
        confirm();
        waitUntil(managerDetail::isFinishing);
        returnResult(managerNotices, detailRequest, managerDetail);
        assertEquals(View.VISIBLE, managerNotices.findViewById(R.id.empty).getVisibility());
        assertEquals(0, server.table("notices").size());
    }

    /** Signs in and opens the notices as the workbench's "tzgg" does. */
    private NoticeListActivity openNotices(String phone) {
        HomeActivity home = home(phone);
        // Waiting for project 1 to be stored before reading the manager id from the same
        // preferences keeps the extras from being built before sign-in has saved them.
        waitUntil(() -> SesSharedReferences.getPid(home) == 1);
        Intent intent = new Intent(home, NoticeListActivity.class);
        intent.putExtra("manager", SesSharedReferences.getManagerId(home));
        intent.putExtra("load", false);
        return Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
    }

    private NoticeDetailActivity openDetail(NoticeListActivity notices, ListView rows) {
        // Only row 0 is clicked, since each test holds a single notice; the started request is
        // kept in detailRequest for the final returnResult.
        rows.performItemClick(null, 0, 0);
        detailRequest = nextStarted(notices);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, detailRequest).setup().get();
        // The detail is handed back only once its title has loaded, so callers can read its fields
        // at once.
        waitUntil(() -> "周五安全检查".equals(text(detail, R.id.notice_title)));
        return detail;
    }

    /** The comment bar at the foot of the detail screen (comment rows reuse its id). */
    private static View commentBar(NoticeDetailActivity detail) {
        ViewGroup root = (ViewGroup) detail.findViewById(R.id.activity_notice_detail);
        // The bar is taken as the last child of the root layout.
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static void confirm() {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure)).performClick();
    }
}
