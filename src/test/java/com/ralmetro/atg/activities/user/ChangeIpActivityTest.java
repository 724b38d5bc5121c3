/*
 * Checks the server-address screen: entry through its keys and its field, storage in the running
 * constant and the preferences, restoration when the application starts, and refusal of a blank
 * entry.
 */
package com.ralmetro.atg.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseApplication;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeIpActivityTest {

    @Test
    public void keysAndFieldSetTheAddressAndANewStartRestoresIt() {
        ChangeIpActivity activity = Robolectric.buildActivity(ChangeIpActivity.class).setup().get();
        // The keys start the address and the appended text adds the port; the expected value has
        // no trailing space, so the screen trims the entry.
        activity.findViewById(R.id.textview1).performClick();
        activity.findViewById(R.id.textview3).performClick();
        activity.findViewById(R.id.textview4).performClick();
        EditText field = activity.findViewById(R.id.ip_edit);
        field.append("9090 ");
        activity.findViewById(R.id.change_ok).performClick();

        assertEquals("http://localhost:9090", Constants.IP_TEST);
        assertEquals("http://localhost:9090", SesSharedReferences.getChangeIP(activity));
        assertTrue(activity.isFinishing());

        // Overwrites the constant and re-runs the application's onCreate, which must restore the
        // stored address.
        Constants.IP_TEST = "http://other";
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("http://localhost:9090", Constants.IP_TEST);
    }

    @Test
    public void aBlankEntryIsRefusedAndNothingStored() {
        // Captured first, so the test can check that a blank entry leaves the current address in
        // place.
        String before = Constants.IP_TEST;
        ChangeIpActivity activity = Robolectric.buildActivity(ChangeIpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ip_edit)).setText("   ");
        activity.findViewById(R.id.change_ok).performClick();

        assertEquals("请输入正确的ip地址", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Constants.IP_TEST);
        // Null because no address was stored during this test.
        assertNull(SesSharedReferences.getChangeIP(RuntimeEnvironment.getApplication()));
        // A refused entry keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
