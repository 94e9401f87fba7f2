/*
 * Drives the datasheet, room-search and standards-search screens end to end under Robolectric,
 * with package-visible static helpers for reading their views. Each test resets the app, logs in,
 * moves through the left drawer or Home buttons, and uses follow to take the activity each step
 * starts, polling with waitFor wherever content arrives asynchronously. Links inside a datasheet's
 * HTML are exercised by passing their href straight to the WebView's client, so the page is never
 * rendered. The Home-button tests write a "home" list into the server's user record, and tearDown
 * removes it so later tests see the default buttons. The helpers read state back from spinners,
 * RecyclerViews, the right-drawer adapter, shadow dialogs and started intents.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.heldUntilSpinnerShows;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.type;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static com.teldarel.iconsystem.ContactsJobsTest.hasRowText;
import static com.teldarel.iconsystem.ContactsJobsTest.snack;
import static com.teldarel.iconsystem.ContactsJobsTest.tabTitles;
import static com.teldarel.iconsystem.ContactsJobsTest.tapRowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.android.contacts.contact_details.ContactDetailsActivityImpl;
import com.teldarel.iconsystem.android.datasheets.DatasheetActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.projects.ProjectActivityImpl;
import com.teldarel.iconsystem.android.rds_search.RoomSearchActivityImpl;
import com.teldarel.iconsystem.android.std_search.results.StandardResultsActivityImpl;
import com.teldarel.iconsystem.android.std_search.search.StandardsSearchActivityImpl;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Standards: datasheets (general, supporting, equipment, right drawer), room datasheets, search. */
@RunWith(RobolectricTestRunner.class)
public class StandardsJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the state resetApp sets up rather than
        // from whatever an earlier test left behind.
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes homeWithButtons on the user record that the server keeps across tests; removing
        // an absent key is harmless, so tests that never set it pass through unchanged.
        server().data.userByEmail("jane@portal.example").remove("home");
    }

    @Test
    public void generalTabShowsThePageAndHandlesItsLinks() throws Exception {
        DatasheetActivityImpl sheet = openFireDoor();
        WebView web = (WebView) sheet.findViewById(R.id.webviewMain);
        // The page is shown with loadDataWithBaseURL, so the shadow's last call holds the raw HTML
        // that tapLink later scans for hrefs.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A 60 minute fire door set"));

        // Without an installed app for SENDTO mailto, the mail intent would resolve to nothing;
        // the started intent is a chooser whose EXTRA_INTENT carries the real mail.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        ProjectsJobsTest.install(sheet, "mail.app", mailto);
        tapLink(web, html, "mailto:");
        Intent mail = shadowOf(sheet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("standards@portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // External web and video links first show leaveApp's confirmation dialog; the video intent
        // is checked by its MIME type rather than by its URL.
        tapLink(web, html, "fire-safety");
        assertEquals("https://www.example.org/fire-safety", leaveApp(sheet).getData().toString());
        tapLink(web, html, ".mp4");
        assertEquals("video/mp4", leaveApp(sheet).getType());

        // A FileID link downloads into the temp folder, and the saved name is the base name plus
        // "ICONID" and the id: fire-door-specification with FileID 5001 becomes
        // fire-door-specificationICONID5001.pdf.
        tapLink(web, html, "FileID=5001");
        snack(sheet, "Document download complete.");
        assertTrue(new File(sheet.getTempFileLocation(), "fire-door-specificationICONID5001.pdf").length() > 0);

        // a project without sub-projects: its first tab loads, the spinner up before the answers
        heldUntilSpinnerShows(sheet, () -> tapLink(web, html, "ProjectID=15"));
        follow(sheet, ProjectActivityImpl.class);

        // An ItemID link opens another datasheet whose title loads later, so the test polls the
        // title instead of reading it once.
        tapLink(web, html, "ItemID=6");
        DatasheetActivityImpl closer = follow(sheet, DatasheetActivityImpl.class);
        waitFor("Door Closer", () -> "Door Closer".equals(String.valueOf(closer.getActivityTitle())));
    }

    @Test
    public void supportingTabLinksContactsDatasheetsImagesAndFiles() throws Exception {
        DatasheetActivityImpl sheet = openFireDoor();
        // This sheet has exactly two tabs, so the tab bar's second child is Supporting.
        assertEquals("[General, Supporting]", tabTitles(sheet).toString());
        ((ViewGroup) sheet.findViewById(R.id.tabBar)).getChildAt(1).performClick();
        waitFor("supporting rows", () -> hasRowText(sheet, "Northgate Doors"));

        // Contact rows and datasheet rows each start their own activity, and follow checks the
        // class of what the sheet started.
        tapRowText(sheet, "Priya Shah");
        follow(sheet, ContactDetailsActivityImpl.class);
        tapRowText(sheet, "Door Closer");
        follow(sheet, DatasheetActivityImpl.class);

        ContactsJobsTest.rowView(sheet, "Item Specification"); // lays the list out
        // The row carries a thumbnail URL, and tapping it leaves the app for the "_Large" version
        // of the same image.
        View image = findImage(ContactsJobsTest.rv(sheet));
        assertTrue(imageUrl(image).endsWith("/images/item_5_Thumbnail.png"));
        image.performClick();
        assertTrue(leaveApp(sheet).getData().toString().endsWith("/images/item_5_Large.png"));

        // A file-scheme VIEW handler must exist before any download can be opened; each download
        // starts a file URI whose path ends in the ICONID-tagged name, and waitForStart polls
        // because the download finishes asynchronously.
        installApp(sheet, Intent.ACTION_VIEW, "file");
        tapRowText(sheet, "Download File");
        Intent risk = waitForStart(sheet);
        assertTrue(risk.getData().getPath(), risk.getData().getPath().endsWith("fire-door-risk-assessmentICONID5003.pdf"));
        tapRowText(sheet, "fire-door-specification-a3.pdf");
        assertTrue(waitForStart(sheet).getData().getPath().endsWith("fire-door-specification-a3ICONID5002.pdf"));
        tapRowText(sheet, "fire-door-plan.dwg");
        assertTrue(waitForStart(sheet).getData().getPath().endsWith("fire-door-planICONID5006.dwg"));
    }

    @Test
    public void roomSearchOpensTheChosenRoomsDatasheet() throws Exception {
        // With the buttons "rds" and then "policy", room search sits behind home_image5 and the
        // policy page behind home_image6.
        HomeActivityImpl home = homeWithButtons("rds", "policy");
        click(home, R.id.home_image5);
        RoomSearchActivityImpl search = follow(home, RoomSearchActivityImpl.class);
        FavouritesJobsTest.star(search); // the search is no room datasheet
        snack(search, "This screen is not currently supported by Favourites.");
        // Searching before a room is chosen only shows a snackbar; the three spinners are chained,
        // so they are set in order and select waits for each next list to fill.
        click(search, R.id.search);
        snack(search, "Please select a room.");
        select(search, R.id.primary, "Office");
        select(search, R.id.secondary, "All Offices");
        select(search, R.id.tertiary, "Meeting Room");
        click(search, R.id.search);
        DatasheetActivityImpl sheet = follow(search, DatasheetActivityImpl.class);
        // A room datasheet offers General and Equipment tabs rather than General and Supporting.
        assertEquals("Meeting Room", sheet.getActivityTitle());
        assertEquals("[General, Equipment]", tabTitles(sheet).toString());
    }

    @Test
    public void equipmentTabKeepsStatusesAndNotesPerRoomAndMailsTheChecklist() throws Exception {
        DatasheetActivityImpl sheet = openSalesFloor(loginAsJane());
        ((ViewGroup) sheet.findViewById(R.id.tabBar)).getChildAt(1).performClick();
        waitFor("equipment", () -> hasRowText(sheet, "Task Chair"));
        // card climbs from the name text to its CardView so that the quantity and sub-component
        // labels can be read; an item without a quantity hides tv_qty entirely (GONE).
        View closer = card(sheet, "Door Closer");
        assertEquals("Qty: 4 Has Components", text(closer, R.id.tv_qty) + " " + text(closer, R.id.tv_subComp));
        assertEquals(View.GONE, card(sheet, "Task Chair").findViewById(R.id.tv_qty).getVisibility());
        assertTrue(imageUrl(closer.findViewById(R.id.netimage)).endsWith("/images/item_6.png"));

        // Two taps move Door Closer's status from 0 to 2, which the stored prefs, the cross icon
        // after reopening and the "Failed" line in the mail all confirm; the card is looked up
        // again after each tap.
        closer.findViewById(R.id.status).performClick();
        card(sheet, "Door Closer").findViewById(R.id.status).performClick();
        card(sheet, "Door Closer").findViewById(R.id.user_note).performClick();
        // The user-note dialog saves its text when its select button is pressed.
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.editText)).setText("Arm loose");
        note.findViewById(R.id.select).performClick();
        card(sheet, "Door Closer").findViewById(R.id.item_note).performClick();
        assertEquals("One per door.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView));

        // The prefs file belongs to this room and keys entries by item id, so Door Closer (item 6)
        // stores status6 and notes6.
        SharedPreferences prefs = sheet.getSharedPreferences("ICON-RDS-d4-s-7-i-61", 0);
        assertEquals("2 Arm loose", prefs.getInt("status6", 0) + " " + prefs.getString("notes6", ""));
        // Opening the same room again from the sheet shows that the status is read back from
        // prefs.
        DatasheetActivityImpl again = openSalesFloor(sheet);
        ((ViewGroup) again.findViewById(R.id.tabBar)).getChildAt(1).performClick();
        waitFor("equipment", () -> hasRowText(again, "Task Chair"));
        assertEquals(R.drawable.cross, statusIcon(card(again, "Door Closer")));

        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        ProjectsJobsTest.install(again, "mail.app", mailto);
        // The compose menu mails the checklist; splitting on "Qty:" and subtracting one counts its
        // occurrences, here 2, one for each item with a quantity.
        shadowOf(again).clickMenuItem(R.id.compose);
        Intent mail = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sales Floor Equipment Checklist", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertEquals(body, 2, body.split("Qty:").length - 1);
        assertTrue(body, body.contains("Status: Failed") && body.contains("Notes: Arm loose"));

        // Clear first asks for confirmation; once confirmed, the icons return to empty and status6
        // is reset to 0.
        shadowOf(again).clickMenuItem(R.id.clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        waitFor("cleared", () -> statusIcon(card(again, "Door Closer")) == R.drawable.empty);
        assertEquals(0, prefs.getInt("status6", 0));
    }

    @Test
    public void policyAndFlexPagesListTheirSectionsInTheRightDrawer() throws Exception {
        HomeActivityImpl home = homeWithButtons("rds", "policy");
        click(home, R.id.home_image6);
        DatasheetActivityImpl policy = follow(home, DatasheetActivityImpl.class);
        assertEquals("Health and Safety Policy", policy.getActivityTitle());
        // rightDrawer lists each section as "section: pages", so the policy page has two sections.
        assertEquals("[Health and Safety: Health and Safety Policy, Access Policy, Brand: Signage Policy]", rightDrawer(policy));
        ExpandableListView list = (ExpandableListView) policy.findViewById(R.id.rightNavList);
        // The first section is expanded so that its children get flat positions; packed child (0,
        // 1) is Access Policy, which is then converted to a flat position for performItemClick.
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        DatasheetActivityImpl access = follow(policy, DatasheetActivityImpl.class);
        assertEquals("Access Policy", access.getActivityTitle());

        // Left-drawer links to page collections open their first page and give it the collection's
        // sections in the right drawer.
        pressLeftNav(access, "Design Guide");
        DatasheetActivityImpl flex = follow(access, DatasheetActivityImpl.class);
        assertEquals("Design Principles", flex.getActivityTitle());
        assertEquals("[Design Guide: Design Principles, Materials, Services: Lighting]", rightDrawer(flex));
        pressLeftNav(flex, "Policies");
        assertEquals("Health and Safety Policy", follow(flex, DatasheetActivityImpl.class).getActivityTitle());
    }

    @Test
    public void standardsSearchChainsItsFiltersAndAsksForACriterion() throws Exception {
        StandardsSearchActivityImpl search = openSearch();
        // Search with no criteria is refused with a snackbar, and a keyword alone is enough to
        // pass.
        click(search, R.id.ss_search);
        snack(search, "Please enter at least one search criteria.");
        type(search, R.id.ss_keyword, "fire");
        // Filters are given as id and text pairs; the results are grouped under the header rows
        // EQUIPMENT and GENERAL PAGES.
        assertEquals("[EQUIPMENT, FE-02 Fire Extinguisher, GENERAL PAGES]", resultRows(search(search,
                R.id.ss_primary, "Safety", R.id.ss_secondary, "Fire Fighting", R.id.ss_tertiary, "Extinguishers")));
    }

    @Test
    public void everyOtherFilterChainNarrowsTheResults() throws Exception {
        assertEquals("[EQUIPMENT, FE-02 Fire Extinguisher, GENERAL PAGES]", resultRows(search(openSearch(),
                R.id.ss_department, "Retail", R.id.ss_option, "Compact Store",
                R.id.ss_disc1, "Building Services", R.id.ss_disc2, "Fire Safety",
                R.id.ss_pack1, "Shell and Core", R.id.ss_pack2, "Series A",
                R.id.ss_supplier, "Northgate Doors", R.id.ss_format, "Standard")));
    }

    @Test
    public void resultsSwitchLayoutSortKeepTheChoiceAndOpenDatasheets() throws Exception {
        StandardsSearchActivityImpl search = openSearch();
        StandardResultsActivityImpl results = search(search, R.id.ss_supplier, "Northgate Doors");
        // Default order sorts by reference within each header group, so DC-20 comes before FE-02.
        assertEquals("[EQUIPMENT, DC-20 Door Closer, FE-02 Fire Extinguisher, GENERAL PAGES, FD-100 Fire Door]", resultRows(results));
        View first = AppTestSupport.row(ContactsJobsTest.rv(results), 1);
        assertTrue(imageUrl(first.findViewById(R.id.netimage)).endsWith("/images/item_6_Thumbnail.png"));

        // ref_za reverses the order within each group (FE-02 now before DC-20), and switch_layout
        // swaps in a GridLayoutManager.
        shadowOf(results).clickMenuItem(R.id.ref_za);
        shadowOf(results).clickMenuItem(R.id.switch_layout);
        assertEquals("[EQUIPMENT, FE-02 Fire Extinguisher, DC-20 Door Closer, GENERAL PAGES, FD-100 Fire Door]", resultRows(results));
        assertTrue(ContactsJobsTest.rv(results).getLayoutManager() instanceof GridLayoutManager);

        // Passing no choices reuses the selections still set on the search screen; the new results
        // screen keeps the grid and the Z-A order.
        StandardResultsActivityImpl again = search(search);
        assertTrue(ContactsJobsTest.rv(again).getLayoutManager() instanceof GridLayoutManager);
        assertEquals("[EQUIPMENT, FE-02 Fire Extinguisher, DC-20 Door Closer, GENERAL PAGES, FD-100 Fire Door]", resultRows(again));
        AppTestSupport.clickRowWithText(ContactsJobsTest.rv(again), "Door Closer");
        DatasheetActivityImpl sheet = follow(again, DatasheetActivityImpl.class);
        assertEquals("Door Closer", sheet.getActivityTitle());
    }

    /** The URL a NetworkImageView was given (Volley keeps it private). */
    static String imageUrl(View image) throws Exception {
        // Reads the private field by reflection because NetworkImageView has no public getter for
        // its URL.
        java.lang.reflect.Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(image);
    }

    static StandardsSearchActivityImpl openSearch() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Standards Search");
        return follow(home, StandardsSearchActivityImpl.class);
    }

    /** Picks the spinner entries (spinner id, entry text, ...), presses Search and opens the results. */
    static StandardResultsActivityImpl search(StandardsSearchActivityImpl search, Object... choices) {
        // Arguments alternate spinner id (boxed Integer) and entry text, so the array length must
        // be even; pairs are applied in order, which chained spinners depend on.
        for (int i = 0; i < choices.length; i += 2) {
            select(search, (Integer) choices[i], (String) choices[i + 1]);
        }
        click(search, R.id.ss_search);
        return follow(search, StandardResultsActivityImpl.class);
    }

    /** Each row of the results list: a header, or "reference name". */
    static String resultRows(Activity a) {
        // Header rows have no tv_label2, so they contribute only their label1 text.
        RecyclerView rv = ContactsJobsTest.rv(a);
        List<String> out = new ArrayList<>();
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            View row = AppTestSupport.row(rv, pos);
            TextView second = (TextView) row.findViewById(R.id.tv_label2);
            out.add(text(row, R.id.tv_label1) + (second == null ? "" : " " + second.getText()));
        }
        return out.toString();
    }

    /** The right drawer's sections, each "section: page, page". */
    static String rightDrawer(Activity a) {
        // Group and child views are built straight from the adapter with no convertView, so
        // collapsed groups are listed as well.
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.rightNavList);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            List<String> pages = new ArrayList<>();
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                pages.add(text(ad.getChildView(g, c, false, null, list), R.id.title));
            }
            out.add(text(ad.getGroupView(g, false, null, list), R.id.title) + ": " + String.join(", ", pages));
        }
        return out.toString();
    }

    /**
     * Works from any activity that has the left drawer, opening the same Retail, Standard Store,
     * Sales Floor room every time.
     */
    static DatasheetActivityImpl openSalesFloor(Activity from) throws Exception {
        pressLeftNav(from, "Room Datasheets");
        RoomSearchActivityImpl search = follow(from, RoomSearchActivityImpl.class);
        select(search, R.id.primary, "Retail");
        select(search, R.id.secondary, "Standard Store");
        select(search, R.id.tertiary, "Sales Floor");
        click(search, R.id.search);
        return follow(search, DatasheetActivityImpl.class);
    }

    /** Logs in as Jane with the given Home buttons (the stand-in's user data, undone after the test). */
    static HomeActivityImpl homeWithButtons(String... types) throws Exception {
        // Button types are stored as a JSON array on the user record; a click listener on
        // home_image5 marks the moment the buttons are bound.
        server().data.userByEmail("jane@portal.example").put("home", new JSONArray(Arrays.asList(types)));
        HomeActivityImpl home = loginAsJane();
        waitFor("buttons", () -> home.findViewById(R.id.home_image5).hasOnClickListeners());
        return home;
    }

    /** Picks the spinner entry showing the text, as a user does (the selection is reported on layout). */
    static void select(Activity a, int spinnerId, String text) {
        // Spinner entries load asynchronously, so the method first waits until the text appears in
        // the adapter.
        Spinner s = (Spinner) a.findViewById(spinnerId);
        waitFor("entry " + text, () -> indexOf(s, text) >= 0);
        s.setSelection(indexOf(s, text));
        View root = a.getWindow().getDecorView();
        // A Spinner reports a selection only on layout, so the whole window is measured and laid
        // out at a fixed 1080x1920, and the main looper is idled so the selection callbacks run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int indexOf(Spinner s, String text) {
        // Returns -1 while the adapter is null or lacks the text; entries are compared by
        // String.valueOf, that is by their toString.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(s.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    static int statusIcon(View card) {
        // Compares by the resource id the shown drawable was created from, such as
        // R.drawable.cross or R.drawable.empty.
        return shadowOf(((ImageView) card.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
    }

    /** The equipment card showing the name. */
    static View card(Activity a, String name) {
        // rowView finds the name's text view, and the loop climbs its parents up to the nearest
        // enclosing CardView.
        View v = ContactsJobsTest.rowView(a, name);
        while (!(v instanceof CardView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static DatasheetActivityImpl openFireDoor() throws Exception {
        Activity home = loginAsJane();
        pressLeftNav(home, "Fire Door");
        DatasheetActivityImpl sheet = follow(home, DatasheetActivityImpl.class);
        waitFor("Fire Door", () -> "Fire Door".equals(String.valueOf(sheet.getActivityTitle())));
        return sheet;
    }

    /** Lets the WebView's client handle the page's link whose href contains the text. */
    static void tapLink(WebView web, String html, String hrefPart) {
        // Only double-quoted href values are matched; the first one containing hrefPart is handed
        // to shouldOverrideUrlLoading so that the app's own link handling runs. No match raises
        // AssertionError.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            if (m.group(1).contains(hrefPart)) {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
                return;
            }
        }
        throw new AssertionError("no link " + hrefPart);
    }

    /** Checks the "Leaving IconSystem" dialog, presses CONTINUE and returns the intent it starts. */
    static Intent leaveApp(Activity a) {
        // Relies on the dialog being the latest one shown, so call it right after the tap that
        // opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Leaving IconSystem", ((TextView) d.findViewById(R.id.title)).getText().toString());
        d.findViewById(R.id.select).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Makes an app that handles the action (and scheme) known to the package manager. */
    static void installApp(Activity a, String action, String scheme) throws Exception {
        // The action's hashCode gives each action its own component, so several handlers can be
        // installed side by side; with no scheme the filter matches on action alone, and with one
        // it also declares the any-type MIME wildcard.
        ComponentName app = new ComponentName("other.app", "other.app.Handler" + action.hashCode());
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            f.addDataScheme(scheme);
            f.addDataType("*/*");
        }
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, f);
    }

    static Intent waitForStart(Activity a) {
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // that follows still returns it.
        waitFor("an app started", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static View findImage(ViewGroup g) {
        // Depth-first search in child order that returns the first NetworkImageView, or null when
        // the subtree has none.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof NetworkImageView) {
                return c;
            }
            if (c instanceof ViewGroup && findImage((ViewGroup) c) != null) {
                return findImage((ViewGroup) c);
            }
        }
        return null;
    }
}
