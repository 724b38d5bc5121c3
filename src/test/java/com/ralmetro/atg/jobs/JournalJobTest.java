/*
 * Takes one journal entry from being written to being deleted, against the test server. First the
 * manager account sets a member's name and position through direct API posts, so the listed row
 * has known values to check. The member then signs in and writes the entry with two pictures; one
 * failed send is forced before the real one. After signing out, the manager opens the journal
 * again and deletes the entry with a long press.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signOut;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetro.atg.AppDriver;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.journal.JournalActivity;
import com.ralmetro.atg.activities.workplatform.journal.ReleaseJournalActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A member writes a journal entry with two pictures; it is listed, and the project manager
 * deletes it. Nothing shown opens the journal (its menu code is in no grid), so the test starts at
 * JournalActivity with what the workbench stored.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalJobTest extends ServerTest {

    /**
     * Runs before each test, so every screen built afterwards talks to this test's server.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void anEntryWithPicturesIsWrittenListedAndDeleted() throws Exception {
        // The manager gives 李工 a position on the member screen.
        String token = signInAs("13800000001");
        // The update targets the second listed member of project 1. The row checks below expect
        // that name and position on the entry written after the next sign-in.
        JsonArray members = post(token, "/proj/member/list", "{\"projId\":1}").getAsJsonObject("result").getAsJsonArray("list");
        post(token, "/proj/member/update", "{\"id\":\"" + members.get(1).getAsJsonObject().get("id").getAsString()
                + "\",\"name\":\"李工\",\"position\":\"施工员\"}");
        HomeActivity member = home("13800000002");
        waitUntil(() -> SesSharedReferences.getPid(RuntimeEnvironment.getApplication()) == 1);
        JournalActivity journal = open();
        // The empty view shows the project has no entries before the test adds one.
        waitUntil(() -> journal.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        journal.findViewById(R.id.add_journal).performClick();
        Intent toRelease = nextStarted(journal);
        ReleaseJournalActivity release = Robolectric.buildActivity(ReleaseJournalActivity.class, toRelease).setup().get();
        release.findViewById(R.id.title_right_textview).performClick();
        // Sending with no text is stopped at once with this toast, so no wait is needed.
        assertEquals("请输入日志内容", ShadowToast.getTextOfLatestToast());

        ((EditText) release.findViewById(R.id.set_journal_des)).setText("三层楼板浇筑完成");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.png"));
        picked.add(picture("b.png"));
        // Request code 1 with a "choose" list of absolute paths stands in for the picture picker's
        // result.
        shadowOf(release).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choose", picked));
        // With a server setting that is no address the pictures cannot be sent, and the screen
        // says so.
        setServer("site-server");
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        setServer(server.address());
        // The second send uses the same text and pictures; the screen finishing shows it
        // succeeded.
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(release::isFinishing);
        returnResult(journal, toRelease, release);

        ListView rows = ((PullToRefreshListView) journal.findViewById(R.id.journal_view)).getRefreshableView();
        // The row view must exist, not just the adapter entry, before its fields are read.
        waitUntil(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("三层楼板浇筑完成", ((TextView) row.findViewById(R.id.journal_content)).getText().toString());
        assertEquals("李工", ((TextView) row.findViewById(R.id.journal_project_name)).getText().toString());
        assertEquals("施工员", ((TextView) row.findViewById(R.id.journal_position)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.journal_multi_img).getVisibility());
        // Only the yyyy-MM-dd prefix is compared, so any time of day after the date still passes.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(((TextView) row.findViewById(R.id.journal_time)).getText().toString().startsWith(today));
        JsonObject stored = server.table("journals").get(0).getAsJsonObject();
        assertEquals("2", stored.get("userId").getAsString());
        // The server keeps the pictures as one "|"-separated string. Each part is an uploaded file
        // URL under the server's /files/ path.
        String[] images = stored.get("images").getAsString().split("\\|");
        assertEquals(2, images.length);
        assertTrue(images[0].startsWith(server.address() + "/files/"));

        signOut(member);
        HomeActivity manager = home("13800000001");
        // Waiting for the project name shows the manager's session has loaded the project before
        // the journal is opened again.
        waitUntil(() -> "示范项目一期".equals(text(manager, R.id.proj_name)));
        ListView listed = ((PullToRefreshListView) open().findViewById(R.id.journal_view)).getRefreshableView();
        waitUntil(() -> listed.getAdapter().getCount() == 1);
        // The long-click listener is called directly for position 0 with a null view. Its confirm
        // dialog then performs the delete.
        listed.getOnItemLongClickListener().onItemLongClick(listed, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> server.table("journals").size() == 0 && listed.getAdapter().getCount() == 0);
    }

    /**
     * Builds a fresh JournalActivity each time, so the list it loads belongs to whoever is signed
     * in at that moment.
     */
    private static JournalActivity open() {
        return Robolectric.buildActivity(JournalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JournalActivity.class)).setup().get();
    }

    /** A small picture in the phone's storage, as the picker hands over its path. */
    private static String picture(String name) {
        // The picture is created at the given name in emulated external storage, and its absolute
        // path is returned.
        return AppDriver.picture(new File(Environment.getExternalStorageDirectory(), name)).getAbsolutePath();
    }
}
