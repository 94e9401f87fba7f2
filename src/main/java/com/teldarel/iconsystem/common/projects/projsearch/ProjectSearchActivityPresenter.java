/*
 * Drives the project search screen. On setup it fills the template and status pickers from
 * ProjectSearchDao. On a search press it turns the view's inputs into query parameters and
 * launches a separate results DAO, whose completion arrives through update. doASearch registers
 * this presenter on the newly created results DAO before loadData. update then unregisters it,
 * leaves it in the static DaoFactory.holdingDao field and asks the view to navigate. Project type
 * IDs of 1 or below get keyword-only search with the pickers hidden.
 */
package com.teldarel.iconsystem.common.projects.projsearch;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

/*
 * ProjectSearchActivityPresenter
 *
 * Presenter between the activity view and the data model used to search for projects.
 */

public class ProjectSearchActivityPresenter extends BasePresenter {

    //--CONSTRUCTOR--

    // Constructor
    public ProjectSearchActivityPresenter(ActivityView av) {
        // The base constructor receives null and the search-form DAO code. The title then becomes
        // the type's display name plus " Search", so a display of "Job" gives "Job Search".
        super(av, null,
                DaoFactory.DaoCode.PROJECTS_SEARCH_DAO, "Project Search (All Types)");
        // append project type display name to page header
        String str = NavDao.getInstance().getDisplay("Project", ((ProjectSearchActivity)av).getProjectTypeId());
        av.setActivityTitle(str + " Search");
    }

    //--OVERRIDDEN METHODS--

    // initialize contents of view fields
    @Override
    protected void initViewsData() {
        // get template and status names to populate view spinners
        if (((ProjectSearchActivity)activity).getProjectTypeId() > 1) {
            ((ProjectSearchActivity)activity).setTemplateNames(
                    ((ProjectSearchDao)dao).getTemplateNames(
                            ((ProjectSearchActivity)activity).getProjectTypeId()));
            ((ProjectSearchActivity)activity).setStatusNames(
                    ((ProjectSearchDao)dao).getStatusNames(
                            ((ProjectSearchActivity)activity).getProjectTypeId()));
        } else {
            ((ProjectSearchActivity)activity).hideSpinners();
        }
    }

    // update when associated data model reports change from registered interest
    @Override
    public void update(int result, Dao holdingDao) {
        // The downloading dialog shown by doASearch is dismissed for every outcome. Only a 200
        // from a results DAO leads to navigation; other results and other DAOs go to the base
        // handling.
        activity.hideDownloadingDialog();
        if (result == 200 && holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO) {
            holdingDao.unregister(this);
            DaoFactory.holdingDao = holdingDao;
            ((ProjectSearchActivity)activity).navigateResults();
        } else {
            super.update(result, holdingDao);
        }
    }

    //--PUBLIC METHODS--

    public void searchPressed() {
        activity.hideKeyboard();
        String keyword = ((ProjectSearchActivity)activity).getKeyword();
        // A null keyword is treated as empty so that the criteria check below can call isEmpty.
        if (keyword == null) {
            keyword = "";
        }
        keyword = TranslateString.translateToHtml(keyword);
        Integer tid = null;
        Integer sid = null;
        boolean archived = false;
        if (((ProjectSearchActivity)activity).getProjectTypeId() > 1) {
            int index = ((ProjectSearchActivity)activity).getSelectedTemplate();
            // Picker position 0 is the "All" entry that ProjectSearchDaoImpl prepends, so it means
            // no filter. Position 2 maps to id index 1, which is the second template of this type.
            if (index > 0) {
                tid = ((ProjectSearchDao)dao).getTemplateId(
                        ((ProjectSearchActivity)activity).getProjectTypeId(), index - 1);
            }
            index = ((ProjectSearchActivity)activity).getSelectedStatus();
            if (index > 0) {
                sid = ((ProjectSearchDao)dao).getStatusId(
                        ((ProjectSearchActivity)activity).getProjectTypeId(), index - 1);
            }
            // The archived flag is only read when the pickers are shown; otherwise it stays false.
            archived = ((ProjectSearchActivity)activity).getIncludeArchived();
        }
        // Archived on its own is not a search criterion: a keyword, template or status is
        // required.
        if (keyword.isEmpty() && tid == null && sid == null) {
            activity.showSnack(StringManager.err_no_search_criteria);
        } else {
            // Parameters are built in a fixed order. For example, keyword "roof", template 7 and
            // archived give "&Keyword=roof&ModelID=7&Archived=1".
            String query = "";
            if (!keyword.isEmpty()) {
                query += "&Keyword=" + keyword;
            }
            if (tid != null) {
                query += "&ModelID=" + tid;
            }
            if (sid != null) {
                query += "&StatusID=" + sid;
            }
            if (archived) {
                query += "&Archived=1";
            }
            doASearch(query);
        }
    }

    //--PRIVATE METHODS--

    private void doASearch(String query) {
        activity.showDownloadingDialog("Searching");
        // The project type is always sent, followed by the optional parameters built in
        // searchPressed.
        String url = StringManager.url_project_search + "&ProjectTypeID=" +
                ((ProjectSearchActivity)activity).getProjectTypeId() + query;
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO);
        if (dao != null) {
            dao.setUrl(url);
            // Registering before loadData ensures that the completion reaches update.
            dao.register(this);
            dao.loadData();
        }
    }

}
