/*
 * Read and delete access to two inbox sections, project access and issued documents. Each section
 * is a list of projects, and each project holds a list of requests. Project-level getters take one
 * index; request-level ones take a project index and then a request index. These are zero-based
 * positions, not ids, bounded by getNumProjectAccess, getNumDocIssued and the per-project request
 * counts.
 */
package com.teldarel.iconsystem.common.inbox.tasks;

public interface TasksDao
{
    public int getNumProjectAccess ();
    public int getNumProjectAccessRequests (int projectIndex);
    public int getProjectAccessProjectId (int projectIndex);
    public String getProjectAccessProjectName (int projectIndex);
    public String getProjectAccessProjectRef (int projectIndex);
    public String getProjectAccessProjectType (int projectIndex);
    public String getProjectAccessProjectEntity (int projectIndex);
    public String getProjectAccessProjectEntityRef (int projectIndex);
    public int getProjectAccessRequestId (int projectIndex, int reqIndex);
    public int getProjectAccessIssuedId (int projectIndex, int reqIndex);
    public String getProjectAccessIssuedBy (int projIndex, int reqIndex);
    public String getProjectAccessCompany (int pIndex, int rIndex);
    public String getProjectAccessSentDate (int pIndex, int rIndex);
    public String getProjectAccessNotes (int pIndex, int rIndex);
    /**
     * Removing an entry shifts the positions of the entries after it down by one, so indexes read
     * before a removal can point elsewhere afterwards.
     */
    public void removeProjectAccessRequest (int pIndex, int rIndex);
    public int getNumDocIssued ();
    public int getNumDocIssuedRequests (int index);
    public int getDocIssuedProjectId (int docIndex);
    public String getDocIssuedProjectName (int docIndex);
    public String getDocIssuedProjectRef (int docIndex);
    public String getDocIssuedProjectType (int docIndex);
    public String getDocIssuedProjectEntity (int docIndex);
    public String getDocIssuedProjectEntityRef (int docIndex);
    /**
     * Only issued-document requests expose a task name, and only project-access requests expose
     * notes.
     */
    public String getDocIssuedTaskName (int docIndex, int reqIndex);
    public int getDocIssuedRequestId (int docIndex, int reqIndex);
    public int getDocIssuedIssuedId (int docIndex, int reqIndex);
    public String getDocIssuedIssuedBy (int docIndex, int reqIndex);
    public String getDocIssuedCompany (int docIndex, int reqIndex);
    public String getDocIssuedSentDate (int docIndex, int reqIndex);
    public void removeDocIssuedRequest (int docIndex, int reqIndex);
}
