/*
 * Reads and edits mail lists held in a JSON object under the keys inbox, mailShot and sent, each
 * an array of message objects addressed by position. Every accessor fetches the array again from
 * getData() on each call, so a removal shifts the positions that later calls see. Text fields pass
 * through TranslateString.translateFromJson before they are returned. A missing key or an
 * out-of-range position is printed and turned into a default: 0 for counts and ids, an empty
 * string for text, false for read flags, and an empty list of recipients.
 */
package com.teldarel.iconsystem.common.inbox.mail;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailDaoImpl extends DaoImpl implements MailDao {

    public MailDaoImpl() {
        super(DaoFactory.DaoCode.MAIL_DAO, "");
    }

    /**
     * The count bounds the valid positions for the inbox getters, from 0 to getNumMail() - 1. A
     * missing inbox array also yields 0, so an empty inbox and an absent one look the same.
     */
    @Override
    public int getNumMail() {
        try {
            return ((JSONObject) getData()).getJSONArray("inbox").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getNumSent() {
        try {
            return ((JSONObject) getData()).getJSONArray("sent").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getNumMailShot() {
        try {
            return ((JSONObject) getData()).getJSONArray("mailShot").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getMailSubject(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("inbox").getJSONObject(num).getString("subject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getMailSender(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("inbox").getJSONObject(num).getString("sender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getMailReceived(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("inbox").getJSONObject(num).getString("received"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns false both for an unread message and when the entry or its read key is missing.
     */
    @Override
    public boolean getMailRead(int num) {
        try {
            return ((JSONObject) getData()).getJSONArray("inbox").getJSONObject(num).getBoolean("read");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the entry's read key to true inside the object from getData(). Nothing here sets it
     * back to false. A bad position is printed and ignored.
     */
    @Override
    public void setMailRead(int num) {
        try {
            ((JSONObject) getData()).getJSONArray("inbox").getJSONObject(num).put("read", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the inbox, keeping entries whose flag is false, then puts the new array under the
     * inbox key. The list is read position by position against the inbox, so it should hold one
     * flag per entry. Entries past the list's end are dropped, and flags past the inbox's end hit
     * a caught exception and add nothing. For example, an inbox of three with flags false, true,
     * false keeps entries 0 and 2, which become positions 0 and 1.
     */
    @Override
    public void removeMessages(List<Boolean> delete) {
        JSONArray newInbox = new JSONArray();
        for (int i = 0; i < delete.size(); i++) {
            if (!delete.get(i)) {
                try {
                    newInbox.put(((JSONObject) getData()).getJSONArray("inbox").getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ((JSONObject) getData()).remove("inbox");
        try {
            ((JSONObject) getData()).put("inbox", newInbox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inbox and sent entries use the key messageId, while mail shots use mailshotId. On failure, 0
     * is returned.
     */
    @Override
    public int getMailId(int num) {
        try {
            return ((JSONObject) getData()).getJSONArray("inbox").getJSONObject(num).getInt("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getMailShotSubject(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("mailShot").getJSONObject(num).getString("subject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public String getMailShotReceived(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("mailShot").getJSONObject(num).getString("received"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public int getMailShotId(int num) {
        try {
            return ((JSONObject) getData()).getJSONArray("mailShot").getJSONObject(num).getInt("mailshotId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean getMailShotRead(int num) {
        try {
            return ((JSONObject) getData()).getJSONArray("mailShot").getJSONObject(num).getBoolean("read");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setMailShotRead(int num) {
        try {
            ((JSONObject) getData()).getJSONArray("mailShot").getJSONObject(num).put("read", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like removeMessages, but on the mailShot array: one flag per entry, true deletes, and
     * the kept entries are renumbered from 0.
     */
    @Override
    public void removeMailshot(List<Boolean> delete) {
        JSONArray newMailShots = new JSONArray();
        for (int i = 0; i < delete.size(); i++) {
            if (!delete.get(i)) {
                try {
                    newMailShots.put(((JSONObject) getData()).getJSONArray("mailShot").getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ((JSONObject) getData()).remove("mailShot");
        try {
            ((JSONObject) getData()).put("mailShot", newMailShots);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSentSubject(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("sent").getJSONObject(num).getString("subject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Sent recipients are plain strings in a recipients array. A bad entry is printed and skipped
     * while the rest are kept. A missing sent array, position or recipients key gives an empty
     * list. For example, three recipient entries where the second fails yield a list of two.
     */
    @Override
    public List<String> getSentRecipients(int num) {
        List<String> recipients = new ArrayList<>();
        try {
            for (int i = 0; i < ((JSONObject) getData()).getJSONArray("sent").getJSONObject(num).getJSONArray("recipients").length(); i++) {
                try {
                    recipients.add(TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("sent").getJSONObject(num).getJSONArray("recipients").getString(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recipients;
    }

    @Override
    public String getSentReceived(int num) {
        try {
            return TranslateString.translateFromJson(((JSONObject) getData()).getJSONArray("sent").getJSONObject(num).getString("received"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getSentId(int num) {
        try {
            return ((JSONObject) getData()).getJSONArray("sent").getJSONObject(num).getInt("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
