/*
 * View contract for showing a single project access request, with its ids, once its details have
 * loaded.
 */
package com.teldarel.iconsystem.common.inbox.tasks.projectaccess;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface ProjectAccessFragment extends FragmentView {

    void showProjectAccessRequest(String projectName, String userName, String userCompany, int requestId, int issuedId, int projectId);

}
