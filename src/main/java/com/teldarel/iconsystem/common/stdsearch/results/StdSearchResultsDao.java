package com.teldarel.iconsystem.common.stdsearch.results;

import com.teldarel.iconsystem.common.base.Dao;

/**
 * Read access to search results grouped into sections and addressed by section and row, plus a
 * sort that takes a numeric sort type.
 */
interface StdSearchResultsDao extends Dao{
    int getNumSections();

    int getNumResults(int section);

    String getName(int section, int row);

    String getRef(int section, int row);

    String getUrl(int section, int row);

    String getImage(int section, int row);

    void sort(int sortType);

    String getSectionLabel(int section);
}
