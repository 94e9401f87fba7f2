package com.teldarel.iconsystem.common.stdsearch.search;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the standards search screen. It fills the cascading spinners from the search dao
 * and turns the chosen values into a query string for the results dao.
 */
public class StandardSearchActivityPresenter extends BasePresenter {

    /**
     * One list instance is reused as the placeholder for every dependent spinner that has no
     * parent choice yet. It stays null until initViewsData runs, so the selection handlers below
     * depend on initViewsData having run first.
     */
    private List<String> onlyAll;                                   // used to drive spinners that provide 'All' as only choice

    /*************************************************
     * Constructor
     */
    public StandardSearchActivityPresenter(StandardsSearchActivity activity) {
        // The dao field is cast to StdSearchDao throughout this class, so the dao created for this
        // code must implement that interface.
        super(activity, null, DaoFactory.DaoCode.STD_SEARCH_DAO, "Standards Search");
    }

    /*************************************************
     * Method to initalize the data on activity screen
     */
    @Override
    protected void initViewsData() {
        // This is built here, not in the constructor. Any handler that runs before initViewsData
        // would pass null to the view.
        onlyAll = new ArrayList<>();
        onlyAll.add("All");

        // setup spinners
        ((StandardsSearchActivity) activity).setPrimaryNames(((StdSearchDao) dao).getPrimaryClassificationNames());
        ((StandardsSearchActivity) activity).setSecondaryNames(onlyAll);  // set to only All
        ((StandardsSearchActivity) activity).setSecondarySpinnerEnabled(false);
        ((StandardsSearchActivity) activity).setTertiaryNames(onlyAll);  // set to only All
        ((StandardsSearchActivity) activity).setTertiarySpinnerEnabled(false);
        ((StandardsSearchActivity) activity).setSupplierNames(((StdSearchDao) dao).getSupplierNames());
        // go ahead and select the only supplier if only 2 choices  (2 because 'All')
        if (((StdSearchDao) dao).getSupplierNames().size() == 2) {
            ((StandardsSearchActivity) activity).setSelectedSupplier(1);
            ((StandardsSearchActivity) activity).setSupplierSpinnerEnabled(false);
        }

        ((StandardsSearchActivity) activity).setDepartmentOptionNames(onlyAll);  // set to only All
        ((StandardsSearchActivity) activity).setDepartmentOptionSpinnerEnabled(false);
        ((StandardsSearchActivity) activity).setDepartmentNames(((StdSearchDao) dao).getDepartmentNames());
        ((StandardsSearchActivity) activity).setDisciplineNames(onlyAll);  // set to only All
        ((StandardsSearchActivity) activity).setDisciplineSpinnerEnabled(false);
        ((StandardsSearchActivity) activity).setDisciplineTypeNames(((StdSearchDao) dao).getDisciplineTypeNames());
        ((StandardsSearchActivity) activity).setPackageNames(onlyAll);  // set to only All
        ((StandardsSearchActivity) activity).setPackageSpinnerEnabled(false);
        ((StandardsSearchActivity) activity).setSeriesNames(((StdSearchDao) dao).getPackageNames());
        ((StandardsSearchActivity) activity).setStatusNames(((StdSearchDao) dao).getStatusNames());
        // disable the status spinner if there is only 1 choice
        if (((StdSearchDao) dao).getStatusNames().size() == 1) {
            ((StandardsSearchActivity) activity).setStatusSpinnerEnabled(false);
        }
        ((StandardsSearchActivity) activity).setFormatNames(((StdSearchDao) dao).getFormatNames());

    }

    /*************************************************
     * Method to handle updates from requested web data
     * from Dao and DaoFactory classes
     *
     * @param status  - int indicating result code
     * @param newData - new Dao that has data
     */
    @Override
    public void update(int status, Dao newData) {
        // The dialog is hidden for every update, including the statuses passed on to super.update.
        activity.hideDownloadingDialog();

        // check if getting the search results
        if ((status == 200) && (newData.getCode() == DaoFactory.DaoCode.STD_SEARCH_RESULTS_DAO)) {
            // After this, the results dao no longer calls back into this presenter once it has
            // been handed on.
            newData.unregister(this);
            // This is set before navigateResults, so the results dao is already in place when
            // navigation happens.
            DaoFactory.holdingDao = newData;

            // do the navigation
            ((StandardsSearchActivity) activity).navigateResults();
        } else {
            // not one of the search results
            super.update(status, newData);
        }
    }


    /*************************************************
     * Method to handle primary classification spinner selection
     *
     * @param pos - integer with the position selected in the spinner
     */
    public void primarySpinnerItemSelected(int pos) {
        // pos == 0 is "All"  (which is default selected) which equals a value of (-1) but pos == 1 is really zero because index zero probably 'all'
        if (pos > 0) {
            ((StandardsSearchActivity) activity).setSecondaryNames(((StdSearchDao) dao).getSecondaryClassificationNames(pos - 1));
            ((StandardsSearchActivity) activity).setSelectedSecondary(0);
            ((StandardsSearchActivity) activity).setSecondarySpinnerEnabled(true);
            ((StandardsSearchActivity) activity).setTertiaryNames(onlyAll);  // set to only All
            ((StandardsSearchActivity) activity).setSelectedTertiary(0);
            ((StandardsSearchActivity) activity).setTertiarySpinnerEnabled(false);
        } else {
            ((StandardsSearchActivity) activity).setSecondaryNames(onlyAll);
            ((StandardsSearchActivity) activity).setSelectedSecondary(0);
            ((StandardsSearchActivity) activity).setSecondarySpinnerEnabled(false);
            ((StandardsSearchActivity) activity).setTertiaryNames(onlyAll);  // set to only All
            ((StandardsSearchActivity) activity).setSelectedTertiary(0);
            ((StandardsSearchActivity) activity).setTertiarySpinnerEnabled(false);
        }
    }


    /*************************************************
     * Method to handle secondary classification spinner selection
     *
     * @param pos - integer with the position selected in the spinner
     */
    public void secondarySpinnerItemSelected(int pos) {
        // pos == 0 is "All"  (which is default selected) which equals a value of (-1) but pos == 1 is really zero because index zero probably 'all'
        if (pos > 0) {
            // for the item that is at index location pos-1 get the tertiary names
            int tempPrimary = ((StandardsSearchActivity) activity).getSelectedPrimary();  // get selected primary classification
            ((StandardsSearchActivity) activity).setTertiaryNames(((StdSearchDao) dao).getTertiaryClassificationNames(tempPrimary - 1, pos - 1));
            ((StandardsSearchActivity) activity).setSelectedTertiary(0);
            ((StandardsSearchActivity) activity).setTertiarySpinnerEnabled(true);
        } else {
            ((StandardsSearchActivity) activity).setTertiaryNames(onlyAll);  // set to only All
            ((StandardsSearchActivity) activity).setSelectedTertiary(0);
            ((StandardsSearchActivity) activity).setTertiarySpinnerEnabled(false);
        }
    }


    /*************************************************
     * Method to handle department option spinner selection
     *
     * @param pos - integer with the position selected in the spinner
     */
    public void departmentSpinnerItemSelected(int pos) {
        // pos == 0 is "All"  (which is default selected) which equals a value of (-1) but pos == 1 is really zero because index zero probably 'all'
        if (pos > 0) {
            ((StandardsSearchActivity) activity).setDepartmentOptionNames(((StdSearchDao) dao).getDepartmentOptionNames(pos - 1));
            ((StandardsSearchActivity) activity).setSelectedDepartmentOption(0);
            ((StandardsSearchActivity) activity).setDepartmentOptionSpinnerEnabled(true);
        } else {
            ((StandardsSearchActivity) activity).setDepartmentOptionNames(onlyAll);
            ((StandardsSearchActivity) activity).setSelectedDepartmentOption(0);
            ((StandardsSearchActivity) activity).setDepartmentOptionSpinnerEnabled(false);
        }
    }


    /*************************************************
     * Method to handle discipline type spinner selection
     *
     * @param pos - integer with the position selected in the spinner
     */
    public void disciplineTypeSpinnerItemSelected(int pos) {
        // pos == 0 is "All"  (which is default selected) which equals a value of (-1) but pos == 1 is really zero because index zero probably 'all'
        if (pos > 0) {
            ((StandardsSearchActivity) activity).setDisciplineNames(((StdSearchDao) dao).getDisciplineNames(pos - 1));
            ((StandardsSearchActivity) activity).setSelectedDiscipline(0);
            ((StandardsSearchActivity) activity).setDisciplineSpinnerEnabled(true);
        } else {
            ((StandardsSearchActivity) activity).setDisciplineNames(onlyAll);
            ((StandardsSearchActivity) activity).setSelectedDiscipline(0);
            ((StandardsSearchActivity) activity).setDisciplineSpinnerEnabled(false);
        }
    }


    /*************************************************
     * Method to handle series options spinner selection
     *
     * @param pos - integer with the position selected in the spinner
     */
    public void seriesSpinnerItemSelected(int pos) {
        // pos == 0 is "All"  (which is default selected) which equals a value of (-1) but pos == 1 is really zero because index zero probably 'all'
        if (pos > 0) {
            ((StandardsSearchActivity) activity).setPackageNames(((StdSearchDao) dao).getSeriesNames(pos - 1));
            ((StandardsSearchActivity) activity).setSelectedPackage(0);
            ((StandardsSearchActivity) activity).setPackageSpinnerEnabled(true);
        } else {
            ((StandardsSearchActivity) activity).setPackageNames(onlyAll);
            ((StandardsSearchActivity) activity).setSelectedPackage(0);
            ((StandardsSearchActivity) activity).setPackageSpinnerEnabled(false);
        }
    }


    /*************************************************
     * Method to handle search button press
     */
    public void searchPressed() {
        // Each component below is either empty or begins with "&", so any subset of them can be
        // joined by plain concatenation.
        activity.hideKeyboard();

        // initialize query strings
        String keywordQuery = "";
        String departmentQuery = "";
        String supplierQuery = "";
        String disciplineQuery = "";
        String formatQuery = "";
        String seriesQuery = "";
        String statusQuery = "";
        String classificationQuery = "";

        // build the keyword query string
        if (!((StandardsSearchActivity) activity).getKeyword().isEmpty())
            keywordQuery = "&Keyword=" + TranslateString.translateToHtml(((StandardsSearchActivity) activity).getKeyword());

        // build the department, department option query string
        if ((((StandardsSearchActivity) activity).getSelectedDepartment() > 0) && (((StandardsSearchActivity) activity).getSelectedDepartmentOption() == 0)) {
            // DepartmentCodeID is sent only when a department is picked and its option is left at
            // "All". Spinner position n maps to dao index n-1, so position 3 becomes index 2.
            departmentQuery = "&DepartmentCodeID=" + String.valueOf(((StdSearchDao) dao).getDepartmentId((((StandardsSearchActivity) activity).getSelectedDepartment() - 1)));
        }
        // A specific option overrides the department-only parameter set above, so only one
        // department parameter is ever sent.
        if (((StandardsSearchActivity) activity).getSelectedDepartmentOption() > 0) {
            // This relies on the department position being above 0. The option spinner only gets
            // real entries after a department is picked.
            departmentQuery = "&DepartmentID=" + String.valueOf(((StdSearchDao) dao).getDepartmentOptionId((((StandardsSearchActivity) activity).getSelectedDepartment() - 1), (((StandardsSearchActivity) activity).getSelectedDepartmentOption() - 1)));
        }

        // build the supplier query string
        if (((StandardsSearchActivity) activity).getSelectedSupplier() > 0) {
            // Position 0 is "All" and sends nothing. Otherwise the position minus one indexes the
            // dao supplier list.
            supplierQuery = "&SupplierId=" + String.valueOf(((StdSearchDao) dao).getSupplierId(((StandardsSearchActivity) activity).getSelectedSupplier() - 1));
        }

        // build the discipline, discipline type query string
        if ((((StandardsSearchActivity) activity).getSelectedDisciplineType() > 0) && (((StandardsSearchActivity) activity).getSelectedDiscipline() == 0)) {
            // DisciplineTypeID is sent only while the discipline spinner is still at "All".
            disciplineQuery = "&DisciplineTypeID=" + String.valueOf(((StdSearchDao) dao).getDisciplineTypeId((((StandardsSearchActivity) activity).getSelectedDisciplineType() - 1)));
        }
        if (((StandardsSearchActivity) activity).getSelectedDiscipline() > 0) {
            // A chosen discipline replaces the type-only parameter. Both indexes are shifted down
            // by one to skip the leading "All".
            disciplineQuery = "&DisciplineID=" + String.valueOf(((StdSearchDao) dao).getDisciplineId((((StandardsSearchActivity) activity).getSelectedDisciplineType() - 1), (((StandardsSearchActivity) activity).getSelectedDiscipline() - 1)));
        }

        // build the series, series type query string
        if (((StandardsSearchActivity) activity).getSelectedSeries() > 0 && (((StandardsSearchActivity) activity).getSelectedPackage() == 0)) {
            // SeriesID is sent only while the package spinner is still at "All".
            seriesQuery = "&SeriesID=" + String.valueOf(((StdSearchDao) dao).getPackageId((((StandardsSearchActivity) activity).getSelectedSeries() - 1)));
        }
        // A chosen package replaces the series-only parameter, so at most one of the two is sent.
        if (((StandardsSearchActivity) activity).getSelectedPackage() > 0) {
            seriesQuery = "&PackageID=" + String.valueOf(((StdSearchDao) dao).getSeriesId(((StandardsSearchActivity) activity).getSelectedSeries() - 1, ((StandardsSearchActivity) activity).getSelectedPackage() - 1));
        }

        // build the format query string
        if (((StandardsSearchActivity) activity).getSelectedFormat() > 0) {
            // Position 0 ("All") adds no format parameter.
            formatQuery = "&FormatID=" + String.valueOf(((StdSearchDao) dao).getFormatId((((StandardsSearchActivity) activity).getSelectedFormat() - 1)));
        }

        // build the status query string
        statusQuery = "Status=" + ((StandardsSearchActivity) activity).getSelectedStatus();

        // build the classification query string (left empty when no primary classification is chosen)
        boolean handled = false;
        // Primary at "All" leaves classificationQuery empty, so no classification parameters are
        // sent at all.
        if (((StandardsSearchActivity) activity).getSelectedPrimary() == 0) {
            handled = true;
        } else {
            // This ends with "&SecondaryCat=" and relies on one of the branches below to supply
            // its value.
            classificationQuery = "&PrimaryCat=" + (((StdSearchDao) dao).getPrimaryId((((StandardsSearchActivity) activity).getSelectedPrimary() - 1))) + "&SecondaryCat=";
        }
        // A secondary at "All" ends the chain here. For example, primary 2 and secondary 0 give
        // "&PrimaryCat=<id>&SecondaryCat=All" with no TertiaryCat.
        if ((!handled) && (((StandardsSearchActivity) activity).getSelectedSecondary() == 0)) {
            classificationQuery += "All";
            handled = true;
        } else if (!handled) {
            // This also opens "&TertiaryCat=", so the tertiary branch below must always append a
            // value.
            classificationQuery += ((StdSearchDao) dao).getSecondaryId((((StandardsSearchActivity) activity).getSelectedPrimary() - 1), ((StandardsSearchActivity) activity).getSelectedSecondary() - 1) + "&TertiaryCat=";
        }
        // With primary 2, secondary 1 and tertiary 0, the result ends in
        // "&SecondaryCat=<id>&TertiaryCat=All".
        if ((!handled) && (((StandardsSearchActivity) activity).getSelectedTertiary() == 0)) {
            classificationQuery += "All";
        } else if (!handled) {
            classificationQuery += ((StdSearchDao) dao).getTertiaryId((((StandardsSearchActivity) activity).getSelectedPrimary() - 1), ((StandardsSearchActivity) activity).getSelectedSecondary() - 1, ((StandardsSearchActivity) activity).getSelectedTertiary() - 1);
        }


        // build the query from the component queries
        String query = "";
        // Parameter order is fixed: keyword, department, supplier, classification, discipline,
        // format, series, and then status last.
        if (!keywordQuery.isEmpty())
            query += keywordQuery;
        if (!departmentQuery.isEmpty())
            query += departmentQuery;
        if (!supplierQuery.isEmpty())
            query += supplierQuery;
        if (!classificationQuery.isEmpty())
            query += classificationQuery;
        if (!disciplineQuery.isEmpty())
            query += disciplineQuery;
        if (!formatQuery.isEmpty())
            query += formatQuery;
        if (!seriesQuery.isEmpty())
            query += seriesQuery;
        // Status alone never counts as a criterion, because it is only added after this check
        // passes.
        if (query.equals("")) {
            // no parameters chosen, notify user
            activity.showSnack("Please enter at least one search criteria.");
        } else {
            // execute the query
            query += "&" + statusQuery;
            // The query always starts with "&" and is appended directly onto
            // StringManager.url_std_search.
            doASearch(query);
        }
    }


    /*************************************************
     * Method to do the search from a query string
     *
     * @param searchQuery - String with the search parameters added to the url
     */
    private void doASearch(String searchQuery) {
        // show download dialog
        activity.showDownloadingDialog("Searching");


        // create query with url
        String url = StringManager.url_std_search + searchQuery;

        // create the search result Dao and request it
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.STD_SEARCH_RESULTS_DAO);
        dao.setUrl(url);
        // Registration comes before loadData so the response reaches update(). update()
        // unregisters the dao only for a 200 results response.
        dao.register(this);
        dao.loadData();
    }
}
