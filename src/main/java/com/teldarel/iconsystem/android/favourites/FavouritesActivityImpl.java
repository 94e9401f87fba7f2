package com.teldarel.iconsystem.android.favourites;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.dialogs.favourite_folder_select.FavouriteFolderSelectDialogImpl;
import com.teldarel.iconsystem.common.base.ConfirmationDialogListener;
import com.teldarel.iconsystem.common.base.TextEntryDialogListener;
import com.teldarel.iconsystem.common.favourites.FavouritesActivity;
import com.teldarel.iconsystem.common.favourites.FavouritesActivityPresenter;
import com.teldarel.iconsystem.common.favourites.folderselect.FolderSelectedListener;
import com.teldarel.iconsystem.common.utils.FavouritesController;

/**
 * Platform specific implementation of the favourites activity. This class can create GUI elements
 * and display them to the user, storing them and their display logic in the presenter.
 */
public class FavouritesActivityImpl extends ActivityViewImpl implements PopupMenu.OnMenuItemClickListener, FavouritesActivity,
        ConfirmationDialogListener, TextEntryDialogListener, FolderSelectedListener {
    private TextView navCrumb;
    private RecyclerView rcView;
    private int clickedItemPos;

    /**
     * Method called on when the activity is first created. Setup the layout, its click behaviour
     * and initialise the presenter object used to maintain state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check if the app is in offline mode to display different ui components.
        if(isOfflineMode()){
            // Both layouts must provide navCrumbLabel, RCView and navbar, because these are looked
            // up below whatever the mode.
            setContentView(R.layout.activity_favourites_offline);
        }else{
            setContentView(R.layout.activity_favourites);
        }
        navCrumb = (TextView) findViewById(R.id.navCrumbLabel);
        rcView = (RecyclerView) findViewById(R.id.RCView);
        afterLayoutSet(null);
        // Setup the presenter.
        presenter = new FavouritesActivityPresenter(this);
        // Setup the list of favourites.
        rcView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter must exist before the adapter, which reads all cell data through it. The
        // adapter must also be set before setLayout, because setLayout's refresh calls
        // notifyDataSetChanged on it.
        rcView.setAdapter(new FavouritesRVAdapter((FavouritesActivityPresenter) getPresenter()));
        // Replaces the linear manager above with the one for the presenter's stored layout.
        setLayout(((FavouritesActivityPresenter)presenter).getLayout());
        // Setup the behaviour when the up button is pressed.
        findViewById(R.id.navbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FavouritesActivityPresenter)presenter).upPressed();
            }
        });
    }

    /**
     * Handle activity resume behaviour, refreshing the list of favourites.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while no adapter is attached, since refresh dereferences the adapter.
        if (rcView.getAdapter() != null) {
            refresh();
        }
    }

    /**
     * Override default behaviour for selected action bar options, allowing the user to update their
     * favourites state.
     * @param item The item that has been selected.
     * @return True if this item is consumed, otherwise the result of the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.name_az:
                ((FavouritesActivityPresenter)presenter).sortPressed(FavouritesController.SORT_NAME_A);
                return true;
            case R.id.name_za:
                ((FavouritesActivityPresenter)presenter).sortPressed(FavouritesController.SORT_NAME_Z);
                return true;
            case R.id.type_sort:
                ((FavouritesActivityPresenter)presenter).sortPressed(FavouritesController.SORT_TYPE);
                return true;
            case R.id.add_group:
                ((FavouritesActivityPresenter)presenter).addGroupPressed();
                return true;
            case R.id.switch_layout:
                // The icon is chosen from the layout before switchLayout runs: layout 0 sets the
                // grid icon and any other value sets the list icon.
                if (((FavouritesActivityPresenter) presenter).getLayout() == 0) {
                    item.setIcon(R.drawable.ic_action_view_grid);
                } else {
                    item.setIcon(R.drawable.ic_action_view_list);
                }
                ((FavouritesActivityPresenter)presenter).switchLayout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handle the creating of the options menu.
     * @param menu The menu item to edit with layout inflater.
     * @return Created boolean.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.favourites_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Setup the new layout rcview.
     * @param layout The current layout style.
     */
    @Override
    public void setLayout(int layout) {
        // Layout 0 is a list. Any other value is a grid whose column count comes from
        // getNumColumnsForCellSize(135).
        if (layout == 0) {
            rcView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rcView.setLayoutManager(new GridLayoutManager(this, getNumColumnsForCellSize(135)));
        }
        // Rebinds every cell because the adapter's view type follows the layout, so holders of the
        // old type have to be replaced.
        refresh();
    }

    /**
     * Refresh the current activity's view dataset on the UI thread to capture any changes.
     */
    @Override
    public void refresh() {
        // Goes through runOnUiThread so the presenter can call this from any thread. On the UI
        // thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Display the current path at the top of the screen.
     * @param name The path as a string.
     */
    @Override
    public void setNavCrumb(String name) {
        navCrumb.setText(name);
    }

    /**
     * Display a popup hint when the help menu option is selected.
     */
    @Override
    public void showHelp() {
        this.showHelp("View stored favourites, press a folder or a favourite to open, press the overflow icon for more options.");
    }

    /**
     * Store the position of the item that has been clicked.
     * @param itemClicked The item clicked in the RCView.
     */
    @Override
    public void setItemClickedPos(int itemClicked) {
        // Every later callback uses this single position: remove, rename, move and offline saving
        // all act on it. It must be set before the popup menu appears.
        this.clickedItemPos = itemClicked;
    }

    /**
     * Callback for if a confirmation dialog pressed positive.
     * @param caller The dialog as an integer.
     */
    @Override
    public void confirmed(int caller) {
        ((FavouritesActivityPresenter)presenter).remove(clickedItemPos);
    }

    /**
     * Callback for when text is selected from a text entry dialog.
     * @param result String entered.
     * @param caller The dialog as an integer.
     */
    @Override
    public void textSelected(String result, int caller) {
        ((FavouritesActivityPresenter)presenter).rename(clickedItemPos, result);
    }

    /**
     * Callback for when a folder is selected from a folder select dialog.
     * @param folderId The folderId selected.
     */
    @Override
    public void folderSelected(long folderId) {
        ((FavouritesActivityPresenter)presenter).move(clickedItemPos, folderId);
    }

    /**
     * Handles the behaviour of a clicked button in the overflow menu to manipulate favourites' state.
     * @param item Item pressed.
     * @return Boolean if handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fav_items_remove:
                // Every dialog here passes caller 0, so item and group actions reach the same
                // remove and rename calls with clickedItemPos.
                showConfirmationDialog("Are you sure?", "This will remove this favourite from the list. " +
                        "It can be re-added later by navigating back to the item.", "CANCEL", "REMOVE", this, 0);
                return true;
            case R.id.fav_items_rename:
                showEditTextDialog("Rename Item", ((FavouritesActivityPresenter) presenter).getItemName(clickedItemPos)
                        , this, 0);
                return true;
            case R.id.fav_items_move:
                // Item moves give the dialog no group. Group moves below pass the group id from
                // getGroupId.
                FavouriteFolderSelectDialogImpl folderSelect = new FavouriteFolderSelectDialogImpl();
                folderSelect.setListener(this);
                folderSelect.show(getSupportFragmentManager(), "fav_folder_select_dialog");
                return true;
            case R.id.fav_group_rename:
                showEditTextDialog("Rename Group", ((FavouritesActivityPresenter) presenter).getSubGroupName(clickedItemPos)
                        , this, 0);
                return true;
            case R.id.fav_group_move:
                FavouriteFolderSelectDialogImpl groupFolderSelect = new FavouriteFolderSelectDialogImpl();
                groupFolderSelect.setListener(this);
                groupFolderSelect.setGroup(((FavouritesActivityPresenter) presenter).getGroupId(clickedItemPos));
                groupFolderSelect.show(getSupportFragmentManager(), "fav_folder_select_dialog");
                return true;
            case R.id.fav_group_remove:
                // When canRemoveGroup is false, the group is kept and a snack says at least one
                // folder must remain.
                if (((FavouritesActivityPresenter) presenter).canRemoveGroup()) {
                    showConfirmationDialog("Are you sure?", "This will remove this group as well as " +
                            "all of its subgroups and items.", "CANCEL", "REMOVE", this, 0);
                } else {
                    showSnack("You must have at least one folder.");
                }
                return true;
            case R.id.fav_items_get_offline:
                // Getting and updating offline data share one dialog, and both end in
                // beginStoringOffline.
                showOfflineSavingDialog();
                return true;
            case R.id.fav_items_update_offline:
                showOfflineSavingDialog();
                return true;
        }
        // Ids not handled here return false, so the menu treats the click as unconsumed.
        return false;
    }

    /**
     * Show the dialog for to save offline favourites.
     */
    public void showOfflineSavingDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final RelativeLayout dialogLayout = (RelativeLayout) View.inflate(
                this, R.layout.dialog_make_fav_offline, null);
        dialog.setView(dialogLayout);
        // The alert is created before the listeners so that both buttons can dismiss it.
        final AlertDialog alert = dialog.create();
        final CheckBox primary = (CheckBox) dialogLayout.findViewById(R.id.cb_primaryInclude);
        final CheckBox secondary = (CheckBox) dialogLayout.findViewById(R.id.cb_secondaryInclude);

        dialogLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        ((TextView)dialogLayout.findViewById(R.id.select)).setText("SAVE");
        // The checkbox states and clickedItemPos are read when SAVE is pressed, not when the
        // dialog opens.
        dialogLayout.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FavouritesActivityPresenter) presenter).beginStoringOffline(clickedItemPos,
                        primary.isChecked(), secondary.isChecked());
                alert.dismiss();
            }
        });
        alert.show();
    }
}
