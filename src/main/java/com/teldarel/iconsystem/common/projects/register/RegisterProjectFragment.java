/*
 * Empty view interface that only extends FragmentView.
 */
package com.teldarel.iconsystem.common.projects.register;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface RegisterProjectFragment extends FragmentView {
}
