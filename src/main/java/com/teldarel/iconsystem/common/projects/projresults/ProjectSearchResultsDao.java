/*
 * Sortable, indexed access to project search results; callers index from 0 to below
 * getNumResults() and read one field per call.
 */
package com.teldarel.iconsystem.common.projects.projresults;

import com.teldarel.iconsystem.common.base.Dao;

public interface ProjectSearchResultsDao extends Dao {

    void sort(int sortKey);

    boolean containsEntity();

    boolean containsStatus();

    int getNumResults();

    String getImage(int index);

    String getName(int index);

    String getEntity(int index);

    String getStatus(int index);

    int getId(int index);
}
