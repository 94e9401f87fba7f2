/*
 * View type for the entity projects list; it adds no methods.
 */
package com.teldarel.iconsystem.common.projects.entityprojects;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface EntityProjectsProjectFragment extends FragmentView {

}
