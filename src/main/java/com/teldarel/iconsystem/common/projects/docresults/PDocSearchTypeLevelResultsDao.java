/*
 * Accessors for paged document search results grouped by project, plus the merge of a further page
 * into the results already held.
 */
package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.Dao;

import org.json.JSONArray;

public interface PDocSearchTypeLevelResultsDao extends Dao {

    int getNumPages();
    /**
     * Appends another page's projects and documents to the data this DAO holds.
     */
    void addIncrementalData(PDocSearchTypeLevelResultsIncrementalDaoImpl incrementalDao);
    int getNumProjects();
    String getProjectName(int projectIndex);
    int getNumDocs(int projectIndex);
    JSONArray getDocuments(int projectIndex);
    int getDocId(int projectIndex, int docIndex);
    String getDocTitle(int projectIndex, int docIndex);
    String getDocFileName(int projectIndex, int docIndex);
    String getDocFileIcon(int projectIndex, int docIndex);
    boolean isDocLocked(int projectIndex, int index);
}
