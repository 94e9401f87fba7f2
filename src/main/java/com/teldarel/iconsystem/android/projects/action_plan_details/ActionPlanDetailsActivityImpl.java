/*
 * Shows the details of one register entry as a vertical list. onCreate sets the shared recycler
 * layout, runs the base post-layout step, then builds a presenter around this activity and feeds
 * it to an inflating list adapter. The presenter's refresh calls redraw the list on the UI thread,
 * and showHelp supplies a fixed help text.
 */
package com.teldarel.iconsystem.android.projects.action_plan_details;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.InflatingListRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.actionplandetails.ActionPlanDetailsActivity;
import com.teldarel.iconsystem.common.projects.actionplandetails.ActionPlanDetailsActivityPresenter;

public class ActionPlanDetailsActivityImpl extends ActivityViewImpl implements ActionPlanDetailsActivity{

    private RecyclerView rcView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_recycler_view);

        rcView = (RecyclerView) findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(this));

        // Runs after the layout is set and before the presenter and adapter are created.
        afterLayoutSet(null);

        presenter = new ActionPlanDetailsActivityPresenter(this);
        rcView.setAdapter(new InflatingListRecyclerViewAdapter((ListPresenter) presenter));
    }

    @Override
    public void refresh(){
        // Posting through runOnUiThread lets refresh be called from any thread; on the UI thread
        // the update runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebinds every row from the presenter.
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showHelp(){
        showHelp("Details of the current register entry.");
    }
}
