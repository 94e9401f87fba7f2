/*
 * Search screen view. The presenter fills its pickers and multi-selects, reads back the keyword,
 * dates and selected positions, and asks it to open the results once they load.
 */
package com.teldarel.iconsystem.common.projects.docsearch;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

public interface ProjectDocsSearchActivity extends ActivityView
{
    void setProjectTemplateNames(List<String> names);
    void setProjectStatusNames(List<String> names);
    void setCompanyNames(List<String> names);
    void setUserNames(List<String> names);
    void setUserSpinnerEnabled(boolean yes);
    void setDocStatusItems(List<String> items);
    void setFileTypeItems(List<String> items);
    void setFileTagItems(List<String> items);
    void hideTags();
    String getDocKeyword();
    String getStartDate();
    String getEndDate();
    /**
     * For the user, company, template and status pickers, these are picker positions where 0 is
     * the "All" entry.
     */
    int getSelectedUser();
    int getSelectedCompany();
    int getSelectedProjectTemplate();
    int getSelectedProjectStatus();
    List<Integer> getSelectedFileTypes();
    List<Integer> getSelectedDocStatus();
    List<Integer> getSelectedFileTags();
    void setSelectedUser(int userIndex);
    int getProjectTypeId();
    String getProjectKeyword();
    void navigateResults();
}
