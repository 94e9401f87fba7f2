/*
 * Screen for a schedule's contents; it re-declares the refresh call from ActivityView, which the
 * presenter makes after each change to its list.
 */
package com.teldarel.iconsystem.common.projects.schedules.pss_content;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface PssContentActivity extends ActivityView {
    @Override
    void refresh();
}
