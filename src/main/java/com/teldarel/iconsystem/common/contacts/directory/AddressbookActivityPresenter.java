/*
 * Presenter for the tabbed address book. When its data is loaded, it adds a tab for each category
 * that has entries, labels it from the DAO and then opens fragment 0. A tab press opens the
 * fragment at the pressed index.
 */
package com.teldarel.iconsystem.common.contacts.directory;

import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class AddressbookActivityPresenter extends TabbedActivityPresenter
{
    public AddressbookActivityPresenter(TabbedActivityView view)
    {
        super(view, DaoFactory.DaoCode.ADDRESSBOOK_DAO, "AddressBook");
    }

    @Override
    public void tabPressed(int selectedIndex)
    {
        ((TabbedActivityView) activity).openFragment(selectedIndex);
    }

    /**
     * A category whose entries array is empty or missing gets no tab. The title comes from
     * getLabel, which returns null when the category lacks a name key.
     */
    @Override
    protected void initViewsData()
    {
        ((TabbedActivityView) activity).clearTabs();

        // Label indices: 0 contacts, 1 companies, 2 properties, 3 personal
        if (((AddressbookDao) getDao()).hasContacts())
            ((AddressbookActivity) activity).addContactsFrag(((AddressbookDao) getDao()).getLabel(0));

        if (((AddressbookDao) getDao()).hasCompanies())
            ((AddressbookActivity) activity).addCompaniesFrag(((AddressbookDao) getDao()).getLabel(1));

        if (((AddressbookDao) getDao()).hasProperties())
            ((AddressbookActivity) activity).addPropertiesFrag(((AddressbookDao) getDao()).getLabel(2));

        if (((AddressbookDao) getDao()).hasPersonal())
            ((AddressbookActivity) activity).addPersonalFrag(((AddressbookDao) getDao()).getLabel(3));

        ((TabbedActivityView) activity).openFragment(0);
    }
}
