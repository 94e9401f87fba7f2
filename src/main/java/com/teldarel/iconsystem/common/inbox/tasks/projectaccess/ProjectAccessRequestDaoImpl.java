/*
 * Reads a loaded project access request, a JSON object with a roles array of objects holding role
 * and id, plus a note. Each getter reparses from getData. A JSONException, such as from a missing
 * key or an out-of-range index, prints a stack trace and returns 0 or an empty string.
 */
package com.teldarel.iconsystem.common.inbox.tasks.projectaccess;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectAccessRequestDaoImpl extends DaoImpl implements ProjectAccessRequestDao {

    public ProjectAccessRequestDaoImpl() {
        // The URL starts empty; the presenter sets it with the task id before loading.
        super(DaoFactory.DaoCode.PROJECT_ACCESS_REQUEST_DAO, "");
    }

    public int getNumRoles() {
        try {
            return ((JSONObject) super.getData()).getJSONArray("roles").length();
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getRole(int n) {
        try {
            return ((JSONObject) super.getData()).getJSONArray("roles").getJSONObject(n).getString("role");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getRoleId(int n) {
        try {
            return ((JSONObject) super.getData()).getJSONArray("roles").getJSONObject(n).getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getNote() {
        try {
            return ((JSONObject) super.getData()).getString("note");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public List<String> getRoleNames() {
        List<String> ret = new ArrayList<String>();

        // getNumRoles is re-evaluated on each pass; with no roles array it is 0 and the list comes
        // back empty.
        for(int n = 0; n < getNumRoles(); n++)
            ret.add(getRole(n));

        return ret;
    }

}
