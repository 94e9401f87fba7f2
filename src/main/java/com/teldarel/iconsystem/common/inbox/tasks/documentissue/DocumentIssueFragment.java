/*
 * View contract for the issued-documents task screen: show one issued document's details, or ask
 * the user to pick a system folder for a named file.
 */
package com.teldarel.iconsystem.common.inbox.tasks.documentissue;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface DocumentIssueFragment extends FragmentView{

    void showDocIssued(String projectName, String issuedBy, String company, int requestId,
                                          int issuedId, String note, int projectId);

    void showSystemFolderSelectDialog(String fileName);
}
