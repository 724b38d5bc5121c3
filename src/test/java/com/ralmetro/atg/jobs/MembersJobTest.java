/*
 * Drives the project-members grid as the manager and checks both the screen and the project record
 * the server stores. The add screen reads a fake address book, Contacts, which is registered
 * before any screen starts. The grid shows the members followed by an add cell and a remove cell,
 * so the positions clicked shift as members come and go. Each child screen is driven inside child,
 * and the grid is waited on until it reflects the change. Finally the member added from the
 * contacts signs in and checks that the project and its members are visible.
 */
package com.ralmetro.atg.jobs;

import static com.ralmetro.atg.AppDriver.child;
import static com.ralmetro.atg.AppDriver.home;
import static com.ralmetro.atg.AppDriver.nextStarted;
import static com.ralmetro.atg.AppDriver.setServer;
import static com.ralmetro.atg.AppDriver.text;
import static com.ralmetro.atg.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmetro.atg.HostProvider;
import com.ralmetro.atg.R;
import com.ralmetro.atg.ServerTest;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workcycle.AddContactsActivity;
import com.ralmetro.atg.activities.workcycle.DelContactsActivity;
import com.ralmetro.atg.activities.workcycle.ModifyMemberInfoActivity;
import com.ralmetro.atg.activities.workcycle.ProjectManagerActivity;
import com.ralmetro.atg.activities.workcycle.ProjectWorkerActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manager adds a member from the phone's contacts and one by a phone not registered yet,
 * renames a member and removes one; the added member sees the project and its members on signing
 * in.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersJobTest extends ServerTest {

    /** The phone's address book, holding one contact. */
    public static class Contacts extends HostProvider {

        /**
         * Answers every query with the same single row, whatever the URI or selection. The
         * phone-number column gets a number written with spaces, the display-name column gets the
         * name, and any other requested column gets the string 7.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? "138 0000 0003"
                        : ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i]) ? "王芳" : "7";
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Before
    public void pointTheAppAtTheServer() {
        setServer(server.address());
        // Registering under the contacts authority routes the app's contact lookups to Contacts,
        // and the permissions are granted so the app's permission checks pass.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Only used on member cells, which always come before the trailing add and remove cells.
     */
    private static ProjectMemberInfo member(GridView grid, int position) {
        return (ProjectMemberInfo) grid.getAdapter().getItem(position);
    }

    @Test
    public void membersAreAddedRenamedAndRemoved() {
        HomeActivity home = home("13800000001");
        waitUntil(() -> "示范项目一期".equals(text(home, R.id.proj_name)));
        home.findViewById(R.id.projid_layout).performClick();
        ProjectManagerActivity manager = Robolectric.buildActivity(ProjectManagerActivity.class, nextStarted(home)).setup().get();
        GridView grid = manager.findViewById(R.id.allContactsGridView);
        // two members, then the add and the remove cells
        waitUntil(() -> grid.getAdapter().getCount() == 4);

        // With two members, the add cell sits at position 2; inside the add screen the single
        // contact row is ticked and confirmed.
        grid.performItemClick(null, 2, 2);
        child(manager, AddContactsActivity.class, add -> {
            ListView contacts = add.findViewById(R.id.contact);
            waitUntil(() -> contacts.getAdapter().getCount() == 1);
            contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.layout_check).performClick();
            add.findViewById(R.id.add_sure).performClick();
        });
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        // The new member takes the cell right after the existing two, pushing the add cell to
        // position 3.
        assertEquals("王芳", member(grid, 2).getName());

        // With three members the add cell is now at position 3. This time the member is typed into
        // a dialog, with a phone that belongs to no user.
        grid.performItemClick(null, 3, 3);
        child(manager, AddContactsActivity.class, add -> {
            add.findViewById(R.id.title_right_imageview).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.contacts_name)).setText("赵师傅");
            ((EditText) dialog.findViewById(R.id.contacts_position)).setText("安全员");
            ((EditText) dialog.findViewById(R.id.contacts_phone)).setText("13900000009");
            dialog.findViewById(R.id.iBtSure).performClick();
        });
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        assertEquals("赵师傅", member(grid, 3).getName());
        // The member entered by an unregistered phone is stored with join status 2.
        assertEquals("2", member(grid, 3).getJoinStatus());

        // Position 1 is the second original member. Tapping a member raises a dialog, and its
        // iBtCancel button is pressed before the edit screen is expected.
        grid.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.iBtCancel).performClick();
        child(manager, ModifyMemberInfoActivity.class, modify -> {
            ((EditText) modify.findViewById(R.id.user_name)).setText("李建工");
            modify.findViewById(R.id.sure).performClick();
        });
        waitUntil(() -> "李建工".equals(member(grid, 1).getName()));

        // With four members, positions 4 and 5 are the add and remove cells; position 5 opens
        // removal.
        grid.performItemClick(null, 5, 5);
        child(manager, DelContactsActivity.class, del -> {
            ListView rows = del.findViewById(R.id.contact);
            // Rows are matched by name rather than by position, and only the member added by phone
            // is ticked.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if ("赵师傅".equals(((ProjectMemberInfo) rows.getAdapter().getItem(i)).getName())) {
                    rows.getAdapter().getView(i, null, rows).findViewById(R.id.layout_check).performClick();
                }
            }
            del.findViewById(R.id.add_sure).performClick();
        });
        // Removing one member brings the grid back from six cells to five.
        waitUntil(() -> grid.getAdapter().getCount() == 5);

        JsonObject project = server.find("projects", "projId", "1");
        String stored = "";
        for (JsonElement m : project.getAsJsonArray("members")) {
            JsonObject o = m.getAsJsonObject();
            // Each member is written as its user id, then its name if one is stored, then a
            // semicolon.
            stored += o.get("userId").getAsString() + (o.has("name") ? o.get("name").getAsString() : "") + ";";
        }
        // Only the renamed member carries a stored name. The contact joined as user 3, and the
        // member removed above is no longer listed.
        assertEquals("1;2李建工;3;", stored);
        // Adding a member by phone did not create a user for that phone.
        assertNull(server.find("users", "mobile", "13900000009"));

        // The contact added from the address book signs in with the same number, without the
        // spaces.
        HomeActivity added = home("13800000003");
        waitUntil(() -> "示范项目一期".equals(text(added, R.id.proj_name)));
        // nothing opens the members' view of a project: it starts with the project's id
        ProjectWorkerActivity view = Robolectric.buildActivity(ProjectWorkerActivity.class,
                new Intent(added, ProjectWorkerActivity.class).putExtra("projId", "1")).setup().get();
        // Three members remain after the removal, and the contact sits at position 2, as it did in
        // the manager's grid.
        waitUntil(() -> "项目组成员(3)".equals(text(view, R.id.member_num)));
        GridView team = view.findViewById(R.id.allContactsGridView);
        assertEquals("王芳", member(team, 2).getName());
    }
}
