/*
 * Builds the list rows for the references tab from ReferencesDao when constructed, one
 * single-label cell per reference. Each cell links to the referenced project, using its id as the
 * ProjectID parameter. Callbacks are handled in update: a successful PROJECTS_DAO result is passed
 * to loadCorrectProjectData, and every other result goes to BasePresenter.
 */
package com.teldarel.iconsystem.common.projects.references;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.UnsectionedListDatasourceDelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class ReferencesProjectFragmentPresenter extends BasePresenter implements ListPresenter {

    private UnsectionedListDatasourceDelegateImpl listDelegate;

    public ReferencesProjectFragmentPresenter(ProjectActivity activity, FragmentView fragmentView) {
        super(activity, fragmentView, DaoFactory.DaoCode.PROJECTS_REFERENCES_DAO, "Projects - References");
        // The delegate must exist before parseModel runs, because parseModel writes cells into it.
        listDelegate = new UnsectionedListDatasourceDelegateImpl(this);

        parseModel();
    }

    private void parseModel() {
        // Clearing first means a second call rebuilds the list rather than appending duplicate
        // rows.
        listDelegate.clearCells();

        for (int i = 0; i < ((ReferencesDao) dao).getNumRefs(); i++) {
            Cell c = new Cell();
            c.setCellType(Cell.CELL_TYPE_LIST_1_LABEL_ONLY);

            List<String> cellData = new ArrayList<>();
            // Index 0 is left as an empty placeholder, as in the other list presenters here, so
            // the name sits at index 1.
            cellData.add("");
            cellData.add(((ReferencesDao) dao).getRefName(i));
            c.setCellData(cellData);

            // links to the referenced project's details
            c.setUrlType(Cell.URL_TYPE_PROJECT);

            // An entry without an id gives 0, so id 42 yields StringManager.url_project +
            // "&ProjectID=42", while a missing id yields "&ProjectID=0".
            int projectID = ((ReferencesDao) dao).getRefId(i);
            String url = StringManager.url_project + "&ProjectID=" + projectID;
            c.setUrl(url);

            listDelegate.addCell(c);
        }
    }

    @Override
    public void update(int error, Dao dao) {
        if (error == 200) {
            if (dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
                // Unregistering before loading stops this presenter from receiving further
                // callbacks from the projects DAO.
                dao.unregister(this);
                loadCorrectProjectData(dao, true, -1,false);
                return;
            }
        }
        // Non-200 results and results from other DAOs fall through to the base handling.
        super.update(error, dao);
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }

}
