/*
 * View contract for the contact-details screen, which receives a contact's fields so it can add
 * them as a new contact.
 */
package com.teldarel.iconsystem.common.contacts.details;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface ContactDetailsActivity extends ActivityView
{
    void addContact(String name, String mobile, String phone, String email, String address, String company, String website);
}
