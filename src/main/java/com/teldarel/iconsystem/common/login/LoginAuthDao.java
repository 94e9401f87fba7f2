/*
 * Holds the authentication response and reads its fields from the JSON object returned by getData.
 * Each getter returns 0 or an empty string when its key is missing, so callers cannot tell a
 * missing field from an empty one.
 */
package com.teldarel.iconsystem.common.login;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAuthDao extends DaoImpl {

    public LoginAuthDao() {
        // Created by LoginPresenter once the salt arrives, then handed to NetworkCalls.getAuth
        // along with the encoded credentials.
        super(DaoFactory.DaoCode.AUTHENTICATE_DAO, StringManager.url_authenticate);
    }

    public int getUserId() {
        try {
            // A value that getInt cannot turn into an int raises JSONException and gives 0.
            return ((JSONObject)getData()).getInt("userId");
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getSiteName() {
        try {
            // Uses get followed by a String cast, so only a missing key falls back to the empty
            // string.
            return (String) ((JSONObject)getData()).get("siteName");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getCompany() {
        try {
            return (String) ((JSONObject)getData()).get("company");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getEmailFooter() {
        try {
            return (String) ((JSONObject)getData()).get("emailFooter");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getSupportEmail() {
        try {
            return (String) ((JSONObject)getData()).get("supportEmail");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getContentEmail() {
        try {
            return (String) ((JSONObject)getData()).get("contentEmail");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getEmail() {
        try {
            return (String) ((JSONObject)getData()).get("email");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getUser() {
        try {
            return (String) ((JSONObject)getData()).get("user");
        } catch (JSONException e) {
            return "";
        }
    }
}
