/*
 * Read access to a loaded project: the current project's ids, name, path, status and typed tabs,
 * plus indexed sub-project rows and an archive-viewer flag, which ProjectActivityPresenter uses
 * for tabs, breadcrumbs and up-navigation.
 */
package com.teldarel.iconsystem.common.projects;

import com.teldarel.iconsystem.common.base.Dao;

public interface ProjectDao extends Dao {

    int getProjectTypeId();

    int getProjectId();

    String getPath();

    int getParentId();

    String getName();

    String getStatus();

    int getNumTabs();

    int getTabType(int position);

    String getTabName(int position);

    boolean hasTab(int type);

    int getNumSubProjects();

    String getSubProjectName(int index);

    String getSubProjectStatus(int index);

    int getSubProjectId(int index);

    boolean isArchiveViewer();

    int getSubProjectParentId(int index);
}
