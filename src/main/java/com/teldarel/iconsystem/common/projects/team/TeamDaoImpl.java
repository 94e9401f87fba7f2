/*
 * Exposes project team data, a JSON array of companies each holding a "users" array, as lookups by
 * company index and then user index. Every accessor walks down from the top array. JSON errors
 * become 0 or an empty string instead of exceptions, so a caller looping up to the counts gets
 * neutral values for missing fields.
 */
package com.teldarel.iconsystem.common.projects.team;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class TeamDaoImpl extends FragDaoImpl implements TeamDao {

    public TeamDaoImpl() {
        // Registered under the team DAO code and the project screen's team tab constant.
        super(DaoFactory.DaoCode.PROJECTS_TEAM_DAO, ProjectActivityPresenter.PROJECT_TAB_TEAM);
    }

    @Override
    public int getNumCompanies() {
        // Null data counts as zero companies, so a list built before data arrives has no sections.
        return getData() == null ? 0 : ((JSONArray) getData()).length();
    }

    @Override
    public int getNumUsers(int companyIdx) {
        try {
            // A company without a readable "users" array counts as zero users.
            return ((JSONArray) getData()).getJSONObject(companyIdx).getJSONArray("users").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public String getCompanyName(int companyIdx) {
        try {
            return ((JSONArray) getData()).getJSONObject(companyIdx).getString("company");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getUserName(int companyIdx, int userIdx) {
        try {
            return ((JSONArray) getData()).getJSONObject(companyIdx).getJSONArray("users").getJSONObject(userIdx).getString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getUserRoles(int companyIdx, int userIdx) {
        try {
            // An empty string here is what the presenter takes as a user without roles.
            return ((JSONArray) getData()).getJSONObject(companyIdx).getJSONArray("users").getJSONObject(userIdx).getString("roles");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public int getUserId(int companyIdx, int userIdx) {
        try {
            // 0 stands for an id that could not be read.
            return ((JSONArray) getData()).getJSONObject(companyIdx).getJSONArray("users").getJSONObject(userIdx).getInt("id");
        } catch (JSONException e) {
            return 0;
        }
    }
}
