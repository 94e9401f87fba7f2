/*
 * Shows the sub-projects of the project loaded in the host activity as an unsectioned list, and
 * lets the user toggle between current and archived projects or start a search. All project data
 * is read through the activity presenter's ProjectDao and turned into cells by parseModel. The
 * archived flag lives in the "ICON-VIEW" preferences, where parseModel, toggleArchived and
 * getArchived all read it. Toggling reloads that same DAO with this presenter registered; update
 * then unregisters and passes the result to loadCorrectProjectData.
 */
package com.teldarel.iconsystem.common.projects.hierarchy;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.projects.ProjectDao;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.UnsectionedListDatasourceDelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class HierarchyProjectFragmentPresenter extends BasePresenter implements ListPresenter
{
    private UnsectionedListDatasourceDelegateImpl listDelegate;
    private String prefName = "ICON-VIEW";

    public HierarchyProjectFragmentPresenter(ProjectActivity activity, FragmentView view)
    {
        super(activity, view, null, "Projects - Hierarchy");

        listDelegate = new UnsectionedListDatasourceDelegateImpl(this);
        // parseModel reads the activity presenter's DAO at once, so that presenter and its DAO
        // must exist before this constructor runs.
        parseModel();
    }

    private void parseModel()
    {
        // Clearing first lets parseModel run again without duplicating rows.
        listDelegate.clearCells();

        for (int i = 0; i < getHostDao().getNumSubProjects(); i++)
        {
            Cell cell = new Cell();
            cell.setCellType(getCellType(i));

            String url = StringManager.url_project + "&ProjectID=" + getHostDao().getSubProjectId(i);
            // Each sub-project link carries the archived flag, so the linked project is requested
            // in the same archived mode as this list.
            if (activity.getBooleanFromPref(prefName, "archived", false))
            {
                url += "&Archived=1";
            }

            cell.setUrl(url);
            cell.setUrlType(Cell.URL_TYPE_PROJECT);

            // Cell data is a leading "", then the status if non-empty, then the name. For example,
            // status "Open" and name "Site A" give ["", "Open", "Site A"], which matches the
            // two-label type chosen by getCellType.
            List<String> cellData = new ArrayList<>();
            cellData.add("");
            if (!getHostDao().getSubProjectStatus(i).isEmpty())
            {
                cellData.add(getHostDao().getSubProjectStatus(i));
            }
            cellData.add(getHostDao().getSubProjectName(i));

            cell.setCellData(cellData);
            listDelegate.addCell(cell);
        }
    }

    public void searchPressed()
    {
        activity.showDownloadingDialog(null);

        Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_DAO);
        dao.setUrl(StringManager.url_project_search);
        // The search DAO reports to the activity's presenter, not to this one, so the search
        // result is delivered there.
        dao.register(activity.getPresenter());
        dao.loadData();
    }

    // returns 0 when archived projects are shown after the toggle, otherwise 1
    public int toggleArchived()
    {
        // Flips the stored flag, so the value read back below is the new state.
        if (activity.getBooleanFromPref(prefName, "archived", false))
        {
            activity.putBooleanToPref(prefName, "archived", false);
        }
        else
        {
            activity.putBooleanToPref(prefName, "archived", true);
        }

        activity.showDownloadingDialog(null);

        String url = StringManager.url_project;

        // With project id 0 the reload URL selects by project type id; otherwise it selects by
        // project id.
        if (((ProjectActivity) activity).getProjectId() == 0)
        {
            url = url + "&ProjectTypeId=" + ((ProjectActivity) activity).getProjectTypeId();
        }
        else
        {
            url = url + "&ProjectID=" + ((ProjectActivity) activity).getProjectId();
        }

        // Example: turning archived on appends &Archived=1 and returns 0, while turning it off
        // leaves the URL plain and returns 1.
        int archivedMenuIndex = 1;
        if (activity.getBooleanFromPref(prefName, "archived", false))
        {
            url += "&Archived=1";
            archivedMenuIndex = 0;
        }

        // Registering before loadData lets the reload's result reach update here, which
        // unregisters again once a 200 arrives.
        getHostDao().register(this);
        getHostDao().setUrl(url);
        getHostDao().loadData();

        return archivedMenuIndex;
    }

    public boolean getArchived()
    {
        return activity.getBooleanFromPref(prefName, "archived", false);
    }

    @Override
    public void update(int status, Dao dao)
    {
        // Only a successful project reload is handled here; other statuses and DAO codes go to
        // BasePresenter.
        if (status == 200 && dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO)
        {
            dao.unregister(this);
            loadCorrectProjectData(dao, activity.isModal(), -1, false);
        }
        else
        {
            super.update(status, dao);
        }
    }

    /**
     * Borrows the host presenter's DAO instead of owning one, so the list reflects whatever that
     * DAO last loaded. The casts fail if the presenter or its DAO has another type.
     */
    private ProjectDao getHostDao()
    {
        return (ProjectDao) ((TabbedActivityPresenter) activity.getPresenter()).getDao();
    }

    public boolean isArchiveViewer()
    {
        return getHostDao().isArchiveViewer();
    }

    /**
     * When sub-projects exist, an empty status gives the one-label cell and a non-empty status
     * gives the two-label cell. With none, the one-label type is used.
     */
    private int getCellType(int row)
    {
        int type = 0;

        if (getHostDao().getNumSubProjects() > 0)
        {
            if (getHostDao().getSubProjectStatus(row).isEmpty())
            {
                type = 1;
            }
            else
            {
                type = 2;
            }
        }

        switch (type)
        {
            default:
            {
                return 0;
            }
            case 0:
            {
                return Cell.CELL_TYPE_LIST_1_LABEL_ONLY;
            }
            case 1:
            {
                return Cell.CELL_TYPE_LIST_1_LABEL_ONLY;
            }
            case 2:
            {
                return Cell.CELL_TYPE_LIST_2_LABEL_ONLY;
            }
        }
    }

    @Override
    public ListDatasourceDelegate getListDelegate()
    {
        return this.listDelegate;
    }

    @Override
    public void refreshView()
    {
        ((ProjectActivityPresenter) activity.getPresenter()).initViewsData();
    }
}
