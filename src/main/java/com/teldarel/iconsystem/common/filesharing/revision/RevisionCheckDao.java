/*
 * Getters a loaded revision-check DAO adds to the base Dao interface.
 */
package com.teldarel.iconsystem.common.filesharing.revision;

import com.teldarel.iconsystem.common.base.Dao;

public interface RevisionCheckDao extends Dao{
	int getAllowUpload();
	String getMessage();
	int getFileId();
	boolean isCert();
}
