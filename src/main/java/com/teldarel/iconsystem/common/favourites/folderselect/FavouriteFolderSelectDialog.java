/*
 * Contract the folder picker's presenter drives: it pushes the breadcrumb, refresh and messages,
 * opens the add-group prompt, and reads the group held by getGroup.
 */
package com.teldarel.iconsystem.common.favourites.folderselect;

import com.teldarel.iconsystem.common.base.TextEntryDialogListener;

public interface FavouriteFolderSelectDialog {
    void setListener(FolderSelectedListener listener);
    void setNavCrumb(String crumb);
    void refresh();
    void showSnack(String text);
    void dismissDialog();
    void showAddGroupDialog(TextEntryDialogListener listener);

    void setGroup(long group);
    long getGroup();
}
