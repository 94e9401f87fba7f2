package com.teldarel.iconsystem.common.datasheets;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class DatasheetActivityPresenter extends TabbedActivityPresenter {

    public DatasheetActivityPresenter(TabbedActivityView activity) {
        super(activity, DaoFactory.DaoCode.DATASHEET_DAO,"Datasheet");
    }

    /**
     * Only the sections the DAO reports are added, always in the same order. Tab 0 is whichever
     * section was added first, so it is not always General.
     */
    @Override
    protected void initViewsData() {

        // Clear the existing tabs.
        ((TabbedActivityView)activity).clearTabs();

        // Add any existing tabs.
        if (((DatasheetDao) getDao()).hasGeneral()) ((DatasheetActivity)activity).addGeneral();
        if (((DatasheetDao) getDao()).hasEquipment()) ((DatasheetActivity)activity).addEquipment();
        if (((DatasheetDao) getDao()).hasSupporting()) ((DatasheetActivity)activity).addSupporting();

        // Open the first fragment.
        ((DatasheetActivity)activity).openFragment(0);

        // Set the activity title.
        activity.setActivityTitle(((DatasheetDao)getDao()).getName());

    }

    @Override
    public void update(int code, Dao dao) {

        // A project's answer leaves the spinner up for the screen or tab load that follows, as
        // the other callers of loadCorrectProjectData do; a cancelling close would drop that load.
        if (code != 200 || dao.getCode() != DaoFactory.DaoCode.PROJECTS_DAO)
            activity.hideDownloadingDialog();

        // A newly loaded datasheet is parked in DaoFactory.holdingDao and opened in a new
        // datasheet screen. A projects load goes to loadCorrectProjectData instead.
        if (code == 200 && dao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {
            DaoFactory.holdingDao = dao;
            activity.navigateDatasheet(true, true, true);
            dao.unregister(this);

        } else if (code == 200 && dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
            loadCorrectProjectData(dao, true, -1, false);
        } else super.update(code, dao);
    }

    @Override
    public void tabPressed(int index) {

        ((TabbedActivityView)activity).openFragment(index);
    }

    @Override
    public String getOfflineData() {

        // Returns the whole data of the DAO as a string.
        return dao.getData().toString();
    }
}
