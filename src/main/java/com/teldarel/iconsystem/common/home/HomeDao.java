/*
 * Per-button lookups, by position, into the home screen's button list.
 */
package com.teldarel.iconsystem.common.home;

interface HomeDao {
	int getNumButtons();
	String getUrl(int pos);
	String getType(int pos);
	int getId(int pos);
	int getProjectTypeId(int pos);
}
