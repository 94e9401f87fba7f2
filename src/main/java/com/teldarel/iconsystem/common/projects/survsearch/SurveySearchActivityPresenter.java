/*
 * Drives the survey register search screen. On setup it fills the template picker from the search
 * DAO's names. On a search press it reads the keyword and selected template, builds a query string
 * and starts a results DAO load against the survey search URL. That DAO reports back through
 * update: a 200 response for it is stored in DaoFactory.holdingDao and the view moves to results,
 * while anything else goes to the base presenter. The downloading dialog is shown before the load
 * and hidden on every update.
 */
package com.teldarel.iconsystem.common.projects.survsearch;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

public class SurveySearchActivityPresenter extends BasePresenter {

    public SurveySearchActivityPresenter(ActivityView view) {
        // The view is passed as the activity with no fragment; the base presenter gets the survey
        // search DAO code and a screen title.
        super(view, null, DaoFactory.DaoCode.SURVEY_SEARCH_DAO, "Survey Registers Search");
    }

    @Override
    protected void initViewsData() {
        ((SurveySearchActivity)activity).setTemplateNames(((SurveySearchDao)dao).getTemplateNames());
    }

    @Override
    public void update(int responseCode, Dao holdingDao) {
        // Hidden first so the dialog closes whether the response is handled here or by the base
        // presenter.
        activity.hideDownloadingDialog();

        if (responseCode == 200 && holdingDao.getCode() == DaoFactory.DaoCode.SURVEY_SEARCH_RESULTS_DAO) {

            // Detaches this presenter from the results DAO before it is handed on through the
            // shared holdingDao slot.
            holdingDao.unregister(this);
            DaoFactory.holdingDao = holdingDao;
            ((SurveySearchActivity)activity).navigateResults();

        } else {
            super.update(responseCode, holdingDao);
        }
    }

    public void searchPressed() {
        activity.hideKeyboard();

        // check for valid search options
        String searchFor = ((SurveySearchActivity)activity).getKeyword();
        // A null keyword becomes an empty string before HTML translation, so the isEmpty check
        // below never sees null.
        searchFor = TranslateString.translateToHtml(searchFor != null ? searchFor : "");
        if (!searchFor.isEmpty()) {

            // build search params
            String searchParams = "";
            if (!searchFor.isEmpty()) {
                searchParams += "&Keyword="+searchFor;
            }
            // Picker position 0 is the "All" entry from getTemplateNames, so subtracting one gives
            // the models array index; position 3 gives index 2, and "All" gives -1, which adds no
            // ModelID filter.
            int templateIndex = ((SurveySearchActivity)activity).getSelectedTemplate() - 1;
            if (templateIndex > -1) searchParams += "&ModelID="+((SurveySearchDao)dao).getTemplateId(templateIndex);

            // start search
            doASearch(searchParams);
        } else {
            activity.showSnack("Please enter a keyword.");
        }
    }

    private void doASearch(String params) {
        activity.showDownloadingDialog("Searching");
        // Each parameter starts with '&' and is appended straight to the base URL, e.g.
        // "&Keyword=pump&ModelID=7".
        String url = StringManager.url_survey_search + params;
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.SURVEY_SEARCH_RESULTS_DAO);
        // If the factory returns null, no load is started.
        if (dao != null) {
            dao.setUrl(url);
            dao.register(this);
            dao.loadData();
        }
    }
}
