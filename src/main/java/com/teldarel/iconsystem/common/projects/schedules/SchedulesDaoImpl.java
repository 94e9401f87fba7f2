/*
 * Reads schedules held by the base fragment DAO as a JSON array of objects with "name", "type",
 * "status" and "id" keys. The count is 0 while no data is loaded. Each string getter returns ""
 * and getPSSId returns 0 when a JSONException is thrown, so a missing key blanks only that one
 * field. These string defaults are empty strings rather than null, so callers can add the values
 * to lists and display them directly.
 */
package com.teldarel.iconsystem.common.projects.schedules;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulesDaoImpl extends FragDaoImpl implements SchedulesDao {


    public SchedulesDaoImpl() {
        super(DaoFactory.DaoCode.PROJECT_SCHEDULES_DAO, ProjectActivityPresenter.PROJECT_TAB_SCHEDULES);
    }

    @Override
    public int getNumEntries() {
        int numEntries = 0;


        // The null check comes before the cast, so an unloaded DAO reports zero entries instead of
        // failing.
        if (getData() == null) return 0;

        JSONArray jArray = (JSONArray) getData();
        numEntries = jArray.length();

        return numEntries;
    }

    @Override
    public String getName(int i) {
        String value = "";


        try {
            JSONArray jArray = (JSONArray) getData();
            JSONObject jObject = jArray.getJSONObject(i);
            value = jObject.getString("name");
        } catch (JSONException e) {
        }
        return value;
    }

    @Override
    public String getType(int i) {
        String value = "";
        try {
            JSONArray jArray = (JSONArray) getData();
            JSONObject jObject = jArray.getJSONObject(i);
            value = jObject.getString("type");
        } catch (JSONException e) {
        }
        return value;

    }

    @Override
    public String getStatus(int i) {
        String value = "";
        try {
            JSONArray jArray = (JSONArray) getData();
            JSONObject jObject = jArray.getJSONObject(i);
            value = jObject.getString("status");

        } catch (JSONException e) {
        }
        return value;
    }

    @Override
    public int getPSSId(int i) {
        int pssId = 0;
        try {
            JSONArray jArray = (JSONArray) getData();
            JSONObject jObject = jArray.getJSONObject(i);
            // The schedule's own "id" key is read here, and it defaults to 0 when absent.
            pssId = jObject.getInt("id");
        } catch (JSONException e) {
        }
        return pssId;
    }
}
