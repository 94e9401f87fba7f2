/*
 * Tests the project document search: filling the form, refusing a short keyword, showing results
 * that arrive in pages, opening a document, and the overflow menu on each row for favourites,
 * details and saving. Later result pages load after the results screen opens, so two tests hold
 * the server's projects area while checking the screen, which holds back its answers, and count
 * adapter change notifications to know when the pages have landed. The helpers drive spinners,
 * multi-select dialogs, date pickers and popup menus through Robolectric shadows, idling the main
 * looper wherever the UI must settle before the next step.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static com.teldarel.iconsystem.AppTestSupport.clickRowWithText;
import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.type;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.teldarel.iconsystem.android.projects.file_details.FileDetailsActivityImpl;
import com.teldarel.iconsystem.android.projects.p_doc_search.ProjectDocsSearchActivityImpl;
import com.teldarel.iconsystem.android.projects.p_doc_search_type_level_results.ProjectDocsSearchTypeLevelResultsActivityImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Project document search: the form, its results page by page, opening a document, its overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class DocSearchJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void searchWithEveryFilterListsMatchesAndOpensOne() throws Exception {
        ProjectDocsSearchActivityImpl form = openSearch();
        type(form, R.id.docs_keyword, "plan");
        pick(form, R.id.docs_company, "Stand-in Estates");
        // The user spinner is refilled for the chosen company, so the test waits for its count
        // before picking a user.
        waitFor("users of the company", () -> ((Spinner) form.findViewById(R.id.docs_user)).getCount() == 3);
        pick(form, R.id.docs_user, "Jane Tester");
        check(form, R.id.docs_status, "Approved");
        check(form, R.id.docs_types, "pdf");
        check(form, R.id.docs_tags, "Drawings");
        // Months count from 0 here, so 0 is the first month of the year and 2 the third.
        date(form, R.id.docs_upload_from, 2024, 0, 1);
        date(form, R.id.docs_upload_until, 2024, 2, 31);
        type(form, R.id.docs_proj_keyword, "north");
        pick(form, R.id.docs_model, "Retail Unit");
        pick(form, R.id.docs_proj_status, "Open");
        click(form, R.id.docs_search);
        ProjectDocsSearchTypeLevelResultsActivityImpl results = follow(form, ProjectDocsSearchTypeLevelResultsActivityImpl.class);

        // The list mixes project names and document titles; with every filter set, one project and
        // two of its documents remain.
        assertEquals(list("North Street Store", "Store Masterplan", "Ground Floor Plan"), texts(results));
        // Without a registered PDF viewer, the view intent would have nowhere to resolve.
        viewerForPdf();
        clickRowWithText(results.findViewById(R.id.RCView), "Ground Floor Plan");
        waitFor("the document opened", () -> shadowOf(results).peekNextStartedActivity() != null);
        Intent view = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened path ends in the document id plus .pdf, so the file was fetched before it was
        // handed to the viewer.
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("ICONID1001.pdf"));
    }

    @Test
    public void shortKeywordIsRefused() throws Exception {
        ProjectDocsSearchActivityImpl form = openSearch();
        // Three characters, one fewer than the minimum of four the snackbar asks for.
        type(form, R.id.docs_keyword, "pla");
        click(form, R.id.docs_search);
        snack(form, "Please enter at least four characters for Keyword.");
        // Nothing may be started when the keyword is refused.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    /** Later pages (one continuing the last project of the page before) come into view as they arrive. */
    @Test
    public void laterPagesAreMergedAndShownAsTheyArrive() throws Exception {
        ProjectDocsSearchActivityImpl form = search("plan");
        int[] refreshed;
        ProjectDocsSearchTypeLevelResultsActivityImpl results;
        synchronized (projectsArea()) { // the stand-in answers page 2 only once page 1 is on screen
            results = follow(form, ProjectDocsSearchTypeLevelResultsActivityImpl.class);
            // With the lock held, page 1 is on screen but page 2 can't be answered yet, so the
            // four rows stay stable while they are checked.
            assertEquals(list("North Street Store", "Store Masterplan", "Boundary Plan", "Ground Floor Plan"), texts(results));
            // The observer is registered before the lock is released, so neither later page can
            // change the list uncounted.
            refreshed = refreshes(results);
        }
        // Two onChanged calls are expected, one for each later page.
        waitFor("pages 2 and 3 put on screen", () -> refreshed[0] == 2);
        assertEquals(list("North Street Store", "Store Masterplan", "Boundary Plan", "Ground Floor Plan", "First Floor Plan",
                "North Street Car Park", "Car Park Management Plan", "North Street Loading Bay", "Loading Bay Layout Plan",
                "Head Office", "Head Office Floor Plan", "Reception Layout Plan", "Harbour Road Depot", "Depot Yard Plan"), texts(results));
    }

    @Test
    public void overflowAddsAndRemovesFavouritePerDocumentAndShowsDetails() throws Exception {
        ProjectDocsSearchTypeLevelResultsActivityImpl results = allResults("plan");
        overflow(results, "Depot Yard Plan", "Add to favourites"); // far down the list: the menu needs its row
        android.support.v4.app.DialogFragment add = (android.support.v4.app.DialogFragment)
                results.getSupportFragmentManager().findFragmentByTag("add_fav_dialog");
        // Pressing select in the favourites dialog confirms the add, which the snackbar then
        // reports.
        add.getDialog().findViewById(R.id.select).performClick();
        snack(results, "Added to favourites");
        // Passing null only reads the entries and closes the menu; Store Masterplan still offers
        // adding, so favourites are kept per document.
        assertEquals(list("Details", "Add to favourites", "Save to device"), overflow(results, "Store Masterplan", null));
        // Entries are read before the press, so each list shows the state before its action, and
        // the next call shows the state after it.
        assertEquals(list("Details", "Remove from favourites", "Save to device"), overflow(results, "Depot Yard Plan", "Remove from favourites"));
        assertEquals(list("Details", "Add to favourites", "Save to device"), overflow(results, "Depot Yard Plan", "Details"));
        FileDetailsActivityImpl details = follow(results, FileDetailsActivityImpl.class);
        assertTrue(AppTestSupport.hasText(AppTestSupport.row(details.findViewById(R.id.RCView), 1), "Depot Yard Plan"));
    }

    @Test
    public void lockedDocumentIsNeitherFavouredNorSavedOthersSaveToChosenFolder() throws Exception {
        ProjectDocsSearchTypeLevelResultsActivityImpl results = allResults("plan");
        // Boundary Plan is locked, so both actions end in snackbars instead of dialogs.
        overflow(results, "Boundary Plan", "Add to favourites");
        snack(results, "This document is locked and cannot be added to favourites.");
        overflow(results, "Boundary Plan", "Save to device");
        snack(results, "This document is locked and cannot be saved.");

        overflow(results, "First Floor Plan", "Save to device"); // came with page 2
        int[] refreshed;
        synchronized (projectsArea()) { // the turned screen asks for pages 2 and 3 again: their answers, put in on a network thread, wait
            // turn gives back the recreated screen; it is handed the folder dialog's tag, the same
            // tag looked up on the new screen below.
            ProjectDocsSearchTypeLevelResultsActivityImpl turned = AppTestSupport.turn(results, "fav_folder_select_dialog");
            waitFor("results", () -> texts(turned).contains("First Floor Plan"));
            // The menu is opened again on the new screen, since the earlier Save to device was
            // pressed on the old one.
            overflow(turned, "First Floor Plan", "Save to device");
            android.support.v4.app.DialogFragment folders = (android.support.v4.app.DialogFragment)
                    turned.getSupportFragmentManager().findFragmentByTag("fav_folder_select_dialog");
            // Choosing a folder starts the download, which ends in the completion snackbar.
            folders.getDialog().findViewById(R.id.select).performClick();
            snack(turned, "Document download complete.");
            // The saved file sits in the public downloads folder, named by the title followed
            // directly by the document id.
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "First Floor PlanICONID1004.pdf");
            assertTrue(saved + " saved", saved.length() > 0);
            refreshed = refreshes(turned);
        }
        waitFor("pages 2 and 3 put on screen again", () -> refreshed[0] == 2); // no load left running into the next test
    }

    // ---- helpers ----

    /** Counts, from now on, the times the screen's list is put on screen again. */
    private static int[] refreshes(Activity a) {
        // A one-element array lets the anonymous observer raise a count that the caller keeps
        // reading, since a captured local can't be reassigned.
        int[] refreshed = new int[1];
        ((RecyclerView) a.findViewById(R.id.RCView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only the full onChanged is counted; range notifications such as inserts leave
                // the count alone.
                refreshed[0]++;
            }
        });
        return refreshed;
    }

    private static ProjectDocsSearchTypeLevelResultsActivityImpl allResults(String keyword) throws Exception {
        // search returns once the results activity has been started, and follow then takes it.
        ProjectDocsSearchTypeLevelResultsActivityImpl results = follow(search(keyword), ProjectDocsSearchTypeLevelResultsActivityImpl.class);
        // Depot Yard Plan is the last row of the last page, so seeing it means every page has
        // arrived.
        waitFor("every page", () -> texts(results).contains("Depot Yard Plan"));
        return results;
    }

    /** The search form with a keyword searched for; the results are loaded. */
    private static ProjectDocsSearchActivityImpl search(String keyword) throws Exception {
        ProjectDocsSearchActivityImpl form = openSearch();
        type(form, R.id.docs_keyword, keyword);
        click(form, R.id.docs_search);
        // Waits only for the results activity to be started; peeking leaves the intent for follow
        // to take.
        waitFor("results", () -> shadowOf(form).peekNextStartedActivity() != null);
        return form;
    }

    /** The stand-in's projects area: it answers one call at a time, so holding it holds its answers back. */
    private static Object projectsArea() throws Exception {
        // The server's private areas list is read by reflection, and the first entry that is a
        // ProjectsApi is returned.
        java.lang.reflect.Field f = stub.StubServer.class.getDeclaredField("areas");
        f.setAccessible(true);
        for (Object area : (List<?>) f.get(server())) {
            if (area instanceof stub.ProjectsApi) {
                return area;
            }
        }
        throw new AssertionError("no projects area");
    }

    /**
     * Opens the overflow menu of the document showing the title and returns the menu's entries;
     * presses the entry given, if any, else closes the menu.
     */
    private static List<String> overflow(Activity a, String title, String press) {
        RecyclerView rv = a.findViewById(R.id.RCView);
        // The title must match a row exactly; otherwise indexOf gives -1 and the scroll and holder
        // lookup fail.
        int pos = texts(a).indexOf(title);
        rv.scrollToPosition(pos); // as the user scrolls: the list is laid out in its window
        android.view.View root = a.getWindow().getDecorView();
        // Measuring and laying out the decor view at its current size makes the scroll take
        // effect, so a view holder exists for the position.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(root.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(root.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the scroll and layout come first.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_overflow).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The popup menu sits in its own window, so the newest view added to the window manager is
        // searched for the menu's list.
        List<android.view.View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews();
        android.widget.ListView menu = SurveysSchedulesJobsTest.find(windows.get(windows.size() - 1), android.widget.ListView.class);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            entries.add(menu.getAdapter().getItem(i).toString());
        }
        if (press != null) {
            int i = entries.indexOf(press);
            // The list position serves as both position and id; a press that is not among the
            // entries gives -1 and fails in getView.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        } else {
            // A back key release closes the popup without choosing anything.
            menu.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        // Idling lets the chosen action or the dismissal run before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return entries;
    }

    private static ProjectDocsSearchActivityImpl openSearch() throws Exception {
        Activity home = loginAsJane();
        pressLeftNav(home, "Document Search");
        return follow(home, ProjectDocsSearchActivityImpl.class);
    }

    private static void snack(Activity a, String text) {
        waitFor("snack " + text, () -> text.equals(snackText(a)));
    }

    /** Picks an entry of a spinner by its text. */
    private static void pick(Activity a, int id, String text) {
        Spinner s = a.findViewById(id);
        // Waits until the spinner has more than one entry before searching, so entries that load
        // later can still be found.
        waitFor("entries of the spinner", () -> s.getCount() > 1);
        for (int i = 0; i < s.getCount(); i++) {
            // The text is compared with equals against the item itself, so the spinner's items
            // must be strings; check below compares toString instead.
            if (text.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                // Idling lets the selection listener run, for example the company spinner
                // refilling the user spinner.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Ticks one entry in a multi-select spinner's dialog and closes it. */
    private static void check(Activity a, int id, String text) {
        a.findViewById(id).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView lv = d.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            if (text.equals(lv.getItemAtPosition(i).toString())) {
                // The item click ticks the entry; dismiss then closes the dialog without pressing
                // any of its buttons.
                lv.performItemClick(null, i, i);
                d.dismiss();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Sets a date in the picker the view opens (month counted from 0). */
    private static void date(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker, and the positive button passes the date to the app's
        // listener.
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts of the results list, top to bottom. */
    static List<String> texts(Activity a) {
        RecyclerView rv = a.findViewById(R.id.RCView);
        List<String> out = new ArrayList<>();
        // One text per adapter position, so indexes in the result line up with the adapter
        // positions that overflow scrolls to.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(AppTestSupport.row(rv, i)));
        }
        return out;
    }

    /** A document's title or a project header's name. */
    private static String text(android.view.View row) {
        android.widget.TextView t = row.findViewById(R.id.tv_title);
        // Rows without tv_title are read from tv_label1 as project rows; a row with neither
        // throws.
        return (t != null ? t : (android.widget.TextView) row.findViewById(R.id.tv_label1)).getText().toString();
    }

    private static List<String> list(String... s) {
        // Arrays.asList keeps the order, so comparisons check order as well as content.
        return java.util.Arrays.asList(s);
    }

    /** A viewer app for PDF files, so that opening a downloaded document has somewhere to go. */
    static void viewerForPdf() {
        ComponentName viewer = new ComponentName("viewer.example", "viewer.example.Pdf");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        // The default category is needed because startActivity adds it to implicit intents before
        // matching filters.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The type string is fixed and well formed, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // The activity is added before the filter so that the filter has an activity to attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, f);
    }
}
