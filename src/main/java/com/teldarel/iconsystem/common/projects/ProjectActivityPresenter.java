/*
 * Drives the tabbed project screen from a loaded ProjectDao. initViewsData rebuilds the tabs from
 * the DAO's tab list. tabPressed opens a tab straight away when its data is cached in headless
 * storage, and otherwise starts a load. update receives every load result: tab data is cached by
 * type and its fragment opened, a new project replaces the current one, and a search result moves
 * to project search. saveState and restoreState copy per-tab URLs and data, the folder index and
 * the document-only flag through the activity's headless storage.
 */
package com.teldarel.iconsystem.common.projects;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragDao;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

public class ProjectActivityPresenter extends TabbedActivityPresenter {

    /**
     * Tab type ids, matched against the "type" field of each tab in the project JSON. HIERARCHY
     * (0) is never sent as a tab; initViewsData adds it on its own.
     */
    public static final int PROJECT_TAB_HIERARCHY = 0;
    public static final int PROJECT_TAB_INFO = 1;
    public static final int PROJECT_TAB_DOCS = 2;
    public static final int PROJECT_TAB_REFS = 3;
    public static final int PROJECT_TAB_ENT_PRO = 4;
    public static final int PROJECT_TAB_TEAM = 5;
    public static final int PROJECT_TAB_ENT_SUR = 6;
    public static final int PROJECT_TAB_ENT_REG = 7;
    public static final int PROJECT_TAB_ACTION_PLAN = 8;
    public static final int PROJECT_TAB_REGISTERS = 9;
    public static final int PROJECT_TAB_SCHEDULES = 10;

    /**
     * PROJECTS_DAO is the DAO code for the base presenter's main data; "Project" is passed as the
     * name for this screen.
     */
    public ProjectActivityPresenter(TabbedActivityView activity) {
        super(activity, DaoFactory.DaoCode.PROJECTS_DAO, "Project");
    }

    @Override
    public void saveState() {
        // Starts at 1 because the hierarchy tab has no per-type URL or data to keep; types 1 to 10
        // cover INFO through SCHEDULES.
        for (int i = 1; i < 11; i++) {
            ((ProjectActivity) activity).setHeadlessUrl(i, ((ProjectActivity) activity).getFragmentUrl(i));
            ((ProjectActivity) activity).setHeadlessData(i, ((ProjectActivity) activity).getFragmentData(i));
        }
        ((ProjectActivity) activity).setHeadlessFolder(((ProjectActivity) activity).getFolderIndex());
        ((ProjectActivity) activity).setHeadlessDocTab(((ProjectActivity) activity).getDocTabOnly());
        // Tab state is copied into headless storage before the base class saves its own state.
        super.saveState();
    }

    @Override
    public void restoreState() {
        ((ProjectActivity) activity).setFolderIndex(((ProjectActivity) activity).getHeadlessFolder());
        ((ProjectActivity) activity).setDocTabOnly(((ProjectActivity) activity).getHeadlessDocTab());
        // Folder index and document-only flag are restored before the base class restores, so code
        // that runs during super.restoreState sees them already set.
        super.restoreState();
    }

    @Override
    public void initViewsData() {

        ((TabbedActivityView) activity).clearTabs();

        // In document-only mode the single documents tab gets an empty name, and the project's own
        // tab list is ignored.
        if (((ProjectActivity) activity).getDocTabOnly()) {
            ((ProjectActivity) activity).addDocsFrag("");

        } else {

            // A hierarchy tab appears when there are sub-projects, or when the project has no tabs
            // at all. For example, 0 sub-projects and 0 tabs still gives one hierarchy tab.
            if (((ProjectDao) dao).getNumSubProjects() > 0 || ((ProjectDao) dao).getNumTabs() == 0)
                ((ProjectActivity) activity).addHierarchyFrag();
            for (int i = 0; i < ((ProjectDao) dao).getNumTabs(); i++) {
                // Types that match no case are skipped, including 0, which
                // ProjectDaoImpl.getTabType returns when it cannot parse a tab.
                switch (((ProjectDao) dao).getTabType(i)) {
                    case PROJECT_TAB_INFO:
                        ((ProjectActivity) activity).addInfoFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_DOCS:
                        ((ProjectActivity) activity).addDocsFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_REFS:
                        ((ProjectActivity) activity).addRefsFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_ENT_PRO:
                        ((ProjectActivity) activity).addEntProjectsFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_TEAM:
                        ((ProjectActivity) activity).addTeamFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_ENT_SUR:
                        ((ProjectActivity) activity).addEntSurveysFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_ENT_REG:
                        ((ProjectActivity) activity).addEntRegistersFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_ACTION_PLAN:
                        ((ProjectActivity) activity).addActionPlanFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_REGISTERS:
                        ((ProjectActivity) activity).addRegistersFrag(((ProjectDao) dao).getTabName(i));
                        break;
                    case PROJECT_TAB_SCHEDULES:
                        ((ProjectActivity) activity).addSchedulesFrag(((ProjectDao) dao).getTabName(i));
                        break;
                }
            }
        }
        if (!((ProjectActivity) activity).getDocTabOnly()) {
            ((ProjectActivity) activity).setNavCrumbLabel(((ProjectDao) dao).getPath());
        } else {
            ((ProjectActivity) activity).setNavCrumbLabel("Documents/");
        }
        activity.setActivityTitle((((ProjectDao) dao).getName()));

        // A pending tab loader is rebound to this presenter alone and replayed with success code
        // 200. Its result then reaches update's tab-data branch, which opens that tab instead of
        // the first.
        if (DaoFactory.projectsLoaderDao != null) {
            DaoFactory.projectsLoaderDao.unregisterAll();
            DaoFactory.projectsLoaderDao.register(this);
            DaoFactory.projectsLoaderDao.notifyObservers(200);
        } else {
            ((ProjectActivity) activity).openFragment(0);
        }

    }

    /**
     * Every branch runs only for code 200, and all non-200 codes go straight to the base
     * presenter. Search and tab-data results return early. A new project result also falls through
     * to super.update after it is loaded.
     */
    @Override
    public void update(int code, Dao holdingDao) {
        if (code == 200) {
            activity.hideDownloadingDialog();

            if (holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_SEARCH_DAO) {
                DaoFactory.holdingDao = holdingDao;
                holdingDao.unregister(this);
                activity.navigateProjectSearch(getProjectTypeId());
                return;
            }

            // Tab data DAOs occupy a contiguous range of codes
            if (holdingDao.getCode().ordinal() >= DaoFactory.DaoCode.PROJECTS_INFO_DAO.ordinal()
                    && holdingDao.getCode().ordinal() <= DaoFactory.DaoCode.PROJECT_SCHEDULES_DAO.ordinal()) {
                try {
                    // Clearing the pending loader means a later initViewsData opens fragment 0 and
                    // does not replay this load.
                    DaoFactory.projectsLoaderDao = null;
                    FragDao fDao = (FragDao) holdingDao;
                    ((ProjectActivity) activity).setHeadlessUrl(fDao.getType(), fDao.getUrl());
                    ((ProjectActivity) activity).setHeadlessData(fDao.getType(), fDao.getData());
                    fDao.unregister(this);
                    ((ProjectActivity) activity).openFragment(((ProjectActivity) activity).getFragmentIndexByType(fDao.getType()));
                    return;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            } else if (holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
                holdingDao.unregister(this);
                // Up-navigation and other project reloads arrive here; -1 and false are passed as
                // the last two arguments.
                loadCorrectProjectData(holdingDao, activity.isModal(), -1, false);
            }


        }

        super.update(code, holdingDao);


    }


    /**
     * Loads the parent of the current project. The result arrives in update's PROJECTS_DAO branch.
     */
    public void upPressed() {

        ((ProjectActivity) activity).setFragIndex(0);
        Integer pId = ((ProjectDao) dao).getParentId();
        // -1 is both the root marker and ProjectDaoImpl.getParentId's fallback when parsing fails,
        // so a malformed project also counts as root.
        if (pId == -1) {
            activity.showSnack("You are at the root level.");
            return;
        }

        // On this site the first project type is treated as the root level
        if (NetworkCalls.getInstance().getSiteUrl().toLowerCase().contains("boots") && getProjectTypeId() == 1) {
            activity.showSnack("You are at the root level.");
            return;
        }

        String proj;
        // A parent id of 0 means the parent is the top level for this project type. For example,
        // type 3 gives "&ProjectTypeId=3", and parent 42 gives "&ProjectId=42".
        if (pId == 0)
            proj = "&ProjectTypeId=" + getProjectTypeId();
        else
            proj = "&ProjectId=" + pId;
        // With the archived preference on, "&Archived=1" is appended, making, say,
        // "&ProjectId=42&Archived=1".
        if (activity.getBooleanFromPref("ICON-VIEW", "archived", false))
            proj += "&Archived=1";

        // This local dao shadows the presenter's field, so the current project data stays in place
        // while the parent loads.
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);

        if (dao != null) {
            dao.setUrl(StringManager.url_project + proj);
            activity.showDownloadingDialog(null);
            // Registering before loadData means the presenter is already an observer when the load
            // reports its result.
            dao.register(this);
            dao.loadData();
        }


    }



    @Override
    public void tabPressed(int position) {
        // Tabs are keyed by type, not position, because the number and order of tabs differ from
        // one project to another.
        int type = ((ProjectActivity) activity).getFrag(position).getType();
        if (type == PROJECT_TAB_HIERARCHY) {
            ((ProjectActivity) activity).openFragment(position);
        } else {
            // Cached data opens the tab without a request; otherwise the dialog shown here is
            // hidden in update when the load succeeds.
            if (((ProjectActivity) activity).getHeadlessData(type) != null)
                ((ProjectActivity) activity).openFragment(position);
            else {
                activity.showDownloadingDialog(null);
                loadAProjectTab(type, getProjectId());
            }

        }
    }



    /**
     * Prefixes a document folder path with the project's breadcrumb. For example, project path
     * "Site A/" and path "Plans/" give "Site A/Plans/". If getPath returns null the project name
     * is used, and in document-only mode the prefix is "Documents ".
     */
    public void setNavCrumbWithFolderpath(String path) {
        String navPath;
        if (!((ProjectActivity) activity).getDocTabOnly())
            navPath = (((ProjectDao) dao).getPath() == null) ? ((ProjectDao) dao).getName() : ((ProjectDao) dao).getPath();
        else
            navPath = "Documents ";
        path = navPath + path;
        ((ProjectActivity) activity).setNavCrumbLabel(path);

    }

    /**
     * Both ids come from the current project's JSON and are 0 when it cannot be parsed.
     */
    public int getProjectId() {
        return ((ProjectDao) dao).getProjectId();
    }

    public int getProjectTypeId() {
        return ((ProjectDao) dao).getProjectTypeId();
    }



    public void showHelp(int tabType) {
        // The display label for this project type is turned into a singular noun for the help text
        // below.
        String pName = NavDao.getInstance().getDisplay("Project", getProjectTypeId());

        // Drops a trailing "s", and turns a remaining "ie" ending into "y". For example, "Sites"
        // becomes "Site", and "Properties" becomes "Propertie" and then "Property".
        if (pName.endsWith("s")) {
            pName = pName.substring(0, pName.length() - 1);
            if (pName.endsWith("ie")) {
                pName = pName.substring(0, pName.length() - 2);
                pName += "y";
            }
        }


        // A tab type with no case here shows no help.
        switch (tabType) {
            case PROJECT_TAB_HIERARCHY:
                activity.showHelp("A hierarchial view of the " + pName + " you have access to.");
                break;
            case PROJECT_TAB_INFO:
                activity.showHelp("Information relating to the current " + pName + ".");
                break;
            case PROJECT_TAB_DOCS:
                activity.showHelp("The documents associated to the current " + pName + ", pressing a file will open it, press the overflow icon for more options.");
                break;
            case PROJECT_TAB_REFS:
                activity.showHelp("Properties that this " + pName + " relates to, pressing an entry will open the Property.");
                break;
            case PROJECT_TAB_ENT_PRO:
                activity.showHelp("Projects that have been or are ongoing at this " + pName + ", pressing an entry will open the Project.");
                break;
            case PROJECT_TAB_TEAM:
                activity.showHelp("The team members currently assigned to this " + pName + ", pressing an entry will display contact information.");
                break;
            case PROJECT_TAB_ENT_SUR:
                activity.showHelp("Surveys relating to the current " + pName + ", pressing an entry will open the Survey.");
                break;
            case PROJECT_TAB_ENT_REG:
                activity.showHelp("Registers relating to the current " + pName + ", pressing an entry will open the Register.");
                break;
            case PROJECT_TAB_REGISTERS:
                activity.showHelp("A list of entries in the current " + pName + ", pressing an entry will display more information.");
                break;
            case PROJECT_TAB_ACTION_PLAN:
                activity.showHelp("A list of entries in the current " + pName + ", pressing an entry will display more information.");
                break;
            case PROJECT_TAB_SCHEDULES:
                activity.showHelp("A list of schedules in the current " + pName + ", pressing an entry will display more information.");
                break;
        }
    }
}
