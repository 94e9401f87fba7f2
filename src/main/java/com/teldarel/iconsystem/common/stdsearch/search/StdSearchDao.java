package com.teldarel.iconsystem.common.stdsearch.search;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

/**
 * Package-private data source for the search screen's spinner lists and ids. The int arguments the
 * presenter passes are list positions, not stored ids: a spinner position minus one, so the
 * leading "All" is skipped. Parent arguments select which child list the last argument indexes.
 * For example, getDisciplineId(typeIndex, disciplineIndex) reads entry disciplineIndex of the list
 * returned by getDisciplineNames(typeIndex). The classification ids come back as Strings and are
 * concatenated into the query as returned. The other ids are ints turned into text with
 * String.valueOf.
 */
interface StdSearchDao extends Dao {

    /*************************************************
     * Method to get list of strings with department options
     * @param departmentIndex - int indicating the department index to search for
     * @return List of Strings with department options
     */
    public List<String> getDepartmentOptionNames(int departmentIndex);

    /*************************************************
     * Method to get the integer id of a department choice
     * @param departmentIndex - int indicating which department
     * @param optionIndex - int indicating which department option
     * @return an integer with the department option id
     */
    public int getDepartmentOptionId(int departmentIndex, int optionIndex);


    /*************************************************
     * Method to get integer id for a department
     * @param departmentIndex - int indicating the department index of interest
     * @return an integer with the department id of the one selected
     */
    public int getDepartmentId(int departmentIndex);


    /*************************************************
     * Method to get list of strings with discipline
     * @param disciplineTypeIndex - int indicating the discipline type index to search for
     * @return List of Strings with discipline names
     */
    public List<String> getDisciplineNames(int disciplineTypeIndex);

    /*************************************************
     * Method to get integer id of a discipline choice
     * @param disciplineTypeIndex - int indicating which discipline type was selected
     * @param disciplineIndex - int indicating which discipline was selected
     * @return an integer with the discipline id of the one selected
     */
    public int getDisciplineId(int disciplineTypeIndex, int disciplineIndex);


    /*************************************************
     * Method to get the list of strings with discipline type
     * @return List of Strings with discipline type names
     */
    public List<String> getDisciplineTypeNames();

    /**
     * Method to get the list of strings with department names
     * @return List of Strings with department names
     */
    public List<String> getDepartmentNames();


    /*************************************************
     * Method to get integer id of a discipline type choice
     * @param disciplineTypeIndex - int indicating which discipline type was selected
     * @return an integer with the discipline type id of the one selected
     */
    public int getDisciplineTypeId(int disciplineTypeIndex);


    /*************************************************
     * Method to get list of strings with series
     * @param packageIndex - int indicating the package index to search for
     * @return List of Strings with series names
     */
    public List<String> getSeriesNames(int packageIndex);

    /*************************************************
     * Method to get integer id of a series choice
     * @param packageIndex - int indicating which package was selected
     * @param seriesIndex - int indicating which series was selected
     * @return an integer with the series id of the one selected
     */
    public int getSeriesId(int packageIndex, int seriesIndex);


    /*************************************************
     * Method to get the list of strings with package
     * @return List of Strings with package names
     */
    public List<String> getPackageNames();


    /*************************************************
     * Method to get integer id of a package choice
     * @param packageIndex - int indicating the package index to search for
     * @return an integer with the package id of the one selected
     */
    public int getPackageId(int packageIndex);


    /*************************************************
     * Method to get the format names
     * @return List of Strings with format names
     */
    public List<String> getFormatNames();


    /*************************************************
     * Method to get format id of a selection
     * @param formatIndex - an integer indicating which format
     * @return an integer with the format id of the one selected
     */
    public int getFormatId(int formatIndex);


    /*************************************************
     * Method to get status names
     * @return List of Strings with status names
     */
    public List<String> getStatusNames();


    /*************************************************
     * Method to get supplier names
     * @return List of Strings with supplier names
     */
    public List<String> getSupplierNames();


    /*************************************************
     * Method to get supplier id of a selection
     * @param supplierIndex - an integer indicating which supplier
     * @return an integer with the supplier id of the one selected
     */
    public int getSupplierId(int supplierIndex);


    /*************************************************
     * Method to get primary classification names
     * @return List of Strings with primary classification names
     */
    public List<String> getPrimaryClassificationNames();


    /*************************************************
     * Method to get secondary classification names
     * @param primaryChoice - an integer indicating which primary classification
     * @return List of Strings with secondary classification names
     */
    public List<String> getSecondaryClassificationNames(int primaryChoice);


    /*************************************************
     * Method to get tertiary classification names
     * @param primaryChoice   - an integer indicating which primary classification
     * @param secondaryChoice - an integer indicating which secondary classification
     * @return List of Strings with tertiary classification names
     */
    public List<String> getTertiaryClassificationNames(int primaryChoice, int secondaryChoice);


    /*************************************************
     * Method to get primary id of a selection
     * @param primaryChoice - an integer indicating which primary
     * @return a String with the primary id of the one selected
     */
    public String getPrimaryId(int primaryChoice);


    /*************************************************
     * Method to get secondary id of a selection
     * @param primaryChoice - an integer indicating which primary
     * @param secondaryChoice - an integer indicating which secondary
     * @return a String with the secondary id of the one selected
     */
    public String getSecondaryId(int primaryChoice, int secondaryChoice);


    /*************************************************
     * Method to get tertiary id of a selection
     * @param primaryChoice - an integer indicating which primary
     * @param secondaryChoice - an integer indicating which secondary
     * @param tertiaryChoice - an integer indicating which tertiary
     * @return a String with the tertiary id of the one selected
     */
    public String getTertiaryId(int primaryChoice, int secondaryChoice, int tertiaryChoice);
}
