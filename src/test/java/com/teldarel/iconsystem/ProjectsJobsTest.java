/*
 * Drives the project screens end to end under Robolectric and checks titles, tab names,
 * breadcrumbs and row texts against the test server's data. Most tests log in as jane, open a
 * ProjectActivityImpl from a home button, the drawer, a list row or a search result, then switch
 * tabs and tap rows. The static helpers at the end do the shared work. project follows the next
 * started project screen and waits until its active fragment has a view. openTab switches tabs on
 * the same screen, list returns the active fragment's RecyclerView, and rows flattens each row's
 * visible TextViews into a "|"-joined string so whole lists compare in one assertion. Popup menus,
 * dialogs, snackbars and viewer apps are reached through Robolectric shadows.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static com.teldarel.iconsystem.AppTestSupport.clickRowWithText;
import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.hasText;
import static com.teldarel.iconsystem.AppTestSupport.launcher;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.row;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.submitLogin;
import static com.teldarel.iconsystem.AppTestSupport.type;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.android.contacts.contact_details.ContactDetailsActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.android.projects.ProjectActivityImpl;
import com.teldarel.iconsystem.android.projects.file_details.FileDetailsActivityImpl;
import com.teldarel.iconsystem.android.projects.p_search.ProjectSearchActivityImpl;
import com.teldarel.iconsystem.android.projects.p_search_results.ProjectSearchResultsActivityImpl;
import com.teldarel.iconsystem.android.projects.s_search.SurveySearchActivityImpl;
import com.teldarel.iconsystem.android.projects.s_search_results.SurveySearchResultsActivityImpl;
import com.teldarel.iconsystem.common.utils.FavouritesController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** The project screen and its tabs, documents, project search and survey search. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void homeAndDrawerOpenProjects() throws Exception {
        HomeActivityImpl home = loginAsJane();
        // The click is made only once home_image2 has a listener, so it cannot land on a button
        // that is not wired up yet.
        waitFor("buttons", () -> home.findViewById(R.id.home_image2).hasOnClickListeners());
        click(home, R.id.home_image2); // proj_root, type 1
        ProjectActivityImpl root = project(home);
        assertEquals("Properties", root.getActivityTitle());
        assertEquals(Arrays.asList("Hierarchy"), tabs(root));

        pressLeftNav(root, "Head Office Documents");
        ProjectActivityImpl docs = project(root);
        // The documents screen has a single tab with an empty name, and its breadcrumb ends in a
        // slash.
        assertEquals(Arrays.asList(""), tabs(docs));
        assertEquals(Arrays.asList("01 Policies", "02 Plans", "03 Certificates"), rows(list(docs)));
        assertEquals("Documents/", crumb(docs));

        // Passing the docs screen makes homeProject go Home through that screen's drawer instead
        // of logging in again.
        ProjectActivityImpl p = homeProject(docs); // project 10, which has sub-projects
        assertEquals("North Street Store", p.getActivityTitle());
        assertEquals("Properties / North Street Store", crumb(p));
        // Because this project has sub-projects, Hierarchy is present and first; the car park
        // opened below has no Hierarchy tab, so its tabs start at Information.
        assertEquals(Arrays.asList("Hierarchy", "Information", "Documents", "Team", "Projects", "Surveys", "Registers"), tabs(p));
        assertEquals(0, p.getActiveFrag().getType());
    }

    @Test
    public void hierarchyOpensUpArchivedAndSearch() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Properties");
        ProjectActivityImpl root = project(home);
        // Each root row reads status then name, joined by "|".
        assertEquals(Arrays.asList("Open|North Street Store", "Open|Head Office", "Open|Harbour Road Depot"), rows(list(root)));
        clickRowWithText(list(root), "North Street Store");
        ProjectActivityImpl store = project(root);
        clickRowWithText(list(store), "North Street Car Park"); // no sub-projects: first tab
        ProjectActivityImpl park = project(store);
        assertEquals(Arrays.asList("Information", "Documents", "Team", "Projects", "Surveys", "Registers"), tabs(park));

        // Each navbar click opens a fresh screen for the parent, going car park, then North Street
        // Store, then Properties; at the root it shows a snackbar instead.
        click(park, R.id.navbar);
        ProjectActivityImpl parent = project(park);
        assertEquals("North Street Store", parent.getActivityTitle());
        click(parent, R.id.navbar);
        ProjectActivityImpl top = project(parent);
        assertEquals("Properties", top.getActivityTitle());
        click(top, R.id.navbar);
        snack(top, "You are at the root level.");

        // Toggling archived opens a new screen whose list gains a closed project at index 3, after
        // the three open ones.
        shadowOf(top).clickMenuItem(R.id.archived);
        ProjectActivityImpl archived = project(top);
        assertEquals("Closed|Old Mill Warehouse", rows(list(archived)).get(3));
        shadowOf(archived).clickMenuItem(R.id.search);
        assertEquals("Properties Search", follow(archived, ProjectSearchActivityImpl.class).getActivityTitle());
    }

    /** Only archive viewers get the archived toggle; the search item stays. */
    @Test
    public void archivedToggleOnlyForArchiveViewers() throws Exception {
        // Logs in as sam instead of loginAsJane; sam's project screen is the one expected to lack
        // the archived item.
        LoginActivityImpl login = launcher().get();
        submitLogin(login, server().site(), "sam@portal.example", "secret2");
        HomeActivityImpl home = follow(login, HomeActivityImpl.class);
        waitFor("buttons", () -> home.findViewById(R.id.home_image6).hasOnClickListeners());
        click(home, R.id.home_image6); // the second of two buttons: project 10
        ProjectActivityImpl p = project(home);
        assertNull(shadowOf(p).getOptionsMenu().findItem(R.id.archived));
        assertNotNull(shadowOf(p).getOptionsMenu().findItem(R.id.search));
    }

    @Test
    public void informationGroupsHighlightAndLinks() throws Exception {
        ProjectActivityImpl p = openTab(homeProject(), "Information");
        RecyclerView rv = list(p);
        // The first row's group container must carry this opaque ARGB background colour, and the
        // second row starts expanded, so its title, label and value all show.
        assertEquals(0xFFFFA000, ((ColorDrawable) row(rv, 0).findViewById(R.id.p_info_group_container).getBackground()).getColor());
        assertTrue(rows(rv).get(1).startsWith("Details|Summary|Flagship store"));
        clickText(row(rv, 1), "Details"); // collapses the group
        // Once the group is collapsed, only its title is left among the row's visible texts.
        assertEquals("Details", rows(rv).get(1));

        // A fake app handling ACTION_VIEW with geo: data is installed first, so the address link
        // has an activity to resolve to.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        install(p, "maps.app", geo);
        clickText(row(rv, 0), "14 North Street Eastbury EB2 4NS");
        // The query joins the address lines with no separator and encodes spaces as +, so "14
        // North Street", "Eastbury" and "EB2 4NS" become 14+North+StreetEastburyEB2+4NS.
        assertEquals("geo:0,0?q=14+North+StreetEastburyEB2+4NS", shadowOf(p).getNextStartedActivity().getDataString());

        IntentFilter dialler = new IntentFilter(Intent.ACTION_DIAL);
        dialler.addDataScheme("tel");
        install(p, "dial.app", dialler);
        clickText(row(rv, 0), "0161 555 0010");
        Intent dial = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The data string is decoded before comparing, so the spaces in the number match however
        // the intent encoded them.
        assertEquals("tel:0161 555 0010", Uri.decode(dial.getDataString()));

        // Tapping the image first shows a "Leaving IconSystem" dialog; only its select button
        // starts the view of the site's large image for project 10.
        find(row(rv, 0), v -> v instanceof NetworkImageView).performClick();
        AlertDialog leaving = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hasText(leaving.getWindow().getDecorView(), "Leaving IconSystem"));
        leaving.getWindow().getDecorView().findViewById(R.id.select).performClick();
        assertEquals(server().site() + "/images/project_10_Large.png", shadowOf(p).getNextStartedActivity().getDataString());
    }

    @Test
    public void documentsFoldersLayoutAndOpening() throws Exception {
        ProjectActivityImpl p = openTab(homeProject(), "Documents");
        assertEquals(Arrays.asList("01 Drawings", "02 Site Photographs", "03 Compliance Certificates", "99 Recycle Bin"), rows(list(p)));
        clickRowWithText(list(p), "01 Drawings");
        // Inside a folder, subfolders come first and documents follow as title|date.
        assertEquals(Arrays.asList("01.1 Floor Plans", "01.2 Elevations", "Store Masterplan|05-03-2024", "Boundary Plan|02-12-2023"), rows(list(p)));
        assertEquals("Properties / North Street Store / Drawings", crumb(p));
        clickRowWithText(list(p), "01.1 Floor Plans");
        assertEquals("Properties / North Street Store / Drawings / Floor Plans", crumb(p));
        // Two navbar clicks climb from Floor Plans back to the project's top level, where the four
        // root folders show again.
        click(p, R.id.navbar);
        click(p, R.id.navbar);
        assertEquals("Properties / North Street Store", crumb(p));
        assertEquals(4, list(p).getAdapter().getItemCount());

        // The first click switches to a grid and stores 1 under the ICON-VIEW preference key
        // p_doc_tab_layout; the second click switches back before the row taps that follow.
        shadowOf(p).clickMenuItem(R.id.switch_layout);
        assertTrue(list(p).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, p.getIntFromPref("ICON-VIEW", "p_doc_tab_layout", 0));
        shadowOf(p).clickMenuItem(R.id.switch_layout);

        clickRowWithText(list(p), "01 Drawings");
        // Boundary Plan is locked. Store Masterplan has no viewer yet, so each tap ends in its own
        // snackbar.
        clickRowWithText(list(p), "Boundary Plan");
        snack(p, "This document is locked and cannot be opened.");
        clickRowWithText(list(p), "Store Masterplan");
        snack(p, "No installed apps able to open this file.");

        // The pdf extension is mapped to application/pdf and a pdf viewer is installed, so the
        // second attempt on Store Masterplan resolves to an app.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        install(p, "pdf.app", pdf);
        clickRowWithText(list(p), "Store Masterplan");
        // The viewer intent may arrive later, so the test waits for it. The opened file is named
        // title + "ICONID" + id + extension, here Store Masterplan + ICONID1006 + .pdf.
        waitFor("viewer", () -> shadowOf(p).peekNextStartedActivity() != null);
        File opened = new File(shadowOf(p).getNextStartedActivity().getData().getPath());
        assertEquals("Store MasterplanICONID1006.pdf", opened.getName());
        assertTrue(opened.length() > 0);
    }

    @Test
    public void saveDocumentToPickedFolder() throws Exception {
        ProjectActivityImpl p = openTab(homeProject(), "Documents");
        clickRowWithText(list(p), "01 Drawings");
        // Save to device is chosen from the row's overflow popup, which shows the folder picker
        // dialog tagged fav_folder_select_dialog.
        overflow(p, "Store Masterplan");
        popupClick("Save to device");
        View picker = ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("fav_folder_select_dialog")).getView();
        RecyclerView folders = picker.findViewById(R.id.RCView);
        clickRowWithText(folders, "No Subfolders"); // opens nothing
        // add_folder opens an AlertDialog; typing Plans and pressing its select button adds a
        // Plans row to the picker, which is then chosen and confirmed.
        picker.findViewById(R.id.add_folder).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) add.findViewById(R.id.editText)).setText("Plans");
        add.findViewById(R.id.select).performClick();
        clickRowWithText(folders, "Plans");
        picker.findViewById(R.id.select).performClick();
        snack(p, "Document download complete.");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The document lands in the chosen subfolder of the public Downloads directory, under the
        // same name the viewer got.
        assertTrue(new File(downloads, "Plans/Store MasterplanICONID1006.pdf").length() > 0);
    }

    @Test
    public void favouriteDocumentAndFolder() throws Exception {
        ProjectActivityImpl p = openTab(homeProject(), "Documents");
        // A folder favourite and a document favourite are expected to get different types; each
        // call also removes the favourite again, so the second starts clean.
        assertEquals(5, favouriteAndRemove(p, "01 Drawings"));
        clickRowWithText(list(p), "01 Drawings");
        assertEquals(6, favouriteAndRemove(p, "Store Masterplan"));
    }

    @Test
    public void fileDetailsOpenFileAndUploader() throws Exception {
        ProjectActivityImpl p = openTab(homeProject(), "Documents");
        clickRowWithText(list(p), "01 Drawings");
        clickRowWithText(list(p), "01.1 Floor Plans");
        overflow(p, "Ground Floor Plan");
        popupClick("Details");
        FileDetailsActivityImpl details = follow(p, FileDetailsActivityImpl.class);
        assertEquals("Ground Floor Plan Details", details.getActivityTitle());
        RecyclerView rv = details.findViewById(R.id.RCView);
        // Each card row joins its header and fields with "|"; texts containing \n are single
        // TextViews holding two lines.
        assertEquals(Arrays.asList("FILE DOWNLOAD|Ground Floor Plan\n245 KB|ground floor plan.dwg\n1.2 mb",
                "FILE DETAILS|Document Title|Ground Floor Plan|Revision|B|Document Number|NS-DR-001|Status|Approved",
                "UPLOAD DETAILS|Uploaded By|Jane Tester|Upload Date|14-02-2024", "PREVIOUS VERSIONS|10-01-2024\n231 kb"), rows(rv));

        // Although no app opens .dwg, tapping the file name still leaves the file in the screen's
        // temp location under the ICONID naming.
        clickText(row(rv, 0), "ground floor plan.dwg\n1.2 mb");
        snack(details, "No installed apps able to open this file.");
        assertTrue(new File(details.getTempFileLocation(), "Ground Floor PlanICONID1003.dwg").length() > 0);
        // The uploader's name in the third card opens that user's contact details.
        clickText(row(rv, 2), "Jane Tester");
        ContactDetailsActivityImpl contact = follow(details, ContactDetailsActivityImpl.class);
        assertTrue(hasText(contact.getWindow().getDecorView(), "Jane Tester"));
    }

    @Test
    public void referenceAndEntityTabsOpenProjects() throws Exception {
        ProjectActivityImpl p = homeProject();
        // openTab returns the same screen it was given, so list(openTab(...)) reads the newly
        // selected tab's rows.
        assertEquals(Arrays.asList("Asbestos Register - North Street"), rows(list(openTab(p, "Registers"))));
        clickRowWithText(list(openTab(p, "Surveys")), "Asbestos Survey - North Street Store");
        assertEquals("Asbestos Survey - North Street Store", project(p).getActivityTitle());
        assertEquals(Arrays.asList("North Street Refurbishment", "North Street Refurbishment - Phase 2"), rows(list(openTab(p, "Projects"))));
        clickRowWithText(list(p), "North Street Refurbishment");
        // The development opened from the Projects tab has a References tab listing the store and
        // the car park, and each row opens that project.
        ProjectActivityImpl dev = openTab(project(p), "References");
        assertEquals(Arrays.asList("North Street Store", "North Street Car Park"), rows(list(dev)));
        clickRowWithText(list(dev), "North Street Car Park");
        assertEquals("North Street Car Park", project(dev).getActivityTitle());
    }

    /** A screen that opened a project stops listening to it: reloading it there opens one screen. */
    @Test
    public void reloadingAnOpenedProjectOpensOneScreen() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Properties");
        // Each toggleArchived call also asserts that the screen being reloaded started nothing
        // besides the one new screen.
        ProjectActivityImpl root = toggleArchived(project(home)); // opened by the drawer
        clickRowWithText(list(root), "North Street Store");
        ProjectActivityImpl store = toggleArchived(project(root)); // opened by a hierarchy row
        clickRowWithText(list(openTab(store, "Projects")), "North Street Refurbishment");
        toggleArchived(project(store)); // opened by an entity tab
    }

    @Test
    public void teamUsersOpenContactDetails() throws Exception {
        ProjectActivityImpl p = openTab(homeProject(), "Team");
        // Organisations are followed by their users; a user row shows role|name where a role is
        // shown.
        assertEquals(Arrays.asList("Stand-in Estates", "Estate Manager|Jane Tester", "Sam Viewer", "Quillmoor Surveying",
                "Surveyor|Morgan Hale"), rows(list(p)));
        // A user with no contact details gives a snackbar, while Jane's row opens the contact
        // screen.
        clickRowWithText(list(p), "Morgan Hale");
        snack(p, "No contact details available.");
        clickRowWithText(list(p), "Jane Tester");
        ContactDetailsActivityImpl contact = follow(p, ContactDetailsActivityImpl.class);
        assertTrue(hasText(contact.getWindow().getDecorView(), "Jane Tester"));
    }

    @Test
    public void projectSearchResultsSortLayoutAndOpen() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Property Search");
        ProjectSearchActivityImpl search = follow(home, ProjectSearchActivityImpl.class);
        assertEquals("Properties Search", search.getActivityTitle());
        // An empty search is refused with a snackbar, and no results screen is started.
        click(search, R.id.ps_search);
        snack(search, "Please enter at least one search criteria.");
        type(search, R.id.ps_keyword, "north");
        click(search, R.id.ps_search);
        ProjectSearchResultsActivityImpl results = follow(search, ProjectSearchResultsActivityImpl.class);
        // Result rows read name|parent|status, first sorted A to Z by name.
        assertEquals(Arrays.asList("North Street Car Park|North Street Store|Open", "North Street Loading Bay|North Street Store|Closed",
                "North Street Store|Eastbury|Open"), rows(results.findViewById(R.id.RCView)));
        // Z to A and the grid layout are set on this results screen, then checked on the next
        // results screen.
        shadowOf(results).clickMenuItem(R.id.name_za);
        shadowOf(results).clickMenuItem(R.id.switch_layout);

        click(search, R.id.ps_search); // the next results keep the sort and the layout
        ProjectSearchResultsActivityImpl again = follow(search, ProjectSearchResultsActivityImpl.class);
        RecyclerView rv = again.findViewById(R.id.RCView);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        // With Z to A, North Street Store comes before the two "North Street" items with longer
        // names.
        assertEquals("North Street Store|Eastbury|Open", rows(rv).get(0));
        clickRowWithText(rv, "North Street Store");
        ProjectActivityImpl opened = project(again);
        assertEquals("North Street Store", opened.getActivityTitle());
        toggleArchived(opened);
        assertNull(shadowOf(again).peekNextStartedActivity()); // the results stopped listening to it
    }

    @Test
    public void developmentSearchFiltersByTemplateStatusAndArchived() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Developments");
        ProjectActivityImpl root = project(home);
        // The search menu item on the Developments root opens a search screen with template,
        // status and archived filters.
        shadowOf(root).clickMenuItem(R.id.search);
        ProjectSearchActivityImpl search = follow(root, ProjectSearchActivityImpl.class);
        ((Spinner) search.findViewById(R.id.ps_model)).setSelection(1); // Refurbishment
        ((Spinner) search.findViewById(R.id.ps_status)).setSelection(3); // Complete
        ((CheckBox) search.findViewById(R.id.ps_archived)).setChecked(true);
        // With archived included, only Depot Demolition matches the chosen template and status.
        click(search, R.id.ps_search);
        ProjectSearchResultsActivityImpl results = follow(search, ProjectSearchResultsActivityImpl.class);
        assertEquals(Arrays.asList("Depot Demolition|Harbour Road Depot|Complete"), rows(results.findViewById(R.id.RCView)));
    }

    @Test
    public void surveySearchByKeywordAndTemplate() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Survey Search");
        SurveySearchActivityImpl search = follow(home, SurveySearchActivityImpl.class);
        type(search, R.id.ps_keyword, "north");
        ((Spinner) search.findViewById(R.id.ps_model)).setSelection(1); // Asbestos Survey
        // Keyword and template together narrow the results to two survey rows, each read as
        // name|parent.
        click(search, R.id.ps_search);
        SurveySearchResultsActivityImpl results = follow(search, SurveySearchResultsActivityImpl.class);
        RecyclerView rv = results.findViewById(R.id.RCView);
        assertEquals(Arrays.asList("Asbestos Register - North Street|North Street Store",
                "Asbestos Survey - North Street Store|North Street Store"), rows(rv));
        clickRowWithText(rv, "Asbestos Survey - North Street Store");
        assertEquals("Asbestos Survey - North Street Store", project(results).getActivityTitle());
    }

    // ---- helpers ----

    /** Taps the overflow icon of the row showing the text. */
    static void overflow(ProjectActivityImpl p, String text) {
        // Rows are scanned by adapter position. The overflow icon of the first row whose view
        // holds the text is tapped, and the test fails if no row does.
        RecyclerView rv = list(p);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (hasText(row(rv, i), text)) {
                row(rv, i).findViewById(R.id.iv_overflow).performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    /** The position of the titled item in the latest popup menu's list, or -1. */
    static int popupItem(String title) {
        // Item titles in the popup's list adapter are compared exactly; the index returned is the
        // adapter position.
        ListView lv = popupList();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) lv.getAdapter().getItem(i)).getTitle().toString())) {
                return i;
            }
        }
        return -1;
    }

    static ListView popupList() {
        // The latest popup window is taken from the application's shadow, and the first ListView
        // in its content holds the menu items.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) find(w.getContentView(), v -> v instanceof ListView);
    }

    static void popupClick(String title) {
        int i = popupItem(title);
        assertTrue("no popup item " + title, i >= 0);
        // The item is clicked with a null view and its position passed as both position and id;
        // idling the main looper then runs the work the click posted before the test goes on.
        popupList().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the row's favourite from its overflow menu, whose item then says Remove and removes it;
     * returns the type of the favourite added.
     */
    static int favouriteAndRemove(ProjectActivityImpl p, String row) {
        // Opens the overflow menu, adds the favourite and confirms the add_fav_dialog, then reads
        // its type and removes it through the same menu.
        overflow(p, row);
        popupClick("Add to favourites");
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("add_fav_dialog")).getView().findViewById(R.id.select).performClick();
        snack(p, "Added to favourites");
        FavouritesController favs = FavouritesController.getInstance();
        // The new favourite is taken to be the last entry under the first sub id, so its index is
        // the count minus one.
        int type = favs.getFavType(favs.getFirstSubId(), favs.getNumFavourites(favs.getFirstSubId()) - 1);
        overflow(p, row);
        popupClick("Remove from favourites");
        overflow(p, row);
        // Reopening the menu after removal must offer Add again, which shows the removal took
        // effect; the popup is left open.
        assertTrue(popupItem("Add to favourites") >= 0);
        return type;
    }

    /** Toggles archived projects on the hierarchy tab; returns the one screen that opens. */
    static ProjectActivityImpl toggleArchived(ProjectActivityImpl p) {
        shadowOf(p).clickMenuItem(R.id.archived);
        ProjectActivityImpl reloaded = project(p);
        // This is checked after project(p) has taken the opened screen, so any further screen
        // started from p fails here.
        assertNull(shadowOf(p).peekNextStartedActivity());
        return reloaded;
    }

    /** Project 10 (North Street Store) through its Home button. */
    static ProjectActivityImpl homeProject() throws Exception {
        return homeProject(null);
    }

    /** Project 10 through its Home button, after going Home by the drawer of the given screen. */
    static ProjectActivityImpl homeProject(Activity from) throws Exception {
        HomeActivityImpl home;
        // A null source means logging in afresh as jane; otherwise Home is reached through the
        // given screen's drawer.
        if (from == null) {
            home = loginAsJane();
        } else {
            pressLeftNav(from, "Home");
            home = follow(from, HomeActivityImpl.class);
        }
        // The click waits until home_image3 has a listener, because the home buttons may not be
        // wired when the screen first shows.
        waitFor("buttons", () -> home.findViewById(R.id.home_image3).hasOnClickListeners());
        click(home, R.id.home_image3);
        return project(home);
    }

    /** Taps the named tab and waits for its content. */
    static ProjectActivityImpl openTab(ProjectActivityImpl p, String name) {
        // The index in the tab names equals the child index in tabBar, because tabs reads the
        // children in order; an unknown name gives -1, and the click then fails.
        int i = tabs(p).indexOf(name);
        ((LinearLayout) p.findViewById(R.id.tabBar)).getChildAt(i).performClick();
        // The wait needs both the switch of the active fragment to this tab's fragment and the
        // creation of its view, so list can read the new rows.
        waitFor(name, () -> p.getActiveFrag() == p.getFrag(i) && ((Fragment) p.getActiveFrag()).getView() != null);
        return p;
    }

    /** Installs an app whose activity handles the filter (with the default category). */
    static void install(Activity a, String pkg, IntentFilter filter) {
        // The fake activity is named pkg + ".Main". CATEGORY_DEFAULT is added because Android
        // resolves implicit startActivity intents only to activities whose filter has that
        // category.
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(app);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    static void snack(Activity a, String text) {
        // The text is compared exactly, with the constant on the left so a null snackbar text
        // reads as false while waiting.
        waitFor(text, () -> text.equals(snackText(a)));
    }

    /**
     * Depth-first and pre-order search that includes v itself; it returns the first match in child
     * order, or null when nothing matches.
     */
    static View find(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text. */
    static void clickText(View root, String text) {
        // Only a TextView whose full text equals the given text matches, so a partial or
        // multi-line text must be given exactly.
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull(text, v);
        // Climbs from the matched text to the first ancestor with a click listener, because rows
        // often put the listener on a container rather than on the text.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The project screen the given activity opened, once its first tab shows. */
    static ProjectActivityImpl project(Activity from) {
        // The wait is for the first fragment's view, because the tabs are filled after the screen
        // starts.
        ProjectActivityImpl p = follow(from, ProjectActivityImpl.class);
        waitFor("first tab", () -> p.getActiveFrag() != null && ((Fragment) p.getActiveFrag()).getView() != null);
        return p;
    }

    /**
     * Reads the tab_name label of each tabBar child in order, giving the list that openTab indexes
     * into.
     */
    static List<String> tabs(ProjectActivityImpl p) {
        List<String> out = new ArrayList<>();
        LinearLayout bar = p.findViewById(R.id.tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            out.add(((TextView) bar.getChildAt(i).findViewById(R.id.tab_name)).getText().toString());
        }
        return out;
    }

    static RecyclerView list(ProjectActivityImpl p) {
        // The RecyclerView with id RCView is looked up inside the active fragment's view, so it
        // follows whichever tab was last opened.
        return ((Fragment) p.getActiveFrag()).getView().findViewById(R.id.RCView);
    }

    /**
     * Pre-order walk that adds a TextView's text only when that view itself is VISIBLE; subclasses
     * such as buttons and edit fields count as TextViews too.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Each row's visible texts joined with "|". */
    static List<String> rows(RecyclerView rv) {
        // For example, a row whose visible texts are "Open" and "North Street Store" becomes
        // "Open|North Street Store"; one string is produced per adapter position.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            List<String> t = new ArrayList<>();
            texts(row(rv, i), t);
            out.add(String.join("|", t));
        }
        return out;
    }

    static String crumb(ProjectActivityImpl p) {
        // The breadcrumb label's text, such as "Properties / North Street Store".
        return ((TextView) p.findViewById(R.id.navCrumbLabel)).getText().toString();
    }
}
