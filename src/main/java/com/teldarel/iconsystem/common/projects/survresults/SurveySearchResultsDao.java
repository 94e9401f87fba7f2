/*
 * Index-based read access to survey search results, with entity detection and re-sorting by a sort
 * code.
 */
package com.teldarel.iconsystem.common.projects.survresults;

import com.teldarel.iconsystem.common.base.Dao;

public interface SurveySearchResultsDao extends Dao{

    int getNumResults();

    int getId(int index);
    String getImage(int index);
    String getName(int index);
    String getEntity(int index);

    boolean containsEntity();

    void sort(int sort);

}
