/*
 * Brings up the app against a local backend and captures its sign-in screen. The server starts on
 * a free port, and its address goes both into the running constant and into the stored setting.
 * openLogin waits until the sign key has arrived, so the screen is in its loaded state. The decor
 * view is then measured and laid out at a fixed size, its visible texts are printed depth-first,
 * and it is drawn into a bitmap of the same size.
 */
package com.ralmetro.atg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetro.atg.activities.user.LoginActivity;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.server.BackendServer;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): starts the backend replacement, points the app at it through the
 * app's own server setting, opens the launcher, prints the texts on screen and writes a screenshot
 * to target/launcher.png. Run with `mvn -B test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Port 0 picks a free port, so the address is only known from address() after start.
        BackendServer server = BackendServer.start(0);
        System.out.println("backend replacement at " + server.address());
        // Both are set: the constant is what the running code reads, and the stored setting is
        // what an application start restores it from.
        Constants.IP_TEST = server.address();
        SesSharedReferences.setChangeIp(RuntimeEnvironment.getApplication(), server.address());

        LoginActivity login = AppDriver.openLogin();
        View root = login.getWindow().getDecorView();
        // Exact measure specs fix the view at 720 by 1280, so layout and drawing match the
        // bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("on screen:");
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree parent before children; a view that is not VISIBLE is skipped together with
     * its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Prints a non-empty text as it is, otherwise the hint in brackets; an empty text with
            // no hint prints nothing.
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
