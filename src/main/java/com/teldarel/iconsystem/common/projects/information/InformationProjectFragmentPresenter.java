/*
 * Builds list sections from the information DAO when constructed, and reacts to contact-details
 * and datasheet load results delivered to update. Each group becomes a section. Each subgroup adds
 * a header cell and a notes cell when those strings are non-empty, then one cell per entry, whose
 * type depends on which of label, data and image are present. A group named "Property Information"
 * is highlighted from the DAO's asbestos flags.
 */
package com.teldarel.iconsystem.common.projects.information;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;

import org.json.JSONArray;

/**
 * This class presents the info saved in the InformationDao to the InformationProjectFragment.
 */

public class InformationProjectFragmentPresenter extends BasePresenter implements ListPresenter {

    /**
     * Holds the built sections and is what getListDelegate hands to the list.
     */
    private SectionedListDatasourceDelegateImpl listDelegate = new SectionedListDatasourceDelegateImpl(this);

    public InformationProjectFragmentPresenter(ProjectActivity act, FragmentView fragView) {
        super(act, fragView, DaoFactory.DaoCode.PROJECTS_INFO_DAO, "Projects - Info");
        parseModel();
    }

    private void parseModel() {
        // Clearing first means a repeated parse replaces the sections instead of appending
        // duplicates.
        listDelegate.clearSections();
        InformationDao infoDao = (InformationDao) dao;
        for ( int i=0; i<infoDao.getGroupNames().size(); i++) {
            Section sect = new Section(infoDao.getGroupNames().get(i));
            if ( infoDao.getGroupNames().get(i).equals("Property Information")) {
                if ( infoDao.asbestosPresumed())
                    sect.setHighlightType(Cell.HIGHLIGHT_TYPE_ASBESTOS_SUSPECTED);
                // This is checked after the presumed flag, so a confirmed result overrides a
                // presumed highlight when both hold.
                if ( infoDao.asbestosConfirmed())
                    sect.setHighlightType(Cell.HIGHLIGHT_TYPE_ASBESTOS_CONFIRMED);
            }
            for ( int j=0; j<infoDao.getNumSubGroups(i); j++) {
                String subName = infoDao.getSubGroupName(i, j);
                // The DAO returns "" for a missing name, so nameless subgroups get no header cell.
                if ( !subName.isEmpty() ) {
                    Cell cell = new Cell();
                    cell.setCellData(subName);
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_SUB_HEADER);
                    sect.getCells().add(cell);
                }
                if ( !infoDao.getSubGroupNotes(i,j).isEmpty()) {
                    Cell cell = new Cell();
                    cell.setCellData(infoDao.getSubGroupNotes(i,j));
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
                    sect.getCells().add(cell);
                }
                for ( int k=0; k<infoDao.getNumSubSubGroups(i,j); k++) {
                    // Label and data together come first; otherwise an image is used, otherwise
                    // bare data. An entry that has only a label produces no cell.
                    if ( !infoDao.getSubGroupLabel(i,j,k).isEmpty() && !infoDao.getSubGroupData(i,j,k).isEmpty()) {
                        Cell cell = new Cell();
                        cell.setCellLabel(infoDao.getSubGroupLabel(i,j,k));
                        cell.setCellData(infoDao.getSubGroupData(i,j,k));
                        cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
                        sect.getCells().add(cell);
                    }
                    else if (!infoDao.getSubGroupImage(i,j,k).isEmpty()) {
                        Cell cell = new Cell();
                        cell.setCellData(infoDao.getSubGroupImage(i, j, k)); // for when the cell comes back from the adapter
                        // Every "Thumbnail" in the path becomes "Large", so "roofThumbnail.jpg"
                        // turns into "roofLarge.jpg".
                        cell.setUrl(infoDao.getSubGroupImage(i,j,k).replace("Thumbnail", "Large")); // for when this cell is selected and must then be loaded into webView
                        cell.setCellType(Cell.CELL_TYPE_SECTIONED_IMAGE);
                        cell.setUrlType(Cell.URL_TYPE_IMAGE);
                        sect.getCells().add(cell);
                    }
                    else if ( !infoDao.getSubGroupData(i,j,k).isEmpty())  { // must be notes cell
                        Cell cell = new Cell();
                        cell.setCellData(infoDao.getSubGroupData(i,j,k));
                        cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
                        if ( subName.equals("Address")) {
                            // Newlines are removed and spaces become '+', so "1 High St\nTown"
                            // yields "1+High+StTown".
                            cell.setUrl(infoDao.getSubGroupData(i, j, k).replace("\n","").replace(" ", "+"));
                            cell.setUrlType(Cell.URL_TYPE_ADDRESS);
                        }
                        else if ( subName.equals("Phone Number")) {
                            cell.setUrl(infoDao.getSubGroupData(i,j,k).replace("(","").replace(")",""));
                            cell.setUrlType(Cell.URL_TYPE_PHONE);
                        }
                        sect.getCells().add(cell);
                    }
                }
            }
            listDelegate.addSection(sect);
        }
    }

    @Override
    public void update(int requestCode, Dao daoUpdated) {
        activity.hideDownloadingDialog();
        // Only request code 200 is handled here; every other code goes to the base presenter.
        if ( requestCode == 200) {
            // The loaded DAO is parked in the factory's static holdingDao before any navigation.
            DaoFactory.holdingDao = daoUpdated;
            if ( daoUpdated.getCode() == DaoFactory.DaoCode.CONTACT_DETAILS_DAO) {
                // A null or empty array shows a message instead of navigating, but unregistering
                // still follows.
                if ( daoUpdated.getData() == null)
                    activity.showSnack ("No contact details available.");
                else if (((JSONArray) daoUpdated.getData()).length() == 0 )
                    activity.showSnack("No contact details available.");
                else {
                    activity.navigateContactDetails();
                }
                // Unregistering stops further updates from this DAO reaching the presenter.
                daoUpdated.unregister(this);
            }
            else if ( daoUpdated.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {
                activity.navigateDatasheet(true, true, true);
                daoUpdated.unregister(this);
            }
        }
        else
            super.update(requestCode, daoUpdated);
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }

}
