package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.DownloadFileProgressListener;

/**
 * Screen contract used by presenters; it also receives download progress as a
 * DownloadFileProgressListener.
 */
public interface ActivityView extends DownloadFileProgressListener {

    void onBackPressed();

    void refresh();

    void showNoConnectionDialog();

    void showConfirmationDialog(String title, String msg, String yes, String no, ConfirmationDialogListener listener, int tag);

    void showEditTextDialog(String title, String msg, TextEntryDialogListener listener, int tag);

    void showTextOnlyDialog(String title, String msg, String tag);

    void setOpeningFile(boolean openingFile);

    void showSnack(String message);

    void showRetrySnack();

    /**
     * BasePresenter calls this to detach the current screen's dao before handing a loaded mail or
     * tasks dao to the next screen.
     */
    BasePresenter getPresenter();

    void navigateHome();

    boolean isModal();

    void navigateMail();

    void navigateTasks();

    void navigateStdSearch();

    void navigateRoomSearch();

    void navigateSurveySearch();

    void navigateProjectSearch(int maxTier);

    void navigateProjectDocSearch(int maxTier);

    String getPersistentFileLocation();

    void showAddFav(String description, String url, int type, String screenDesc);

    boolean getBooleanFromPref(String pref_name, String key, boolean defaultVal);

    void navigateAddressBook(boolean fromIntranet);

    String getStringFromPref(String pref_name, String key, String defaultVal);

    void navigateLogout();

    void navigateOfflineMode();

    void clearPref(String pref_name);

    void showMenu();

    void hideMenu();

    boolean isOfflineMode();

    void showFeedback();

    void closeLeftDrawer();

    void openAddress(String addr);

    void sendEmail(String mailTo, String subject, String[] cc, String [] bcc);

    void hideKeyboard();

    int getNumColumnsForCellSize(int cellSize);

    void setActivityTitle(String title);

    String getActivityTitle();

    String getTempFileLocation();

    void hideFileDownloadingDialog();

    void showFileDownloadDialog();

    void showDownloadingDialog(String msg);

    /**
     * BasePresenter passes false when a project tab has loaded.
     */
    void hideDownloadingDialog(boolean showMsg);

    void hideDownloadingDialog();

    void engageDownloadLocks();

    void putIntToPref(String prefName, String key, int value);

    int getIntFromPref (String prefName, String key, int defaultVal);

    void openFile(String path);

    void startOfflineDataDownload(String offlineUrl, String instanceName, int instanceId, boolean allowCache, boolean persistant);

    void putStringToPref(String prefName, String key, String value);

    String getHeadlessUrl();

    void setHeadlessUrl(String url);

    /**
     * Headless data and url carry a dao's state across recreation: saveState writes them and
     * restoreState reads them back only into a dao with no data.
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
     * BasePresenter passes its folder id as maxTier, along with the modal and docTabOnly flags
     * given to loadCorrectProjectData.
     */
    void navigateProject(boolean modally, int maxTier, boolean docTabOnly);

    void navigateDatasheet(boolean modal, boolean showActionTab, boolean approveRejectBtns);

    void openDialler(String number);

    void openUrl(String url);

}
