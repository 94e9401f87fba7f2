/*
 * Reads action plan details from a JSON array of section objects. Each section object has a
 * "header" string and a "data" array of objects holding "data" and "label" strings. Every accessor
 * walks the array from the root on each call and silently turns any JSON error into an empty
 * string or 0.
 */
package com.teldarel.iconsystem.common.projects.actionplandetails;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionPlanDetailsDaoImpl extends DaoImpl implements ActionPlanDetailsDao {

    public ActionPlanDetailsDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO, "");
    }

    @Override
    public String getHeader(int sectionIndex) {
        try {
            return ((JSONArray)getData()).getJSONObject(sectionIndex).getString("header");
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public String getData(int sectionIndex, int entryIndex) {
        try {
            return ((JSONArray)getData()).getJSONObject(sectionIndex).getJSONArray("data").getJSONObject(entryIndex).getString("data");
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public String getLabel(int sectionIndex, int entryIndex) {
        try {
            return ((JSONArray)getData()).getJSONObject(sectionIndex).getJSONArray("data").getJSONObject(entryIndex).getString("label");
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public int getNumSections() {
        // With no data yet this reports zero sections, so the presenter's section loop does not
        // run.
        if(getData() == null) {
            return 0;
        } else {
            return ((JSONArray) getData()).length();
        }
    }

    @Override
    public int getNumEntries(int sectionIndex) {
        try {
            // An index past the end yields 0, so callers can loop over this count without range
            // checks.
            return ((JSONArray)getData()).getJSONObject(sectionIndex).getJSONArray("data").length();
        } catch (JSONException e) {
        }
        return 0;
    }

    @Override
    public List<String> getSectionNames() {
        // Headers come through getHeader, so a section without one contributes an empty string
        // rather than being skipped.
        List<String> sectionNames = new ArrayList<>();
        for(int i=0; i<((JSONArray)getData()).length(); i++) {
            sectionNames.add(getHeader(i));
        }
        return sectionNames;
    }
}
