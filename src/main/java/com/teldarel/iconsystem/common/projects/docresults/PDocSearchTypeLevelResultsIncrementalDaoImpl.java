/*
 * Loads a further results page under its own DAO code, so the presenter can tell its callback
 * apart.
 */
package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class PDocSearchTypeLevelResultsIncrementalDaoImpl extends DaoImpl {

    public PDocSearchTypeLevelResultsIncrementalDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_INCREMENTAL_DAO,"");
    }
}
