/*
 * Read-only access to one loaded project listing: its sub-projects by position, and its folder
 * tree, where each folder is addressed by ID and holds sub-folders and files by position. The
 * presenter treats folder ID 0 as the project's root level and counts root folders with
 * getNumSubFolders(0).
 */
package com.teldarel.iconsystem.common.filesharing.projlist;

import com.teldarel.iconsystem.common.base.Dao;

public interface ProjectListDao extends Dao {
	int getNumSubs();
	int getNumSubFolders(int folderId);
	int getNumFiles(int folderId);
	int getProjectId();
	int getParentId();
	int getSubProjectId(int projectPosition);
	String getSubFolderName(int folderId, int subFolderPosition);
	String getSubFolderType(int folderId, int subFolderPosition);
	int getSubFolderId(int folderId, int folderPosition);
	int getFileId(int folderId, int filePosition);
	String getFileTitle(int folderId, int filePosition);
	String getFileImage(int folderId, int filePosition);
	int getSubProjectTypeId(int position);
	String getSubProjectName(int projectPosition);
	int getProjectTypeId();
	String getFileUploadDate(int folderId, int filePosition);
	boolean isFileLocked(int folderId, int filePosition);
	boolean canUpload(int folderId);
	int getFolderParentId(int folderId);
	String getSubProjectStatus(int position);
	String getProjectPath();
	String getFolderPath(int folderId);
	String getFolderType(int folderId);
}
