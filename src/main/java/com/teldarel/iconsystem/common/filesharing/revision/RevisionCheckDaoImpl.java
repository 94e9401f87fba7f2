/*
 * Reads a revision check response held as one JSON object; each getter casts the loaded data and
 * pulls a single key from it.
 */
package com.teldarel.iconsystem.common.filesharing.revision;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisionCheckDaoImpl extends DaoImpl implements RevisionCheckDao {

    public RevisionCheckDaoImpl() {
        super(DaoFactory.DaoCode.FILE_SHARE_REVISION_CHECK, "");
    }

    public int getAllowUpload() {
        // A missing key or a value of the wrong type raises JSONException, which is logged and
        // becomes 0; the other getters fall back to "" or false the same way.
        try{
            // Only JSON errors are caught, so data that is not a JSONObject fails at the cast
            // instead.
            JSONObject obj = (JSONObject) getData();
            return obj.getInt("allowUpload");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getMessage() {
        try{
            JSONObject obj = (JSONObject) getData();
            return obj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getFileId() {
        try{
            JSONObject obj = (JSONObject) getData();
            return obj.getInt("fileId");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isCert() {
        try{
            JSONObject obj = (JSONObject) getData();
            return obj.getInt("fileId") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
