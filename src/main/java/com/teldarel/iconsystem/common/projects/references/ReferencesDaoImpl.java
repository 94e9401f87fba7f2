/*
 * Reads a reference list, held by the base fragment DAO as a JSON array of objects, and returns
 * its count and each entry's name and id by index. The count is 0 while no data is loaded. A
 * lookup that throws JSONException, such as an index past the end or an absent key, yields null
 * for the name and 0 for the id.
 */
package com.teldarel.iconsystem.common.projects.references;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferencesDaoImpl extends FragDaoImpl implements ReferencesDao {
    public ReferencesDaoImpl() {
        // The DAO code and the references tab constant are passed together to the base class.
        super(DaoFactory.DaoCode.PROJECTS_REFERENCES_DAO, ProjectActivityPresenter.PROJECT_TAB_REFS);
    }

    @Override
    public int getNumRefs() {
        int numRefs = 0;

        // Checked before the cast so that a DAO with no data reports an empty list.
        if (getData() == null) {
            return 0;
        }

        JSONArray jArray = (JSONArray) getData();
        numRefs = jArray.length();
        return numRefs;
    }

    @Override
    public String getRefName(int i) {
        String refName = null;
            try {
                JSONArray jArray = (JSONArray) getData();
                JSONObject jObject = jArray.getJSONObject(i);
                refName = jObject.getString("name");
            } catch (JSONException e) {
            }
        return refName;
}

    @Override
    public int getRefId(int i) {
        // Stays 0 if the entry or its "id" key is missing.
        int refId = 0;
        try {
            JSONArray jArray = (JSONArray) getData();
            JSONObject jObject = jArray.getJSONObject(i);
            refId = jObject.getInt("id");
        } catch (JSONException e) {
        }
        return refId;
    }
}
