/*
 * Adds, edits and deletes an attendance device through the app centre against the test server,
 * checking both the stored record and the list row after each step. The device list is built from
 * the intent the app centre started and kept as a controller, since pausing and resuming it is how
 * the test makes the list reload. Each form is filled in, saved and waited on until it finishes;
 * the server's "devices" table is then read directly. The list's rows come from the adapter inside
 * its header wrapper.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.appCentre;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.indexOf;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.workplatform.appcenter.AddEquipmentsActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.EquipmentListActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manager adds an attendance device from the app centre's 设备管理, changes where it is
 * installed and how it counts, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void aDeviceIsStoredEditedAndDeleted() {
        AppCenterActivity centre = appCentre(home("13800000001"));
        ListView apps = (ListView) centre.findViewById(R.id.app_center);
        // The app centre entry is found by the code "sbgl" rather than by a fixed position.
        apps.performItemClick(null, indexOf(apps, "sbgl"), 0);
        Intent opened = nextStarted(centre);
        // The controller is kept so `pause().resume()` can reload the list after each save.
        ActivityController<EquipmentListActivity> listing = Robolectric.buildActivity(EquipmentListActivity.class, opened).setup();
        EquipmentListActivity devices = listing.get();
        // No devices exist yet, so the list first shows its empty view.
        waitUntil(() -> devices.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        devices.findViewById(R.id.title_right_textview).performClick();
        AddEquipmentsActivity form = next(devices, AddEquipmentsActivity.class);
        ((EditText) form.findViewById(R.id.et_sbid)).setText("QA01B02C03D04E05");
        ((EditText) form.findViewById(R.id.et_simk)).setText("89860012345678901234");
        ((EditText) form.findViewById(R.id.et_azdz)).setText("东门岗亭");
        // This install option is stored as installType "2", and the list shows it as 仅入场.
        form.findViewById(R.id.tv_jjc).performClick();
        form.findViewById(R.id.save_ok).performClick();
        waitUntil(form::isFinishing);
        JsonObject device = server.table("devices").get(0).getAsJsonObject();
        assertEquals("QA01B02C03D04E05", device.get("deviceId").getAsString());
        // The form's second field, the SIM number, is stored in the device's deviceName.
        assertEquals("89860012345678901234", device.get("deviceName").getAsString());
        assertEquals("2", device.get("installType").getAsString());
        assertEquals(1, device.get("projId").getAsInt());

        listing.pause().resume();
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.lv_sblb)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter with headers; unwrapping it makes position 0
        // the first device.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getCount() == 1);
        View row = rows.getView(0, null, list);
        assertEquals("QA01B02C03D04E05", text(row, R.id.tv_sbxlh));
        assertEquals("仅入场", text(row, R.id.tv_cgkq));
        assertEquals("Q系列", text(row, R.id.tv_lx));
        assertEquals("离线", text(row, R.id.tv_zt));

        // After the more button on the row, a new row view is taken from the adapter to reach the
        // edit action.
        row.findViewById(R.id.rl_more).performClick();
        rows.getView(0, null, list).findViewById(R.id.ll_bj).performClick();
        AddEquipmentsActivity edit = next(devices, AddEquipmentsActivity.class);
        // The edit form loads the stored device asynchronously, so the test waits for the address
        // before checking the SIM field.
        waitUntil(() -> "东门岗亭".equals(((TextView) edit.findViewById(R.id.et_azdz)).getText().toString()));
        assertEquals("89860012345678901234", ((TextView) edit.findViewById(R.id.et_simk)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_azdz)).setText("西门岗亭");
        // The other install option, stored as installType "3" and listed as 仅出场.
        edit.findViewById(R.id.tv_jcc).performClick();
        edit.findViewById(R.id.save_ok).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("西门岗亭", device.get("deviceAddress").getAsString());
        assertEquals("3", device.get("installType").getAsString());

        listing.pause().resume();
        // The list reloads after the resume, so the wait ends when the row shows the new install
        // type.
        waitUntil(() -> "仅出场".equals(text(rows.getView(0, null, list), R.id.tv_cgkq)));
        assertEquals("西门岗亭", text(rows.getView(0, null, list), R.id.tv_azdz));
        rows.getView(0, null, list).findViewById(R.id.rl_more).performClick();
        rows.getView(0, null, list).findViewById(R.id.ll_del).performClick();
        // Deleting asks for confirmation; the empty view returns once the list reloads with no
        // devices.
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> devices.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, server.table("devices").size());
    }
}
