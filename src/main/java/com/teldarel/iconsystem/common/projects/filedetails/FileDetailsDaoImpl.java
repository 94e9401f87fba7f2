/*
 * Reads one file's details out of the JSON object held by the DaoImpl base and exposes each field
 * through FileDetailsDao getters. Each JSON getter casts getData() to JSONObject, reads one key,
 * and catches JSONException to return a default of "", 0, false or null. Indexed getters reach
 * into the "altDocs" and "revisions" arrays, whose sizes getNumAltDocs and getNumPrevVers report.
 * Three getters pull a numeric file id out of a URL's fileid= parameter. getSections uses the same
 * data to choose which detail sections to show.
 */
package com.teldarel.iconsystem.common.projects.filedetails;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDetailsDaoImpl extends DaoImpl implements FileDetailsDao
{
    public FileDetailsDaoImpl()
    {
        super(DaoFactory.DaoCode.FILE_DETAILS_DAO, "");
    }

    /**
     * Builds the section titles in display order. Three fixed sections always come first, followed
     * by at most one of CERTIFICATE DETAILS or PREVIOUS VERSIONS.
     */
    @Override
    public List<String> getSections()
    {
        List<String> sections = new ArrayList<>();

        try
        {
            sections.add("FILE DOWNLOAD");
            sections.add("FILE DETAILS");
            sections.add("UPLOAD DETAILS");

            // The flag keeps CERTIFICATE DETAILS to a single entry: the first non-empty value
            // among issueDate, dueDate and frequency adds it, and the later checks are skipped.
            // optString yields "" for a missing key, so an absent value counts as empty instead of
            // throwing.
            boolean addedCertDetails = false;
            if (!((JSONObject) getData()).optString("issueDate").isEmpty())
            {
                sections.add("CERTIFICATE DETAILS");
                addedCertDetails = true;
            }

            if (!addedCertDetails && !((JSONObject) getData()).optString("dueDate").isEmpty())
            {
                sections.add("CERTIFICATE DETAILS");
                addedCertDetails = true;
            }

            if (!addedCertDetails && !((JSONObject) getData()).optString("frequency").isEmpty())
            {
                sections.add("CERTIFICATE DETAILS");
                addedCertDetails = true;
            }

            // Previous versions are listed only when no certificate section was added. For
            // example, no dates, no frequency and two revisions give four sections. A missing
            // "revisions" array throws JSONException here.
            if (!addedCertDetails && ((JSONObject) getData()).getJSONArray("revisions").length() > 0)
            {
                sections.add("PREVIOUS VERSIONS");
            }
        }
        catch (JSONException e)
        {
            // Only the revisions lookup can throw in this block, so on JSONException the three
            // fixed titles are still returned.
            e.getLocalizedMessage();
        }

        return sections;
    }

    @Override
    public int getFileId()
    {
        // Lowercasing lets any casing of "FileID=" match the split token. Example:
        // "...?FileID=42&mode=1" becomes "...?fileid=42&mode=1", splits into "...?" and
        // "42&mode=1", and the part before the first & parses to 42. When no & follows the id, the
        // whole remainder is parsed.
        String url = getUrl().toLowerCase();
        String[] urlParts = url.split("fileid=");
        String[] urlParts2 = urlParts[1].split("&");

        return Integer.parseInt(urlParts2[0]);
    }

    /**
     * Applies the same fileid= parsing as getFileId to the url of the i-th "altDocs" entry. A
     * missing array, an index outside 0 to getNumAltDocs()-1, or a missing url ends in
     * JSONException and yields 0.
     */
    @Override
    public int getAltDocId(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("altDocs").getJSONObject(i);
            String url = json.getString("url").toLowerCase();
            String [] urlParts = url.split("fileid=");
            String [] urlParts2 = urlParts[1].split("&");

            return Integer.parseInt(urlParts2[0]);
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    /**
     * The alt-document getters lowercase what they return, so a size such as "2.5 MB" comes back
     * as "2.5 mb". A missing array, entry or key gives "".
     */
    @Override
    public String getAltFileSize(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("altDocs").getJSONObject(i);
            return json.getString("fileSize").toLowerCase();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getAltFileIcon(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("altDocs").getJSONObject(i);
            return json.getString("fileIcon").toLowerCase();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getAltFileName(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("altDocs").getJSONObject(i);
            return json.getString("fileName").toLowerCase();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * Mirrors getAltDocId over the "revisions" array, whose valid indexes run from 0 to
     * getNumPrevVers()-1. Any JSON lookup failure returns 0.
     */
    @Override
    public int getPrevDocId(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("revisions").getJSONObject(i);
            String url = json.getString("url").toLowerCase();
            String [] urlParts = url.split("fileid=");
            String [] urlParts2 = urlParts[1].split("&");

            return Integer.parseInt(urlParts2[0]);
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public String getPrevFileSize(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("revisions").getJSONObject(i);
            return json.getString("fileSize").toLowerCase();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getPrevFileIcon(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("revisions").getJSONObject(i);
            return json.getString("fileIcon").toLowerCase();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * The revision's upload date comes from the "posted" key and is lowercased like the other
     * revision fields.
     */
    @Override
    public String getPrevUploadDate(int i)
    {
        try
        {
            JSONObject json = ((JSONObject) getData()).getJSONArray("revisions").getJSONObject(i);
            return json.getString("posted").toLowerCase();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * The Integer getters return null rather than 0 when the key is missing or not convertible to
     * int, so callers need a null check before unboxing.
     */
    @Override
    public Integer getProjectTypeId()
    {
        try
        {
            return ((JSONObject) getData()).getInt("projectTypeId");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    @Override
    public Integer getFolderId()
    {
        try
        {
            return ((JSONObject) getData()).getInt("folderId");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    @Override
    public Integer getProjectId()
    {
        try
        {
            return ((JSONObject) getData()).getInt("projectId");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /**
     * Unlike the alt and revision getters, the top-level string getters return the stored text
     * without lowercasing, with "" standing for a missing key.
     */
    @Override
    public String getFolder()
    {
        try
        {
            return ((JSONObject) getData()).getString("folder");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getProject()
    {
        try
        {
            return ((JSONObject) getData()).getString("project");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * Reports 0 when "revisions" is absent, so a loop from 0 to this count over the getPrev
     * methods runs no times.
     */
    @Override
    public int getNumPrevVers()
    {
        try
        {
            return ((JSONObject) getData()).getJSONArray("revisions").length();
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public int getNumAltDocs()
    {
        try
        {
            return ((JSONObject) getData()).getJSONArray("altDocs").length();
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    /**
     * The lock holder id uses null for absent, whereas getUploaderId uses 0.
     */
    @Override
    public Integer getLockedId()
    {
        try
        {
            return ((JSONObject) getData()).getInt("lockedId");
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    @Override
    public String getLockedName()
    {
        try
        {
            return ((JSONObject) getData()).getString("lockedName");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getFileName()
    {
        try
        {
            return ((JSONObject) getData()).getString("fileName");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getTitle()
    {
        try
        {
            return ((JSONObject) getData()).getString("title");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getDocNum()
    {
        try
        {
            return ((JSONObject) getData()).getString("docNum");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getRevision()
    {
        try
        {
            return ((JSONObject) getData()).getString("revision");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getFileIcon()
    {
        try
        {
            return ((JSONObject) getData()).getString("fileIcon");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getStatus()
    {
        try
        {
            return ((JSONObject) getData()).getString("status");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getUploader()
    {
        try
        {
            return ((JSONObject) getData()).getString("uploader");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public int getUploaderId()
    {
        try
        {
            return ((JSONObject) getData()).getInt("uploaderId");
        }
        catch (JSONException e)
        {
            return 0;
        }
    }

    @Override
    public String getUploadDate()
    {
        try
        {
            return ((JSONObject) getData()).getString("uploadDate");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * A missing or non-boolean "read" value is reported as false.
     */
    @Override
    public boolean getRead()
    {
        try
        {
            return ((JSONObject) getData()).getBoolean("read");
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    @Override
    public String getFileSize()
    {
        try
        {
            return ((JSONObject) getData()).getString("fileSize");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getFrequency()
    {
        try
        {
            return ((JSONObject) getData()).getString("frequency");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    /**
     * getString throws on a missing key where getSections uses optString, but both end as "" for
     * an absent issueDate, so this getter and the section choice agree.
     */
    @Override
    public String getIssueDate()
    {
        try
        {
            return ((JSONObject) getData()).getString("issueDate");
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    @Override
    public String getDueDate()
    {
        try
        {
            return ((JSONObject) getData()).getString("dueDate");
        }
        catch (JSONException e)
        {
            return "";
        }
    }
}
