/*
 * Reads survey search setup data, a JSON object with a "models" array, into the template picker's
 * names and the ids behind them. getTemplateNames puts an "All" entry first, so picker positions
 * are one past array indexes. getTemplateId takes the array index itself, which is why the
 * presenter subtracts one.
 */
package com.teldarel.iconsystem.common.projects.survsearch;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveySearchDaoImpl extends DaoImpl implements SurveySearchDao {

    public SurveySearchDaoImpl () {
        super(DaoFactory.DaoCode.SURVEY_SEARCH_DAO, StringManager.url_survey_search);
    }

    @Override
    public List<String> getTemplateNames () {
        List<String> names = new ArrayList<>();
        // With "All" at position 0, model i appears at position i + 1.
        names.add("All");
        try {
            for (int i=0; i<((JSONObject)getData()).getJSONArray("models").length(); i++) {
                names.add(((JSONObject)getData()).getJSONArray("models").getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }

    @Override
    public int getTemplateId(int index) {
        // Collects every model id in array order, then picks by index; ids [4, 9, 12] with index 1
        // give 9.
        List<Integer> ids = new ArrayList<>();
        try {
            for (int i=0; i<((JSONObject)getData()).getJSONArray("models").length(); i++) {
                ids.add(((JSONObject)getData()).getJSONArray("models").getJSONObject(i).getInt("id"));
            }
        } catch (Throwable e) {
            return 0;
        }
        return ids.get(index);
    }
}
