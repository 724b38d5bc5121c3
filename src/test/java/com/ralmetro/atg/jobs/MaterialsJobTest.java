/*
 * Drives a stock-in and a stock-out through the materials screens and checks the balance that
 * remains. StuffActivity stays open as the hub for both moves and for the stock view. The stock-in
 * adds a supplier with a contact from a fake address book, a new class, and a material of 10 at
 * 4000, and one submit is forced to fail before the real one. The stock-out first tries 11, is
 * refused, then takes 3, leaving 10 − 3 = 7. Screens hand their results back to each other through
 * returnResult.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.child;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.setServerUnreachable;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.workplatform.stuff.AddStuffActivity;
import com.ralmetro.atg.activities.workplatform.stuff.AddStuffSupplierActivity;
import com.ralmetro.atg.activities.workplatform.stuff.AddStuffTypeActivity;
import com.ralmetro.atg.activities.workplatform.stuff.SelectSuppilerActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffInOutStoreActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffStockActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffSupplierActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffTypeActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A material class, a supplier, ten tonnes in and three out; the stock shown is seven.
 * Nothing on the workbench opens the materials screen ("clgl" is in no menu list), so the test
 * starts at StuffActivity once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsJobTest extends ServerTest {

    /**
     * The hub screen, built once per test in signedIn. The stock-in, stock-out and stock views are
     * all opened from it.
     */
    private StuffActivity stuff;

    @Before
    public void signedIn() {
        setServer(server.address());
        home("13800000002");
        // StuffActivity is built only after the server records a current project for user 2.
        // Otherwise the screens could load with no project.
        waitUntil(() -> server.find("users", "userId", "2").has("currentProjId"));
        stuff = Robolectric.buildActivity(StuffActivity.class).setup().get();
    }

    @Test
    public void stockFollowsTheMovesInAndOut() throws Exception {
        // Stock in, dated today: a new supplier, a new class and material.
        stuff.findViewById(R.id.in).performClick();
        StuffInOutStoreActivity in = next(stuff, StuffInOutStoreActivity.class);
        in.findViewById(R.id.title_right_textview).performClick();
        // Submitting before a supplier is chosen is refused with this toast.
        assertEquals("请选择供应商", ShadowToast.getTextOfLatestToast());

        in.findViewById(R.id.txt_supply_taker).performClick();
        StuffSupplierActivity suppliers = next(in, StuffSupplierActivity.class);
        suppliers.findViewById(R.id.title_right_imageview).performClick();
        AddStuffSupplierActivity addSupplier = next(suppliers, AddStuffSupplierActivity.class);
        ((EditText) addSupplier.findViewById(R.id.edit_name)).setText("华东钢材");
        // The contact person is ticked in the phone's address book.
        Robolectric.setupContentProvider(MembersJobTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        addSupplier.findViewById(R.id.local_link).performClick();
        // Inside the picker, the only contact is ticked. Its phone number is then expected in
        // edit_phone on the supplier form.
        child(addSupplier, SelectSuppilerActivity.class, book -> {
            ListView contacts = book.findViewById(R.id.contact);
            waitUntil(() -> contacts.getAdapter().getCount() == 1);
            contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.check).performClick();
        });
        assertEquals("13800000003", text(addSupplier, R.id.edit_phone));
        addSupplier.findViewById(R.id.title_right_textview).performClick();
        waitUntil(addSupplier::isFinishing);
        // The finished supplier form hands its result to the supplier list, which then loads the
        // new supplier as its single row.
        returnResult(suppliers, addSupplier.getIntent(), addSupplier);
        ListView supplierRows = (ListView) suppliers.findViewById(R.id.contact);
        waitUntil(() -> supplierRows.getAdapter().getCount() == 1);
        // Clicking the single supplier row selects it, and its name is then shown on the stock-in
        // form.
        shadowOf(supplierRows).performItemClick(0);
        returnResult(in, suppliers.getIntent(), suppliers);
        assertEquals("华东钢材", text(in, R.id.txt_supply_taker));

        in.findViewById(R.id.add_detail_img).performClick();
        StuffTypeActivity classes = next(in, StuffTypeActivity.class);
        ListView parents = (ListView) classes.findViewById(R.id.iListOneProduct);
        // Three parent classes exist before the new one is added. The new class is looked for in
        // the child list, iListOneProductNext.
        waitUntil(() -> parents.getAdapter().getCount() == 3);
        classes.findViewById(R.id.add_stuff).performClick();
        AddStuffTypeActivity addClass = next(classes, AddStuffTypeActivity.class);
        ((EditText) addClass.findViewById(R.id.stuff_name)).setText("螺纹钢");
        ((EditText) addClass.findViewById(R.id.edit_unit)).setText("吨");
        addClass.findViewById(R.id.title_right_textview).performClick();
        waitUntil(addClass::isFinishing);
        returnResult(classes, addClass.getIntent(), addClass);
        ListView children = (ListView) classes.findViewById(R.id.iListOneProductNext);
        waitUntil(() -> children.getAdapter().getCount() == 1);
        shadowOf(children).performItemClick(0);
        AddStuffActivity material = next(classes, AddStuffActivity.class);
        // The material screen's supplier_name field carries the chosen class name.
        assertEquals("螺纹钢", text(material, R.id.supplier_name));
        ((EditText) material.findViewById(R.id.edit_brand)).setText("沙钢");
        ((EditText) material.findViewById(R.id.edit_size)).setText("HRB400");
        ((EditText) material.findViewById(R.id.edit_num)).setText("10");
        ((EditText) material.findViewById(R.id.edit_price)).setText("4000");
        material.findViewById(R.id.title_right_textview).performClick();
        // The saved material brings the form that holds it back to the front.
        ComponentName form = nextStarted(material).getComponent();
        assertEquals(StuffInOutStoreActivity.class.getName(), form.getClassName());
        // The form is a singleTask activity, so the intent brings the existing stock-in screen
        // forward instead of making a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, material.getPackageManager().getActivityInfo(form, 0).launchMode);
        // The total is 10 × 4000 = 40000, shown with the "￥" sign.
        waitUntil(() -> "￥40000".equals(text(in, R.id.total)));
        // With the server out of reach the stock-in fails, says so, and can be sent again.
        setServerUnreachable();
        in.findViewById(R.id.title_right_textview).performClick();
        waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        setServer(server.address());
        in.findViewById(R.id.title_right_textview).performClick();
        waitUntil(in::isFinishing);
        // The supplier name typed earlier must reach the server's inbounds record.
        assertEquals("华东钢材", server.table("inbounds").get(0).getAsJsonObject().get("supplier").getAsString());

        // Stock out: three tonnes chosen from the stock.
        stuff.findViewById(R.id.out).performClick();
        StuffInOutStoreActivity out = next(stuff, StuffInOutStoreActivity.class);
        ((EditText) out.findViewById(R.id.edit_supply_taker)).setText("王师傅");
        out.findViewById(R.id.add_detail_img).performClick();
        StuffStockActivity choose = next(out, StuffStockActivity.class);
        ListView stock = ((PullToRefreshListView) choose.findViewById(R.id.right_list_view)).getRefreshableView();
        waitUntil(() -> stock.getAdapter() != null && stock.getAdapter().getCount() == 1);
        shadowOf(stock).performItemClick(0);
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.out_num)).setText("11");
        pop.findViewById(R.id.finish).performClick();
        assertEquals("出库数量不能超过库存", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.out_num)).setText("3");
        pop.findViewById(R.id.finish).performClick();
        // Finishing the stock screen and returning its result puts the chosen 3 onto the stock-out
        // form.
        choose.findViewById(R.id.out_finish).performClick();
        returnResult(out, choose.getIntent(), choose);
        out.findViewById(R.id.title_right_textview).performClick();
        waitUntil(out::isFinishing);
        // The receiver typed on the form is stored as receiptor in the outbounds record.
        assertEquals("王师傅", server.table("outbounds").get(0).getAsJsonObject().get("receiptor").getAsString());

        // The stock screen shows what is left.
        stuff.findViewById(R.id.layout_stuff_store).performClick();
        StuffStockActivity store = next(stuff, StuffStockActivity.class);
        ListView left = ((PullToRefreshListView) store.findViewById(R.id.right_list_view)).getRefreshableView();
        waitUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        TextView balance = (TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.store_balance);
        // The balance is 10 in minus 3 out, which gives 7, followed by the unit "吨" given to the
        // class.
        assertEquals("库存   7吨", balance.getText().toString());
    }
}
