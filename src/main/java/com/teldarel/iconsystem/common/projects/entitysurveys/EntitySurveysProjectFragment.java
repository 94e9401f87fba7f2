/*
 * View type for the entity surveys list; it adds no methods.
 */
package com.teldarel.iconsystem.common.projects.entitysurveys;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface EntitySurveysProjectFragment extends FragmentView {

}
