/*
 * Presents the general tab of an item datasheet: once the host activity's DatasheetDao has data,
 * it renders the DAO's general HTML into the fragment's web view. It also starts further loads, of
 * a datasheet or a project, whose DAOs report to the activity's presenter. File downloads go
 * through NetworkCalls. Each of these actions is shown behind the downloading dialog.
 */
package com.teldarel.iconsystem.common.datasheets.general;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.datasheets.DatasheetDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

public class GeneralDatasheetFragmentPresenter extends BasePresenter{

    public GeneralDatasheetFragmentPresenter(TabbedActivityView view, FragmentView f){
        super(view, f, null, "Item Datasheet - General");
    }

    private DatasheetDao getHostDao(){
        return (DatasheetDao) ((TabbedActivityPresenter) activity.getPresenter()).getDao();
    }

    @Override
    protected void initViewsData(){
        // Runs only once the DAO holds data, and closes the downloading dialog opened while that
        // data was loading.
        if(getHostDao().getData() != null){
            activity.hideDownloadingDialog();
            String html = getHostDao().getGeneral();
            // Only on sites whose URL contains sslcentral and only in portrait, the fixed item ids
            // below get their HTML rewritten by TranslateString.hackPolicyPage.
            if(NetworkCalls.getInstance().getSiteUrl().toLowerCase().contains("sslcentral") && !activity.isLandscape()){
                int id = getHostDao().getId();
                if(id == 15493 ||
                        id == 15167 ||
                        id == 15168 ||
                        id == 144419 ||
                        id == 15169 ||
                        id == 14421 ||
                        id == 15185 ||
                        id == 15181 ||
                        id == 15189 ||
                        id == 15175 ||
                        id == 15494 ||
                        id == 15495 ||
                        id == 15496 ||
                        id == 15497
                        ) {
                    html = TranslateString.hackPolicyPage(html);
                }
            }
            // Every occurrence of the fixed character sequence is swapped for the euro sign before
            // display.
            String printReady = html.replace(",¬;", "€");
            ((GeneralDatasheetFragment) fragment).setWebViewHtml(printReady);
        }
    }

    public void loadDatasheet(String url){
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
        // The activity's presenter is registered as listener and receives the loaded data.
        dao.setUrl(url);
        dao.register(activity.getPresenter());
        activity.showDownloadingDialog(null);
        dao.loadData();
    }

    public void loadProject(String id){
        // The project id is appended to the base project URL, so id 7 gives url_project followed
        // by &ProjectID=7.
        String url = StringManager.url_project + "&ProjectID=" + id;
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
        dao.setUrl(url);
        dao.register(activity.getPresenter());
        activity.showDownloadingDialog(null);
        dao.loadData();
    }

    public void downloadFile(String url, String downloadDir){
        activity.showDownloadingDialog("Downloading");
        // Clears the activity's opening-file flag before handing the URL and target folder to
        // NetworkCalls.
        activity.setOpeningFile(false);
        NetworkCalls.getInstance().downloadFile(url, activity, downloadDir);
    }


}
