package com.teldarel.iconsystem.common.projects.hierarchy;

import com.teldarel.iconsystem.common.base.FragmentView;

/**
 * View for the project hierarchy tab, no members beyond FragmentView.
 */
public interface HierarchyProjectFragment extends FragmentView
{
    // currently no functions needed beyond those in FragmentView
}
