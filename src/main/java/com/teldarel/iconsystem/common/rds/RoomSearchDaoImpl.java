/*
 * Reads room search data into picker lists and ids. The data is a JSON array of departments, each
 * with an "options" array whose entries hold a "rooms" array. Every name list starts with a
 * placeholder, so picker positions are one past array indexes; callers pass array indexes that are
 * already shifted. On a JSON error, the name methods print the trace and return what they had
 * gathered. The id lookups return 0, or null for the sub-department id.
 */
package com.teldarel.iconsystem.common.rds;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RoomSearchDaoImpl extends DaoImpl implements RoomSearchDao {

    public RoomSearchDaoImpl() {
        // Uses the room datasheet base URL, the same base the presenter extends for datasheet
        // queries.
        super(DaoFactory.DaoCode.ROOM_SEARCH_DAO, StringManager.url_rds);
    }

    @Override
    public List<String> getDeptNames() {
        List<String> deptNames = new ArrayList<>();
        // The placeholder at position 0 is what the presenter's index > 0 checks skip.
        deptNames.add("Select Department");
        try {
            for (int i =0; i<((JSONArray)getData()).length(); i++) {
                deptNames.add(((JSONArray)getData()).getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deptNames;
    }

    @Override
    public List<String> getSubDeptNames(int deptIdx) {
        List<String> names = new ArrayList<>();
        names.add("Select Option");
        try {
            // Walks from the top of the data on each pass; deptIdx 1 lists the option names of
            // department 1.
            for (int i=0; i<((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").length(); i++) {
                names.add(((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return names;
    }

    @Override
    public List<String> getRoomNames(int deptIdx, int subDeptIdx) {
        List<String> roomNames = new ArrayList<>();
        roomNames.add("Select Room");
        try {
            // The room names for deptIdx 1 and subDeptIdx 2 come from data[1].options[2].rooms.
            for (int i=0; i<((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").getJSONObject(subDeptIdx).getJSONArray("rooms").length(); i++) {
                roomNames.add(((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").getJSONObject(subDeptIdx).getJSONArray("rooms").getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return roomNames;
    }

    @Override
    public int getDeptId(int deptIdx, int subDeptIdx, int itemIdx) {
        try {
            // All three ids come from the same room object; deptIdx 0, subDeptIdx 1, itemIdx 2
            // read the deptID of data[0].options[1].rooms[2].
            return ((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").getJSONObject(subDeptIdx).getJSONArray("rooms").getJSONObject(itemIdx).getInt("deptID");
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public Integer getSubDeptId(int deptIdx, int subDeptIdx, int itemIdx) {
        try {
            return ((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").getJSONObject(subDeptIdx).getJSONArray("rooms").getJSONObject(itemIdx).getInt("subDeptID");
        } catch (JSONException e) {
            // Returning null here, unlike the 0 from the other id lookups, lets the caller leave
            // SubDepartmentID out of the query.
            return null;
        }
    }

    @Override
    public int getRoomId(int deptIdx, int subDeptIdx, int itemIdx) {
        try {
            return ((JSONArray)getData()).getJSONObject(deptIdx).getJSONArray("options").getJSONObject(subDeptIdx).getJSONArray("rooms").getJSONObject(itemIdx).getInt("itemID");
        } catch (JSONException e) {
            // 0 when the room's itemID cannot be read.
            return 0;
        }
    }
}
