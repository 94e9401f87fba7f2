/*
 * Drives the left navigation drawer. The constructor flattens the shared NavDao sections into a
 * list of rows. cellPressed turns the link type of the pressed row into a Dao with a URL,
 * registers this presenter and starts the load. update receives the result, stores the Dao in
 * DaoFactory.holdingDao and calls the matching navigate method on the activity. Right-nav results
 * trigger a second, datasheet load before any screen changes. The fields typeIdSelected,
 * docTabOnly and isDualNavLoaded carry choices made at press time over to the response.
 */
package com.teldarel.iconsystem.common.navigation.left;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class LeftNavPresenter extends BasePresenter {
    /**
     * Flat drawer rows: index 0 is the user row, then each section followed directly by its
     * subpages; the list is built once, so later NavDao changes are not reflected.
     */
    private List<LeftNavCell> cells;
    /**
     * Id of the pressed search, doc-search or special project row, read back in update and passed
     * to the matching navigate call.
     */
    private int typeIdSelected;
    /**
     * Set by cellPressed only for DocTab and handed to loadCorrectProjectData when the projects
     * response arrives.
     */
    private boolean docTabOnly;
    /**
     * True when the press was Policy or Flex, whose datasheet arrives through a right-nav load;
     * update passes its negation to navigateDatasheet.
     */
    private boolean isDualNavLoaded;

    public LeftNavPresenter(ActivityView view) {
        super(view);

        cells = new ArrayList<>();

        // Row 0 holds the user name and site name and gets no link type or id; cellPressed handles
        // index 0 as logout before reading either.
        cells.add(new LeftNavCell(new String[]{NetworkCalls.getInstance().getIdentity().getUser(), NetworkCalls.getInstance().getIdentity().getSiteName()}, 0));

        // While navSections is still null, getNumParents is 0 and only the user row exists.
        for (int i = 0; i < NavDao.getInstance().getNumParents(); i++) {
            int cellType;

            if (NavDao.getInstance().getParentType(i).equals("Header"))
                cellType = 1;
            else
                cellType = 2;

            String displayName = NavDao.getInstance().getParentDisplayName(i);

            // A section displayed as "Log Out" is dropped together with all its subpages, so
            // logout stays reachable only through row 0 or a "LogOut" link type.
            if (!displayName.equals("Log Out")) {
                LeftNavCell cell = new LeftNavCell(new String[]{displayName}, cellType);
                cell.setId(NavDao.getInstance().getParentId(i));
                cell.setLinkType(NavDao.getInstance().getParentType(i));
                cells.add(cell);

                // Subpages always become type 2 rows placed right after their section. Example:
                // sections [Header "Main" with subpages Home and Search, Task "Tasks"] give rows
                // user(0), Main(1), Home(2), Search(2), Tasks(2).
                for (int j = 0; j < NavDao.getInstance().getNumChildren(i); j++) {
                    displayName = NavDao.getInstance().getChildDisplayName(i, j);

                    cell = new LeftNavCell(new String[]{displayName}, 2);
                    cell.setLinkType(NavDao.getInstance().getChildType(i, j));
                    cell.setId(NavDao.getInstance().getChildId(i, j));
                    cells.add(cell);
                }
            }
        }
    }

    @Override
    public void update(int code, Dao dao) {
        // Only a 200 result is routed here. Other codes go straight to super.update, and so does a
        // 200 from a Dao code with no branch below, after it is unregistered. Each handled branch
        // returns early and skips super.update.
        if (code == 200) {
            // Branches that change screen hide the dialog shown in cellPressed, let the activity's
            // presenter unregister its Dao, and leave the loaded Dao in DaoFactory.holdingDao
            // before calling the navigate method.
            if (dao.getCode() == DaoFactory.DaoCode.HOME_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateHome();
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.STD_SEARCH_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateStdSearch();
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
                // Project data goes to the inherited loadCorrectProjectData with the docTabOnly
                // flag from the press; this Dao is not unregistered here.
                loadCorrectProjectData(dao, false, -1, docTabOnly);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {
                dao.unregister(this);
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateDatasheet(false, !isDualNavLoaded, true);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.RIGHT_NAV_DAO) {
                // The right-nav result is only a first step. The first item of the first section
                // (0, 0) is loaded as a datasheet, and its result comes back through the
                // DATASHEET_DAO branch above. "flex" is tested before "policy", so a URL
                // containing both takes the flex path, and a URL with neither starts no further
                // load.
                if (dao.getUrl().contains("flex")) {
                    String mainUrl = StringManager.url_flex + "&ItemID=" + NavDao.getInstance().getRightNavItemId(0, 0);

                    Dao navDao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
                    navDao.setUrl(mainUrl);
                    navDao.register(this);
                    navDao.loadData();
                } else if (dao.getUrl().contains("policy")) {
                    String mainUrl = StringManager.url_policy + "&ItemID=" + NavDao.getInstance().getRightNavItemId(0, 0);

                    Dao navDao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
                    navDao.setUrl(mainUrl);
                    navDao.register(this);
                    navDao.loadData();
                }
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.ROOM_SEARCH_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateRoomSearch();
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.PROJECTS_SEARCH_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateProjectSearch(typeIdSelected);
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.SURVEY_SEARCH_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateSurveySearch();
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.ADDRESSBOOK_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateAddressBook(false);
                dao.unregister(this);
                return;
            } else if (dao.getCode() == DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_DAO) {
                activity.hideDownloadingDialog();
                activity.getPresenter().unregisterDao();
                DaoFactory.holdingDao = dao;
                activity.navigateProjectDocSearch(typeIdSelected);
                dao.unregister(this);
                return;
            }
            // Reached for 200 results that no branch above handles.
            dao.unregister(this);
        }

        super.update(code, dao);
    }

    public int getNumCells() {
        return cells.size();
    }

    public String[] getCellContent(int index) {
        return cells.get(index).getContent();
    }

    public int getCellType(int index) {
        return cells.get(index).getType();
    }

    /**
     * Maps the link type of the pressed row to a Dao and URL, then registers this presenter, shows
     * the loading dialog and starts the load; the response arrives in update.
     */
    public void cellPressed(int index) {
        // Cleared on each press so that a DocTab or Policy/Flex choice does not carry over to the
        // next load.
        docTabOnly = false;
        isDualNavLoaded = false;
        if (index == 0) {
            NavDao.getInstance().wipeNavBuilder();
            activity.navigateLogout();
        } else {
            String linkType = cells.get(index).getLinkType();

            // Section headers do nothing and return before the drawer is closed.
            if (linkType.equals("Header"))
                return;

            // Ids read as 0 when missing, so id is never null here.
            Integer id = cells.get(index).getId();
            Dao dao = null;

            if (linkType.equals("Home")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.HOME_DAO);
                dao.setUrl(StringManager.url_home);
            } else if (linkType.equals("Address")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.ADDRESSBOOK_DAO);
                dao.setUrl(StringManager.url_contacts);
            } else if (linkType.equals("Favourites")) {
                // Favourites, LogOut and unmatched types leave dao null, so only the drawer is
                // closed below.
                activity.navigateFavourites();
            } else if (linkType.equals("LogOut")) {
                NavDao.getInstance().wipeNavBuilder();
                activity.navigateLogout();
            } else if (linkType.equals("Policy")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.RIGHT_NAV_DAO);
                dao.setUrl(StringManager.url_policy_sect);

                isDualNavLoaded = true;
            } else if (linkType.equals("Flex")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.RIGHT_NAV_DAO);
                dao.setUrl(StringManager.url_flex_sect + "&ItemID=" + id);

                isDualNavLoaded = true;
            } else if (linkType.equals("Project")) {
                // Type 1 on a site whose lowercased URL contains that substring opens the project
                // document search instead of a project list.
                if (id == 1 && NetworkCalls.getInstance().getSiteUrl().toLowerCase().contains("examplestore")) {
                    dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_DAO);
                    dao.setUrl(StringManager.url_p_doc_search);
                    typeIdSelected = id;
                } else {
                    dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);

                    // Example: id 7 with the archived preference on gives url_project +
                    // "&ProjectTypeID=7&Archived=1".
                    String mainUrl = StringManager.url_project + "&ProjectTypeID=" + id;

                    if (activity.getBooleanFromPref("ICON-VIEW", "archived", false))
                        mainUrl += "&Archived=1";

                    dao.setUrl(mainUrl);
                }
            } else if (linkType.equals("DocTab")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);

                String mainUrl = StringManager.url_project;
                // DocTab uses the same PROJECTS_DAO but selects a single project by ProjectID
                // instead of listing a project type.
                mainUrl += "&ProjectID=" + id;
                dao.setUrl(mainUrl);
                docTabOnly = true;
            } else if (linkType.equals("GeneralItem")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);

                String url = StringManager.url_ids;
                url += "&ItemID=" + id;
                dao.setUrl(url);
            } else if (linkType.equals("Search")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.STD_SEARCH_DAO);
                dao.setUrl(StringManager.url_std_search);
            } else if (linkType.equals("ProjDocSearch")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_DAO);
                dao.setUrl(StringManager.url_p_doc_search);
                typeIdSelected = id;
            } else if (linkType.equals("SurvSearch")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.SURVEY_SEARCH_DAO);
                dao.setUrl(StringManager.url_survey_search);
            } else if (linkType.equals("RDS")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.ROOM_SEARCH_DAO);
                dao.setUrl(StringManager.url_rds);
            } else if (linkType.equals("ProjectSearch")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_DAO);
                dao.setUrl(StringManager.url_project_search);
                typeIdSelected = id;
            } else if (linkType.equals("Address")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.ADDRESSBOOK_DAO);
                dao.setUrl(StringManager.url_contacts);
            } else if (linkType.equals("Mail")) {
                // update has no MAIL_DAO or TASKS_DAO branch, so these results are unregistered
                // and passed to super.update.
                dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_DAO);
                dao.setUrl(StringManager.url_mail);
            } else if (linkType.equals("Task")) {
                dao = DaoFactory.create(DaoFactory.DaoCode.TASKS_DAO);
                dao.setUrl(StringManager.url_tasks);
            } else {
                activity.showTextOnlyDialog("Coming Soon", "This feature will be available in a future release.", "OK");
            }

            activity.closeLeftDrawer();
            // Registering before loadData lets update receive the response.
            if (dao != null) {
                dao.register(this);
                activity.showDownloadingDialog(null);
                dao.loadData();
            }
        }


    }

    /**
     * One drawer row: display strings, row type, and the link type and id that cellPressed
     * dispatches on.
     */
    private class LeftNavCell {
        int type;
        String[] content;
        String linkType;
        Integer id;

        /**
         * Link type defaults to "" and id to 0 until set, and row 0 keeps these defaults.
         */
        public LeftNavCell(String[] content, int type) {
            this.type = type;
            this.content = content;
            linkType = "";
            id = 0;
        }  /*
         *  Cell types:
         *  0 - Username & Sitename
		 *  1 - List Section
		 *  2 - List Item
		 */

        public int getType() {
            return type;
        }

        public String[] getContent() {
            return content;
        }

        public void setContent(String[] content) {
            this.content = content;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }
}
