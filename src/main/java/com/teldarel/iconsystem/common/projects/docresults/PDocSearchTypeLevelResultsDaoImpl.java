/*
 * Holds search results as a JSON object with "numPages" and a "p" array of projects. Each project
 * has an id "i", a name "n" and a "d" array in which each document is a positional array of id,
 * title, file name, icon path and lock flag. Accessors read by project and document index and
 * swallow JSON errors, returning 0, an empty string, null or, for the lock flag, true.
 * addIncrementalData grows this object in place as further pages arrive.
 */
package com.teldarel.iconsystem.common.projects.docresults;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDocSearchTypeLevelResultsDaoImpl extends DaoImpl implements PDocSearchTypeLevelResultsDao {

    public PDocSearchTypeLevelResultsDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_DAO, "");
    }

    /**
     * A page boundary can split one project across two pages. If the held results end with the
     * same project id the new page starts with, that project's documents are appended to the
     * existing last project rather than added as a second entry. Example: held ids [4, 7] and new
     * ids [7, 9] give [4, 7, 9], with project 7 holding both pages' documents. New ids [8, 9]
     * would give [4, 7, 8, 9].
     */
    @Override
    public void addIncrementalData(PDocSearchTypeLevelResultsIncrementalDaoImpl incrementalDao) {
        try {
            JSONObject holding = (JSONObject)getData();
            JSONObject holding2 = (JSONObject)incrementalDao.getData();
            JSONArray projects = holding.getJSONArray("p");
            int bottomProjectId = projects.getJSONObject(holding.getJSONArray("p").length()-1).getInt("i");
            int topProjectId = holding2.getJSONArray("p").getJSONObject(0).getInt("i");
            if(bottomProjectId == topProjectId) {
                JSONArray documentArray = holding.getJSONArray("p").getJSONObject(holding.getJSONArray("p").length()-1).getJSONArray("d");
                JSONArray documentArray2 = holding2.getJSONArray("p").getJSONObject(0).getJSONArray("d");
                for (int i = 0; i < documentArray2.length(); i++) {
                    // Each incoming document row is rebuilt as a new array of its values read as
                    // strings before being appended.
                    List<String> addVal = new ArrayList<>();
                    JSONArray array = documentArray2.getJSONArray(i);
                    for (int k = 0; k < array.length(); k++) {
                        addVal.add(array.getString(k));
                    }
                    documentArray.put(new JSONArray(addVal));
                }
                JSONArray orig = holding.getJSONArray("p");
                JSONArray add = holding2.getJSONArray("p");
                if(add.length() > 1) {
                    // The first incoming project was merged above, so copying starts at index 1.
                    for (int i = 1; i < add.length(); i++) {
                        orig.put(add.get(i));
                    }
                }
            } else {
                JSONArray orig = holding.getJSONArray("p");
                JSONArray add = holding2.getJSONArray("p");
                for (int i = 0; i < add.length(); i++) {
                    orig.put(add.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Observers are notified with 200 even if the merge threw part way through.
        notifyObservers(200);
    }

    @Override
    public int getNumPages() {
        // Total page count of the results; 0 when the key is absent.
        try {
            return ((JSONObject)getData()).getInt("numPages");
        } catch (JSONException e) {
        }
        return 0;
    }

    @Override
    public int getNumProjects() {
        try {
            return ((JSONObject)getData()).getJSONArray("p").length();
        } catch (JSONException e) {
        }
        return 0;
    }

    @Override
    public String getProjectName(int projectIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getString("n");
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public int getNumDocs(int projectIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d").length();
        } catch (JSONException e) {
        }
        return 0;
    }

    @Override
    public JSONArray getDocuments(int projectIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d");
        } catch (JSONException e) {
        }
        // Returns null, not an empty array, when the project or its document list cannot be read.
        return null;
    }

    @Override
    public int getDocId(int projectIndex, int docIndex) {
        try {
            // Position 0 of a document row is its id; positions 1 to 4 hold the title, file name,
            // icon path and lock flag.
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d").getJSONArray(docIndex).getInt(0);
        } catch (JSONException e) {
        }
        return 0;
    }

    @Override
    public String getDocTitle(int projectIndex, int docIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d").getJSONArray(docIndex).getString(1);
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public String getDocFileName(int projectIndex, int docIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d").getJSONArray(docIndex).getString(2);
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public String getDocFileIcon(int projectIndex, int docIndex) {
        try {
            return ((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d").getJSONArray(docIndex).getString(3);
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public boolean isDocLocked(int projectIndex, int docIndex) {
        try {
            // Only a value of exactly 1 at position 4 counts as locked.
            if(((JSONObject)getData()).getJSONArray("p").getJSONObject(projectIndex).getJSONArray("d").getJSONArray(docIndex).getInt(4)==1) {
                return true; // this is a doc lock flag
            } else {
                return false;
            }
        } catch (JSONException e) {
        }
        // Any read failure, such as an out-of-range index, reports the document as locked.
        return true;
    }
}
