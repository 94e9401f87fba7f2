/*
 * Shows survey search results as a flat list of cells backed by the SURVEY_SEARCH_RESULTS_DAO that
 * BasePresenter supplies. The constructor first sorts the DAO by the sort code saved under the
 * ICON-VIEW preferences, then creates the list delegate with the saved layout and fills it through
 * parseModel. sortPressed and switchLayout save the new choice to the same preferences before
 * applying it, so it is restored on the next construction. Each cell links to a project URL built
 * from its result id.
 */
package com.teldarel.iconsystem.common.projects.survresults;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.UnsectionedListDatasourceDelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class SurveySearchResultsActivityPresenter extends BasePresenter implements ListPresenter {

    /**
     * Preference store name shared by the surv_search_sort and surv_search_layout keys.
     */
    private String prefName = "ICON-VIEW";
    private UnsectionedListDatasourceDelegateImpl listDelegate;

    public SurveySearchResultsActivityPresenter(ActivityView view){
        super(view, null, DaoFactory.DaoCode.SURVEY_SEARCH_RESULTS_DAO, "Survey Search Results");
        ((SurveySearchResultsDao) dao).sort(view.getIntFromPref(prefName, "surv_search_sort", SurveySearchResultsDaoImpl.SORT_NAME_A));
        listDelegate = new UnsectionedListDatasourceDelegateImpl(this);
        listDelegate.setLayoutType(getLayout());
        parseModel();
    }

    private void parseModel(){

        // Cells are cleared first so that re-parsing after a sort replaces the list instead of
        // appending to it.
        listDelegate.clearCells();
        for (int i = 0; i < ((SurveySearchResultsDao) dao).getNumResults(); i++){

            Cell cell = new Cell();
            cell.setCellType(getCellType(i));
            // For a result with id 42 the URL is StringManager.url_project followed by
            // "&ProjectID=42".
            cell.setUrl(StringManager.url_project + "&ProjectID=" + ((SurveySearchResultsDao) dao).getId(i));
            cell.setUrlType(Cell.URL_TYPE_PROJECT);

            List<String> data = new ArrayList<>();
            String image_dir = ((SurveySearchResultsDao) dao).getImage(i);
            // The site URL is prefixed only when the image path does not already contain it; for
            // example "/img/a.png" becomes siteUrl + "/img/a.png", while a full site URL is left
            // as is.
            if (!image_dir.contains(NetworkCalls.getInstance().getSiteUrl())) {
                image_dir = NetworkCalls.getInstance().getSiteUrl() + image_dir;
            }
            // Cell data is ordered as image, name, entity.
            data.add(image_dir);
            data.add(((SurveySearchResultsDao) dao).getName(i));
            data.add(((SurveySearchResultsDao) dao).getEntity(i));
            cell.setCellData(data);

            listDelegate.addCell(cell);

        }

    }

    @Override
    public void update(int callpos, Dao daoCaller){

        // A callpos of 200 from PROJECTS_DAO is handled by loadCorrectProjectData. All other
        // updates go to BasePresenter.
        if ((callpos == 200) && (daoCaller.getCode() == DaoFactory.DaoCode.PROJECTS_DAO)){
            loadCorrectProjectData(daoCaller, true, -1, false);
        }else{
            super.update(callpos, daoCaller);
        }

    }

    public void switchLayout(){

        // toggle between layout 0 and layout 1
        int layout = 0;
        // A stored 0 switches to 1, and any other stored value switches to 0.
        if (activity.getIntFromPref(prefName, "surv_search_layout", 0) == 0){
            layout = 1;
        }

        activity.putIntToPref(prefName, "surv_search_layout", layout);
        ((SurveySearchResultsActivity)activity).setRcLayout(layout);

        // Only the layout type changes here; the cells are not rebuilt, just refreshed.
        listDelegate.setLayoutType(layout);
        refreshView();

    }

    public int getLayout(){
        return activity.getIntFromPref(prefName, "surv_search_layout", 0);
    }

    public void sortPressed(int sort){

        activity.putIntToPref(prefName, "surv_search_sort", sort);
        ((SurveySearchResultsDao) dao).sort(sort);
        // The cells must be rebuilt because they hold values read from the DAO in the previous
        // order.
        parseModel();

        refreshView();

    }

    public boolean canSortByEntity(){
        return ((SurveySearchResultsDao) dao).containsEntity();
    }

    private int getCellType(int row){

        // Type 0 arises only when there are no results. A row with an empty entity gets a single
        // label with an image; otherwise it gets two labels with an image.
        int cellType = 0;
        if (((SurveySearchResultsDao) dao).getNumResults() > 0) {

            if (((SurveySearchResultsDao) dao).getEntity(row).isEmpty()) {
                cellType = 1;
            } else {
                cellType = 2;
            }
        }

        switch (cellType){
            case 0:
                return Cell.CELL_TYPE_LIST_1_LABEL_ONLY;
            case 1:
                return Cell.CELL_TYPE_LIST_1_LABEL_AND_IMAGE;
            case 2:
                return Cell.CELL_TYPE_LIST_2_LABEL_AND_IMAGE;
            default:
                return 0;
        }

    }

    @Override
    public ListDatasourceDelegate getListDelegate() {
        return listDelegate;
    }
}
