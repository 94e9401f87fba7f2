/*
 * Search view exposing its typed keyword; the presenter treats null as empty.
 */
package com.teldarel.iconsystem.common.contacts.search;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface ContactSearchActivity extends ActivityView {

    public String getKeyword();

}
