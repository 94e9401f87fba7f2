/*
 * Presenter for a tabbed activity that also saves and restores which tab is open, through the
 * TabbedActivityView's headless fragment index.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.DaoFactory;

public class TabbedActivityPresenter extends BasePresenter {

    protected TabbedActivityPresenter(ActivityView view, DaoFactory.DaoCode code, String desc) {
        this(view, code, desc, -1);
    }

    protected TabbedActivityPresenter(ActivityView view, DaoFactory.DaoCode code, String desc, int notificationType) {
        super(view, null, code, desc, notificationType);
    }

    /**
     * Saves the open tab's index before the dao's data and url; requires the activity to be a
     * TabbedActivityView.
     */
    @Override
    public void saveState() {
        ((TabbedActivityView) activity).setHeadlessFragIndex(((TabbedActivityView) activity).getFragIndex());
        super.saveState();
    }

    /**
     * Runs from BasePresenter's constructor when a new dao is created; it restores the tab index,
     * refills the dao, then opens the saved tab.
     */
    @Override
    public void restoreState() {
        ((TabbedActivityView) activity).setFragIndex(((TabbedActivityView) activity).getHeadlessFragIndex());
        super.restoreState();
        ((TabbedActivityView) activity).openFragment(((TabbedActivityView) activity).getFragIndex());
    }

    public Dao getDao() {
        return dao;
    }

}
