/*
 * Presenter for the tasks tabbed screen. It passes the view, the TASKS_DAO code, the string
 * "Tasks" and notifType to its superclass. When the view is set up, it rebuilds two tabs and
 * chooses which one opens first.
 */
package com.teldarel.iconsystem.common.inbox.tasks;

import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class TasksActivityPresenter extends TabbedActivityPresenter
{
    public TasksActivityPresenter (TabbedActivityView activity, int notifType)
    {
        super(activity,
                DaoFactory.DaoCode.TASKS_DAO,
                "Tasks",
                notifType);
    }

    /**
     * The view given to the constructor must also be a TasksActivity, or these casts throw
     * ClassCastException. notifType 1 opens fragment 1; 2 and every other value open fragment 0.
     */
    @Override
    protected void initViewsData ()
    {
        ((TabbedActivityView)activity).clearTabs();
        ((TasksActivity)activity).addProjectAccess();
        ((TasksActivity)activity).addDocumentIssued();
        if (notifType == 1)
        {
            ((TasksActivity) activity).openFragment(1);
        }
        else if (notifType == 2)
        {
            ((TasksActivity) activity).openFragment(0);
        }
        else
        {
            ((TasksActivity) activity).openFragment(0);
        }
    }

    @Override
    public void tabPressed (int index)
    {
        ((TabbedActivityView)activity).openFragment(index);
    }
}
