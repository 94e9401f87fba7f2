/*
 * Answers the document search filter queries from the JSON object that getData() returns, which
 * holds arrays keyed projectTemplate, projectStatus, companies, users, fileStatus, extensions and
 * fileTags. Each name method walks one array, in some cases keeping only rows that match a type or
 * company id. The matching id method repeats the same walk and filter, so id n lines up with name
 * n+1 after the leading "All". JSON errors are caught: name lists come back with whatever was
 * collected before the error, and lookups inside the try return 0.
 */
package com.teldarel.iconsystem.common.projects.docsearch;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PDocSearchDaoImpl  extends DaoImpl implements PDocSearchDao
{
    public PDocSearchDaoImpl()
    {
        super(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_DAO, "");
    }

    @Override
    public List<String> getTemplateNames(int projectTypeId)
    {
        List<String> templateNames = new ArrayList<>();
        // Index 0 is the "All" entry, so template n of this type sits at index n+1; getTemplateId
        // takes that n.
        templateNames.add("All");

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("projectTemplate").length(); i++)
            {
                // Only templates whose projectTypeId equals the argument are kept; e.g. with rows
                // of types 3, 5, 3 and argument 3, the first and third names are added.
                if (((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getInt("projectTypeId") == projectTypeId)
                    templateNames.add(((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getString("templateName"));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return templateNames;
    }

    @Override
    public int getTemplateId(int projectTypeId, int templatePosition)
    {
        List<Integer> templateIds = new ArrayList<>();

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("projectTemplate").length(); i++)
            {
                if (((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getInt("projectTypeId") == projectTypeId)
                    templateIds.add(((JSONObject) getData()).getJSONArray("projectTemplate").getJSONObject(i).getInt("modelId"));
            }
        }
        catch (Throwable e)
        {
            // Any JSON error while building the id list gives 0 instead of an exception.
            return 0;
        }

        // This call is outside the try, so templatePosition must fall within the filtered list. It
        // is the picker position minus one, because this id list has no "All" entry.
        return templateIds.get(templatePosition);
    }

    @Override
    public List<String> getStatusNames(int projectTypeId)
    {
        List<String> statusNames = new ArrayList<>();
        statusNames.add("All");

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("projectStatus").length(); i++)
            {
                // Status rows are matched on the key projectTypeID, spelled differently from the
                // template rows' projectTypeId.
                if (((JSONObject) getData()).getJSONArray("projectStatus").getJSONObject(i).getInt("projectTypeID") == projectTypeId)
                    statusNames.add(((JSONObject) getData()).getJSONArray("projectStatus").getJSONObject(i).getString("name"));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return statusNames;
    }

    @Override
    public int getStatusId(int projectTypeId, int statusPosition)
    {
        List<Integer> statusIds = new ArrayList<>();

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("projectStatus").length(); i++)
            {
                // Uses the same filter and key as getStatusNames, so id n pairs with status name
                // n+1.
                if (((JSONObject) getData()).getJSONArray("projectStatus").getJSONObject(i).getInt("projectTypeID") == projectTypeId)
                    statusIds.add(((JSONObject) getData()).getJSONArray("projectStatus").getJSONObject(i).getInt("id"));
            }
        }
        catch (Throwable e)
        {
            return 0;
        }

        // statusPosition must be within the filtered list, since this get is not covered by the
        // catch.
        return statusIds.get(statusPosition);
    }

    @Override
    public List<String> getCompanyNames()
    {
        List<String> companyNames = new ArrayList<>();
        companyNames.add("All");

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("companies").length(); i++)
            {
                // Companies are not filtered, so name index n+1 corresponds to array index n,
                // which is what getCompanyId reads.
                companyNames.add(((JSONObject) getData()).getJSONArray("companies").getJSONObject(i).getString("name"));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return companyNames;
    }

    @Override
    public int getCompanyId(int companyPosition)
    {
        try
        {
            // Reads the companies array directly at the given position; an out-of-range position
            // or a missing key is caught and yields 0.
            return ((JSONObject) getData()).getJSONArray("companies").getJSONObject(companyPosition).getInt("id");
        }
        catch (Throwable e)
        {
            return 0;
        }
    }

    @Override
    public List<String> getUsers(int companyId)
    {
        List<String> companyUserNames = new ArrayList<>();
        companyUserNames.add("All");

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("users").length(); i++)
            {
                // Keeps users whose company field equals companyId; getUserId repeats this filter
                // so both lists share one order.
                if (((JSONObject) getData()).getJSONArray("users").getJSONObject(i).getInt("company") == companyId)
                    companyUserNames.add(((JSONObject) getData()).getJSONArray("users").getJSONObject(i).getString("name"));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return companyUserNames;
    }

    @Override
    public int getUserId(int companyId, int userPosition)
    {
        List<Integer> companyUserIds = new ArrayList<>();
        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("users").length(); i++)
            {
                if (((JSONObject) getData()).getJSONArray("users").getJSONObject(i).getInt("company") == companyId)
                    companyUserIds.add(((JSONObject) getData()).getJSONArray("users").getJSONObject(i).getInt("id"));
            }
        }
        catch (Throwable e)
        {
            return 0;
        }

        // userPosition is counted without the "All" entry and must be within this company's
        // filtered users.
        return companyUserIds.get(userPosition);
    }

    @Override
    public List<String> getFileStatus()
    {
        List<String> fileStatuses = new ArrayList<>();

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("fileStatus").length(); i++)
            {
                // Each element is read as a plain string, and no "All" entry is added, so callers
                // index this list with the raw selected positions.
                fileStatuses.add(((JSONObject) getData()).getJSONArray("fileStatus").getString(i));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return fileStatuses;
    }

    @Override
    public List<String> getFileTypes()
    {
        List<String> fileTypes = new ArrayList<>();

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("extensions").length(); i++)
            {
                // Like the file statuses, these are plain strings with no "All" entry in front.
                fileTypes.add(((JSONObject) getData()).getJSONArray("extensions").getString(i));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return fileTypes;
    }

    @Override
    public int getNumTags()
    {
        try
        {
            // Returns 0 both for an empty array and on any failure, which makes the presenter hide
            // the tag picker.
            return ((JSONObject) getData()).getJSONArray("fileTags").length();
        }
        catch (Throwable e)
        {
            return 0;
        }
    }

    @Override
    public List<String> getFileTags()
    {
        List<String> fileTags = new ArrayList<>();

        try
        {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("fileTags").length(); i++)
            {
                // No "All" entry here, so tag position n matches getFileTagId(n).
                fileTags.add(((JSONObject) getData()).getJSONArray("fileTags").getJSONObject(i).getString("name"));
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return fileTags;
    }

    @Override
    public int getFileTagId(int tagPosition)
    {
        try
        {
            // An out-of-range position or a missing id is caught and yields 0.
            return ((JSONObject) getData()).getJSONArray("fileTags").getJSONObject(tagPosition).getInt("id");
        }
        catch (Throwable e)
        {
            return 0;
        }
    }
}
