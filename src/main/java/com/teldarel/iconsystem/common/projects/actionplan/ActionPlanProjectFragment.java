/*
 * View contract for the action plan tab; declares nothing beyond FragmentView.
 */
package com.teldarel.iconsystem.common.projects.actionplan;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface ActionPlanProjectFragment extends FragmentView {

}
