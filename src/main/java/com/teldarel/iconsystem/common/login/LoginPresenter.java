/*
 * Runs login as a chain of DAO callbacks into update: the salt, then authentication with the
 * salted credentials, then the left navigation. After that comes home, tasks or mail content,
 * picked by notifType. The final DAO is parked in DaoFactory.holdingDao before the view navigates,
 * so the next screen can take it. site, userName and password are shared state that startLogin or
 * the constructor fills before attemptLogin runs. A sites.txt file keeps one known site per line
 * for the site picker, and a DAO that fails with response 3 is kept for retry or dismissal.
 */
package com.teldarel.iconsystem.common.login;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.Observer;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class LoginPresenter implements Observer {

    protected final LoginActivity view;

    /**
     * Credentials used by attemptLogin and the salt step, and saved to preferences after
     * authentication in login mode.
     */
    protected String site;
    protected String userName;
    protected String password;

    /**
     * Set only when a response of 3 arrives; sendRetryDao and killRetryDao dereference it, so they
     * need such a response first.
     */
    private Dao retryDao;
    /**
     * Chooses the content loaded after the left navigation: -1 loads home, any other value below 3
     * loads tasks, and the rest load mail. Example: 0 gives tasks and 5 gives mail.
     */
    private int notifType;

    public LoginPresenter(LoginActivity view, int notifType) {
        this.notifType = notifType;

        this.view = view;

        String[] siteList = readSiteListFile();

        site = view.getLastSite();
        if (site != null && !site.equals("")) {
            // In login mode the form is prefilled for the last site unless it is the demo site,
            // and remember me always starts unticked.
            if (view.isLoginMode()) {
                if(!site.equals("https://demo.example/")) {
                    view.setSite(site);
                    view.setUsername(view.getLoginPrefString(site + "u"));
                    view.setPassword(view.getLoginPrefString(site + "p"));
                }
                view.setRememberMe(false);
            } else {
                // Outside login mode the saved credentials are used to log in straight away
                // without the form; site keeps the last site.
                userName = view.getLoginPrefString(site + "u");
                password = view.getLoginPrefString(site + "p");
                attemptLogin();
            }
        }
        if(siteList.length > 0 && view.isLoginMode()) {
            view.setSiteAdapter(siteList);
        }
    }

    private String[] readSiteListFile() {
        if (view.getSiteFilesDir() == null)
            return new String[0];
        File f = new File(view.getSiteFilesDir(),
                "sites.txt");
        StringBuilder text = new StringBuilder();

        try {
            // A missing or unreadable file is caught as IOException, leaving the text empty and
            // giving an empty array.
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            text.append("");
        }

        // split drops trailing empty strings, so a file holding a, newline, b, newline gives the
        // two entries a and b.
        return text.length() == 0 ? new String[0] : text.toString().split("\n");
    }

    public void storeSiteListFile() {
        if (view.getSiteFilesDir() == null)
            return;
        File f = new File(view.getSiteFilesDir(),
                "sites.txt");
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append("\n");
            }

            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            text.append("");
        }

        // Wrapping both sides in newlines matches whole lines only. Example: with the text a,
        // newline, b, newline, the site b matches, while a site ab would not match a line a.
        if(!("\n" + text.toString()).contains("\n" + view.getSite() + "\n")) {
            try {
                // The whole file is rewritten with the new site appended after the existing lines.
                text = text.append(view.getSite()).append("\n");
                if (!f.exists())
                    f.createNewFile();

                try {
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        fos.write(text.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void siteItemClicked(String selectedSite) {
        view.setUsername(view.getLoginPrefString(selectedSite + "u"));
        view.setPassword(view.getLoginPrefString(selectedSite + "p"));

        // Remember me is ticked only when a password was saved for the chosen site.
        if (!view.getLoginPrefString(selectedSite + "p").isEmpty()) {
            view.setRememberMe(true);
        } else {
            view.setRememberMe(false);
        }
    }

    public void startLogin() {
        // When all three fields are empty, the demo credentials and demo site are used and
        // NetworkCalls.isDemoLogin is set; otherwise the form values are used and the flag is
        // cleared.
        if (view.getUsername().isEmpty() && view.getPassword().isEmpty() && view.getSite().isEmpty()) {
            userName = view.getDemoUser();
            password = view.getDemoPassword();
            site = "https://demo.example/";
            NetworkCalls.isDemoLogin = true;

            validateLogin();
        } else {
            userName = view.getUsername();
            password = view.getPassword();
            site = view.getSite();
            NetworkCalls.isDemoLogin = false;

            validateLogin();
        }
    }

    protected void validateLogin() {
        // Checks run in order: user, then password, then site; the first empty one shows its
        // message and stops the login.
        if (userName.isEmpty()) {
            view.showSnack("Please enter a valid email.");
        } else if (password.isEmpty()) {
            view.showSnack("Please enter your password.");
        } else if (site.isEmpty()) {
            view.showSnack("Please enter a valid website.");
        } else {
            // The site list is updated only when the form's site is filled, so a demo login adds
            // nothing to sites.txt.
            if (!view.getSite().isEmpty()) {
                storeSiteListFile();
            }
            view.showDialog();
            attemptLogin();
        }
    }

    protected void attemptLogin() {
        // Step 1 - get salt
        LoginSaltDao dao = new LoginSaltDao();
        dao.register(this);
        NetworkCalls.getInstance().getSalt(userName, site, dao);
    }

    private void getLeftNav() {
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.LEFT_NAV_DAO);
        dao.register(this);
        dao.loadData();
    }

    private void getHomeContent() {
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.HOME_DAO);
        dao.register(this);
        dao.loadData();
    }

    private void getTaskContent() {
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.TASKS_DAO);
        dao.setUrl(StringManager.url_tasks);
        dao.register(this);
        dao.loadData();
    }

    private void getMailContent() {
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_DAO);
        dao.setUrl(StringManager.url_mail);
        dao.register(this);
        dao.loadData();
    }

    @Override
    public void update(int response, Dao networkDao) {
        if (response == 200) {
            if (networkDao.getCode() == DaoFactory.DaoCode.SALT_DAO) {
                String base64Pass = view.getBase64String((String)networkDao.getData(), userName, password);
                // Each step unregisters from its finished DAO before starting the next, so a later
                // notification from that DAO does not re-enter this chain.
                networkDao.unregister(this);

                LoginAuthDao dao = new LoginAuthDao();
                dao.register(this);
                NetworkCalls.getInstance().getAuth(base64Pass, dao);
            } else if (networkDao.getCode() == DaoFactory.DaoCode.AUTHENTICATE_DAO) {
                networkDao.unregister(this);

                // Saves the identity's user id as the last user, which startOfflineMode later
                // parses.
                view.setLastUser(String.valueOf(NetworkCalls.getInstance().getIdentity().getUserId()));
                // Only login mode updates preferences: remember me stores the site-keyed
                // credentials and keeps the user signed in, otherwise they are removed.
                if (view.isLoginMode()) {
                    view.setLastSite(site);
                    if (view.getRememberMe()) {
                        view.setKeepSignedIn("true");
                        view.setLoginPrefString(site + "u", userName);
                        view.setLoginPrefString(site + "p", password);
                    } else {
                        view.setKeepSignedIn("false");
                        view.removeLoginPrefString(site + "u");
                        view.removeLoginPrefString(site + "p");
                    }
                }
                getLeftNav();
            } else if (networkDao.getCode() == DaoFactory.DaoCode.LEFT_NAV_DAO) {
                networkDao.unregister(this);
                if (notifType == -1)
                    getHomeContent();
                else if (notifType < 3)
                    getTaskContent();
                else
                    getMailContent();
            } else if (networkDao.getCode() == DaoFactory.DaoCode.HOME_DAO) {
                networkDao.unregister(this);
                // The loaded content DAO is handed to the next screen through holdingDao before
                // navigating.
                DaoFactory.holdingDao = networkDao;
                view.navigateHome();
            } else if (networkDao.getCode() == DaoFactory.DaoCode.TASKS_DAO) {
                networkDao.unregister(this);
                DaoFactory.holdingDao = networkDao;
                view.navigateTasks();
            } else if (networkDao.getCode() == DaoFactory.DaoCode.MAIL_DAO) {
                networkDao.unregister(this);
                DaoFactory.holdingDao = networkDao;
                view.navigateMail();
            }
        } else if(response == 0) {
            view.hideDialog();
            view.showNoConnectionDialog();
        } else if (response == 401) {
            view.hideDialog();
            switchToLoginMode(true);
        } else if (response == 403) {
            view.hideDialog();
            switchToLoginMode(true);
        } else if (response == 3) {
            view.hideDialog();
            retryDao = networkDao;
            view.showRetrySnack();
        } else if (response == 500) {
            view.hideDialog();
            view.showSnack("Failed to load page data.");
        } else if (response == 206) {
            view.hideDialog();
            view.showNoConnectionDialog();
        } else {
            view.hideDialog();
        }
    }

    public void switchToLoginMode(boolean toLogin) {
        view.switchToLoginMode(toLogin);

        // Prefills like the constructor, but without skipping the demo site, and leaves remember
        // me unticked.
        String[] siteList = readSiteListFile();

        String lastSite = view.getLastSite();
        if (lastSite != null && !lastSite.equals("")) {
            view.setSite(lastSite);
            view.setUsername(view.getLoginPrefString(lastSite + "u"));
            view.setPassword(view.getLoginPrefString(lastSite + "p"));
            view.setRememberMe(false);
        }
        if(siteList.length > 0) {
            view.setSiteAdapter(siteList);
        }
    }

    public void startOfflineMode() {
        NetworkCalls.getInstance().setSiteUrl(view.getLastSite());
        // Relies on the last user id saved by an earlier authentication; Integer.parseInt throws
        // if that value is not a number.
        NetworkCalls.getInstance().setUserId(Integer.parseInt(view.getLastUser()));
        FavouritesController.getInstance().loadFavourites(view.getSiteFilesDir());
        view.navigateOfflineMode();
    }

    public void sendRetryDao() {
        DaoFactory.DaoCode code = retryDao.getCode();
        // Salt or authentication failures restart from the salt step; any other DAO is simply
        // reloaded and still reports to this presenter.
        if (code == DaoFactory.DaoCode.SALT_DAO || code == DaoFactory.DaoCode.AUTHENTICATE_DAO) {
            retryDao.unregister(this);
            attemptLogin();
        } else {
            retryDao.loadData();
        }
    }

    public void killRetryDao() {
        // Stops this presenter from hearing back from the failed DAO.
        retryDao.unregister(this);
    }
}
