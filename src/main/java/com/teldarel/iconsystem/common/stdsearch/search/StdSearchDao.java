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
     * @param deptId - int indicating the department id to search for
     * @return List of Strings with department options
     */
    public List<String> getDepartmentOptionNames(int deptId);

    /*************************************************
     * Method to get the integer id of a department choice
     * @param deptId - int indicating which department
     * @param deptOptionId - int indicating which department option
     * @return an integer with the department option id
     */
    public int getDepartmentOptionId(int deptId, int deptOptionId);


    /*************************************************
     * Method to get integer id for a department
     * @param deptId - int indicating the department id of interest
     * @return an integer with the department id of the one selected
     */
    public int getDepartmentId(int deptId);


    /*************************************************
     * Method to get list of strings with discipline
     * @param typeId - int indicating the type id to search for
     * @return List of Strings with discipline names
     */
    public List<String> getDisciplineNames(int typeId);

    /*************************************************
     * Method to get integer id of a discipline choice
     * @param typeId - int indicating which discipline type was selected
     * @param disciplineId - int indicating which discipline was selected
     * @return an integer with the discipline id of the one selected
     */
    public int getDisciplineId(int typeId, int disciplineId);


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
     * @param disciplineTypeId - int indicating which discipline type was selected
     * @return an integer with the discipline type id of the one selected
     */
    public int getDisciplineTypeId(int disciplineTypeId);


    /*************************************************
     * Method to get list of strings with series
     * @param typeId - int indicating the type id to search for
     * @return List of Strings with series names
     */
    public List<String> getSeriesNames(int typeId);

    /*************************************************
     * Method to get integer id of a series choice
     * @param typeId - int indicating which type was selected
     * @param seriesId - int indicating which series was selected
     * @return an integer with the series id of the one selected
     */
    public int getSeriesId(int typeId, int seriesId);


    /*************************************************
     * Method to get the list of strings with package
     * @return List of Strings with package names
     */
    public List<String> getPackageNames();


    /*************************************************
     * Method to get integer id of a package choice
     * @param typeId - int indicating the type id to search for
     * @return an integer with the package id of the one selected
     */
    public int getPackageId(int typeId);


    /*************************************************
     * Method to get the format names
     * @return List of Strings with format names
     */
    public List<String> getFormatNames();


    /*************************************************
     * Method to get format id of a selection
     * @param formatId - an integer indicating which format
     * @return an integer with the format id of the one selected
     */
    public int getFormatId(int formatId);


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
     * @param supplierId - an integer indicating which supplier
     * @return an integer with the supplier id of the one selected
     */
    public int getSupplierId(int supplierId);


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
