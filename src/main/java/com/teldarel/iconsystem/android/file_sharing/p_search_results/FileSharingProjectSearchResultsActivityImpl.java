/*
 * Lists project search results in a RecyclerView whose rows come from a
 * FileSharingProjectSearchResultsActivityPresenter through a StandardRecyclerViewAdapter, and lets
 * the user sort them or switch between list and grid. onCreate reads the project type, creates the
 * presenter, applies the presenter's current layout and installs the adapter. Menu choices map to
 * presenter calls (sortPressed with a sort code, switchLayout), and refresh redraws the rows on
 * the UI thread. Both the toolbar arrow and the system back button go to the presenter's
 * loadProjectList instead of finishing directly, and navigateProjectList returns to the project
 * list carrying the same type.
 */
package com.teldarel.iconsystem.android.file_sharing.p_search_results;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.file_sharing.project_list.FileSharingProjectListActivityImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.filesharing.projresults.FileSharingProjectSearchResultsActivityPresenter;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsActivity;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsActivityPresenter;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsDaoImpl;

/**
 * Shows project search results; sorting by entity and status is removed from the menu
 * when the presenter does not support it.
 */
public class FileSharingProjectSearchResultsActivityImpl extends ActivityViewImpl implements ProjectSearchResultsActivity {


    /**
     * Project type from the "type" extra, or 0 if the extra is absent; it is passed back unchanged
     * when returning to the project list.
     */
    private int type;

    private RecyclerView rcView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_sharing_generic_recycler_view);
        type = getIntent().getIntExtra("type", 0);
        rcView = (RecyclerView) findViewById(R.id.RCView);
        setTitle("Search Results");
        afterLayoutSet(null);

        presenter = new FileSharingProjectSearchResultsActivityPresenter(this);

        // A RecyclerView lays out nothing without a layout manager, so the presenter's saved
        // layout is applied before the adapter is attached; the adapter reads its rows through the
        // presenter as a ListPresenter.
        setRcLayout(((ProjectSearchResultsActivityPresenter)presenter).getLayout());
        rcView.setAdapter(new StandardRecyclerViewAdapter((ListPresenter)getPresenter()));

        // Turns off the drawer indicator so the navigation slot can show a back arrow; that arrow
        // is routed to onBackPressed, so both back paths behave the same.
        drawerToggle.setDrawerIndicatorEnabled(false);

        actionBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Does not call super, so back does not finish the activity here; what happens next is left to
     * the presenter's loadProjectList.
     */
    @Override
    public void onBackPressed() {
        ((ProjectSearchResultsActivityPresenter)presenter).loadProjectList();
    }

    @Override
    public void setRcLayout(int layoutType) { // 0 for list, otherwise grid
        if (layoutType == 0) {
            rcView.setLayoutManager(new LinearLayoutManager(this));
        }
        else {
            // Any non-zero value gives a grid, e.g. 1 and 2 both do; the column count comes from
            // the base class's getNumColumnsForCellSize with a cell size of 150.
            rcView.setLayoutManager(new GridLayoutManager(this, getNumColumnsForCellSize(150)));
        }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.project_search_results_sort_menu, menu);

        // The sort submenu is inflated with name, entity and status pairs. The entity and status
        // pairs are removed when the presenter reports it cannot sort by them, and the name pair
        // is never removed here.
        if(menu.findItem(R.id.sort) != null) {
            SubMenu subMenu = menu.findItem(R.id.sort).getSubMenu();
            if (!((ProjectSearchResultsActivityPresenter)presenter).canSortByEntity()) {
                subMenu.removeItem(R.id.ent_az);
                subMenu.removeItem(R.id.ent_za);
            }

            if (!((ProjectSearchResultsActivityPresenter)presenter).canSortByStatus()) {
                subMenu.removeItem(R.id.stat_az);
                subMenu.removeItem(R.id.stat_za);
            }
        }

        // user may change layout type from here
        if(menu.findItem(R.id.switch_layout) != null) {
            // Matches the toggle's icon to the presenter's layout when the menu is first built.
            setLayoutIcon(menu.findItem(R.id.switch_layout));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Sort codes are ProjectSearchResultsDaoImpl's SORT_* pairs (A–Z, Z–A) for name,
            // entity and status.
            case R.id.name_az:
                ((ProjectSearchResultsActivityPresenter)presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_NAME_A);
                return true;
            case R.id.name_za:
                ((ProjectSearchResultsActivityPresenter)presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_NAME_Z);
                return true;
            case R.id.ent_az:
                ((ProjectSearchResultsActivityPresenter)presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_ENT_A);
                return true;
            case R.id.ent_za:
                ((ProjectSearchResultsActivityPresenter)presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_ENT_Z);
                return true;
            case R.id.stat_az:
                ((ProjectSearchResultsActivityPresenter)presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_STA_A);
                return true;
            case R.id.stat_za:
                ((ProjectSearchResultsActivityPresenter)presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_STA_Z);
                return true;
            // switchLayout runs before setLayoutIcon, so the icon is chosen from the layout the
            // presenter reports after the switch.
            case R.id.switch_layout:
                ((ProjectSearchResultsActivityPresenter)presenter).switchLayout();
                setLayoutIcon(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws every row from the presenter's current data; posted to the UI thread
                // because the adapter must be notified there.
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the icon of the layout the user would switch to, not the current one. It reads the
     * presenter on each call, so it is correct after a switch only when called after switchLayout.
     */
    private void setLayoutIcon(MenuItem item) {
        if (((ProjectSearchResultsActivityPresenter)presenter).getLayout() == 0) { // list layout so make icon grid view
            item.setIcon(R.drawable.ic_action_view_grid);
        }
        else { // grid layout so make icon list view
            item.setIcon(R.drawable.ic_action_view_list);
        }
    }




    @Override
    public void navigateProjectList() {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends the stored type back under "type", then finishes so this results screen
                // does not stay on the back stack.
                Intent i = new Intent(ctx, FileSharingProjectListActivityImpl.class);
                i.putExtra("type", type);
                startActivity(i);
                overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
                finish();

            }
        });
    }

    @Override
    public void showNoConnectionDialog() {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same prompt as the search screen: hideDownloadingDialog runs first, then a
                // dialog that can be dismissed with the back key, whose Settings button opens the
                // system wireless settings and whose Cancel button only closes it.
                hideDownloadingDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setCancelable(true);
                builder.setMessage("Your device is not currently connected, would you like to open network settings?");
                builder.setTitle("No Connection");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }
}
