/*
 * Reads search filter choices from the JSON object returned by the inherited getData(), and maps a
 * chosen position back to the id stored beside each name. Name getters walk a top-level array
 * (primary, suppliers, departments, disciplineTypes, packages, status, formats), or a child array
 * picked by parent indexes, and put "All" first. Id getters take raw JSON array indexes for the
 * same nesting. A position taken from a name list is therefore one higher than the index those
 * getters expect. Every lookup catches JSONException: name lists keep whatever was gathered,
 * string ids become null and numeric ids become 0.
 */
package com.teldarel.iconsystem.common.stdsearch.search;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own and calls getData() again on every access, so each result reflects
 * that data at the moment of the call.
 */
public class StdSearchDaoImpl extends DaoImpl implements StdSearchDao
{
    /**
     * Passes the standard-search DAO code and the URL constant from StringManager to the base
     * class; nothing else is set up here.
     */
    public StdSearchDaoImpl()
    {
        super(DaoFactory.DaoCode.STD_SEARCH_DAO, StringManager.url_std_search);
    }

    @Override
    public List<String> getPrimaryClassificationNames()
    {
        List<String> primaryClassificationNames = new ArrayList<String>();
        // "All" takes position 0, so JSON entry x lands at list position x+1; a primary array [A,
        // B] yields ["All", "A", "B"].
        primaryClassificationNames.add("All");
        try
        {
            // The loop stops at the array length, so an empty "primary" array returns just
            // ["All"].
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("primary").length(); ++x)
            {
                primaryClassificationNames.add(((JSONObject)getData()).getJSONArray("primary").getJSONObject(x).getString("name"));
            }
            return primaryClassificationNames;
        }
        catch (JSONException e)
        {
            // Returns the list as far as it got: if the second of three entries has no "name", the
            // result is ["All", first name]; if "primary" is missing, it is ["All"].
            return primaryClassificationNames;
        }
    }

    /**
     * The argument is a raw JSON index into "primary", not a position in the name list. An index
     * outside the array, including -1, makes getJSONObject throw, and only ["All"] comes back.
     */
    @Override
    public List<String> getSecondaryClassificationNames(int primaryClassificationIndex)
    {
        List<String> secondaryClassificationNames = new ArrayList<String>();
        secondaryClassificationNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData())
                    .getJSONArray("primary").getJSONObject(primaryClassificationIndex)
                    .getJSONArray("secondary").length(); ++x)
            {
                secondaryClassificationNames.add(((JSONObject)getData())
                        .getJSONArray("primary").getJSONObject(primaryClassificationIndex)
                        .getJSONArray("secondary").getJSONObject(x).getString("name"));
            }
            return secondaryClassificationNames;
        }
        catch (JSONException e)
        {
            return secondaryClassificationNames;
        }
    }

    /**
     * Walks primary, then secondary, then tertiary by the two raw indexes; the leading "All" and
     * the partial-result rule match the other name getters.
     */
    @Override
    public List<String> getTertiaryClassificationNames(int primaryClassificationIndex,
            int secondaryClassificationIndex)
    {
        List<String> tertiaryClassificationNames = new ArrayList<String>();
        tertiaryClassificationNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData())
                    .getJSONArray("primary").getJSONObject(primaryClassificationIndex)
                    .getJSONArray("secondary").getJSONObject(secondaryClassificationIndex)
                    .getJSONArray("tertiary").length(); ++x)
            {
                tertiaryClassificationNames.add(((JSONObject)getData())
                        .getJSONArray("primary").getJSONObject(primaryClassificationIndex)
                        .getJSONArray("secondary").getJSONObject(secondaryClassificationIndex)
                        .getJSONArray("tertiary").getJSONObject(x).getString("name"));
            }
            return tertiaryClassificationNames;
        }
        catch (JSONException e)
        {
            return tertiaryClassificationNames;
        }
    }

    /**
     * Returns the "id" text of the primary entry at the raw JSON index, or null when the index is
     * out of range or the entry has no "id".
     */
    @Override
    public String getPrimaryId(int primaryClassificationIndex)
    {
        try
        {
            return ((JSONObject)getData())
                .getJSONArray("primary").getJSONObject(primaryClassificationIndex).getString("id");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Same as getPrimaryId, one level deeper; any missing level or out-of-range index gives null.
     */
    @Override
    public String getSecondaryId(int primaryClassificationIndex,
            int secondaryClassificationIndex)
    {
        try
        {
            return ((JSONObject)getData())
                .getJSONArray("primary").getJSONObject(primaryClassificationIndex)
                .getJSONArray("secondary").getJSONObject(secondaryClassificationIndex)
                .getString("id");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Three raw indexes select a tertiary entry; null on any failed step.
     */
    @Override
    public String getTertiaryId(int primaryClassificationIndex,
            int secondaryClassificationIndex, int tertiaryClassificationIndex)
    {
        try
        {
            return ((JSONObject)getData())
                .getJSONArray("primary").getJSONObject(primaryClassificationIndex)
                .getJSONArray("secondary").getJSONObject(secondaryClassificationIndex)
                .getJSONArray("tertiary").getJSONObject(tertiaryClassificationIndex)
                .getString("id");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Same pattern over the top-level "suppliers" array of objects with a "name" field.
     */
    @Override
    public List<String> getSupplierNames()
    {
        List<String> supplierNames = new ArrayList<String>();
        supplierNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("suppliers").length(); ++x)
            {
                supplierNames.add(((JSONObject)getData()).getJSONArray("suppliers").getJSONObject(x).getString("name"));
            }
            return supplierNames;
        }
        catch (JSONException e)
        {
            return supplierNames;
        }
    }

    /**
     * Supplier ids are read as ints, unlike the classification ids, which are strings. The failure
     * value is 0, so an entry whose real id is 0 cannot be told apart from a failed lookup.
     */
    @Override
    public int getSupplierId(int supplierIndex)
    {
        try
        {
            return ((JSONObject)getData())
                    .getJSONArray("suppliers").getJSONObject(supplierIndex).getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public List<String> getDepartmentNames()
    {
        List<String> departmentNames = new ArrayList<String>();
        departmentNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("departments").length(); ++x)
            {
                departmentNames.add(((JSONObject)getData()).getJSONArray("departments").getJSONObject(x).getString("name"));
            }
            return departmentNames;
        }
        catch (JSONException e)
        {
            return departmentNames;
        }
    }

    /**
     * Same int-id rule as getSupplierId, over "departments".
     */
    @Override
    public int getDepartmentId(int departmentIndex)
    {
        try
        {
            return ((JSONObject)getData())
                    .getJSONArray("departments").getJSONObject(departmentIndex).getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    /**
     * Lists the "option" array nested inside the department at the raw index; an out-of-range
     * index leaves only ["All"].
     */
    @Override
    public List<String> getDepartmentOptionNames(int departmentIndex)
    {
        List<String> optionNames = new ArrayList<String>();
        optionNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("departments")
                    .getJSONObject(departmentIndex).getJSONArray("option").length(); ++x)
            {
                optionNames.add(((JSONObject)getData()).getJSONArray("departments")
                        .getJSONObject(departmentIndex).getJSONArray("option")
                        .getJSONObject(x).getString("name"));
            }
            return optionNames;
        }
        catch (JSONException e)
        {
            return optionNames;
        }
    }

    /**
     * Reads the int "id" of departments[departmentIndex].option[optionIndex]; 0 when any step
     * fails.
     */
    @Override
    public int getDepartmentOptionId(int departmentIndex, int optionIndex)
    {
        try
        {
            return ((JSONObject)getData())
                    .getJSONArray("departments").getJSONObject(departmentIndex)
                    .getJSONArray("option").getJSONObject(optionIndex)
                    .getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public List<String> getDisciplineTypeNames()
    {
        List<String> disciplineTypeNames = new ArrayList<String>();
        disciplineTypeNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("disciplineTypes").length(); ++x)
            {
                disciplineTypeNames.add(
                        ((JSONObject)getData())
                            .getJSONArray("disciplineTypes").getJSONObject(x)
                            .getString("name"));
            }
            return disciplineTypeNames;
        }
        catch (JSONException e)
        {
            return disciplineTypeNames;
        }
    }

    /**
     * The child array key here is the singular "discipline"; a bad type index returns ["All"].
     */
    @Override
    public List<String> getDisciplineNames(int disciplineTypeIndex)
    {
        List<String> disciplineNames = new ArrayList<String>();
        disciplineNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData())
                    .getJSONArray("disciplineTypes").getJSONObject(disciplineTypeIndex)
                    .getJSONArray("discipline").length(); ++x)
            {
                disciplineNames.add(((JSONObject)getData())
                        .getJSONArray("disciplineTypes").getJSONObject(disciplineTypeIndex)
                        .getJSONArray("discipline").getJSONObject(x).getString("name"));
            }
            return disciplineNames;
        }
        catch (JSONException e)
        {
            return disciplineNames;
        }
    }

    @Override
    public int getDisciplineTypeId(int disciplineTypeIndex)
    {
        try
        {
            return ((JSONObject)getData())
                    .getJSONArray("disciplineTypes").getJSONObject(disciplineTypeIndex).getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    /**
     * Reads the int "id" of disciplineTypes[typeIndex].discipline[disciplineIndex]; 0 on failure.
     */
    @Override
    public int getDisciplineId(int disciplineTypeIndex, int disciplineIndex)
    {
        try
        {
            return ((JSONObject)getData())
                    .getJSONArray("disciplineTypes").getJSONObject(disciplineTypeIndex)
                    .getJSONArray("discipline").getJSONObject(disciplineIndex)
                    .getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public List<String> getPackageNames()
    {
        List<String> packageNames = new ArrayList<String>();
        packageNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("packages").length(); ++x)
            {
                packageNames.add(((JSONObject)getData()).getJSONArray("packages").getJSONObject(x).getString("name"));
            }
            return packageNames;
        }
        catch (JSONException e)
        {
            return packageNames;
        }
    }

    /**
     * Lists "series" under the package at the raw index, with the same "All" prefix and
     * partial-result behaviour.
     */
    @Override
    public List<String> getSeriesNames(int packageIndex)
    {
        List<String> seriesNames = new ArrayList<String>();
        seriesNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("packages").getJSONObject(packageIndex).getJSONArray("series").length(); ++x)
            {
                seriesNames.add(((JSONObject)getData()).getJSONArray("packages").getJSONObject(packageIndex).getJSONArray("series").getJSONObject(x).getString("name"));
            }
            return seriesNames;
        }
        catch (JSONException e)
        {
            return seriesNames;
        }
    }

    @Override
    public int getPackageId(int packageIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("packages").getJSONObject(packageIndex).getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    /**
     * Reads the int "id" of packages[packageIndex].series[seriesIndex]; 0 on failure.
     */
    @Override
    public int getSeriesId(int packageIndex, int seriesIndex)
    {
        try
        {
            return ((JSONObject)getData())
                    .getJSONArray("packages").getJSONObject(packageIndex)
                    .getJSONArray("series").getJSONObject(seriesIndex).getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    /**
     * "status" holds bare strings, read with getString(x) rather than from a "name" field, and no
     * id getter matches it.
     */
    @Override
    public List<String> getStatusNames()
    {
        List<String> statusNames = new ArrayList<String>();
        statusNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("status").length(); ++x)
            {
                statusNames.add(((JSONObject)getData()).getJSONArray("status").getString(x));
            }
            return statusNames;
        }
        catch (JSONException e)
        {
            return statusNames;
        }
    }

    @Override
    public List<String> getFormatNames()
    {
        List<String> formatNames = new ArrayList<String>();
        formatNames.add("All");
        try
        {
            for (int x = 0; x < ((JSONObject)getData()).getJSONArray("formats").length(); ++x)
            {
                formatNames.add(((JSONObject)getData()).getJSONArray("formats").getJSONObject(x).getString("name"));
            }
            return formatNames;
        }
        catch (JSONException e)
        {
            return formatNames;
        }
    }

    /**
     * Reads the int "id" of formats[formatIndex]; an out-of-range index or missing "id" gives 0.
     */
    @Override
    public int getFormatId(int formatIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("formats").getJSONObject(formatIndex).getInt("id");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }
}
