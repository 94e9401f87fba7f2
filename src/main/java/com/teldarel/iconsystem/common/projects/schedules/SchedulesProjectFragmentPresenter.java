/*
 * Builds one three-column list cell per schedule, with the fixed labels Name, Type and Status,
 * when constructed. Each cell links to PSS content using that schedule's id. update first hides
 * the downloading dialog. A successful PSS content result is then parked in DaoFactory.holdingDao,
 * and the activity navigates to the PSS content screen. Every other result goes to BasePresenter.
 */
package com.teldarel.iconsystem.common.projects.schedules;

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

public class SchedulesProjectFragmentPresenter extends BasePresenter implements ListPresenter {
    private UnsectionedListDatasourceDelegateImpl listDelegate;

    public SchedulesProjectFragmentPresenter(ProjectActivity activity, FragmentView fragment) {
        super(activity, fragment, DaoFactory.DaoCode.PROJECT_SCHEDULES_DAO, "Projects - Schedules");
        // Created before parseModel, which adds its cells to this delegate.
        listDelegate = new UnsectionedListDatasourceDelegateImpl(this);

        parseModel();
    }

    private void parseModel() {
        listDelegate.clearCells();

        for (int i = 0; i < ((SchedulesDao) dao).getNumEntries(); i++) {
            Cell c = new Cell();
            c.setCellType(Cell.CELL_TYPE_LIST_3_LABEL_DATA);

            List<String> labels = new ArrayList<>();
            // The empty placeholder at index 0 shifts the three labels to indices 1 to 3, matching
            // the three values added below.
            labels.add("");
            labels.add("Name");
            labels.add("Type");
            labels.add("Status");

            List<String> cellData = new ArrayList<>();
            cellData.add("");
            cellData.add(((SchedulesDao) dao).getName(i));
            cellData.add(((SchedulesDao) dao).getType(i));
            cellData.add(((SchedulesDao) dao).getStatus(i));

            c.setCellLabel(labels);
            c.setCellData(cellData);

            c.setUrlType(Cell.URL_TYPE_PSS_CONTENT);
            int id = ((SchedulesDao) dao).getPSSId(i);
            // The schedule id, not the project's id, fills the ProjectID parameter. A schedule
            // with id 7 gives StringManager.url_pss_content + "&ProjectID=7".
            String url = StringManager.url_pss_content + "&ProjectID=" + id;
            c.setUrl(url);

            listDelegate.addCell(c);
        }
    }


    @Override
    public void update(int error, Dao dao) {
        // Hidden for every callback, before the result code is checked.
        activity.hideDownloadingDialog();

        if (error == 200) {
            if (dao.getCode() == DaoFactory.DaoCode.PSS_CONTENT_DAO) {
                // The DAO is unregistered before it is stored and passed on, so this presenter
                // receives no further callbacks from it.
                dao.unregister(this);
                DaoFactory.holdingDao = dao;
                ((ProjectActivity)activity).navigatePSSContent();
                return;
            }
        }

        // Failures and results from other DAOs are left to the base handling.
        super.update(error, dao);
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }
}
