/*
 * View calls for the documents tab: going up, setting a layout code, and setting the clicked
 * position.
 */
package com.teldarel.iconsystem.common.projects.documents;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface DocumentsProjectFragment extends FragmentView
{
    void upPressed();
    void setRcLayout(int layout);
    void setItemClickedPos(int pos);
}
