/*
 * Shows document search results in a grid and handles each document's overflow menu. The presenter
 * owns the list data, and StandardRecyclerViewAdapter draws it; header cells span a whole row and
 * every other cell takes one column. An overflow tap opens a popup anchored on the tapped cell,
 * offering details, a favourite toggle and save, and locked documents are refused for favouriting
 * and saving. A save to a chosen folder happens in two calls in order:
 * showSystemFolderSelectDialog stores the URL in docUrl, then folderSelected reads it to start the
 * download into the picked folder.
 */
package com.teldarel.iconsystem.android.projects.p_doc_search_type_level_results;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.android.system_folder_select.SystemFolderSelectDialog;
import com.teldarel.iconsystem.android.system_folder_select.SystemFolderSelectDialogPresenter;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.docresults.ProjectDocSearchTypeLevelResultsActivityPresenter;
import com.teldarel.iconsystem.common.projects.docresults.ProjectDocsSearchTypeLevelResultsActivity;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.io.File;

public class ProjectDocsSearchTypeLevelResultsActivityImpl extends ActivityViewImpl implements ProjectDocsSearchTypeLevelResultsActivity, SystemFolderSelectDialogPresenter.SystemFolderSelectedListener {

    private RecyclerView rc_view;
    /**
     * Set only by showSystemFolderSelectDialog and read by folderSelected, so it is null until
     * that dialog has been shown.
     */
    private String docUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_recycler_view);

        rc_view = (RecyclerView) findViewById(R.id.RCView);

        afterLayoutSet(null);

        // The presenter must exist before the adapter is built below, because getPresenter() is
        // passed to its constructor.
        presenter = new ProjectDocSearchTypeLevelResultsActivityPresenter(this);

        // Declared final so the anonymous span lookup can ask it for the current span count.
        final GridLayoutManager glm = new GridLayoutManager(this,this.getNumColumnsForCellSize(150));

        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The cell type is fetched from the presenter's list delegate for each position as
                // the grid lays out.
                int type = ((ProjectDocSearchTypeLevelResultsActivityPresenter)presenter).getListDelegate().getCellType(position);
                // full-width cells span the whole row
                if(type == Cell.CELL_TYPE_HEADER){
                    // Uses the manager's current span count, so a header cell still fills the row
                    // if the column count changes.
                    return glm.getSpanCount();
                }
                // Every non-header cell uses one column, so with 3 columns three ordinary cells
                // share a row.
                return 1;
            }
        });

        rc_view.setLayoutManager(glm);

        rc_view.setAdapter(new StandardRecyclerViewAdapter((ListPresenter)this.getPresenter()));

    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in runOnUiThread so it can be called from a non-UI thread, and the
                // adapter then re-reads every row from the presenter.
                rc_view.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void overFlowClicked(int docId, final String display, final boolean isLocked, int position) {
        // The popup is anchored on the view currently laid out at the tapped position.
        View view = rc_view.getLayoutManager().findViewByPosition(position);

        PopupMenu pop = new PopupMenu(this,view);

        String host = new NetworkCalls().getSiteUrl();
        // The same URL serves as the favourites key, both here and in the title check below. For
        // example, docId 42 gives host + "/projects/popups/download.asp?FileID=42".
        final String url = host + "/projects/popups/download.asp?FileID=" + docId;

        pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               // Handled items return true after the switch, and unknown ids return false.
               switch (item.getItemId()){
                   case R.id.projdocs_c_details: {
                       ((ProjectDocSearchTypeLevelResultsActivityPresenter) getPresenter()).getFileDetails(docId);
                       break;
                   }
                   case R.id.projdocs_c_fav: {
                       // The lock check blocks favouriting, and the same add call is made
                       // whichever title the item shows.
                       if(isLocked){
                           showSnack("This document is locked and cannot be added to favourites.");
                       }else {
                           ((ProjectDocSearchTypeLevelResultsActivityPresenter) presenter).addDocToFavourites(display, url);
                       }
                       break;
                   }
                   case R.id.projdocs_c_save: {
                       if(isLocked){
                           showSnack("This document is locked and cannot be saved.");
                       }else {
                           // The target is the device's public Downloads directory.
                           File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                           try {
                               //ensures download dir exists on device
                               dir.mkdirs();

                               //begin downloading the file.
                               ((ProjectDocSearchTypeLevelResultsActivityPresenter) presenter).saveDoc(String.valueOf(docId));
                           }catch (NullPointerException ex){
                               ex.printStackTrace();
                               showSnack("Unable to save files as IconSystem cannot access external storage.");
                           }
                       }
                       break;
                   }
                   default:
                       return false;
               }

                return true;
            }
        });
        // The menu is inflated after the listener is set, and it must exist before findItem can
        // retitle the favourite entry.
        pop.getMenuInflater().inflate(R.menu.projdocs_context, pop.getMenu());

        if (!FavouritesController.getInstance().isFav(url)) {//if not currently in favourites display 'add to favourites' else display 'remove from favourites'
            pop.getMenu().findItem(R.id.projdocs_c_fav).setTitle("Add to favourites");
        } else {
            pop.getMenu().findItem(R.id.projdocs_c_fav).setTitle("Remove from favourites");

        }

        pop.show();
    }

    @Override
    public void downloadFile(String url) {
        ((ProjectDocSearchTypeLevelResultsActivityPresenter)presenter).downloadFile(url,((ActivityView)AppController.getInstance().getCurrentActivity()).getTempFileLocation());
    }

    @Override
    public void showHelp() {
        showHelp("A list of documents that match the given criteria, pressing a file icon opens the file, pressing the overflow icon displays more options.");
    }

    @Override
    public void showSystemFolderSelectDialog(String docUrl){
        this.docUrl = docUrl;

        SystemFolderSelectDialog d = new SystemFolderSelectDialog();
        d.setListener(this);
        // Shown through the current activity's fragment manager; its result comes back through
        // folderSelected.
        d.show(AppController.getInstance().getCurrentActivity().getSupportFragmentManager(), "fav_folder_select_dialog");
    }


    @Override
    public void folderSelected(File selected) {

        showFileDownloadDialog();


        setOpeningFile(false);
        // The flag and locks are set before the network call starts, and the download goes to the
        // selected folder's absolute path with this activity passed in.
        engageDownloadLocks();

        NetworkCalls.getInstance().downloadFile(docUrl,this,selected.getAbsolutePath());
    }
}
