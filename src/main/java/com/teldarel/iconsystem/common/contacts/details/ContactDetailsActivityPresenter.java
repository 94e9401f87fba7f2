/*
 * Turns one contact record from a ContactDetailsDao into a sectioned list and answers the view's
 * add-contact request. The constructor runs parseModel once. It clears the section delegate and
 * appends NAME in every case, then PHONE, EMAIL, ADDRESS and WEBSITE in that order, each only when
 * it has content. Phone, email, address and website cells use the raw value as both display data
 * and URL. The list view reads the result through getListDelegate, while addContact hands the same
 * record's fields back to the ContactDetailsActivity.
 */
package com.teldarel.iconsystem.common.contacts.details;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;

public class ContactDetailsActivityPresenter extends BasePresenter implements ListPresenter
{
    /**
     * Holds the built sections; parseModel fills it and getListDelegate exposes it.
     */
    SectionedListDatasourceDelegateImpl listDelegate = new SectionedListDatasourceDelegateImpl(this);

    public ContactDetailsActivityPresenter(ActivityView activity)
    {
        // parseModel reads the inherited dao field and this delegate, so it runs only after the
        // superclass constructor and the field initialisers have completed.
        super(activity, null, DaoFactory.DaoCode.CONTACT_DETAILS_DAO, "Contact Details");
        parseModel();
    }

    /**
     * Rebuilds the sections from scratch; clearing first stops a repeated call from appending
     * duplicates. The cast requires the dao to implement ContactDetailsDao.
     */
    private void parseModel()
    {
        listDelegate.clearSections();

        ContactDetailsDao contactDetailsDao = (ContactDetailsDao) dao;

        Section nameSection = new Section("NAME");
        // When present, the logo cell is the first cell of the NAME section, ahead of the name.
        if (!contactDetailsDao.getLogo().isEmpty())
        {
            Cell logoCell = new Cell();
            logoCell.setCellType(Cell.CELL_TYPE_SECTIONED_IMAGE);
            logoCell.setCellData(contactDetailsDao.getLogo());
            nameSection.addCell(logoCell);
        }

        String name = contactDetailsDao.getName();
        String position = "";
        String positionTemp = contactDetailsDao.getPosition();
        String departmentTemp = contactDetailsDao.getDepartment();
        String referenceTemp = contactDetailsDao.getReference();
        String companyTemp = contactDetailsDao.getCompany();
        String brandTemp = contactDetailsDao.getBrand();

        // Position, department and reference are joined by ", ", and company and brand each start
        // a new line. Example: position "Manager", department empty, reference "R1", company "Head
        // Office", brand empty gives "Manager, R1\nHead Office". If only company is set, the label
        // starts with a newline.
        if (!positionTemp.isEmpty()) position += positionTemp;
        if (!departmentTemp.isEmpty()) {
            if (!position.isEmpty()) position += ", ";
            position += departmentTemp;
        }
        if (!referenceTemp.isEmpty()) {
            if (!position.isEmpty()) position += ", ";
            position += referenceTemp;
        }
        if (!companyTemp.isEmpty()) position += "\n" + companyTemp;
        if (!brandTemp.isEmpty()) position += "\n" + brandTemp;

        Cell nameCell = new Cell();
        nameCell.setCellData(name);
        nameCell.setUrlType(Cell.URL_TYPE_ADD_CONTACT);
        // An empty label selects the data-only layout, so a contact with no position details shows
        // just the name; the name cell carries the add-contact URL type either way.
        if (position.isEmpty()) nameCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
        else
        {
            nameCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
            nameCell.setCellLabel(position);
        }
        nameSection.addCell(nameCell);

        listDelegate.addSection(nameSection);

        Section phoneSection = new Section("PHONE");

        // Direct Dial is listed before Mobile, and each uses its number as both displayed data and
        // URL.
        if (!contactDetailsDao.getPhone().isEmpty())
        {
            Cell officeCell = new Cell();
            officeCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
            officeCell.setCellLabel("Direct Dial");
            officeCell.setUrlType(Cell.URL_TYPE_PHONE);
            officeCell.setCellData(contactDetailsDao.getPhone());
            officeCell.setUrl(contactDetailsDao.getPhone());
            phoneSection.addCell(officeCell);
        }
        if (!contactDetailsDao.getMobile().isEmpty())
        {
            Cell mobileCell = new Cell();
            mobileCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
            mobileCell.setCellLabel("Mobile");
            mobileCell.setUrlType(Cell.URL_TYPE_PHONE);
            mobileCell.setCellData(contactDetailsDao.getMobile());
            mobileCell.setUrl(contactDetailsDao.getMobile());
            phoneSection.addCell(mobileCell);
        }
        // A PHONE section with no rows is left out entirely.
        if (!phoneSection.getCells().isEmpty())
            listDelegate.addSection(phoneSection);

        // Email, address and website each get their own one-cell section, created only when the
        // value is non-empty.
        if (!contactDetailsDao.getEmail().isEmpty())
        {
            Section emailSection = new Section("EMAIL");
            Cell emailCell = new Cell();
            emailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
            emailCell.setUrlType(Cell.URL_TYPE_EMAIL);
            emailCell.setCellData(contactDetailsDao.getEmail());
            emailCell.setUrl(contactDetailsDao.getEmail());
            emailSection.addCell(emailCell);
            listDelegate.addSection(emailSection);
        }

        // The address is the multi-line string joined by the DAO and is used unchanged as both
        // display text and URL.
        String address = contactDetailsDao.getAddress();
        if (!address.isEmpty())
        {
            Section addressSection = new Section("ADDRESS");
            Cell cell = new Cell();
            cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
            cell.setUrlType(Cell.URL_TYPE_ADDRESS);
            cell.setCellData(address);
            cell.setUrl(address);
            addressSection.addCell(cell);
            listDelegate.addSection(addressSection);
        }

        if (!contactDetailsDao.getWebsite().isEmpty())
        {
            Section websiteSection = new Section("WEBSITE");
            Cell websiteCell = new Cell();
            websiteCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
            websiteCell.setUrlType(Cell.URL_TYPE_WEBSITE);
            websiteCell.setCellData(contactDetailsDao.getWebsite());
            websiteCell.setUrl(contactDetailsDao.getWebsite());
            websiteSection.addCell(websiteCell);
            listDelegate.addSection(websiteSection);
        }
    }

    /**
     * Passes the record to the view in the order the view's addContact expects: name, mobile,
     * phone, email, address, company, website, with mobile ahead of phone even though the list
     * shows phone first. The activity must implement ContactDetailsActivity or the cast fails.
     */
    public void addContact()
    {
        ((ContactDetailsActivity) getActivity()).addContact(
                ((ContactDetailsDao) dao).getName(),
                ((ContactDetailsDao) dao).getMobile(),
                ((ContactDetailsDao) dao).getPhone(),
                ((ContactDetailsDao) dao).getEmail(),
                ((ContactDetailsDao) dao).getAddress(),
                ((ContactDetailsDao) dao).getCompany(),
                ((ContactDetailsDao) dao).getWebsite());
    }

    @Override
    public void refreshView()
    {
        super.refreshView();
    }

    @Override
    public ListDatasourceDelegate getListDelegate()
    {
        return listDelegate;
    }
}
