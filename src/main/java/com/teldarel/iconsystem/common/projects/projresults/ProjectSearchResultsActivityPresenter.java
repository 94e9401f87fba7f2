/*
 * Builds one list cell per project search result and links each cell to a project page or, in
 * file-share mode, to a file-share project list. Sort order and layout live in the "ICON-VIEW"
 * preferences. Both are read at construction and written when the user changes them, and a new
 * sort re-sorts the DAO and rebuilds every cell. A 200 result from a PROJECTS_DAO load goes to
 * loadCorrectProjectData; all other results go to the base class.
 */
package com.teldarel.iconsystem.common.projects.projresults;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.UnsectionedListDatasourceDelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchResultsActivityPresenter extends BasePresenter implements ListPresenter {

    private String prefName = "ICON-VIEW";
    private UnsectionedListDatasourceDelegateImpl listDelegate;
    private boolean isFileShareMode;

    public ProjectSearchResultsActivityPresenter(ActivityView act, boolean fileShareMode) {
        super(act, null, DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO, "Project Search Results (All Types)");
        isFileShareMode = fileShareMode;
        ((ProjectSearchResultsDao)dao).sort(activity.getIntFromPref(prefName, "proj_search_sort", ProjectSearchResultsDaoImpl.SORT_NAME_A));
        listDelegate = new UnsectionedListDatasourceDelegateImpl(this);
        listDelegate.setLayoutType(getLayout());
        parseModel();
    }

    private void parseModel() {
        // Clearing first lets sortPressed rebuild the list without duplicates.
        listDelegate.clearCells();
        for (int i=0; i < ((ProjectSearchResultsDao) dao).getNumResults(); i++) {
            Cell cell = new Cell();
            cell.setCellType(getCellType(i));
            if ( isFileShareMode) {
                // The result id is appended as a query parameter, so id 42 gives url_project_list
                // plus "&ProjectID=42".
                cell.setUrl(StringManager.url_project_list+"&ProjectID="+ ((ProjectSearchResultsDao) dao).getId(i));
                cell.setUrlType(Cell.URL_TYPE_PROJECT_FILE_SHARE);
            }
            else {
                cell.setUrl(StringManager.url_project + "&ProjectID=" + ((ProjectSearchResultsDao) dao).getId(i));
                cell.setUrlType(Cell.URL_TYPE_PROJECT);
            }
            List<String> details = new ArrayList<>();
            String img = ((ProjectSearchResultsDao) dao).getImage(i);
            // Relative image paths get the site URL prefixed; a path that already contains it
            // anywhere is left as it is.
            if (!img.contains(NetworkCalls.getInstance().getSiteUrl())) {
                img = NetworkCalls.getInstance().getSiteUrl() + img;
            }
            // Cell data is always four strings in this order: image, name, entity, status, even
            // when entity or status is empty.
            details.add(img);
            details.add(((ProjectSearchResultsDao) dao).getName(i));
            details.add(((ProjectSearchResultsDao) dao).getEntity(i));
            details.add(((ProjectSearchResultsDao) dao).getStatus(i));
            cell.setCellData(details);
            listDelegate.addCell(cell);
        }
    }

    @Override
    public void update(int requestCode, Dao daoUpdated) {
        if ( requestCode == 200 && daoUpdated.getCode() == DaoFactory.DaoCode.PROJECTS_DAO)  {
            loadCorrectProjectData(daoUpdated, true, -1, false);
        }
        else
            super.update(requestCode, daoUpdated);
    }

    public void switchLayout() {
        int current = activity.getIntFromPref(prefName, "proj_search_layout", 0);
        // Toggles between 0 and 1; any other stored value becomes 0.
        int newLayout = current == 0? 1 : 0;
        activity.putIntToPref(prefName, "proj_search_layout", newLayout);
        ((ProjectSearchResultsActivity) activity).setRcLayout(newLayout);
        listDelegate.setLayoutType(newLayout);
        refreshView();
    }

    public int getLayout() {
        return activity.getIntFromPref(prefName, "proj_search_layout", 0);
    }

    public void sortPressed(int sortType) {
        // The choice is saved first, so a presenter constructed later starts with the same sort.
        activity.putIntToPref(prefName, "proj_search_sort", sortType);
        ((ProjectSearchResultsDao)dao).sort(sortType);
        parseModel();
        refreshView();
    }

    public boolean canSortByEntity() {
        return ((ProjectSearchResultsDao) dao).containsEntity();
    }

    public boolean canSortByStatus() {
        return ((ProjectSearchResultsDao) dao).containsStatus();
    }

    private int getCellType(int i) {
        int type = 0;
        if ( ((ProjectSearchResultsDao) dao).getNumResults() > 0) {
            // An empty entity gives 1, otherwise 2, and a non-empty status adds 1. For example,
            // entity and status both set gives 3, a three-label cell.
            type = ((ProjectSearchResultsDao) dao).getEntity(i).isEmpty() ? 1 : 2;
            if (!((ProjectSearchResultsDao) dao).getStatus(i).isEmpty())
                type++;
        }
        switch (type) {
            case 0:
                return Cell.CELL_TYPE_LIST_1_LABEL_ONLY;
            case 1:
                return Cell.CELL_TYPE_LIST_1_LABEL_AND_IMAGE;
            case 2:
                return Cell.CELL_TYPE_LIST_2_LABEL_AND_IMAGE;
            case 3:
                return Cell.CELL_TYPE_LIST_3_LABEL_AND_IMAGE;
        }
        return 0;

    }

    public void loadProjectList() {
        activity.showDownloadingDialog(null);
        // The project-list load uses its own DAO. Its result is not a PROJECTS_DAO, so update
        // passes it to the base class.
        Dao projListDao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
        // Setting the url to call to get the project list.
        projListDao.setUrl(StringManager.url_project_list);
        // Registering before loadData makes this presenter the receiver of the load's update.
        projListDao.register(this);
        projListDao.loadData();
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }
}
