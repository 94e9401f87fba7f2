/*
 * Read access to one loaded task's note, project id and attached files, indexed from 0.
 */
package com.teldarel.iconsystem.common.inbox.tasks.documentissue;

public interface DocumentIssueRequestDao {

    String getNote();

    int getProjectId();

    int getNumFiles();

    String getFileIcon(int i);

    String getFileUrl(int i);

    String getFileTitle(int i);
}
