/*
 * Drives the favourites features end to end under Robolectric, through real activities and
 * dialogs: log in, open screens from the left navigation, press buttons, menus and popup items.
 * Each test then checks both the screen and the favs.json file the app keeps in its files
 * directory. Favourites are seeded through the FavouritesController singleton, so they show up on
 * the next Favourites screen opened in the same test. Helpers at the bottom find rows, overflow
 * popups and dialog fragments by tag, and run the offline-download IntentService synchronously.
 * The offline-mode test runs its own StubServer, stops it, resets the app and relaunches it
 * without a connection.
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
import static com.teldarel.iconsystem.AppTestSupport.turn;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarel.iconsystem.android.datasheets.DatasheetActivityImpl;
import com.teldarel.iconsystem.android.dialogs.AddFavouriteDialog;
import com.teldarel.iconsystem.android.dialogs.favourite_folder_select.FavouriteFolderSelectDialogImpl;
import com.teldarel.iconsystem.android.favourites.FavouritesActivityImpl;
import com.teldarel.iconsystem.android.favourites.OfflineFavouriteDownloadServiceImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.android.projects.ProjectActivityImpl;
import com.teldarel.iconsystem.common.utils.DownloadFileProgressListener;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

/** Favourites: browsing and managing them, adding from screens, opening, offline copies, offline mode. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobsTest {

    /**
     * Datasheet url of item 5. It is both a favourite's url, compared against the stored "url"
     * field, and the key offlineDir turns into the folder of its offline copy.
     */
    private static final String FIRE_DOOR = "/api/v2/standards/itemdatasheets.asp?DeviceType=Android&ItemID=5";

    /**
     * Runs before every test. The tests rely on the state resetApp leaves: they open the root
     * folders Items and Documents without creating them.
     */
    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    /**
     * In these tests, favourites added with a fourth argument of 2 appear under Items, and with 1
     * under Documents. Only the favourite added with the trailing true shows the offline marker.
     */
    @Test
    public void favouritesScreenBrowsesSortsSwitchesLayoutAndAddsGroups() throws Exception {
        HomeActivityImpl home = loginAsJane();
        FavouritesController.getInstance().addFav(FIRE_DOOR, "Fire Door", 0, 2, true);
        FavouritesController.getInstance().addFav(StringManager.url_project + "&ProjectID=10", "North Street Store", 4, 2);
        FavouritesActivityImpl fav = favourites(home);
        RecyclerView rv = fav.findViewById(R.id.RCView);
        // At the root the crumb is just "Favourites"; entering a folder appends "Items / ".
        assertEquals("Favourites", crumb(fav));
        assertEquals(R.drawable.folder, icon(row(rv, 0)));
        clickRowWithText(rv, "Items");
        assertEquals("Favourites / Items / ", crumb(fav));
        assertEquals(R.drawable.ic_fav_spec, icon(row(rv, 0)));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.offlineAvailable).getVisibility());
        assertEquals(R.drawable.ic_fav_project, icon(row(rv, 1)));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.offlineAvailable).getVisibility());
        // Z to A puts North Street Store above Fire Door; sorting by type then puts Fire Door,
        // type 0, above the project, type 4.
        shadowOf(fav).clickMenuItem(R.id.name_za);
        assertTrue(hasText(row(rv, 0), "North Street Store"));
        shadowOf(fav).clickMenuItem(R.id.type_sort);
        assertTrue(hasText(row(rv, 0), "Fire Door"));
        // Z to A is chosen again so the root shows Items, Documents, then Archive. That is the
        // order asserted on the new screen at the end.
        shadowOf(fav).clickMenuItem(R.id.name_za);
        // The first press goes up from Items to the root; the second, already at the root, only
        // raises the snack.
        click(fav, R.id.navbar);
        click(fav, R.id.navbar);
        waitFor("root snack", () -> "You are at the root level.".equals(snackText(fav)));
        assertTrue(hasText(row(rv, 0), "Items"));
        shadowOf(fav).clickMenuItem(R.id.add_group);
        enterText("Archive");
        clickRowWithText(rv, "Archive");
        // An empty folder still has one adapter row, the "Empty folder" placeholder, so the count
        // is 1 rather than 0.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(hasText(row(rv, 0), "Empty folder"));
        shadowOf(fav).clickMenuItem(R.id.switch_layout);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);

        // A fresh Favourites activity is opened. The grid layout and the Z to A order, which puts
        // Archive at row 2, must carry over to it.
        FavouritesActivityImpl again = favourites(fav);
        RecyclerView rv2 = again.findViewById(R.id.RCView);
        assertTrue(rv2.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(hasText(row(rv2, 0), "Items"));
        assertTrue(hasText(row(rv2, 2), "Archive"));
    }

    /**
     * Covers rename, move and remove for both favourites and folders, including the moves and
     * removals the screen refuses.
     */
    @Test
    public void overflowRenamesMovesAndRemovesFavouritesAndFolders() throws Exception {
        HomeActivityImpl home = loginAsJane();
        FavouritesController.getInstance().addFav(FIRE_DOOR, "Fire Door", 0, 2);
        FavouritesActivityImpl turned = favourites(home);
        clickRowWithText(turned.findViewById(R.id.RCView), "Items");
        overflow(turned.findViewById(R.id.RCView), "Fire Door", "Move");
        picker(turned);
        // From here on the test works with the activity turn returns, not with turned. The tag
        // names the picker that is open at that moment.
        FavouritesActivityImpl fav = turn(turned, "fav_folder_select_dialog");
        RecyclerView rv = fav.findViewById(R.id.RCView);
        clickRowWithText(rv, "Items");
        overflow(rv, "Fire Door", "Rename");
        enterText("Door FD-100");
        // Renaming rewrites the "display" field in favs.json, read back through firstFav.
        assertEquals("Door FD-100", firstFav(fav, "Items").getString("display"));
        overflow(rv, "Door FD-100", "Move");
        FavouriteFolderSelectDialogImpl pick = picker(fav);
        // Going up from the picker's start ends at the root. Selecting the root is then refused
        // with a snack rather than moving the favourite.
        tap(pick, R.id.up);
        waitFor("picker at root", () -> "You are at the root level.".equals(snackText(fav)));
        tap(pick, R.id.select);
        waitFor("root refused", () -> "Cannot add favourites to root level.".equals(snackText(fav)));
        // The picker can create a folder itself. Entering it and selecting it moves the favourite,
        // which leaves Items empty, hence the placeholder row.
        tap(pick, R.id.add_folder);
        enterText("Doors");
        clickRowWithText(pick.getView().findViewById(R.id.RCView), "Doors");
        tap(pick, R.id.select);
        assertTrue(hasText(row(rv, 0), "Empty folder"));
        assertEquals("Door FD-100", firstFav(fav, "Doors").getString("display"));

        click(fav, R.id.navbar);
        clickRowWithText(rv, "Doors");
        overflow(rv, "Door FD-100", "Remove");
        // Remove asks for confirmation first. The latest dialog's select button confirms, and the
        // Doors folder's children array is then empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        assertEquals(0, folder(fav, "Doors").getJSONArray("children").length());
        click(fav, R.id.navbar);
        // After being renamed, the folder is moved. Choosing itself as the target is refused;
        // choosing Items nests it in Items' "subGroups" rather than its "children".
        overflow(rv, "Doors", "Rename");
        enterText("Door Sets");
        overflow(rv, "Door Sets", "Move");
        pick = picker(fav);
        clickRowWithText(pick.getView().findViewById(R.id.RCView), "Door Sets");
        waitFor("no move into itself", () -> "Cannot move here.".equals(snackText(fav)));
        clickRowWithText(pick.getView().findViewById(R.id.RCView), "Items");
        tap(pick, R.id.select);
        assertEquals("Door Sets", folder(fav, "Items").getJSONArray("subGroups").getJSONObject(0).getString("name"));
        // Removing Items, with Door Sets inside, leaves Documents as the only root folder.
        // Removing that one is refused, so one row stays.
        overflow(rv, "Items", "Remove");
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        overflow(rv, "Documents", "Remove");
        waitFor("last folder kept", () -> "You must have at least one folder.".equals(snackText(fav)));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /**
     * A datasheet is added to a chosen folder, and pressing the star again removes it without a
     * dialog. Projects, project folders and project files are added to the default folder,
     * Documents.
     */
    @Test
    public void starAddsAndRemovesFavouritesFromOtherScreens() throws Exception {
        HomeActivityImpl home = loginAsJane();
        pressLeftNav(home, "Fire Door");
        DatasheetActivityImpl ds = follow(home, DatasheetActivityImpl.class);
        star(ds);
        // The add dialog is found by its fragment tag. Its name field starts with the datasheet's
        // title.
        AddFavouriteDialog add = dialog(ds, "add_fav_dialog");
        assertEquals("Fire Door", ((TextView) add.getView().findViewById(R.id.name)).getText().toString());
        // The folder field opens the picker; choosing Items there writes "Items" back into the add
        // dialog's folder field.
        tap(add, R.id.folder);
        FavouriteFolderSelectDialogImpl pick = picker(ds);
        clickRowWithText(pick.getView().findViewById(R.id.RCView), "Items");
        tap(pick, R.id.select);
        assertEquals("Items", ((TextView) add.getView().findViewById(R.id.folder)).getText().toString());
        tap(add, R.id.select);
        waitFor("added", () -> "Added to favourites".equals(snackText(ds)));
        // Any activity works for folder(), since it only reads the app's files directory.
        assertEquals(FIRE_DOOR, firstFav(ds, "Items").getString("url"));
        star(ds);
        waitFor("removed", () -> "Removed from favourites.".equals(snackText(ds)));
        assertEquals(0, folder(ds, "Items").getJSONArray("children").length());

        pressLeftNav(ds, "Properties");
        ProjectActivityImpl properties = follow(ds, ProjectActivityImpl.class);
        star(properties);
        // Confirming without choosing a folder stores the project under Documents, with type 4.
        tap(dialog(properties, "add_fav_dialog"), R.id.select);
        assertEquals(4, firstFav(ds, "Documents").getInt("type"));

        pressLeftNav(properties, "Head Office Documents");
        ProjectActivityImpl office = follow(properties, ProjectActivityImpl.class);
        RecyclerView docs = office.findViewById(R.id.RCView);
        waitFor("folders", () -> docs.getAdapter() != null && docs.getAdapter().getItemCount() > 0);
        // Folder rows and file rows in a project's document list have their own "Add to
        // favourites" popup item.
        overflow(docs, "01 Policies", "Add to favourites");
        tap(dialog(office, "add_fav_dialog"), R.id.select);
        clickRowWithText(docs, "01 Policies");
        overflow(docs, "Health and Safety Policy", "Add to favourites");
        tap(dialog(office, "add_fav_dialog"), R.id.select);
        // Index 0 is the project added above, 1 the 01 Policies folder and 2 the policy file. The
        // file is stored with type 6.
        JSONArray added = folder(ds, "Documents").getJSONArray("children");
        assertEquals("101-SPLIT-531", added.getJSONObject(1).getString("url"));
        assertEquals(6, added.getJSONObject(2).getInt("type"));
    }

    /**
     * Opening each kind of favourite: type 0 opens a datasheet, 4 a project, 5 a project folder
     * and 6 a downloaded document handed to a PDF viewer.
     */
    @Test
    public void favouritesOpenTheirDatasheetProjectFolderAndDocument() throws Exception {
        HomeActivityImpl home = loginAsJane();
        FavouritesController.getInstance().addFav(FIRE_DOOR, "Fire Door", 0, 2);
        FavouritesController.getInstance().addFav(StringManager.url_project + "&ProjectID=10", "North Street Store", 4, 2);
        FavouritesController.getInstance().addFav("101-SPLIT-531", "Policies", 5, 2);
        // as the document search adds them: no isMobileApp=1, which opening appends after FileID
        FavouritesController.getInstance().addFav(server().site() + "/projects/popups/download.asp?FileID=1050", "H&S", 6, 2);
        // Registers an activity that accepts ACTION_VIEW for application/pdf file URIs, so opening
        // the downloaded file has somewhere to go.
        pdfViewer();
        FavouritesActivityImpl fav = favourites(home);
        RecyclerView rv = fav.findViewById(R.id.RCView);
        clickRowWithText(rv, "Items");

        // Each click on a Favourites row starts a new activity, which follow returns. The same
        // list is clicked again for the next favourite.
        clickRowWithText(rv, "Fire Door");
        assertEquals("Fire Door", follow(fav, DatasheetActivityImpl.class).getSupportActionBar().getTitle().toString());
        clickRowWithText(rv, "North Street Store");
        assertEquals("North Street Store", follow(fav, ProjectActivityImpl.class).getSupportActionBar().getTitle().toString());
        clickRowWithText(rv, "Policies");
        ProjectActivityImpl folder = follow(fav, ProjectActivityImpl.class);
        // As this test shows, the folder favourite with url 101-SPLIT-531 opens the project screen
        // with loadFolderId 531.
        assertEquals(531, folder.getIntent().getIntExtra("loadFolderId", -1));
        RecyclerView docs = folder.findViewById(R.id.RCView);
        waitFor("folder files", () -> docs.getAdapter() != null && docs.getAdapter().getItemCount() == 2);
        assertTrue(hasText(row(docs, 0), "Health and Safety Policy"));
        // A type 6 favourite is downloaded first. The viewer intent then carries the local file,
        // whose name ends in the ICONID file id and which must not be empty.
        clickRowWithText(rv, "H&S");
        waitFor("viewer", () -> shadowOf(fav).peekNextStartedActivity() != null);
        File file = new File(shadowOf(fav).getNextStartedActivity().getData().getPath());
        assertTrue(file.getName(), file.getName().endsWith("ICONID1050.pdf") && file.length() > 0);
    }

    /**
     * Making a datasheet available offline with "Include documents" stores its answer and its
     * files. The row then shows the offline marker.
     */
    @Test
    public void overflowStoresDatasheetOfflineWithItsDocuments() throws Exception {
        HomeActivityImpl home = loginAsJane();
        String basin = "/api/v2/standards/itemdatasheets.asp?DeviceType=Android&ItemID=7";
        FavouritesController.getInstance().addFav(basin, "Hand Basin", 0, 2);
        FavouritesActivityImpl fav = favourites(home);
        RecyclerView rv = fav.findViewById(R.id.RCView);
        clickRowWithText(rv, "Items");
        overflow(rv, "Hand Basin", "Make available offline");
        // The check box in the offline dialog is found by its label, since only the confirm button
        // is looked up by id.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Include documents");
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        // The download runs on the test thread; the title of its last notification tells whether
        // every file was fetched.
        assertEquals("IconSystem download completed", runOfflineDownload(fav));
        String stored = offlineCopy(basin);
        // The stored copy holds no download.asp link and refers to the local file name
        // ICONID5008.pdf instead.
        assertFalse(stored, stored.contains("download.asp"));
        assertTrue(stored, stored.contains("ICONID5008.pdf"));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.offlineAvailable).getVisibility());
    }

    /**
     * Favourites stored while online are opened again after a relaunch with no connection.
     */
    @Test
    public void offlineModeOpensStoredDatasheetsAndTheirFiles() throws Exception {
        StubServer own = new StubServer();
        // Port 0 lets the stub server take any free port; own.site() supplies the address used to
        // log in.
        own.start(0);
        try {
            own.data.files.remove(5004); // the certificate can't be had, so its link is left UNAVAILABLE
            LoginActivityImpl login = launcher().get();
            ((CheckBox) login.findViewById(R.id.login_checkBox)).setChecked(true);
            // This login is against the test's own server, not the shared server() the other tests
            // use.
            submitLogin(login, own.site(), "jane@portal.example", "secret1");
            HomeActivityImpl home = follow(login, HomeActivityImpl.class);
            pressLeftNav(home, "Fire Door");
            DatasheetActivityImpl ds = follow(home, DatasheetActivityImpl.class);
            star(ds);
            AddFavouriteDialog add = dialog(ds, "add_fav_dialog");
            // Ticking cb_offline and "Include documents" makes saving also start the offline
            // download. The dialog must close on save.
            tap(add, R.id.cb_offline);
            clickText(add.getView(), "Include documents");
            tap(add, R.id.select);
            assertFalse(add.getDialog() != null && add.getDialog().isShowing());
            // File 5004 was removed from the server, so the download ends "with errors".
            assertEquals("IconSystem download completed with errors", runOfflineDownload(ds));
            // a favourite whose url writes "&" as "&amp;" keeps its copy under that url
            String escaped = "/api/v2/standards/itemdatasheets.asp?DeviceType=Android&amp;ItemID=7";
            // The copy is placed by hand. The escaped url is passed unchanged through offlineDir,
            // so the folder name keeps "&amp;", and the stored answer is Fire Door's.
            FavouritesController.getInstance().addFav(escaped, "Escaped Door", 0, 1, true);
            File copy = offlineDir(escaped);
            copy.mkdirs();
            Files.write(new File(copy, "response.json").toPath(), offlineCopy(FIRE_DOOR).getBytes());
            // The project favourite gets no offline copy, so offline mode refuses to open it.
            FavouritesController.getInstance().addFav(StringManager.url_project + "&ProjectID=10", "North Street Store", 4, 1);
        } finally {
            // Stopping in finally frees the server even when an assertion above fails, and it must
            // be stopped before the relaunch below finds no connection.
            own.stop();
        }

        // After the reset the app starts from its launcher. The neutral button of the
        // no-connection alert leads to the Favourites screen titled "Offline Mode".
        AppTestSupport.resetApp();
        LoginActivityImpl splash = launcher().get();
        waitFor("no connection", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        FavouritesActivityImpl offline = follow(splash, FavouritesActivityImpl.class);
        assertEquals("Offline Mode", offline.getSupportActionBar().getTitle().toString());
        RecyclerView rv = offline.findViewById(R.id.RCView);
        clickRowWithText(rv, "Documents");
        clickRowWithText(rv, "North Street Store");
        waitFor("project refused", () -> "Unavailable offline.".equals(snackText(offline)));
        clickRowWithText(rv, "Escaped Door");
        follow(offline, DatasheetActivityImpl.class);
        clickRowWithText(rv, "Fire Door");
        DatasheetActivityImpl ds = follow(offline, DatasheetActivityImpl.class);
        clickText(ds.findViewById(R.id.tabBar), "Supporting");
        // Switching tabs leaves work queued on the main looper. Idling it fills the Supporting
        // list before it is searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView supporting = ds.findViewById(R.id.RCView);
        clickInList(supporting, "fire-door-certificate.pdf");
        // The certificate's link was left UNAVAILABLE during the download, so opening it only
        // shows this snack.
        waitFor("file unavailable", () -> "File unavailable offline, please resync favourite.".equals(snackText(ds)));
        // Registered again after the reset, before opening the one file that was stored.
        pdfViewer();
        clickInList(supporting, "fire-door-specification.pdf");
        String opened = shadowOf(ds).getNextStartedActivity().getData().getPath();
        // The viewer is given the local copy under FavouriteData, not a server url.
        assertTrue(opened, opened.contains("FavouriteData") && new File(opened).length() > 0);
        // From offline mode the FAB menu's feedback entry leads back to the login screen.
        click(offline, R.id.fab);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(offline, R.id.menu_feedback);
        follow(offline, LoginActivityImpl.class);
    }

    /**
     * A download whose local file can't be created must report only downloadFailed and never
     * downloadComplete.
     */
    @Test
    public void downloadWhoseFileCannotBeCreatedIsOnlyReportedFailed() throws Exception {
        loginAsJane();
        File dir = Files.createTempDirectory("offline").toFile();
        // a link to a file not there yet: createNewFile refuses it, yet writing through it works
        Files.createSymbolicLink(new File(dir, "fire-door-specificationICONID5001.pdf").toPath(), new File(dir, "elsewhere.pdf").toPath());
        // The callbacks may run off the test thread, so a concurrent list lets waitFor read what
        // they add.
        List<String> heard = new CopyOnWriteArrayList<>();
        NetworkCalls.getInstance().downloadFile(server().site() + "/projects/popups/download.asp?FileID=5001", new DownloadFileProgressListener() {
            public void progressMade(long progress) {
            }

            public void setDialogData(String filePath, long fileLength) {
            }

            public void downloadFailed() {
                heard.add("failed");
            }

            public void downloadComplete(String filePath) {
                heard.add("complete");
            }
        }, dir.getPath());
        // After the first callback, the pause gives a late "complete" time to arrive. Only then is
        // the list checked to hold exactly one "failed".
        waitFor("failure", () -> !heard.isEmpty());
        Thread.sleep(500);
        assertEquals(Arrays.asList("failed"), heard);
    }

    // ---- helpers ----

    private static FavouritesActivityImpl favourites(Activity from) {
        // Opening Favourites from any screen goes through its left navigation; follow returns the
        // activity that starts.
        pressLeftNav(from, "Favourites");
        return follow(from, FavouritesActivityImpl.class);
    }

    private static String crumb(Activity a) {
        // The breadcrumb text, for example "Favourites / Items / " inside Items.
        return ((TextView) a.findViewById(R.id.navCrumbLabel)).getText().toString();
    }

    private static int icon(View row) {
        // Reads, through Robolectric's shadow, the resource id the row's image drawable was
        // created from, so it can be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.gimage)).getDrawable()).getCreatedFromResId();
    }

    /** Types into the latest text entry dialog and presses its SAVE button. */
    private static void enterText(String text) {
        // Takes the most recent dialog, so it must be called right after the action that opened
        // the entry dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.editText)).setText(text);
        d.findViewById(R.id.select).performClick();
    }

    /** Opens the overflow of the row showing the text and picks the popup menu item with the title. */
    private static void overflow(RecyclerView rv, String text, String title) {
        // Only the first row whose views show the text is used. A matching row with no such popup
        // item fails the test instead of trying later rows.
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            if (hasText(row(rv, pos), text)) {
                row(rv, pos).findViewById(R.id.iv_overflow).performClick();
                // The overflow opens a popup window. Its content is searched for the ListView that
                // holds the menu items.
                ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                        // Picking is done by position, with null for the clicked view.
                        list.performItemClick(null, i, i);
                        return;
                    }
                }
                fail("no menu item " + title);
            }
        }
        fail("no row showing " + text);
    }

    /**
     * Depth-first search of a view tree; returns the first ListView found, or null when there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static FavouriteFolderSelectDialogImpl picker(FragmentActivity a) {
        // The folder picker is the dialog fragment tagged fav_folder_select_dialog.
        return dialog(a, "fav_folder_select_dialog");
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(FragmentActivity a, String tag) {
        // A dialog shown through a pending fragment transaction is not yet findable by tag;
        // executing pending transactions first makes it so. Returns null if no fragment has the
        // tag.
        a.getSupportFragmentManager().executePendingTransactions();
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the FAB menu and presses its favourite star. */
    static void star(Activity a) {
        // The main looper is idled before each click. That way the FAB, and then the menu it
        // opens, have finished pending work when clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(a, R.id.fab);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(a, R.id.menu_fav);
    }

    private static void tap(DialogFragment d, int id) {
        // The dialog must already have its view; the id is looked up inside it.
        d.getView().findViewById(id).performClick();
    }

    /** A root folder as the favourites file on the device holds it. */
    private static JSONObject folder(Activity a, String name) throws Exception {
        // Reads every file whose name ends in favs.json. Only the top-level "subGroups" are
        // matched by name, so nested folders are not found.
        for (File f : a.getFilesDir().listFiles()) {
            if (f.getName().endsWith("favs.json")) {
                JSONArray groups = new JSONObject(new String(Files.readAllBytes(f.toPath()))).getJSONArray("subGroups");
                for (int i = 0; i < groups.length(); i++) {
                    if (groups.getJSONObject(i).getString("name").equals(name)) {
                        return groups.getJSONObject(i);
                    }
                }
            }
        }
        // When no root folder has the name, the test fails here.
        throw new AssertionError("no folder " + name);
    }

    private static JSONObject firstFav(Activity a, String folder) throws Exception {
        // The first favourite directly in the folder, such as the one just added.
        return folder(a, folder).getJSONArray("children").getJSONObject(0);
    }

    /** Clicks the view showing the text (a check box, a tab's label) or its clickable parent. */
    private static boolean clickText(View root, String text) {
        // Depth-first, with exact text. From a matching view it climbs to the nearest clickable
        // ancestor, such as the check box row or tab holding the label.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            v.performClick();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        // False lets the caller try other roots, as clickInList does row by row.
        return false;
    }

    /** Clicks the text inside whichever row of the list shows it. */
    private static void clickInList(RecyclerView rv, String text) {
        // Stops at the first row in which clickText finds and clicks the text.
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            if (clickText(row(rv, pos), text)) {
                return;
            }
        }
        fail("no " + text);
    }

    /** Installs an app that views PDF files. */
    private static void pdfViewer() throws Exception {
        // The viewer's package and class only need to be unique in the shadow package manager.
        // addActivityIfNotPresent allows repeated calls.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("file");
        pdf.addDataType("application/pdf");
        pm.addIntentFilterForActivity(viewer, pdf);
    }

    /** Runs the offline download the screen started; returns the title of its final notification. */
    private static String runOfflineDownload(Activity a) throws Exception {
        // getNextStartedService removes each intent it returns, so any other services started
        // before the download are passed over here.
        Intent[] started = new Intent[1];
        waitFor("offline download", () -> {
            started[0] = shadowOf(a).getNextStartedService();
            return started[0] != null && started[0].getComponent().getClassName().endsWith("OfflineFavouriteDownloadServiceImpl");
        });
        Intent intent = started[0];
        // The service is built with the started intent and created. Its protected onHandleIntent
        // is then called by reflection, so all the work finishes on the test thread.
        IntentService service = Robolectric.buildService(OfflineFavouriteDownloadServiceImpl.class, intent).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] title = new String[1];
        waitFor("download end", () -> {
            // Polls notification 0 until its title contains "completed", for example "IconSystem
            // download completed" or "IconSystem download completed with errors".
            title[0] = shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title");
            return title[0].contains("completed");
        });
        return title[0];
    }

    /** The folder that holds an offline favourite's stored copy. */
    private static File offlineDir(String url) {
        // The folder name is the url with "/", ":" and "?" removed. For example, FIRE_DOOR gives
        // "apiv2standardsitemdatasheets.aspDeviceType=Android&ItemID=5", while "&" and "&amp;" are
        // kept as written.
        return new File(android.os.Environment.getExternalStorageDirectory(), "Documents/ICON/FavouriteData/"
                + url.replace("/", "").replace(":", "").replace("?", ""));
    }

    /** The stored answer of an offline favourite. */
    private static String offlineCopy(String url) throws Exception {
        // Reads response.json from that folder, decoded with the default charset.
        return new String(Files.readAllBytes(new File(offlineDir(url), "response.json").toPath()));
    }
}
