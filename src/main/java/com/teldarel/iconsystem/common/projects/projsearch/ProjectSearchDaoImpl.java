/*
 * Reads the search-form data, a JSON object holding a "projectTemplate" array and a "status"
 * array, and filters each by project type. The name lists begin with an "All" entry and the id
 * lookups do not. Both walk the same array in the same order, so picker position n corresponds to
 * id position n-1. Name lookups return whatever was gathered before an error, and id lookups
 * return 0 on an error.
 */
package com.teldarel.iconsystem.common.projects.projsearch;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * ProjectSearchDaoImpl
 *
 * Implementation of Data Object for search function within project.
 */

public class ProjectSearchDaoImpl extends DaoImpl
        implements ProjectSearchDao {

    //--CONSTRUCTOR--

    // Constructor
    public ProjectSearchDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_SEARCH_DAO, StringManager.url_project_search);
    }

    //--PUBLIC METHODS--

    @Override
    public List<String> getTemplateNames(int pid) {
        List<String> result = new ArrayList<>();
        // Position 0 is a no-filter placeholder; the presenter subtracts one from the picker index
        // before calling getTemplateId.
        result.add("All");
        try {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("projectTemplate").length(); i++) {
                // Template entries use the key "projectTypeId", while status entries use
                // "projectTypeID".
                int tpid = ((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getInt("projectTypeId");
                if (tpid == pid) {
                    String str = ((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).
                            getString("templateName");
                    result.add(str);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getTemplateId(int pid, int pos) {
        List<Integer> result = new ArrayList<>();
        try {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("projectTemplate").length(); i++) {
                int tpid = ((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getInt("projectTypeId");
                if (tpid == pid) {
                    int tid = ((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getInt("modelId");
                    result.add(tid);
                }
            }
        } catch (Throwable e) {
            return 0;
        }
        // A pos past the number of matches throws IndexOutOfBoundsException, because this get is
        // outside the try. For example, with templates of types 2, 3 and 2 and a pid of 2, pos 1
        // gives the third entry's modelId.
        return result.get(pos);
    }

    @Override
    public List<String> getStatusNames(int pid) {
        List<String> result = new ArrayList<>();
        // Same "All" placeholder as in getTemplateNames, which keeps status picker positions one
        // ahead of getStatusId.
        result.add("All");
        try {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("status").length(); i++) {
                int tpid = ((JSONObject) getData()).getJSONArray("status").getJSONObject(i).getInt("projectTypeID");
                if (tpid == pid) {
                    String str = ((JSONObject) getData()).getJSONArray("status").getJSONObject(i).getString("name");
                    result.add(str);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getStatusId(int pid, int pos) {
        List<Integer> result = new ArrayList<>();
        try {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("status").length(); i++) {
                int tpid = ((JSONObject) getData()).getJSONArray("status").getJSONObject(i).getInt("projectTypeID");
                if (tpid == pid) {
                    int sid = ((JSONObject) getData()).getJSONArray("status").getJSONObject(i).getInt("id");
                    result.add(sid);
                }
            }
        } catch (Throwable e) {
            return 0;
        }
        // Uses the same filtering as getStatusNames, so pos must be the picker index minus one; a
        // pos out of range throws here.
        return result.get(pos);
    }

}
