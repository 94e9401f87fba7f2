/*
 * Supplies the document search filter options: name lists for the pickers, id lookups that map a
 * picker position back to a record id, and a file tag count.
 */
package com.teldarel.iconsystem.common.projects.docsearch;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

interface PDocSearchDao extends Dao
{
    List<String> getTemplateNames(int projectTypeId);
    int getTemplateId(int projectTypeId, int templatePosition);
    List<String> getStatusNames(int projectTypeId);
    int getStatusId(int projectTypeId, int statusPosition);
    List<String> getCompanyNames();
    int getCompanyId(int companyPosition);
    List<String> getUsers(int companyId);
    int getUserId(int companyId, int userPosition);
    List<String> getFileStatus();
    List<String> getFileTypes();
    int getNumTags();
    List<String> getFileTags();
    int getFileTagId(int tagPosition);
}
