/*
 * Reads a single contact from downloaded data held as a JSON array, taking the object at index 0
 * in every getter. Each string getter returns its key's value. If the key is missing or the array
 * is empty, it prints the stack trace and returns an empty string; getId returns 0 in that case.
 * getPhone and getMobile strip parentheses, and getAddress joins several address keys into one
 * multi-line string. hasDetails is the only method that handles null or non-array data without
 * throwing.
 */
package com.teldarel.iconsystem.common.contacts.details;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactDetailsDaoImpl extends DaoImpl implements ContactDetailsDao
{
    public ContactDetailsDaoImpl()
    {
        super(DaoFactory.DaoCode.CONTACT_DETAILS_DAO, "");
    }

    /**
     * Returns false when data is null, is an empty array or is not a JSONArray; a cast failure is
     * caught and printed rather than thrown.
     */
    public boolean hasDetails()
    {
        try
        {
            // The null test must come first, because calling length() on a null array would throw
            // a NullPointerException, which is not caught here.
            return getData() != null && ((JSONArray) getData()).length() != 0;
        }
        catch (ClassCastException ccExc)
        {
            ccExc.printStackTrace();
        }
        return false;
    }

    /**
     * Only JSONException is caught, so a missing key or an empty array yields "". Null data throws
     * NullPointerException and non-array data throws ClassCastException to the caller. The same
     * holds for every getter below, including getAddress.
     */
    public String getPosition()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("position");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getDepartment()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("department");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getCompany()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("company");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    /**
     * Parentheses are removed but spaces are kept, so "(01) 23" becomes "01 23"; the presenter
     * uses this result as the phone cell's URL.
     */
    public String getPhone()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("phone").replace("(", "").replace(")", "");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getMobile()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("mobile").replace("(", "").replace(")", "");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getEmail()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("email");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getWebsite()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("website");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getName()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("name");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getReference()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("reference");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getBrand()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("brand");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    public String getAddress()
    {
        return buildAddress();
    }

    public String getLogo()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getString("logo");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return "";
        }
    }

    /**
     * A missing or non-integer id yields 0, so a failure cannot be told apart from a stored id of
     * 0.
     */
    public Integer getId()
    {
        try
        {
            return ((JSONArray) getData()).getJSONObject(0).getInt("id");
        }
        catch (JSONException jExc)
        {
            jExc.printStackTrace();
            return 0;
        }
    }

    /**
     * Appends address, address2, townCity, county, postCode and country in that order, skipping
     * empty values and placing ",\n" only between parts that are present. Each key has its own try
     * block, so a missing key drops only that part. Example: address "line1", townCity "town",
     * postCode "code" and the rest empty gives "line1,\ntown,\ncode"; if every part is empty the
     * result is "".
     */
    private String buildAddress()
    {
        String address = "";
        try {
            // No separator check is needed because this is always the first part.
            if (!((JSONArray) getData()).getJSONObject(0).getString("address").isEmpty()) address += ((JSONArray) getData()).getJSONObject(0).getString("address");
        } catch (JSONException jExc) { jExc.printStackTrace(); }
        try
        {
            if (!((JSONArray) getData()).getJSONObject(0).getString("address2").isEmpty())
            {
                if (!address.isEmpty())
                    address += ",\n";
                address += ((JSONArray) getData()).getJSONObject(0).getString("address2");
            }
        } catch (JSONException jExc) { jExc.printStackTrace(); }
        try
        {
            if (!((JSONArray) getData()).getJSONObject(0).getString("townCity").isEmpty())
            {
                if (!address.isEmpty())
                    address += ",\n";
                address += ((JSONArray) getData()).getJSONObject(0).getString("townCity");
            }
        } catch (JSONException jExc) { jExc.printStackTrace(); }
        try
        {
            if (!((JSONArray) getData()).getJSONObject(0).getString("county").isEmpty())
            {
                if (!address.isEmpty())
                    address += ",\n";
                address += ((JSONArray) getData()).getJSONObject(0).getString("county");
            }
        } catch (JSONException jExc) { jExc.printStackTrace(); }
        try
        {
            if (!((JSONArray) getData()).getJSONObject(0).getString("postCode").isEmpty())
            {
                if (!address.isEmpty())
                    address += ",\n";
                address += ((JSONArray) getData()).getJSONObject(0).getString("postCode");
            }
        } catch (JSONException jExc) { jExc.printStackTrace(); }
        try
        {
            if (!((JSONArray) getData()).getJSONObject(0).getString("country").isEmpty())
            {
                if (!address.isEmpty())
                    address += ",\n";
                address += ((JSONArray) getData()).getJSONObject(0).getString("country");
            }
        } catch (JSONException jExc) { jExc.printStackTrace(); }
        return address;
    }
}
