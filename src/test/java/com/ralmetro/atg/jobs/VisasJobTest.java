package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.Projects_VisasActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.VisasInfoActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.VisasXqActivity;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J26: the project's visas from the app centre, one visa with its data items and rounds of
 * quotes, and the last approved amount taken from the newest round.
 */
@RunWith(RobolectricTestRunner.class)
public class VisasJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void visasAndTheirQuotesAreShown() {
        HomeActivity home = home("13800000002");
        GridView grid = (GridView) home.findViewById(R.id.xiangmu_gride);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, indexOf(grid, "qbgn"), 0);
        AppCenterActivity centre = next(home, AppCenterActivity.class);
        ListView apps = (ListView) centre.findViewById(R.id.app_center);
        apps.performItemClick(null, indexOf(apps, "swqz"), 0);
        Projects_VisasActivity visas = next(centre, Projects_VisasActivity.class);

        ListView list = ((PullToRefreshListView) visas.findViewById(R.id.visas_listview)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("11200.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.visa_money)).getText().toString());
        list.performItemClick(null, 0, 0);
        VisasXqActivity visa = next(visas, VisasXqActivity.class);
        waitUntil(() -> "QZ-JG001-01".equals(text(visa, R.id.name)));
        assertEquals("示范项目一期", text(visa, R.id.xm_name));
        assertEquals("零星签证", text(visa, R.id.qianzheng_text));
        assertEquals("土建", text(visa, R.id.qianzheng_lx_text));
        assertEquals(2, ((ListView) visa.findViewById(R.id.baojia_list)).getAdapter().getCount());

        ListView data = (ListView) visa.findViewById(R.id.infos_list);
        data.performItemClick(null, 0, 0);
        VisasInfoActivity item = next(visa, VisasInfoActivity.class);
        assertEquals("排水沟加深0.3米", text(item, R.id.visas_info_name));
    }

    /** The position of the menu entry with that code in a menu grid or list. */
    private static int indexOf(AdapterView<?> menu, String code) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (code.equals(((SortAppBean) menu.getAdapter().getItem(i)).getModuleSimpleName())) {
                return i;
            }
        }
        throw new AssertionError(code + " is not in the menu");
    }
}
