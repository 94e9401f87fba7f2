/*
 * Datasheet tab view; after clearing tabs, the presenter adds the general, equipment and
 * supporting tabs for the sections that exist.
 */
package com.teldarel.iconsystem.common.datasheets;

import com.teldarel.iconsystem.common.base.TabbedActivityView;

public interface DatasheetActivity extends TabbedActivityView {

    public void addGeneral();
    public void addEquipment();
    public void addSupporting();

}
