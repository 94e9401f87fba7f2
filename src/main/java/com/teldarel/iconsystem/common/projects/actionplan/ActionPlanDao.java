/*
 * Read-only access to an action plan table: column labels, plus each entry's cell strings and
 * record id.
 */
package com.teldarel.iconsystem.common.projects.actionplan;

import com.teldarel.iconsystem.common.base.FragDao;

public interface ActionPlanDao extends FragDao {

    int getNumEntries();
    int getNumLabels();
    String getLabel(int labelIndex);
    String getData(int entryIndex, int dataIndex);
    int getRecordId(int entryIndex);

}
