/*
 * Read-only queries over a document folder tree: each call names the folder being viewed by id and
 * picks a child subfolder or document by its zero-based position in that folder, while name and
 * path lookups take an id alone.
 */
package com.teldarel.iconsystem.common.projects.documents;

import com.teldarel.iconsystem.common.base.FragDao;

public interface DocsDao extends FragDao
{
    int getParentId(int currentId);
    int getNumSubFolders(int currentId);
    int getSubFolderId(int currentId, int position);
    String getSubFolderName(int currentId, int position, boolean forPopupMenu);
    String getFolderName(int requestedId);
    String getSubFolderType(int currentId, int position);

    String getFolderPath(int requestedId);

    int getNumDocs(int currentId);
    boolean isDocLocked(int currentId, int docPos);
    int getDocId(int currentId, int docPos);
    String getDocTitle(int currentId, int docPos);
    String getDocImage(int currentId, int docPos);
    String getDocUploadDate(int currentId, int docPos);
}
