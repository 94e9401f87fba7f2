/*
 * Contract between LoginPresenter and the login screen. It covers navigation to the next screen,
 * the site, user and password fields, stored preferences, demo credentials, and progress or error
 * feedback.
 */
package com.teldarel.iconsystem.common.login;

public interface LoginActivity {

    void navigateHome();
    void navigateTasks();
    void navigateMail();
    void navigateProjectList();
    void navigateOfflineMode();

    String getSiteFilesDir();

    String getSite();
    void setSite(String site);
    String getUsername();
    void setUsername(String username);
    String getPassword();
    void setPassword(String password);
    boolean getRememberMe();
    void setRememberMe(boolean remMe);
    String getKeepSignedIn();
    void setKeepSignedIn(String signIn);
    void setSiteAdapter(String[] siteList);

    String getLastSite();
    void setLastSite(String value);

    String getLastUser();
    void setLastUser(String value);

    /**
     * LoginPresenter keys saved credentials as the site text followed by u for the user name or p
     * for the password.
     */
    void setLoginPrefString(String key, String value);
    void removeLoginPrefString(String key);
    String getLoginPrefString(String key);

    String getDemoUser();
    String getDemoPassword();
    boolean isLoginMode();

    /**
     * Receives the salt from the salt response plus the credentials; LoginPresenter sends the
     * result as the authentication request.
     */
    String getBase64String(String salt, String username, String password);

    // Internal methods to LoginPresenter
    void switchToLoginMode(boolean newMode);
    void showSnack(String label);
    void showRetrySnack();
    void showDialog();
    void hideDialog();
    void showNoConnectionDialog();
}
