/*
 * Signs in as the second user, opens the profile from the mine tab and builds each screen the
 * profile starts from the started intent. Name and sex edits are checked on the server's user
 * record, then on the profile after a pause and resume. The avatar test returns a picked file to
 * the profile, passes it through the crop screen and waits for the upload. The QR test checks that
 * a code image and the user's name are shown.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.openLogin;
import static com.ralmetro.atg.AppDriver.picture;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.signIn;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.user.ModifyUserNameActivity;
import com.ralmetro.atg.activities.user.ModifyUserSexActivity;
import com.ralmetro.atg.activities.user.UserInfoActivity;
import com.ralmetro.atg.activities.user.UserQrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The profile from the mine tab: name, sex, avatar and QR code, stored by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends ServerTest {


    @Before
    public void pointTheAppAtTheServer() {
        // Each test gets its own server, so the app is repointed before every test.
        setServer(server.address());
    }

    /**
     * Signs in through the login screen and builds the home from the intent sign-in returns. It
     * returns the controller rather than the screen, so a caller can pause and resume it.
     */
    private ActivityController<UserInfoActivity> openProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                signIn(openLogin(), "13800000002", "123456")).setup().get();
        home.findViewById(R.id.tab_mine).performClick();
        // The head row belongs to the mine tab's view and is null until that view exists, so the
        // test waits before tapping it.
        waitUntil(() -> home.findViewById(R.id.layout_head) != null);
        home.findViewById(R.id.layout_head).performClick();
        return Robolectric.buildActivity(UserInfoActivity.class, nextStarted(home)).setup();
    }

    @Test
    public void nameAndSexChangesAreStoredAndShown() {
        ActivityController<UserInfoActivity> profile = openProfile();
        UserInfoActivity info = profile.get();
        info.findViewById(R.id.layout_name).performClick();
        ModifyUserNameActivity name = Robolectric.buildActivity(ModifyUserNameActivity.class, nextStarted(info)).setup().get();
        ((EditText) name.findViewById(R.id.name)).setText("");
        // An empty name leaves the save button disabled.
        assertTrue(!name.findViewById(R.id.title_right_textview).isEnabled());
        ((EditText) name.findViewById(R.id.name)).setText("李建国");
        name.findViewById(R.id.title_right_textview).performClick();
        waitUntil(name::isFinishing);
        // The server keeps the new name on user 2, the signed-in account.
        assertEquals("李建国", server.find("users", "userId", "2").get("name").getAsString());

        info.findViewById(R.id.layout_sex).performClick();
        ModifyUserSexActivity sex = Robolectric.buildActivity(ModifyUserSexActivity.class, nextStarted(info)).setup().get();
        sex.findViewById(R.id.layout_lady).performClick();
        waitUntil(sex::isFinishing);
        // Choosing the lady row stores sex 1 and finishes the screen.
        assertEquals("1", server.find("users", "userId", "2").get("sex").getAsString());

        // Pausing and resuming makes the profile show its values again, now the edited ones.
        profile.pause().resume();
        assertEquals("李建国", ((TextView) info.findViewById(R.id.user_name)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.user_sex)).getText().toString());
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        // The camera permission is granted before the head tap that offers the picture choices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = openProfile().get();
        info.findViewById(R.id.layout_head).performClick();
        // 600 ms on the main looper lets the tap's posted work show the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.first).performClick();
        // The first choice starts an outside picker, so only its intent is taken.
        Intent gallery = shadowOf(info).getNextStartedActivity();

        File picture = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png"));
        // The picked file comes back as a file URI in the result data, which leads the profile to
        // start the crop screen.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clip = shadowOf(info).getNextStartedActivity();
        ClipViewActivity crop = Robolectric.buildActivity(ClipViewActivity.class, clip).setup().get();
        // Confirming the crop finishes it, and its result goes back to the profile, which then
        // uploads the avatar.
        crop.findViewById(R.id.title_right_textview).performClick();
        returnResult(info, clip, crop);

        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String logo = server.find("users", "userId", "2").get("logo").getAsString();
        // The logo the server stores points into the server's own /files/ path, so the upload
        // reached it.
        assertTrue(logo.startsWith(server.address() + "/files/"));
    }

    @Test
    public void theQrCodeShowsTheUser() {
        UserInfoActivity info = openProfile().get();
        info.findViewById(R.id.layout_qr_code).performClick();
        UserQrCodeActivity qr = Robolectric.buildActivity(UserQrCodeActivity.class, nextStarted(info)).setup().get();
        assertTrue(((ImageView) qr.findViewById(R.id.img_qr_code)).getDrawable() != null);
        assertEquals("李工", ((TextView) qr.findViewById(R.id.user_name)).getText().toString());
    }
}
