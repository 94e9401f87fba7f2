/*
 * Base presenter that binds a screen (an ActivityView, optionally with a FragmentView tab) to one
 * Dao and reacts to the message codes the dao sends its observers. The constructor picks the dao:
 * one handed over in DaoFactory.holdingDao, or else a new one filled from the activity's headless
 * state or from the tab's per-type headless data. update routes the results: project tab, mail and
 * task daos are passed on to the next screen, and failures become dialogs, snacks,
 * re-authentication or a retry offer. Opening a project runs loadCorrectProjectData, then
 * loadAProjectTab, then update's code 200 branch, with the flags kept in fields between those
 * calls.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.projects.ProjectDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.Observer;
import com.teldarel.iconsystem.common.utils.StringManager;

/**
 * Implements Observer so that the daos it registers with call update with their message codes.
 */
public class BasePresenter implements Observer {

    protected ActivityView activity;
    protected FragmentView fragment;
    protected Dao dao;
    private String description;
    protected int notifType;
    // Shared: the RETRY snack calls the screen's presenter, whichever presenter's call timed out.
    private static Dao retryDao;
    // temp holding details for loading projects
    private boolean modally;
    private int folderId;
    private boolean docTabOnly;

    /**
     * Leaves fragment and dao null and skips initViewsData; getData needs a dao, so a presenter
     * built this way has to be given one through setDao first.
     */
    protected BasePresenter(ActivityView activityView) {
        activity = activityView;
    }

    protected BasePresenter(ActivityView activityView, FragmentView fragmentView, DaoFactory.DaoCode code, String desc) {
        // Uses -1 as the notification type.
        this(activityView, fragmentView, code, desc, -1);
    }

    protected BasePresenter(ActivityView activityView, FragmentView fragmentView, DaoFactory.DaoCode code, String desc, int notificationType) {
        activity = activityView;
        fragment = fragmentView;
        description = desc;
        notifType = notificationType;
        // A null code leaves dao null, but initViewsData still runs.
        if (code != null) {
            // reuse a dao handed over through DaoFactory if it matches
            if (DaoFactory.holdingDao != null && DaoFactory.holdingDao.getCode() == code) {
                dao = DaoFactory.holdingDao;
                // Cleared so that the handed-over dao is taken by one presenter only.
                DaoFactory.holdingDao = null;
            }
            // Reached when nothing was handed over or the held dao's code differs; a non-matching
            // held dao stays in DaoFactory for a later presenter.
            if (dao == null) {
                dao = DaoFactory.create(code);
                if (fragment == null) { // not a tab: restore from the activity's headless state
                    // restoreState can be overridden, so TabbedActivityPresenter's version runs
                    // here, before that subclass's constructor body.
                    restoreState();
                } else { // a tab: take the headless data stored for this fragment type
                    // Requires the activity to be a TabbedActivityView; the data and url are
                    // looked up by the fragment's type.
                    dao.setData(((TabbedActivityView) activityView).getHeadlessData(fragment.getType()));
                    dao.setUrl(((TabbedActivityView) activityView).getHeadlessUrl(fragment.getType()));
                }
            }
        }
        // Runs last so that subclass overrides see the dao already chosen and filled.
        initViewsData();
    }

    /**
     * Called at the end of the four- and five-argument constructors; empty here.
     */
    protected void initViewsData() {
    }

    /**
     * Handles each code a registered dao sends: 200 is success, 0 and 206 show the no-connection
     * dialog, 1 and 401 re-authenticate the same dao, 3 offers a retry, 4 logs out, and 403 or any
     * other code shows a snack. For 206, 1, 401 and 3, this presenter stays registered, so a
     * reloaded dao still reports back here.
     */
    @Override
    public void update(int messageCode, Dao subject) {
        // A 200 from a dao outside the three routed kinds is ignored here: the dialog is left
        // alone and this presenter stays registered.
        if (messageCode == 200) {
            // Relies on enum order: codes from PROJECTS_INFO_DAO up to and including
            // PROJECT_SCHEDULES_DAO count as project tabs. Reordering DaoCode changes this.
            if (subject.getCode().ordinal() >= DaoFactory.DaoCode.PROJECTS_INFO_DAO.ordinal() && subject.getCode().ordinal() <= DaoFactory.DaoCode.PROJECT_SCHEDULES_DAO.ordinal() && activity != null) {
                activity.hideDownloadingDialog(false);
                // project tab loaded: hand the dao over, drop its observers and build the project
                DaoFactory.projectsLoaderDao = (FragDao) subject;
                subject.unregisterAll();
                // The flags come from the fields set by loadCorrectProjectData.
                activity.navigateProject(modally, folderId, docTabOnly);
            } else if (subject.getCode() == DaoFactory.DaoCode.MAIL_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                // Set before navigating, so a presenter created for MAIL_DAO picks this dao up in
                // its constructor instead of creating a new one.
                DaoFactory.holdingDao = subject;
                activity.navigateMail();
                subject.unregister(this);
            } else if (subject.getCode() == DaoFactory.DaoCode.TASKS_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = subject;
                activity.navigateTasks();
                subject.unregister(this);
            }
        } else if (messageCode == 0) {
            subject.unregister(this);
            activity.hideDownloadingDialog();
            activity.showNoConnectionDialog();
        } else if (messageCode == 1) {
            // Re-authentication only; unlike 401, the downloading dialog is left as it is.
            NetworkCalls.getInstance().reAuth(subject);
        } else if (messageCode == 3) {
            // The spinner closes without cancelling, which would drop the dao's observers and
            // leave RETRY with nobody to hear the answer.
            activity.hideDownloadingDialog(false);
            // Overwrites any earlier timed-out dao, so only the latest one can be retried.
            retryDao = subject;
            activity.showRetrySnack();
        } else if (messageCode == 4) {
            activity.hideDownloadingDialog();
            activity.showSnack("Your login has expired, you will now be taken to the login screen.");
            activity.navigateLogout();
            subject.unregister(this);
        } else if (messageCode == 206) {
            // Unlike code 0, this presenter stays registered with the dao.
            activity.hideDownloadingDialog();
            activity.showNoConnectionDialog();
        } else if (messageCode == 401) {
            // Closed without cancelling, which would drop the call being re-authenticated.
            activity.hideDownloadingDialog(false);
            NetworkCalls.getInstance().reAuth(subject);
        } else if (messageCode == 403) {
            activity.hideDownloadingDialog();
            activity.showSnack("You do not have permission to view this content.");
            subject.unregister(this);
        } else {
            activity.hideDownloadingDialog();
            activity.showSnack("Failed to load page data.");
            subject.unregister(this);
        }
    }

    public String getScreenDesc() {
        // The desc given to the constructor, for example "Home" for AuditPresenter.
        return description;
    }

    public void setDao(Dao newDao) {
        // Does not register this presenter with the new dao or unregister it from the old one.
        dao = newDao;
    }

    public String getUrl() {
        // Null when there is no dao or the dao has no url.
        String retVal = null;
        if (dao != null)
            retVal = dao.getUrl();
        return retVal;
    }

    public void sendRetryDao() {
        // Reloads the dao stored by the last code 3; retryDao stays null until some presenter has
        // received one.
        retryDao.loadData();
    }

    public void killRetryDao() {
        // Removes only the calling presenter from that dao's observers; retryDao itself stays set.
        retryDao.unregister(this);
    }

    /**
     * URL checks take precedence over the dao code. Mapping: flex 2, policy 1, rds datasheet 3,
     * datasheet 0, projects 4, otherwise -1. This needs a dao with a non-null url.
     */
    public int getFavType() {
        // Example: a DATASHEET_DAO whose url contains url_rds gives TYPE_RDS; the same dao with a
        // url containing url_flex gives TYPE_FLEX, because that test comes first; a PROJECTS_DAO
        // whose url contains url_rds gives TYPE_PROJECT.
        return getUrl().contains(StringManager.url_flex) ? FavouritesController.TYPE_FLEX :
                getUrl().contains(StringManager.url_policy) ? FavouritesController.TYPE_POLICY :
                        getUrl().contains(StringManager.url_rds) && dao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO ? FavouritesController.TYPE_RDS : dao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO ? FavouritesController.TYPE_IDS : dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO ? FavouritesController.TYPE_PROJECT : -1;
    }

    /**
     * Copies the dao's data and url into the activity's headless store for restoreState to read
     * back; with no dao, nothing is written.
     */
    public void saveState() {
        if (dao != null) {
            activity.setHeadlessData(dao.getData());
            activity.setHeadlessUrl(dao.getUrl());
        }
    }

    protected void restoreState() {
        // Only fills a dao that has no data yet, so data already loaded is never replaced by the
        // saved copy.
        if (dao != null && dao.getData() == null) {
            dao.setData(activity.getHeadlessData());
            dao.setUrl(activity.getHeadlessUrl());
        }
    }

    public ActivityView getActivity() {
        return activity;
    }

    public FragmentView getFragment() {
        return fragment;
    }

    public void refreshView() {
        // A tab presenter refreshes its fragment; a presenter without one refreshes the whole
        // activity.
        if (fragment == null)
            activity.refresh();
        else
            fragment.refresh();
    }

    public Object getData() {
        // Requires a dao.
        return dao.getData();
    }

    /**
     * Chooses the first request for a project whose info dao has already loaded. Documents count
     * as requested when docTabOnly is set or foldId is positive. Example: docTabOnly false, foldId
     * 0 and no sub-projects, so the project loads the tab from getTabType(0), and update navigates
     * once that tab's dao answers 200.
     */
    protected void loadCorrectProjectData(Dao projectInfoDao, boolean modally, int foldId, boolean docTabOnly) {
        DaoFactory.holdingDao = projectInfoDao;
        // Kept in fields because update, not this method, calls navigateProject after the tab dao
        // answers.
        this.modally = modally;
        this.folderId = foldId;
        this.docTabOnly = docTabOnly;
        // open straight on the documents tab when asked to and the project has one
        if ((docTabOnly || foldId > 0) && ((ProjectDao) projectInfoDao).hasTab(ProjectActivityPresenter.PROJECT_TAB_DOCS)) {
            loadAProjectTab(ProjectActivityPresenter.PROJECT_TAB_DOCS, ((ProjectDao) projectInfoDao).getProjectId());
        } else if ((!docTabOnly && foldId <= 0) || ((ProjectDao) projectInfoDao).hasTab(ProjectActivityPresenter.PROJECT_TAB_DOCS)) {
            // True when documents were not requested, or when they were and tab 2 exists. Otherwise
            // observers get 403, which shows the permission snack.
            // projects with sub-projects show the selection screen, others open on their first tab
            if (((ProjectDao) projectInfoDao).getNumSubProjects() > 0)
                activity.navigateProject(modally, foldId, docTabOnly);
            else
                loadAProjectTab(((ProjectDao) projectInfoDao).getTabType(0), ((ProjectDao) projectInfoDao).getProjectId());
        } else {
            // documents were requested but the project has no documents tab
            projectInfoDao.notifyObservers(403);
        }
        // The project screen reloads this dao later (the Archived toggle); that is not for us.
        projectInfoDao.unregister(this);
    }


    /**
     * Builds the dao for one project tab type, with a url made of that tab's base url plus
     * "&ProjectID=" and the id; for example, id 42 gives url_p_info + "&ProjectID=42". An
     * unmatched tabType, or a null from DaoFactory.create, loads nothing and notifies no one.
     */
    protected void loadAProjectTab(int tabType, int projectId) {
        Dao tabDao = null;
        if (tabType == ProjectActivityPresenter.PROJECT_TAB_INFO) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_INFO_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_info + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_DOCS) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DOCS_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_docs + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_REFS) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_REFERENCES_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_refs + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_ENT_PRO) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_ENT_PROJECTS_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_entity_projects + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_TEAM) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_TEAM_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_team + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_ENT_SUR) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_ENT_SURVEYS_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_entity_surveys + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_ENT_REG) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_ENT_REGISTERS_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_p_entity_registers + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_action_plan + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_REGISTERS) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SURVEY_REGISTER_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_registers + "&ProjectID=" + projectId);
        } else if (tabType == ProjectActivityPresenter.PROJECT_TAB_SCHEDULES) {
            tabDao = DaoFactory.create(DaoFactory.DaoCode.PROJECT_SCHEDULES_DAO);
            if (tabDao != null)
                tabDao.setUrl(StringManager.url_project_schedules + "&ProjectID=" + projectId);
        }
        if (tabDao != null) {
            // Registered before loadData so that no reply can be missed, even if callApi answers
            // at once.
            tabDao.register(this);
            tabDao.loadData();
        }
    }

    public void tabPressed(int index) {
    }

    public void overFlowClicked(int pos, int groupID, int id) {
    }

    public void overFlowClicked(int pos) {
    }

    public void startOfflineMode() {
        activity.navigateOfflineMode();
    }

    public void unregisterDao() {
        // Stops callbacks to this presenter only; other observers of the dao stay registered.
        if (dao != null)
            dao.unregister(this);
    }

    public String getOfflineData() {
        return null;
    }
}
