/*
 * Drives the documents tab of a project: folders and files are shown as a list or a grid in the
 * layout mode the presenter holds, and an options-menu item toggles between the two. The adapter
 * records which item's overflow was tapped through setItemClickedPos, then opens a popup whose
 * clicks come back to onMenuItemClick. That method acts on the stored position: it shows details,
 * toggles file or folder favourites, or saves a file. The presenter owns the data and the mode;
 * this fragment turns its answers into layout managers, menu icons and snack messages.
 */
package com.teldarel.iconsystem.android.projects.documents;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.projects.documents.DocumentsProjectFragment;
import com.teldarel.iconsystem.common.projects.documents.DocumentsProjectFragmentPresenter;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.io.File;

public class DocumentsProjectFragmentImpl extends FragmentViewImpl implements PopupMenu.OnMenuItemClickListener, DocumentsProjectFragment{

    /**
     * Position of the item whose popup was last opened, read by every popup action; it stays 0
     * until the first popup sets it.
     */
    private int clickedItemPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setType(ProjectActivityPresenter.PROJECT_TAB_DOCS);
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        // Without this, onCreateOptionsMenu is not called and the layout switch item never
        // appears.
        setHasOptionsMenu(true);
        setPresenter(new DocumentsProjectFragmentPresenter((ProjectActivity)getActivity(), this));
        // Must follow setPresenter, since the layout mode is read from the presenter.
        setRcLayout(((DocumentsProjectFragmentPresenter)getPresenter()).getLayout());
        rcView.setAdapter(new ProjectDocumentsRVAdapter((DocumentsProjectFragmentPresenter)getPresenter()));

        return view;
    }

    /**
     * Mode 0 gives a single-column list; any other value gives a grid.
     */
    @Override
    public void setRcLayout(int layout) {
        if (layout == 0) {
            rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        else {
            // The column count for a 135 cell size comes from the host activity, which must
            // implement ActivityView.
            int numCols = ((ActivityView) getActivity()).getNumColumnsForCellSize(135);
            rcView.setLayoutManager(new GridLayoutManager(getActivity(), numCols));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.switch_layout_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.switch_layout) {

            // The icon is chosen from the mode read before switchLayout runs: mode 0 sets the grid
            // icon, any other mode the list icon.
            if (((DocumentsProjectFragmentPresenter)getPresenter()).getLayout() == 0) {
                item.setIcon(R.drawable.ic_action_view_grid);
            }
            else {
                item.setIcon(R.drawable.ic_action_view_list);
            }
            ((DocumentsProjectFragmentPresenter) getPresenter()).switchLayout();

            // True marks the selection as handled, so the base class never sees this item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void upPressed(){
        ((DocumentsProjectFragmentPresenter)getPresenter()).upPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // handle item selection
            case R.id.projdocs_c_details:
                ((DocumentsProjectFragmentPresenter)getPresenter()).getFileDetails(clickedItemPos);
                return true;
            case R.id.projdocs_c_fav:
                // A file favourite is keyed by its mobile download URL, built from the site URL
                // and file id. The adapter builds the same string to label this menu item, so the
                // two must stay in step.
                String favtarget = NetworkCalls.getInstance().getSiteUrl()+"/projects/popups/download.asp?isMobileApp=1&FileID="+((DocumentsProjectFragmentPresenter)getPresenter()).getFileId(clickedItemPos);
                // Locked files are refused with a snack message and never reach the presenter.
                if (((DocumentsProjectFragmentPresenter)getPresenter()).isFileLocked(clickedItemPos)) { ((ActivityView)getActivity()).showSnack("This document is locked and cannot be added to favourites."); }
                else {
                    ((DocumentsProjectFragmentPresenter)getPresenter()).addDocToFavourites(clickedItemPos, favtarget);
                }
                return true;
            case R.id.projdocs_c_folder_fav:
                // Folder favourites are keyed as project id, the -SPLIT- marker, then folder id,
                // the same key the adapter checks.
                String favTarget = ((ProjectActivity)getActivity()).getProjectId() + "-SPLIT-" + ((DocumentsProjectFragmentPresenter)getPresenter()).getFolderId(clickedItemPos);
                // Acts as a toggle: an existing favourite is removed at once; otherwise the
                // add-favourite prompt opens with the subfolder name and the project-folder type.
                if(FavouritesController.getInstance().isFav(favTarget)) { FavouritesController.getInstance().removeFav(favTarget, null); }
                else { ((ProjectActivity)getActivity()).showAddFav(favTarget, ((DocumentsProjectFragmentPresenter)getPresenter()).getSubFolderName(clickedItemPos), FavouritesController.TYPE_PROJECT_FOLDER, null); }
                return true;
            case R.id.projdocs_c_save:
                // Locked files stop here with a snack message, before any storage access.
                if (((DocumentsProjectFragmentPresenter)getPresenter()).isFileLocked(clickedItemPos)) { ((ActivityView)getActivity()).showSnack("This document is locked and cannot be saved."); }
                else {
                    // The public Downloads directory; mkdirs creates it if absent, and saveDoc
                    // runs whatever mkdirs returns.
                    File Destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (Destination != null) {
                        Destination.mkdirs();
                        ((DocumentsProjectFragmentPresenter)getPresenter()).saveDoc(clickedItemPos);
                    }
                    else { ((ActivityView)getActivity()).showSnack("Unable to save files as IconSystem cannot access external storage."); }
                }
                return true;
            default:
                // Unknown items return false so other handlers can still take them.
                return false;
        }
    }

    /**
     * Called by the adapter when an overflow icon is tapped, before the popup is shown.
     */
    @Override
    public void setItemClickedPos(int pos){
        clickedItemPos = pos;
    }
}
