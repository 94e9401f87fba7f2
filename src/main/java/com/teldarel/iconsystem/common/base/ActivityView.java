/*
 * Interface a screen implements for its presenter. It covers dialogs and snacks, navigation to
 * other screens, preference access, file handling, and a headless store for one data object and
 * url. Because it extends DownloadFileProgressListener, the screen also receives download
 * progress. BasePresenter calls it to show results and failures, to move daos between screens, and
 * to save and restore state.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.DownloadFileProgressListener;

public interface ActivityView extends DownloadFileProgressListener {

    void onBackPressed();

    void refresh();

    /**
     * Shown by BasePresenter for message codes 0 and 206.
     */
    void showNoConnectionDialog();

    void showConfirmationDialog(String title, String msg, String negButtonText, String posButtonText, ConfirmationDialogListener listener, int tag);

    void showEditTextDialog(String title, String msg, TextEntryDialogListener listener, int tag);

    void showTextOnlyDialog(String title, String msg, String buttonText);

    void setOpeningFile(boolean openingFile);

    void showSnack(String message);

    /**
     * Shown by BasePresenter on code 3, after the timed-out dao has been stored for sendRetryDao.
     */
    void showRetrySnack();

    /**
     * BasePresenter's update uses this to unregister the current screen's presenter from its own
     * dao before handing a mail or task dao to the next screen.
     */
    BasePresenter getPresenter();

    void navigateHome();

    boolean isModal();

    void navigateMail();

    void navigateTasks();

    void navigateStdSearch();

    void navigateRoomSearch();

    void navigateSurveySearch();

    void navigateProjectSearch(int projectTypeId);

    void navigateProjectDocSearch(int projectTypeId);

    String getPersistentFileLocation();

    void showAddFav(String url, String display, int type, String data);

    boolean getBooleanFromPref(String pref_name, String key, boolean defaultVal);

    void navigateAddressBook(boolean isModal);

    String getStringFromPref(String pref_name, String key, String defaultVal);

    /**
     * Called on message code 4, after the login-expired snack is shown.
     */
    void navigateLogout();

    void navigateOfflineMode();

    void clearPref(String pref_name);

    void showMenu();

    void hideMenu();

    boolean isOfflineMode();

    void showFeedback();

    void closeLeftDrawer();

    void openAddress(String addr);

    void sendEmail(String subject, String body, String[] toList, String [] ccList);

    void hideKeyboard();

    int getNumColumnsForCellSize(int cellSize);

    void setActivityTitle(String title);

    String getActivityTitle();

    String getTempFileLocation();

    void hideFileDownloadingDialog();

    void showFileDownloadDialog();

    void showDownloadingDialog(String msg);

    /**
     * BasePresenter passes false when the dao's call must go on: for a retry offer, for
     * re-authentication after 401, and when a project tab dao answers 200.
     */
    void hideDownloadingDialog(boolean cancelNet);

    void hideDownloadingDialog();

    void engageDownloadLocks();

    void putIntToPref(String prefName, String key, int value);

    int getIntFromPref (String prefName, String key, int defaultVal);

    void openFile(String path);

    void startOfflineDataDownload(String folderPath, String favName, int favType, boolean primaryInclude, boolean secondaryInclude);

    void putStringToPref(String prefName, String key, String value);

    String getHeadlessUrl();

    void setHeadlessUrl(String url);

    /**
     * One data object and one url for the whole activity; BasePresenter.saveState writes them and
     * restoreState reads them back.
     */
    Object getHeadlessData();

    void setHeadlessData(Object data);

    void putBooleanToPref(String prefName, String key, boolean value);

    void navigateContactDetails();

    void navigateFavourites();

    void showHelp(String pageName);

    void showHelp();

    void showHelp(int index);

    boolean isLandscape();

    void navigateFileDetails();

    String getFavFileLocation();

    /**
     * BasePresenter passes its folder id as folderId, along with the modal and docTabOnly flags
     * given to loadCorrectProjectData.
     */
    void navigateProject(boolean modally, int folderId, boolean docTabOnly);

    void navigateDatasheet(boolean modally, boolean singleNav, boolean animated);

    void openDialler(String number);

    void openUrl(String url);

}
