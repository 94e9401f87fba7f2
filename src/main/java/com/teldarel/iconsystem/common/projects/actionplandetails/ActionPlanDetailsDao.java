/*
 * Read-only view of action plan details grouped into sections, each with a header and entries
 * holding a value and a label.
 */
package com.teldarel.iconsystem.common.projects.actionplandetails;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

public interface ActionPlanDetailsDao extends Dao {

    int getNumSections();
    String getHeader(int sectionIndex);
    int getNumEntries(int sectionIndex);
    String getData(int sectionIndex, int entryIndex);
    String getLabel(int sectionIndex, int entryIndex);
    List<String> getSectionNames();
}
