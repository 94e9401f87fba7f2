/*
 * Lists standard search results in a RecyclerView and leaves data, sort order and layout choice to
 * a StandardSearchResultsActivityPresenter. onCreate must find rcView before anything calls
 * setRcLayout or refresh, because both use it. Layout 0 gives a vertical list and any other value
 * gives a grid in which header cells fill a whole row. Menu choices pass sort keys to the
 * presenter or switch the layout, and refresh posts the adapter update to the UI thread.
 */
package com.teldarel.iconsystem.android.std_search.results;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.stdsearch.results.StandardResultsActivity;
import com.teldarel.iconsystem.common.stdsearch.results.StandardSearchResultsActivityPresenter;
import com.teldarel.iconsystem.common.stdsearch.results.StdSearchResultsDaoImpl;
import com.teldarel.iconsystem.common.utils.Cell;

public class StandardResultsActivityImpl extends ActivityViewImpl implements StandardResultsActivity {

    private RecyclerView rcView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_recycler_view);

        rcView= (RecyclerView) findViewById(R.id.RCView);
        afterLayoutSet(null);

        // The presenter is built after rcView is found, so the layout can be applied and the
        // adapter attached straight afterwards.
        presenter=new StandardSearchResultsActivityPresenter(this);

        setRcLayout(((StandardSearchResultsActivityPresenter)presenter).getLayout());

        // The presenter is cast to ListPresenter for the adapter, so it must implement that
        // interface or this line throws ClassCastException.
        rcView.setAdapter(new StandardRecyclerViewAdapter((ListPresenter)getPresenter()));
    }


    @Override
    public void refresh() {
        // Adapter notifications must run on the UI thread, so refresh can be called from any
        // thread; when called on the UI thread, runOnUiThread runs the update at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setRcLayout(int layout) {
        if (layout == 0) {
           rcView.setLayoutManager(new LinearLayoutManager(this ));
        } else {
            // The column count comes from the inherited helper given 150.
            GridLayoutManager glm = new GridLayoutManager(this,getNumColumnsForCellSize(150));

            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, a header returns 3 and takes its own row, while
                    // other cells return 1 and sit three to a row.
                    if (((StandardSearchResultsActivityPresenter) presenter).getListDelegate().
                            getCellType(position) == Cell.CELL_TYPE_HEADER) { //Group label should take up the whole row
                        return glm.getSpanCount();
                    } else
                        return 1;
                }
            });


            rcView.setLayoutManager(glm);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.standard_results, menu);
        MenuItem item = menu.findItem(R.id.switch_layout);

        if (item!=null) {

            // Layout 1 shows the grid icon and any other value shows the list icon.
            if (((StandardSearchResultsActivityPresenter) presenter).getLayout() == 1) {
                item.setIcon(R.drawable.ic_action_view_grid);
            } else {
                item.setIcon(R.drawable.ic_action_view_list);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.name_az:
                ((StandardSearchResultsActivityPresenter)presenter).sortPressed(StdSearchResultsDaoImpl.SORT_NAME_A);
                return true;
            case R.id.name_za:
                ((StandardSearchResultsActivityPresenter)presenter).sortPressed(StdSearchResultsDaoImpl.SORT_NAME_Z);
                return true;
            case R.id.ref_az:
                ((StandardSearchResultsActivityPresenter)presenter).sortPressed(StdSearchResultsDaoImpl.SORT_REF_A);
                return true;
            case R.id.ref_za:
                ((StandardSearchResultsActivityPresenter)presenter).sortPressed(StdSearchResultsDaoImpl.SORT_REF_Z);
                return true;
            // The sort entry is not handled here and goes on to the superclass.
            case R.id.sort:
                return super.onOptionsItemSelected(item);
            case R.id.switch_layout:
                // The icon is picked from the layout before switchLayout runs, so layout 0 picks
                // the grid icon here, the same icon onCreateOptionsMenu shows for layout 1.
                if (((StandardSearchResultsActivityPresenter)presenter).getLayout()==0) {
                    item.setIcon(R.drawable.ic_action_view_grid);
                } else {
                    item.setIcon(R.drawable.ic_action_view_list);
                }
                ((StandardSearchResultsActivityPresenter)presenter).switchLayout();

                return true;
        }
        // Items matched by no case are passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showHelp() {
        // Passes this screen's fixed help text to the inherited showHelp overload.
        showHelp("The equipment and general items matching the given criteria.");
    }

}
