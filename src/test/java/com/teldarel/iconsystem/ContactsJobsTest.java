/*
 * Drives the contacts screens end to end under Robolectric, starting each test from resetApp and a
 * login: the address book's category tabs, a directory search that reopens the address book as a
 * modal results screen, and the contact details rows that dial, mail, map, link and add the
 * contact. Each test reaches the address book through openAddressBook, moves between screens with
 * follow, and polls with waitFor, because lists fill in after the screen opens. The static helpers
 * rv, rowView, find and tapRowText locate a text inside the list with id RCView by walking each
 * row's view tree, then click the nearest parent that listens for clicks.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.type;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.android.contacts.address_book.AddressbookActivityImpl;
import com.teldarel.iconsystem.android.contacts.contact_details.ContactDetailsActivityImpl;
import com.teldarel.iconsystem.android.contacts.search.ContactSearchActivityImpl;
import com.teldarel.iconsystem.android.datasheets.DatasheetActivityImpl;
import com.teldarel.iconsystem.android.dialogs.LoadingSpinnerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Contacts: the address book, directory search and contact details. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the state resetApp leaves and does not
        // depend on test order.
        AppTestSupport.resetApp();
    }

    @Test
    public void addressBookShowsOneTabPerCategoryAndOpensDetails() throws Exception {
        AddressbookActivityImpl book = openAddressBook();
        // Titles are read from each tab's tab_name label in bar order and compared as one joined
        // string, so a missing, extra or reordered tab fails the check.
        assertEquals("[Contacts, Companies, Properties, Personal]", tabTitles(book).toString());
        ((ViewGroup) book.findViewById(R.id.tabBar)).getChildAt(1).performClick();
        // Child 1 is the second tab, Companies; its rows load after the click, hence the wait
        // before the row is clicked.
        waitFor("companies tab", () -> hasRowText(book, "Keystone Build"));
        AppTestSupport.clickRowWithText(rv(book), "Northgate Doors");
        // Clicking the row starts the details activity, which follow takes from the address book.
        ContactDetailsActivityImpl details = follow(book, ContactDetailsActivityImpl.class);
        waitFor("details", () -> hasRowText(details, "Northgate Doors"));
        // imageUrl and findImage come from the standards tests; the details list must carry an
        // image whose URL ends with the company's logo path.
        assertTrue(StandardsJobsTest.imageUrl(StandardsJobsTest.findImage(rv(details))).endsWith("/images/logo_northgate.png"));
    }

    @Test
    public void directorySearchShowsMatchesModallyAndAsksForAKeyword() throws Exception {
        AddressbookActivityImpl book = openAddressBook();
        // The search screen opens from the options menu item, not from a button in the layout.
        shadowOf(book).clickMenuItem(R.id.search);
        ContactSearchActivityImpl search = follow(book, ContactSearchActivityImpl.class);
        // A search with no keyword must stay on the screen and only show a snackbar asking for
        // one.
        click(search, R.id.search);
        snack(search, "Please enter a keyword.");
        // The keyword carries spaces on both sides, and the search still has to find matches for
        // it.
        type(search, R.id.keyword, " north ");
        click(search, R.id.search);
        // Results open in a new address book activity rather than inside the search screen.
        AddressbookActivityImpl found = follow(search, AddressbookActivityImpl.class);
        assertTrue(found.isModal());
        // The results screen shows two tabs, against the four of the plain address book.
        assertEquals("[Companies, Properties]", tabTitles(found).toString());
        waitFor("matches", () -> hasRowText(found, "Northgate Doors"));
    }

    @Test
    public void contactDetailsDialsMailsMapsLinksAndAddsTheContact() throws Exception {
        AddressbookActivityImpl book = openAddressBook();
        AppTestSupport.clickRowWithText(rv(book), "Priya Shah");
        ContactDetailsActivityImpl details = follow(book, ContactDetailsActivityImpl.class);
        waitFor("details", () -> hasRowText(details, "Account Manager, Sales, NG-PS Northgate Doors Northgate Fire"));

        // A dial filter for the tel scheme is installed, so the dial intent has an app to resolve
        // to.
        IntentFilter dialler = new IntentFilter(Intent.ACTION_DIAL);
        dialler.addDataScheme("tel");
        ProjectsJobsTest.install(details, "dial.app", dialler); // no line number stored: the dialler still opens
        tapRowText(details, "0113 555 0112");
        // getNextStartedActivity takes the recorded intent off the queue, so later checks see only
        // intents started after this one.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0113 555 0112", dial.getAction() + " " + dial.getData());

        // No mail or map app is registered, so these two taps end in snackbars.
        tapRowText(details, "priya.shah@northgate.example");
        snack(details, "No email clients have been found.");
        tapRowText(details, "Unit 4 Canal Works, Mill Lane, Westford, West County, WF2 4CW, United Kingdom");
        snack(details, "You do not have any map applications installed.");
        tapRowText(details, "https://northgate.example");
        // A web link is not opened straight away: a dialog whose text says the user is leaving the
        // app comes up first.
        assertTrue(AppTestSupport.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leaving IconSystem"));

        // A resolver is registered for the insert intent with the raw-contact content type before
        // the name row is tapped, so the add action has an app to start.
        Intent insert = new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE);
        ResolveInfo contactsApp = new ResolveInfo();
        contactsApp.activityInfo = new ActivityInfo();
        contactsApp.activityInfo.packageName = "contacts.app";
        contactsApp.activityInfo.name = "Insert";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(insert, contactsApp);
        tapRowText(details, "Priya Shah");
        Intent added = shadowOf(details).getNextStartedActivity();
        // Name, number, email and company are joined with spaces, so one comparison checks all
        // four extras; the number is carried in the secondary phone extra.
        assertEquals("Priya Shah 0113 555 0112 priya.shah@northgate.example Northgate Doors",
                added.getStringExtra(ContactsContract.Intents.Insert.NAME) + " "
                        + added.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE) + " "
                        + added.getStringExtra(ContactsContract.Intents.Insert.EMAIL) + " "
                        + added.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
    }

    @Test
    public void detailsShowOnlyWhatTheContactHasAndUnknownContactsAreSaidSo() throws Exception {
        AddressbookActivityImpl book = openAddressBook();
        AppTestSupport.clickRowWithText(rv(book), "Tom Baker");
        ContactDetailsActivityImpl tom = follow(book, ContactDetailsActivityImpl.class);
        waitFor("details", () -> hasRowText(tom, "Tom Baker"));
        // A contact with only a name gives a details list of exactly one row, so rows for absent
        // fields are left out.
        assertEquals(1, rv(tom).getAdapter().getItemCount());

        // A supporting contact on a datasheet is the unknown case; the tap is checked only for its
        // snackbar.
        DatasheetActivityImpl sheet = StandardsJobsTest.openFireDoor();
        ((ViewGroup) sheet.findViewById(R.id.tabBar)).getChildAt(1).performClick();
        waitFor("supporting rows", () -> hasRowText(sheet, "Hallam Fitters"));
        tapRowText(sheet, "Hallam Fitters");
        snack(sheet, "No contact details available.");
    }

    /**
     * Logs in as the test user and opens the address book from the left navigation. It returns
     * once the list has an adapter, so rows may still be loading and callers wait for their own
     * text.
     */
    static AddressbookActivityImpl openAddressBook() throws Exception {
        Activity home = loginAsJane();
        pressLeftNav(home, "Address Book");
        AddressbookActivityImpl book = follow(home, AddressbookActivityImpl.class);
        // Both checks are needed: the list view may not be found yet, and its adapter is set
        // later.
        waitFor("address book rows", () -> rv(book) != null && rv(book).getAdapter() != null);
        return book;
    }

    static void snack(Activity a, String text) {
        // The snackbar text must match exactly; no partial match is accepted.
        waitFor("snack " + text, () -> text.equals(snackText(a)));
    }

    static RecyclerView rv(Activity a) {
        return (RecyclerView) a.findViewById(R.id.RCView);
    }

    /**
     * Every child of tabBar must hold a TextView with id tab_name, or the cast or the getText call
     * fails.
     */
    static List<String> tabTitles(Activity a) {
        List<String> out = new ArrayList<>();
        LinearLayout bar = (LinearLayout) a.findViewById(R.id.tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            out.add(((TextView) bar.getChildAt(i).findViewById(R.id.tab_name)).getText().toString());
        }
        return out;
    }

    /** Whether some laid-out row of the activity's list shows the text. */
    static boolean hasRowText(Activity a, String text) {
        return rowView(a, text) != null;
    }

    /** The view showing text in the activity's list, or null. */
    static View rowView(Activity a, String text) {
        // Returns null instead of failing while the list or its adapter is missing, so waitFor can
        // poll it.
        RecyclerView rv = rv(a);
        if (rv == null || rv.getAdapter() == null) {
            return null;
        }
        // Goes through adapter positions in order and returns the first match, so when a text
        // appears in two rows the upper one is found.
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            View found = find(AppTestSupport.row(rv, pos), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the given text,
     * and returns the first one in child order; a partial match does not count.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the row of the activity's list showing the text (its nearest clickable parent). */
    static void tapRowText(Activity a, String text) {
        View v = rowView(a, text);
        // Fails with the row text in the message when no row shows it.
        assertNotNull("row " + text, v);
        // The matched TextView usually has no listener of its own, so the loop climbs through
        // parents until one has a click listener; there has to be one below the root.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
