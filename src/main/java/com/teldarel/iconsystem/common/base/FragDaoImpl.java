package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.DaoFactory;

/**
 * Dao of a project tab; type is the tab's number (1 info to 10 schedules).
 */
public class FragDaoImpl extends DaoImpl implements FragDao {

    private int type;

    public FragDaoImpl(DaoFactory.DaoCode code, int type) {
        super(code, null);
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
