/*
 * Follows one task from assignment to completion across two signed-in users. The manager opens the
 * task screen, fills in a release screen and attaches a picture through the album popup; the
 * server must then hold the task, an uploaded image and a task message for the member. The member
 * opens the task under mine, which marks that message read, then adds a comment and finishes the
 * task, and the task leaves mine for the finished tab. Results of child screens are handed back by
 * hand with receiveResult or returnResult, because Robolectric does not return them on its own.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.chooseChargeMan;
import static com.ralmetro.atg.AppDriver.count;
import static com.ralmetro.atg.AppDriver.grantPictureAccess;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.list;
import static com.ralmetro.atg.AppDriver.next;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.picture;
import static com.ralmetro.atg.AppDriver.returnResult;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.safe.AddSafeCommentActivity;
import com.ralmetro.atg.activities.workplatform.task.ReleaseTaskActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskDetailActivity;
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
import java.time.Duration;
import java.util.ArrayList;

/**
 * The manager assigns a task with a picture to a member; the member finds it under "mine",
 * comments on it and finishes it, and it moves to the finished tab. No menu of this version lists
 * "rwfp", so the test starts at the task screen as the workbench opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksJobTest extends ServerTest {

    /**
     * Runs before every test: points the app at the server and grants picture access so the album
     * picker can open.
     */
    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        grantPictureAccess();
    }

    @Test
    public void anAssignedTaskIsCommentedAndFinishedByThePersonInCharge() throws Exception {
        TaskActivity tasks = openTasks("13800000001");
        tasks.findViewById(R.id.add_task).performClick();
        // nextStarted only captures the intent; the release screen is then built from it by hand.
        Intent releaseIntent = nextStarted(tasks);
        ReleaseTaskActivity release = Robolectric.buildActivity(ReleaseTaskActivity.class, releaseIntent).setup().get();
        ((EditText) release.findViewById(R.id.set_plan_des)).setText("三号楼脚手架验收");
        release.findViewById(R.id.title_right_textview).performClick();
        // With only the description filled, submitting is refused locally until a person in charge
        // is chosen.
        assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());

        chooseChargeMan(release, "李工");
        assertEquals("李工", text(release, R.id.choose_charge_man));

        // Opens the end-time dialog and confirms its preset value, so the field must no longer be
        // empty.
        release.findViewById(R.id.layout_set_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertTrue(!text(release, R.id.set_plan_end_time).isEmpty());

        // The picture is attached before submitting, so it is uploaded and its URL stored with the
        // task.
        pickPicture(release);
        release.findViewById(R.id.title_right_textview).performClick();
        waitUntil(release::isFinishing);
        // The new task is found by its assignee, user 2; its image URL must point under the
        // server's /files/ path.
        JsonObject task = server.find("tasks", "assigneeId", "2");
        assertEquals("三号楼脚手架验收", task.get("remarks").getAsString());
        assertTrue(task.get("images").getAsString().startsWith(server.address() + "/files/"));
        assertEquals("任务", server.find("messages", "toUserId", "2").get("type").getAsString());
        // Hands the release result back to the task screen so the all-tasks list reloads and shows
        // the new task.
        shadowOf(tasks).receiveResult(releaseIntent, shadowOf(release).getResultCode(), null);
        ListView all = list(tasks, R.id.all_task_list);
        waitUntil(() -> count(all) == 1);

        // Signing in as user 2 switches the session; everything after this acts as the member.
        TaskActivity mine = openTasks("13800000002");
        mine.findViewById(R.id.tv_my_task).performClick();
        ListView myList = list(mine, R.id.my_task_list);
        waitUntil(() -> count(myList) == 1);
        myList.performItemClick(null, 0, 0);
        TaskDetailActivity detail = next(mine, TaskDetailActivity.class);
        waitUntil(() -> "三号楼脚手架验收".equals(text(detail, R.id.task_title)));
        assertEquals("张经理", text(detail, R.id.maneger_name));
        // Opening the detail marks the member's task message as read on the server.
        assertTrue(server.find("messages", "toUserId", "2").get("read").getAsBoolean());

        detail.findViewById(R.id.layout_comment).performClick();
        Intent commentIntent = nextStarted(detail);
        AddSafeCommentActivity comment = Robolectric.buildActivity(AddSafeCommentActivity.class, commentIntent).setup().get();
        ((EditText) comment.findViewById(R.id.safe_add_comment_content)).setText("已安排周五验收");
        comment.findViewById(R.id.title_right_textview).performClick();
        waitUntil(comment::isFinishing);
        // Returns the comment screen's result to the detail screen so it reloads its comment list.
        returnResult(detail, commentIntent, comment);
        ListView comments = list(detail, R.id.task_comment_list_view);
        waitUntil(() -> count(comments) == 1);
        assertEquals("已安排周五验收", server.find("taskComments", "userId", "2").get("remarks").getAsString());

        detail.findViewById(R.id.layout_finish).performClick();
        // Polls the JsonObject found earlier, relying on it being the row the server updates in
        // place; status 2 is finished.
        waitUntil(() -> task.get("status").getAsInt() == 2);
        // Going back to the task screen reloads mine, where the finished task no longer appears.
        detail.onBackPressed();
        waitUntil(() -> count(myList) == 0);
        mine.findViewById(R.id.tv_finish).performClick();
        ListView finished = list(mine, R.id.finish_task_list);
        waitUntil(() -> count(finished) == 1);
    }

    /** Signs in and opens the task screen with the extras the workbench gives it. */
    private TaskActivity openTasks(String phone) {
        // Waits until the sign-in has stored project 1 as the pid, so the manager id read next is
        // already there.
        HomeActivity home = home(phone);
        waitUntil(() -> SesSharedReferences.getPid(home) == 1);
        Intent intent = new Intent(home, TaskActivity.class);
        // These are the extras the workbench passes: the stored manager id and load set to false.
        intent.putExtra("manager", SesSharedReferences.getManagerId(home));
        intent.putExtra("load", false);
        return Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
    }

    /** Taps the add cell, chooses the album and returns a small picture as the picker does. */
    private void pickPicture(Activity screen) throws Exception {
        ViewGroup box = (ViewGroup) screen.findViewById(R.id.add_task_img);
        // The last child of the image box is the add cell, so clicking its image opens the picture
        // popup.
        box.getChildAt(box.getChildCount() - 1).findViewById(R.id.zz_image).performClick();
        // Lets the popup be posted and shown before it is read back from the application.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Per this method's comment, the first entry chooses the album; the picker intent it
        // starts is then answered by hand.
        pop.getContentView().findViewById(R.id.first).performClick();
        Intent picker = nextStarted(screen);
        File picture = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.png"));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Answers as the picker does: RESULT_OK with the chosen paths under the choose extra.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choose", chosen));
    }
}
