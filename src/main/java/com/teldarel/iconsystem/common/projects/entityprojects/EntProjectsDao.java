/*
 * Indexed read access to a list of named references with integer ids.
 */
package com.teldarel.iconsystem.common.projects.entityprojects;

import com.teldarel.iconsystem.common.base.FragDao;

public interface EntProjectsDao extends FragDao {
	int getNumRefs();
	String getRefName(int refIndex);
	int getRefId(int refIndex);
}
