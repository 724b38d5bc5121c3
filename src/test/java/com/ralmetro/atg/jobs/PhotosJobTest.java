/*
 * Drives the task release screen's picture cells through three sources and checks the cell count
 * after each. Pictures are picked from a stubbed media store through the photo grid and folder
 * list. A photo is written where the capture intent asked and then drawn on, and a viewed picture
 * is deleted in the gallery. Each screen the app starts is built by hand from the intent it
 * started, and its result is handed back to the screen that asked, so the flow runs one step at a
 * time. A second test runs the camera screen alone and checks the file and path it returns.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.grantPictureAccess;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ralmetro.atg.HostProvider;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoListActivity;
import com.ralmetro.atg.activities.workplatform.task.ReleaseTaskActivity;
import com.ralmetro.atg.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Pictures picked from the media store, taken with the camera and drawn on reach the task
 * release screen that asked for them; one is viewed and deleted again. The photo screen of the
 * worker registration takes its picture with the host's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Each test gets its own server from ServerTest, so the app is repointed before every
        // test.
        setServer(server.address());
        // The app's folders were fixed from the storage of the test that first loaded them: the
        // phone's storage stays there, as it does on a phone.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.ROOT_DIR).toPath());
        // FileProvider keeps the storage roots it first saw, which were an earlier test's.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        grantPictureAccess();
    }

    @Test
    public void pickedTakenAndDrawnPicturesReachTheReleaseScreen() throws Exception {
        home("13800000001");
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        // Both files sit in the same folder, which is why the grid opened from the folder list
        // counts 2.
        String first = picture(new File(dir, "site1.jpg"));
        String second = picture(new File(dir, "site2.jpg"));
        MatrixCursor media = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        media.addRow(new Object[]{second});
        media.addRow(new Object[]{first});
        // The registered provider answers every MediaStore query the app makes with this same
        // two-row cursor, whatever the URI, projection or selection.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreHost(media));

        ReleaseTaskActivity release = Robolectric.buildActivity(ReleaseTaskActivity.class).setup().get();
        // The box starts with one child, the add cell. Each added picture adds a child, so the
        // count is 2 after the pick, 3 after the capture and back to 2 after the delete.
        ViewGroup box = (ViewGroup) release.findViewById(R.id.add_task_img);

        // Picked from the media store, through the folder list.
        choose(release, box, R.id.first);
        ShowPhotoActivity photos = next(release, ShowPhotoActivity.class);
        photos.findViewById(R.id.title_left_layout).performClick();
        ShowPhotoListActivity folders = next(photos, ShowPhotoListActivity.class);
        ListView folderList = (ListView) folders.findViewById(R.id.id_list_dir);
        // After the folder tap, the folder screen's own intent is handed back to the photo screen
        // as the result of its request; the grid then counts the two pictures.
        shadowOf(folderList).performItemClick(0);
        returnResult(photos, folders.getIntent(), folders);
        GridView grid = (GridView) photos.findViewById(R.id.img_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // getView builds a fresh cell for position 1, the second cursor row, and tapping its image
        // selects that one picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
        // The confirm label carries the selection count, so 1 here shows that exactly one picture
        // is selected.
        assertEquals("(1)  确定", ((android.widget.TextView) photos.findViewById(R.id.sure)).getText().toString());
        photos.findViewById(R.id.sure).performClick();
        waitUntil(photos::isFinishing);
        returnResult(release, photos.getIntent(), photos);
        assertEquals(2, box.getChildCount());

        // Taken with the camera and drawn on.
        choose(release, box, R.id.second);
        // The capture intent is meant for another app, so only the intent is taken and no screen
        // is built.
        Intent capture = nextStarted(release);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The host's camera app writes the photo where it is asked to (the provider's "external" root).
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path starts with the provider's external root name. Dropping
        // "/external/" leaves the path relative to the storage directory set in the setup, so
        // /external/a/b.jpg becomes a/b.jpg under it, and the picture is written there.
        picture(new File(android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        // The photo is already at the output location, so an empty result intent is enough for
        // RESULT_OK.
        shadowOf(release).receiveResult(capture, Activity.RESULT_OK, new Intent());
        GraggitiActivity doodle = next(release, GraggitiActivity.class);
        // The drawing board is the container's first child; the stroke gives the drawing screen
        // something to save.
        View board = ((ViewGroup) doodle.findViewById(R.id.graffiti_container)).getChildAt(0);
        drag(board, 10, 10, 60, 60);
        doodle.findViewById(R.id.graffiti_btn_finish).performClick();
        waitUntil(doodle::isFinishing);
        returnResult(release, doodle.getIntent(), doodle);
        assertEquals(3, box.getChildCount());

        // Viewed and deleted again.
        // Extras cross into the other screen as copies, as they do between a phone's screens.
        box.getChildAt(0).findViewById(R.id.zz_image).performClick();
        Intent view = nextStarted(release);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, parcelled(view)).setup().get();
        // The title's right button deletes the shown picture, and the back press then finishes the
        // gallery with its result set.
        gallery.findViewById(R.id.title_right_textview).performClick();
        gallery.onBackPressed();
        // The result intent is copied through a Parcel as well, so the release screen gets data it
        // does not share with the gallery.
        shadowOf(release).receiveResult(view, shadowOf(gallery).getResultCode(), parcelled(shadowOf(gallery).getResultIntent()));
        assertEquals(2, box.getChildCount());
    }

    @Test
    public void theCameraScreenWritesThePhotoItIsAskedFor() {
        // Registers camera 0 so the camera screen has a device to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent()
                .putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, out.getAbsolutePath())
                .putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT)).setup().get();
        camera.findViewById(R.id.camera_take).performClick();
        waitUntil(camera::isFinishing);
        assertTrue(out.isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // For the ID-card-front content type, the path comes back under the "cardFront" extra and
        // is the same path that was passed in.
        assertEquals(out.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("cardFront"));
    }

    /** Taps the release screen's add cell and then a choice of the photo popup. */
    private static void choose(ReleaseTaskActivity release, ViewGroup box, int choice) {
        // The add cell is always the box's last child.
        box.getChildAt(box.getChildCount() - 1).findViewById(R.id.zz_image).performClick();
        // Advancing the main looper 500 ms lets the work posted by the tap run, so the popup
        // exists when it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // R.id.first picks from the media store and R.id.second takes a photo, as the two uses
        // above show.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    /**
     * Writes a small JPEG to the given file, creating missing parent folders first, and returns
     * its absolute path.
     */
    private static String picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static Bitmap jpeg() {
        // A 40 by 30 bitmap filled with one opaque color is enough for a decodable JPEG; its
        // content is never checked.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share the down time t and are spaced 10 ms apart, so the view sees one
        // stroke from (x0, y0) to (x1, y1) that ends with the finger lifted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it is rewound before the copy is read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The phone's media store, holding the pictures the test put there. */
    private static class MediaStoreHost extends HostProvider {
        /**
         * The same cursor instance is returned for every query.
         */
        private final MatrixCursor images;

        MediaStoreHost(MatrixCursor images) {
            this.images = images;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return images;
        }
    }
}
