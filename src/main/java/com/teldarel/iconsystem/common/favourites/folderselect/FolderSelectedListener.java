/*
 * Callback that receives the id of the folder the user picked.
 */
package com.teldarel.iconsystem.common.favourites.folderselect;

public interface FolderSelectedListener {
    void folderSelected(long group);
}
