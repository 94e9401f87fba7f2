/*
 * Shows the details of a single document as a vertical list, with rows supplied by a
 * FileDetailsActivityPresenter through an InflatingListRecyclerViewAdapter. onCreate sets the
 * layout, finds and configures the list, runs the base afterLayoutSet hook, then creates the
 * presenter and attaches the adapter. refresh later redraws every row.
 */
package com.teldarel.iconsystem.android.projects.file_details;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.InflatingListRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.filedetails.FileDetailsActivity;
import com.teldarel.iconsystem.common.projects.filedetails.FileDetailsActivityPresenter;

public class FileDetailsActivityImpl extends ActivityViewImpl implements FileDetailsActivity {

    /**
     * Only set in onCreate, so refresh must not run before onCreate has.
     */
    private RecyclerView rcView;


    //region Activity Life Cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_recycler_view);
        rcView = (RecyclerView) findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(this));

        // Runs after setContentView, so the inflated views already exist, and before the presenter
        // is created.
        afterLayoutSet(null);

        presenter = new FileDetailsActivityPresenter(this);
        // The inherited presenter field must be a ListPresenter for this cast to succeed.
        rcView.setAdapter(new InflatingListRecyclerViewAdapter(((ListPresenter) presenter)));

    }

    //endregion Activity Life Cycle


    //region FileDetailsActivity Overrides

    @Override
    public void refresh() {
        // Posts the redraw to the UI thread, so refresh may be called from any thread while the
        // adapter is still notified on the main thread, as RecyclerView requires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    //endregion FileDetailsActivity Overrides


    //region Central Help Options

    @Override
    public void showHelp() {

        String helpMessage = "More information relating to the document, " +
                "pressing a file icon opens the file, " +
                "pressing the overflow icon displays more options.";
        // Hands the text to the inherited showHelp(String).
        showHelp(helpMessage);

    }

    //endregion Central Help Options

}
