/*
 * Drives the app's document screens end to end against the test server from ServerTest, and checks
 * both what the screens show and what the server tables hold. Each test goes through
 * openDocuments, which signs in and waits for project 1 to be stored before it builds
 * DatumIndexActivity. The first test takes one uploaded file through search, rename, info,
 * download and delete. Before each success path it forces a failure, either by changing the server
 * address or by moving the stored file aside. The second test reads a seeded library file and then
 * finds it on the recently-read tab.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.workplatform.datum.DatumDetailActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumDetailInfoActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumIndexActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumListActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumSearchActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumUploadActivity;
import com.ralmetro.atg.constants.Constants;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Project documents are uploaded into a category, found, renamed, downloaded and deleted;
 * the knowledge library's seeded files are read and then listed as recently read. Nothing shown
 * opens the documents home (its menu code is in no grid), so the tests start at DatumIndexActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest extends ServerTest {

    /**
     * Runs before each test, so every screen built afterwards talks to this test's server. Steps
     * that change the address for a failure case set it back before going on.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    private DatumIndexActivity openDocuments() {
        home("13800000002");
        // The index is built only after shared preferences hold project id 1. The project files,
        // library and server records checked below all belong to that project.
        waitUntil(() -> SesSharedReferences.getPid(RuntimeEnvironment.getApplication()) == 1);
        return Robolectric.buildActivity(DatumIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DatumIndexActivity.class)).setup().get();
    }

    @Test
    public void aProjectFileIsUploadedFoundRenamedDownloadedAndDeleted() throws Exception {
        DatumIndexActivity index = openDocuments();
        ((AdapterView<?>) index.findViewById(R.id.project_gridview)).performItemClick(null, 0, 0);
        DatumListActivity list = next(index, DatumListActivity.class);
        assertEquals("施工方案", text(list, R.id.title_middle_textview));

        list.findViewById(R.id.title_right_textview).performClick();
        // The list title's right button shows a popup, and its thirdTxt entry starts a file
        // picker. nextStarted captures the picker's intent so its result can be faked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.thirdTxt).performClick();
        Intent pick = nextStarted(list);
        File file = new File(Environment.getExternalStorageDirectory(), "三层模板方案.pdf");
        // The picked file is written into emulated external storage with known UTF-8 content. The
        // download later in this test is compared against these same bytes.
        Files.write(file.toPath(), "三层模板施工方案".getBytes(StandardCharsets.UTF_8));
        // Answering the picker with RESULT_OK and a file URI makes the list start the upload
        // screen. Its intent, toUpload, is used twice below: once for the refused attempt and once
        // for the real one.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent toUpload = nextStarted(list);
        // An upload the server turns away is shown as failed, not as done.
        setServer(server.address() + "/missing");
        DatumUploadActivity refused = Robolectric.buildActivity(DatumUploadActivity.class, toUpload).setup().get();
        waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal file_open stays hidden. The next screen waits for it to become visible
        // as its sign that the upload finished.
        assertNotEquals(View.VISIBLE, refused.findViewById(R.id.file_open).getVisibility());
        setServer(server.address());
        DatumUploadActivity upload = Robolectric.buildActivity(DatumUploadActivity.class, toUpload).setup().get();
        waitUntil(() -> upload.findViewById(R.id.file_open).getVisibility() == View.VISIBLE);
        // Pressing the title's back area finishes the upload screen. returnResult then hands that
        // outcome to the list, whose rows are read next.
        upload.findViewById(R.id.title_left_layout).performClick();
        returnResult(list, toUpload, upload);

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.datum_list)).getRefreshableView();
        // Waiting on both the adapter count and the child count makes sure the row view exists
        // before getChildAt(0) reads it.
        waitUntil(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        assertEquals("三层模板方案.pdf", ((TextView) rows.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        // Besides the row, the server's projFiles record must carry type "1" and creator id "2".
        // The path it holds is used below to find the stored file.
        JsonObject stored = server.table("projFiles").get(0).getAsJsonObject();
        assertEquals("1", stored.get("type").getAsString());
        assertEquals("2", stored.get("createBy").getAsString());

        // Search opens from the index while the list stays alive. The query "模板" must match
        // exactly this one file, and found is kept so it can be checked again after the delete.
        index.findViewById(R.id.title_right_imageview).performClick();
        DatumSearchActivity search = next(index, DatumSearchActivity.class);
        ((EditText) search.findViewById(R.id.search)).setText("模板");
        search.findViewById(R.id.search_txt).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_result)).getRefreshableView();
        waitUntil(() -> found.getAdapter().getCount() == 1);

        rows.getChildAt(0).findViewById(R.id.file_more).performClick();
        // In the row's more popup, second is rename, third opens info and forth deletes, as the
        // steps below use them.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.file_name)).setText("模板方案定稿");
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        // Rename keeps the extension apart. The server stores "模板方案定稿", while the row shows
        // "模板方案定稿.pdf", so both must match before the test goes on.
        waitUntil(() -> "模板方案定稿".equals(server.find("projFiles", "createBy", "2").get("name").getAsString())
                && "模板方案定稿.pdf".equals(((TextView) rows.getChildAt(0).findViewById(R.id.file_name)).getText().toString()));

        rows.getChildAt(0).findViewById(R.id.file_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.third).performClick();
        DatumDetailInfoActivity info = next(list, DatumDetailInfoActivity.class);
        // The info screen shows the creator's display name and the file type "pdf" for this
        // upload.
        assertEquals("李工", text(info, R.id.file_creat));
        assertEquals("pdf", text(info, R.id.file_type));

        // Clicking the row itself, not its more button, opens the detail screen where the download
        // is started.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        DatumDetailActivity detail = next(list, DatumDetailActivity.class);
        // A download the server cannot serve brings the download button back.
        String path = stored.get("path").getAsString();
        // The last segment of the stored path is the file name inside server.files. Moving that
        // file aside makes the download fail while the projFiles record still exists.
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path kept = Files.move(server.files.resolve(name), server.files.resolve(name + ".kept"));
        detail.findViewById(R.id.file_download).performClick();
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.file_download).getVisibility());
        // Moving the file back under its name lets the second download click succeed.
        Files.move(kept, server.files.resolve(name));
        detail.findViewById(R.id.file_download).performClick();
        waitUntil(() -> detail.findViewById(R.id.file_open).getVisibility() == View.VISIBLE);
        // The download is saved under IMAGE_DOWNLOAD_FILE_DIR + "/MxSample" with the server-side
        // name. It must hold the exact text written before the upload.
        File saved = new File(Constants.IMAGE_DOWNLOAD_FILE_DIR + "/MxSample", name);
        assertEquals("三层模板施工方案", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        rows.getChildAt(0).findViewById(R.id.file_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.forth).performClick();
        // Delete asks for confirmation first. The wait then needs both the server table and the
        // list to be empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> server.table("projFiles").size() == 0 && rows.getAdapter().getCount() == 0);

        // The search still shows the deleted file: a rename there is refused and the row keeps
        // its name.
        found.getAdapter().getView(0, null, found).findViewById(R.id.search_file_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.second).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.file_name)).setText("模板方案终稿");
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> "该文件已删除".equals(ShadowToast.getTextOfLatestToast()));
        // getView with no convertView builds a fresh row from the search adapter's current data.
        // This shows the refused rename left the original name in place.
        assertEquals("三层模板方案.pdf", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.search_file_name)).getText().toString());
    }

    @Test
    public void aLibraryFileReadIsListedAsRecentlyRead() throws Exception {
        DatumIndexActivity index = openDocuments();
        // The file_lib_list view does not exist until the knowledge tab has been shown, so the
        // test waits for it before the cast.
        index.findViewById(R.id.tab_knowledge).performClick();
        waitUntil(() -> index.findViewById(R.id.file_lib_list) != null);
        ListView folders = ((PullToRefreshListView) index.findViewById(R.id.file_lib_list)).getRefreshableView();
        // Two folders are seeded in the library. Position 0 is "施工规范", which holds the two files
        // checked next.
        waitUntil(() -> folders.getAdapter().getCount() == 2);
        folders.performItemClick(null, 0, 0);
        DatumListActivity folder = next(index, DatumListActivity.class);
        assertEquals("施工规范", text(folder, R.id.title_middle_textview));
        ListView files = ((PullToRefreshListView) folder.findViewById(R.id.datum_list)).getRefreshableView();
        waitUntil(() -> files.getAdapter().getCount() == 2 && files.getChildCount() == 2);
        assertEquals("钢筋绑扎要点.txt", ((TextView) files.getChildAt(0).findViewById(R.id.file_name)).getText().toString());

        // Position 1 picks the second file. Its detail intent is captured so the detail screen can
        // be built twice from it.
        files.performItemClick(files.getChildAt(1), 1, 1);
        Intent toDetail = nextStarted(folder);
        DatumDetailActivity detail = Robolectric.buildActivity(DatumDetailActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.file_download).performClick();
        // A single entry in wikiHandles marks the read. The file is saved as "wiki-101.txt" with
        // the seeded text.
        waitUntil(() -> server.table("wikiHandles").size() == 1);
        File saved = new File(Constants.IMAGE_DOWNLOAD_FILE_DIR + "/MxSample", "wiki-101.txt");
        assertEquals("混凝土浇筑应分层进行，每层厚度不超过500毫米。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // A second detail screen built from the same intent shows open and hides download, since
        // the file is already saved on the device.
        DatumDetailActivity again = Robolectric.buildActivity(DatumDetailActivity.class, toDetail).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.file_open).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.file_download).getVisibility());

        index.findViewById(R.id.knowledge_recently).performClick();
        waitUntil(() -> index.findViewById(R.id.file_recently_list) != null);
        ListView recent = ((PullToRefreshListView) index.findViewById(R.id.file_recently_list)).getRefreshableView();
        waitUntil(() -> recent.getAdapter().getCount() == 1 && recent.getChildCount() == 1);
        // The recent list shows the file's title, not its saved file name, along with the time
        // text "刚刚".
        assertEquals("混凝土浇筑规范", ((TextView) recent.getChildAt(0).findViewById(R.id.file_name_recently)).getText().toString());
        assertEquals("刚刚", ((TextView) recent.getChildAt(0).findViewById(R.id.file_time_recently)).getText().toString());
    }
}
