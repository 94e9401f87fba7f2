package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.ActivityView;

/**
 * View for document search results; its methods report a chosen file or folder, or pass an encoded
 * name to download or file.
 */
public interface ProjectDocsSearchTypeLevelResultsActivity extends ActivityView
{
    void overFlowClicked(int folderId, String fileName, boolean isFile, int fileExtensionId);
    void downloadFile(String encodedName);
    void showSystemFolderSelectDialog(String encodedName);
}
