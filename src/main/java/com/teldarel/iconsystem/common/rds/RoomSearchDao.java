/*
 * Lookups for the cascading room picker: a name list per level, and the ids of a chosen room by
 * department, option and room index. getSubDeptId returns Integer so it can report a missing value
 * as null.
 */
package com.teldarel.iconsystem.common.rds;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

interface RoomSearchDao extends Dao {
    List<String> getDeptNames();
    int getDeptId(int deptIdx, int subDeptIdx, int itemIdx);
    List<String> getSubDeptNames(int deptIdx);
    Integer getSubDeptId(int deptIdx, int subDeptIdx, int itemIdx);
    List<String> getRoomNames(int deptIdx, int subDeptIdx);
    int getRoomId(int deptIdx, int subDeptIdx, int itemIdx);
}
