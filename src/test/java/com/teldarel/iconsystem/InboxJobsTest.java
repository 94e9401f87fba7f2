/*
 * Robolectric tests for the inbox's mail and task screens. Each test logs in, reaches a screen
 * through the drawer or a push notification, acts on rows and dialog fragments, and checks what
 * was sent through the answers recorded in InboxApi.ANSWERS. Rows are found by the text they show,
 * through AppTestSupport.row and hasText, and waits use AppTestSupport.waitFor. The server keeps
 * every change for the whole run, so each test acts only on its own seed items, and no test
 * depends on another's result.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.hasText;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.row;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.submitLogin;
import static com.teldarel.iconsystem.AppTestSupport.turn;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.inbox.mail.MailActivityImpl;
import com.teldarel.iconsystem.android.inbox.tasks.TasksActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.android.push_notifications.NotificationPressedService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import stub.InboxApi;

/**
 * Mail and tasks. The stand-in server keeps changes for the whole run, so each test uses its own
 * seed items (inbox.json): mail 1 read, 2 deleted, 3 and mailshot 102 opened by notification,
 * mailshots 101 read and 103 deleted, sent 4; access 403 allowed and 405 denied, 402 by
 * notification; document 411 accepted, 414 by notification.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    /**
     * The subject contains double quotes, so it checks that quoting survives from the list through
     * to the dialog title.
     */
    private static final String QUOTED = "\"FD30\" fire door delivery";

    @Before
    public void setUp() {
        // Starts each test from AppTestSupport's reset state.
        AppTestSupport.resetApp();
    }

    @Test
    public void mailRowOpensMessageAndIsMarkedRead() throws Exception {
        MailActivityImpl mail = open("Mail", MailActivityImpl.class, "Survey photos uploaded");
        // An unread message shows its subject in bold.
        assertTrue(bold(rowWith(mail, QUOTED)));
        rowWith(mail, QUOTED).performClick();
        View d = dialog(mail, "mail_dialog");
        assertEquals(QUOTED, text(d, R.id.title));
        assertEquals("Priya Shah", text(d, R.id.tv_from));
        assertEquals("Jane Tester", text(d, R.id.tv_to));
        assertEquals("08/04/2024 09:15", text(d, R.id.tv_date));
        assertTrue(text(d, R.id.tv_message).contains("will arrive on Thursday."));
        // Opening the message marks it read, so its row loses the bold face.
        assertFalse(bold(rowWith(mail, QUOTED)));
    }

    @Test
    public void selectedMailIsDeletedAndBackLeavesSelection() throws Exception {
        MailActivityImpl mail = open("Mail", MailActivityImpl.class, "Survey photos uploaded");
        // A long press starts selection and checks the pressed row.
        rowWith(mail, "Survey photos uploaded").performLongClick();
        assertTrue(checked(rowWith(mail, "Survey photos uploaded")));
        mail.onBackPressed();
        // Runs the work queued by back, so the rows rebind without their checkboxes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(rowWith(mail, "Survey photos uploaded").findViewById(R.id.cb_selected));

        // Starts selection again. Two taps on the other row then select and deselect it, leaving
        // only the long-pressed row selected.
        rowWith(mail, "Sales floor layout revision B").performLongClick();
        rowWith(mail, "Survey photos uploaded").performClick();
        rowWith(mail, "Survey photos uploaded").performClick();
        assertFalse(checked(rowWith(mail, "Survey photos uploaded")));
        // Only Sales floor layout revision B is still selected, so only it should be deleted.
        deleteSelected(mail);
        waitFor("row gone", () -> rowWith(mail, "Sales floor layout revision B") == null);

        pressLeftNav(mail, "Mail");
        MailActivityImpl again = follow(mail, MailActivityImpl.class);
        waitFor("list", () -> rowWith(again, "Survey photos uploaded") != null);
        // Reopening through the drawer loads the list again from the server, which shows the
        // delete was kept.
        assertNull(rowWith(again, "Sales floor layout revision B"));
    }

    @Test
    public void mailshotIsReadAndDeleted() throws Exception {
        MailActivityImpl mail = open("Mail", MailActivityImpl.class, "Survey photos uploaded");
        // Tab 1 holds mailshots.
        tab(mail, 1, "Portal maintenance on Saturday");
        assertTrue(bold(rowWith(mail, "Portal maintenance on Saturday")));
        rowWith(mail, "Portal maintenance on Saturday").performClick();
        View d = dialog(mail, "mail_dialog");
        // Mailshots have no sender line, so the From field is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.tv_from).getVisibility());
        assertEquals("Jane Tester", text(d, R.id.tv_to));
        assertFalse(bold(rowWith(mail, "Portal maintenance on Saturday")));
        ((DialogFragment) mail.getSupportFragmentManager().findFragmentByTag("mail_dialog")).dismiss();

        // Deletes a different mailshot from the one just read, and the read one must stay.
        rowWith(mail, "Quarterly estates bulletin").performLongClick();
        deleteSelected(mail);
        waitFor("row gone", () -> rowWith(mail, "Quarterly estates bulletin") == null);
        assertTrue(rowWith(mail, "Portal maintenance on Saturday") != null);
    }

    @Test
    public void sentListsRecipientsAndOpensMessage() throws Exception {
        MailActivityImpl mail = open("Mail", MailActivityImpl.class, "Survey photos uploaded");
        // Tab 2 holds sent mail, whose rows name their recipients.
        tab(mail, 2, "Site visit next week");
        // Several recipients are joined with a comma and a space, in the row and in the dialog.
        assertTrue(hasText(rowWith(mail, "Site visit next week"), "Sam Viewer, Omar Haddad"));
        rowWith(mail, "Site visit next week").performClick();
        View d = dialog(mail, "mail_dialog");
        assertEquals("Jane Tester", text(d, R.id.tv_from));
        assertEquals("Sam Viewer, Omar Haddad", text(d, R.id.tv_to));
    }

    @Test
    public void tasksAreGroupedByProjectThatCollapses() throws Exception {
        TasksActivityImpl tasks = open("Tasks", TasksActivityImpl.class, "North Street Store - NS-01");
        RecyclerView list = tasks.findViewById(R.id.RCView);
        // The row count with every project expanded, to compare with the collapsed list.
        int all = list.getAdapter().getItemCount();
        // Tapping a project header collapses it, hiding its task rows, Lena Ortiz's among them.
        rowWith(tasks, "North Street Store - NS-01").performClick();
        waitFor("collapsed", () -> rowWith(tasks, "Lena Ortiz") == null);
        assertTrue(list.getAdapter().getItemCount() < all);
        rowWith(tasks, "North Street Store - NS-01").performClick();
        waitFor("expanded", () -> rowWith(tasks, "Lena Ortiz") != null);

        // Tab 1 groups tasks by project as well.
        tab(tasks, 1, "Approve drawing");
        assertTrue(rowWith(tasks, "North Street Store - NS-01") != null);
    }

    @Test
    public void accessRequestsAreAllowedWithRoleAndDenied() throws Exception {
        TasksActivityImpl turned = open("Tasks", TasksActivityImpl.class, "Sam Viewer");
        rowWith(turned, "Sam Viewer").performClick();
        // The dialog must be showing before the turn, so that its restoring is what gets tested.
        dialog(turned, "access_request_dialog");
        // turn is given the dialog's tag and returns the activity after rotation.
        TasksActivityImpl tasks = turn(turned, "access_request_dialog");
        waitFor("list", () -> rowWith(tasks, "Sam Viewer") != null);
        rowWith(tasks, "Sam Viewer").performClick();
        View d = dialog(tasks, "access_request_dialog");
        assertEquals("North Street Car Park - NS-02", text(d, R.id.title));
        assertEquals("Sam Viewer, Stand-in Estates", text(d, R.id.tv_user));
        ((Spinner) d.findViewById(R.id.sp_role)).setSelection(1);
        // Allow sends the answer with the role chosen in the spinner.
        d.findViewById(R.id.allow).performClick();
        JSONObject allowed = answer(403);
        assertTrue(allowed.getBoolean("grant"));
        // Spinner index 1 is sent as role id 2.
        assertEquals(2, allowed.getInt("roleId"));
        waitFor("row gone", () -> rowWith(tasks, "Sam Viewer") == null);

        rowWith(tasks, "Tom Baker").performClick();
        d = dialog(tasks, "access_request_dialog");
        d.findViewById(R.id.deny).performClick();
        assertFalse(answer(405).getBoolean("grant"));
        // Denying the project's last request removes its header as well as the row.
        waitFor("project gone", () -> rowWith(tasks, "North Street Car Park - NS-02") == null);
    }

    @Test
    public void issuedDocumentOpensItsFileAndIsAccepted() throws Exception {
        TasksActivityImpl turned = open("Tasks", TasksActivityImpl.class, "North Street Store - NS-01");
        tab(turned, 1, "Review issued documents");
        rowWith(turned, "Review issued documents").performClick();
        dialog(turned, "doc_issued_dialog");
        TasksActivityImpl tasks = turn(turned, "doc_issued_dialog");
        tab(tasks, 1, "Review issued documents");
        rowWith(tasks, "Review issued documents").performClick();
        // Deny here only closes the dialog, since the task row is still there to tap below.
        dialog(tasks, "doc_issued_dialog").findViewById(R.id.deny).performClick();
        waitFor("closed", () -> tasks.getSupportFragmentManager().findFragmentByTag("doc_issued_dialog") == null);

        rowWith(tasks, "Review issued documents").performClick();
        View d = dialog(tasks, "doc_issued_dialog");
        assertEquals("Head Office", text(d, R.id.title));
        assertTrue(text(d, R.id.tv_notes).startsWith("The fire door certificate"));
        // The document grid is the first child of its container.
        GridView grid = (GridView) ((ViewGroup) d.findViewById(R.id.doc_grid_container)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Without an activity that handles ACTION_VIEW, the app would have nothing to open the
        // file with.
        canView(tasks);
        View root = d.getRootView();
        // The dialog's window gets no real layout, so it is laid out here so that the grid creates
        // its item views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View file = grid.getChildAt(0);
        assertTrue(hasText(file, "Fire door certificate"));
        file.performClick();
        waitFor("file opened", () -> shadowOf(tasks).peekNextStartedActivity() != null);
        Intent view = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened path ends with the document's id-suffixed file name, so the file was fetched
        // by its id.
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("ICONID5101.pdf"));

        d.findViewById(R.id.allow).performClick();
        // Accepting records the task type the server received for task 411.
        assertEquals("DocumentIssued", answer(411).getString("taskType"));
        waitFor("project gone", () -> rowWith(tasks, "Head Office") == null);
    }

    @Test
    public void notificationLoginOpensNamedInboxMessage() throws Exception {
        // Notification type 3 with id 3 names inbox message 3, which should open straight after
        // login.
        MailActivityImpl mail = loginFromNotification(3, 3, MailActivityImpl.class);
        assertEquals("Survey photos uploaded", text(dialog(mail, "mail_dialog"), R.id.title));
        assertTrue(rowWith(mail, "Survey photos uploaded") != null);
    }

    @Test
    public void notificationWithScreenOpenShowsNamedMailshot() throws Exception {
        HomeActivityImpl home = loginAsJane();
        // With the home screen open, the notification should start the mail screen on mailshot
        // 102.
        pressNotification(4, 102);
        MailActivityImpl mail = follow(home, MailActivityImpl.class);
        assertEquals("New standards published", text(dialog(mail, "mail_dialog"), R.id.title));
        assertTrue(rowWith(mail, "New standards published") != null);
        pressLeftNav(mail, "Mail"); // afterwards the drawer's Mail opens on the inbox again
        MailActivityImpl again = follow(mail, MailActivityImpl.class);
        waitFor("inbox", () -> rowWith(again, "Survey photos uploaded") != null);
    }

    @Test
    public void notificationLoginOpensNamedAccessRequest() throws Exception {
        // Type 2 names access request 402, which should open its dialog after login.
        TasksActivityImpl tasks = loginFromNotification(2, 402, TasksActivityImpl.class);
        View d = dialog(tasks, "access_request_dialog");
        assertEquals("Omar Haddad, Keystone Build", text(d, R.id.tv_user));
        d.findViewById(R.id.deny).performClick();
        // The denial carries the requesting user's id.
        assertEquals(15, answer(402).getInt("userId"));
        waitFor("row gone", () -> rowWith(tasks, "Omar Haddad") == null);
        assertTrue(rowWith(tasks, "Lena Ortiz") != null);
    }

    @Test
    public void notificationWithScreenOpenShowsNamedDocumentTask() throws Exception {
        HomeActivityImpl home = loginAsJane();
        // Type 1 names document task 414, which should open its dialog over the task list.
        pressNotification(1, 414);
        TasksActivityImpl tasks = follow(home, TasksActivityImpl.class);
        View d = dialog(tasks, "doc_issued_dialog");
        assertEquals("Omar Haddad, Keystone Build", text(d, R.id.tv_user));
        d.findViewById(R.id.allow).performClick();
        answer(414);
        waitFor("row gone", () -> rowWith(tasks, "Check certificate") == null);
        assertTrue(rowWith(tasks, "Approve drawing") != null);
    }

    // ---------- helpers ----------

    /** Logs in, presses the drawer link and waits for a row showing the text. */
    private static <T extends AppCompatActivity> T open(String link, Class<T> screen, String rowText) throws Exception {
        // Logs in, follows the drawer link, and waits for a known row so the list has loaded.
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, link);
        T a = follow(home, screen);
        waitFor(rowText, () -> rowWith(a, rowText) != null);
        return a;
    }

    private static <T extends AppCompatActivity> T loginFromNotification(int type, int id, Class<T> screen) throws Exception {
        // The notification's type and id go to the login screen as extras, as a tap while logged
        // out would deliver them.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivityImpl.class)
                .putExtra("notifType", type).putExtra("notifId", id);
        LoginActivityImpl login = Robolectric.buildActivity(LoginActivityImpl.class, i).setup().get();
        submitLogin(login, server().site(), "jane@portal.example", "secret1");
        return follow(login, screen);
    }

    /** What a tap on a push notification runs (an IntentService: its work method called directly). */
    private static void pressNotification(int type, int id) throws Exception {
        NotificationPressedService service = Robolectric.buildService(NotificationPressedService.class).create().get();
        // onHandleIntent is protected, so reflection calls it on the created service without a
        // worker thread.
        Method handle = NotificationPressedService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent().putExtra("type", type).putExtra("id", id));
    }

    /** The row of the shown list that has the text, or null. */
    private static View rowWith(AppCompatActivity a, String text) {
        RecyclerView rv = a.findViewById(R.id.RCView);
        // A screen without a RecyclerView yields null instead of throwing.
        for (int pos = 0; rv != null && pos < rv.getAdapter().getItemCount(); pos++) {
            View r = row(rv, pos);
            if (r != null && hasText(r, text)) {
                return r;
            }
        }
        return null;
    }

    private static void tab(AppCompatActivity a, int index, String rowText) {
        ((ViewGroup) a.findViewById(R.id.tabBar)).getChildAt(index).performClick();
        waitFor(rowText, () -> rowWith(a, rowText) != null);
    }

    /** The view of the dialog fragment with the tag, once shown. */
    static View dialog(AppCompatActivity a, String tag) {
        waitFor(tag, () -> {
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
            // Unlike FileSharingJobsTest's version, this only waits for the view to exist, not for
            // it to be attached to a window.
            return f != null && f.getView() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.tv_subject)).getTypeface();
        // Checks the subject's typeface style bit, and a missing typeface counts as not bold.
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.cb_selected)).isChecked();
    }

    /** Delete in the toolbar, then DELETE in the question. */
    private static void deleteSelected(AppCompatActivity a) {
        Toolbar bar = a.findViewById(R.id.actionbar);
        // The delete item only appears once something is selected.
        waitFor("delete item", () -> bar.getMenu().findItem(R.id.delete) != null);
        bar.getMenu().performIdentifierAction(R.id.delete, 0);
        // Select in the latest dialog is its DELETE button.
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
    }

    /** The answer the server recorded for the task. */
    private static JSONObject answer(int taskId) {
        // A one-element array lets the lambda hand its result out.
        JSONObject[] found = new JSONObject[1];
        waitFor("answer to " + taskId, () -> {
            // Answers are added by the server's threads, so reading locks the list they are added
            // under.
            synchronized (InboxApi.ANSWERS) {
                for (JSONObject o : InboxApi.ANSWERS) {
                    // The last matching answer is kept when a task was answered more than once.
                    if (o.optInt("taskId") == taskId) {
                        found[0] = o;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A viewer app for any file, so that a downloaded file can be opened. */
    private static void canView(AppCompatActivity a) {
        // Registers a viewer activity that accepts ACTION_VIEW for any MIME type in the default
        // category.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
