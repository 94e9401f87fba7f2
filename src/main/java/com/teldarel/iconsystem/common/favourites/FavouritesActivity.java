package com.teldarel.iconsystem.common.favourites;

import com.teldarel.iconsystem.common.base.ActivityView;

/**
 * Adds nav crumb, layout and clicked-position setters to ActivityView.
 */
public interface FavouritesActivity extends ActivityView {

    void setNavCrumb(String label);

    void setLayout(int layout);

    void setItemClickedPos(int pos);

}
