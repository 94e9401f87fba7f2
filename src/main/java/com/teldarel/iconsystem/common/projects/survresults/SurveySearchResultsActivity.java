/*
 * Activity view for survey search results that can switch its list layout.
 */
package com.teldarel.iconsystem.common.projects.survresults;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface SurveySearchResultsActivity extends ActivityView{

    void setRcLayout(int layout);

}
