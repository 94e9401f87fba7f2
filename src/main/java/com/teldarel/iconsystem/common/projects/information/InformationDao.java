/*
 * Read access to a three-level hierarchy: named groups holding named subgroups with notes, each
 * holding indexed entries with label, data and image, plus address, phone and asbestos lookups.
 */
package com.teldarel.iconsystem.common.projects.information;

import com.teldarel.iconsystem.common.base.FragDao;

import java.util.List;

public interface InformationDao extends FragDao {

    List<String> getGroupNames();

    int getNumSubGroups(int groupIndex);

    String getSubGroupName(int groupIndex, int subGroupIndex);

    String getSubGroupData(int groupIndex, int subGroupIndex, int infoIndex);

    String getSubGroupImage(int groupIndex, int subGroupIndex, int infoIndex);

    String getSubGroupLabel(int groupIndex, int subGroupIndex, int infoIndex);

    String getSubGroupNotes(int groupIndex, int subGroupIndex);

    /**
     * Counts a subgroup's entries, which sets the valid range of infoIndex.
     */
    int getNumSubSubGroups(int groupIndex, int subGroupIndex);

    String getAddress();

    String getPhone();

    boolean asbestosPresumed();

    boolean asbestosConfirmed();
}
