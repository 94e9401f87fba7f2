/*
 * Reads the upload type check response from the JSON object held by the base DAO.
 */
package com.teldarel.iconsystem.common.filesharing.details;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTypeCheckDaoImpl extends DaoImpl implements UploadTypeCheckDao {

    public UploadTypeCheckDaoImpl() {
        super(DaoFactory.DaoCode.FILE_SHARING_UPLOAD_TYPE_CHECK, "");
    }

    @Override
    public String getMessage(){
        try {
            // Returns null when the message key is missing.
            return ((JSONObject)getData()).getString("message");
        } catch (JSONException e) {
            return null;
        }
    }


    @Override
    public boolean isAllowed(){
        try {
            // Only an allowed value of exactly 1 permits the upload; a missing or non-numeric
            // value counts as refused.
            return (((JSONObject)getData()).getInt("allowed") == 1);
        } catch (JSONException e) {
            return false;
        }
    }
}
