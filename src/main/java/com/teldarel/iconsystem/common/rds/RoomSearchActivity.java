/*
 * Describes the room search screen as three cascading pickers (department, option, room). Each has
 * setters for its names and selected position, and the lower two also have an enabled switch.
 */
package com.teldarel.iconsystem.common.rds;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

public interface RoomSearchActivity extends ActivityView {
    void setPrimaryNames(List<String> names);
    int getSelectedPrimary();
    void setSecondaryNames(List<String> names);
    void setTertiaryNames(List<String> names);
    int getSelectedSecondary();
    int getSelectedTertiary();
    void setSelectedSecondary(int item);
    void setSelectedTertiary(int item);
    void setSecondarySpinnerEnabled(Boolean enabled);
    void setTertiarySpinnerEnabled(Boolean enabled);
}
