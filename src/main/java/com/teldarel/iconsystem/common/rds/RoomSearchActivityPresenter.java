/*
 * Drives a three-level cascading room picker. Departments come from the room search DAO. Picking
 * one loads its option names, and picking an option loads its room names. Position 0 at each level
 * is a placeholder. Changing a higher picker resets every lower picker to its placeholder and
 * disables it unless real data was loaded into it. A search press shifts the three positions down
 * by one, asks the DAO for the department, sub-department and item ids, and starts a datasheet DAO
 * load. A 200 response for that DAO is stored in DaoFactory.holdingDao before the datasheet opens;
 * other responses go to the base presenter.
 */
package com.teldarel.iconsystem.common.rds;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class RoomSearchActivityPresenter extends BasePresenter {

    public RoomSearchActivityPresenter(ActivityView view) {
        // The view is passed as the activity with no fragment; the base presenter gets the room
        // search DAO code and a screen title.
        super(view, null, DaoFactory.DaoCode.ROOM_SEARCH_DAO, "Room Datasheet Search");
    }

    @Override
    protected void initViewsData() {
        ((RoomSearchActivity)activity).setPrimaryNames(((RoomSearchDao)dao).getDeptNames());
        // The lower pickers start with only their placeholder and stay disabled until a department
        // is picked.
        List<String> secondaryNames = new ArrayList<>();
        secondaryNames.add("Select Option");
        ((RoomSearchActivity)activity).setSecondaryNames(secondaryNames);
        ((RoomSearchActivity)activity).setSecondarySpinnerEnabled(false);
        List<String> tertiaryNames = new ArrayList<>();
        tertiaryNames.add("Select Room");
        ((RoomSearchActivity)activity).setTertiaryNames(tertiaryNames);
        ((RoomSearchActivity)activity).setTertiarySpinnerEnabled(false);
    }

    @Override
    public void update(int responseCode, Dao holdingDao) {
        // Hidden first so the dialog closes whether the response is handled here or by the base
        // presenter.
        activity.hideDownloadingDialog();

        if (responseCode == 200 && holdingDao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {

            // Unregisters and fills the shared holdingDao slot before navigating, so the loaded
            // DAO is in place when the datasheet screen starts.
            holdingDao.unregister(this);
            DaoFactory.holdingDao = holdingDao;
            activity.navigateDatasheet(false, true, true);

        } else {
            super.update(responseCode, holdingDao);
        }
    }

    public void primarySpinnerItemSelected(int index) {
        // Position 0 is "Select Department", so only real departments load options; index - 1 maps
        // to the data array, so position 2 reads department 1.
        if (index > 0) {
            ((RoomSearchActivity)activity).setSecondaryNames(((RoomSearchDao)dao).getSubDeptNames(index - 1));
            ((RoomSearchActivity)activity).setSelectedSecondary(0);
            ((RoomSearchActivity)activity).setSecondarySpinnerEnabled(true);
            // A new department invalidates any chosen room, so the room picker is reset to its
            // placeholder and disabled.
            List<String> tertiaryNames = new ArrayList<>();
            tertiaryNames.add("Select Room");
            ((RoomSearchActivity)activity).setTertiaryNames(tertiaryNames);
            ((RoomSearchActivity)activity).setSelectedTertiary(0);
            ((RoomSearchActivity)activity).setTertiarySpinnerEnabled(false);
        } else {
            // Back on the placeholder: both lower pickers return to placeholder only and are
            // disabled.
            List<String> secondaryNames = new ArrayList<>();
            secondaryNames.add("Select Option");
            ((RoomSearchActivity)activity).setSecondaryNames(secondaryNames);
            ((RoomSearchActivity)activity).setSelectedSecondary(0);
            ((RoomSearchActivity)activity).setSecondarySpinnerEnabled(false);
            List<String> tertiaryNames = new ArrayList<>();
            tertiaryNames.add("Select Room");
            ((RoomSearchActivity)activity).setTertiaryNames(tertiaryNames);
            ((RoomSearchActivity)activity).setSelectedTertiary(0);
            ((RoomSearchActivity)activity).setTertiarySpinnerEnabled(false);
        }
    }

    public void secondarySpinnerItemSelected(int index) {
        if (index > 0) {
            // The department position is read back from the view and shifted like the option
            // index; positions 2 and 3 read the rooms of department 1, option 2.
            int primaryIdx = ((RoomSearchActivity)activity).getSelectedPrimary()-1;
            ((RoomSearchActivity)activity).setTertiaryNames(((RoomSearchDao)dao).getRoomNames(primaryIdx, index - 1));
            ((RoomSearchActivity)activity).setSelectedTertiary(0);
            ((RoomSearchActivity)activity).setTertiarySpinnerEnabled(true);
        } else {
            List<String> tertiaryNames = new ArrayList<>();
            tertiaryNames.add("Select Room");
            ((RoomSearchActivity)activity).setTertiaryNames(tertiaryNames);
            ((RoomSearchActivity)activity).setSelectedTertiary(0);
            ((RoomSearchActivity)activity).setTertiarySpinnerEnabled(false);
        }
    }

    public void searchPressed() {
        // check for valid item selected
        if (((RoomSearchActivity)activity).getSelectedTertiary() > 0) {
            // Reached only with a real room chosen; all three positions are shifted by one into
            // array indexes.
            Integer deptId = ((RoomSearchDao)dao).getDeptId(((RoomSearchActivity)activity).getSelectedPrimary() - 1,
                    ((RoomSearchActivity)activity).getSelectedSecondary() - 1,((RoomSearchActivity)activity).getSelectedTertiary() - 1);
            Integer subDeptId = ((RoomSearchDao)dao).getSubDeptId(((RoomSearchActivity)activity).getSelectedPrimary() - 1,
                    ((RoomSearchActivity)activity).getSelectedSecondary() - 1,((RoomSearchActivity)activity).getSelectedTertiary() - 1);
            Integer itemId = ((RoomSearchDao)dao).getRoomId(((RoomSearchActivity)activity).getSelectedPrimary() - 1,
                    ((RoomSearchActivity)activity).getSelectedSecondary() - 1,((RoomSearchActivity)activity).getSelectedTertiary() - 1);

            String searchParams = "&DepartmentID=" + deptId;
            // getSubDeptId gives null when the room has no readable subDeptID, and then the
            // parameter is left out; the department and item ids are always sent, e.g.
            // "&DepartmentID=3&SubDepartmentID=8&ItemID=51".
            if (subDeptId != null) searchParams += "&SubDepartmentID=" + subDeptId;
            searchParams += "&ItemID=" + itemId;

            // start search
            doASearch(searchParams);

        } else {
            activity.showSnack("Please select a room.");
        }
    }

    // new search to retrieve datasheet
    private void doASearch(String params) {
        activity.showDownloadingDialog(null);
        // The query is appended to the same base URL the room search DAO was built with.
        String url = StringManager.url_rds + params;
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
        dao.setUrl(url);
        dao.register(this);
        dao.loadData();
    }

}
