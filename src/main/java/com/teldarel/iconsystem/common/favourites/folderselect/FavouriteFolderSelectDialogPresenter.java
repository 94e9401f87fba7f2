/*
 * Drives a folder picker over the favourites group tree held by FavouritesController. Two parallel
 * lists act as a navigation stack whose last entry is the folder on screen. Clicking a folder
 * pushes onto the stack and up pops it, and each change rebuilds the breadcrumb and refreshes the
 * view. Select reports the current folder id through the callback, and new groups are created
 * inside the current folder through the text-entry prompt.
 */
package com.teldarel.iconsystem.common.favourites.folderselect;

import com.teldarel.iconsystem.common.base.TextEntryDialogListener;
import com.teldarel.iconsystem.common.utils.FavouritesController;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFolderSelectDialogPresenter implements TextEntryDialogListener {

    private final FavouriteFolderSelectDialog view;
    /**
     * Ids of the folders from the root down to the current one; kept the same length as navNames
     * and never popped below the root entry.
     */
    private final List<Long> navIds;
    private final List<String> navNames;
    private final FolderSelectedListener callback;

    public FavouriteFolderSelectDialogPresenter(FavouriteFolderSelectDialog view, FolderSelectedListener callbackListener){
        this.view = view;
        navIds = new ArrayList<>();
        navNames = new ArrayList<>();

        navIds.add(0L);     //start at the root
        navNames.add(FavouritesController.getInstance().getGroupName(0L));
        callback = callbackListener;

    }

    @Override
    public void textSelected(String text, int context) {
        // Called back from the prompt opened by addGroupPressed; the new group goes under the
        // current folder, and the context value is not used.
        FavouritesController.getInstance().addGroup(text, navIds.get(navIds.size()-1));
        refreshView();
    }


    public void upPressed(){
        if(navIds.size() > 1){
            navIds.remove(navIds.size()-1);
            navNames.remove(navNames.size()-1);
            refreshView();
        }else{
            view.showSnack("You are at the root level.");
        }
    }

    public void addGroupPressed(){
        view.showAddGroupDialog(this);
    }

    public void itemClicked(int position){
        long current = FavouritesController.getInstance().getSubGroupId(navIds.get(navIds.size()-1), position);
        // Blocks navigating into the folder whose id equals the view's getGroup value.
        if(view.getGroup() == current){
            view.showSnack("Cannot move here.");
        }else {
            navIds.add(current);
            navNames.add(FavouritesController.getInstance().getGroupName(navIds.get(navIds.size() - 1)));
            refreshView();
        }
    }

    private void refreshView(){
        String crumbs = "";
        for(String name : navNames){
            // Names [A, B] give "A / B / ", so the separator also trails the last name.
            crumbs = crumbs + name + " / ";
        }
        view.setNavCrumb(crumbs);
        view.refresh();
    }

    public void selectPressed(){
        // The root can be chosen only when the view's group is not -1.
        if(navIds.size() == 1 && view.getGroup() == -1){
            view.showSnack("Cannot add favourites to root level.");
        }else {
            callback.folderSelected(navIds.get(navIds.size() - 1));
            view.dismissDialog();
        }
    }

    public int getNumCells(){
        return FavouritesController.getInstance().getNumSubGroups(navIds.get(navIds.size()-1));
    }

    public String getCellLabel(int position){
        return FavouritesController.getInstance().getSubGroupName(navIds.get(navIds.size()-1), position);
    }

}
