/*
 * Marker type for the project access submit DAO; declares no methods.
 */
package com.teldarel.iconsystem.common.inbox.tasks.projectaccess;

public interface ProjectAccessSubmitDao {

}
