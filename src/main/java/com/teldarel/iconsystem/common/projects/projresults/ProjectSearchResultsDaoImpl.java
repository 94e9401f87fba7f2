/*
 * Wraps a downloaded JSON array of search-result rows and gives per-row accessors plus in-place
 * reordering. Each row is itself an array read by fixed column position. The accessors turn any
 * JSONException into a printed stack trace and a default of 0 or an empty string, so callers
 * always get a value back. sort replaces the held data with a reordered array built by JSONUtils
 * using one of six comparators. Each comparator orders by one column and breaks ties on the other
 * two, and it checks containsEntity and containsStatus to decide whether those columns take part.
 */
package com.teldarel.iconsystem.common.projects.projresults;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.JSONUtils;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * ProjectSearchResultsDaoImpl
 *
 * Implementation of Data Object for ProjectSearchResults Data.
 */

public class ProjectSearchResultsDaoImpl extends DaoImpl
    implements ProjectSearchResultsDao {

    /**
     * Sort codes accepted by sort, in pairs: the first of each pair orders its primary column
     * ascending and the second descending, for name, entity and status in turn.
     */
    public static final int SORT_NAME_A = 0;
    public static final int SORT_NAME_Z = 1;
    public static final int SORT_ENT_A = 2;
    public static final int SORT_ENT_Z = 3;
    public static final int SORT_STA_A = 4;
    public static final int SORT_STA_Z = 5;

    // column positions within each result row
    private static final int COL_PROJECT_ID = 0;
    private static final int COL_NAME = 1;
    private static final int COL_IMAGE = 2;
    private static final int COL_ENTITY = 3;
    private static final int COL_STATUS = 4;

    //--CONSTRUCTOR--

    // Constructor
    public ProjectSearchResultsDaoImpl() {
        // Starts with an empty URL. ProjectSearchActivityPresenter.doASearch sets the real search
        // URL with setUrl before calling loadData.
        super(DaoFactory.DaoCode.PROJECTS_SEARCH_RESULTS_DAO, "");
    }

    //--PUBLIC METHODS--

    @Override
    public int getNumResults() {
        // Precondition: the data must already be a loaded JSONArray, because the cast result is
        // dereferenced directly.
        return ((JSONArray) getData()).length();
    }

    @Override
    public int getId(int pos) {
        // Falls back to 0 when the row or its id cell cannot be read as an int.
        int rv = 0;
        try {
            rv = ((JSONArray) getData()).getJSONArray(pos).getInt(COL_PROJECT_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public String getImage(int pos) {
        // Returns an empty string when the row or its image cell cannot be read; getEntity and
        // getStatus follow the same pattern.
        String rv = "";
        try {
            rv = ((JSONArray) getData()).getJSONArray(pos).getString(COL_IMAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public String getName(int pos) {
        // A blank or unreadable name falls back to the row's entity, so a row with name "" and
        // entity "North Site" reports "North Site". If the entity is also unreadable, the result
        // is "".
        String rv = "";
        try {
            rv = ((JSONArray) getData()).getJSONArray(pos).getString(COL_NAME);
            if (rv.isEmpty()) {
                rv = getEntity(pos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            rv = getEntity(pos);
        }
        return rv;
    }

    @Override
    public String getEntity(int pos) {
        String rv = "";
        try {
            rv = ((JSONArray) getData()).getJSONArray(pos).getString(COL_ENTITY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public String getStatus(int pos) {
        String rv = "";
        try {
            rv = ((JSONArray) getData()).getJSONArray(pos).getString(COL_STATUS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public boolean containsStatus() {
        // Returns true as soon as any one row has a non-empty status, and false when the data is
        // null. The comparators call this to decide whether status takes part in tie-breaking.
        if (getData() == null) {
            return false;
        }
        for (int i = 0; i < ((JSONArray) getData()).length(); i++) {
            if (!getStatus(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsEntity() {
        // Same scan as containsStatus, but for the entity column; the name and status comparators
        // use it to decide whether entity breaks ties.
        if (getData() == null) {
            return false;
        }
        for (int i = 0; i < ((JSONArray) getData()).length(); i++) {
            if (!getEntity(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void sort(int type) {
        // There is nothing to reorder before data has been loaded.
        if (getData() == null) {
            return;
        }
        // Each case passes the current array and a new comparator to JSONUtils and stores the
        // returned array as the new data. An unknown type matches no case and leaves the order
        // unchanged.
        switch (type) {
            case SORT_NAME_A:
                setData(JSONUtils.sortArrayOfArrays((JSONArray) getData(), new SortNameA()));
                break;
            case SORT_NAME_Z:
                setData(JSONUtils.sortArrayOfArrays((JSONArray) getData(), new SortNameZ()));
                break;
            case SORT_ENT_A:
                setData(JSONUtils.sortArrayOfArrays((JSONArray) getData(), new SortEntA()));
                break;
            case SORT_ENT_Z:
                setData(JSONUtils.sortArrayOfArrays((JSONArray) getData(), new SortEntZ()));
                break;
            case SORT_STA_A:
                setData(JSONUtils.sortArrayOfArrays((JSONArray) getData(), new SortStaA()));
                break;
            case SORT_STA_Z:
                setData(JSONUtils.sortArrayOfArrays((JSONArray) getData(), new SortStaZ()));
                break;
        }
    }

    //--DATA SORTER CLASS--
    private class SortNameA implements Comparator<JSONArray> {
        /**
         * Compares case-insensitively, ascending by name, then entity, then status. Entity and
         * status are only compared if some row in the whole data set has a non-empty value in that
         * column. For example, rows named "b" and "B" with entities X and Y tie on name after
         * lowercasing, so X sorts first. A read failure prints the error and returns 0, treating
         * the pair as equal.
         */
        @Override
        public int compare(JSONArray a, JSONArray b) {
            int result = 0;
            try {
                String stringa = a.getString(COL_NAME);
                String stringb = b.getString(COL_NAME);
                result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                if (result == 0 && containsEntity()) {
                    stringa = a.getString(COL_ENTITY);
                    stringb = b.getString(COL_ENTITY);
                    result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    if (result == 0 && containsStatus()) {
                        stringa = a.getString(COL_STATUS);
                        stringb = b.getString(COL_STATUS);
                        result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private class SortNameZ implements Comparator<JSONArray> {
        @Override
        public int compare(JSONArray a, JSONArray b) {
            int result = 0;
            try {
                String stringa = a.getString(COL_NAME);
                String stringb = b.getString(COL_NAME);
                // Only the name comparison is reversed (b against a); ties on entity and status
                // still fall back to ascending order.
                result = stringb.toLowerCase().compareTo(stringa.toLowerCase());
                if (result == 0 && containsEntity()) {
                    stringa = a.getString(COL_ENTITY);
                    stringb = b.getString(COL_ENTITY);
                    result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    if (result == 0 && containsStatus()) {
                        stringa = a.getString(COL_STATUS);
                        stringb = b.getString(COL_STATUS);
                        result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private class SortEntA implements Comparator<JSONArray> {
        @Override
        public int compare(JSONArray a, JSONArray b) {
            int result = 0;
            try {
                // Sorts by entity first, then by name. Name is always compared here, and status
                // only if some row has a status.
                String stringa = a.getString(COL_ENTITY);
                String stringb = b.getString(COL_ENTITY);
                result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                if (result == 0) {
                    stringa = a.getString(COL_NAME);
                    stringb = b.getString(COL_NAME);
                    result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    if (result == 0 && containsStatus()) {
                        stringa = a.getString(COL_STATUS);
                        stringb = b.getString(COL_STATUS);
                        result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private class SortEntZ implements Comparator<JSONArray> {
        @Override
        public int compare(JSONArray a, JSONArray b) {
            int result = 0;
            try {
                String stringa = a.getString(COL_ENTITY);
                String stringb = b.getString(COL_ENTITY);
                // Reverses only the entity comparison; the name and status tie-breaks stay
                // ascending.
                result = stringb.toLowerCase().compareTo(stringa.toLowerCase());
                if (result == 0) {
                    stringa = a.getString(COL_NAME);
                    stringb = b.getString(COL_NAME);
                    result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    if (result == 0 && containsStatus()) {
                        stringa = a.getString(COL_STATUS);
                        stringb = b.getString(COL_STATUS);
                        result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private class SortStaA implements Comparator<JSONArray> {
        @Override
        public int compare(JSONArray a, JSONArray b) {
            int result = 0;
            try {
                // Sorts by status first, then by name, then by entity if any row has one, all
                // ascending and case-insensitive.
                String stringa = a.getString(COL_STATUS);
                String stringb = b.getString(COL_STATUS);
                result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                if (result == 0) {
                    stringa = a.getString(COL_NAME);
                    stringb = b.getString(COL_NAME);
                    result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    if (result == 0 && containsEntity()) {
                        stringa = a.getString(COL_ENTITY);
                        stringb = b.getString(COL_ENTITY);
                        result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    private class SortStaZ implements Comparator<JSONArray> {
        @Override
        public int compare(JSONArray a, JSONArray b) {
            int result = 0;
            try {
                String stringa = a.getString(COL_STATUS);
                String stringb = b.getString(COL_STATUS);
                // Reverses only the status comparison; the name and entity tie-breaks stay
                // ascending.
                result = stringb.toLowerCase().compareTo(stringa.toLowerCase());
                if (result == 0) {
                    stringa = a.getString(COL_NAME);
                    stringb = b.getString(COL_NAME);
                    result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    if (result == 0 && containsEntity()) {
                        stringa = a.getString(COL_ENTITY);
                        stringb = b.getString(COL_ENTITY);
                        result = stringa.toLowerCase().compareTo(stringb.toLowerCase());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
