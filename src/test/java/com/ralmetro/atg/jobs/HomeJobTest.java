/*
 * Signs in through the home screen as two seeded accounts and checks the workbench, discover and
 * mine tabs against what the server holds for each. Screens load their data asynchronously, so
 * every check first waits for the value to appear.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's tabs after signing in, with what the server holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends ServerTest {


    /**
     * Runs before each test, before home() builds any screen, so the screens fetch from this
     * test's server.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void tabsShowTheWorkbenchDiscoverAndMine() {
        HomeActivity home = home("13800000002");
        // The stored project id is only checked after the project name appears, because the name
        // is shown once the workbench's load has come back.
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        assertEquals(1, SesSharedReferences.getPid(home));

        home.findViewById(R.id.tab_discover).performClick();
        // After the switch the workbench fragment tagged "platform" is still found by tag but
        // hidden, so tabs hide and show fragments rather than replacing them.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("discover").isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("platform").isHidden());

        home.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> "李工".equals(text(home, R.id.user_name)));
        assertEquals("13800000002", text(home, R.id.user_link));
    }

    @Test
    public void aUserWithoutAProjectSeesTheEmptyWorkbench() {
        HomeActivity home = home("13800000003");
        waitUntil(() -> home.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // This account has no project, so the stored pid stays 0 while the empty layout is shown.
        assertEquals(0, SesSharedReferences.getPid(home));
    }
}
