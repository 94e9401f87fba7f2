/*
 * Runs the file-sharing login on top of LoginPresenter. startLogin copies the entered site and
 * credentials into the inherited fields and validates them, and update reacts to the responses
 * that follow. A successful authentication response saves the chosen site, stores or clears the
 * credentials and then requests the project list. A successful project-list response closes the
 * progress dialog and moves to the project list screen.
 */
package com.teldarel.iconsystem.common.filesharing.login;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.login.LoginActivity;
import com.teldarel.iconsystem.common.login.LoginPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

public class FileSharingLoginPresenter extends LoginPresenter {


	public FileSharingLoginPresenter(LoginActivity activity) {
		super(activity, -1);
	}

	@Override
	public void startLogin() {
        // The values are read from the view here, at the moment of login, so later edits to the
        // fields are not seen by validateLogin.
        site = view.getSite();
        userName = view.getUsername();
        password = view.getPassword();
        validateLogin();
    }

    @Override
    public void update(final int responseCode, Dao holdingDao) {
        if(responseCode == 200){
            if(holdingDao.getCode() == DaoFactory.DaoCode.AUTHENTICATE_DAO){
                holdingDao.unregister(this);
                if(view.isLoginMode()){
                    view.setLoginPrefString("lastsite",site);
                    if(view.getRememberMe()) {
                        // Credentials are keyed by the site name plus a suffix: site "north"
                        // stores "northu" and "northp", so each site remembers its own pair.
                        view.setLoginPrefString(site + "u", view.getUsername());
                        view.setLoginPrefString(site + "p", view.getPassword());
                    }else{
                        view.removeLoginPrefString(site + "u");
                        view.removeLoginPrefString(site + "p");
                    }
                }
				Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
				dao.setUrl(StringManager.url_project_list);
				dao.register(this);
				dao.loadData();
				// Returning here keeps the authentication response away from the superclass.
				return;
            }
			if (holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST) {
				view.hideDialog();
				holdingDao.unregister(this);
				// The loaded list is parked in the shared static DaoFactory.holdingDao before
				// navigating.
				DaoFactory.holdingDao = holdingDao;
				view.navigateProjectList();
			}
        }
			// Every response that did not return above reaches LoginPresenter, including non-200
			// codes and the project-list response.
			super.update(responseCode, holdingDao);
		}

}
