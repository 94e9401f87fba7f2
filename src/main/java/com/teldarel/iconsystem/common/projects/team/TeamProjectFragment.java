package com.teldarel.iconsystem.common.projects.team;

import com.teldarel.iconsystem.common.base.FragmentView;

/**
 * Marker type: the team screen needs only the shared fragment view calls.
 */
public interface TeamProjectFragment extends FragmentView {
    // no unique events / functionality
}
