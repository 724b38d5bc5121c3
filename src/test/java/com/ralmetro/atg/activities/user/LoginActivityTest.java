/*
 * Builds the sign-in screen without a server and checks that its phone and password fields exist
 * and that its three buttons show their labels.
 */
package com.ralmetro.atg.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.ralmetro.atg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void theLauncherShowsItsFieldsAndButtons() {
        // setup() runs through resume, so the layout is inflated; no wait is needed, since only
        // the layout's views are checked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.login_mobile));
        assertNotNull(activity.findViewById(R.id.login_passw));
        assertEquals("登录", ((TextView) activity.findViewById(R.id.login)).getText().toString());
        assertEquals("密码登录", ((TextView) activity.findViewById(R.id.tv_mmdl)).getText().toString());
        assertEquals("短信登录", ((TextView) activity.findViewById(R.id.tv_dxdl)).getText().toString());
    }
}
