/*
 * Marker type for the submit DAO; it declares no methods of its own.
 */
package com.teldarel.iconsystem.common.inbox.tasks.documentissue;

public interface DocumentIssueSubmitDao {

}
