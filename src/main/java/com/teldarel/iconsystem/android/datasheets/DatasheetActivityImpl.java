/*
 * Hosts the datasheet tabs and an optional right-hand navigation drawer. onCreate picks the layout
 * from the "isSingle" intent extra and wires the right-hand list when the layout provides one. It
 * then creates the presenter, which adds the General, Equipment and Supporting tabs through the
 * three add methods. Drawer-list clicks go to a RightNavPresenter, and the overflow "sub_menu"
 * item opens that drawer.
 */
package com.teldarel.iconsystem.android.datasheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.TabbedActivityImpl;
import com.teldarel.iconsystem.android.datasheets.equipment.EquipmentFragmentImpl;
import com.teldarel.iconsystem.android.datasheets.general_info.GeneralDatasheetFragmentImpl;
import com.teldarel.iconsystem.android.datasheets.supporting_info.SupportingInfoDatasheetFragmentImpl;
import com.teldarel.iconsystem.android.navigation.right_nav.ExpandableListRightNavAdapter;
import com.teldarel.iconsystem.common.datasheets.DatasheetActivity;
import com.teldarel.iconsystem.common.datasheets.DatasheetActivityPresenter;
import com.teldarel.iconsystem.common.navigation.right.RightNavPresenter;

public class DatasheetActivityImpl extends TabbedActivityImpl implements DatasheetActivity {

    /**
     * Read once in onCreate and used again in onCreateOptionsMenu to decide whether the
     * sub-navigation menu is inflated.
     */
    private boolean isSingle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as true, so callers that pass nothing get the single layout and
        // no sub-navigation menu item.
        isSingle = getIntent().getBooleanExtra("isSingle", true);
        if (isSingle) {
            setContentView(R.layout.activity_datasheet);
        } else {
            setContentView(R.layout.activity_datasheet_two_drawer);

        }
        afterLayoutSet(null);
        // The list is only set up when it is non-null after afterLayoutSet, so a layout without a
        // right-hand list skips all of this wiring.
        if (rightNavList != null) {
            ExpandableListRightNavAdapter ela = new ExpandableListRightNavAdapter(LayoutInflater.from(this));
            rightNavList.setAdapter(ela);
            final RightNavPresenter rightNavP = new RightNavPresenter(this);
            rightNavList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    // Expanding and collapsing are done by hand here, so a tap always toggles the
                    // group.
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {

                        parent.expandGroup(groupPosition);
                    }
                    // Returning true consumes the click, so the list's default group-click
                    // handling does not run a second time.
                    return true;
                }
            });
            rightNavList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // The group and child positions are passed straight to the presenter, which
                    // decides what the entry does; the drawers are then closed so the choice takes
                    // the user back to the content.
                    rightNavP.childPressed(groupPosition, childPosition);
                    mDrawerLayout.closeDrawers();
                    return true;
                }
            });
        }
        // The presenter is created last, after the layout and drawer listeners exist.
        presenter = new DatasheetActivityPresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item exists only when onCreateOptionsMenu inflated sub_nav, which happens only in
        // the two-drawer layout.
        if (item.getItemId() == R.id.sub_menu) {
            mDrawerLayout.openDrawer(rightNavList);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isSingle) {
            getMenuInflater().inflate(R.menu.sub_nav, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void addGeneral() {
        // The presenter may call this from a background thread, so fragment changes are posted to
        // the UI thread; indices 0, 1 and 2 fix the order of General, Equipment and Supporting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new GeneralDatasheetFragmentImpl(), 0, "General", R.drawable.ic_tab_general);
            }
        });
    }

    @Override
    public void addEquipment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new EquipmentFragmentImpl(), 1, "Equipment", R.drawable.ic_tab_equipment);
            }
        });
    }

    @Override
    public void addSupporting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new SupportingInfoDatasheetFragmentImpl(), 2, "Supporting", R.drawable.ic_tab_info);
            }
        });
    }
}
