package com.teldarel.iconsystem.common.contacts.search;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

public class ContactSearchActivityPresenter extends BasePresenter {

    // Constructor
    public ContactSearchActivityPresenter(ActivityView activity) {super(activity, null, null, "Contacts Search");}

    @Override
    public void update(int code, Dao dao) {

        activity.hideDownloadingDialog();

        // Only a successful address book load moves on to the results screen; any other code or
        // DAO type falls back to the base handling.
        if (code == 200 && dao.getCode() == DaoFactory.DaoCode.ADDRESSBOOK_DAO) {
            // The loaded DAO is parked in DaoFactory.holdingDao for the address book screen, and
            // then this presenter stops listening to it.
            DaoFactory.holdingDao = dao;
            activity.navigateAddressBook(true);
            dao.unregister(this);

        } else super.update(code,dao);
    }

    /**
     * Null or blank input shows a snack instead of searching. The keyword is trimmed and then
     * HTML-translated before it is sent as the Keyword parameter.
     */
    public void searchPressed() {

        // Hide the keyboard.
        activity.hideKeyboard();

        // Get the keyword from the UI.
        String keyword = ((ContactSearchActivity)activity).getKeyword();

        // Check for null
        if (keyword == null) keyword = "";

        // Trim off any leading or trailing spaces.
        keyword = keyword.trim();

        // Translate keyword into an html string ready to use in a URL.
        keyword = TranslateString.translateToHtml(keyword);

        // Make sure the keyword string isn't empty.
        if (!keyword.isEmpty()) {

            // Build the url to use with DAO for the keyword.
            String url = "&Keyword=" + keyword;

            // Do the search.
            doASearch(url);
        } else {
            activity.showSnack("Please enter a keyword.");
        }
    }

    private void doASearch(String searchUrl) {

        // Start the spinner.
        activity.showDownloadingDialog("Searching");

        // Create an contacts DAO.
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.ADDRESSBOOK_DAO);

        // Build the whole url.
        String url = StringManager.url_contacts + searchUrl;

        // Do the search.
        dao.setUrl(url);
        // Registering before loadData means the result comes back through update.
        dao.register(this);
        dao.loadData();

    }
}
