/*
 * Base implementation of ListDatasourceDelegate that answers every flat-index and section/row
 * query with an empty default, and holds protected per-Cell helpers that subclasses call once they
 * have resolved a position to a Cell. The helpers turn a Cell into the string list a row renders,
 * pick its view type using layoutType, and route a click on the Cell's URL type either to an
 * activity action through the presenter or to a DAO that is given the URL, registered with the
 * presenter and loaded. The click and overflow paths read the presenter field, so it must be set
 * before they run.
 */
package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.contacts.details.ContactDetailsActivityPresenter;

import java.util.ArrayList;
import java.util.List;

public class ListDatasourceDelegateImpl implements ListDatasourceDelegate {
    /**
     * Set through setLayoutType; only the value 1 changes behaviour, switching list cell types to
     * their grid variants in getCellType.
     */
    protected int layoutType;
    /**
     * Not assigned in this class; subclasses set it, and cellClicked and overFlowClicked
     * dereference it.
     */
    protected BasePresenter presenter;

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    protected List<String> getCellContent(Cell cell) {
        // Produces the item count first, then label and data alternating: data ["a","b"] with
        // labels ["L1","L2"] gives ["2","L1","a","L2","b"]; a cell with no data gives an empty
        // list.
        List<String> cellContent = new ArrayList<>();
        int numTxtItems = cell.getCellData().size();

        if (numTxtItems > 0) {
            cellContent.add(String.valueOf(numTxtItems));

            for (int i = 0; i < cell.getCellData().size(); i++) {
                // When getCellLabel() returns null the catch adds an empty label instead, so the
                // list keeps its label/data pairing.
                try {
                    cellContent.add(cell.getCellLabel().get(i));
                } catch (NullPointerException e) {
                    e.getLocalizedMessage();
                    cellContent.add("");
                }

                cellContent.add(cell.getCellData().get(i));
            }
        }

        return cellContent;
    }

    protected int getCellType(Cell cell) {
        // Any other cell type, and any layoutType other than 1, is returned unchanged.
        int ret = cell.getCellType();

        // In grid layout (1), the CELL_TYPE_LIST_* types map to their CELL_TYPE_GRID_* variants
        if (ret == Cell.CELL_TYPE_LIST_1_LABEL_ONLY) {
            if (layoutType == 1) {
                ret = Cell.CELL_TYPE_GRID_1_LABEL_ONLY;
            }
        } else if (ret == Cell.CELL_TYPE_LIST_1_LABEL_AND_IMAGE) {
            if (layoutType == 1) {
                ret = Cell.CELL_TYPE_GRID_1_LABEL_AND_IMAGE;
            }
        } else if (ret == Cell.CELL_TYPE_LIST_2_LABEL_AND_IMAGE) {
            if (layoutType == 1) {
                ret = Cell.CELL_TYPE_GRID_2_LABEL_AND_IMAGE;
            }
        } else if (ret == Cell.CELL_TYPE_LIST_3_LABEL_AND_IMAGE) {
            if (layoutType == 1) {
                ret = Cell.CELL_TYPE_GRID_3_LABEL_AND_IMAGE;
            }
        }

        return ret;
    }

    protected boolean cellHasAction(Cell cell) {
        // A null URL type means no action; otherwise only positive values count as actionable.
        if (cell.getUrlType() == null) {
            return false;
        } else {
            return cell.getUrlType() > 0;
        }
    }

    protected void cellClicked(Cell cell, int index) {
        Integer urlType = cell.getUrlType();

        // url stays null when getUrl() returns null; index picks which of the cell's URLs is used.
        String url = null;

        try {
            url = cell.getUrl().get(index);
        } catch (NullPointerException e) {
            e.getLocalizedMessage();
        }

        // Only the DAO-backed cases below set this; the shared load step after the switch runs
        // only when one was created.
        Dao dao = null;

        if (urlType != null) {
            switch (urlType) {
                case Cell.URL_TYPE_ITEM:
                    // Network-backed types are refused while the activity is offline, showing a
                    // snack message instead of creating a DAO.
                    if (presenter.getActivity().isOfflineMode()) {
                        presenter.getActivity().showSnack("Not available offline.");
                    } else {
                        dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
                    }
                    break;
                case Cell.URL_TYPE_CONTACT:
                    if (presenter.getActivity().isOfflineMode()) {
                        presenter.getActivity().showSnack("Not available offline.");
                    } else {
                        dao = DaoFactory.create(DaoFactory.DaoCode.CONTACT_DETAILS_DAO);
                    }
                    break;
                case Cell.URL_TYPE_IMAGE:
                case Cell.URL_TYPE_WEBSITE:
                    if (presenter.getActivity().isOfflineMode()) {
                        presenter.getActivity().showSnack("Not available offline.");
                    } else {
                        presenter.getActivity().openUrl(url);
                    }
                    break;
                case Cell.URL_TYPE_PROJECT:
                    if (presenter.getActivity().isOfflineMode()) {
                        presenter.getActivity().showSnack("Not available offline.");
                    } else {
                        dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
                    }
                    break;
                case Cell.URL_TYPE_PROJECT_FILE_SHARE:
                    if (presenter.getActivity().isOfflineMode()) {
                        presenter.getActivity().showSnack("Not available offline.");
                    } else {
                        dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST);
                    }
                    break;
                // Action plan details and PSS content create their DAO without checking offline
                // mode.
                case Cell.URL_TYPE_ACTION_PLAN_DETAILS:
                    dao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO);
                    break;
                case Cell.URL_TYPE_PSS_CONTENT:
                    dao = DaoFactory.create(DaoFactory.DaoCode.PSS_CONTENT_DAO);
                    break;
                // Phone, email and address hand the url straight to the activity, even when it is
                // null.
                case Cell.URL_TYPE_PHONE:
                    presenter.getActivity().openDialler(url);
                    break;
                case Cell.URL_TYPE_EMAIL:
                    presenter.getActivity().sendEmail(null, null, new String[]{url}, null);
                    break;
                case Cell.URL_TYPE_ADDRESS:
                    presenter.getActivity().openAddress(url);
                    break;
                case Cell.URL_TYPE_FILE:
                    // With no URL a file click does nothing.
                    if (url == null) {
                        return;
                    }
                    if (presenter.getActivity().isOfflineMode()) {
                        // "UNAVAILABLE" marks a file with no local copy and is checked before any
                        // path handling.
                        if (url.equals("UNAVAILABLE")) {
                            presenter.getActivity().showSnack("File unavailable offline, please resync favourite.");
                        } else {
                            // Splitting on "file:" keeps the part after the scheme, e.g.
                            // "file:/data/a.pdf" opens "/data/a.pdf".
                            if (url.contains("file:/")) {
                                url = url.split("file:")[1];
                            }
                            presenter.getActivity().openFile(url);
                        }
                    } else {
                        // Online, the downloading dialog, the opening-file flag and the download
                        // locks are all set up before the download into the temp file location
                        // starts.
                        presenter.getActivity().showDownloadingDialog(null);
                        presenter.getActivity().setOpeningFile(true);
                        presenter.getActivity().engageDownloadLocks();
                        NetworkCalls.getInstance().downloadFile(url, presenter.getActivity(), presenter.getActivity().getTempFileLocation());
                    }
                    // Returns directly because file clicks never create a DAO, so the shared load
                    // step is skipped.
                    return;
                // Requires the presenter to be a ContactDetailsActivityPresenter; any other
                // presenter makes this cast throw ClassCastException.
                case Cell.URL_TYPE_ADD_CONTACT:
                    ((ContactDetailsActivityPresenter) presenter).addContact();
                    break;
                default:
                    break;
            }

            if (dao != null) {
                // The DAO receives the cell's URL and the presenter as its registered listener
                // before loadData is called.
                presenter.getActivity().showDownloadingDialog(null);
                dao.setUrl(url);
                dao.register(presenter);
                dao.loadData();
            }
        }
    }

    /**
     * Returns the cell's own highlight type with no layout adjustment.
     */
    protected int getHighlightTypeForCell(Cell cell) {
        return cell.getHighlightType();
    }

    /**
     * The position-based methods below are defaults for a delegate with no data: no actions, null
     * content, type 0, no highlight and zero cells.
     */
    public void cellClicked(int section, int row, int index) {

    }

    public List<String> getCellContent(int section, int row) {
        return null;
    }

    public int getCellType(int section, int row) {
        return 0;
    }

    public boolean cellHasAction(int section, int row) {
        return false;
    }

    public int getHighlightTypeForCell(int section, int row) {
        return Cell.HIGHLIGHT_TYPE_NONE;
    }

    public void overFlowClicked(int section, int row) {

    }

    public int getNumCells() {
        return 0;
    }

    public int getNumSections() {
        // Reports one section even though getNumCells and getNumCellsInSection report no cells.
        return 1;
    }

    public String getSectionLabel(int section) {
        return null;
    }

    public boolean headerIsExpanded(int section) {
        return false;
    }

    public int getNumCellsInSection(int section) {
        return 0;
    }

    public int getHighlightTypeForSection(int section) {
        return Cell.HIGHLIGHT_TYPE_NONE;
    }

    public void headerClicked(int section) {

    }

    public int getHighlightTypeForCell(int index) {
        return Cell.HIGHLIGHT_TYPE_NONE;
    }

    public int getCellType(int index) {
        return 0;
    }

    public List<String> getCellContent(int index) {
        return null;
    }

    public boolean cellHasAction(int index) {
        return false;
    }

    public void cellClicked(int index) {

    }

    /**
     * Unlike the other defaults, overflow clicks are forwarded to the presenter with the flat row.
     */
    public void overFlowClicked(int row) {
        presenter.overFlowClicked(row);
    }

    public boolean cellIsExpanded(int index) {
        return false;
    }
}
