/*
 * A Dao that also carries an int type; BasePresenter casts project tab daos to it.
 */
package com.teldarel.iconsystem.common.base;

public interface FragDao extends Dao {

    int getType();

    void setType(int type);

}
