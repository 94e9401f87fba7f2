/*
 * View type for the entity registers list; it adds no methods.
 */
package com.teldarel.iconsystem.common.projects.entityregisters;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface EntityRegistersProjectFragment extends FragmentView {

}
