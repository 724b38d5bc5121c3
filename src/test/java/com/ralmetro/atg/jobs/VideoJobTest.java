/*
 * Drives the camera screens against this class's server: the camera list from the home grid, live
 * view with capture and recording, the playback list for a chosen date, and the board screen that
 * picks the project's default camera. Setup mounts external storage and gives it free space, so
 * capture and recording write real files, which the test then reads back from the card. The row
 * helper builds a list row straight from its adapter, name reads a camera's name from such a row,
 * and surfaceShown reports the live view's surface as ready to its callbacks.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.setServerUnreachable;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.cameralist.EZCameraListActivity;
import com.ralmetro.atg.cameralist.EZRealPlayActivityOne;
import com.ralmetro.atg.cameralist.ElectronActivity;
import com.ralmetro.atg.cameralist.PlayBackListActivity;
import com.ralmetro.atg.loopview.LoopView;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

/**
 * The project's cameras are listed from the server; live view plays, captures, records and
 * stops on the EZVIZ stand-in, and playback lists and plays the day's recordings; the board sets
 * the project's default video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        // A phone with a card that has room for pictures and recordings.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the card as 100000 blocks with 50000 free and 50000 available, so space checks
        // find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void aCameraPlaysCapturesRecordsAndPlaysBack() throws Exception {
        HomeActivity home = home("13800000001");
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.xiangmu_gride);
        // The home grid holds 8 items; item 6 opens the camera list, and the second test uses item
        // 7 for the app centre.
        waitUntil(() -> grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 6, 6);
        EZCameraListActivity cameras = next(home, EZCameraListActivity.class);
        ListView rows = ((PullToRefreshListView) cameras.findViewById(R.id.camera_listview)).getRefreshableView();
        // Three cameras come from the server.
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        // A camera list the server never sends still closes its progress dialog.
        setServerUnreachable();
        // A second copy is built while the server is unreachable only to watch its dialog close;
        // the later name checks still read the first screen's rows.
        Robolectric.buildActivity(EZCameraListActivity.class, cameras.getIntent()).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        setServer(server.address());
        assertEquals("东大门", name(rows, 0));
        assertEquals("材料仓库", name(rows, 2));

        row(rows, 0).findViewById(R.id.layout).performClick();
        EZRealPlayActivityOne live = next(cameras, EZRealPlayActivityOne.class);
        // Live view is playing once the loading overlay is gone.
        waitUntil(() -> live.findViewById(R.id.realplay_loading_rl).getVisibility() == View.GONE);
        assertEquals("东大门", text(live, R.id.title_middle_textview));
        assertEquals(View.VISIBLE, live.findViewById(R.id.realplay_flow_tv).getVisibility());

        // A capture is saved as a picture in the day's folder of CapturePicture, and the toast names it.
        surfaceShown((SurfaceView) live.findViewById(R.id.realplay_sv));
        live.findViewById(R.id.jietu).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存至相册/"));
        File[] pictures = new File(Environment.getExternalStorageDirectory(),
                "zhiguanz/CapturePicture/" + String.format("%tY%<tm%<td", new Date())).listFiles();
        assertEquals(1, pictures.length);
        assertEquals("已保存至相册" + pictures[0].getPath(), ShadowToast.getTextOfLatestToast());
        // The saved file decodes as an image.
        assertNotNull(BitmapFactory.decodeFile(pictures[0].getPath()));

        // A recording runs until it is tapped again, and writes its file.
        live.findViewById(R.id.luxiang).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.realplay_record_ly).getVisibility());
        assertEquals("00:00", text(live, R.id.realplay_record_tv));
        // The timer reads 00:00 straight after the first tap; the second tap stops the recording
        // and hides its bar.
        live.findViewById(R.id.luxiang).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.realplay_record_ly).getVisibility());
        // Records holds one folder per day; the first holds the one recording.
        File[] days = new File(Environment.getExternalStorageDirectory(), "zhiguanz/Records").listFiles();
        File[] records = days[0].listFiles();
        assertEquals(1, records.length);
        String recorded = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(recorded, recorded.startsWith("camera C20345001/1 from "));
        // The literal is used only for its length, which matches the text written before the time;
        // the next 8 characters are the start time as HH:mm:ss.
        String startedAt = recorded.substring("camera C20345001/1 from yyyy-MM-dd ".length()).substring(0, 8);

        // Playback lists the day's recordings and plays the first to its end, pausing once.
        live.findViewById(R.id.old_luxiang).performClick();
        PlayBackListActivity playback = next(live, PlayBackListActivity.class);
        AdapterView<?> list = (AdapterView<?>) playback.findViewById(R.id.view_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The recording's row shows its start time in vidoe_longth.
        assertEquals(startedAt, text(row(list, 0), R.id.vidoe_longth));
        assertEquals("00:00:01", text(playback, R.id.end_time_tv));
        // Two taps pause and resume; playback then runs until the begin time reaches the end time
        // of 00:00:01.
        playback.findViewById(R.id.remote_playback_pause_btn).performClick();
        playback.findViewById(R.id.remote_playback_pause_btn).performClick();
        waitUntil(() -> "00:00:01".equals(text(playback, R.id.begin_time_tv)));

        // The same day a year earlier has no recordings.
        playback.findViewById(R.id.tital_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView years = (LoopView) picker.findViewById(R.id.loop_year);
        // Moving the year wheel back one picks the same day a year earlier.
        years.setCurrentItem(years.getCurrentItem() - 1);
        picker.findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> playback.findViewById(R.id.no_video).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        // The title shows the date picked, so it starts with last year.
        assertTrue(text(playback, R.id.tital_text).startsWith((Calendar.getInstance().get(Calendar.YEAR) - 1) + "-"));

        // Live view stops and starts again; playback still lists the recording.
        live.findViewById(R.id.realplay_play_btn).performClick();
        // Stop then start: the loading overlay shows while the camera restarts and hides once it
        // plays.
        live.findViewById(R.id.realplay_play_btn).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.realplay_loading_rl).getVisibility());
        waitUntil(() -> live.findViewById(R.id.realplay_loading_rl).getVisibility() == View.GONE);
        live.findViewById(R.id.old_luxiang).performClick();
        // Reopening playback still lists the same recording.
        AdapterView<?> again = (AdapterView<?>) next(live, PlayBackListActivity.class).findViewById(R.id.view_list);
        waitUntil(() -> again.getAdapter().getCount() == 1);
        assertEquals(startedAt, text(row(again, 0), R.id.vidoe_longth));
    }

    @Test
    public void theBoardSetsTheProjectsDefaultVideo() {
        HomeActivity home = home("13800000001");
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 7, 7);
        AppCenterActivity centre = next(home, AppCenterActivity.class);
        ((AdapterView<?>) centre.findViewById(R.id.app_center)).performItemClick(null, 3, 3);
        Intent open = nextStarted(centre);
        ElectronActivity board = Robolectric.buildActivity(ElectronActivity.class, open).setup().get();
        ListView rows = ((PullToRefreshListView) board.findViewById(R.id.camera_listview)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        board.findViewById(R.id.toufang).performClick();
        // Setting a default without choosing a camera is refused with a toast.
        assertEquals("请选择一个设备", ShadowToast.getTextOfLatestToast());

        rows.performItemClick(null, 2, 2);
        // Row 2 is offline, so choosing it is refused; row 1 is then chosen.
        assertEquals("该设备不在线", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, 1, 1);
        board.findViewById(R.id.toufang).performClick();
        waitUntil(() -> "设置投放成功".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen camera gets defaultCode 1 and another camera keeps 0.
        assertEquals("1", server.find("cameras", "channelName", "塔吊作业区").get("defaultCode").getAsString());
        assertEquals("0", server.find("cameras", "channelName", "东大门").get("defaultCode").getAsString());

        ElectronActivity again = Robolectric.buildActivity(ElectronActivity.class, open).setup().get();
        ListView shown = ((PullToRefreshListView) again.findViewById(R.id.camera_listview)).getRefreshableView();
        waitUntil(() -> shown.getAdapter().getCount() == 3);
        // A fresh board marks the default camera with is_online on row 1 and hides it on row 0.
        assertEquals(View.VISIBLE, row(shown, 1).findViewById(R.id.is_online).getVisibility());
        assertEquals(View.GONE, row(shown, 0).findViewById(R.id.is_online).getVisibility());
    }

    /** The host tells the view's holder that its surface is shown at the view's size, as a device does. */
    private static void surfaceShown(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each callback gets surfaceChanged with the view's current width and height.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
    }

    private static View row(AdapterView<?> rows, int i) {
        // A null convertView makes the adapter build a new row rather than return the one on
        // screen.
        return rows.getAdapter().getView(i, null, rows);
    }

    private static String name(ListView rows, int i) {
        return ((TextView) row(rows, i).findViewById(R.id.camera_name_tv)).getText().toString();
    }
}
