/*
 * Builds a sectioned list from the action plan details DAO, with one section per header and one
 * cell per entry. Each entry becomes an image link, a value-only row or a labelled row, depending
 * on its value and its label.
 */
package com.teldarel.iconsystem.common.projects.actionplandetails;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;

public class ActionPlanDetailsActivityPresenter extends BasePresenter implements ListPresenter {

    SectionedListDatasourceDelegateImpl listDelegate = new SectionedListDatasourceDelegateImpl(this);

    public ActionPlanDetailsActivityPresenter(final ActivityView view) {
        super(view, null, DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO ,"Action Plan Details");
        parseModel();
    }

    private void parseModel() {
        listDelegate.clearSections();
        ActionPlanDetailsDao detailsDao = ((ActionPlanDetailsDao)dao);
        // Sections and cells are added in DAO order, so list section i matches DAO section i.
        for(int i=0; i<detailsDao.getNumSections(); i++) {
            Section section = new Section(detailsDao.getHeader(i));
            for(int k=0; k<detailsDao.getNumEntries(i); k++) {
                // Thumbnail paths become image cells that point at the large version. Example:
                // "Img/Photo_Thumbnail.JPG" is lowercased and becomes "img/photo_large.jpg". Every
                // "thumbnail" in the string is replaced, while the cell data keeps the original
                // case.
                Cell cell = new Cell();
                cell.setCellData(detailsDao.getData(i,k));
                if(detailsDao.getData(i,k).toLowerCase().contains("thumbnail.jpg")) {
                    String imgUrl =  detailsDao.getData(i,k).toLowerCase().replace("thumbnail","large");
                    cell.setUrl(imgUrl);
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_IMAGE);
                    cell.setUrlType(Cell.URL_TYPE_IMAGE);
                } else if(detailsDao.getLabel(i,k).isEmpty()) {
                    // An empty label, including one returned after a lookup error, gives a
                    // value-only row.
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_ONLY);
                } else {
                    cell.setCellLabel(detailsDao.getLabel(i,k));
                    cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
                }
                section.addCell(cell);
            }
            listDelegate.addSection(section);
        }
    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return this.listDelegate;
    }
}
