/*
 * Read access to one contact record: a presence check, display fields as strings and a numeric id.
 */
package com.teldarel.iconsystem.common.contacts.details;

public interface ContactDetailsDao
{
    boolean hasDetails();

    String getName();

    String getReference();

    String getPosition();

    String getBrand();

    String getDepartment();

    String getCompany();

    String getAddress();

    String getPhone();

    String getMobile();

    String getEmail();

    String getWebsite();

    String getLogo();

    Integer getId();
}
