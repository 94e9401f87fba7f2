/*
 * Keeps one user's favourites as a tree of groups in a static JSON object, where each group has a
 * name, a numeric id and optional "subGroups" (nested groups) and "children" (entries with url,
 * display, type and offline). loadFavourites must run first: it sets the directory that
 * writeToFile uses and loads the tree, falling back to a default tree. Public methods address a
 * group by id and an entry or subgroup by its index in that group. Each edit except sort writes
 * the whole tree back to one JSON file. Lookups by url search the tree depth first and return the
 * first match.
 */
package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesController {

    /**
     * Root of the tree, shared by all callers through the static fields; the root always has id 0.
     */
    private static JSONObject jsonFavs = null;
    /**
     * Directory for the favourites file, set by loadFavourites and read by writeToFile.
     */
    private static String filesDir = null;
    /**
     * Next id to give a new group; patchIds sets it to one past the highest id it assigns, and
     * addGroup increments it.
     */
    private static long nextId;
    private static FavouritesController mInstance = null;

    public static final int TYPE_FAVOURITES_FOLDER  =   -1;
    public static final int TYPE_IDS                =   0;
    public static final int TYPE_POLICY             =   1;
    public static final int TYPE_FLEX               =   2;
    public static final int TYPE_RDS                =   3;
    public static final int TYPE_PROJECT            =   4;
    public static final int TYPE_PROJECT_FOLDER     =   5;
    public static final int TYPE_DOC                =   6;

    public static final int SORT_NAME_A            =        0;
    public static final int SORT_NAME_Z            =        1;
    public static final int SORT_TYPE              =        2;

    /**
     * Lazily created single instance; the check is not synchronized.
     */
    public static FavouritesController getInstance() {
        if (mInstance == null) mInstance = new FavouritesController();
        return mInstance;
    }

    /**
     * Tries three file names in path in turn, each tried only if the one before is missing or its
     * name can't be built. The first two files are deleted after reading, and patchIds then
     * rewrites the tree under the third name.
     */
    public void loadFavourites(String path) {
        try {
            // First name form, built from the site name: "favs-" + site name + ".txt".
            String name = "favs-" + NetworkCalls.getInstance().getIdentity().getSiteName()+".txt";
            filesDir = path;
            File file = new File(filesDir, name);
            final FileInputStream inputStream = new FileInputStream(file);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));
            String str = "";
            String line;
            // Lines are concatenated without line breaks, which JSON parsing does not need.
            while ((line = in.readLine()) != null) {
                str += line;
            }

            try {
                jsonFavs = new JSONObject(str);
            } catch (JSONException e) {
                jsonFavs = null;
            }

            file.delete();

        } catch (FileNotFoundException | NullPointerException e) {
            jsonFavs = null;

            try {
                String normaliseUserName = NetworkCalls.getInstance().getIdentity().getUser().replace(" ", "");
                // Second name form: the site url with "/", ":" and "." removed, then the user name
                // without spaces, then "favs.xml"; the content is still parsed as JSON.
                String name = NetworkCalls.getInstance().getSiteUrl().replace("/", "").replace(":", "").replace(".", "") + normaliseUserName + "favs.xml";

                filesDir = path;
                final File file = new File(filesDir, name);
                final FileInputStream inputStream = new FileInputStream(file);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String str = "";
                String line;
                while ((line = in.readLine()) != null) {
                    str += line;
                }

                try {
                    jsonFavs = new JSONObject(str);
                } catch (JSONException ex) {
                    jsonFavs = null;
                }
                file.delete();

            } catch (NullPointerException | IOException ex) {
                try {
                    int id = NetworkCalls.getInstance().getUserId();
                    String name = NetworkCalls.getInstance().getSiteUrl().replace("/", "").replace(":", "").replace(".", "") + id + "favs.json";
                    filesDir = path;
                    final File file = new File(filesDir, name);
                    final FileInputStream inputStream = new FileInputStream(file);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String str = "";
                    String line;
                    while ((line = in.readLine()) != null) {
                        str += line;
                    }
                    in.close();

                    try {
                        jsonFavs = new JSONObject(str);
                    } catch (JSONException exc) {
                        jsonFavs = null;
                    }

                } catch (NullPointerException | IOException exep) {
                    // None of the three files could be opened or named, so start from the default
                    // tree.
                    resetFavs();
                }
            }
        } catch (IOException e) {
            // A read error on the first file lands here and skips the two other names.
            jsonFavs = null;
        }

        // Also covers files that opened but did not parse as JSON.
        if (jsonFavs == null) resetFavs();

        // Runs on every load, so ids are rebuilt from tree order each time and the result is
        // written back to disk.
        patchIds();
    }

    private void resetFavs() { //no stored favourites could be read
        // Matches the default tree below: root 0, Documents 1, Items 2, so the next new group gets
        // 3.
        nextId = 3;

        try {
            jsonFavs = new JSONObject("{\"name\":\"Favourites\",\"id\":0,\"subGroups\":[{\"name\":\"Documents\",\"id\":1},{\"name\":\"Items\",\"id\":2}]}");
        } catch (JSONException e) {
            jsonFavs = null;
        }
    }

    //Reassigns sequential ids to every group below the root
    private void patchIds() {

        try {
            // Root id is fixed at 0 so getGroupById(0) and the tree agree.
            jsonFavs.put("id", 0L);
            nextId = 1;
            // Numbering is depth first, each group before its own subgroups: root subGroups [A
            // [A1], B] gives A=1, A1=2, B=3 and leaves nextId at 4.
            recursePatchIds(jsonFavs);
            writeToFile();
        } catch (JSONException e) {
            //fail
        }
    }

    private void recursePatchIds(JSONObject group) {
        try {
            // A group without "subGroups" makes getJSONArray throw, which the outer catch turns
            // into the end of this branch.
            for (int i = 0; i < group.getJSONArray("subGroups").length(); i++) {
                try {
                    group.getJSONArray("subGroups").getJSONObject(i).put("id", nextId);
                    nextId++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    //go a level down
                    recursePatchIds(group.getJSONArray("subGroups").getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {}
    }

    private JSONObject getFav(String url) {
        return recurseGetFav(url, jsonFavs);
    }

    /**
     * Checks this group's own children before descending into subgroups, so an entry in a higher
     * or earlier group wins over a deeper one with the same url.
     */
    private JSONObject recurseGetFav(String url, JSONObject group) {
        try {
            for (int i = 0; i < group.getJSONArray("children").length(); i++) {

                JSONObject currentFav = group.getJSONArray("children").getJSONObject(i);

                // The comparison ignores case: the stored url is lower-cased and then passed
                // through TranslateString.translateFromJson, and the argument is lower-cased too.
                if (TranslateString.translateFromJson(currentFav.getString("url").toLowerCase()).equals(url.toLowerCase()))
                    return currentFav;
            }
        } catch (JSONException e) {
            //continue
        }

        try {
            for (int i = 0; i < group.getJSONArray("subGroups").length(); i++) {
                JSONObject fav = recurseGetFav(url, group.getJSONArray("subGroups").getJSONObject(i));
                if (fav != null) return fav;
            }
        } catch (JSONException e) {
            //continue
        }

        return null;
    }

    private JSONObject getGroupById(long id) {
        // Id 0 always means the root, without searching.
        if (id == 0) return jsonFavs;
        return recurseGetGroupById(id, jsonFavs);
    }

    private JSONObject recurseGetGroupById(long id, JSONObject group) {
        try {
            // A group lacking an "id" returns null here, so nothing below it can be found by id.
            if (group.getLong("id") == id) return group;
        } catch (JSONException e) {
            return null;
        }

        try {
            for (int i = 0; i < group.getJSONArray("subGroups").length(); i++) {
                // Pre-order search; if two groups share an id, the first one reached is returned.
                JSONObject g = recurseGetGroupById(id, group.getJSONArray("subGroups").getJSONObject(i));
                if (g != null) return g;
            }
        } catch (JSONException e) {
            //Continue
        }

        return null;
    }

    public boolean isFav(String url) {
        return getFav(url) != null;
    }

    public boolean isOfflineFav(String url) {
        JSONObject json = getFav(url);

        if (json == null) return false;
        else {
            try {
                // An entry stored without an "offline" key reads as not offline.
                return json.getBoolean("offline");
            } catch (JSONException e) {
                return false;
            }
        }
    }

    public void setOfflineFav(String url, boolean offline) {
        try {
            // Changes only the first entry matching url, then saves the tree.
            getFav(url).put("offline", offline);
            writeToFile();
        } catch (JSONException e) {
            e.getLocalizedMessage();
        }
    }

    public String getGroupName(long id) {
        JSONObject group = getGroupById(id);

        if (group != null) {
            try {
                return group.getString("name");
            } catch (JSONException e) {
                // Both an unknown id and a group without a name give "".
                return "";
            }
        } else return "";
    }

    public int getNumSubGroups(long id) {
        JSONObject group = getGroupById(id);

        if (group != null) {
            try {
                // Groups with no "subGroups" array report 0 rather than failing.
                return group.getJSONArray("subGroups").length();
            } catch (JSONException e) {
                return 0;
            }
        } else return 0;
    }

    public String getSubGroupName(long parent, int child) {

        try {
            JSONObject fav = getGroupById(parent);

            return fav.getJSONArray("subGroups").getJSONObject(child).getString("name");
        }
        catch (JSONException e) {
            return "";
        }
    }

    public long getSubGroupId(long parent, int child) {

        try {
            JSONObject fav = getGroupById(parent);
            // -1 stands for an unknown parent or a bad index; assigned ids start at 0, so it never
            // matches a real group.
            if (fav == null) return -1;

            return fav.getJSONArray("subGroups").getJSONObject(child).getLong("id");
        }
        catch (JSONException e) {
            return -1;
        }
    }

    public void addGroup(String name, long destId) {
        JSONObject jf = null;
        try {
            jf = new JSONObject();
            // Takes the current nextId; the counter only advances once the group has been
            // appended, so an unknown destId consumes no id.
            jf.put("id", nextId);
            jf.put("name", name);
        } catch (JSONException e) {
            return;
        }

        JSONObject parent = getGroupById(destId);

        if (parent == null) return;

        JSONArray jsonArray = null;

        try {
            jsonArray = parent.getJSONArray("subGroups");
        } catch (JSONException e) {
            // First subgroup of this parent: a new array is made, and it is stored on the parent
            // below.
            jsonArray = new JSONArray();
        }

        jsonArray.put(jf);

        try {
            parent.put("subGroups", jsonArray);
        } catch (JSONException e) {
            //Won't happen
        }

        nextId++;
        writeToFile();
    }

    /**
     * sourceGroupId names the group the subgroup at sourcePosition is taken from, and destGroupId
     * names the group it is appended to. The moved group keeps its id and its whole subtree.
     */
    public void moveGroup(int sourcePosition, long sourceGroupId, long destGroupId) {
        // Removes the subgroup at sourcePosition and appends it at the end of the destination's
        // subGroups. When source and destination are the same group, the result is that the
        // subgroup moves to the last position.
        try {
            JSONObject source = getGroupById(sourceGroupId);
            JSONObject obj = source.getJSONArray("subGroups").getJSONObject(sourcePosition);
            JSONObject parent = getGroupById(destGroupId);

            if (obj == null || parent == null) return;

            try {
                // removeObjectFromArray returns a new array, so the source must be given it
                // explicitly; this runs before the destination is read, so a same-group move
                // appends to the shortened array.
                source.put("subGroups", JSONUtils.removeObjectFromArray(source.getJSONArray("subGroups"), sourcePosition));
            } catch (JSONException e) {
                return;
            }

            // No ids change here, so the tree keeps its existing ids until the next loadFavourites
            // renumbers them.
            try {
                parent.getJSONArray("subGroups").put(obj);
            } catch (JSONException e) {
                JSONArray arr = new JSONArray();
                arr.put(obj);

                try {
                    parent.put("subGroups", arr);
                } catch (JSONException ex) {
                    //Won't happen
                    ex.printStackTrace();
                }
            }

            writeToFile();

        } catch (JSONException e) {
            //fail
        }
    }

    public void renameGroup(long parentId, int child, String name) {
        try {
            JSONObject fav = getGroupById(parentId);

            fav.getJSONArray("subGroups").getJSONObject(child).put("name", name);

            writeToFile();
        }
        catch (JSONException e) {
            //Do nothing
        }
    }

    public void removeGroup(long parent, int child) {
        try {
            JSONObject parentObj = getGroupById(parent);

            // Drops the whole subtree with the group; other ids are left as they are until the
            // next load renumbers them.
            parentObj.put("subGroups", JSONUtils.removeObjectFromArray(parentObj.getJSONArray("subGroups"),  child));

            writeToFile();
        }
        catch (JSONException e) {
            //Do nothing;
        }
    }

    public int getNumFavourites(long id) {
        JSONObject group = getGroupById(id);

        if (group != null) {
            try {
                // Counts only this group's direct entries, not those in its subgroups.
                return group.getJSONArray("children").length();
            } catch (JSONException e) {
                return 0;
            }
        } else return 0;
    }

    public int getFavType(long parent, int child) {

        JSONObject group = getGroupById(parent);
        try {
            // -1 is returned for an unknown index or an entry without a "type".
            return group.getJSONArray("children").getJSONObject(child).getInt("type");
        } catch (JSONException e) {
            return -1;
        }
    }

    public String getFavUrl(long parent, int child) {

        JSONObject group = getGroupById(parent);
        try {
            return group.getJSONArray("children").getJSONObject(child).getString("url");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getFavName(long parent, int child) {
        JSONObject group = getGroupById(parent);
        try {
            return group.getJSONArray("children").getJSONObject(child).getString("display");
        } catch (JSONException e) {
            return "";
        }
    }

    public void addFav(String url, String display, int type, long parent) {
        // New entries default to not being kept offline.
        addFav(url, display, type, parent, false);
    }

    /**
     * Appends an entry to group parent without checking for the same url elsewhere, so adding it
     * twice keeps two entries and url lookups then see only the first.
     */
    public void addFav(String url, String display, int type, long parent, boolean offline) {
        JSONObject jf = null;
        try {
            jf = new JSONObject();
            jf.put("url", url);
            jf.put("display", display);
            jf.put("type", type);
            jf.put("offline", offline);
        } catch (JSONException e) {
            return;
        }

        JSONObject parentObj = getGroupById(parent);

        if (parentObj == null) return;

        JSONArray jsonArray = null;

        try {
            // A group with no entries yet gets a new "children" array, which is stored on the
            // group below.
            jsonArray = parentObj.getJSONArray("children");
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }

        jsonArray.put(jf);

        try {
            parentObj.put("children", jsonArray);
        }
        catch (JSONException e) {
            //Do nothing
        }

        writeToFile();
    }

    /**
     * Removes entry child from group parent and appends it to the end of group destId's entries;
     * with the same group on both sides the entry moves to the last position.
     */
    public void moveFav(long parent, int child, long destId) {

        try {
            JSONObject source = getGroupById(parent);
            JSONObject obj = source.getJSONArray("children").getJSONObject(child);
            JSONObject destObj = getGroupById(destId);

            if (obj == null || destObj == null) return;


            try {
                // The source gets the shortened copy before the destination is read, so the append
                // below acts on the new array when both are one group.
                source.put("children", JSONUtils.removeObjectFromArray(source.getJSONArray("children"), child));
            } catch (JSONException e) {
                //Won't happen
                return;
            }

            try {
                destObj.getJSONArray("children").put(obj);
            } catch (JSONException e) {
                JSONArray arr = new JSONArray();
                arr.put(obj);

                try {
                    destObj.put("children", arr);
                } catch (JSONException ex) {
                    //Won't happen
                    ex.printStackTrace();
                }
            }

            writeToFile();
        } catch (JSONException e) {
            //Do nothing
        }
    }

    public void renameFav(long parent, int child, String name) {
        try {
            JSONObject obj = getGroupById(parent);
            obj.getJSONArray("children").getJSONObject(child).put("display", name);

            writeToFile();
        }
        catch (JSONException e) {
            //fail
        }
    }

    /**
     * Deletes the folder at path and everything in it, if it exists.
     */
    private void removeFavouriteOfflineData(String path) {
        File folder = new File(path);

        if (folder.exists()) deleteFolder(folder);
    }

    /**
     * Deletes children before the folder itself, since File.delete does not remove a non-empty
     * directory; listFiles gives null for a non-directory, so a plain file is just deleted.
     */
    private void deleteFolder(File folder) {
        File[] files = folder.listFiles();

        if (files != null)
        {
            for(File f : files)
            {
                if(f.isDirectory())
                    deleteFolder(f);
                else
                    f.delete();
            }
        }

        folder.delete();
    }

    /**
     * The offline folder is deleted before the entry is removed, so the folder is gone even if the
     * removal below fails.
     */
    public void removeFav(long parent, int child, String path) {
        try {
            if (path != null) removeFavouriteOfflineData(path);

            JSONObject obj = getGroupById(parent);
            obj.put("children", JSONUtils.removeObjectFromArray(obj.getJSONArray("children"), child));

            writeToFile();
        }
        catch (JSONException e) {
            //fail
        }
    }

    /**
     * Removes only the first entry with this url, and saves the tree whether or not one was found.
     */
    public void removeFav(String url, String path) {
        if (path != null) removeFavouriteOfflineData(path);

        recurseRemoveFav(url.toLowerCase(), jsonFavs);

        writeToFile();
    }

    /**
     * Returns true as soon as one entry is removed, which stops the search in every enclosing
     * call.
     */
    private boolean recurseRemoveFav(String url, JSONObject group) {
        try {
            for (int i = 0; i < group.getJSONArray("children").length(); i++) {

                JSONObject currentFav = group.getJSONArray("children").getJSONObject(i);

                if (TranslateString.translateFromJson(currentFav.getString("url")).toLowerCase().equals(url.toLowerCase())) {
                    group.put("children", JSONUtils.removeObjectFromArray(group.getJSONArray("children"), i));
                    return true;
                }
            }
        } catch (JSONException e) {
            //continue
        }

        try {
            for (int i = 0; i < group.getJSONArray("subGroups").length(); i++) {
                if (recurseRemoveFav(url, group.getJSONArray("subGroups").getJSONObject(i)))
                    return true;
            }
        } catch (JSONException e) {
            //continue
        }

        return false;
    }

    /**
     * Always writes under the user-id file name in filesDir, replacing the whole file with the
     * current tree. Errors are swallowed, so the in-memory tree can differ from the file
     * afterwards.
     */
    private void writeToFile() {
        try {
            int id = NetworkCalls.getInstance().getUserId();
            String name = NetworkCalls.getInstance().getSiteUrl().replace("/", "").replace(":", "").replace(".", "") + id + "favs.json";
            final File file = new File(filesDir, name);
            // FileOutputStream truncates an existing file, so its old contents are not kept.
            if (!file.exists()) file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(jsonFavs.toString().getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException | NullPointerException e) {
            //fail
        }
    }

    /**
     * Reorders one group's direct subgroups and entries only, not deeper levels. Nothing is
     * written to disk here, so the new order is saved by the next edit that calls writeToFile.
     * Because loadFavourites numbers ids in tree order, a saved new subgroup order also gives the
     * subgroups new ids on the next load. An unknown sortType does nothing.
     */
    public void sort(long group, int sortType) {
        switch (sortType) {
            case SORT_NAME_A:
                try {
                    JSONObject parent = getGroupById(group);
                    if (parent.has("subGroups")) parent.put("subGroups", JSONUtils.sortArrayOfObjects(parent.getJSONArray("subGroups"), new sortGroupNameA()));
                    // A group without "children" throws here after its subgroups have already been
                    // sorted, so that part still takes effect.
                    parent.put("children", JSONUtils.sortArrayOfObjects(parent.getJSONArray("children"), new sortItemNameA()));
                } catch (JSONException e) {
                    //Fail
                }
                break;
            case SORT_NAME_Z:
                try {
                    JSONObject parent = getGroupById(group);
                    if (parent.has("subGroups")) parent.put("subGroups", JSONUtils.sortArrayOfObjects(parent.getJSONArray("subGroups"), new sortGroupNameZ()));
                    parent.put("children", JSONUtils.sortArrayOfObjects(parent.getJSONArray("children"), new sortItemNameZ()));
                } catch (JSONException e) {
                    //Fail
                }
                break;
            case SORT_TYPE:
                try {
                    JSONObject parent = getGroupById(group);
                    // Type order only applies to entries; subgroups keep their order.
                    parent.put("children", JSONUtils.sortArrayOfObjects(parent.getJSONArray("children"), new sortItemType()));
                } catch (JSONException e) {
                    //Fail
                }
                break;
        }
    }

    public long getFirstSubId() {
        try {
            // Id of the root's first subgroup, or 0 (the root) when it has none.
            return jsonFavs.getJSONArray("subGroups").getJSONObject(0).getLong("id");
        } catch (JSONException e) {
            return 0;
        }
    }

    public boolean storeOfflineResponse(ActivityView view, String responseFileName, String jsonResponse, String favName, int favType, boolean primaryInclude, boolean secondaryInclude) {

        try {
            // Removes "\", "/", ":" and "?" so the name is a single folder name: "a/b:c?d" becomes
            // "abcd".
            responseFileName = responseFileName.replace("\\", "").replace("/", "").replace(":", "").replace("?", "");
            String folderPath = view.getFavFileLocation() + "/" + responseFileName;

            File responseFolder = new File(folderPath);

            if (!responseFolder.exists()) {
                responseFolder.mkdirs();
            }

            String responseJsonFile = "response.json";

            File responseJsonFileLocation = new File(folderPath, responseJsonFile);

            boolean createdFile;
            if(!responseJsonFileLocation.exists()) {
                createdFile = responseJsonFileLocation.createNewFile();
            } else {
                // An existing response.json is overwritten below, as if it had just been created.
                createdFile = true;
            }

            if(createdFile){
                FileOutputStream fos = new FileOutputStream(responseJsonFileLocation);
                try {
                    fos.write(jsonResponse.getBytes());
                } finally {
                    fos.close();
                }

                // The download only starts after response.json has been written.
                view.startOfflineDataDownload(folderPath, favName, favType, primaryInclude, secondaryInclude);

                view.showSnack("Added to favourites.");

                return true;
            }
        } catch (IOException e) {
            view.showSnack("Unable to store offline, favourite still added.");
        }

        // Also reached, without a message, when createNewFile returns false.
        return false;
    }

    /**
     * Orders groups by name ignoring case, A to Z. A group lacking "name" makes getString throw,
     * and the pair then counts as equal.
     */
    private class sortGroupNameA implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String nameL = lhs.getString("name"); //sort alpha
                String nameR = rhs.getString("name");

                if (nameL == null && nameR == null)
                    return 0; //no names
                else if (nameL == null) return -1;
                else if (nameR == null) return 1;

                return nameL.toLowerCase().compareTo(nameR.toLowerCase());
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    /**
     * Same rule as sortGroupNameA with the two sides swapped, giving Z to A.
     */
    private class sortGroupNameZ implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            //Operands swapped to sort in reverse
           try {
                String nameL = rhs.getString("name"); //sort alpha
                String nameR = lhs.getString("name");

                if (nameL == null && nameR == null)
                    return 0; //no names
                else if (nameL == null) return -1;
                else if (nameR == null) return 1;

                return nameL.toLowerCase().compareTo(nameR.toLowerCase());
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    /**
     * Orders entries by "display" ignoring case, A to Z; a missing "display" makes the pair
     * compare as equal.
     */
    private class sortItemNameA implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String nameL = lhs.getString("display"); //sort alpha
                String nameR = rhs.getString("display");

                if (nameL == null && nameR == null)
                    return 0; //no names
                else if (nameL == null) return -1;
                else if (nameR == null) return 1;

                return nameL.toLowerCase().compareTo(nameR.toLowerCase());
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    /**
     * Same rule as sortItemNameA with the two sides swapped, giving Z to A.
     */
    private class sortItemNameZ implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            //Operands swapped to sort in reverse

            try {
                String nameL = rhs.getString("display"); //sort alpha
                String nameR = lhs.getString("display");

                if (nameL == null && nameR == null)
                    return 0; //no names
                else if (nameL == null) return -1;
                else if (nameR == null) return 1;

                return nameL.toLowerCase().compareTo(nameR.toLowerCase());
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    /**
     * Orders entries by ascending type, then by display ignoring case: (2, "beta"), (0, "Zed"),
     * (0, "alpha") sorts to alpha, Zed, beta.
     */
    private class sortItemType implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                Integer typeL = lhs.getInt("type"); //sort by type
                Integer typeR = rhs.getInt("type");
                // Reuses typeL to hold the type comparison result, not a type.
                typeL = Integer.valueOf(typeL.compareTo(typeR));

                if (typeL == 0) //if same type, sort alpha
                {
                    String nameL = lhs.getString("display"); //sort alpha
                    String nameR = rhs.getString("display");

                    if (nameL == null && nameR == null) return 0; //no names
                    else if (nameL == null) return -1;
                    else if (nameR == null) return 1;

                    typeL = Integer.valueOf(nameL.toLowerCase().compareTo(nameR.toLowerCase()));

                    return typeL; //based on name comparison
                }
                return typeL; //based on type comparison
            } catch (JSONException e) {
                return 0;
            }
        }
    }
}
