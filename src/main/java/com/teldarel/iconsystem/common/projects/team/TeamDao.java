/*
 * Index-based reads of a project team: a count of companies, users per company, and each user's
 * name, roles and id.
 */
package com.teldarel.iconsystem.common.projects.team;

import com.teldarel.iconsystem.common.base.FragDao;

public interface TeamDao extends FragDao {
    int getNumCompanies();
    int getNumUsers(int companyIdx);
    String getCompanyName(int companyIdx);
    String getUserName(int companyIdx, int userIdx);
    String getUserRoles(int companyIdx, int userIdx);
    int getUserId(int companyIdx, int userIdx);
}
