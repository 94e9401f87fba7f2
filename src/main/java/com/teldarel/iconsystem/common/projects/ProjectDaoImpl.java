/*
 * Implements ProjectDao over the JSON object held as this DAO's data. The current project's fields
 * are read from "currentProject", and its tabs from that object's "tabs" array. Each sub-project
 * is a positional array inside "subProjects". Every getter parses the data again on each call and
 * returns a fallback value when parsing fails.
 */
package com.teldarel.iconsystem.common.projects;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDaoImpl extends DaoImpl implements ProjectDao {

    public ProjectDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_DAO,"");


    }

    /**
     * Reads "currentProject"."projectTypeId"; a JSONException gives 0.
     */
    @Override
    public int getProjectTypeId() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getInt("projectTypeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getProjectId() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getInt("projectId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getPath() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getString("projectPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Falls back to -1, not 0, because callers treat 0 as "parent is the type's top level" and -1
     * as the root.
     */
    @Override
    public int getParentId() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getInt("parentId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getName() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getStatus() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The only getter apart from getNumSubProjects that also catches NullPointerException, so data
     * that has not been loaded gives 0 tabs instead of an exception.
     */
    @Override
    public int getNumTabs() {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getJSONArray("tabs").length();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Position indexes "tabs"; a missing tab or field gives type 0, which matches no tab case in
     * ProjectActivityPresenter.initViewsData.
     */
    @Override
    public int getTabType(int position) {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getJSONArray("tabs").getJSONObject(position).getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getTabName(int position) {
        try {
            return ((JSONObject) getData()).getJSONObject("currentProject").getJSONArray("tabs").getJSONObject(position).getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear scan that calls getNumTabs and getTabType again on every pass, so each check parses
     * the JSON again.
     */
    @Override
    public boolean hasTab(int type) {
        for (int i = 0; i < getNumTabs(); i++)
            if (getTabType(i) == type)
                return true;
        return false;
    }

    /**
     * A missing "subProjects" array or unloaded data gives 0.
     */
    @Override
    public int getNumSubProjects() {
        try {
            return ((JSONObject) getData()).getJSONArray("subProjects").length();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each sub-project row is an array of id, name, status and parent id at indices 0 to 3; these
     * four getters read one index each.
     */
    @Override
    public String getSubProjectName(int index) {
        try {
            return ((JSONObject) getData()).getJSONArray("subProjects").getJSONArray(index).getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getSubProjectStatus(int index) {
        try {
            return ((JSONObject) getData()).getJSONArray("subProjects").getJSONArray(index).getString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getSubProjectId(int index) {
        // Index 0 of the row; a parse failure gives 0.
        try {
            return ((JSONObject) getData()).getJSONArray("subProjects").getJSONArray(index).getInt(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getSubProjectParentId(int index) {
        // Index 3 of the row; a parse failure gives 0.
        try {
            return ((JSONObject) getData()).getJSONArray("subProjects").getJSONArray(index).getInt(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the top-level "archiveViewer" flag, not a field of currentProject; a missing value
     * gives false.
     */
    @Override
    public boolean isArchiveViewer() {
        try {
            return ((JSONObject) getData()).getBoolean("archiveViewer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


}
