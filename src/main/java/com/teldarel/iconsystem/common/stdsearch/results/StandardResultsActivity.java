/*
 * View for the standards results screen, which the presenter can switch between list layouts.
 */
package com.teldarel.iconsystem.common.stdsearch.results;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface StandardResultsActivity extends ActivityView {
    void setRcLayout(int layout);
}
