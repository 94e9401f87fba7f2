/*
 * Reads the address-book download: a JSON object with keys contacts, companies, properties and
 * personal. Each key holds an object with a name label and an entries array of objects that have a
 * name and an id. Indexed methods map category 0 to contacts, 1 to companies, 2 to properties and
 * 3 to personal. Every lookup catches only JSONException, prints the stack trace and returns a
 * fallback: "" for names, null for labels, 0 for ids and counts, false for presence checks. A
 * category index outside 0 to 3 gives null from getName and getLabel and 0 from getId and
 * getNumContacts.
 */
package com.teldarel.iconsystem.common.contacts.directory;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressbookDaoImpl extends DaoImpl implements AddressbookDao
{

    public AddressbookDaoImpl()
    {
        // The fragment presenter reuses the same url_contacts base to build per-entry detail URLs.
        super(DaoFactory.DaoCode.ADDRESSBOOK_DAO, StringManager.url_contacts);
    }

    /**
     * Looks up entries[itemIndex].name in the chosen category. With data
     * {"companies":{"entries":[{"name":"A","id":5}]}}, getName(1, 0) returns "A". An itemIndex
     * past the end or a missing category throws JSONException inside the case and yields "".
     */
    public String getName(int fragmentType, int itemIndex)
    {
        switch (fragmentType)
        {
            // Each case returns from both its try and its catch, so control never falls through to
            // the next case.
            case 0:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("contacts").getJSONArray("entries").getJSONObject(itemIndex).getString("name");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return "";
                }

            case 1:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("companies").getJSONArray("entries").getJSONObject(itemIndex).getString("name");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return "";
                }

            case 2:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("properties").getJSONArray("entries").getJSONObject(itemIndex).getString("name");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return "";
                }

            case 3:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("personal").getJSONArray("entries").getJSONObject(itemIndex).getString("name");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return "";
                }
            // Only category indices outside 0 to 3 reach here, and they get null rather than the
            // "" used for lookup failures.
            default:
                return null;
        }
    }

    /**
     * Reads the category object's own name key, which the activity presenter uses as the tab
     * title, not an entry's name. A failure returns null, so any caller using the title must
     * accept null.
     */
    public String getLabel(int fragmentType)
    {
        switch (fragmentType)
        {
            case 0:
                try
                {
                    return ((JSONObject) this.getData()).getJSONObject("contacts").getString("name");
                }
                catch (JSONException jsonExc)
                {
                    jsonExc.printStackTrace();
                    return null;
                }

            case 1:
                try
                {
                    return ((JSONObject) this.getData()).getJSONObject("companies").getString("name");
                }
                catch (JSONException jsonExc)
                {
                    jsonExc.printStackTrace();
                    return null;
                }

            case 2:
                try
                {
                    return ((JSONObject) this.getData()).getJSONObject("properties").getString("name");
                }
                catch (JSONException jsonExc)
                {
                    jsonExc.printStackTrace();
                    return null;
                }

            case 3:
                try
                {
                    return ((JSONObject) this.getData()).getJSONObject("personal").getString("name");
                }
                catch (JSONException jsonExc)
                {
                    jsonExc.printStackTrace();
                    return null;
                }

            default:
                return null;
        }
    }

    /**
     * Reads entries[itemIndex].id. A failed lookup and an unknown category both return 0, which
     * the fragment presenter then appends to the entry's URL.
     */
    public int getId(int fragmentType, int itemIndex)
    {
        switch (fragmentType)
        {
            case 0:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("contacts").getJSONArray("entries").getJSONObject(itemIndex).getInt("id");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            case 1:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("companies").getJSONArray("entries").getJSONObject(itemIndex).getInt("id");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            case 2:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("properties").getJSONArray("entries").getJSONObject(itemIndex).getInt("id");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            case 3:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("personal").getJSONArray("entries").getJSONObject(itemIndex).getInt("id");
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            default:
                return 0;
        }
    }

    /**
     * True only when the contacts object exists and its entries array is non-empty; a missing key
     * returns false. Null data is not caught here and throws NullPointerException.
     */
    public boolean hasContacts()
    {
        try
        {
            return ((JSONObject) getData()).getJSONObject("contacts").getJSONArray("entries").length() > 0;
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same rule as hasContacts for the companies category; the two methods below apply
     * it to properties and personal.
     */
    public boolean hasCompanies()
    {
        try
        {
            return ((JSONObject) getData()).getJSONObject("companies").getJSONArray("entries").length() > 0;
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
        }
        return false;
    }

    public boolean hasProperties()
    {
        try
        {
            return ((JSONObject) getData()).getJSONObject("properties").getJSONArray("entries").length() > 0;
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
        }
        return false;
    }

    public boolean hasPersonal()
    {
        try
        {
            return ((JSONObject) getData()).getJSONObject("personal").getJSONArray("entries").length() > 0;
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the category's entry count, which the fragment uses as its loop bound when building
     * cells. A missing category or an unknown index gives 0, so no cells are built.
     */
    public int getNumContacts(int fragmentType)
    {
        switch (fragmentType)
        {
            case 0:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("contacts").getJSONArray("entries").length();
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            case 1:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("companies").getJSONArray("entries").length();
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            case 2:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("properties").getJSONArray("entries").length();
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            case 3:
                try
                {
                    return ((JSONObject) getData()).getJSONObject("personal").getJSONArray("entries").length();
                }
                catch (JSONException jExc)
                {
                    jExc.printStackTrace();
                    return 0;
                }

            default:
                return 0;
        }
    }
}
