/*
 * Reads survey search results from a JSON array of arrays held as the DaoImpl base data. Each row
 * stores the name at position 0, the entity at 1, the image path at 2 and the id at 3. Row getters
 * print the stack trace and return "" or 0 on a JSONException. sort replaces the stored data with
 * the result of JSONUtils.sortArrayOfArrays, using one of four comparators chosen by the SORT_*
 * codes.
 */
package com.teldarel.iconsystem.common.projects.survresults;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.JSONUtils;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class SurveySearchResultsDaoImpl extends DaoImpl implements SurveySearchResultsDao {

    /**
     * Sort codes accepted by sort. The presenter stores these in preferences and uses SORT_NAME_A
     * as its default.
     */
    public static final int SORT_NAME_A = 0;
    public static final int SORT_NAME_Z = 1;
    public static final int SORT_ENT_A = 2;
    public static final int SORT_ENT_Z = 3;

    public SurveySearchResultsDaoImpl(){
        super(DaoFactory.DaoCode.SURVEY_SEARCH_RESULTS_DAO, "");
    }

    @Override
    public int getNumResults() {
        // Unlike the row getters, this method has no fallback; it reads the length directly.
        return ((JSONArray)getData()).length();
    }

    @Override
    public int getId(int index) {
        try{
            // The id is read from position 3 as an int, so a failed read gives 0.
            return ((JSONArray)getData()).getJSONArray(index).getInt(3);
        }catch (JSONException e){
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public String getImage(int index) {
        try{
            return ((JSONArray)getData()).getJSONArray(index).getString(2);
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getName(int index) {
        try{
            return ((JSONArray)getData()).getJSONArray(index).getString(0);
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getEntity(int index) {
        try{
            return ((JSONArray)getData()).getJSONArray(index).getString(1);
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean containsEntity() {
        // Returns true at the first row with a non-empty entity. An empty array gives false, and
        // rows whose entity cannot be read count as empty because getEntity returns "".
        for (int i = 0; i < ((JSONArray)getData()).length(); i++){
            if (!getEntity(i).isEmpty())
                return true;
        }
        return false;
    }

    @Override
    public void sort(int sort) {

        switch (sort){
            case SORT_NAME_A:
                setData(JSONUtils.sortArrayOfArrays((JSONArray)getData(), new SortNameA()));
                break;
            case SORT_NAME_Z:
                setData(JSONUtils.sortArrayOfArrays((JSONArray)getData(), new SortNameZ()));
                break;
            case SORT_ENT_A:
                setData(JSONUtils.sortArrayOfArrays((JSONArray)getData(), new SortEntA()));
                break;
            case SORT_ENT_Z:
                setData(JSONUtils.sortArrayOfArrays((JSONArray)getData(), new SortEntZ()));
                break;
            // An unknown sort code leaves the data in its current order.
            default:
                break;
        }

    }

    private class SortNameA implements Comparator<JSONArray>{

        @Override
        public int compare(JSONArray o1, JSONArray o2) {
            try{
                String s1 = o1.getString(0);
                String s2 = o2.getString(0);
                // Names are compared case-insensitively by lowering both strings. On a tie, the
                // entity breaks it in ascending order, but only when some row has an entity;
                // containsEntity walks every row of the current data on each tie.
                int result = s1.toLowerCase().compareTo(s2.toLowerCase());
                if ((result == 0) && (containsEntity())){
                    s1 = o1.getString(1);
                    s2 = o2.getString(1);
                    result = s1.toLowerCase().compareTo(s2.toLowerCase());
                }
                return result;
            }catch (JSONException e){
                e.printStackTrace();
                return 0;
            }
        }
    }

    private class SortNameZ implements Comparator<JSONArray>{

        @Override
        public int compare(JSONArray o1, JSONArray o2) {
            try{
                String s1 = o1.getString(0);
                String s2 = o2.getString(0);
                // Swapping the operands gives descending order, so "bob" sorts before "alice". The
                // entity tie-break below still compares ascending.
                int result = s2.toLowerCase().compareTo(s1.toLowerCase());
                if ((result == 0) && (containsEntity())){
                    s1 = o1.getString(1);
                    s2 = o2.getString(1);
                    result = s1.toLowerCase().compareTo(s2.toLowerCase());
                }
                return result;
            }catch (JSONException e){
                e.printStackTrace();
                return 0;
            }
        }
    }

    private class SortEntA implements Comparator<JSONArray>{

        @Override
        public int compare(JSONArray o1, JSONArray o2) {
            try{
                String s1 = o1.getString(1);
                String s2 = o2.getString(1);
                // Entity is the primary key here. Ties are always broken by name ascending,
                // without checking containsEntity.
                int result = s1.toLowerCase().compareTo(s2.toLowerCase());
                if (result == 0) {
                    s1 = o1.getString(0);
                    s2 = o2.getString(0);
                    result = s1.toLowerCase().compareTo(s2.toLowerCase());
                }
                return result;
            }catch (JSONException e){
                e.printStackTrace();
                return 0;
            }
        }
    }

    private class SortEntZ implements Comparator<JSONArray>{

        @Override
        public int compare(JSONArray o1, JSONArray o2) {
            try{
                // Taking o2 first makes the entity order descending, while the name tie-break
                // below stays ascending.
                String s1 = o2.getString(1);
                String s2 = o1.getString(1);
                int result = s1.toLowerCase().compareTo(s2.toLowerCase());
                if (result == 0) {
                    s1 = o1.getString(0);
                    s2 = o2.getString(0);
                    result = s1.toLowerCase().compareTo(s2.toLowerCase());
                }
                return result;
            }catch (JSONException e){
                e.printStackTrace();
                return 0;
            }
        }
    }
}
