package com.teldarel.iconsystem.common.filesharing.survsearch;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.projects.survresults.SurveySearchResultsDao;
import com.teldarel.iconsystem.common.projects.survsearch.SurveySearchDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

import org.json.JSONArray;

/**
 * Presenter for the file sharing survey search screen. A keyword is required, and the template id
 * is sent with it unless "All" is chosen.
 */
public class FileSharingSurveySearchActivityPresenter extends BasePresenter {
	
	public FileSharingSurveySearchActivityPresenter(FileSharingSurveySearchActivity ac) {
		super(ac, null, DaoFactory.DaoCode.SURVEY_SEARCH_DAO, "");
		ac.setActivityTitle("Search");
	}

	@Override
	protected void initViewsData() {
		((FileSharingSurveySearchActivity)activity).setTemplateNames(((SurveySearchDao)dao).getTemplateNames());
	}

	@Override
	public void update(int resultCode, Dao holdingDao){
		// Handled 200 results return early. Everything else, including other DAO codes, falls
		// through to the base presenter.
		if(resultCode == 200) {
			if (holdingDao.getCode() == DaoFactory.DaoCode.SURVEY_SEARCH_RESULTS_DAO) {
				activity.hideDownloadingDialog();
				// The results screen shows project rows [id, name, image, entity, status]; survey
				// rows [name, entity, image, id] are handed over in that form.
				SurveySearchResultsDao surveys = (SurveySearchResultsDao) holdingDao;
				JSONArray rows = new JSONArray();
				for (int i = 0; i < surveys.getNumResults(); i++) {
					rows.put(new JSONArray().put(surveys.getId(i)).put(surveys.getName(i)).put(surveys.getImage(i)).put(surveys.getEntity(i)).put(""));
				}
                DaoFactory.holdingDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO);
				DaoFactory.holdingDao.setData(rows);
				holdingDao.unregister(this);
				((FileSharingSurveySearchActivity) activity).navigateResults();
				return;
			} else if(holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST) {
				activity.hideDownloadingDialog();
				DaoFactory.holdingDao = holdingDao;
				activity.hideDownloadingDialog();
				holdingDao.unregister(this);
				((FileSharingSurveySearchActivity) activity).navigateProjectList();
				return;
			}
		}
		super.update(resultCode, holdingDao);
	}

	/**
	 * Handles search button press.
	 */
	public void searchPressed() {
		activity.hideKeyboard();
		String keyword = ((FileSharingSurveySearchActivity)activity).getKeyword();
		keyword = TranslateString.translateToHtml(keyword == null ? "" : keyword);
		int selectedTemplate = ((FileSharingSurveySearchActivity)activity).getSelectedTemplate();

		// A template alone does not start a search. ModelID follows the keyword, for example
		// &Keyword=abc&ModelID=7; position 0 ("All") sends no ModelID, and position 3 maps to
		// template index 2.
		if(!keyword.isEmpty()) {
			String url = "&Keyword=" + keyword;
			if (selectedTemplate > 0) url += "&ModelID=" + ((SurveySearchDao)dao).getTemplateId(selectedTemplate - 1);
			doASearch(url);
		} else {
			activity.showSnack("Please enter a keyword.");
		}
	}

	private void doASearch(String url) {
		activity.showDownloadingDialog(null);
		Dao dao = DaoFactory.create(DaoFactory.DaoCode.SURVEY_SEARCH_RESULTS_DAO);
		dao.setUrl(StringManager.url_survey_search + url);
		dao.register(this);
		dao.loadData();
	}

	/**
	 * The survey model id is sent as the ProjectTypeId parameter. A null id loads the list with no
	 * filter.
	 */
	public void loadProjectList(Integer surveyModelID) {
		activity.showDownloadingDialog(null);
		String url = StringManager.url_project_list;
		if(surveyModelID != null) {
			url += "&ProjectTypeId=" + surveyModelID;
		}
		Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
		dao.setUrl(url);
		dao.register(this);
		dao.loadData();
	}

}
