/*
 * Reads register data held as a JSON object with a "labels" array of strings and an "entries"
 * array. Each entry is an object with a "data" string array and an integer "record". Column j of
 * an entry's data lines up with label j. A JSONException from a missing key or index is swallowed,
 * so counts become 0, a label becomes null, a cell value becomes "" and a record id becomes 0. The
 * getData(int, int) overload reads its source through the base class's no-argument getData().
 */
package com.teldarel.iconsystem.common.projects.register;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDaoImpl extends FragDaoImpl implements RegisterDao {

    public RegisterDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_SURVEY_REGISTER_DAO, ProjectActivityPresenter.PROJECT_TAB_REGISTERS);
    }

    @Override
    public int getNumEntries() {
        int numEntries = 0;
        try {
            JSONArray entries = ((JSONObject) getData()).getJSONArray("entries");
            numEntries = entries.length();
        } catch (JSONException e) {
        }
        return numEntries;
    }

    @Override
    public int getNumLabels() {
        int numLabels = 0;
        try {
            JSONArray labels = ((JSONObject) getData()).getJSONArray("labels");
            numLabels = labels.length();
        } catch (JSONException e) {
        }
        return numLabels;
    }

    @Override
    public String getLabel(int i) {
        String label = null;
        try {
            JSONArray jArray = ((JSONObject) getData()).getJSONArray("labels");
            label = jArray.getString(i);
        } catch (JSONException e) {
        }

        return label;
    }

    @Override
    public String getData(int entry, int dataIndex) {
        // Defaults to an empty string rather than null, so callers can call String methods on the
        // result.
        String value = "";

        try {
            JSONArray jArray = ((JSONObject) getData()).getJSONArray("entries");
            // Drills into entries[entry].data. For example, entry 1 with data ["Kitchen", "Yes"]
            // and dataIndex 1 returns "Yes".
            jArray = jArray.getJSONObject(entry).getJSONArray("data");
            value = jArray.getString(dataIndex);
        } catch (JSONException e) {
        }

        return value;
    }

    @Override
    public int getRecordId(int entry) {
        int id = 0;
        try {
            JSONArray jArray = ((JSONObject) getData()).getJSONArray("entries");
            JSONObject jObject = jArray.getJSONObject(entry);
            id = jObject.getInt("record");

        } catch (JSONException e) {
        }
        return id;
    }
}
