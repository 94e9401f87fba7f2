/*
 * Presents the project access requests held in the host activity's TasksDao as one flat list of
 * cells. Each project gets a header cell, followed by one row per pending request while that
 * project is expanded. Every position method walks the same header-then-requests layout using the
 * expandedProjects flags, so they must stay in step with each other. Tapping a request row or
 * calling openMessage records the selected indices and loads that request's details. update then
 * shows the request in the fragment and keeps the loaded DAO for the role getters, and a
 * successful updateRequest post removes the selected request and refreshes.
 */
package com.teldarel.iconsystem.common.inbox.tasks.projectaccess;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.tasks.TasksDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectAccessFragmentPresenter extends BasePresenter {

    /**
     * Set only by update once a request detail load succeeds; the role getters read it, so they
     * need a completed load first.
     */
    private ProjectAccessRequestDaoImpl accessRequestDao;

    /**
     * One flag per project index, sized and filled with true once in the constructor, so every
     * project starts expanded; a header tap flips its flag.
     */
    private List<Boolean> expandedProjects;

    /**
     * Indices into the host DAO, recorded before a load starts; update reads them when the detail
     * or submit response arrives, so they must still point at the same request then.
     */
    private int selectedProject;
    private int selectedRequest;

    public ProjectAccessFragmentPresenter(TabbedActivityView view, FragmentView fragmentView) {
        super(view, fragmentView, null, "Tasks - Project Access Requests");

        expandedProjects = new ArrayList<Boolean>(Collections.nCopies(getHostDao().getNumProjectAccess(), true));

    }

    /**
     * Counts one header per project plus the request rows of expanded projects. Example: two
     * projects, the first expanded with 3 requests and the second collapsed with 5, give 2 + 3 = 5
     * cells.
     */
    public int getNumCells() {
        int numCells = getHostDao().getNumProjectAccess();
        for(int n = 0; n < getHostDao().getNumProjectAccess(); n++) {
            if(expandedProjects.get(n))
                numCells += getHostDao().getNumProjectAccessRequests(n);
        }

        return numCells;
    }

    public int getCellType(int pos) {
        // 0 - nothing
        // 1 - project info tab
        // 2 - request info tab
        if(getHostDao().getNumProjectAccess() == 0)
            return 0;

        // Walks the projects in order, using one position for each header and, if the project is
        // expanded, its request count. With the example above, position 0 is a header, 1 to 3 are
        // requests, 4 is the second header and 5 falls past the end, giving 0.
        int i = pos;
        for(int n = 0; n < getHostDao().getNumProjectAccess(); n++) {
            if(i == 0)
                return 1;
            else
                i--;

            if(expandedProjects.get(n)) {
                if(i < getHostDao().getNumProjectAccessRequests(n))
                    return 2;
                else
                    i -= getHostDao().getNumProjectAccessRequests(n);
            }
        }
        return 0;
    }

    public String[] getCellContent(int pos) {
        int i = pos;
        for(int n = 0; n < getHostDao().getNumProjectAccess(); n++) {
            if(i == 0) {
                String ret[] = new String[4];
                // project info
                ret[0] = getHostDao().getProjectAccessProjectName(n);
                // The reference is appended only when it has non-blank text, so a blank reference
                // leaves just the name; update builds the request title the same way.
                if(!getHostDao().getProjectAccessProjectRef(n).trim().isEmpty())
                    ret[0] += " - " + getHostDao().getProjectAccessProjectRef(n).trim();

                ret[1] = getHostDao().getProjectAccessProjectEntity(n);
                if(!getHostDao().getProjectAccessProjectEntityRef(n).trim().isEmpty())
                    ret[1] += " (" + getHostDao().getProjectAccessProjectEntityRef(n).trim() + ")";

                ret[2] = getHostDao().getProjectAccessProjectType(n);
                // The fourth header field is the project's request count as text.
                ret[3] = String.valueOf(getHostDao().getNumProjectAccessRequests(n));
                return ret;
            }
            else {
                i--;
                if(expandedProjects.get(n)) {
                    // At this point i has become the request index within project n, counted from
                    // 0.
                    if(i < getHostDao().getNumProjectAccessRequests(n)) {
                        // request info
                        String ret[] = new String[4];
                        ret[0] = getHostDao().getProjectAccessIssuedBy(n, i);
                        ret[1] = getHostDao().getProjectAccessCompany(n, i);
                        ret[2] = getHostDao().getProjectAccessSentDate(n, i);
                        ret[3] = getHostDao().getProjectAccessNotes(n, i);
                        return ret;
                    }
                    else
                        i -= getHostDao().getNumProjectAccessRequests(n);
                }
            }
        }
        // A position past the last cell, or any position when there are no projects, yields null.
        return null;
    }

    public void itemPressed(int pos) {
        if(getHostDao().getNumProjectAccess() > 0) {
            int i = pos;

            for (int n = 0; n < getHostDao().getNumProjectAccess(); n++) {
                if (i == 0) {
                    // project info tab
                    expandedProjects.set(n, !expandedProjects.get(n));
                    refreshView();
                    return;
                } else {
                    i--;
                    if (expandedProjects.get(n)) {
                        if (i < getHostDao().getNumProjectAccessRequests(n)) {
                            // request info tab
                            selectedProject = n;
                            selectedRequest = i;

                            Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECT_ACCESS_REQUEST_DAO);
                            dao.setUrl(StringManager.url_tasks + "&TaskID=" + getHostDao().getProjectAccessRequestId(n, i));
                            // Registering makes this presenter's update receive the load result.
                            dao.register(this);
                            activity.showDownloadingDialog(null);
                            dao.loadData();
                            return;
                        } else
                            i -= getHostDao().getNumProjectAccessRequests(n);
                    }
                }
            }
        }
    }

    public void openMessage(int taskId) {
        boolean found = false;
        // Scans every request of every project; if more than one matches, the last one scanned
        // stays selected.
        for(int n = 0; n < getHostDao().getNumProjectAccess(); n++) {
            for(int r = 0; r < getHostDao().getNumProjectAccessRequests(n); r++) {
                if(getHostDao().getProjectAccessRequestId(n, r) == taskId) {
                    selectedProject = n;
                    selectedRequest = r;
                    found = true;
                }
            }
        }
        // An unknown task id does nothing: no load and no dialog.
        if(!found)
            return;
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECT_ACCESS_REQUEST_DAO);
        if (dao != null) {
            dao.setUrl(StringManager.url_tasks + "&TaskID=" + taskId);
            // Note - this Presenter listens out for DAO updates, not Page
            dao.register(this);
            dao.loadData();
            activity.showDownloadingDialog(null);
        }
    }

    @Override
    public void update(int response, Dao daoData) {
        // Only successful responses from the two project access DAO types are handled here;
        // everything else goes to the base presenter.
        if(response == 200) {
            if (daoData.getCode() == DaoFactory.DaoCode.PROJECT_ACCESS_REQUEST_DAO) {
                activity.hideDownloadingDialog();

                // Kept so the role getters can list the roles of the request being shown.
                accessRequestDao = (ProjectAccessRequestDaoImpl) daoData;

                String projectName = getHostDao().getProjectAccessProjectName(selectedProject);
                if(!getHostDao().getProjectAccessProjectRef(selectedProject).trim().isEmpty())
                    projectName += " - " + getHostDao().getProjectAccessProjectRef(selectedProject).trim();
                ((ProjectAccessFragment)fragment).showProjectAccessRequest(projectName, getHostDao().getProjectAccessIssuedBy(selectedProject, selectedRequest), getHostDao().getProjectAccessCompany(selectedProject, selectedRequest), getHostDao().getProjectAccessRequestId(selectedProject, selectedRequest), getHostDao().getProjectAccessIssuedId(selectedProject, selectedRequest), getHostDao().getProjectAccessProjectId(selectedProject));
                return;
            }
            else if (daoData.getCode() == DaoFactory.DaoCode.PROJECT_ACCESS_SUBMIT_DAO) {
                activity.hideDownloadingDialog();
                // The selected request is passed to the host DAO's removeProjectAccessRequest and
                // the view is refreshed, so all cell positions are recomputed.
                getHostDao().removeProjectAccessRequest(selectedProject, selectedRequest);
                refreshView();
                return;
            }
        }
        super.update(response, daoData);
    }

    public void updateRequest(int projectId, int userId, int taskId, boolean accepted, int roleId, String notes) {
        activity.showDownloadingDialog(null);

        // Builds a one-element JSON array by concatenation; only the notes are quoted, after
        // passing through cleanseJson. Example: userId 7, taskId 12, accepted true, roleId 3,
        // notes ok and projectId 5 give
        // [{"userId":7,"taskId":12,"grant":true,"roleId":3,"message":"ok","projectId":5}].
        String postData = "[{\"userId\":" + Integer.toString(userId) + ",\"taskId\":" + Integer.toString(taskId) + ",\"grant\":" + Boolean.toString(accepted) + ",\"roleId\":" + Integer.toString(roleId) + ",\"message\":\"" + TranslateString.cleanseJson(notes) + "\",\"projectId\":" + Integer.toString(projectId) + "}]";

        Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECT_ACCESS_SUBMIT_DAO);
        dao.setData(postData);
        // The response arrives in update under the submit code, which acts on the request at
        // selectedProject and selectedRequest.
        dao.register(this);
        dao.setUrl(StringManager.url_tasks + "&taskType=ProjectAccess");
        dao.loadData();
    }

    public int getNumRequestRoles() {
        return accessRequestDao.getNumRoles();
    }

    public int getRoleId(int pos) {
        return accessRequestDao.getRoleId(pos);
    }

    public String getRoleName(int pos) {
        return accessRequestDao.getRole(pos);
    }

    public List<String> getRoleNames() {
        return accessRequestDao.getRoleNames();
    }

    /**
     * Linear search over the loaded roles; an unknown id returns 0, the same as the first role's
     * index.
     */
    public int getRoleIndexFromId(int roleId) {
        for(int n = 0; n < accessRequestDao.getNumRoles(); n++) {
            if(accessRequestDao.getRoleId(n) == roleId)
                return n;
        }

        return 0;
    }

    private TasksDao getHostDao() {
        // Fetched on each call from the hosting activity's presenter, so counts and fields reflect
        // its current TasksDao.
        return (TasksDao) ((TabbedActivityPresenter) activity.getPresenter()).getDao();
    }

}
