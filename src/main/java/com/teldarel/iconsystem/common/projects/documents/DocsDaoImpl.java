/*
 * Answers folder-tree queries from the JSON array held by the base DAO. Each entry has a "folder"
 * array (id at 0, name at 1, type at 2, parent id at 3, a label prefix at 4), a "subs" array of
 * child entries in the same shape, and a "files" array of document rows. Every query first finds
 * the current folder by a depth-first search on id. Id 0 and unknown ids resolve to no folder:
 * subfolder queries then read the top-level array, and document queries return defaults. JSON
 * errors are caught and turned into defaults such as 0, an empty string or locked.
 */
package com.teldarel.iconsystem.common.projects.documents;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocsDaoImpl extends FragDaoImpl implements DocsDao
{
    public DocsDaoImpl()
    {
        super(DaoFactory.DaoCode.PROJECTS_DOCS_DAO, ProjectActivityPresenter.PROJECT_TAB_DOCS);
    }

    /**
     * Returns null for id 0, when no data is loaded, or when nothing matches. An entry reached
     * before the match that lacks "folder" or "subs" throws, and the whole search then returns
     * null. Each top-level entry's subtree is searched before its next sibling, and the first
     * match is kept.
     */
    private JSONObject findFolderByID(int requestedID)
    {
        if (requestedID == 0)
            return null;

        JSONObject toReturn = null;

        try
        {
            if (getData() != null)
            {
                for (int i = 0; i < ((JSONArray) getData()).length(); i++)
                {
                    if (toReturn == null)
                    {
                        if (((JSONArray) getData()).getJSONObject(i).getJSONArray("folder").getInt(0) == requestedID)
                            toReturn = ((JSONArray) getData()).getJSONObject(i);
                        else
                            toReturn = recurseFindFolderById(requestedID, ((JSONArray) getData()).getJSONObject(i).getJSONArray("subs"));
                    }
                }
            }

        }
        catch (JSONException e)
        {
            return null;
        }

        return toReturn;
    }

    /**
     * Compares each child, then searches that child's own subs, and stops once a match is held; a
     * null array gives null.
     */
    private JSONObject recurseFindFolderById(int requestedID, JSONArray subFolders)
    {
        if (subFolders == null)
            return null;

        JSONObject toReturn = null;

        try
        {
            for (int i = 0; i < subFolders.length(); i++)
            {
                if (toReturn == null)
                {
                    if (subFolders.getJSONObject(i).getJSONArray("folder").getInt(0) == requestedID)
                    {
                        toReturn = subFolders.getJSONObject(i);
                    }
                    else
                    {
                        toReturn = recurseFindFolderById(requestedID, subFolders.getJSONObject(i).getJSONArray("subs"));
                    }
                }
                else
                    break;
            }
        }
        catch (JSONException e)
        {
            return null;
        }

        return toReturn;
    }

    /**
     * Joins folder names from the top-level ancestor down to the target, each preceded by " / ".
     * For example, if top-level folder 5 "Plans" holds folder 9 "Site", the recursion returns " /
     * Site" and this returns " / Plans / Site". Returns null when the id is not found or no data
     * is loaded.
     */
    @Override
    public String getFolderPath(int requestedId)
    {
        try
        {
            String tempPath = null;
            if (getData() != null)
            {
                for (int i = 0; i < ((JSONArray) getData()).length(); i++)
                {
                    if (((JSONArray) getData()).getJSONObject(i).getJSONArray("folder").getInt(0) == requestedId)
                        return " / " + ((JSONArray) getData()).getJSONObject(i).getJSONArray("folder").getString(1);
                    else
                    {
                        // A non-null result means the target lies under this entry, so this
                        // entry's name is put in front of the partial path.
                        tempPath = recurseFolderPath(((JSONArray) getData()).getJSONObject(i).getJSONArray("subs"), requestedId);
                        if (tempPath != null)
                            return " / " + ((JSONArray) getData()).getJSONObject(i).getJSONArray("folder").getString(1) + tempPath;
                    }
                }
            }
            return tempPath;
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    private String recurseFolderPath(JSONArray subFolders, int getID)
    {
        if (subFolders == null)
            return null;

        String temp = null;

        try
        {
            for (int i = 0; i < subFolders.length(); i++)
            {
                if (subFolders.getJSONObject(i).getJSONArray("folder").getInt(0) == getID)
                    return " / " + subFolders.getJSONObject(i).getJSONArray("folder").getString(1);
                else
                {
                    temp = recurseFolderPath(subFolders.getJSONObject(i).getJSONArray("subs"), getID);
                    if (temp != null)
                        return " / " + subFolders.getJSONObject(i).getJSONArray("folder").getString(1) + temp;
                }
            }
        }
        catch (JSONException e)
        {
            return null;
        }

        return temp;
    }

    /**
     * An id that resolves to no folder (root or unknown) counts the top-level entries; with no
     * data loaded the count is 0.
     */
    @Override
    public int getNumSubFolders(int currentId)
    {
        if (getData() == null)
            return 0;

        int count = 0;
        JSONObject folder = findFolderByID(currentId);

        if (folder == null)
            return ((JSONArray) getData()).length();
        else
        {
            try
            {
                count = folder.getJSONArray("subs").length();
            } catch (JSONException e)
            {
                return 0;
            }
        }

        return count;
    }

    /**
     * Reads from the top-level array when the current folder resolves to nothing.
     * NullPointerException is caught because the data may not be loaded; any failure returns 0,
     * the root id.
     */
    @Override
    public int getSubFolderId(int currentId, int position)
    {
        int id = 0;
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                id = ((JSONArray) getData()).getJSONObject(position).getJSONArray("folder").getInt(0);
             else
                id = folder.getJSONArray("subs").getJSONObject(position).getJSONArray("folder").getInt(0);

        } catch (JSONException | NullPointerException e)
        {
            return 0;
        }

        return id;
    }

    /**
     * Id 0 gets a fixed root label; an unknown id, or an entry without a name, gives an empty
     * string.
     */
    @Override
    public String getFolderName(int requestedId)
    {
        if (requestedId == 0)
            return "Documents";

        String name = "";
        JSONObject folder = findFolderByID(requestedId);


        if (folder == null)
        {
            return name;
        }
        else
        {
            try
            {
                name = folder.getJSONArray("folder").getString(1);
            } catch (JSONException e)
            {
                return name;
            }
        }

        return name;
    }

    /**
     * Joins the child's index-4 field and its name, with a newline between them for a popup menu
     * or a space otherwise. For example, "A1" and "Drawings" give "A1 Drawings" in a list and
     * "A1\nDrawings" in the menu.
     */
    @Override
    public String getSubFolderName(int currentId, int position, boolean forPopupMenu)
    {
        String name = "";
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                name = ((JSONArray) getData()).getJSONObject(position).getJSONArray("folder").getString(4);
            else
                name = folder.getJSONArray("subs").getJSONObject(position).getJSONArray("folder").getString(4);

            if (forPopupMenu)
                name += "\n";
            else
                name += " ";

            if (folder == null)
                name += ((JSONArray) getData()).getJSONObject(position).getJSONArray("folder").getString(1);
            else
                name += folder.getJSONArray("subs").getJSONObject(position).getJSONArray("folder").getString(1);

        } catch (JSONException e)
        {
            return "";
        }

        return name;
    }

    @Override
    public String getSubFolderType(int currentId, int position)
    {
        String type = "";
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                type = ((JSONArray) getData()).getJSONObject(position).getJSONArray("folder").getString(2);
            else
                type = folder.getJSONArray("subs").getJSONObject(position).getJSONArray("folder").getString(2);

        } catch (JSONException e)
        {
            return type;
        }

        return type;
    }

    /**
     * Reads index 3 of the folder's own array; root, unknown ids and missing fields all give 0, so
     * moving up from them lands at the root.
     */
    @Override
    public int getParentId(int currentId)
    {
        if (currentId == 0)
            return 0;

        int parentId = 0;
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                return parentId;

            parentId = folder.getJSONArray("folder").getInt(3);
        } catch (JSONException e)
        {
            return parentId;
        }

        return parentId;
    }

    /**
     * The root lists no documents: id 0 returns 0 before any lookup, as do an unknown id and a
     * folder without "files".
     */
    @Override
    public int getNumDocs(int currentId)
    {
        if (currentId == 0)
            return 0;

        int numDocs = 0;
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                return 0;

            numDocs = folder.getJSONArray("files").length();
        } catch (JSONException e)
        {
            return 0;
        }

        return numDocs;
    }

    /**
     * A row whose index 4 equals 1 is locked. The result starts as true, so an unknown folder, a
     * bad position or a JSON error all report locked.
     */
    @Override
    public boolean isDocLocked(int currentId, int docPos)
    {
        boolean lock = true;
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                return lock;


            lock = folder.getJSONArray("files").getJSONArray(docPos).getInt(4) == 1;

        } catch (JSONException e)
        {
            return true;
        }

        return lock;
    }

    @Override
    public int getDocId(int currentId, int docPos)
    {
        int id = 0;
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                return 0;


            id = folder.getJSONArray("files").getJSONArray(docPos).getInt(0);

        } catch (JSONException e)
        {
            e.printStackTrace();
            return id;
        }

        return id;
    }

    /**
     * An unknown folder gives an empty title, while a row that cannot be read inside a known
     * folder gives placeholder text.
     */
    @Override
    public String getDocTitle(int currentId, int docPos)
    {
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                return "";


            return folder.getJSONArray("files").getJSONArray(docPos).getString(1);

        } catch (JSONException e)
        {
            return "No title supplied";
        }
    }

    /**
     * Takes index 5 and falls back to index 3 when it is empty. A value not starting with "http"
     * is treated as site-relative, so "/thumbs/a.png" becomes the site URL followed by that path;
     * "https" values pass unchanged.
     */
    @Override
    public String getDocImage(int currentId, int docPos)
    {
        JSONObject folder = null;
        String url = "";

        folder = findFolderByID(currentId);

        if (folder == null)
            return "";

        try
        {
            url = folder.getJSONArray("files").getJSONArray(docPos).getString(5);

            if (url.isEmpty())
                url = folder.getJSONArray("files").getJSONArray(docPos).getString(3);

            if (!url.startsWith("http"))
                url = NetworkCalls.getInstance().getSiteUrl() + url;


        } catch (JSONException e)
        {
            return "";
        }

        return url;
    }

    /**
     * Index 6 is returned as stored, with an empty string when the folder or row cannot be read.
     */
    @Override
    public String getDocUploadDate(int currentId, int docPos)
    {
        JSONObject folder = null;

        try
        {
            folder = findFolderByID(currentId);

            if (folder == null)
                return "";


            return folder.getJSONArray("files").getJSONArray(docPos).getString(6);

        } catch (JSONException e)
        {
            return "";
        }
    }
}
