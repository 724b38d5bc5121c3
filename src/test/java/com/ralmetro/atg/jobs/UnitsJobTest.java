/*
 * Drives the participating-unit screens end to end against the test server. The manager opens the
 * unit list from the app centre and starts a new form. The form's unit name and credit code are
 * filled from a register search, and the form saves once a unit type is chosen. The server's units
 * table is checked, then the list is resumed so it reloads, and its single row is edited through
 * its more menu and finally deleted through a confirm dialog. Each step waits on a visible change,
 * because the screens load over the network and a tap made too early would act on views that have
 * not updated yet.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.appCentre;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.indexOf;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.workplatform.appcenter.AddContractorsActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.ContractorsListActivity;
import com.ralmetro.atg.activities.workplatform.labour.AddParticipatingUnitsActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The manager adds a participating unit found in the company register, edits its contact and
 * deletes it, from the app centre's 参建单位.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitsJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Runs before each test and before any screen is built, so every request the screens send
        // reaches the server that ServerTest holds for this test.
        setServer(server.address());
    }

    @Test
    public void aUnitFoundInTheRegisterIsStoredEditedAndDeleted() {
        AppCenterActivity centre = appCentre(home("13800000001"));
        ListView apps = (ListView) centre.findViewById(R.id.app_center);
        // The unit entry is found by its key with indexOf rather than by a fixed row, so the tap
        // follows the entry wherever the centre lists it.
        apps.performItemClick(null, indexOf(apps, "cjdw"), 0);
        Intent opened = nextStarted(centre);
        // The centre's intent is captured and the list is built from it by hand; the controller is
        // kept so the list can later be paused and resumed to load again.
        ActivityController<ContractorsListActivity> listing = Robolectric.buildActivity(ContractorsListActivity.class, opened).setup();
        ContractorsListActivity units = listing.get();
        // No units exist yet, so the empty view showing is the sign that the first load has
        // finished.
        waitUntil(() -> units.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        units.findViewById(R.id.title_right_textview).performClick();
        AddContractorsActivity form = next(units, AddContractorsActivity.class);
        form.findViewById(R.id.iv_add).performClick();
        Intent search = nextStarted(form);
        // The register search is started for a result, so it is built from its own intent, and
        // returnResult hands its result back to the form once it is finishing.
        AddParticipatingUnitsActivity lookup = Robolectric.buildActivity(AddParticipatingUnitsActivity.class, search).setup().get();
        ((EditText) lookup.findViewById(R.id.et_dwmc)).setText("宏达");
        lookup.findViewById(R.id.ll_search).performClick();
        ListView hits = (ListView) lookup.findViewById(R.id.lv_cjdw);
        // Searching the name fragment returns two hits, and the asserts below expect the second
        // one, at position 1.
        waitUntil(() -> hits.getAdapter().getCount() == 2);
        hits.performItemClick(null, 1, 1);
        waitUntil(lookup::isFinishing);
        returnResult(form, search, lookup);
        assertEquals("南京宏达机电安装工程有限公司", text(form, R.id.tv_ssdw));
        assertEquals("91320100MA1P2B3C4D", text(form, R.id.tv_xydm));

        ((EditText) form.findViewById(R.id.et_bgdz)).setText("南京市鼓楼区中山北路200号");
        ((EditText) form.findViewById(R.id.et_lxr)).setText("钱立新");
        ((EditText) form.findViewById(R.id.et_lxdh)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_email)).setText("hongda@example.com");
        form.findViewById(R.id.tv_save).performClick();
        // Saving with every field but the unit type filled is refused with this toast, and the
        // form stays open.
        assertEquals("请选择单位类型", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rl_dwlx).performClick();
        // The type picker is a popup window, so it is fetched as the application's latest popup
        // rather than through the form's views.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) types.getContentView().findViewById(R.id.wheelKindsOne)).setCurrentItem(2);
        // The wheel item at index 2 is what the server later holds as companyType "3" and what the
        // edit screen shows back as its type label.
        types.getContentView().findViewById(R.id.txSure).performClick();
        form.findViewById(R.id.tv_save).performClick();
        waitUntil(form::isFinishing);

        JsonObject unit = server.table("units").get(0).getAsJsonObject();
        assertEquals("南京宏达机电安装工程有限公司", unit.get("name").getAsString());
        assertEquals("3", unit.get("companyType").getAsString());
        // projId 1 ties the new unit to the project the manager is signed into.
        assertEquals(1, unit.get("projId").getAsInt());

        // Pausing and resuming the list makes it fetch again, which is how the new row appears
        // without a pull to refresh.
        listing.pause().resume();
        ListView list = ((PullToRefreshListView) units.findViewById(R.id.listView)).getRefreshableView();
        // The list's adapter is a HeaderViewListAdapter, so the rows are read from the adapter it
        // wraps, with positions that skip the header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getCount() == 1);
        // Rows are drawn fresh with no convert view, so each fetch reflects the adapter's current
        // state; the row is fetched again after the more tap for this reason.
        View row = rows.getView(0, null, list);
        assertEquals("钱立新", text(row, R.id.tv_lxr));
        row.findViewById(R.id.rl_more).performClick();
        rows.getView(0, null, list).findViewById(R.id.ll_bj).performClick();
        AddContractorsActivity edit = next(units, AddContractorsActivity.class);
        // The edit screen loads the unit from the server, so its type label is waited on before
        // the other fields are read.
        waitUntil(() -> "专业分包".equals(text(edit, R.id.tv_dwlx)));
        assertEquals("13912345678", text(edit, R.id.et_lxdh));
        ((EditText) edit.findViewById(R.id.et_lxr)).setText("李卫东");
        edit.findViewById(R.id.tv_save).performClick();
        waitUntil(edit::isFinishing);
        // The edit updates the same record, found by its id, and the count that follows shows that
        // no second record was added.
        assertEquals("李卫东", server.find("units", "id", unit.get("id").getAsString()).get("contactName").getAsString());
        assertEquals(1, server.table("units").size());

        listing.pause().resume();
        waitUntil(() -> "李卫东".equals(text(rows.getView(0, null, list), R.id.tv_lxr)));
        rows.getView(0, null, list).findViewById(R.id.rl_more).performClick();
        rows.getView(0, null, list).findViewById(R.id.ll_del).performClick();
        // Delete asks first in a dialog, and only its confirm button removes the unit.
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtSure).performClick();
        waitUntil(() -> units.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, server.table("units").size());
    }
}
