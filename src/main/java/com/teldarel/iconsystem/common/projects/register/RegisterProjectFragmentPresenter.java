/*
 * Builds one list cell per register entry when constructed. Each cell pairs every column label
 * with that entry's value and links to the entry's details page through the project id and the
 * record id. The layout is chosen from the number of labels. A cell is highlighted when its
 * "Asbestos" column reads "Yes" or contains "Presumed". update first hides the downloading dialog.
 * A successful action-plan-details result is then stored in DaoFactory.holdingDao before
 * navigation, and every other result goes to BasePresenter.
 */
package com.teldarel.iconsystem.common.projects.register;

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

public class RegisterProjectFragmentPresenter extends BasePresenter implements ListPresenter {

    private UnsectionedListDatasourceDelegateImpl listDelegate;


    public RegisterProjectFragmentPresenter(ProjectActivity activity, FragmentView fragment) {
        super(activity, fragment, DaoFactory.DaoCode.PROJECTS_SURVEY_REGISTER_DAO, "Projects - Registers");
        // The delegate must exist before parseModel, which fills it.
        listDelegate = new UnsectionedListDatasourceDelegateImpl(this);

        parseModel();
    }

    private void parseModel() {
        listDelegate.clearCells();

        for (int i = 0; i < ((RegisterDao) dao).getNumEntries(); i++) {
            Cell c = new Cell();
            // Every cell in one build gets the same layout, because getCellType depends only on
            // the label count.
            c.setCellType(getCellType());

            // The project id comes from the hosting ProjectActivity and the record id comes from
            // the entry, so record 0 appears when the "record" key is missing.
            String url = StringManager.url_register_details
                    + "&ProjectID=" + ((ProjectActivity) activity).getProjectId()
                    + "&Record=" + ((RegisterDao) dao).getRecordId(i) ;
            c.setUrl(url);
            c.setUrlType(Cell.URL_TYPE_ACTION_PLAN_DETAILS);

            List<String> cellData = new ArrayList<>();
            List<String> cellLabel = new ArrayList<>();
            // Index 0 of both lists is an empty placeholder, so label j and value j sit at index j
            // + 1 in the cell.
            cellData.add("");
            cellLabel.add("");
            // The label count is read again from the JSON on every pass, and each value is taken
            // from the same column index as its label.
            for (int j = 0; j < ((RegisterDao) dao).getNumLabels(); j++) {
                cellLabel.add(((RegisterDao) dao).getLabel(j));
                cellData.add(((RegisterDao) dao).getData(i, j));


            }
            c.setCellData(cellData);
            c.setCellLabel(cellLabel);

            // 1 = suspected asbestos, 2 = confirmed asbestos (confirmed wins)
            if (asbestosSuspected(i))
                c.setHighlightType(Cell.HIGHLIGHT_TYPE_ASBESTOS_SUSPECTED);

            // "Yes" never contains "Presumed", so for any one entry at most one of these two
            // checks passes.
            if (asbestosConfirmed(i))
                c.setHighlightType(Cell.HIGHLIGHT_TYPE_ASBESTOS_CONFIRMED);

            listDelegate.addCell(c);


        }
    }


    @Override
    public void update(int error, Dao dao) {

        // Runs before the result code is checked, so the dialog closes on failures as well as on
        // success.
        activity.hideDownloadingDialog();

        if (error == 200) {
            if (dao.getCode() == DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO) {
                // The DAO is unregistered and parked in DaoFactory.holdingDao before navigation is
                // called.
                dao.unregister(this);
                DaoFactory.holdingDao = dao;
                ((ProjectActivity)activity).navigateActionPlanDetails();
                return;
            }
        }
        // Other DAO codes and non-200 results fall through to the base handling.
        super.update(error, dao);
    }

    /**
     * Scans the labels for the exact, case-sensitive text "Asbestos" and returns true on the first
     * such column whose value equals "Yes". For labels ["Room", "Asbestos"] and data ["Kitchen",
     * "Yes"] the result is true.
     */
    public boolean asbestosConfirmed(int i) {
        for (int j = 0; j < ((RegisterDao) dao).getNumLabels(); j++) {

            if (((RegisterDao) dao).getLabel(j).equals("Asbestos")) {
                if (((RegisterDao) dao).getData(i, j).equals("Yes")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as asbestosConfirmed, but matches any value containing "Presumed", so "Presumed
     * present" counts while "presumed" does not.
     */
    public boolean asbestosSuspected(int i) {
        for (int j = 0; j < ((RegisterDao) dao).getNumLabels(); j++) {

            if (((RegisterDao) dao).getLabel(j).equals("Asbestos")) {
                if (((RegisterDao) dao).getData(i, j).contains("Presumed")) {
                    return true;
                }
            }
        }
        return false;
    }

    // Picks the cell layout from the number of labels per entry.
    private int getCellType() {
        // Stays 0 when there are no entries.
        int numLabels = 0;
        int cellType = 0;
        if (((RegisterDao) dao).getNumEntries() > 0) {
            numLabels = ((RegisterDao) dao).getNumLabels();
        }

        // Only 2, 3, 4 or 7 labels map to a layout. Any other count, such as 5, leaves cellType at
        // 0.
        switch (numLabels) {
            case 2:
                cellType = Cell.CELL_TYPE_LIST_2_LABEL_DATA;
                break;
            case 3:
                cellType = Cell.CELL_TYPE_LIST_3_LABEL_DATA;
                break;
            case 4:
                cellType = Cell.CELL_TYPE_LIST_4_LABEL_DATA;
                break;
            case 7:
                cellType = Cell.CELL_TYPE_LIST_7_LABEL_DATA;
                break;

        }
        return cellType;
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }
}
