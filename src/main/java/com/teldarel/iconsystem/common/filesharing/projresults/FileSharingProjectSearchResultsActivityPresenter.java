/*
 * Loads the file-sharing project list for the search results screen. loadProjectList shows a
 * dialog, creates a FILE_SHARE_PROJECT_LIST DAO, registers this presenter and starts loading.
 * update then hands the loaded DAO on and navigates.
 */
package com.teldarel.iconsystem.common.filesharing.projresults;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsActivity;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

public class FileSharingProjectSearchResultsActivityPresenter extends ProjectSearchResultsActivityPresenter {

	public FileSharingProjectSearchResultsActivityPresenter(ActivityView view) {
		super(view, true);
	}

	@Override
	public void update(int requestCode, Dao d) {
		if(requestCode == 200 && d.getCode() == DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST) {
			d.unregister(this);
			DaoFactory.holdingDao = d;
			activity.hideDownloadingDialog();
			((ProjectSearchResultsActivity)activity).navigateProjectList();
		} else {
			super.update(requestCode, d);
		}
	}

	@Override
	public void loadProjectList() {
		activity.showDownloadingDialog(null);
		Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
		dao.setUrl(StringManager.url_project_list);
		// Registering before loadData is what makes update receive this DAO's result.
		dao.register(this);
		dao.loadData();
	}
}
