package com.teldarel.iconsystem.common.projects.references;

import com.teldarel.iconsystem.common.base.FragDao;

/**
 * Used for providing content to the References tab of a project.
 */

public interface ReferencesDao extends FragDao {
    /**
     * Entries are indexed 0 to getNumRefs() - 1 by the getters below.
     */
    public int getNumRefs();
    public String getRefName(int i);
    public int getRefId(int i);
}
