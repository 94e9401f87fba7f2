/*
 * Declares what the survey search screen supplies: template names in, then the selected template
 * position and keyword out, and a jump to results.
 */
package com.teldarel.iconsystem.common.projects.survsearch;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

public interface SurveySearchActivity extends ActivityView {
    void setTemplateNames(List<String> names);
    int getSelectedTemplate();
    String getKeyword();
    void navigateResults();
}
