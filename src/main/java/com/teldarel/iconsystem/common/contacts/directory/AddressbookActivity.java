/*
 * Tabbed view contract for the address book, with one method per category tab, each taking the
 * tab's title.
 */
package com.teldarel.iconsystem.common.contacts.directory;

import com.teldarel.iconsystem.common.base.TabbedActivityView;

public interface AddressbookActivity extends TabbedActivityView
{
    void addContactsFrag(String title);
    void addCompaniesFrag(String title);
    void addPropertiesFrag(String title);
    void addPersonalFrag(String title);
}
