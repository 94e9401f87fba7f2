/*
 * Builds the team tab's sectioned list from the team DAO. Each company becomes a section titled
 * with its name, and each of its users becomes a cell whose URL points at that user's contact
 * record. parseModel runs from the constructor and clears the sections first. update handles a 200
 * contact-details DAO response: a null or empty array shows a snack, otherwise the DAO goes into
 * DaoFactory.holdingDao and the activity opens contact details. Other responses go to the base
 * presenter.
 */
package com.teldarel.iconsystem.common.projects.team;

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
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TeamProjectFragmentPresenter extends BasePresenter implements ListPresenter {

    /**
     * getListDelegate returns this same instance, so the sections parseModel builds are what the
     * list reads.
     */
    private SectionedListDatasourceDelegateImpl listDelegate = new SectionedListDatasourceDelegateImpl(this);

    public TeamProjectFragmentPresenter (ProjectActivity projectActivity, FragmentView fragmentView) {
        super(projectActivity, fragmentView, DaoFactory.DaoCode.PROJECTS_TEAM_DAO, "Projects - Team");
        // Runs at construction against whatever data the DAO already holds; with null data the
        // list has no sections.
        parseModel();
    }

    private void parseModel() {
        // Clearing first means a repeat call rebuilds the sections instead of appending
        // duplicates.
        listDelegate.clearSections();
        for (int companyIdx = 0; companyIdx < ((TeamDao)dao).getNumCompanies(); companyIdx++) {
            Section section = new Section(((TeamDao)dao).getCompanyName(companyIdx));

            for(int userIdx = 0; userIdx < ((TeamDao)dao).getNumUsers(companyIdx); userIdx++) {
                Cell cell = new Cell();
                cell.setUrlType(Cell.URL_TYPE_CONTACT);
                // User id 42 gives url_contacts followed by "&UserID=42"; an unreadable id gives
                // "&UserID=0".
                cell.setUrl(StringManager.url_contacts + "&UserID=" + ((TeamDao)dao).getUserId(companyIdx, userIdx));
                List<String> cellData = new ArrayList<>();
                // The first entry is always empty. A user with roles gets a two-label cell with
                // data ["", roles, name], and one without roles gets a one-label cell with ["",
                // name].
                cellData.add("");
                if (((TeamDao)dao).getUserRoles(companyIdx, userIdx).isEmpty()) {
                    cell.setCellType(Cell.CELL_TYPE_LIST_1_LABEL_ONLY);
                } else {
                    cell.setCellType(Cell.CELL_TYPE_LIST_2_LABEL_ONLY);
                    cellData.add(((TeamDao)dao).getUserRoles(companyIdx, userIdx));
                }
                cellData.add(((TeamDao)dao).getUserName(companyIdx, userIdx));
                cell.setCellData(cellData);
                section.addCell(cell);
            }

            listDelegate.addSection(section);
        }
    }

    @Override
    public void update(int responseCode, Dao holdingDao) {
        activity.hideDownloadingDialog();
                // Only a 200 response from the contact-details DAO is handled here.
                if (responseCode == 200 && holdingDao.getCode() == DaoFactory.DaoCode.CONTACT_DETAILS_DAO) {

                    // Null data and an empty array both produce the same message.
                    if (holdingDao.getData() == null) {
                        activity.showSnack("No contact details available.");
                    } else if (((JSONArray)holdingDao.getData()).length() == 0){
                        activity.showSnack("No contact details available.");
                    } else {
                        DaoFactory.holdingDao = holdingDao;
                        activity.navigateContactDetails();
                    }

                    // Unregisters on every handled contact response, whether or not it navigated.
                    holdingDao.unregister(this);
                } else {
                    super.update(responseCode, holdingDao);
                }
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }
}
