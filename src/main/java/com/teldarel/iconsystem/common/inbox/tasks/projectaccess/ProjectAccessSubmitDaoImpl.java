/*
 * Posting DAO for a project access decision; it starts with an empty URL, and updateRequest
 * supplies the URL and JSON body before loading.
 */
package com.teldarel.iconsystem.common.inbox.tasks.projectaccess;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class ProjectAccessSubmitDaoImpl extends DaoImpl implements ProjectAccessSubmitDao {

    public ProjectAccessSubmitDaoImpl() {
        super(DaoFactory.DaoCode.PROJECT_ACCESS_SUBMIT_DAO, "");
        setIsPosting();
    }

}
