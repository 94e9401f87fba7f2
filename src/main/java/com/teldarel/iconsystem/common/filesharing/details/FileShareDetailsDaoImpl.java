/*
 * Reads file-sharing details from the JSON object held by the base DAO. Each accessor looks up
 * keys of that object. On a JSONException it prints the error and returns a default: an empty
 * string, 0, or the part of the list built so far. Lists keep the server's order, so an index into
 * the tag or status arrays matches the index the other accessors take.
 */
package com.teldarel.iconsystem.common.filesharing.details;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileShareDetailsDaoImpl extends DaoImpl implements FileShareDetailsDao {

    public FileShareDetailsDaoImpl() {
        super(DaoFactory.DaoCode.FILE_SHARING_FILE_DETAILS, "");
    }

    @Override
    public List<String> getTagNames() {
        List<String> tagsNames = new ArrayList<>();
        try {
            // Names keep the order of fileTags, so a position chosen from this list is the index
            // getAvailableTagId expects.
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("fileTags");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                tagsNames.add(obj.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tagsNames;
    }

    @Override
    public int getAvailableTagId(int fileTagIndex) {
        // Stays 0 when fileTags is missing or the index is out of range.
        int tagId = 0;
        try {
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("fileTags");
            JSONObject obj = jsonArray.getJSONObject(fileTagIndex);
            tagId = obj.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tagId;
    }




    @Override
    public List<String> getStatusNames() {
        List<String> statusNames = new ArrayList<>();
        // The placeholder at index 0 moves every real status up by one, so list position p matches
        // getAvailableStatus(p - 1); the presenter relies on this offset.
        statusNames.add("Select a status");
        try {
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("fileStatus");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are plain strings, unlike fileTags, whose entries are objects with a
                // name and an id.
                statusNames.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusNames;
    }

    @Override
    public Integer getNumAvailableStatus() {
        int count = 0;
        try {
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("fileStatus");
            // Counts only the real statuses; the placeholder added by getStatusNames is not
            // included.
            count = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public String getAvailableStatus(int availableStatusIndex) {
        // An empty string comes back on a missing key or a bad index.
        String status = "";
        try {
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("fileStatus");
            status = jsonArray.getString(availableStatusIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public String getCurrentStatus() {
        String status = "";
        try {
            // An empty string is returned when currentStatus is absent.
            status = ((JSONObject)getData()).getString("currentStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }




    @Override
    public String getCurrentDocNo() {
        String docNo = "";
        try {
            docNo = ((JSONObject)getData()).getString("currentDocNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return docNo;
    }

    @Override
    public String getCurrentRev() {
        String rev = "";
        try {
            rev = ((JSONObject)getData()).getString("currentRev");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rev;
    }

    @Override
    public String getCurrentTitle() {
        String title = "";
        try {
            title = ((JSONObject)getData()).getString("currentTitle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    public int getNumCurrentTags() {
        // Returns 0 when currentTags is absent, and the presenter treats that as no preselected
        // tags.
        int entries = 0;
        try {
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("currentTags");
            entries = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    @Override
    public String getCurrentTagName(int index) {
        String name = "";
        try {
            JSONArray jsonArray = ((JSONObject)getData()).getJSONArray("currentTags");

            // Entries of currentTags are objects; only their name is read.
            JSONObject obj = jsonArray.getJSONObject(index);
            name = obj.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public String getCurrentIssue() {
        String issue = "";
        try {
            issue = ((JSONObject)getData()).getString("currentIssue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return issue;
    }

    @Override
    public String getCurrentFreq() {
        String freq = "";
        // The frequency comes back as text; the presenter parses it as a number of months.
        try {
            freq = ((JSONObject)getData()).getString("currentFreq");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return freq;
    }






}
