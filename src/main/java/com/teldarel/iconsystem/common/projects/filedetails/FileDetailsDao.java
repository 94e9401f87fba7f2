/*
 * Read contract for one file's details, as used by the file details presenter. The presenter reads
 * getSections to choose the list sections and their order. The indexed alternate and
 * previous-version getters are read for indexes 0 up to, but not including, getNumAltDocs and
 * getNumPrevVers.
 */
package com.teldarel.iconsystem.common.projects.filedetails;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

public interface FileDetailsDao extends Dao {
	int getFileId();
	String getProject();
	String getFolder();
	Integer getFolderId();
	Integer getLockedId();
	String getLockedName();
	Integer getProjectId();
	Integer getProjectTypeId();
	boolean getRead();
	String getTitle();
	String getFileName();
	String getRevision();
	String getFileSize();
	String getFileIcon();
	String getDocNum();
	String getStatus();
	String getUploader();
	int getUploaderId();
	String getUploadDate();
	String getIssueDate();
	String getFrequency();
	String getDueDate();
	/**
	 * Section names are matched exactly against the headings the presenter knows, such as "FILE
	 * DETAILS".
	 */
	List<String> getSections();
	int getAltDocId(int num);
	String getAltFileName(int num);
	String getAltFileSize(int num);
	String getAltFileIcon(int num);
	/**
	 * Sets how far the presenter loops over the getAlt methods above.
	 */
	int getNumAltDocs();
	/**
	 * Sets how far the presenter loops over the getPrev methods below.
	 */
	int getNumPrevVers();
	int getPrevDocId(int num);
	String getPrevUploadDate(int num);
	String getPrevFileSize(int num);
	String getPrevFileIcon(int num);
}
