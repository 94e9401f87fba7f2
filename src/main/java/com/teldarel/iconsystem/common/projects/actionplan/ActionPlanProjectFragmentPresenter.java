/*
 * Turns the action plan DAO into one flat list with a cell per entry, each linking to that entry's
 * detail record in the current project. Each cell shows the table labels beside the entry's
 * values. A cell is highlighted when its Asbestos column reads as presumed or confirmed. When a
 * loaded details DAO reports success through update, it is handed over through
 * DaoFactory.holdingDao before the details screen opens.
 */
package com.teldarel.iconsystem.common.projects.actionplan;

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

public class ActionPlanProjectFragmentPresenter extends BasePresenter implements ListPresenter {

    private UnsectionedListDatasourceDelegateImpl listDelegate = new UnsectionedListDatasourceDelegateImpl(this);

    public ActionPlanProjectFragmentPresenter(ProjectActivity activity, FragmentView fragmentView) {
        super(activity, fragmentView, DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DAO ,"Projects - Action Plan");
        // parseModel is private and called only here, so the list reflects the DAO data present at
        // construction.
        parseModel();
    }

    private void parseModel() {
        listDelegate.clearCells();
        for(int i=0; i<((ActionPlanDao)dao).getNumEntries(); i++) {
            Cell cell = new Cell();
            cell.setCellType(getCellType());
            // Example: project 12 and record 5 give the details URL followed by
            // "&ProjectID=12&Record=5".
            cell.setUrl(StringManager.url_action_plan_details+"&ProjectID="+((ProjectActivity)activity).getProjectId()+"&Record="+((ActionPlanDao)dao).getRecordId(i));
            cell.setUrlType(Cell.URL_TYPE_ACTION_PLAN_DETAILS);
            List<String> cellData = new ArrayList<>();
            List<String> cellLabel = new ArrayList<>();
            // Index 0 of both lists is an empty placeholder, so label k and its value sit at index
            // k+1; three labels make lists of four.
            cellData.add("");
            cellLabel.add("");
            for(int k=0; k<((ActionPlanDao)dao).getNumLabels(); k++) {
                cellLabel.add(((ActionPlanDao)dao).getLabel(k));
                cellData.add(((ActionPlanDao)dao).getData(i,k));
            }
            cell.setCellData(cellData);
            cell.setCellLabel(cellLabel);
            // Confirmed is checked second, so an entry matching both tests ends up with the
            // confirmed highlight.
            if(asbestosSuspected(i)) {
                cell.setHighlightType(Cell.HIGHLIGHT_TYPE_ASBESTOS_SUSPECTED);
            }
            if(asbestosConfirmed(i)) {
                cell.setHighlightType(Cell.HIGHLIGHT_TYPE_ASBESTOS_CONFIRMED);
            }
            listDelegate.addCell(cell);
        }
    }

    @Override
    public void update(int status, Dao holdingDao) {
        ((ProjectActivity)activity).hideDownloadingDialog();
        // The downloading dialog has already been hidden for every status and DAO by this point.
        if(status == 200 && holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO) {
            // Detached from this presenter and parked in DaoFactory.holdingDao before the details
            // screen is opened.
            holdingDao.unregister(this);
            DaoFactory.holdingDao = holdingDao;
            ((ProjectActivity)activity).navigateActionPlanDetails();
        } else {
            super.update(status, holdingDao);
        }
    }

    /**
     * True when a column labelled exactly "Asbestos" holds exactly "Yes" for this entry; both
     * comparisons are case-sensitive.
     */
    public boolean asbestosConfirmed(int index) {
        for(int i=0; i<((ActionPlanDao)dao).getNumLabels(); i++) {
            if(((ActionPlanDao)dao).getLabel(i).equals("Asbestos") && ((ActionPlanDao)dao).getData(index, i).equals("Yes")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looser than asbestosConfirmed: the Asbestos value only has to contain "Presumed", so
     * "Presumed present" matches too.
     */
    public boolean asbestosSuspected(int index) {
        for(int i=0; i<((ActionPlanDao)dao).getNumLabels(); i++) {
            if(((ActionPlanDao)dao).getLabel(i).equals("Asbestos") && ((ActionPlanDao)dao).getData(index, i).contains("Presumed")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the label count to a list layout. Only 2, 3, 4 and 7 labels have a layout; any other
     * count, or an empty entry list, yields 0. Example: 3 labels give CELL_TYPE_LIST_3_LABEL_DATA.
     */
    private int getCellType() {
        int num = 0;
        if(((ActionPlanDao)dao).getNumEntries() > 0) {
            num = ((ActionPlanDao)dao).getNumLabels();
        }
        switch (num) {
            case 2:
                return Cell.CELL_TYPE_LIST_2_LABEL_DATA;
            case 3:
                return Cell.CELL_TYPE_LIST_3_LABEL_DATA;
            case 4:
                return Cell.CELL_TYPE_LIST_4_LABEL_DATA;
            case 7:
                return Cell.CELL_TYPE_LIST_7_LABEL_DATA;
        }
        return 0;
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return this.listDelegate;
    }
}
