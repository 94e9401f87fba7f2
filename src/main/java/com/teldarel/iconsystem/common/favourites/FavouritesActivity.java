package com.teldarel.iconsystem.common.favourites;

import com.teldarel.iconsystem.common.base.ActivityView;

/**
 * Adds nav crumb, layout offset and clicked-position setters to ActivityView.
 */
public interface FavouritesActivity extends ActivityView {

    void setNavCrumb(String label);

    void setLayout(int offset);

    void setItemClickedPos(int pos);

}
