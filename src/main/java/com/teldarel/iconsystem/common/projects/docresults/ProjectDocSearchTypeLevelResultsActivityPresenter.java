/*
 * Shows document search results as one section per project, with one document cell each, then
 * fetches the remaining result pages one at a time. Each page arrives through update and is merged
 * into the main DAO, after which the whole list is rebuilt and the next page requested. Overflow
 * actions map a section and cell back to DAO indexes and hand off to the activity.
 */
package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class ProjectDocSearchTypeLevelResultsActivityPresenter extends BasePresenter implements ListPresenter {

    private SectionedListDatasourceDelegateImpl sectionedListDelegate = new SectionedListDatasourceDelegateImpl(this);
    /**
     * Counts the page the main DAO already holds as page 1, so the first request asks for
     * PageNum=2.
     */
    private int pagesLoaded = 1;

    public ProjectDocSearchTypeLevelResultsActivityPresenter(ActivityView activity) {
        super(activity, null, DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_DAO ,"Project Type Doc Search Results (All Types)");
        sectionedListDelegate.setLayoutType(1);
        parseModel();
    }

    private void parseModel() {
        sectionedListDelegate.clearSections();
        // Sections and cells follow DAO order, which lets overFlowClicked use section and cell
        // directly as project and document indexes.
        for(int i=0; i<((PDocSearchTypeLevelResultsDao)dao).getNumProjects(); i++) {
            Section sect = new Section(((PDocSearchTypeLevelResultsDao) dao).getProjectName(i));
            for(int j=0; j<((PDocSearchTypeLevelResultsDao)dao).getNumDocs(i); j++) {
                Cell cell = new Cell();
                List<String> cellData = new ArrayList<>();
                // Cell data holds the icon URL at index 0 and the title at index 1.
                cellData.add(NetworkCalls.getInstance().getSiteUrl()+((PDocSearchTypeLevelResultsDao)dao).getDocFileIcon(i,j));
                cellData.add(((PDocSearchTypeLevelResultsDao)dao).getDocTitle(i,j));
                cell.setCellData(cellData);
                cell.setCellType(Cell.CELL_TYPE_DOC);
                cell.setUrl(NetworkCalls.getInstance().getSiteUrl()+"/projects/popups/download.asp?isMobileApp=1&FileID="+((PDocSearchTypeLevelResultsDao)dao).getDocId(i,j));
                cell.setUrlType(Cell.URL_TYPE_FILE);
                sect.addCell(cell);
            }
            sectionedListDelegate.addSection(sect);
        }
        // Every rebuild ends here; loadNextPage decides whether another page is due.
        loadNextPage();
    }

    private void loadNextPage() {
        // Example: with 3 pages, construction requests page 2. Its arrival raises pagesLoaded to 2
        // and requests page 3, after which pagesLoaded is 3 and nothing more is fetched. A count
        // of 0 or 1 fetches nothing.
        if(pagesLoaded < ((PDocSearchTypeLevelResultsDao) dao).getNumPages()) {
            int pageToLoad = pagesLoaded+1;
            String nextPageUrl = dao.getUrl()+"&PageNum="+pageToLoad;
            Dao incrementalDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_INCREMENTAL_DAO);
            incrementalDao.setUrl(nextPageUrl);
            incrementalDao.register(this);
            incrementalDao.loadData();
        }
    }

    @Override
    public void update(int status, Dao dao) {
        if(status == 200) {
            if(dao.getCode() == DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_INCREMENTAL_DAO) {
                ((PDocSearchTypeLevelResultsDao)this.dao).addIncrementalData((PDocSearchTypeLevelResultsIncrementalDaoImpl)dao);
                // The page is merged first and counted next, because parseModel rebuilds from the
                // merged data and checks pagesLoaded to decide whether to fetch again.
                pagesLoaded++;
                parseModel();
                refreshView();
            } else if(dao.getCode() == DaoFactory.DaoCode.FILE_DETAILS_DAO) {
                activity.hideDownloadingDialog();
                // Detached and parked in DaoFactory.holdingDao before the file details screen is
                // opened.
                dao.unregister(this);
                DaoFactory.holdingDao = dao;
                this.activity.navigateFileDetails();
            } else {
                super.update(status, dao);
            }
        } else {
            // No further page is requested after a failed one, since only parseModel asks for the
            // next page.
            super.update(status, dao);
        }
    }

    public void saveDoc(String fileId) {
        // Unlike the cell URLs, this download URL carries no isMobileApp parameter.
        String url = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?FileID=" + fileId;
        ((ProjectDocsSearchTypeLevelResultsActivity)activity).showSystemFolderSelectDialog(url);
    }

    public void getFileDetails(int fileId) {
        // This dialog is hidden in update once the file details DAO reports 200.
        this.activity.showDownloadingDialog(null);
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_DETAILS_DAO);
        dao.setUrl(StringManager.url_file_details+"&FileId="+fileId);
        dao.register(this);
        dao.loadData();
    }

    public void addDocToFavourites(String fileName, String location) {
        // Toggles the favourite: an unknown location opens the add dialog, and a known one is
        // removed at once.
        if(!FavouritesController.getInstance().isFav(location)) {
            activity.showAddFav(location, fileName, FavouritesController.TYPE_DOC, null);
        } else {
            // The stored file name is the location with backslashes, slashes, colons and question
            // marks stripped; for example "a/b:c?d" becomes "abcd".
            String fileToDelete = location.replace("\\","").replace("/","").replace(":","").replace("?","");
            FavouritesController.getInstance().removeFav(location, activity.getFavFileLocation()+"/"+fileToDelete);
        }
    }

    public void downloadFile(String fileId, String fileName) {
        this.activity.showDownloadingDialog(null);
        // The opening-file flag and download locks are set before the download starts.
        getActivity().setOpeningFile(true);
        getActivity().engageDownloadLocks();
        NetworkCalls.getInstance().downloadFile(NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?FileID=" + fileId, getActivity(), fileName);
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return sectionedListDelegate;
    }

    @Override
    public void overFlowClicked(int section, int cell, int clickIndex) {
        int fileId = ((PDocSearchTypeLevelResultsDao) dao).getDocId(section, cell);
        String fileName = ((PDocSearchTypeLevelResultsDao) dao).getDocTitle(section, cell);
        // An unreadable lock flag arrives here as locked.
        boolean isLocked = ((PDocSearchTypeLevelResultsDao) dao).isDocLocked(section, cell);
        ((ProjectDocsSearchTypeLevelResultsActivity)activity).overFlowClicked(fileId,fileName,isLocked,clickIndex);
    }
}
