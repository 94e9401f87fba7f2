/*
 * Builds a sectioned list of standards search results from the results DAO, and keeps the screen's
 * sort and layout choices in preferences. The constructor reads the saved sort key, sorts the DAO,
 * then creates the list delegate and fills it through parseModel. Sorting and layout changes first
 * write the preference, then re-sort and rebuild or reset the delegate, and then refresh the view.
 * A successful datasheet reply hands its DAO to DaoFactory and opens the datasheet; every other
 * reply goes to the base presenter.
 */
package com.teldarel.iconsystem.common.stdsearch.results;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class StandardSearchResultsActivityPresenter extends BasePresenter implements ListPresenter {
    private SectionedListDatasourceDelegateImpl sectionedListDelegate;
    /**
     * Preference store name shared by the "std_res_sort" and "std_res_layout" keys.
     */
    private String prefName = "ICON-VIEW";

    public StandardSearchResultsActivityPresenter(StandardResultsActivity activity) {
        super(activity, null, DaoFactory.DaoCode.STD_SEARCH_RESULTS_DAO, "Standards Search Results");

        prefName = "ICON-VIEW";
        // Falls back to name A to Z when no sort was saved; sortPressed writes this key.
        int sortKey = activity.getIntFromPref(prefName, "std_res_sort", StdSearchResultsDaoImpl.SORT_NAME_A);
        ((StdSearchResultsDao) dao).sort(sortKey);

        sectionedListDelegate = new SectionedListDatasourceDelegateImpl(this);

        // Layout comes from the same preference that switchLayout toggles, so a saved layout
        // survives a restart.
        sectionedListDelegate.setLayoutType(getLayout());

        parseModel();
    }

    private void parseModel() {//parseModel goes through the backend data and parses out a sections object
        // Clearing first lets sortPressed call this again without duplicating sections, because
        // cells hold copies of the old row order.
        sectionedListDelegate.clearSections();

        for (int sx = 0; sx < ((StdSearchResultsDao) dao).getNumSections(); sx++) {
            Section section = new Section(((StdSearchResultsDao) dao).getSectionLabel(sx));
            for (int rx = 0; rx < ((StdSearchResultsDao) dao).getNumResults(sx); rx++) {
                Cell cell = new Cell();
                // Cell data order is image, then ref, then name.
                List<String> cellData = new ArrayList<>();
                cellData.add(((StdSearchResultsDao) dao).getImage(sx, rx));
                cellData.add(((StdSearchResultsDao) dao).getRef(sx, rx));
                cellData.add(((StdSearchResultsDao) dao).getName(sx, rx));
                cell.setCellData(cellData);
                cell.setCellType(Cell.CELL_TYPE_LIST_2_LABEL_AND_IMAGE);
                // The device type is joined with "&", so this expects the DAO URL to already carry
                // a query string.
                cell.setUrl(((StdSearchResultsDao) dao).getUrl(sx, rx) + "&DeviceType=" + StringManager.deviceType);
                cell.setUrlType(Cell.URL_TYPE_ITEM);
                section.addCell(cell);
            }

            sectionedListDelegate.addSection(section);
        }
    }

    //HANDLE SERVER RESPONSE
    @Override
    public void update(int requestCode, Dao holdingDao) {
        // Only a 200 reply from a datasheet DAO navigates; an error code or any other DAO falls
        // through to the base handling.
        if(requestCode == 200 && holdingDao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {
            holdingDao.unregister(this);//unregister this presenter from listening to the dao
            // The DAO is stored in the static DaoFactory.holdingDao field before navigation, after
            // this presenter stops listening to it.
            DaoFactory.holdingDao = holdingDao;
            activity.navigateDatasheet(true, true, true);
        } else {
            super.update(requestCode, holdingDao);
        }

    }

    /**
     * Toggles between layouts 0 and 1: a stored 0 becomes 1, and any other value, for example 1 or
     * 2, becomes 0.
     */
    public void switchLayout() {
        int newLayout = 0;
        if (activity.getIntFromPref(prefName, "std_res_layout", 0) == 0) {
            newLayout = 1;
        }

        // Saved before the view changes so that getLayout agrees with what is shown.
        activity.putIntToPref(prefName, "std_res_layout", newLayout);

        sectionedListDelegate.setLayoutType(newLayout);
        ((StandardResultsActivity) activity).setRcLayout(newLayout);

        refreshView();
    }

    public int getLayout() {
        return activity.getIntFromPref(prefName, "std_res_layout", 0);
    }

    /**
     * The DAO sorts its arrays in place, so parseModel must rebuild the cells before the refresh.
     */
    public void sortPressed(int sort) {
        activity.putIntToPref(prefName, "std_res_sort", sort);
        ((StdSearchResultsDao) dao).sort(sort);
        parseModel();
        refreshView();
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return sectionedListDelegate;
    }
}
