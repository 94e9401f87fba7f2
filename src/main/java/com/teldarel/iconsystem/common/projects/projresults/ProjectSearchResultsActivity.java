/*
 * Screen contract: open the project list and apply a list layout code.
 */
package com.teldarel.iconsystem.common.projects.projresults;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface ProjectSearchResultsActivity extends ActivityView {

    void navigateProjectList();

    void setRcLayout(int layout);
}
