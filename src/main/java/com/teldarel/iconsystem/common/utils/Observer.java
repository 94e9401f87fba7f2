package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.Dao;

/**
 * The simple interface for the observer pattern
 */
public interface Observer {
    /**
     * The notifying Dao is passed in, so one observer can tell its sources apart.
     */
    void update(int code, Dao observable);
}
