package com.teldarel.iconsystem.common.projects.projsearch;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

/*
 * ProjectSearchActivity
 *
 * Interface for activity view used to search for projects.
 */

public interface ProjectSearchActivity extends ActivityView {

    //--PUBLIC METHODS--
    void setTemplateNames(List<String> names);

    void setStatusNames(List<String> names);

    void hideSpinners();

    String getKeyword();

    int getProjectTypeId();

    /**
     * These are spinner positions. Position 0 is the "All" entry, so real entries start at 1.
     */
    int getSelectedStatus();

    int getSelectedTemplate();

    boolean getIncludeArchived();

    void navigateResults();

}
