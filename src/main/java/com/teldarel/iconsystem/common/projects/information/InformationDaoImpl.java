/*
 * Reads a JSON array from the base class's data. Each group has "name" and "subGroups", each
 * subgroup has "name", "notes" and an "info" array, and each info entry holds "label", "data" and
 * "image". Every getter walks that path again from the root. A missing key or out-of-range index
 * ends in a caught JSONException, which yields "", 0 or a shorter list. Address, phone and
 * asbestos answers come only from the first group, and only when that group is named "Property
 * Information".
 */
package com.teldarel.iconsystem.common.projects.information;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InformationDaoImpl extends FragDaoImpl implements InformationDao {

    public InformationDaoImpl() {
        super(DaoFactory.DaoCode.PROJECTS_INFO_DAO, ProjectActivityPresenter.PROJECT_TAB_INFO);
    }

    @Override
    public List<String> getGroupNames() {
        List<String> names = new ArrayList<>();
        try {
            for (int i = 0; i < ((JSONArray) getData()).length(); i++) {
                // A group lacking "name" aborts the loop, so the names gathered before it are
                // still returned.
                names.add(((JSONArray) getData()).getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }

    @Override
    public int getNumSubGroups(int groupIndex) {
        try {
            // A missing group or "subGroups" array counts as 0, which makes callers' subgroup
            // loops run zero times.
            return ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public String getSubGroupName(int groupIndex, int subGroupIndex) {
        try {
            return ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").getJSONObject(subGroupIndex).getString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getSubGroupNotes(int groupIndex, int subGroupIndex) {
        try {
            return ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").getJSONObject(subGroupIndex).getString("notes");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public int getNumSubSubGroups(int groupIndex, int subGroupIndex) {
        try {
            return ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").getJSONObject(subGroupIndex).getJSONArray("info").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public String getSubGroupLabel(int groupIndex, int subGroupIndex, int infoIndex) {
        try {
            return ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").getJSONObject(subGroupIndex).getJSONArray("info").getJSONObject(infoIndex).getString("label");
        } catch (JSONException e) {
            return "";
        }
    }
    @Override
    public String getSubGroupData(int groupIndex, int subGroupIndex, int infoIndex) {
        try {

            String js = ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").getJSONObject(subGroupIndex).getJSONArray("info").getJSONObject(infoIndex).getString("data");
            String translated = TranslateString.translateFromJson(js);
            // For subgroups whose name contains "Phone", brackets are dropped after translation,
            // so "(01234) 567890" comes back as "01234 567890". A failed name lookup returns "",
            // which skips this step.
            if (getSubGroupName(groupIndex, subGroupIndex).contains("Phone"))
                translated = translated.replace("(", "").replace(")", "");
            return translated;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Only subgroup 1 of the first group is checked, and only its entry 0 is returned; an
     * "Address" subgroup at any other position yields "".
     */
    public String getAddress() {
        if (getGroupNames().isEmpty())
            return "";
        if ( getGroupNames().get(0).equals("Property Information")) {
            if ( getSubGroupName(0,1).equals("Address")) {
                return getSubGroupData(0,1,0);
            }
        }
        return "";
    }


    public String getPhone() {
        if (getGroupNames().isEmpty())
            return "";
        if (getGroupNames().get(0).equals("Property Information")) {
            // The contains test also matches "Phone Number", and the data returned already has its
            // brackets stripped by getSubGroupData.
            if (getSubGroupName(0, 1).contains("Phone")) {
                return getSubGroupData(0, 1, 0);
            }
        }
        return "";
    }


    @Override
    public String getSubGroupImage(int groupIndex, int subGroupIndex, int infoIndex) {

        try {
            // Returns "" when the entry has no image, and the presenter uses that empty result to
            // fall through to a data-only cell.
            return ((JSONArray) getData()).getJSONObject(groupIndex).getJSONArray("subGroups").getJSONObject(subGroupIndex).getJSONArray("info").getJSONObject(infoIndex).getString("image");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public boolean asbestosConfirmed() {
        if (getGroupNames().isEmpty())
            return false;
        boolean confirmed = false;
        if ( getGroupNames().get(0).equals("Property Information")) {
            // Every subgroup of the first group is scanned; one "Asbestos" subgroup whose entry 0
            // is exactly "Yes" is enough.
            for ( int c=0; c<getNumSubGroups(0); c++) {
                if (getSubGroupName(0, c).equals("Asbestos")) {
                    if ( getSubGroupData(0,c,0).equals("Yes"))
                        confirmed = true;
                }
            }

        }
        return confirmed;

    }

    @Override
    public boolean asbestosPresumed() {
        if (getGroupNames().isEmpty())
            return false;
        boolean presumed = false;
        if ( getGroupNames().get(0).equals("Property Information")) {
            for ( int c=0; c<getNumSubGroups(0); c++) {
                if (getSubGroupName(0, c).equals("Asbestos")) {
                    // Unlike the confirmed check, this is a substring test, so any entry 0 text
                    // containing "Presumed" counts; the match is case-sensitive.
                    if ( getSubGroupData(0,c,0).contains("Presumed"))
                        presumed = true;
                }
            }

        }
        return presumed;
    }
}
