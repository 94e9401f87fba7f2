/*
 * Read access to a file's share details: tag and status choices with their indices, and the file's
 * current title, number, revision, dates and tags.
 */
package com.teldarel.iconsystem.common.filesharing.details;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

public interface FileShareDetailsDao extends Dao {
    List<String> getTagNames();
    int getAvailableTagId(int fileTagIndex);

    List<String> getStatusNames();
    Integer getNumAvailableStatus();
    String getAvailableStatus(int availableStatusIndex);
    String getCurrentStatus();

    String getCurrentTitle();
    String getCurrentDocNo();
    String getCurrentRev();
    String getCurrentIssue();
    String getCurrentFreq();
    int getNumCurrentTags();
    String getCurrentTagName(int index);
}
