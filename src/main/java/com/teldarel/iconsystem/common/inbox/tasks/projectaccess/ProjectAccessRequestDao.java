package com.teldarel.iconsystem.common.inbox.tasks.projectaccess;

import java.util.List;

public interface ProjectAccessRequestDao {

    //Get number of requested roles
    int getNumRoles();

    //Get name of requested role
    String getRole(int index);

    //Get role id of requested role
    int getRoleId(int index);

    //Get any notes with request
    String getNote();

    //Get names of all requested roles
    List<String> getRoleNames();

}
