package com.teldarel.iconsystem.common.filesharing.survsearch;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.projects.survsearch.SurveySearchDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

/**
 * Presenter for the file sharing survey search screen. A keyword is required, and the template id
 * is always sent with it.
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
                DaoFactory.holdingDao = holdingDao;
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
		// Unlike the project search, the position is used as it is, with no offset for a blank
		// entry.
		Integer ModelId = ((SurveySearchDao)dao).getTemplateId(selectedTemplate);

		// A template alone does not start a search. ModelID follows the keyword, for example
		// &Keyword=abc&ModelID=7.
		if(!keyword.isEmpty()) {
			String url = "&Keyword=" + keyword;
			url += "&ModelID=" + ModelId;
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
			url += "ProjectTypeId=" + surveyModelID;
		}
		Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
		dao.setUrl(url);
		dao.register(this);
		dao.loadData();
	}

}
