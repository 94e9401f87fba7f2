/*
 * Reads one message from the JSON object returned by getData(), under the keys subject,
 * recipients, sender, received and body. Each text value passes through
 * TranslateString.translateFromJson. A missing key is printed and gives an empty string.
 */
package com.teldarel.iconsystem.common.inbox.mail;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.TranslateString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRequestDaoImpl extends DaoImpl implements MessageRequestDao {

    public MessageRequestDaoImpl() {
        super(DaoFactory.DaoCode.MAIL_REQUEST_DAO, "");
    }

    @Override
    public String getMailSubject() {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getString("subject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Recipients here are objects whose name key is read, unlike the plain strings in
     * MailDaoImpl's sent list. Names are joined with a comma and a space, so two recipients give
     * the first name, then ", ", then the second. No recipients give an empty string. If an entry
     * fails partway through, the names joined so far are returned.
     */
    @Override
    public String getMailTo() {
        String to = "";
        try {
            JSONArray recipients = ((JSONObject) getData()).getJSONArray("recipients");
            for (int i = 0; i < recipients.length(); i++) {
                if (i > 0) {
                    to = to + ", ";
                }
                to = to + TranslateString.translateFromJson(recipients.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return to;
    }

    @Override
    public String getMailFrom() {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getString("sender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getMailReceived() {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getString("received"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getMessageBody() {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getString("body"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
