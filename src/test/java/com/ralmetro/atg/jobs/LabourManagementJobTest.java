/*
 * Covers the labour workflow across chained screens. A team member's account sets up a schedule, a
 * team and a worker through the server's endpoints. The manager then audits that worker, either
 * one by one with a pay change or by ticking the worker and using the one-key audit. The first
 * test goes on to find the passed worker under the team, change the team's paid rate in a popup,
 * and edit the worker's phone through the registration form. The server's tables are checked after
 * each save. next() is given the screen that started the new one and the class expected, so the
 * tests walk the same path a user would.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.list;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAuditActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourConfirmActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourDetailActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourHomeAcitity;
import com.ralmetro.atg.activities.workplatform.labour.LabourIndexActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourSalaryAndDetailActivity;
import com.ralmetro.atg.bean.Groupiteminfo;
import com.ralmetro.atg.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The manager audits a worker a team member registered, sees them among the team's workers,
 * edits the team and the worker's details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabourManagementJobTest extends ServerTest {

    /**
     * Runs before each test so every screen the tests build fetches from this test's server.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
    }

    @Test
    public void aRegisteredWorkerIsAuditedListedAndEdited() throws Exception {
        // Registration happens through the API before any screen opens, so the worker is already
        // waiting when the manager's screens load.
        registerAs("13800000002", "钢筋一班", "赵大力", "11010519491231002X");
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));

        // The audit: the team's waiting worker, the pay raised and passed.
        LabourConfirmActivity toAudit = waitingWorkers("赵大力");
        // The click passes no view, only position 0, which selects the first waiting worker.
        list(toAudit, R.id.labour_confirm_list).performItemClick(null, 0, 0);
        LabourDetailActivity detail = next(toAudit, LabourDetailActivity.class);
        // 350 is the daily salary sent at registration, and the field is edited only after the
        // server's value has filled it.
        waitUntil(() -> "350".equals(text(detail, R.id.edit_labor_deal)));
        assertEquals("钢筋一班", text(detail, R.id.edit_labor_group));
        ((EditText) detail.findViewById(R.id.edit_labor_deal)).setText("400");
        detail.findViewById(R.id.sure).performClick();
        waitUntil(detail::isFinishing);
        JsonObject worker = server.find("workers", "idCardNo", "11010519491231002X");
        // auditStatus "2" is what the server holds after the pass, and salary now holds the edited
        // 400 instead of the registered 350.
        assertEquals("2", worker.get("auditStatus").getAsString());
        assertEquals("400", worker.get("salary").getAsString());

        // The team's workers from the workbench, the team's pay rate changed.
        ((GridView) home.findViewById(R.id.xiangmu_gride)).performItemClick(null, 1, 1);
        LabManageActivity manage = next(home, LabManageActivity.class);
        ListView teams = list(manage, R.id.groupcount_list);
        // The header must count exactly one worker, the one just passed, and a team row must be
        // laid out before its inner views are clicked.
        waitUntil(() -> "全部劳工(1人)".equals(text(manage, R.id.tv_qblg)) && teams.getChildCount() > 0);
        // The row header is clicked before the edit control, and only then does the popup with the
        // paid-rate field exist.
        teams.getChildAt(0).findViewById(R.id.rl_hd).performClick();
        teams.getChildAt(0).findViewById(R.id.ll_bj).performClick();
        // The editor is a PopupWindow, so it is taken from the application shadow's latest popup
        // rather than from the activity's view tree.
        PopupWindow editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) editor.getContentView().findViewById(R.id.et_ffbl)).setText("90");
        editor.getContentView().findViewById(R.id.ok_view).performClick();
        // The team was created with paidRate 80. The wait ends when the server's record reads 90,
        // compared as a double.
        waitUntil(() -> server.find("workGroups", "name", "钢筋一班").get("paidRate").getAsDouble() == 90.0);

        // The same first team row, clicked as a list item rather than through its inner controls,
        // opens the team's passed workers.
        teams.performItemClick(null, 0, 0);
        LabourConfirmActivity passed = next(manage, LabourConfirmActivity.class);
        ListView team = list(passed, R.id.labour_confirm_list);
        waitUntil(() -> shows(team, "赵大力"));
        team.performItemClick(null, 0, 0);
        LabourSalaryAndDetailActivity person = next(passed, LabourSalaryAndDetailActivity.class);
        waitUntil(() -> "赵大力".equals(text(person, R.id.edit_labor_name)));
        // The detail screen shows 400, so the pay set during the audit is what later screens read.
        assertEquals("400", text(person, R.id.edit_labor_deal));

        // The worker's details changed through the registration form.
        person.findViewById(R.id.button_change).performClick();
        LabourIndexActivity change = next(person, LabourIndexActivity.class);
        // The registration form opens filled with the mobile sent at registration.
        assertEquals("13900000009", text(change, R.id.edit_labor_phone));
        ((EditText) change.findViewById(R.id.edit_labor_phone)).setText("13900000010");
        change.findViewById(R.id.upload).performClick();
        waitUntil(change::isFinishing);
        // The worker is looked up by ID card number, which stays the same while the mobile
        // changes.
        assertEquals("13900000010", server.find("workers", "idCardNo", "11010519491231002X").get("mobile").getAsString());
    }

    @Test
    public void aWorkerTickedOnceIsPassedByTheOneKeyAudit() throws Exception {
        registerAs("13800000002", "钢筋一班", "赵大力", "11010519491231002X");
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        LabourConfirmActivity toAudit = waitingWorkers("赵大力");
        // Only the first row's checkbox is ticked. The one-key audit then passes the ticked worker
        // without opening the detail screen.
        list(toAudit, R.id.labour_confirm_list).getChildAt(0).findViewById(R.id.check_item).performClick();
        toAudit.findViewById(R.id.one_key_sure).performClick();
        waitUntil(() -> "2".equals(server.find("workers", "idCardNo", "11010519491231002X").get("auditStatus").getAsString()));
    }

    /** The team's workers waiting for the audit, from the labour screen, once the worker shows. */
    private static LabourConfirmActivity waitingWorkers(String name) {
        // The labour screen is built directly with no intent extras, and its audit entry leads to
        // the team list.
        LabourHomeAcitity labour = Robolectric.buildActivity(LabourHomeAcitity.class).setup().get();
        labour.findViewById(R.id.lab_laowu_shenghe).performClick();
        LabAuditActivity audit = next(labour, LabAuditActivity.class);
        ListView waiting = list(audit, R.id.groupcount_list);
        // The first item must be a Groupiteminfo whose getMgrAudit() is 1 before it is clicked.
        // The instanceof check keeps the cast from failing while the adapter holds something else.
        waitUntil(() -> waiting.getAdapter().getCount() > 0 && waiting.getAdapter().getItem(0) instanceof Groupiteminfo
                && ((Groupiteminfo) waiting.getAdapter().getItem(0)).getMgrAudit() == 1);
        waiting.performItemClick(null, 0, 0);
        LabourConfirmActivity toAudit = next(audit, LabourConfirmActivity.class);
        // Returns only once the named worker's row is laid out, so callers can use the list's rows
        // at once.
        waitUntil(() -> shows(list(toAudit, R.id.labour_confirm_list), name));
        return toAudit;
    }

    /** Whether a row of the list shows the worker's name. */
    private static boolean shows(ListView list, String name) {
        // Only laid-out children are searched, not every adapter item, and rows without a name
        // view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** A team member binds a team and registers a worker in it through the server's endpoints. */
    private void registerAs(String phone, String teamName, String name, String idCardNo) throws Exception {
        // Signs in as userType "2" with the seeded password. The returned token authorises the
        // three setup calls that follow.
        String token = posted(null, "/user/login",
                "{\"mobile\":\"" + phone + "\",\"password\":\"123456\",\"userType\":\"2\"}").getAsJsonObject("result").get("token").getAsString();
        // The schedule is saved first because its id is needed to create the team.
        String schedId = posted(token, "/proj/kq/worker/group/saveSched",
                "{\"kqSched\":{\"projId\":\"1\",\"schedName\":\"白班\"},\"kqSchedRules\":[{\"workStartTime\":\"07:30\",\"workEndTime\":\"17:30\"}]}")
                .getAsJsonObject("result").get("id").getAsString();
        // paidRate starts at 80, which the first test later raises to 90.
        posted(token, "/proj/kq/worker/group/save",
                "{\"projId\":1,\"groupName\":\"" + teamName + "\",\"paidRate\":\"80\",\"schedId\":\"" + schedId + "\"}");
        // The team's id is read from the server's workGroups table by name, so team names must be
        // unique within a test.
        String groupId = server.find("workGroups", "name", teamName).get("id").getAsString();
        // The mobile and salary sent here are the values the first test reads before changing
        // them.
        posted(token, "/proj/kq/worker/save", "{\"projId\":1,\"groupId\":" + groupId + ",\"name\":\"" + name
                + "\",\"idCardNo\":\"" + idCardNo + "\",\"mobile\":\"13900000009\",\"job\":\"木工\",\"salary\":\"350\","
                + "\"workHour\":\"8\",\"personnelType\":\"1\",\"culture\":1,\"health\":1,\"sex\":\"1\","
                + "\"idCardFrontImg\":\"f.jpg\",\"idCardBackImg\":\"b.jpg\",\"projQualifications\":[]}");
    }

    /** Posts as the server's own endpoints take it, and checks that the server took it. */
    private JsonObject posted(String token, String path, String json) throws Exception {
        JsonObject reply = post(token, path, json);
        // A reply whose retCode is not BackendServer.OK fails the test at once, with the whole
        // reply as the message.
        assertEquals(reply.toString(), BackendServer.OK, reply.get("retCode").getAsString());
        return reply;
    }
}
