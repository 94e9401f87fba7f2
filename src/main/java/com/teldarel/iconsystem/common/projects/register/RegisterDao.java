/*
 * Read-only access to register rows: entry and label counts, label text, cell values and record
 * ids.
 */
package com.teldarel.iconsystem.common.projects.register;

import com.teldarel.iconsystem.common.base.FragDao;

public interface RegisterDao extends FragDao {
    public int getNumEntries();

    public int getNumLabels();

    public String getLabel(int i);

    public String getData(int entry, int data);

    int getRecordId(int i);
}
