/*
 * Read access to address-book data grouped by category index, with per-category presence checks,
 * labels and counts, and per-entry names and ids.
 */
package com.teldarel.iconsystem.common.contacts.directory;

public interface AddressbookDao
{
    boolean hasContacts();
    boolean hasCompanies();
    boolean hasProperties();
    boolean hasPersonal();

    String getName(int typeIndex, int itemIndex);
    String getLabel(int typeIndex);
    int getNumContacts(int typeIndex);
    int getId(int typeIndex, int itemIndex);
}
