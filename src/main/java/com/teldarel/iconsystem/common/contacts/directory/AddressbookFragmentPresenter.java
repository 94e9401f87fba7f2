/*
 * Builds the list for one address-book tab and handles a finished contact-details download.
 * parseModel runs once from the constructor and reads the host activity presenter's AddressbookDao
 * for this fragment's category. It adds one cell per entry, holding the entry name and a contacts
 * URL with a category-specific id parameter. update shows a message when the downloaded details
 * are null or empty; otherwise it stores them in DaoFactory.holdingDao and then navigates to the
 * details screen.
 */
package com.teldarel.iconsystem.common.contacts.directory;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.UnsectionedListDatasourceDelegateImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddressbookFragmentPresenter extends BasePresenter implements ListPresenter
{
    UnsectionedListDatasourceDelegateImpl listDelegate = new UnsectionedListDatasourceDelegateImpl(this);

    public AddressbookFragmentPresenter(TabbedActivityView activityView, FragmentView fragmentView)
    {
        super(activityView, fragmentView, null, "Address Book");
        parseModel();
    }

    private void parseModel()
    {
        listDelegate.clearCells();

        // The count and every name and id come from the host activity's DAO, not from this
        // presenter, which is created with a null DAO code.
        for (int index = 0; index < this.getHostDao().getNumContacts(fragment.getType()); index++)
        {
            Cell cell = new Cell();
            cell.setCellType(Cell.CELL_TYPE_LIST_1_LABEL_ONLY);
            cell.setUrlType(Cell.URL_TYPE_CONTACT);
            List<String> data = new ArrayList<>();
            data.add("");
            data.add(this.getHostDao().getName(fragment.getType(), index));
            cell.setCellData(data);
            String urlStr = StringManager.url_contacts;
            // Categories 0 and 3 use UserID, 1 uses CompanyID and any other value uses PropertyID.
            // For example, category 1 with entry id 57 gives url_contacts + "&CompanyID=57".
            if (fragment.getType() == 0 || fragment.getType() == 3)
                urlStr += "&UserID=";
            else if (fragment.getType() == 1)
                urlStr += "&CompanyID=";
            else
                urlStr += "&PropertyID=";
            cell.setUrl(urlStr + getHostDao().getId(fragment.getType(), index));

            listDelegate.addCell(cell);
        }
    }

    /**
     * Requires the activity's presenter to be a TabbedActivityPresenter whose DAO implements
     * AddressbookDao; otherwise the casts fail.
     */
    private AddressbookDao getHostDao()
    {
        return (AddressbookDao)((TabbedActivityPresenter) activity.getPresenter()).getDao();
    }

    @Override
    public void update(int callingEvent, Dao dao)
    {
        activity.hideDownloadingDialog();

        // The downloading dialog is hidden for every event, but only a 200 event from the
        // contact-details DAO is handled here. The DAO is unregistered in both of that event's
        // branches, and every other event goes to the superclass.
        if (callingEvent == 200 && dao.getCode() == DaoFactory.DaoCode.CONTACT_DETAILS_DAO)
        {
            if (dao.getData() == null) activity.showSnack("No contact details available.");
            else if (((JSONArray) dao.getData()).length() == 0) activity.showSnack("No contact details available.");
            else
            {
                DaoFactory.holdingDao = dao;
                activity.navigateContactDetails();
            }
            dao.unregister(this);
        } else super.update(callingEvent, dao);
    }

    @Override
    public ListDatasourceDelegate getListDelegate()
    {
        return listDelegate;
    }
}
