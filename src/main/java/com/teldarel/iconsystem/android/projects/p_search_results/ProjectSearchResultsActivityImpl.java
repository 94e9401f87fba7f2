/*
 * Lists project search results as either a single-column list or a grid, chosen by the presenter's
 * layout value. The options menu offers sorting by name, entity or status, and drops the entity
 * and status sorts when the presenter reports them unavailable. It also has a layout switch whose
 * icon always shows the layout you would switch to. Menu choices go to the presenter, and refresh
 * redraws the adapter on the UI thread.
 */
package com.teldarel.iconsystem.android.projects.p_search_results;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsActivity;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsActivityPresenter;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsDaoImpl;

public class ProjectSearchResultsActivityImpl extends ActivityViewImpl implements ProjectSearchResultsActivity{



    private RecyclerView rcView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_recycler_view);

        rcView = (RecyclerView) findViewById(R.id.RCView);

        afterLayoutSet(null);

        presenter = new ProjectSearchResultsActivityPresenter(this,false);

        // The layout manager is set from the presenter's saved layout before the adapter is
        // attached.
        setRcLayout(((ProjectSearchResultsActivityPresenter) presenter).getLayout());

        rcView.setAdapter(new StandardRecyclerViewAdapter((ListPresenter)this.getPresenter()));

    }

    @Override
    public void setRcLayout(int layout) {
        // A value of 0 gives a vertical list, and any other value gives a grid with as many
        // columns as fit cells of size 150.
        if(layout == 0){
            rcView.setLayoutManager(new LinearLayoutManager(this));
        }else{
            rcView.setLayoutManager(new GridLayoutManager(this,this.getNumColumnsForCellSize(150)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.project_search_results_sort_menu, menu);

        // The submenu is pruned only when the sort item exists, and each unavailable sort loses
        // both its A-Z and Z-A entries.
        if(menu.findItem(R.id.sort) != null){
            SubMenu submenu = menu.findItem(R.id.sort).getSubMenu();
            if(!((ProjectSearchResultsActivityPresenter) this.presenter).canSortByEntity()){
                submenu.removeItem(R.id.ent_az);
                submenu.removeItem(R.id.ent_za);
            }

            if(!((ProjectSearchResultsActivityPresenter) this.presenter).canSortByStatus()){
                submenu.removeItem(R.id.stat_az);
                submenu.removeItem(R.id.stat_za);
            }
        }

        if(menu.findItem(R.id.switch_layout) != null) {//may not be present in the menu
            setLayoutIcon(menu.findItem(R.id.switch_layout));
        }

        // Returns the base class result after pruning, so the menu's visibility is left to
        // ActivityViewImpl.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort codes sent to the presenter are ProjectSearchResultsDaoImpl's SORT_* codes for
        // name, entity and status, each A-Z then Z-A.
        switch (item.getItemId()){
            case R.id.name_az: {
                ((ProjectSearchResultsActivityPresenter) this.presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_NAME_A);
                return true;
            }
            case R.id.name_za: {
                ((ProjectSearchResultsActivityPresenter) this.presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_NAME_Z);
                return true;
            }
            case R.id.ent_az :{
                ((ProjectSearchResultsActivityPresenter) this.presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_ENT_A);
                return true;
            }
            case R.id.ent_za:{
                ((ProjectSearchResultsActivityPresenter) this.presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_ENT_Z);
                return true;
            }
            case R.id.stat_az:{
                ((ProjectSearchResultsActivityPresenter) this.presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_STA_A);
                return true;
            }
            case R.id.stat_za : {
                ((ProjectSearchResultsActivityPresenter) this.presenter).sortPressed(ProjectSearchResultsDaoImpl.SORT_STA_Z);
                return true;
            }
            case R.id.switch_layout:{
                ((ProjectSearchResultsActivityPresenter)this.presenter).switchLayout();
                // The icon is reset after switchLayout, so setLayoutIcon reads the new layout
                // value.
                setLayoutIcon(item);
                return true;
            }
            default:{
                // Any id not handled above goes to the base class.
                return super.onOptionsItemSelected(item);
            }

        }
    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void navigateProjectList() {

    }


    private void setLayoutIcon(MenuItem item){


        // List layout (0) shows the grid icon, and any other value shows the list icon, so the
        // icon names the target layout.
        if(((ProjectSearchResultsActivityPresenter)presenter).getLayout() == 0){
            item.setIcon(R.drawable.ic_action_view_grid);
        }
        else{
            item.setIcon(R.drawable.ic_action_view_list);
        }

    }


    @Override
    public void showHelp() {
        showHelp("The results matching the given criteria.");
    }
}
