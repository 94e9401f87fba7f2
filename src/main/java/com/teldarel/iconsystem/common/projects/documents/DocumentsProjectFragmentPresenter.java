/*
 * Drives the documents tab of a project screen: it keeps the id of the folder being shown, feeds
 * the view cell data from the docs DAO, and turns clicks into folder moves, downloads or
 * file-detail requests. Cells form one flat list, with the subfolders first and the documents
 * after, so each document call subtracts the subfolder count from the cell index. The folder id
 * starts from the activity's stored value and is written back on each refresh, with 0 meaning the
 * root.
 */
package com.teldarel.iconsystem.common.projects.documents;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

public class DocumentsProjectFragmentPresenter extends BasePresenter
{
    private String prefName;
    private int currentId;

    public DocumentsProjectFragmentPresenter(ProjectActivity activity, FragmentView fragment)
    {
        super(activity, fragment, DaoFactory.DaoCode.PROJECTS_DOCS_DAO, "Projects - Documents");
        prefName = "ICON-VIEW";
        currentId = activity.getFolderIndex();
    }

    /**
     * Example: with 3 subfolders and 2 documents, index 1 opens the second subfolder and index 4
     * opens document position 1. Clicks in an empty folder are ignored.
     */
    public void itemClicked(int index)
    {
        if (((DocsDao)dao).getNumSubFolders(currentId) == 0 && ((DocsDao)dao).getNumDocs(currentId) == 0)
            return;

        if (index < ((DocsDao)dao).getNumSubFolders(currentId))
        {
            currentId = ((DocsDao)dao).getSubFolderId(currentId, index);
            refreshView();
        }
        else
        {
            int pos = index - ((DocsDao)dao).getNumSubFolders(currentId);
            // A locked document only shows a message and starts no download.
            if (((DocsDao)dao).isDocLocked(currentId, pos))
            {
                activity.showSnack("This document is locked and cannot be opened.");
            }
            else
            {
                String url = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?isMobileApp=1&FileID=" + ((DocsDao) dao).getDocId(currentId, pos);

                // The dialog, the opening flag and the download locks are all set before the
                // download call starts.
                activity.showDownloadingDialog("Downloading");
                activity.setOpeningFile(true);
                activity.engageDownloadLocks();
                NetworkCalls.getInstance().downloadFile(url, activity, activity.getTempFileLocation());
            }
        }
    }

    /**
     * True only for document cells, whose indices come after every subfolder.
     */
    public boolean shouldShowFilePopMenu(int pos)
    {
        return pos >= ((DocsDao)dao).getNumSubFolders(currentId);
    }

    /**
     * Every delivery first hides the dialog. A 200 from the docs DAO redraws the list. A 200 from
     * the file-details DAO is placed in DaoFactory's static holdingDao before navigation, and this
     * presenter unregisters from it. Anything else goes to the base handling.
     */
    @Override
    public void update(int deliveryCode, Dao holdingDao)
    {
        activity.hideDownloadingDialog();
        if (deliveryCode == 200)
        {
            if (holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_DOCS_DAO)
            {
               refreshView();
               return;
            }
            else if (holdingDao.getCode() == DaoFactory.DaoCode.FILE_DETAILS_DAO)
            {
                activity.hideDownloadingDialog();
                DaoFactory.holdingDao = holdingDao;
                activity.navigateFileDetails();
                holdingDao.unregister(this);
                return;
            }
        }

        super.update(deliveryCode, holdingDao);
    }

    /**
     * Resolves the document id from a cell index and loads a new file-details DAO with this
     * presenter registered, so the result arrives through update.
     */
    public void getFileDetails(int pos)
    {
        String url = NetworkCalls.getInstance().getSiteUrl() + StringManager.url_file_details;
        int id = getFileId(pos);

        activity.showDownloadingDialog(null);

        url += "&FileID=" + id;

        Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_DETAILS_DAO);

        if (dao != null)
        {
            dao.setUrl(url);
            dao.register(this);
            dao.loadData();
        }
    }

    public boolean isFileLocked(int pos)
    {
        pos = pos - ((DocsDao)dao).getNumSubFolders(currentId);

        return ((DocsDao)dao).isDocLocked(currentId, pos);
    }

    public void addDocToFavourites(int pos, String url)
    {
        pos = pos - ((DocsDao)dao).getNumSubFolders(currentId);
        addDocToFavourites(((DocsDao)dao).getDocTitle(currentId, pos), url);
    }

    /**
     * Toggles a favourite keyed by URL: an unknown URL opens the add dialog, while a known one is
     * removed along with its saved file. That file is named by the URL with backslashes, slashes,
     * colons and question marks stripped, so "a/b:c?d" becomes "abcd".
     */
    public void addDocToFavourites(String title, String url)
    {
        if (!FavouritesController.getInstance().isFav(url))
        {
            activity.showAddFav(url, title, FavouritesController.TYPE_DOC, null);
        }
        else
        {
            String savePath = activity.getFavFileLocation() + "/" + url.replace("\\", "").replace("/", "").replace(":", "").replace("?", "");

            FavouritesController.getInstance().removeFav(url, savePath);
        }
    }

    /**
     * Builds the same download URL as a click, but opens a folder picker instead of downloading.
     */
    public void saveDoc(int pos)
    {
        pos = pos - ((DocsDao)dao).getNumSubFolders(currentId);
        String url = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?isMobileApp=1&FileID=" + ((DocsDao) dao).getDocId(currentId, pos);
        ((ProjectActivity)activity).showSystemFolderSelectDialog(url);
    }

    /**
     * At the root, a documents-only screen just shows a message and any other screen lets the
     * activity presenter go up; below the root it moves to the parent id and redraws.
     */
    public void upPressed()
    {
        if (currentId == 0)
        {
            if (((ProjectActivity)activity).getDocTabOnly())
                activity.showSnack("You are at the root level.");
            else
                ((ProjectActivityPresenter)activity.getPresenter()).upPressed();
        }
        else
        {
            currentId = ((DocsDao) dao).getParentId(currentId);
            refreshView();
        }
    }

    /**
     * The root gets an empty breadcrumb. The folder id is stored on the activity before the base
     * redraw.
     */
    @Override
    public void refreshView()
    {
        String path = "";

        if (currentId != 0)
            path = ((DocsDao) dao).getFolderPath(currentId);


        ((ProjectActivityPresenter)activity.getPresenter()).setNavCrumbWithFolderpath(path);
        ((ProjectActivity)activity).setFolderIndex(currentId);

        super.refreshView();
    }

    /**
     * Flips the stored layout between 0 and 1 in the ICON-VIEW preferences, so any stored value
     * other than 0 becomes 0, and passes the new value straight to the view.
     */
    public void switchLayout()
    {
        int layout = 0;

        if (activity.getIntFromPref(prefName, "p_doc_tab_layout", 0) == 0)
            layout = 1;

        activity.putIntToPref(prefName, "p_doc_tab_layout", layout);

        ((DocumentsProjectFragment)fragment).setRcLayout(layout);
    }

    public int getLayout()
    {
        return activity.getIntFromPref(prefName, "p_doc_tab_layout", 0);
    }

    public int getFileId(int index)
    {
        index = index - ((DocsDao)dao).getNumSubFolders(currentId);
        return ((DocsDao) dao).getDocId(currentId, index);
    }

    public int getFolderId(int index)
    {
        return ((DocsDao) dao).getSubFolderId(currentId, index);
    }

    public String getSubFolderName(int index)
    {
        return ((DocsDao) dao).getSubFolderName(currentId, index, false);
    }

    /**
     * At the root the document count is 0, so only top-level folders are counted.
     */
    public int getNumCells()
    {
        int numSubFolders = ((DocsDao)dao).getNumSubFolders(currentId);
        int numDocs = ((DocsDao)dao).getNumDocs(currentId);

        return numSubFolders + numDocs;
    }

    public String getCellLabel(int index)
    {
        if (index < ((DocsDao)dao).getNumSubFolders(currentId))
        {
            return ((DocsDao)dao).getSubFolderName(currentId, index, false);
        }
        else
        {
            int pos = index - ((DocsDao)dao).getNumSubFolders(currentId);
            return ((DocsDao) dao).getDocTitle(currentId, pos);
        }
    }

    /**
     * Folder cells have no date.
     */
    public String getCellDate(int index)
    {
        if (index < ((DocsDao)dao).getNumSubFolders(currentId))
        {
            return "";
        }
        else
        {
            int pos = index - ((DocsDao)dao).getNumSubFolders(currentId);
            return ((DocsDao) dao).getDocUploadDate(currentId, pos);
        }
    }

    /**
     * Shifts the index past the subfolders, as the other document getters do.
     */
    public String getCellImageUrl(int index)
    {
        int pos = index - ((DocsDao)dao).getNumSubFolders(currentId);

         return ((DocsDao) dao).getDocImage(currentId, pos);
    }

    public int getCellType()
    {
        return getLayout();
    }

    /**
     * Document cells get an empty type.
     */
    public String getFolderType(int pos)
    {
        if (pos < ((DocsDao)dao).getNumSubFolders(currentId))
            return ((DocsDao) dao).getSubFolderType(currentId, pos);
        else
            return "";
    }
}
