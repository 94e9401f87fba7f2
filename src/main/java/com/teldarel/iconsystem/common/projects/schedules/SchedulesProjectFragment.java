/*
 * Empty view interface that only extends FragmentView.
 */
package com.teldarel.iconsystem.common.projects.schedules;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface SchedulesProjectFragment extends FragmentView {
}
