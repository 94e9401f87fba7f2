/*
 * Runs Robolectric tests for a project's survey tabs (Action Plan, Register) and for schedule
 * content, covering the detail and content activities those lists open. A test opens a project by
 * following a drawer link and tapping a row, switches tabs by clicking the tab-bar child whose
 * text matches, and waits until the fragment in R.id.frame is the expected class before reading
 * its RecyclerView. The helpers gather one text view's text per row, map each card's background
 * back to one of three colour resources, and search depth-first for a view of a given class.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.clickRowWithText;
import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.hasText;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.row;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarel.iconsystem.android.projects.ProjectActivityImpl;
import com.teldarel.iconsystem.android.projects.action_plan.ActionPlanProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.action_plan_details.ActionPlanDetailsActivityImpl;
import com.teldarel.iconsystem.android.projects.registers.RegisterProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.schedules.SchedulesProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.schedules.pss_content.PssContentActivityImpl;
import com.teldarel.iconsystem.android.datasheets.DatasheetActivityImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Survey action plans and registers, project schedules and their content (PSS). */
@RunWith(RobolectricTestRunner.class)
public class SurveysSchedulesJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each starts from the state resetApp sets up.
        AppTestSupport.resetApp();
    }

    @Test
    public void actionPlanHighlightsAsbestosAndOpensEntryWithLargePhoto() throws Exception {
        ProjectActivityImpl survey = openProject("Surveys", "Asbestos Survey - North Street Store");
        RecyclerView plan = openTab(survey, "Action Plan", ActionPlanProjectFragmentImpl.class);
        assertEquals(Arrays.asList("Boiler Room", "Ceiling Void", "Sales Floor"), column(plan, R.id.tv_data1));
        // Rows are highlighted by asbestos state, in order: confirmed, then suspected, then plain
        // white.
        assertEquals(Arrays.asList(R.color.asbestosConfirmed, R.color.asbestosSuspected, R.color.white), highlights(plan));

        clickRowWithText(plan, "Boiler Room");
        ActionPlanDetailsActivityImpl details = follow(survey, ActionPlanDetailsActivityImpl.class);
        // Detail sections come in a fixed order: row 0 holds the action, row 1 the description,
        // row 2 the photo.
        RecyclerView sections = details.findViewById(R.id.RCView);
        assertTrue(hasText(row(sections, 0), "Action 1") && hasText(row(sections, 0), "Remove under licence"));
        assertTrue(hasText(row(sections, 1), "Damaged pipe lagging near the boiler."));
        find(row(sections, 2), com.android.volley.toolbox.NetworkImageView.class).performClick();
        View leaving = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("Leaving IconSystem", ((TextView) leaving).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        Intent browser = shadowOf(details).getNextStartedActivity();
        // The expected URL is the server's site lowercased, followed by the large image path.
        assertEquals(server().site().toLowerCase() + "/images/record_40_1_large.jpg", browser.getDataString());
    }

    @Test
    public void registerHighlightsAsbestosAndOpensEntryDetails() throws Exception {
        ProjectActivityImpl survey = openProject("Surveys", "Asbestos Survey - North Street Store");
        RecyclerView register = openTab(survey, "Register", RegisterProjectFragmentImpl.class);
        // The Register tab shows the item in tv_data3, and tv_label4 labels the asbestos column.
        assertEquals(Arrays.asList("Pipe lagging", "Ceiling tiles", "Cistern"), column(register, R.id.tv_data3));
        assertEquals("Asbestos", ((TextView) row(register, 0).findViewById(R.id.tv_label4)).getText().toString());
        assertEquals(Arrays.asList(R.color.asbestosConfirmed, R.color.asbestosSuspected, R.color.white), highlights(register));

        clickRowWithText(register, "Ceiling tiles");
        ActionPlanDetailsActivityImpl details = follow(survey, ActionPlanDetailsActivityImpl.class);
        View entry = row(details.findViewById(R.id.RCView), 0);
        assertTrue(hasText(entry, "Register Entry 12") && hasText(entry, "Condition") && hasText(entry, "Fair"));
    }

    /** Two and three labels get their own cards; entries without an Asbestos column stay plain. */
    @Test
    public void twoAndThreeLabelEntriesShowAllTheirLabels() throws Exception {
        ProjectActivityImpl survey = openProject("Surveys", "Fire Risk Assessment - Car Park");
        RecyclerView plan = openTab(survey, "Action Plan", ActionPlanProjectFragmentImpl.class);
        // Two-label action-plan entries put their text in tv_data2 under the label "Action".
        assertEquals(Arrays.asList("Clear the stair core", "Fit exit signs"), column(plan, R.id.tv_data2));
        assertEquals(Arrays.asList("Action", "Action"), column(plan, R.id.tv_label2));
        RecyclerView register = openTab(survey, "Register", RegisterProjectFragmentImpl.class);
        assertEquals(Arrays.asList("In date", "Faulty"), column(register, R.id.tv_data3));
        assertEquals(Arrays.asList(R.color.white, R.color.white), highlights(register));
    }

    @Test
    public void projectOpeningOnSchedulesListsThemAndOpensOne() throws Exception {
        ProjectActivityImpl development = openProject("Developments", "Head Office Extension");
        RecyclerView schedules = shownTab(development, SchedulesProjectFragmentImpl.class); // its first tab
        View first = row(schedules, 0);
        assertTrue(hasText(first, "Extension Offices") && hasText(first, "Room Schedule") && hasText(first, "Draft"));
        clickRowWithText(schedules, "Extension Offices");
        PssContentActivityImpl pss = follow(development, PssContentActivityImpl.class);
        assertEquals("Extension Offices", pss.getTitle().toString());
        assertEquals(Arrays.asList("Open Plan Office - Option A", "Fire Door", "Format total cost"), column(pss.findViewById(R.id.RCView), R.id.tv_name));
    }

    @Test
    public void scheduleContentCostsCollapsesTogglesImagesAndShowsInfoAndItems() throws Exception {
        ProjectActivityImpl development = openProject("Developments", "North Street Refurbishment");
        RecyclerView schedules = openTab(development, "Schedules", SchedulesProjectFragmentImpl.class);
        clickRowWithText(schedules, "Sales Floor Fit-out");
        PssContentActivityImpl pss = follow(development, PssContentActivityImpl.class);
        RecyclerView rv = pss.findViewById(R.id.RCView);
        // Rows mix option headers, items, a sub-group and a total. Option A's 2,904.00 is 1,750.00
        // + 964.00 + 190.00 (the Tills sub-group), and the total 3,604.00 is 2,904.00 plus Back of
        // House's 700.00.
        assertEquals(Arrays.asList("Sales Floor - Option A", "Fire Door", "Door Closer", "Tills", "Door Closer",
                "Back of House - Standard", "Fire Door", "Format total cost"), column(rv, R.id.tv_name));
        assertEquals(Arrays.asList("\u00a32,904.00", "\u00a31,750.00", "\u00a3964.00", "\u00a3190.00", "\u00a3190.00",
                "\u00a3700.00", "\u00a3700.00", "\u00a33,604.00"), column(rv, R.id.tv_cost));
        // Fire Door shows project quantity 5 against model quantity 4, and its cost is red; Door
        // Closer's cost is green, and the Tills sub-group stays black.
        assertEquals("Model qty: 4", ((TextView) row(rv, 1).findViewById(R.id.tv_modelQ)).getText().toString());
        assertEquals("Project qty: 5", ((TextView) row(rv, 1).findViewById(R.id.tv_userQ)).getText().toString());
        int over = pss.getResources().getColor(android.R.color.holo_red_dark);
        int under = pss.getResources().getColor(android.R.color.holo_green_dark);
        assertEquals(Arrays.asList(over, over, under, pss.getResources().getColor(R.color.black)), Arrays.asList(
                costColour(rv, 0), costColour(rv, 1), costColour(rv, 2), costColour(rv, 3)));

        // Tapping the option header collapses its items, leaving the next option's rows; the
        // second tap expands it again so later row indexes still hold.
        row(rv, 0).performClick();
        assertEquals(Arrays.asList("Sales Floor - Option A", "Back of House - Standard", "Fire Door", "Format total cost"), column(rv, R.id.tv_name));
        row(rv, 0).performClick();

        // toggle_images removes the NetworkImageView from item rows, and the choice persists when
        // the schedule is reopened from the still-open schedules list.
        assertNotNull(find(row(rv, 1), com.android.volley.toolbox.NetworkImageView.class));
        shadowOf(pss).clickMenuItem(R.id.toggle_images);
        assertNull(find(row(rv, 1), com.android.volley.toolbox.NetworkImageView.class));
        clickRowWithText(schedules, "Sales Floor Fit-out"); // kept when the schedule is opened again
        PssContentActivityImpl again = follow(development, PssContentActivityImpl.class);
        assertNull(find(row(again.findViewById(R.id.RCView), 1), com.android.volley.toolbox.NetworkImageView.class));

        // The info dialog shows the schedule reference and the exchange rates in a single text
        // view.
        shadowOf(again).clickMenuItem(R.id.info);
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
        assertTrue(info, info.contains("Schedule Reference:\nNSR-SCH-01") && info.contains("Exchange rates retrieved 01-03-2024")
                && info.contains("1 \u00a3 (Pound Sterling) = 1.17 EUR"));
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping an item opens its datasheet, whose title arrives asynchronously.
        clickRowWithText(again.findViewById(R.id.RCView), "Door Closer");
        DatasheetActivityImpl sheet = follow(again, DatasheetActivityImpl.class);
        waitFor("datasheet title", () -> "Door Closer".equals(String.valueOf(sheet.getTitle())));
    }

    // ---- helpers ----

    private static int costColour(RecyclerView rv, int pos) {
        // Returns the resolved colour value, so callers compare it with getColor results rather
        // than with resource ids.
        return ((TextView) row(rv, pos).findViewById(R.id.tv_cost)).getCurrentTextColor();
    }

    /** Logs in, follows a drawer link to a project type and taps one of its projects. */
    static ProjectActivityImpl openProject(String link, String name) throws Exception {
        // Two ProjectActivityImpl levels are involved: the first lists the projects of the chosen
        // type, and tapping a row opens the project itself.
        Activity home = loginAsJane();
        pressLeftNav(home, link);
        ProjectActivityImpl level = follow(home, ProjectActivityImpl.class);
        clickRowWithText(tabList(level), name);
        return follow(level, ProjectActivityImpl.class);
    }

    /** Taps the tab of that name and returns its list once the tab is open. */
    static RecyclerView openTab(ProjectActivityImpl a, String name, Class<? extends Fragment> tab) {
        // The first tab-bar child whose text matches wins; an unknown name raises AssertionError.
        ViewGroup bar = a.findViewById(R.id.tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (hasText(bar.getChildAt(i), name)) {
                bar.getChildAt(i).performClick();
                return shownTab(a, tab);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The list of the tab once the project shows it. */
    static RecyclerView shownTab(ProjectActivityImpl a, Class<? extends Fragment> tab) {
        // Tab switches replace the fragment in R.id.frame asynchronously, so the method waits for
        // the expected class before reading the list.
        waitFor(tab.getSimpleName(), () -> tab.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.frame)));
        return tabList(a);
    }

    /** The list of the open tab, once it shows. */
    static RecyclerView tabList(ProjectActivityImpl a) {
        // The lookup is confined to R.id.frame so that RecyclerViews elsewhere in the activity are
        // not picked up.
        waitFor("the tab's list", () -> a.findViewById(R.id.frame).findViewById(R.id.RCView) != null);
        return a.findViewById(R.id.frame).findViewById(R.id.RCView);
    }

    /** One text view's text in every row. */
    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Every row must contain a TextView with that id, because each one is cast and read
        // without a check.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The colour resource each card of the list is highlighted with. */
    static List<Integer> highlights(RecyclerView rv) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // The card colour is compared against each resolved resource: a card that matches none
            // adds no entry, and one whose colour equals two of them adds both.
            int c = ((CardView) row(rv, i)).getCardBackgroundColor().getDefaultColor();
            for (int res : new int[] {R.color.asbestosConfirmed, R.color.asbestosSuspected, R.color.white}) {
                if (rv.getResources().getColor(res) == c) {
                    out.add(res);
                }
            }
        }
        return out;
    }

    static <T> T find(View v, Class<T> type) {
        // Checks the view itself first and then its children depth-first, returning the first
        // instance found or null.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
