/*
 * Drives the visa screens against this class's server: the project's visa list reached from the
 * app centre, one visa's detail with its quote rounds and data items, and a data item's own
 * screen. A second test drives the quote form: an amount is typed, an attachment is picked and
 * uploaded, and the form's result carries the new quote round. Screens are reached by clicking and
 * taking the next started activity, except the quote screen, which is built directly once sign-in
 * has stored the project.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.appCentre;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.indexOf;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.setServerUnreachable;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.AddPriceActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.Projects_VisasActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.VisaQuoteList;
import com.ralmetro.atg.activities.workplatform.qianzheng.VisasInfoActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.VisasXqActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The project's visas from the app centre, one visa with its data items and rounds of
 * quotes, and the last approved amount taken from the newest round.
 */
@RunWith(RobolectricTestRunner.class)
public class VisasJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void visasAndTheirQuotesAreShown() throws Exception {
        HomeActivity home = home("13800000002");
        AppCenterActivity centre = appCentre(home);
        ListView apps = (ListView) centre.findViewById(R.id.app_center);
        // indexOf finds the row by its menu code, so the click does not depend on the order of the
        // app list.
        apps.performItemClick(null, indexOf(apps, "swqz"), 0);
        Projects_VisasActivity visas = next(centre, Projects_VisasActivity.class);

        ListView list = ((PullToRefreshListView) visas.findViewById(R.id.visas_listview)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // A list the server never sends still closes its progress dialog.
        setServerUnreachable();
        // A second copy is built while the server is unreachable only to watch its dialog close;
        // the checks that follow read the first screen's list.
        Robolectric.buildActivity(Projects_VisasActivity.class, visas.getIntent()).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        setServer(server.address());
        // The visa's amount is shown with two decimals.
        assertEquals("11200.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.visa_money)).getText().toString());
        list.performItemClick(null, 0, 0);
        VisasXqActivity visa = next(visas, VisasXqActivity.class);
        waitUntil(() -> "QZ-JG001-01".equals(text(visa, R.id.name)));
        assertEquals("示范项目一期", text(visa, R.id.xm_name));
        assertEquals("零星签证", text(visa, R.id.qianzheng_text));
        assertEquals("土建", text(visa, R.id.qianzheng_lx_text));
        // The visa has two rounds of quotes.
        assertEquals(2, ((ListView) visa.findViewById(R.id.baojia_list)).getAdapter().getCount());

        ListView data = (ListView) visa.findViewById(R.id.infos_list);
        // The first data item shows its number, and clicking it opens that item's screen.
        assertEquals("JG001-1", text(data.getAdapter().getView(0, null, data), R.id.info_num));
        data.performItemClick(null, 0, 0);
        VisasInfoActivity item = next(visa, VisasInfoActivity.class);
        assertEquals("排水沟加深0.3米", text(item, R.id.visas_info_name));
    }

    /**
     * A new quote with its attachment uploaded goes back to the screen that asked for it. Nothing
     * in the app opens the quote screen, so the test starts it once signed in.
     */
    @Test
    public void aQuoteIsPricedWithItsUploadedAttachment() throws Exception {
        HomeActivity home = home("13800000001");
        // The quote screen reads the project id, so it is built only after sign-in has stored it.
        waitUntil(() -> SesSharedReferences.getPid(home) != 0);
        AddPriceActivity quote = Robolectric.buildActivity(AddPriceActivity.class).setup().get();
        // A missing amount is refused with a toast, checked at once.
        quote.findViewById(R.id.sure).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.qianzheng_text)).setText("11800");
        quote.findViewById(R.id.choose_fujian).performClick();
        // The popup's first choice starts a picker; the file written next is returned as its
        // result through receiveResult.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.first).performClick();
        Intent pick = nextStarted(quote);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quote.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        shadowOf(quote).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is done once the path field shows an address under the server's files path;
        // the choose button then shows the file name.
        waitUntil(() -> text(quote, R.id.path).startsWith(server.address() + "/files/"));
        assertEquals("quote.jpg", text(quote, R.id.choose_fujian));

        quote.findViewById(R.id.sure).performClick();
        // The result code is 2 and the "class" extra carries the new round, its amount kept with
        // two decimals and the attachment's name.
        assertEquals(2, shadowOf(quote).getResultCode());
        VisaQuoteList round = (VisaQuoteList) shadowOf(quote).getResultIntent().getSerializableExtra("class");
        assertEquals("11800.00", round.getVisaQuoteDtlList().get(0).getQuoteAmount());
        assertEquals("quote.jpg", round.getVisaQuoteDtlList().get(0).getFileName());
        // The server's projFiles table records the same path the form shows.
        assertEquals(text(quote, R.id.path), server.table("projFiles").get(0).getAsJsonObject().get("path").getAsString());
    }
}
