/*
 * Serves search results from the JSON object held by the base DAO, giving each entry's name,
 * classification, url and thumbnail by section and row. The section count is how many of the two
 * arrays exist, and isEquipment decides which array an index reads. A missing key or row is
 * printed and turned into 0 or an empty string instead of being thrown. sort replaces each array
 * with a sorted copy using one of four case-insensitive comparators, so callers must read the rows
 * again afterwards.
 */
package com.teldarel.iconsystem.common.stdsearch.results;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.JSONUtils;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the results JSON, which holds an "equipment" and a "general" array. Section 0 is
 * equipment when that array is present, and every other index reads general.
 */
public class StdSearchResultsDaoImpl extends DaoImpl implements StdSearchResultsDao {
    /**
     * Sort codes accepted by sort(); the presenter saves the chosen one in preferences under
     * "std_res_sort".
     */
    public static final int SORT_NAME_A = 0;
    public static final int SORT_NAME_Z = 1;
    public static final int SORT_REF_A = 2;
    public static final int SORT_REF_Z = 3;

    public StdSearchResultsDaoImpl() {
        super(DaoFactory.DaoCode.STD_SEARCH_RESULTS_DAO, "");
    }

    /**
     * Gives 0 to 2. With both arrays it is 2; with only "general" it is 1, and section 0 then
     * reads general because isEquipment is false.
     */
    public int getNumSections() {
        int numSections = 0;
        try {
            ((JSONObject) getData()).getJSONArray("equipment");
            numSections++;
        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            ((JSONObject) getData()).getJSONArray("general");
            numSections++;
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return numSections;
    }

    private boolean isEquipment(int section) {
        // optJSONArray returns null when the key is absent or not an array, so this check never
        // throws.
        return section == 0 && ((JSONObject) getData()).optJSONArray("equipment") != null;
    }

    public int getNumResults(int section) {
        try {
            // A non-equipment index reads "general", so if that array is missing the lookup throws
            // and the count falls to 0.
            if (isEquipment(section))
                return ((JSONObject) getData()).getJSONArray("equipment").length();
            else return ((JSONObject) getData()).getJSONArray("general").length();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return 0;
    }

    public String getName(int section, int row) {
        try {
            if (isEquipment(section)) {
                // getJSONObject throws for a row out of range, which ends up as an empty string.
                JSONObject obj = ((JSONObject) getData()).getJSONArray("equipment").getJSONObject(row);
                // Only the name goes through TranslateString; ref, url and image return the raw
                // JSON strings.
                return TranslateString.translateFromJson(obj.getString("name"));
            }
            JSONObject obj = ((JSONObject) getData()).getJSONArray("general").getJSONObject(row);
            return TranslateString.translateFromJson(obj.getString("name"));
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    public String getRef(int section, int row) {
        try {
            if (isEquipment(section)) {
                // Ref is the entry's "classification" value, which is also the key for the ref
                // sorts.
                return ((JSONObject) getData()).getJSONArray("equipment").getJSONObject(row).getString("classification");
            }
            return ((JSONObject) getData()).getJSONArray("general").getJSONObject(row).getString("classification");
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    public String getUrl(int section, int row) {
        try {
            if (isEquipment(section)) {
                return ((JSONObject) getData()).getJSONArray("equipment").getJSONObject(row).getString("url");
            }
            return ((JSONObject) getData()).getJSONArray("general").getJSONObject(row).getString("url");
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    public String getImage(int section, int row) {
        try {
            if (isEquipment(section)) {
                // An entry without "thumbnail" yields an empty string, which the presenter still
                // puts into the cell.
                return ((JSONObject) getData()).getJSONArray("equipment").getJSONObject(row).getString("thumbnail");
            }
            return ((JSONObject) getData()).getJSONArray("general").getJSONObject(row).getString("thumbnail");
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    /**
     * An unknown sortType leaves both arrays unchanged. Each array is sorted in its own try block,
     * so a missing "equipment" array does not stop "general" from being sorted.
     */
    public void sort(int sortType) {
        switch (sortType) {
            case SORT_NAME_A:
                try {
                    ((JSONObject) getData()).put("equipment", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("equipment"), new SortNameA()));//sort equipment data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                try {
                    ((JSONObject) getData()).put("general", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("general"), new SortNameA()));//sort general data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;
            case SORT_NAME_Z:
                try {
                    ((JSONObject) getData()).put("equipment", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("equipment"), new SortNameZ()));//sort equipment data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                try {
                    ((JSONObject) getData()).put("general", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("general"), new SortNameZ()));//sort general data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;
            case SORT_REF_A:
                try {
                    ((JSONObject) getData()).put("equipment", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("equipment"), new SortRefA()));//sort equipment data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                try {
                    ((JSONObject) getData()).put("general", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("general"), new SortRefA()));//sort general data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;
            case SORT_REF_Z:
                try {
                    ((JSONObject) getData()).put("equipment", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("equipment"), new SortRefZ()));//sort equipment data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                try {
                    ((JSONObject) getData()).put("general", JSONUtils.sortArrayOfObjects(((JSONObject) getData()).getJSONArray("general"), new SortRefZ()));//sort general data
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;
        }
    }

    /**
     * Ascending by lowercased name, so "apple" comes before "Banana"; plain compareTo would put
     * "Banana" first because 'B' (66) is less than 'a' (97). An entry missing "name" compares
     * equal to anything.
     */
    private class SortNameA implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String lhsName = lhs.getString("name");
                String rhsName = rhs.getString("name");
                return lhsName.toLowerCase().compareTo(rhsName.toLowerCase());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Descending order comes from swapping the operands, not from negating the result.
     */
    private class SortNameZ implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String lhsName = lhs.getString("name");
                String rhsName = rhs.getString("name");
                return rhsName.toLowerCase().compareTo(lhsName.toLowerCase());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Same as the name sorts but keyed on "classification", ascending, case-insensitive; a missing
     * key compares equal.
     */
    private class SortRefA implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String lhsName = lhs.getString("classification");
                String rhsName = rhs.getString("classification");
                return lhsName.toLowerCase().compareTo(rhsName.toLowerCase());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return 0;
        }
    }

    private class SortRefZ implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String lhsName = lhs.getString("classification");
                String rhsName = rhs.getString("classification");
                return rhsName.toLowerCase().compareTo(lhsName.toLowerCase());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * The presenter uses these fixed labels as section headers.
     */
    @Override
    public String getSectionLabel(int section) {
        // Any index that is not the equipment section is labelled as general pages, matching the getters.
        if(isEquipment(section))
            return "EQUIPMENT";
        else
            return "GENERAL PAGES";
    }
}
