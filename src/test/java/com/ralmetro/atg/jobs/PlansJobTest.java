/*
 * Drives one plan from the plan list through its add, detail, edit, delay, start and finish
 * screens. Each screen is built from the intent the previous one started, and its result is handed
 * back when it finishes. After each step the test checks both the screen text and the plan record
 * on the server. That record is fetched once and read again after later steps, so the server
 * updates it in place. PlanActivity is built only after the workbench shows the project, because
 * it reads the manager the workbench stored.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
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
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.plan.AddPlanActivity;
import com.ralmetro.atg.activities.workplatform.plan.DetailActivity;
import com.ralmetro.atg.activities.workplatform.plan.ModifyPlanActivity;
import com.ralmetro.atg.activities.workplatform.plan.OpenEndDelayActivity;
import com.ralmetro.atg.activities.workplatform.plan.PlanActivity;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The project manager adds a plan, edits it, delays its start with a reason, starts it and
 * finishes it; the detail shows each record and the finished plan moves to the finished tab. The
 * plans menu (xmjh) is in no workbench grid, so the test starts at PlanActivity, which takes the
 * project's manager the workbench stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PlansJobTest extends ServerTest {

    @Before
    public void pointTheAppAtTheServer() {
        // Points the app at this test's own server before every test.
        setServer(server.address());
    }

    @Test
    public void aPlanIsAddedEditedDelayedStartedAndFinished() {
        HomeActivity home = home("13800000001");
        // The shown project name means the workbench has loaded and stored the project, which
        // PlanActivity needs next.
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, new Intent(home, PlanActivity.class)).setup().get();
        // The pull-to-refresh wrapper holds the plain ListView whose adapter counts the rows.
        ListView rows = ((PullToRefreshListView) plans.findViewById(R.id.plan_list)).getRefreshableView();

        plans.findViewById(R.id.plan_add).performClick();
        Intent addRequest = nextStarted(plans);
        AddPlanActivity add = Robolectric.buildActivity(AddPlanActivity.class, addRequest).setup().get();
        // Saving with no title is refused with a toast and the screen stays open.
        add.findViewById(R.id.title_right_textview).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.set_plan_name)).setText("主体结构施工");
        add.findViewById(R.id.layout_set_start_time).performClick();
        pickToday();
        add.findViewById(R.id.layout_set_end_time).performClick();
        pickToday();
        // Formatted the way the app shows dates, year-month-day, so it compares with the picked
        // days.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(add, R.id.set_plan_start_time));
        add.findViewById(R.id.title_right_textview).performClick();
        waitUntil(add::isFinishing);
        returnResult(plans, addRequest, add);
        // Both conditions are polled together because the list reloads after the result arrives.
        waitUntil(() -> rows.getAdapter().getCount() == 1 && "未开工".equals(text(plans, R.id.show_type)));
        JsonObject stored = server.find("plans", "title", "主体结构施工");
        assertEquals(today, stored.get("endDate").getAsString());
        // Status reads 1 for a new plan, 3 once started and 2 once finished, as the checks below
        // show.
        assertEquals("1", stored.get("status").getAsString());

        rows.performItemClick(null, 0, 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, nextStarted(plans)).setup().get();
        // The detail fills its title only after loading, so the test waits for it.
        waitUntil(() -> "主体结构施工".equals(text(detail, R.id.title_middle_textview)));
        assertEquals(today, text(detail, R.id.plan_end_time));
        detail.findViewById(R.id.title_right_textview).performClick();
        Intent modifyRequest = nextStarted(detail);
        ModifyPlanActivity modify = Robolectric.buildActivity(ModifyPlanActivity.class, modifyRequest).setup().get();
        ((EditText) modify.findViewById(R.id.set_plan_name)).setText("主体结构施工一段");
        modify.findViewById(R.id.title_right_textview).performClick();
        waitUntil(modify::isFinishing);
        returnResult(detail, modifyRequest, modify);
        waitUntil(() -> "主体结构施工一段".equals(text(detail, R.id.title_middle_textview)));
        // stored was fetched before the edit, so this also shows the record is changed in place.
        assertEquals("主体结构施工一段", stored.get("title").getAsString());

        detail.findViewById(R.id.delay).performClick();
        record(detail, "钢筋未到场");
        waitUntil(() -> "开工延期".equals(text(detail, R.id.delay_type)));
        // The delay is recorded as the first entry of the record's yqjlList, with delayType 1.
        assertEquals("1", stored.getAsJsonArray("yqjlList").get(0).getAsJsonObject().get("delayType").getAsString());

        // One button starts the plan and, once it is started, finishes it; its label tells which.
        assertEquals("开工", text(detail, R.id.start));
        detail.findViewById(R.id.start).performClick();
        record(detail, "按期开工");
        waitUntil(() -> today.equals(text(detail, R.id.real_start_time)));
        assertEquals("按期开工", text(detail, R.id.content));
        assertEquals("3", stored.get("status").getAsString());

        assertEquals("完工", text(detail, R.id.start));
        detail.findViewById(R.id.start).performClick();
        // The finish is confirmed with the remarks left empty.
        record(detail, "");
        waitUntil(() -> today.equals(text(detail, R.id.real_end_time)));
        // Once the plan is finished, the detail hides its bottom bar, so no further step is
        // offered.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
        assertEquals("2", stored.get("status").getAsString());

        // Switching the list to its finished tab reloads it, and the one plan shows there under
        // its edited title.
        plans.findViewById(R.id.plan_finish).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 1 && "已完成".equals(text(plans, R.id.show_type)));
        assertEquals("主体结构施工一段", text(plans, R.id.plan_name));
    }

    /** Confirms the date picker shown on the date it offers first, today. */
    private static void pickToday() {
        // The latest dialog is the date picker just opened; its ensure button keeps the date it
        // shows first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
    }

    /** On the start, finish or delay screen the detail opened: types the remarks and confirms. */
    private static void record(DetailActivity detail, String remarks) {
        // Takes the screen the detail just started, types the remarks and confirms. It then waits
        // for the screen to finish and hands its result back so the detail can show the new
        // record.
        Intent request = nextStarted(detail);
        OpenEndDelayActivity screen = Robolectric.buildActivity(OpenEndDelayActivity.class, request).setup().get();
        ((EditText) screen.findViewById(R.id.content)).setText(remarks);
        screen.findViewById(R.id.title_right_textview).performClick();
        waitUntil(screen::isFinishing);
        returnResult(detail, request, screen);
    }
}
