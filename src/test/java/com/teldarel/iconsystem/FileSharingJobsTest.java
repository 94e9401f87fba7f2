/*
 * Robolectric tests drive the share-target flow from start to finish. A file is shared into the
 * file-sharing login activity and the user logs in against server(). The test then walks rows of
 * project types, projects and folders, and confirms an upload through dialogs, after which
 * UploadService is run by hand. Because setUp pauses frames, every wait goes through await, which
 * moves the main looper's clock one 16 ms frame at a time. Row helpers force layout of the
 * RecyclerView themselves so that view holders exist without a real frame. Outcomes are read from
 * snackbars, dialog fragments found by tag, notifications, and the upload details the server
 * returns over HTTP.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldarel.iconsystem.android.file_sharing.UploadService;
import com.teldarel.iconsystem.android.file_sharing.login.FileSharingLoginActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.p_search.FileSharingProjectSearchActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.p_search_results.FileSharingProjectSearchResultsActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.project_list.FileSharingProjectListActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.s_search.FileSharingSurveySearchActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * File sharing: another app shares files, the user logs in, picks a folder and uploads. Files
 * this class uploads go to North Street Car Park (project 11), revisions to its files 1030 and 1031.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSharingJobsTest {

    @Before
    public void setUp() {
        // Each test starts from AppTestSupport's reset state, because the server keeps its files
        // between tests.
        AppTestSupport.resetApp();
        // Spinners tell their listener on the next layout, as on a device, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Frames run only as await moves the clock: a loading spinner left showing (its hide can come
        // before its window is up) would otherwise keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // System properties are process-wide, so the real-selection switch is cleared here rather
        // than left for later tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Frames must run again after the test, since setPaused is a static switch.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The list fills asynchronously, so the test waits for one known type first and then checks
     * the full order and that exactly three types exist.
     */
    @Test
    public void shareOneFileAndLogInShowsProjectTypes() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Site Survey.pdf"));
        await("types", () -> names(list).contains("Properties"));
        assertEquals(List.of("Properties", "Developments", "Surveys"), names(list));
    }

    @Test
    public void rememberedLoginOfMainAppSkipsLoginForm() throws Exception {
        // Logs into the main app with the remember box ticked, so that a later share can reuse the
        // stored session.
        LoginActivityImpl main = AppTestSupport.launcher().get();
        ((CheckBox) main.findViewById(R.id.login_checkBox)).setChecked(true);
        AppTestSupport.submitLogin(main, server().site(), "jane@portal.example", "secret1");
        next(main, HomeActivityImpl.class);
        // The test expects the remembered login to survive this reset, since the share below must
        // skip the form.
        AppTestSupport.resetApp();
        FileSharingLoginActivityImpl splash = share(file("Site Survey.pdf"));
        // findViewById returns null when the password field is not in the hierarchy at all, which
        // shows the form was never inflated.
        assertNull(splash.findViewById(R.id.login_et_password));
        FileSharingProjectListActivityImpl list = next(splash, FileSharingProjectListActivityImpl.class);
        await("types", () -> names(list).contains("Properties"));
    }

    /**
     * Covers the whole folder walk. Select with nothing open is refused, Drawings shows its
     * subfolders, Recycle Bin refuses uploads, and Cancel ends the share screen.
     */
    @Test
    public void chooseFolderThroughTypesProjectsAndFolders() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Site Survey.pdf"));
        tap(list, "Properties", "North Street Store");
        List<String> expected = List.of("North Street Car Park", "North Street Loading Bay", "Drawings",
                "Site Photographs", "Compliance Certificates", "Recycle Bin");
        await("folders", () -> names(list).equals(expected)); // rows bound before the refresh may show old names
        assertEquals(expected, names(list));
        // No folder is open yet, so Select must answer with a snack instead of opening the details
        // dialog.
        click(list, R.id.select);
        await("no folder", () -> "Please select a folder.".equals(snackText(list)));
        tap(list, "Drawings");
        assertEquals(List.of("Floor Plans", "Elevations", "Store Masterplan", "Boundary Plan"), names(list));
        // Back returns to the parent's rows, where Recycle Bin is a sibling of Drawings.
        list.onBackPressed();
        tap(list, "Recycle Bin");
        click(list, R.id.select);
        // String.valueOf turns a missing snack into "null", so the check stays false instead of
        // throwing.
        await("refusal", () -> String.valueOf(snackText(list)).startsWith("Cannot upload here"));
        list.onBackPressed();
        // Opens the upload details dialog for Floor Plans, so that Cancel below is pressed with a
        // folder chosen.
        select(list, "Drawings", "Floor Plans");
        click(list, R.id.cancel);
        // Cancel must end the share activity itself, not only close the dialog.
        assertTrue(list.isFinishing());
    }

    @Test
    public void uploadNewFileWithItsDetails() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Car Park Survey.pdf"));
        // The path ends in the Documents folder of North Street Car Park, and d is the details
        // dialog's content.
        View d = select(list, "Properties", "North Street Store", "North Street Car Park", "Documents");
        // Both the title and the document number start as the shared file's name without its
        // extension.
        assertEquals("Car Park Survey|Car Park Survey", text(d, R.id.docTitle) + "|" + text(d, R.id.docNum));
        ((TextView) d.findViewById(R.id.revision)).setText("A");
        ((Spinner) d.findViewById(R.id.status)).setSelection(3); // Approved
        // Tags opens a choice dialog, and clickOnItem(1) picks its second entry.
        d.findViewById(R.id.tags).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Compliance
        // Select in the dialog starts the upload service, and upload below then runs it.
        d.findViewById(R.id.select).performClick();
        upload("Uploading Car Park Survey.pdf complete");
        // The server keeps earlier runs' uploads, so newest takes the highest id with this name to
        // read this run's upload.
        JSONObject f = uploadDetails(newest("Car Park Survey.pdf"));
        // Checks title, revision, status, document number and the first tag's name in one joined
        // string, so a mismatch shows every field at once.
        assertEquals("Car Park Survey|A|Approved|Car Park Survey|Compliance", f.getString("currentTitle") + "|"
                + f.getString("currentRev") + "|" + f.getString("currentStatus") + "|" + f.getString("currentDocNo")
                + "|" + f.getJSONArray("currentTags").getJSONObject(0).getString("name"));
    }

    @Test
    public void certificateDetailsComputeDueDateAndFolderRefusesType() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Fire Door Inspection.docx"));
        // The Certificates folder swaps the standard fields for test-date fields, which is why the
        // standard block must be GONE.
        View d = select(list, "Properties", "Head Office", "Certificates");
        assertEquals(View.GONE, d.findViewById(R.id.standard_file_options).getVisibility());
        d.findViewById(R.id.lastTest).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 with day 31 is the last day of
        // January.
        picker.updateDate(2024, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) d.findViewById(R.id.freq)).setSelection(1); // 1 month
        // One month after the 31st of January has no 31st to land on, so the due date clamps to
        // the last day of February, the 29th in this leap year. It is shown as day-month-year with
        // dashes.
        await("due date", () -> "29-02-2024".equals(text(d, R.id.nextTest)));
        d.findViewById(R.id.select).performClick();
        // The refusal is a snack inside the dialog's window, which dialogSnack looks for from the
        // dialog's root view.
        await("refusal", () -> "Files of type .docx cannot be uploaded to Certificates. Allowed types: pdf."
                .equals(dialogSnack(d)));
    }

    @Test
    public void expiredSessionDuringUploadTypeCheckIsRenewed() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Site Survey.pdf"));
        View d = select(list, "Properties", "Head Office", "Plans");
        ((Spinner) d.findViewById(R.id.status)).setSelection(1);
        // Keeps the current token so that its replacement can be detected.
        String expired = NetworkCalls.authToken;
        // After this the server answers the old token with 401, which the upload type check meets
        // on Select.
        server().data.expireSessions();
        d.findViewById(R.id.select).performClick(); // answered 401: the dialog's host has the session renewed
        // A new token in NetworkCalls shows that a fresh login happened without the user.
        await("new session", () -> !expired.equals(NetworkCalls.authToken));
    }

    @Test
    public void sharedPortalFileIsRevised() throws Exception {
        // The file name ends with an id suffix of a file the server holds (1030), so the list
        // opens the action dialog instead of browsing. The name "turned" marks that this activity
        // is rotated below.
        FileSharingProjectListActivityImpl turned = shareAndLogIn(file("Car Park Management PlanICONID1030.pdf"));
        // Waits for the action dialog before turning, so that the system has a dialog to restore.
        action(turned);
        // the screen checks the file again; the question the system restores can't answer and closes
        ShadowChoreographer.setPaused(false); // the turn runs its frames, after the one due
        // Runs the one frame that is already due before the turn starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // turn hands back the list activity that exists after the turn, and the test continues
        // with that instance.
        FileSharingProjectListActivityImpl list = AppTestSupport.turn(turned);
        // Pauses frames again so that await alone moves the clock, as in the rest of the class.
        ShadowChoreographer.setPaused(true);
        assertEquals("ICON File Detected", text(action(list), R.id.title));
        // Counts fragments tagged action_dialog. A restored dialog next to a freshly shown one
        // would make two.
        assertEquals(1, list.getSupportFragmentManager().getFragments().stream().filter(f -> "action_dialog".equals(f.getTag())).count());
        action(list).findViewById(R.id.cancel).performClick(); // REVISE
        View d = details(list);
        // The details start from file 1030's latest revision: its title, next revision, document
        // number and status.
        assertEquals("Car Park Management Plan|B|NS-CP-001|Final", text(d, R.id.docTitle) + "|" + text(d, R.id.revision)
                + "|" + text(d, R.id.docNum) + "|" + ((Spinner) d.findViewById(R.id.status)).getSelectedItem());
        d.findViewById(R.id.select).performClick();
        upload("Uploading Car Park Management Plan.pdf complete");
        // uploadDetails returns the latest revision's values, so after the upload it shows what
        // was just sent.
        JSONObject f = uploadDetails(1030);
        assertEquals("B|Final", f.getString("currentRev") + "|" + f.getString("currentStatus"));
    }

    @Test
    public void supersededFileOffersDownloadOfLatest() throws Exception {
        // The shared file names id 1021, while the download is expected to bring the file the
        // server holds as 1020.
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Gas Safety CertificateICONID1021.pdf"));
        // The download is expected under the id 1020 name, in the list's temporary folder.
        File saved = new File(list.getTempFileLocation(), "Gas Safety CertificateICONID1020.pdf");
        byte[] latest = server().data.fileBytes(server().data.files.get(1020));
        // The app calls System.exit after opening the download. The security manager below turns
        // that exit into a flag and an exception, so the test process keeps running.
        AtomicBoolean quit = new AtomicBoolean();
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission check, so that only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                quit.set(true);
                throw new SecurityException("the app quits once it has opened the download");
            }
        });
        // The finally block removes the manager even if the wait fails, so later tests can exit
        // normally.
        try {
            action(list).findViewById(R.id.neutral).performClick(); // DOWNLOAD
            await("download opened", quit::get);
        } finally {
            System.setSecurityManager(null);
        }
        // Equal lengths show the saved file holds the server's bytes for 1020, not the shared
        // file's contents.
        assertEquals(latest.length, saved.length());
    }

    @Test
    public void tappedFileIsRevisedRatherThanSharedOne() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Car Park Management PlanICONID1030.pdf"));
        // Keeps 1030's current revision, to show later that revising another file leaves it
        // unchanged.
        String before = uploadDetails(1030).getString("currentRev");
        // NEW leaves the shared file's own record and lets the user browse to any folder or file.
        action(list).findViewById(R.id.select).performClick(); // NEW
        // Tapping a file row, not a folder, asks whether to revise that file.
        tap(list, "Properties", "North Street Store", "North Street Car Park", "Documents", "Leases", "Car Park Lease");
        assertEquals("Revise this file?", text(action(list), R.id.title));
        action(list).findViewById(R.id.select).performClick(); // REVISE
        // Car Park Lease cannot be revised, which is reported by snack.
        await("refusal", () -> String.valueOf(snackText(list)).startsWith("Cannot revise this file"));
        list.onBackPressed();
        tap(list, "Parking Tariffs");
        // Parking Tariffs is expected to be file 1031, the one revised in the end.
        View revise = action(list).findViewById(R.id.select);
        AppTestSupport.heldUntilSpinnerShows(list, revise::performClick); // the spinner up before the answers
        View d = details(list);
        // The details take the tapped file's title and next revision, not the shared file's.
        assertEquals("Parking Tariffs|2", text(d, R.id.docTitle) + "|" + text(d, R.id.revision));
        d.findViewById(R.id.select).performClick();
        upload("Uploading Car Park Management Plan.pdf complete");
        // 1031 gets revision 2 while 1030 keeps the revision it had before the test.
        assertEquals("2|" + before, uploadDetails(1031).getString("currentRev") + "|" + uploadDetails(1030).getString("currentRev"));
    }

    @Test
    public void severalPhotosUploadAsOneBatch() throws Exception {
        // Two files make share send ACTION_SEND_MULTIPLE with a list of URIs.
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Bay 1.jpg"), file("Bay 2.jpg"));
        tap(list, "Properties", "North Street Store", "North Street Car Park", "Photographs", "Car Park Entrance");
        // Two images cannot revise a single file, so reaching Car Park Entrance only warns, and
        // the folder stays selectable.
        await("no revising", () -> "Cannot revise files with multiple images.".equals(snackText(list)));
        // No details dialog follows for several files, so the upload service starts straight from
        // Select.
        click(list, R.id.select);
        // The notification reports the batch as a count of files done out of the total.
        upload("Uploaded 2 of 2 files.");
        // Batch uploads take the status Final, as the second photo's record shows.
        assertEquals("Final", uploadDetails(newest("Bay 2.jpg")).getString("currentStatus"));
    }

    @Test
    public void projectSearchWithinFileSharing() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Site Survey.pdf"));
        // Developments lists projects, and the search menu acts on that list.
        tap(list, "Developments");
        await("projects", () -> names(list).contains("Head Office Extension"));
        shadowOf(list).clickMenuItem(R.id.search);
        FileSharingProjectSearchActivityImpl search = next(list, FileSharingProjectSearchActivityImpl.class);
        Spinner template = search.findViewById(R.id.ps_model);
        Spinner status = search.findViewById(R.id.ps_status);
        // Index 0 of each spinner is skipped, and the joined assert below checks which entries
        // these indices pick.
        template.setSelection(1);
        status.setSelection(3);
        assertEquals("Refurbishment|Complete", template.getSelectedItem() + "|" + status.getSelectedItem());
        ((CheckBox) search.findViewById(R.id.ps_archived)).setChecked(true);
        click(search, R.id.ps_search);
        FileSharingProjectSearchResultsActivityImpl results = next(search, FileSharingProjectSearchResultsActivityImpl.class);
        // The archived box widens the search, and exactly one project matches the template, status
        // and archive filter.
        assertEquals(List.of("Depot Demolition"), names(results));
        results.onBackPressed();
        // Back from the results starts the project list again as a new activity, which is then
        // built by next.
        FileSharingProjectListActivityImpl back = next(results, FileSharingProjectListActivityImpl.class);
        await("types", () -> names(back).contains("Surveys"));
    }

    @Test
    public void surveySearchWithinFileSharing() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Site Survey.pdf"));
        // The Surveys type opens survey search instead of a list of projects.
        tap(list, "Surveys");
        FileSharingSurveySearchActivityImpl search = next(list, FileSharingSurveySearchActivityImpl.class);
        type(search, R.id.ps_keyword, "North Street");
        ((Spinner) search.findViewById(R.id.ps_model)).setSelection(1); // Asbestos Survey
        click(search, R.id.ps_search);
        FileSharingProjectSearchResultsActivityImpl results = next(search, FileSharingProjectSearchResultsActivityImpl.class);
        // Both surveys whose names match the keyword are listed, in this order.
        assertEquals(List.of("Asbestos Register - North Street", "Asbestos Survey - North Street Store"), names(results));
        tap(results, "Asbestos Survey - North Street Store");
        // Choosing a result opens the list on that survey's folders.
        FileSharingProjectListActivityImpl survey = next(results, FileSharingProjectListActivityImpl.class);
        await("its folders", () -> names(survey).contains("Reports"));
    }

    @Test
    public void harmlessMistakesAreReported() throws Exception {
        FileSharingProjectListActivityImpl list = shareAndLogIn(file("Site Survey.pdf"));
        View d = select(list, "Properties", "Head Office", "Plans");
        ((TextView) d.findViewById(R.id.docTitle)).setText(" ");
        // The title is a single space, so a trim-based check must treat it as empty.
        d.findViewById(R.id.select).performClick();
        await("title asked for", () -> "Please enter a document title.".equals(dialogSnack(d)));
        // Last: the app quits 3.5 s after this message, and the clock must not get that far.
        FileSharingLoginActivityImpl nothing = Robolectric.buildActivity(FileSharingLoginActivityImpl.class,
                new Intent(Intent.ACTION_SEND).setType("*/*")).setup().get();
        // The share intent carries no EXTRA_STREAM, so the login screen reports that no file
        // arrived.
        await("no file", () -> "No file detected.".equals(snackText(nothing)));
    }

    // ---- helpers ----

    /**
     * Runs the main looper, moving the clock a frame at a time, until the condition holds
     * (AppTestSupport.waitFor runs no frames with frames paused).
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because background threads do real network work, while
        // the looper clock only moves by idleFor.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the paused looper by one 16 ms frame, running tasks and frames
            // that have come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            // The short sleep lets worker threads deliver results between frames.
            Thread.sleep(10);
        }
        // fail names what was awaited, so a hung step shows in the message.
        fail("timed out waiting for " + what);
    }

    /** The next activity the given one started, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        // peek leaves the intent queued until it matches, so an unrelated start does not consume
        // it.
        await("start of " + expected.getSimpleName(), () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(expected.getName());
        });
        // getNextStartedActivity now takes that same intent, and setup runs create, start and
        // resume with it.
        T next = Robolectric.buildActivity(expected, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // its first frame lays it out
        return next;
    }

    /** A file another app shares, made outside the app's data folder. */
    private static File file(String name) throws Exception {
        // A fresh temporary directory per file keeps the exact name without clashes, outside the
        // app's own folder.
        File f = new File(Files.createTempDirectory("shared").toFile(), name);
        // Writing some content gives the file a non-zero length.
        Files.write(f.toPath(), ("Contents of " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Starts the share target as another app does: ACTION_SEND for one file, ACTION_SEND_MULTIPLE for several. */
    private static FileSharingLoginActivityImpl share(File... files) {
        Intent i = new Intent(files.length == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : files) {
            uris.add(Uri.fromFile(f));
        }
        // One file goes as a single Uri extra, several as a parcelable list under the same key.
        if (files.length == 1) {
            i.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return Robolectric.buildActivity(FileSharingLoginActivityImpl.class, i).setup().get();
    }

    private static FileSharingProjectListActivityImpl shareAndLogIn(File... files) throws Exception {
        FileSharingLoginActivityImpl login = share(files);
        // With frames paused, nothing lays out the window, so it is measured and laid out here at
        // a phone-sized 1080 by 1920.
        View decor = login.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // The form's container only gets a height when the form is visible, so this fails if the
        // screen skipped or hid the login.
        assertTrue("login form shown", ((View) login.findViewById(R.id.login_button).getParent().getParent()).getHeight() > 0);
        type(login, R.id.login_et_site, server().site());
        type(login, R.id.login_et_username, "jane@portal.example");
        type(login, R.id.login_et_password, "secret1");
        click(login, R.id.login_button);
        // A successful login starts the project list, which next builds and lays out.
        return next(login, FileSharingProjectListActivityImpl.class);
    }

    /** Opens the folder at the end of this path of rows and presses Select: the upload details dialog. */
    private static View select(FileSharingProjectListActivityImpl list, String... path) throws InterruptedException {
        // tap walks the path, Select opens the details dialog, and details waits until it is
        // attached.
        tap(list, path);
        click(list, R.id.select);
        return details(list);
    }

    /** Taps the rows showing these texts in turn, waiting for each to appear. */
    private static void tap(Activity a, String... texts) throws InterruptedException {
        for (String t : texts) {
            // Rows load asynchronously, so each text must be listed before its position is looked
            // up.
            await("row " + t, () -> names(a).contains(t));
            // rowAt scrolls the row into view and lays it out, so its holder exists to be clicked.
            rowAt(a.findViewById(R.id.RCView), names(a).indexOf(t)).performClick();
        }
    }

    /** The names the list's rows show. */
    private static List<String> names(Activity a) {
        RecyclerView rv = a.findViewById(R.id.RCView);
        List<String> out = new ArrayList<>();
        try {
            // Every adapter position is laid out in turn, because rows off screen have no view
            // holder.
            for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
                View r = rowAt(rv, pos);
                // Rows without a tv_name view fall back to their first non-empty text.
                TextView name = r == null ? null : r.findViewById(R.id.tv_name);
                // A null row passes null to firstText, which returns null, so the list still gets
                // one entry per position.
                out.add(name == null ? firstText(r) : name.getText().toString());
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            return new ArrayList<>(); // a load swapped the list's data; its refresh is still queued
        }
        return out;
    }

    /**
     * Depth-first search for the first TextView. A leaf TextView returns its text even if empty,
     * while inside groups empty texts are skipped.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null && !t.isEmpty()) {
                return t;
            }
        }
        return null;
    }

    /**
     * The row at a position, laid out in the list's own frame: a frame of another size would make
     * the window lay the list out again on its next frame, perhaps while a load is swapping its data.
     */
    private static View rowAt(RecyclerView rv, int pos) {
        // Scrolling first makes the RecyclerView bind a holder for this position on the layout
        // below.
        rv.scrollToPosition(pos);
        // Measuring at the list's current size keeps its frame unchanged, as the helper's comment
        // requires.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // Null when the position is still not bound, for example while the adapter's data is
        // changing.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** The content of the action dialog the list shows, once shown. */
    private static View action(FileSharingProjectListActivityImpl list) throws InterruptedException {
        return dialog(list, "action_dialog");
    }

    /** The content of the upload details dialog the list shows, once shown. */
    private static View details(FileSharingProjectListActivityImpl list) throws InterruptedException {
        return dialog(list, "file_share_details");
    }

    private static View dialog(FileSharingProjectListActivityImpl list, String tag) throws InterruptedException {
        await(tag, () -> {
            // A fragment exists before its dialog is up, so the wait is until its view is attached
            // to a window.
            Fragment f = list.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.getView().isAttachedToWindow();
        });
        return list.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the snack shown inside a dialog, or null. */
    private static String dialogSnack(View dialogContent) {
        // A snackbar shown in a dialog lives in the dialog's own window, so the search starts from
        // that window's root view.
        View v = dialogContent.getRootView().findViewById(android.support.design.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Runs the upload service the app started, as the system would, until its notification says so. */
    private static void upload(String done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the app has asked to start a service, since this happens after the dialog's
        // checks finish.
        await("upload started", () -> shadowOf(app).peekNextStartedService() != null);
        Intent i = shadowOf(app).getNextStartedService();
        // Makes sure the started service is UploadService before running it.
        assertEquals(UploadService.class.getName(), i.getComponent().getClassName());
        // Creates the service and delivers the intent with flags 0 and start id 1, as the system
        // would for a first start.
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service updates its notification as it goes, so any notification whose text equals
        // done ends the wait. String.valueOf turns a missing text into "null", which never
        // matches.
        await(done, () -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    /** The id of the latest file the stand-in holds under this file name. */
    private static int newest(String name) {
        // Compares each stored file's name field and returns the highest id, or -1 when none
        // matches.
        return server().data.files.entrySet().stream().filter(e -> name.equals(e.getValue().optString("name")))
                .mapToInt(e -> e.getKey()).max().orElse(-1);
    }

    /** The stand-in's upload form values for a file: those of its latest revision. */
    private static JSONObject uploadDetails(int fileId) throws Exception {
        // Calls the upload details endpoint directly, with the app's current auth token in the
        // cookie header it uses.
        URL u = new URL(server().site() + "/api/v2/docshare/fileuploaddetails.asp?DeviceType=Android&FileID=" + fileId);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setRequestProperty("Cookie-ICON-Auth", NetworkCalls.authToken);
        // The body is decoded as ISO-8859-1 and parsed as one JSON object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
    }
}
