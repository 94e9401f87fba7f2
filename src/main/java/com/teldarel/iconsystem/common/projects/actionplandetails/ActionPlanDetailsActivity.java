/*
 * View contract for the details screen; adds nothing to ActivityView.
 */
package com.teldarel.iconsystem.common.projects.actionplandetails;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface ActionPlanDetailsActivity extends ActivityView {

}
