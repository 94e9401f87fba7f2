/*
 * Reads a loaded task's details from the JSON object held as this DAO's data: a note, a project id
 * and a files array whose entries carry an icon, a url and a title. Every getter catches
 * JSONException, prints it and returns an empty string or 0, so a missing key or an out-of-range
 * file index reads as blank.
 */
package com.teldarel.iconsystem.common.inbox.tasks.documentissue;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentIssueRequestDaoImpl extends DaoImpl implements DocumentIssueRequestDao {

    public DocumentIssueRequestDaoImpl() {
        // Registered under the request code, which the presenter's update checks before casting to
        // this class.
        super(DaoFactory.DaoCode.DOCUMENT_ISSUE_REQUEST_DAO, "");
    }

    @Override
    public String getNote() {
        try {
            return ((JSONObject)getData()).getString("note");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getProjectId() {
        try {
            return ((JSONObject)getData()).getInt("projectId");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getNumFiles() {
        try {
            // With no files array this yields 0, so loops over the files run zero times.
            return ((JSONObject) getData()).getJSONArray("files").length();
        } catch (JSONException e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getFileIcon(int i) {
        try {
            return ((JSONObject) getData()).getJSONArray("files").getJSONObject(i).getString("icon");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getFileUrl(int i) {
        try {
            return ((JSONObject) getData()).getJSONArray("files").getJSONObject(i).getString("url");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getFileTitle(int i) {
        try {
            return ((JSONObject) getData()).getJSONArray("files").getJSONObject(i).getString("title");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }
}
