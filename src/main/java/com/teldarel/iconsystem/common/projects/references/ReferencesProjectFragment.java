/*
 * Empty view interface that only extends FragmentView.
 */
package com.teldarel.iconsystem.common.projects.references;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface ReferencesProjectFragment extends FragmentView {
}
