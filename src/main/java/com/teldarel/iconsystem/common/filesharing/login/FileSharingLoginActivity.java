/*
 * Declares the view contract for a file-sharing login screen. It reads and writes the username,
 * password, site and remember-me fields, and shows progress, error and no-connection feedback. It
 * also keeps string preferences by key, including a per-site lookup through getBase64String with a
 * default, and can store and read back a site list.
 */
package com.teldarel.iconsystem.common.filesharing.login;

import com.teldarel.iconsystem.common.base.Dao;

public interface FileSharingLoginActivity{
    void navigateProjectList(Dao dao);
    void showDialog(String message);
    void hideDialog();
    void showNoConnectionDialog();
    boolean isOnline();
    void setUsername(String username);
    void setPassword(String password);
    String getUsername();
    String getPassword();
    void showSnack(String message);
    boolean getRememberMe();
    void setSiteAdapter(String[] sites);
    void setSite(String site);
    String getSite();
    String getLastSite();
    void setRememberMe(boolean isRemember);
    String getBase64String(String prefString, String siteName, String defaultString);
    String getLoginPrefString(String key);
    void setLoginPrefString(String key, String value);
    void removeLoginPrefString(String key);
    void storeSiteListFile();
    String [] readSiteListFile();
}
