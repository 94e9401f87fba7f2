/*
 * Runs the file-sharing project search screen. On load it fills the template and status drop-downs
 * for the view's project type, or hides them for type 1 and below. A search press turns the
 * keyword and chosen positions into query parameters, and doASearch loads a results DAO with this
 * presenter registered; loadProjectList loads a project list the same way. update receives either
 * load, hands the DAO over through DaoFactory.holdingDao and navigates to the matching screen.
 */
package com.teldarel.iconsystem.common.filesharing.projsearch;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.projects.projsearch.ProjectSearchDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

public class FileSharingProjectSearchActivityPresenter extends BasePresenter {

	public FileSharingProjectSearchActivityPresenter(ActivityView ac) {
		// The presenter's own dao uses the project-search code; initViewsData and searchPressed
		// cast it to ProjectSearchDao for the template and status lookups.
		super(ac, null, DaoFactory.DaoCode.PROJECTS_SEARCH_DAO, "");
		ac.setActivityTitle("Search");
	}

	@Override
	protected void initViewsData() {
		// Only type ids above 1 get template and status lists, and searchPressed applies the same
		// test before reading the spinners.
		if(((FileSharingProjectSearchActivity) activity).getProjectTypeId() > 1) {
			((FileSharingProjectSearchActivity)activity).setTemplateNames(((ProjectSearchDao)dao).getTemplateNames(
					((FileSharingProjectSearchActivity)activity).getProjectTypeId()));
			((FileSharingProjectSearchActivity)activity).setStatusNames(((ProjectSearchDao)dao).getStatusNames(
					((FileSharingProjectSearchActivity)activity).getProjectTypeId()));
		} else {
			((FileSharingProjectSearchActivity)activity).hideSpinners();
		}
	}

    @Override
    public void update(int resultCode, Dao holdingDao){
        // Hidden for every result code, including the non-200 path passed to the base class.
        activity.hideDownloadingDialog();
        // A 200 result whose DAO code matches neither branch is dropped with no navigation; only
        // other codes reach the base handler.
        if(resultCode == 200) {
            if (holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO) {
                // Unregistering before navigating stops further callbacks from the handed-over DAO
                // to this presenter.
                holdingDao.unregister(this);
                DaoFactory.holdingDao = holdingDao;
                ((FileSharingProjectSearchActivity) activity).navigateResults();
            } else if(holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST) {
                activity.hideDownloadingDialog();
                holdingDao.unregister(this);
                DaoFactory.holdingDao = holdingDao;
                ((FileSharingProjectSearchActivity) activity).navigateProjectList();
            }
        } else {
            super.update(resultCode, holdingDao);
        }
    }

	/**
	 * Handles search button press.
	 */
	public void searchPressed() {
		activity.hideKeyboard();
		String keyword = ((FileSharingProjectSearchActivity)activity).getKeyword();
		// A null keyword becomes empty before translation, so the checks below never see null.
		keyword = TranslateString.translateToHtml(keyword == null ? "" : keyword);
		Integer ModelId = null;
		Integer StatusId = null;
		boolean IncludeArchived = false;

		if(((FileSharingProjectSearchActivity)activity).getProjectTypeId() > 1) {
			int selectedTemplate = ((FileSharingProjectSearchActivity) activity).getSelectedTemplate();
			// Position 0 sends no filter, and position n looks up entry n-1, so type 3 with
			// position 2 gives getTemplateId(3, 1).
			if (selectedTemplate > 0) {
				ModelId = ((ProjectSearchDao) dao).getTemplateId(((FileSharingProjectSearchActivity) activity).getProjectTypeId(), selectedTemplate - 1);
			}
			int selectedStatus = ((FileSharingProjectSearchActivity) activity).getSelectedStatus();
			if (selectedStatus > 0) {
				StatusId = ((ProjectSearchDao) dao).getStatusId(((FileSharingProjectSearchActivity) activity).getProjectTypeId(), selectedStatus - 1);
			}
			IncludeArchived = ((FileSharingProjectSearchActivity) activity).getIncludeArchived();
		}

		// Include Archived alone does not count as a search criterion.
		if(keyword.isEmpty() && ModelId == null && StatusId == null) {
			activity.showSnack("Please enter a keyword.");
			return;
		}

		// Parameters are appended in a fixed order, each with a leading ampersand: keyword "abc"
		// with template id 7 gives "&Keyword=abc&ModelID=7".
		String url = "";
		if(!keyword.isEmpty()) {
			url += "&Keyword=" + keyword;
		}

		if(ModelId != null) {
			url += "&ModelID=" + ModelId;
		}

		if(StatusId != null) {
			url += "&StatusID=" + StatusId;
		}

		if(IncludeArchived) {
			url += "&Archived=1";
		}

		doASearch(url);
	}

	private void doASearch(String url) {
		activity.showDownloadingDialog(null);
		// The type goes before the filters, so type 3 turns the string above into the search URL
		// plus "&ProjectTypeID=3&Keyword=abc&ModelID=7".
		url = StringManager.url_project_search + "&ProjectTypeID="+((FileSharingProjectSearchActivity) activity).getProjectTypeId() + url;
		Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO);
		if (dao != null) {
			dao.setUrl(url);
			dao.register(this);
			dao.loadData();
		}
	}

	public void loadProjectList(Integer projectTypeId) {
		activity.showDownloadingDialog(null);
		String url = StringManager.url_project_list;
		// A null type id requests the list with no type filter.
		if(projectTypeId != null) {
			url += "&ProjectTypeId=" + projectTypeId;
		}
		Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
		dao.setUrl(url);
		dao.register(this);
		dao.loadData();
    }

}
