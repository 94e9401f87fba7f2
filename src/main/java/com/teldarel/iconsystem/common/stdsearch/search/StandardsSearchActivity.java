package com.teldarel.iconsystem.common.stdsearch.search;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

/**
 * View contract for the standards search screen. Every getSelected* that returns an int gives the
 * zero-based spinner position, and the presenter treats position 0 as the "All" entry. A positive
 * position n refers to dao entry n-1 of the same list, so position 1 is the first real item. After
 * each set*Names call on a dependent spinner, the presenter calls the matching setSelected*(0), so
 * a replaced list always starts at "All". Selection setters exist only for the dependent spinners
 * and the supplier spinner. The supplier is set to position 1 when its list holds exactly two
 * entries. getSelectedStatus returns text, not a position, and it is placed into the "Status="
 * parameter without translateToHtml. getKeyword is checked with isEmpty before use, so it must not
 * return null. The presenter fills the series spinner from getPackageNames and the package spinner
 * from getSeriesNames.
 */
public interface StandardsSearchActivity extends ActivityView {


    /*************************************************
     * Method to set the primary classification spinner items
     *
     * @param names - List of Strings with primary classification names
     */
    public void setPrimaryNames(List<String> names);


    /*************************************************
     * Method to set the secondary classification spinner items
     *
     * @param names - List of Strings with secondary classification names
     */
    public void setSecondaryNames(List<String> names);

    /*************************************************
     * Method to set the secondary classification spinner enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setSecondarySpinnerEnabled(Boolean enable);


    /*************************************************
     * Method to set the tertiary classification spinner items
     *
     * @param names - List of Strings with tertiary classification names
     */
    public void setTertiaryNames(List<String> names);

    /*************************************************
     * Method to set the tertiary classification spinner enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setTertiarySpinnerEnabled(Boolean enable);


    /*************************************************
     * Method to set the supplier spinner items
     *
     * @param names - List of Strings with supplier names
     */
    public void setSupplierNames(List<String> names);

    /*************************************************
     * Method to set the supplier spinner to enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setSupplierSpinnerEnabled(Boolean enable);


    /*************************************************
     * Method to set the department option spinner items
     *
     * @param names - List of Strings with department option names
     */
    public void setDepartmentOptionNames(List<String> names);

    /*************************************************
     * Method to set the department option spinner enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setDepartmentOptionSpinnerEnabled(Boolean enable);


    /*************************************************
     * Method to set the department spinner items
     *
     * @param names - List of Strings with department names
     */
    public void setDepartmentNames(List<String> names);


    /*************************************************
     * Method to set the discipline spinner items
     *
     * @param names - List of Strings with discipline names
     */
    public void setDisciplineNames(List<String> names);

    /*************************************************
     * Method to set the discipline spinner enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setDisciplineSpinnerEnabled(Boolean enable);

    /*************************************************
     * Method to set the discipline type spinner items
     *
     * @param names - List of Strings with discipline type names
     */
    public void setDisciplineTypeNames(List<String> names);


    /*************************************************
     * Method to set the package spinner items
     *
     * @param names - List of Strings with series names
     */
    public void setPackageNames(List<String> names);

    /*************************************************
     * Method to set the package spinner enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setPackageSpinnerEnabled(Boolean enable);


    /*************************************************
     * Method to set the series spinner items
     *
     * @param names - List of Strings with series names
     */
    public void setSeriesNames(List<String> names);


    /*************************************************
     * Method to set the status spinner items
     *
     * @param names - List of Strings with status name
     */
    public void setStatusNames(List<String> names);

    /*************************************************
     * Method to set the status spinner enabled or not
     *
     * @param enable - true if want it enable, false if you want to disable it
     */
    public void setStatusSpinnerEnabled(Boolean enable);


    /*************************************************
     * Method to set the format spinner items
     *
     * @param names - List of Strings with format names
     */
    public void setFormatNames(List<String> names);


    /*************************************************
     * Method to get the keyword entered on the screen
     * @return A String with the keyword
     */
    public String getKeyword();


    /*************************************************
     * Method to get the selected primary spinner selection
     * @return An int with the zero based selected index of primary spinner
     */
    public int getSelectedPrimary();

    /*************************************************
     * Method to get the selected secondary spinner selection
     * @return An int with the zero based selected index of secondary spinner
     */
    public int getSelectedSecondary();

    /*************************************************
     * Method to set the selected secondary spinner
     *
     * @param selection - An int with the zero based selected index of secondary spinner
     */
    public void setSelectedSecondary(int selection);


    /*************************************************
     * Method to get the selected tertiary spinner selection
     * @return An int with the zero based selected index of tertiary spinner
     */
    public int getSelectedTertiary();

    /*************************************************
     * Method to set the selected tertiary spinner
     *
     * @param selection - An int with the zero based selected index of tertiary spinner
     */
    public void setSelectedTertiary(int selection);


    /*************************************************
     * Method to get the selected supplier spinner selection
     * @return An int with the zero based selected index of supplier spinner
     */
    public int getSelectedSupplier();

    /*************************************************
     * Method to set the selected supplier spinner
     *
     * @param selection - An int with the zero based selected index of supplier spinner
     */
    public void setSelectedSupplier(int selection);


    /*************************************************
     * Method to get the selected department spinner selection
     * @return An int with the zero based selected index of department spinner
     */
    public int getSelectedDepartment();


    /*************************************************
     * Method to get the selected department option spinner selection
     * @return An int with the zero based selected index of department option spinner
     */
    public int getSelectedDepartmentOption();

    /*************************************************
     * Method to set the selected department option spinner
     *
     * @param selection - An int with the zero based selected index of department option spinner
     */
    public void setSelectedDepartmentOption(int selection);


    /*************************************************
     * Method to get the selected status spinner selection
     * @return A String with the selected status
     */
    public String getSelectedStatus();


    /*************************************************
     * Method to get the selected discipline spinner selection
     * @return An int with the zero based selected index of discipline spinner
     */
    public int getSelectedDiscipline();

    /*************************************************
     * Method to set the selected discipline spinner
     *
     * @param selection - An int with the zero based selected index of discipline spinner
     */
    public void setSelectedDiscipline(int selection);


    /*************************************************
     * Method to get the selected discipline type spinner selection
     * @return An int with the zero based selected index of discipline type spinner
     */
    public int getSelectedDisciplineType();


    /*************************************************
     * Method to get the selected package spinner selection
     * @return An int with the zero based selected index of package spinner
     */
    public int getSelectedPackage();

    /*************************************************
     * Method to set the selected package spinner
     *
     * @param selection - An int with the zero based selected index of package spinner
     */
    public void setSelectedPackage(int selection);


    /*************************************************
     * Method to get the selected series spinner selection
     * @return An int with the zero based selected index of series spinner
     */
    public int getSelectedSeries();


    /*************************************************
     * Method to get the selected format spinner selection
     * @return An int with the zero based selected index of format spinner
     */
    public int getSelectedFormat();


    /*************************************************
     * Method to navigate to the search results screen
     */
    public void navigateResults();
}
