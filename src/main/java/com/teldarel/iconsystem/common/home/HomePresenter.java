/*
 * Runs the home screen. It shows one image per button from the home DAO. A press maps the button's
 * type to a DAO and URL, then loads it with this presenter registered. update then routes on the
 * loaded DAO's code to a screen; for the policy button it first chains a datasheet load.
 * docTabOnly and selectedTypeId are set by the last press and read back in update.
 */
package com.teldarel.iconsystem.common.home;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

public class HomePresenter extends BasePresenter {

	/**
	 * Reset on every press and set true only by a doc_tab button; passed on when project data
	 * arrives.
	 */
	private boolean docTabOnly;
	private int selectedTypeId;

	public HomePresenter(ActivityView homeActivity) {
		super(homeActivity, null, DaoFactory.DaoCode.HOME_DAO, "Home");
	}

	@Override
	protected void initViewsData() {
		HomeDao hd = (HomeDao) dao;
		
		// With exactly two buttons the bottom row is hidden, but the loop below still sets both
		// images.
		if(hd.getNumButtons() == 2)
			((HomeActivity)activity).hideBottomButtons();
		
		for(int i = 0; i < hd.getNumButtons(); i++) {
			String url = hd.getUrl(i);
			url = url.replace("http:", "https:");
			((HomeActivity)activity).setButtonImage(i, url);
		}
	}

    @Override
	public void update(int resultCode, Dao holdingDao) {
		// Non-200 results and unmatched codes fall through to the base handler.
		if(resultCode == 200) {
			if(holdingDao.getCode() == DaoFactory.DaoCode.STD_SEARCH_DAO) {
				DaoFactory.holdingDao = holdingDao;
				activity.hideDownloadingDialog();
				activity.navigateStdSearch();
				unregisterDao();
				holdingDao.unregisterAll();
				return;
			} else if(holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
				loadCorrectProjectData(holdingDao, false, -1, docTabOnly);
				unregisterDao();
				holdingDao.unregisterAll();
				return;
			} else if(holdingDao.getCode() == DaoFactory.DaoCode.ROOM_SEARCH_DAO) {
				DaoFactory.holdingDao = holdingDao;
				activity.hideDownloadingDialog();
				activity.navigateRoomSearch();
				unregisterDao();
				holdingDao.unregisterAll();
				return;
			} else if(holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_SEARCH_DAO) {
				DaoFactory.holdingDao = holdingDao;
				activity.hideDownloadingDialog();
				activity.navigateProjectSearch(selectedTypeId);
				unregisterDao();
				holdingDao.unregisterAll();
				return;
			} else if(holdingDao.getCode() == DaoFactory.DaoCode.RIGHT_NAV_DAO) {
				// Takes the item id from the first right-nav entry at (0, 0) and keeps the
				// download dialog up until the datasheet load reports back.
				String url = StringManager.url_policy + "&ItemID=";
				url += NavDao.getInstance().getRightNavItemId(0, 0);
				unregisterDao();
				holdingDao.unregisterAll();
				Dao dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
				dao.setUrl(url);
				dao.register(this);
				dao.loadData();
				return;
			} else if(holdingDao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {
				DaoFactory.holdingDao = holdingDao;
				unregisterDao();
				holdingDao.unregisterAll();
				// A case-insensitive match on the loaded URL picks the second flag: "flex" or
				// "policies" give navigateDatasheet(false, false, true), anything else gives
				// (false, true, true).
				if(holdingDao.getUrl().toLowerCase().contains("flex") || holdingDao.getUrl().toLowerCase().contains("policies")) {
					activity.hideDownloadingDialog();				
					activity.navigateDatasheet(false, false, true);
				} else {
					activity.hideDownloadingDialog();
					activity.navigateDatasheet(false, true, true);
				}
				unregisterDao();
				return;
			}
		}
		super.update(resultCode, holdingDao);
	}

	public void buttonPressed(int pos) {
		// The local dao declared next shadows the field, so this.dao stays the home DAO used for
		// position lookups.
		String type = ((HomeDao) dao).getType(pos);
		Dao dao = null;
		docTabOnly = false;
		if(type.equals("search")) {
			dao = DaoFactory.create(DaoFactory.DaoCode.STD_SEARCH_DAO);
		}
		if(type.equals("proj_root")) {
			dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
			String url = StringManager.url_project + "&ProjectTypeID=" + ((HomeDao)this.dao).getProjectTypeId(pos);
			// With the archived preference on, typeId 4 gives the project URL plus
			// "&ProjectTypeID=4&Archived=1".
			url = activity.getBooleanFromPref("ICON-VIEW", "archived", false) ? url + "&Archived=1": url;
			dao.setUrl(url);
		}
		if(type.equals("properties")) {
			// A site URL containing this marker opens project search for type 1; any other site
			// loads the type 1 project list directly.
			if(NetworkCalls.getInstance().getSiteUrl().toLowerCase().contains(("sampleclientportal"))) {
				dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_DAO);
				selectedTypeId = 1;
			} else {
				dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
				dao.setUrl(StringManager.url_project + "&ProjectTypeID=1");
			}
		}
		if(type.equals("project")) {
			dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
			String url = StringManager.url_project + "&ProjectID=" + ((HomeDao)this.dao).getId(pos);
			url = activity.getBooleanFromPref("ICON-VIEW", "archived", false) ? url + "&Archived=1": url;
			dao.setUrl(url);
		}
		if(type.equals("doc_tab")) {
			dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
			docTabOnly = true;
			dao.setUrl(StringManager.url_project + "&ProjectID=" + ((HomeDao)this.dao).getId(pos));
		}
		if(type.equals("rds")) {
			dao = DaoFactory.create(DaoFactory.DaoCode.ROOM_SEARCH_DAO);
		}
		if(type.equals("policy")) {
			dao = DaoFactory.create(DaoFactory.DaoCode.RIGHT_NAV_DAO);
			dao.setUrl(StringManager.url_policy_sect);
		}
		// An unknown type leaves dao null, so the press does nothing.
		if(dao != null) {
			activity.showDownloadingDialog(null);
			dao.register(this);
			dao.loadData();
		}
	}
}
