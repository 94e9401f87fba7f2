/*
 * Builds the sectioned list for a datasheet's supporting-info tab and handles the results of
 * follow-up requests. On construction it reads the DatasheetDao held by the tabbed activity's
 * presenter and turns it into Section objects of Cell rows inside a
 * SectionedListDatasourceDelegateImpl, which the list obtains through getListDelegate. Standard
 * sections come first, then risk, locations, CAD and documents sections, each added only when the
 * DAO reports it present. Cells may carry a URL and URL type for contacts, items, images or files.
 * update takes loaded contact-details or datasheet DAOs for request code 200, publishes them
 * through DaoFactory.holdingDao and navigates; anything else goes to BasePresenter.
 */
package com.teldarel.iconsystem.common.datasheets.supporting;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.datasheets.DatasheetDao;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SupportingInfoDatasheetFragmentPresenter extends BasePresenter implements ListPresenter {
    /**
     * Holds every section built by parseModel and is the list's data source, so the sections here
     * decide what rows appear and in what order.
     */
    SectionedListDatasourceDelegateImpl listDelegate = new SectionedListDatasourceDelegateImpl(this);

    public SupportingInfoDatasheetFragmentPresenter(TabbedActivityView activity, FragmentView view) {
        super(activity, view, null, "Item Datasheet - Supporting Info");
        // The model is parsed once, here, so the list reflects the DAO as it stood when the
        // presenter was created.
        parseModel();
    }

    private void parseModel() {
        // Clearing first means a repeated parse replaces the sections instead of appending
        // duplicates.
        listDelegate.clearSections();
        DatasheetDao hostDao = getHostDao();
        for(int i = 0; i < hostDao.getNumStandardSections(); i++){
            Section section = new Section(hostDao.getStandardSectionLabel(i));
            for(int j = 0; j < hostDao.getNumStandardSectionDataObjects(i); j++){
                Cell cell = new Cell();
                // An exact, case-sensitive match on the label "Image" makes an image row with no
                // label. Every other label becomes a label-and-data row.
                if(hostDao.getObjectLabel(i, j).equals("Image")){
                    cell.setCellData(hostDao.getObjectUrl(i, j));
                    // Thumbnail is shown in the list, the large version opens on click
                    cell.setUrl(hostDao.getObjectUrl(i, j).replace("Thumbnail", "Large"));
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_IMAGE); cell.setUrlType(Cell.URL_TYPE_IMAGE);
                } else {
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
                    cell.setCellLabel(hostDao.getObjectLabel(i, j));
                    cell.setCellData(hostDao.getObjectData(i, j));
                    // The three id checks run in order and each later match overwrites the earlier
                    // one, so item beats company and company beats user. For example, user id 5
                    // and item id 9 yield url_ids + "&ItemID=9" with URL_TYPE_ITEM.
                    Integer urlType = null; String url = null;
                    if(hostDao.getObjectUserId(i, j) != null){
                        url = StringManager.url_contacts+"&UserID="+hostDao.getObjectUserId(i, j);
                        urlType = Cell.URL_TYPE_CONTACT;
                    }
                    if(hostDao.getObjectCompanyId(i, j) != null){
                        url = StringManager.url_contacts+"&CompanyID="+hostDao.getObjectCompanyId(i, j);
                        urlType = Cell.URL_TYPE_CONTACT;
                    }
                    if(hostDao.getObjectItemId(i, j) != null){
                        url = StringManager.url_ids+"&ItemID="+hostDao.getObjectItemId(i, j);
                        urlType = Cell.URL_TYPE_ITEM;
                    }
                    // With no id at all the cell keeps no URL and stays a plain text row.
                    if(urlType != null) {
                        cell.setUrl(url);
                        cell.setUrlType(urlType);
                    }
                }
                section.getCells().add(cell);
            }
            listDelegate.addSection(section);
        }
        if(hostDao.hasRisk()){
            Section section = new Section(hostDao.getRiskLabel());
            Cell cell = new Cell();
            // The risk section is a single row whose URL is the DAO's risk data, presented as a
            // file download.
            cell.setUrl(hostDao.getRiskData());
            cell.setUrlType(Cell.URL_TYPE_FILE);
            cell.setCellData("Download File");
            cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
            section.getCells().add(cell);
            listDelegate.addSection(section);
        }
        if(hostDao.hasLocations()) {
            Section section = new Section(hostDao.getLocationsHeader());
            for(int i = 0; i < hostDao.getNumLocations(); i++){
                // A sub-header row is added only for location groups that have a non-null
                // sub-header. Their data rows are still added either way.
                if(hostDao.getLocationSubHeader(i) != null){
                    Cell cell = new Cell();
                    cell.setCellData(hostDao.getLocationSubHeader(i));
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_SUB_HEADER);
                    section.getCells().add(cell);
                }
                for(int j = 0; j < hostDao.getNumSubLocations(i); j++){
                    Cell cell = new Cell();
                    cell.setCellData(hostDao.getLocationData(i, j));
                    cell.setCellLabel(hostDao.getLocationLabel(i, j));
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
                    // A company id turns the location row into a contact link using the same URL
                    // form as standard-section company links.
                    Integer id = hostDao.getLocationCompanyId(i, j);
                    if(id != null) {
                        cell.setUrl(StringManager.url_contacts+"&CompanyID="+id);
                        cell.setUrlType(Cell.URL_TYPE_CONTACT);
                    }
                    section.getCells().add(cell);
                }
            }
            listDelegate.addSection(section);
        }
        if(hostDao.hasCad()){
            Section section = new Section(hostDao.getCadHeader());
            Cell cell = new Cell();
            // These lists are filled in step, so index i in urls, labels and icons always
            // describes the same CAD file within one cell.
            List<String> urls = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<String> icons = new ArrayList<>();
            for(int i = 0; i < hostDao.getNumCadFiles(); i++){
                urls.add(hostDao.getCadFileUrl(i));
                labels.add(hostDao.getCadFileName(i));
                icons.add(hostDao.getCadFileIcon(i));
            }
            cell.setUrl(urls);
            cell.setCellLabel(labels);
            cell.setCellData(icons);
            cell.setCellType(Cell.CELL_TYPE_SECTIONED_DOC);
            cell.setUrlType(Cell.URL_TYPE_FILE);
            section.getCells().add(cell);
            listDelegate.addSection(section);
        }
        if(hostDao.hasDocs()){
            Section section = new Section(hostDao.getDocsHeader());
            // Each document group yields exactly two rows: a sub-header and one doc cell holding
            // all of that group's files.
            for(int i = 0; i < hostDao.getNumDocSections(); i++){
                Cell cell = new Cell();
                cell.setCellData(hostDao.getDocSubHeader(i));
                cell.setCellType(Cell.CELL_TYPE_SECTIONED_SUB_HEADER);
                section.getCells().add(cell);
                Cell urlAndLabelCell = new Cell();
                List<String> urls = new ArrayList<>();
                List<String> labels = new ArrayList<>();
                List<String> icons = new ArrayList<>();
                for(int j = 0; j < hostDao.getNumDocs(i); j++){
                    urls.add(hostDao.getDocFileUrl(i, j));
                    labels.add(hostDao.getDocFileName(i, j));
                    icons.add(hostDao.getDocFileIcon(i, j));
                    // Alternate files are inserted right after their primary file, keeping the
                    // three lists parallel. Doc A with two alternates followed by doc B gives the
                    // order A, A1, A2, B.
                    for(int k = 0; k < hostDao.getNumAltDocs(i, j); k++){
                        urls.add(hostDao.getAltDocFileUrl(i, j, k));
                        labels.add(hostDao.getAltDocFileName(i, j, k));
                        icons.add(hostDao.getAltDocFileIcon(i, j, k));
                    }
                }
                urlAndLabelCell.setUrl(urls);
                urlAndLabelCell.setCellLabel(labels);
                urlAndLabelCell.setCellData(icons);
                urlAndLabelCell.setUrlType(Cell.URL_TYPE_FILE);
                urlAndLabelCell.setCellType(Cell.CELL_TYPE_SECTIONED_DOC);
                section.getCells().add(urlAndLabelCell);
            }
            listDelegate.addSection(section);
        }
    }

    private DatasheetDao getHostDao() {
        // The casts need the activity's presenter to be a TabbedActivityPresenter whose DAO is a
        // DatasheetDao. Otherwise a ClassCastException is thrown.
        return (DatasheetDao) ((TabbedActivityPresenter) activity.getPresenter()).getDao();
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }

    @Override
    public void update(int requestCode, Dao holdingDao) {
        // The dialog is hidden for every result, including those passed on to the superclass.
        activity.hideDownloadingDialog();
        if(requestCode == 200){
            // The loaded DAO is published statically so the screen opened next can read it.
            DaoFactory.holdingDao = holdingDao;
            if(holdingDao.getCode() == DaoFactory.DaoCode.CONTACT_DETAILS_DAO){
                // Null data and an empty JSONArray both produce the same message and no
                // navigation. The data must be a JSONArray, or the cast throws.
                if(holdingDao.getData() == null) activity.showSnack("No contact details available.");
                else if(((JSONArray) holdingDao.getData()).length() == 0) activity.showSnack("No contact details available.");
                else {
                    activity.navigateContactDetails();
                }
                // Unregistering stops this presenter from receiving further updates from this DAO.
                // The early return keeps the superclass from handling the result a second time.
                holdingDao.unregister(this);
                return;
            } else if(holdingDao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO){
                activity.navigateDatasheet(true, true, true);
                holdingDao.unregister(this);
                return;
            }
        }
        // Other request codes, and DAOs of other types, get the superclass's default handling.
        super.update(requestCode, holdingDao);
    }
}
