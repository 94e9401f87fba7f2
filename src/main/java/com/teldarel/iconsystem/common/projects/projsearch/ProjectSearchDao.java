package com.teldarel.iconsystem.common.projects.projsearch;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

/*
 * ProjectSearchDao
 *
 * Interface for Data Object for search function within project.
 */

public interface ProjectSearchDao extends Dao {
    //--PUBLIC METHODS--

    List<String> getTemplateNames(int pid);

    /**
     * pos counts only entries for project type pid, in the same order as getTemplateNames without
     * its leading "All".
     */
    int getTemplateId(int pid, int pos);

    List<String> getStatusNames(int pid);

    int getStatusId(int pid, int pos);

}
