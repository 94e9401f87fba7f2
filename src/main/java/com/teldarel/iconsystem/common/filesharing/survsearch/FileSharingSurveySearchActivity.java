package com.teldarel.iconsystem.common.filesharing.survsearch;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

/**
 * Implemented by classes that represent a Survey Search Activity screen.
 */
public interface FileSharingSurveySearchActivity extends ActivityView {

    String getKeyword();
    /**
     * The position is passed to the survey search DAO unchanged.
     */
    int getSelectedTemplate();

    void setTemplateNames(List<String> templates);

    void navigateResults();
    void navigateProjectList();
}
