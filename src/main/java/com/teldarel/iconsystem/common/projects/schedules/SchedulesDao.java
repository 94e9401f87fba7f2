/*
 * Read-only access to schedule rows: count, name, type, status and id per index.
 */
package com.teldarel.iconsystem.common.projects.schedules;

import com.teldarel.iconsystem.common.base.FragDao;

public interface SchedulesDao extends FragDao {
    int getNumEntries();

    String getName(int i);

    String getType(int i);

    String getStatus(int i);

    int getPSSId(int i);
}
