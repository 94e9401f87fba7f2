/*
 * Implements TasksDao over the JSONObject returned by the inherited getData(). Its "projectAccess"
 * and "documentIssued" arrays hold project objects, and each project's "requests" array holds
 * request objects. Every getter walks the path from the root again on each call, so nothing is
 * cached here. A JSONException anywhere on the path (missing key, wrong type, index out of range)
 * is printed and turned into 0 or an empty string. The two remove methods rebuild arrays without
 * the chosen entry, shifting later indexes down.
 */
package com.teldarel.iconsystem.common.inbox.tasks;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksDaoImpl
extends DaoImpl
implements TasksDao
{
    /**
     * Uses the same DaoFactory code, TASKS_DAO, that TasksActivityPresenter passes to its
     * superclass.
     */
    public TasksDaoImpl()
    {
        super(DaoFactory.DaoCode.TASKS_DAO, "");
    }

    /**
     * Number of projects in the access section. It is 0 both when the array is empty and when the
     * key is missing, since a missing key throws JSONException.
     */
    @Override
    public int getNumProjectAccess ()
    {
        try
        {
            // Only JSONException is caught, so a ClassCastException from this cast, if getData()
            // held another type, would reach the caller.
            return ((JSONObject)getData()).getJSONArray("projectAccess").length();
        }
        catch (JSONException e)
        {
            // The stack trace goes to standard error, and the caller then sees the section as
            // empty.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Size of one project's requests array. An out-of-range projectIndex makes getJSONObject
     * throw, which is reported as 0 requests.
     */
    @Override
    public int getNumProjectAccessRequests (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getJSONArray("requests")
                    .length();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 0 on failure, which cannot be told apart from a stored projectId of 0.
     */
    @Override
    public int getProjectAccessProjectId (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getInt("projectId");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the stored name, or an empty string when the index or the key is missing.
     */
    @Override
    public String getProjectAccessProjectName (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getString("projectName");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getProjectAccessProjectRef (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getString("projectRef");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getProjectAccessProjectType (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getString("projectType");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The entity value is read from the "entityName" key.
     */
    @Override
    public String getProjectAccessProjectEntity (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getString("entityName");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getProjectAccessProjectEntityRef (int projectIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(projectIndex)
                    .getString("entityRef");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The request id is stored under "taskId". pIndex picks the project and sIndex picks the entry
     * in its requests array.
     */
    @Override
    public int getProjectAccessRequestId (int pIndex, int sIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests")
                    .getJSONObject(sIndex)
                    .getInt("taskId");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads the numeric "issuedById", while getProjectAccessIssuedBy reads the "issuedBy" text of
     * the same request.
     */
    @Override
    public int getProjectAccessIssuedId (int pIndex , int sIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests")
                    .getJSONObject(sIndex)
                    .getInt("issuedById");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public String getProjectAccessIssuedBy (int pIndex, int sIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests")
                    .getJSONObject(sIndex)
                    .getString("issuedBy");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getProjectAccessCompany (int pIndex, int sIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests")
                    .getJSONObject(sIndex)
                    .getString("company");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The sent date comes from the "dateAssigned" key and is returned as stored, without parsing.
     */
    @Override
    public String getProjectAccessSentDate (int pIndex, int sIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests")
                    .getJSONObject(sIndex)
                    .getString("dateAssigned");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A request without a "notes" key yields an empty string.
     */
    @Override
    public String getProjectAccessNotes (int pIndex, int sIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests")
                    .getJSONObject(sIndex)
                    .getString("notes");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Deletes one request. If it is the project's only request, the whole project entry is removed
     * instead, so no project is left with an empty list. An out-of-range pIndex throws at the
     * first lookup, before anything changes.
     */
    @Override
    public void removeProjectAccessRequest (int pIndex, int sIndex)
    {
        try
        {
            JSONArray requests = ((JSONObject)getData()).getJSONArray("projectAccess")
                    .getJSONObject(pIndex)
                    .getJSONArray("requests");
            // With a single request, sIndex is not consulted, and the project at pIndex is
            // dropped. Example: with four projects and pIndex 2, old projects 0, 1 and 3 end up at
            // indexes 0, 1 and 2.
            if (requests.length() == 1)
            {
                JSONArray sections = ((JSONObject)getData()).getJSONArray("projectAccess");
                JSONArray newSections = new JSONArray();
                // Copies every project except the one at pIndex into a new array in the same
                // order. The project objects themselves are shared with the old array.
                for (int k = 0; k < sections.length(); k++)
                {
                    if (k != pIndex)
                    {
                        newSections.put(sections.get(k));
                    }
                }
                ((JSONObject)getData()).remove("projectAccess");
                ((JSONObject)getData()).put("projectAccess", newSections);
            }
            else
            {
                // Example: three requests and sIndex 1 give a new array holding old requests 0 and
                // 2, now at 0 and 1. An sIndex outside the list matches nothing, so the list is
                // rebuilt unchanged. A zero-length list also takes this path and stays empty.
                JSONArray subjects = new JSONArray();
                for (int k = 0; k < requests.length(); k++)
                {
                    if (k != sIndex)
                    {
                        subjects.put(requests.get(k));
                    }
                }
                ((JSONObject)getData()).getJSONArray("projectAccess")
                        .getJSONObject(pIndex)
                        .remove("requests");
                ((JSONObject)getData()).getJSONArray("projectAccess")
                        .getJSONObject(pIndex)
                        .put("requests", subjects);
            }
        }
        catch (JSONException e)
        {
            // The error is only printed, so the caller gets no sign that nothing was removed.
            e.printStackTrace();
        }
    }

    /**
     * Number of projects in the issued-document section; 0 when the key is missing or is not an
     * array.
     */
    @Override
    public int getNumDocIssued ()
    {
        try
        {
            return  ((JSONObject)getData()).getJSONArray("documentIssued").length();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same walk as getNumProjectAccessRequests but under "documentIssued"; failures give 0.
     */
    @Override
    public int getNumDocIssuedRequests (int docIndex)
    {
        try
        {
            return ((JSONObject) getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .length();
        } catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 0 on failure, the same value as a stored projectId of 0.
     */
    @Override
    public int getDocIssuedProjectId (int docIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getInt("projectId");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public String getDocIssuedProjectName (int docIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getString("projectName");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getDocIssuedProjectRef (int docIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getString("projectRef");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getDocIssuedProjectType (int docIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getString("projectType");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * As in the access section, the entity comes from "entityName".
     */
    @Override
    public String getDocIssuedProjectEntity (int docIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getString("entityName");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getDocIssuedProjectEntityRef (int docIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getString("entityRef");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The task label is read from the request's "task" key, which the access-section getters never
     * read.
     */
    @Override
    public String getDocIssuedTaskName (int docIndex, int reqIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .getJSONObject(reqIndex)
                    .getString("task");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The id comes from "taskId", as in getProjectAccessRequestId, and is 0 on failure.
     */
    @Override
    public int getDocIssuedRequestId (int docIndex, int reqIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .getJSONObject(reqIndex)
                    .getInt("taskId");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Numeric counterpart of getDocIssuedIssuedBy; both read the same request object.
     */
    @Override
    public int getDocIssuedIssuedId (int docIndex, int reqIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .getJSONObject(reqIndex)
                    .getInt("issuedById");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public String getDocIssuedIssuedBy (int docIndex, int reqIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .getJSONObject(reqIndex)
                    .getString("issuedBy");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getDocIssuedCompany (int docIndex, int reqIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .getJSONObject(reqIndex)
                    .getString("company");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads "dateAssigned" and returns it as stored.
     */
    @Override
    public String getDocIssuedSentDate(int docIndex, int reqIndex)
    {
        try
        {
            return ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests")
                    .getJSONObject(reqIndex)
                    .getString("dateAssigned");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Mirrors removeProjectAccessRequest for the "documentIssued" array. The last request of a
     * project takes the whole project with it; otherwise only the request at reqIndex is dropped,
     * and later requests shift down one.
     */
    @Override
    public void removeDocIssuedRequest (int docIndex, int reqIndex)
    {
        try
        {
            JSONArray requests = ((JSONObject)getData()).getJSONArray("documentIssued")
                    .getJSONObject(docIndex)
                    .getJSONArray("requests");
            // reqIndex is not used on this path. For example, a project at docIndex 0 with one
            // request is removed even when reqIndex is 5.
            if (requests.length() == 1)
            {
                JSONArray sections = ((JSONObject)getData()).getJSONArray("documentIssued");
                JSONArray newSections = new JSONArray();
                for (int k = 0; k < sections.length(); k++)
                {
                    if (k != docIndex)
                    {
                        newSections.put(sections.get(k));
                    }
                }
                ((JSONObject)getData()).remove("documentIssued");
                ((JSONObject)getData()).put("documentIssued", newSections);
            }
            else
            {
                // Builds the request list without reqIndex. The project object at docIndex keeps
                // its other keys because only "requests" is replaced.
                JSONArray subjects = new JSONArray();
                for (int k = 0; k < requests.length(); k++)
                {
                    if (k != reqIndex)
                    {
                        subjects.put(requests.get(k));
                    }
                }
                ((JSONObject)getData()).getJSONArray("documentIssued")
                        .getJSONObject(docIndex)
                        .remove("requests");
                ((JSONObject)getData()).getJSONArray("documentIssued")
                        .getJSONObject(docIndex)
                        .put("requests", subjects);
            }
        }
        catch (JSONException e)
        {
            // Prints the error. An out-of-range docIndex throws at the first lookup, before
            // anything is changed.
            e.printStackTrace();
        }
    }
}
