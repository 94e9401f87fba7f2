/*
 * Drives a task list of issued documents grouped by project. The host activity's TasksDao holds
 * the projects and their requests, and this presenter flattens them into rows where each project
 * header is followed by its requests when that project is expanded. Pressing a request row, or
 * calling openMessage, records the selected project and request, then loads that task's details
 * through a request DAO; update receives the result and tells the fragment to show it. The loaded
 * request DAO then backs the document getters, and a later submit removes the selected request
 * from the host data, so the selection must stay valid between those calls.
 */
package com.teldarel.iconsystem.common.inbox.tasks.documentissue;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.tasks.TasksDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class DocumentIssueFragmentPresenter extends BasePresenter {

    /**
     * One expand flag per project, filled in the constructor; every row-index walk reads it by
     * project position, so it must line up with the host's project order.
     */
    List<Boolean> expandedProjects = new ArrayList<>();
    /**
     * Project and request position of the row last opened; update uses them to fill the detail
     * view and to remove the request after a submit.
     */
    int selectedProject, selectedRequest;
    /**
     * Set only when the request DAO answers in update; the document getters below read from it, so
     * they work only after that.
     */
    private DocumentIssueRequestDaoImpl accessRequestDao;

    public DocumentIssueFragmentPresenter(TabbedActivityView activity, FragmentView fragment){
        super(activity, fragment, null, "Tasks - Documents Issued");
        // Every project starts expanded, so the first view shows all requests.
        for (int i = 0; i < getHostDao().getNumDocIssued(); i++){
            expandedProjects.add(true);
        }
    }

    /**
     * Counts one header per project plus the requests of each expanded project; for example two
     * projects with 2 and 3 requests, the second collapsed, give 2 + 2 = 4 rows.
     */
    public int getNumCells(){
        int numCells = getHostDao().getNumDocIssued();
        for (int i =0; i< getHostDao().getNumDocIssued(); i++){
            if (expandedProjects.get(i)) {
                numCells += getHostDao().getNumDocIssuedRequests(i);
            }
        }
        return numCells;
    }

    // 0 = empty list, 1 = project header, 2 = issued document request
    public int getCellType(int index){
        // With no projects, every index maps to type 0.
        if (getHostDao().getNumDocIssued() == 0){
            return 0;
        } else {
            // Walks the projects, consuming one index for each header and, when expanded, its
            // request count; with the example above, index 3 passes the first header (3 to 2),
            // skips its two requests (2 to 0) and lands on the second header, type 1.
            for (int i =0; i<getHostDao().getNumDocIssued(); i++){
                if (index == 0){
                    return 1;
                } else {
                    index -= 1;
                }
                if (expandedProjects.get(i)) {
                    if (index < getHostDao().getNumDocIssuedRequests(i)) {
                        return 2;
                    } else {
                        index -= getHostDao().getNumDocIssuedRequests(i);
                    }
                }
            }
        }
        // Indexes past the last row fall through to type 0.
        return 0;
    }

    /**
     * Uses the same index walk as getCellType; a header row yields the title, the entity, the
     * project type and the request count, while a request row yields issued-by, company, sent date
     * and task name. Returns null when the index is past the last row.
     */
    public String[] getCellContent(int index){
        for (int i =0; i<getHostDao().getNumDocIssued(); i++){
            if (index == 0){
                String title = getHostDao().getDocIssuedProjectName(i);
                // The reference is trimmed and appended only when it is not blank, giving "Name -
                // Ref"; the entity reference is added the same way in brackets.
                if (!getHostDao().getDocIssuedProjectRef(i).trim().isEmpty()){
                    title+=" - "+getHostDao().getDocIssuedProjectRef(i).trim();
                }
                String second = getHostDao().getDocIssuedProjectEntity(i);
                if (!getHostDao().getDocIssuedProjectEntityRef(i).trim().isEmpty()){
                    second+=" ("+getHostDao().getDocIssuedProjectEntityRef(i).trim()+")";
                }
                return new String[]{title, second, getHostDao().getDocIssuedProjectType(i),
                        String.valueOf(getHostDao().getNumDocIssuedRequests(i))};
            } else {
                index -= 1;
            }
            if (expandedProjects.get(i)) {
                if (index < getHostDao().getNumDocIssuedRequests(i)) {
                    return new String[]{getHostDao().getDocIssuedIssuedBy(i, index),
                            getHostDao().getDocIssuedCompany(i, index),
                            getHostDao().getDocIssuedSentDate(i, index),
                            getHostDao().getDocIssuedTaskName(i, index)};
                } else {
                    index -= getHostDao().getNumDocIssuedRequests(i);
                }
            }
        }
        return null;
    }

    /**
     * Same index walk again: a header toggles that project's expansion and redraws, a request row
     * records the selection and starts loading that task's details; with no projects nothing
     * happens.
     */
    public void itemPressed(int index){
        if (getHostDao().getNumDocIssued() > 0){
            for (int i =0; i<getHostDao().getNumDocIssued(); i++){
                if (index == 0){
                    expandedProjects.set(i, !expandedProjects.get(i));
                    refreshView();
                    return;
                } else {
                    index -= 1;
                }
                if (expandedProjects.get(i)) {
                    if (index < getHostDao().getNumDocIssuedRequests(i)) {
                        selectedProject = i;
                        selectedRequest = index;
                        // The presenter registers itself so that update receives the loaded
                        // request and shows it.
                        Dao newDao = DaoFactory.create(DaoFactory.DaoCode.DOCUMENT_ISSUE_REQUEST_DAO);
                        newDao.setUrl(StringManager.url_tasks + "&TaskID=" +
                                getHostDao().getDocIssuedRequestId(i, index));
                        newDao.register(this);
                        activity.showDownloadingDialog(null);
                        newDao.loadData();
                        return;
                    } else {
                        index -= getHostDao().getNumDocIssuedRequests(i);
                    }
                }
            }
        }
    }

    /**
     * The row holding the task with this taskId is selected.
     */
    public void openMessage(int taskId) {
        // Scans every request without stopping, so if the id occurs twice the last match becomes
        // the selection; an unknown id leaves the selection untouched and loads nothing.
        boolean found = false;
        for (int i = 0; i < getHostDao().getNumDocIssued(); i++) {
            for (int r = 0; r < getHostDao().getNumDocIssuedRequests(i); r++) {
                if (getHostDao().getDocIssuedRequestId(i, r) == taskId) {
                    selectedProject = i;
                    selectedRequest = r;
                    found = true;
                }
            }
        }
        if (!found) {
            return;
        }
        // Loads the same request data as pressing the row, so update opens the same detail view.
        Dao newDao = DaoFactory.create(DaoFactory.DaoCode.DOCUMENT_ISSUE_REQUEST_DAO);
        if (newDao != null) {
            newDao.setUrl(StringManager.url_tasks + "&TaskID=" +
                    taskId);
            newDao.register(this);
            newDao.loadData();
            activity.showDownloadingDialog(null);
        }
    }

    /**
     * Handles status 200 only for the three DAO kinds started here, each hiding the progress
     * dialog first; anything else goes to the base handling.
     */
    @Override
    public void update(int networkCallCode, Dao dao) {
        if (networkCallCode == 200){
            if (dao.getCode() == DaoFactory.DaoCode.DOCUMENT_ISSUE_REQUEST_DAO){
                activity.hideDownloadingDialog();
                // Kept so the document getters can read this task's files.
                accessRequestDao = (DocumentIssueRequestDaoImpl) dao;
                String title = getHostDao().getDocIssuedProjectName(selectedProject);
                if (!getHostDao().getDocIssuedProjectRef(selectedProject).trim().isEmpty()){
                    title+=" - "+getHostDao().getDocIssuedProjectRef(selectedProject).trim();
                }
                ((DocumentIssueFragment)fragment).showDocIssued(title,
                        getHostDao().getDocIssuedIssuedBy(selectedProject, selectedRequest),
                        getHostDao().getDocIssuedCompany(selectedProject, selectedRequest),
                        getHostDao().getDocIssuedRequestId(selectedProject, selectedRequest),
                        getHostDao().getDocIssuedIssuedId(selectedProject, selectedRequest),
                        accessRequestDao.getNote(), getHostDao().getDocIssuedProjectId(selectedProject));
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.DOCUMENT_ISSUE_SUBMIT_DAO){
                activity.hideDownloadingDialog();
                // Removes the request at the stored selection, so that selection must still be the
                // one that was submitted.
                getHostDao().removeDocIssuedRequest(selectedProject, selectedRequest);
                refreshView();
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.FILE_DETAILS_DAO){
                activity.hideDownloadingDialog();
                // Hands the loaded details to the next screen through the factory's shared slot
                // before navigating, then unregisters so this presenter gets no further updates
                // from that DAO.
                DaoFactory.holdingDao = dao;
                activity.navigateFileDetails();
                dao.unregister(this);
                return;
            }
        }
        super.update(networkCallCode, dao);
    }

    /**
     * Posts a one-element JSON array, e.g. taskId 42 gives [{"taskId":42}], to the tasks URL
     * tagged as a document-issued task; success is handled in update.
     */
    public void updateRequest(int taskId) {
        activity.showDownloadingDialog(null);
        String jsonData = "[{\"taskId\":"+taskId+"}]";
        Dao newDao = DaoFactory.create(DaoFactory.DaoCode.DOCUMENT_ISSUE_SUBMIT_DAO);
        newDao.setData(jsonData);
        newDao.register(this);
        newDao.setUrl(StringManager.url_tasks+"&taskType=DocumentIssued");
        newDao.loadData();
    }

    public void downloadFile(String url) {
        // The locks and the file-opening flag are set before the transfer starts, and the file is
        // written to the activity's temporary location.
        activity.engageDownloadLocks();
        activity.showDownloadingDialog("Downloading");
        activity.setOpeningFile(true);
        NetworkCalls.getInstance().downloadFile(url, activity, activity.getTempFileLocation());
    }

    public int getNumDocs() {
        return accessRequestDao.getNumFiles();
    }

    public String getDocTitle(int i) {
        return accessRequestDao.getFileTitle(i);
    }

    /**
     * File URLs may come back relative; they are prefixed with the site URL unless they already
     * contain it, so "/x.png" becomes the site URL followed by "/x.png".
     */
    public String getDocIcon(int i) {
        String url = accessRequestDao.getFileIcon(i);
        if (url.contains(NetworkCalls.getInstance().getSiteUrl())){
            return url;
        }
        return NetworkCalls.getInstance().getSiteUrl()+url;
    }

    public String getDocUrl(int i) {
        String url = accessRequestDao.getFileUrl(i);
        if (url.contains(NetworkCalls.getInstance().getSiteUrl())){
            return url;
        }
        return NetworkCalls.getInstance().getSiteUrl()+url;
    }

    /**
     * The casts assume the host activity's presenter is a TabbedActivityPresenter whose DAO is a
     * TasksDao; all row data is read through here on each call, never cached.
     */
    private TasksDao getHostDao(){
        return ((TasksDao) ((TabbedActivityPresenter) activity.getPresenter()).getDao());
    }

    public void getFileDetails(int i) {
        String url = accessRequestDao.getFileUrl(i);
        // The file id is the text after the first "=" and before any second one, e.g.
        // "...?FileID=17" gives "17"; the URL must contain "=".
        String[] urlItems = url.split("=");
        String fileID = urlItems[1];
        activity.showDownloadingDialog(null);
        Dao newDao = DaoFactory.create(DaoFactory.DaoCode.FILE_DETAILS_DAO);
        if (newDao != null) {
            // The reply comes back to update as a file-details DAO.
            newDao.setUrl(NetworkCalls.getInstance().getSiteUrl()+ StringManager.url_file_details + "&FileID=" +
                    fileID);
            newDao.register(this);
            newDao.loadData();
        }
    }

    public void addDocToFavourites(String title, String url) {
        // Toggles the favourite: a URL not yet a favourite opens the add dialog, otherwise the
        // favourite is removed along with its local copy.
        if (!FavouritesController.getInstance().isFav(url)){
            activity.showAddFav(url, title, 6, null);
        } else {
            // The local file name is the URL with backslashes, slashes, colons and question marks
            // stripped, e.g. "a/b?c" gives "abc", placed under the favourites folder.
            String path = (activity.getFavFileLocation()+"/"+ url
                    .replace("\\", "")
                    .replace("/", "")
                    .replace(":", "")
                    .replace("?", ""));
            FavouritesController.getInstance().removeFav(url, path);
        }
    }

}
