package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.ActivityView;

/**
 * View for document search results; its methods show the options for a chosen document (by its
 * list position), or pass a document URL to download or file.
 */
public interface ProjectDocsSearchTypeLevelResultsActivity extends ActivityView
{
    void overFlowClicked(int docId, String fileName, boolean isLocked, int position);
    void downloadFile(String url);
    void showSystemFolderSelectDialog(String docUrl);
}
