/*
 * Marker type for one further page of document search results.
 */
package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.Dao;

public interface PDocSearchTypeLevelResultsIncrementalDao extends Dao {
}
