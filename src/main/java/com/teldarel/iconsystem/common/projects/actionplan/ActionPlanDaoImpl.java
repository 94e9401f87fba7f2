/*
 * Reads an action plan table from the fragment DAO's JSON object. The object holds a "labels"
 * string array and an "entries" array, whose objects each carry a "data" string array and an
 * integer "record". Every accessor walks that tree from the root on each call. A missing key, a
 * wrong type or an out-of-range index is caught, its stack trace printed, and 0 or an empty string
 * is returned instead.
 */
package com.teldarel.iconsystem.common.projects.actionplan;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionPlanDaoImpl extends FragDaoImpl implements ActionPlanDao {

    /**
     * Binds this DAO to the action plan DAO code and to the project screen's action plan tab.
     */
    public ActionPlanDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_SURVEY_ACTION_PLAN_DAO, ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN);
    }

    @Override
    public int getNumEntries() {
        try {
            return ((JSONObject)getData()).getJSONArray("entries").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getNumLabels() {
        try {
            return ((JSONObject)getData()).getJSONArray("labels").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getLabel(int labelIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("labels").getString(labelIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getData(int entryIndex, int dataIndex) {
        try {
            // Overloads the inherited no-argument getData(); the presenter pairs data k of an
            // entry with label k.
            return ((JSONObject)getData()).getJSONArray("entries").getJSONObject(entryIndex).getJSONArray("data").getString(dataIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getRecordId(int entryIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("entries").getJSONObject(entryIndex).getInt("record");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
