/*
 * Flattens a loaded schedule into one scrolling list and answers the view's questions about it,
 * cell by cell. Each department gives a header cell. If that department is expanded, its own items
 * follow, then one header per sub-department, and each expanded sub-department is followed by its
 * items. One last cell shows the total cost. getNumCells, getCellType, getCellContents and
 * cellClicked all walk this same layout in the same order, and they share the expanded flags in
 * expandedDepartments, so any change to one walk must be made to all four. Tapping an item loads a
 * datasheet and hands it on through update, while the "PSSSHOWIMAGES" preference picks between the
 * two item cell types.
 */
package com.teldarel.iconsystem.common.projects.schedules.pss_content;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.DaoFactory.DaoCode;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PssContentActivityPresenter extends BasePresenter {
    /**
     * Holds the open or closed state of one department and of each of its sub-departments. The
     * list has one flag per sub-department the dao reported when the state was built, and the cell
     * walks loop over this list's size, not over the dao's count.
     */
    private class deptExpandedState {
        // expanded by default
        boolean deptExpanded = true;
        List<Boolean> subExpanded = new ArrayList<>();

        public deptExpandedState(int numSubDepts) {
            for (int i = 0; i < numSubDepts; i++) {
                subExpanded.add(true);
            }
        }
    }

    // expanded state of departments and sub depts
    List<deptExpandedState> expandedDepartments;

    /**
     * The schedule arrives already loaded (handed over through DaoFactory.holdingDao), so no
     * update(200) follows: its departments are taken here. Without any, the one cell shows "No
     * data available". The adapter is not set yet, so nothing is refreshed.
     */
    public PssContentActivityPresenter(ActivityView newActivity) {
        super(newActivity, null, DaoCode.PSS_CONTENT_DAO, "PSS - Content");
        expandedDepartments = new ArrayList<>();
        addDepartments((PssContentDao) dao);
    }

    /**
     * Appends one state per department, all expanded, so the state indices line up with the dao's
     * dept and subdept indices. It appends rather than replaces, so it relies on being called once
     * for a given set of departments.
     */
    private void addDepartments(PssContentDao pss) {
        for (int i = 0; i < pss.getNumDepts(); i++) {
            expandedDepartments.add(new deptExpandedState(pss.getNumSubDepts(i)));
        }
        activity.setActivityTitle(((PssContentDao)dao).getScheduleName());
    }

    /**
     * Request code 200 is the only one handled here; any other code goes to BasePresenter. A
     * PSS_CONTENT_DAO result builds the expand state and redraws. A DATASHEET_DAO result is the
     * item requested by loadItem.
     */
    @Override
    public void update(int forActivityRequestCode, Dao updatingDao) {
        // Hides the dialog that loadItem shows before it starts a download.
        activity.hideDownloadingDialog();
        switch (forActivityRequestCode) {
            case 200:
                if (updatingDao.getCode() == DaoCode.PSS_CONTENT_DAO) {
                    if (expandedDepartments == null) {
                        expandedDepartments = new ArrayList<>();
                    }
                    addDepartments((PssContentDao)updatingDao);
                    activity.refresh();
                } else if (updatingDao.getCode() == DaoCode.DATASHEET_DAO) {
                    // Detaches this presenter from the datasheet dao before handing it on through
                    // DaoFactory.holdingDao for the next screen to pick up.
                    updatingDao.unregister(this);
                    DaoFactory.holdingDao = updatingDao;
                    activity.navigateDatasheet(true, true, true);
                }
                break;
            default:
                super.update(forActivityRequestCode, updatingDao);
                break;
        }
    }

    /**
     * Turns a flat cell index back into a place in the tree by counting down cellnumber past each
     * header and each visible run of items. A header cell toggles that group and redraws, and an
     * item cell starts loadItem. Example: one expanded dept with 2 items and one expanded sub with
     * 1 item gives cells 0 header, 1 and 2 items, 3 sub header, 4 sub item, 5 total. For
     * cellnumber 4 the count goes 4, then 3 past the header, then 1 past the items, then 0 past
     * the sub header, so item 0 of sub 0 loads. The total cell matches nothing, so a tap on it
     * does nothing.
     */
    public void cellClicked(int cellnumber) {
        for (int dept = 0; dept < expandedDepartments.size(); dept++) {
            if (cellnumber == 0) {
                expandedDepartments.get(dept).deptExpanded = ! expandedDepartments.get(dept).deptExpanded;
                activity.refresh();
                return; // we're done here
            } else {
                // Steps past the department header. A collapsed department has nothing else in the
                // list, so the walk moves on with the count already reduced.
                cellnumber--;
                if (expandedDepartments.get(dept).deptExpanded) {
                    // clicked item in dept
                    if (cellnumber < ((PssContentDao) dao).getNumItems(dept)) {
                        loadItem(((PssContentDao) dao).getItemId(dept,cellnumber));
                        return; // we're done here
                    } else {
                        // Skips the department's own items, which always come before its
                        // sub-department headers.
                        cellnumber -= ((PssContentDao) dao).getNumItems(dept);
                        for (int subDept = 0; subDept < expandedDepartments.get(dept).subExpanded.size(); subDept++) {
                            if (cellnumber == 0) {
                                expandedDepartments.get(dept).subExpanded.set(subDept, !expandedDepartments.get(dept).subExpanded.get(subDept));
                                activity.refresh();
                                return; // we're done here
                            } else {
                                cellnumber--;
                                if (expandedDepartments.get(dept).subExpanded.get(subDept)) {
                                    // clicked item in subdept
                                    if (cellnumber < ((PssContentDao) dao).getNumItems(dept, subDept)) {
                                        loadItem(((PssContentDao) dao).getItemId(dept, subDept, cellnumber));
                                        return; // we're done here
                                    } else {
                                        cellnumber -= ((PssContentDao) dao).getNumItems(dept, subDept);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for one item's datasheet by ID. The reply comes back through update with code 200 and a
     * DATASHEET_DAO.
     */
    private void loadItem(int itemID) {
        // Show item info
        String url = StringManager.url_ids + "&ItemID=" + itemID;

        activity.showDownloadingDialog(null);

        Dao newDao = DaoFactory.create(DaoCode.DATASHEET_DAO);
        newDao.setUrl(url);
        // Registration comes before loadData so the reply reaches update.
        newDao.register(this);
        newDao.loadData();
    }

    /**
     * Uses the same walk as cellClicked. It returns 1 for a department header, 2 for a
     * sub-department header, and 3 or 4 for an item, where 3 means the "PSSSHOWIMAGES" preference
     * is on (the default is true). Past the end of the tree it returns 1 for the total cell, or 0
     * when there are no departments, which matches the single "No data available" cell.
     */
    public int getCellType(int cellnumber) {
        int celltype = 0; // Nothing
        for (int dept = 0; dept < expandedDepartments.size(); dept++) {
            if (cellnumber == 0) {
                return 1;
            } else {
                cellnumber--;
                if (expandedDepartments.get(dept).deptExpanded) {
                    // item in dept
                    if (cellnumber < ((PssContentDao) dao).getNumItems(dept)) {
                        return activity.getBooleanFromPref("ICON-VIEW", "PSSSHOWIMAGES", true) ? 3 : 4; // we're done here
                    } else {
                        cellnumber -= ((PssContentDao) dao).getNumItems(dept);
                        for (int subDept = 0; subDept < expandedDepartments.get(dept).subExpanded.size(); subDept++) {
                            if (cellnumber == 0) {
                                return 2;
                            } else {
                                cellnumber--;
                                if (expandedDepartments.get(dept).subExpanded.get(subDept)) {
                                    // item in subdept
                                    if (cellnumber < ((PssContentDao) dao).getNumItems(dept, subDept)) {
                                        return activity.getBooleanFromPref("ICON-VIEW", "PSSSHOWIMAGES", true) ? 3 : 4; // we're done here
                                    } else {
                                        cellnumber -= ((PssContentDao) dao).getNumItems(dept, subDept);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only for the index just after the last tree cell, so it returns the type of the
        // last cell that getNumCells always adds.
        if (expandedDepartments.isEmpty()) {
            celltype = 0; // No data
        } else {
            celltype = 1; // Total cost
        }

        return celltype;
    }

    /**
     * Uses the same walk to build the strings for one cell. Headers and the total get {title,
     * cost, flag}, and items get {image, name, model qty, project qty, cost, flag}. The flag is
     * "2" when the user cost is above the model cost, "1" when it is below, and "0" when they are
     * equal. Costs have getDefaultCurrency in front of them.
     */
    public String[] getCellContents(int cellnumber) {
        String header,image = "",name = "",modelQty = "",projectQty = "",cost = "",itemOverbudget = "";
        // English grouping with exactly two decimals, so 1234.5 is shown as "1,234.50" whatever
        // the device locale is.
        NumberFormat df = NumberFormat.getInstance(Locale.ENGLISH);
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        for (int dept = 0; dept < expandedDepartments.size(); dept++) {
            if (cellnumber == 0) {
                header = ((PssContentDao) dao).getDeptName(dept) + " - " + ((PssContentDao) dao).getOptName(dept);
                String userCost = ((PssContentDao) dao).getDefaultCurrency() + df.format(((PssContentDao) dao).getUserCost(dept));
                String overbudget = "0";
                if (((PssContentDao) dao).getUserCost(dept) > ((PssContentDao) dao).getModelCost(dept)) {
                    overbudget = "2";
                } else if (((PssContentDao) dao).getUserCost(dept) < ((PssContentDao) dao).getModelCost(dept)) {
                    overbudget = "1";
                }

                return new String[] {header, userCost, overbudget};
            } else {
                cellnumber--;
                if (expandedDepartments.get(dept).deptExpanded) {
                    // load item
                    if (cellnumber < ((PssContentDao) dao).getNumItems(dept)) {
                        image = ((PssContentDao) dao).getItemImage(dept,cellnumber);
                        name = ((PssContentDao) dao).getItemName(dept,cellnumber);
                        modelQty = "Model qty: " + ((PssContentDao) dao).getItemModelQty(dept,cellnumber);
                        projectQty = "Project qty: " + ((PssContentDao) dao).getItemUserQty(dept,cellnumber);
                        cost = ((PssContentDao) dao).getDefaultCurrency() + df.format(((PssContentDao) dao).getItemUserCost(dept,cellnumber));
                        itemOverbudget = "0";
                        // These are two separate ifs, but at most one can hold, so the result
                        // matches the else-if chain used for the headers.
                        if (((PssContentDao) dao).getItemUserCost(dept,cellnumber) > ((PssContentDao) dao).getItemModelCost(dept,cellnumber)) {
                            itemOverbudget = "2";
                        }
                        if (((PssContentDao) dao).getItemUserCost(dept,cellnumber) < ((PssContentDao) dao).getItemModelCost(dept,cellnumber)) {
                            itemOverbudget = "1";
                        }

                        return new String[] {image, name, modelQty, projectQty, cost, itemOverbudget};
                    } else {
                        cellnumber -= ((PssContentDao) dao).getNumItems(dept);
                        for (int subDept = 0; subDept < expandedDepartments.get(dept).subExpanded.size(); subDept++) {
                            if (cellnumber == 0) {
                                String subDepartmentName = ((PssContentDao) dao).getSubName(dept,subDept);
                                String userCost = ((PssContentDao) dao).getDefaultCurrency() + df.format(((PssContentDao) dao).getUserCost(dept, subDept));
                                String overbudget = "0";
                                if (((PssContentDao) dao).getUserCost(dept, subDept) > ((PssContentDao) dao).getModelCost(dept, subDept)) {
                                    overbudget = "2";
                                } else if (((PssContentDao) dao).getUserCost(dept, subDept) < ((PssContentDao) dao).getModelCost(dept, subDept)) {
                                    overbudget = "1";
                                }

                                return new String[] {subDepartmentName, userCost, overbudget};
                            } else {
                                cellnumber--;
                                if (expandedDepartments.get(dept).subExpanded.get(subDept)) {
                                    // item in sub
                                    if (cellnumber < ((PssContentDao) dao).getNumItems(dept, subDept)) {
                                        image = ((PssContentDao) dao).getItemImage(dept,subDept,cellnumber);
                                        name = ((PssContentDao) dao).getItemName(dept,subDept,cellnumber);
                                        modelQty = "Model qty: " + ((PssContentDao) dao).getItemModelQty(dept,subDept,cellnumber);
                                        projectQty = "Project qty: " + ((PssContentDao) dao).getItemUserQty(dept,subDept,cellnumber);
                                        cost = ((PssContentDao) dao).getDefaultCurrency() + df.format(((PssContentDao) dao).getItemUserCost(dept,subDept,cellnumber));
                                        itemOverbudget = "0";
                                        if (((PssContentDao) dao).getItemUserCost(dept,subDept,cellnumber) > ((PssContentDao) dao).getItemModelCost(dept,subDept,cellnumber)) {
                                            itemOverbudget = "2";
                                        }
                                        if (((PssContentDao) dao).getItemUserCost(dept,subDept,cellnumber) < ((PssContentDao) dao).getItemModelCost(dept,subDept,cellnumber)) {
                                            itemOverbudget = "1";
                                        }

                                        return new String[] {image, name, modelQty, projectQty, cost, itemOverbudget};
                                    } else {
                                        cellnumber -= ((PssContentDao) dao).getNumItems(dept, subDept);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no departments, the only cell holds one string, so the view gets a one-element
        // array here instead of three elements.
        if (expandedDepartments.isEmpty()) {
            return new String[] {"No data available"};
        } else {
            // total cost
            String userCost = ((PssContentDao) dao).getDefaultCurrency() + df.format(((PssContentDao) dao).getFormatUserCost());
            String overbudget = "0";
            if (((PssContentDao) dao).getFormatUserCost() > ((PssContentDao) dao).getFormatModelCost()) {
                overbudget = "2";
            } else if (((PssContentDao) dao).getFormatUserCost() < ((PssContentDao) dao).getFormatModelCost()) {
                overbudget = "1";
            }
            return new String[] {"Format total cost",userCost,overbudget};
        }
    }

    /**
     * Counts the same cells the walks visit. For example, one expanded dept with 2 items and one
     * expanded sub with 1 item gives 1 total + 1 header + 2 + 1 sub header + 1 = 6. It is at least
     * 1 even with no data, for the total or "No data available" cell.
     */
    public int getNumCells() {
        int numcells = 1; // +1 for total cost
        for (int dept = 0; dept < expandedDepartments.size(); dept++) {
            numcells++; // Header
            if (expandedDepartments.get(dept).deptExpanded) {
                numcells += ((PssContentDao) dao).getNumItems(dept);
                for (int subDept = 0; subDept < expandedDepartments.get(dept).subExpanded.size(); subDept++) {
                    numcells++; // Header for subdept
                    if (expandedDepartments.get(dept).subExpanded.get(subDept)) {
                        numcells += ((PssContentDao) dao).getNumItems(dept, subDept);
                    }
                }
            }
        }
        return numcells;
    }

    /**
     * Flips the preference that getCellType reads, where a missing value counts as true, then
     * redraws so every item cell changes type.
     */
    public void switchLayout() {
        if (activity.getBooleanFromPref("ICON-VIEW", "PSSSHOWIMAGES", true)) {
            activity.putBooleanToPref("ICON-VIEW", "PSSSHOWIMAGES", false);
        } else {
            activity.putBooleanToPref("ICON-VIEW", "PSSSHOWIMAGES", true);
        }
        activity.refresh();
    }

    /**
     * Adds each schedule field only when its string is not empty, except the version, which is
     * always added. The text is built with newlines, and the last step turns each newline into
     * "<br>" for the dialog. Each exchange line reads "1 <default currency> (<description>) =
     * <value> <name>".
     */
    public void showMoreInfo() {
        String infotext="";

        // get schedule type if available
        String scheduleType = ((PssContentDao) dao).getScheduleType();
        if (!scheduleType.isEmpty()) {
            infotext += "Schedule Type:\n" + scheduleType + "\n\n";
        }

        // get schedule ref
        String scheduleRef = ((PssContentDao) dao).getScheduleRef();
        if (!scheduleRef.isEmpty()) {
            infotext += "Schedule Reference:\n" + scheduleRef + "\n\n";
        }

        // version
        infotext += "Schedule Version:\n" + ((PssContentDao) dao).getVersion() + "\n\n";

        // created by
        String createdBy = ((PssContentDao) dao).getCreator();
        if (!createdBy.isEmpty()) {
            infotext += "Created By:\n" + createdBy + "\n\n";
        }

        // base format
        String baseformat = ((PssContentDao) dao).getBaseFormat();
        if (!baseformat.isEmpty()) {
            infotext += "Base Format:\n" + baseformat + "\n\n";
        }

        // address
        String address = ((PssContentDao) dao).getAddress();
        if (!address.isEmpty()) {
            infotext += "Address:\n" + address + "\n\n";
        }

        // phone
        String phone = ((PssContentDao) dao).getPhone();
        if (!phone.isEmpty()) {
            infotext += "Telephone:\n" + phone + "\n\n";
        }

        // exchange rates
        if (((PssContentDao) dao).getNumCurrencyExchanges() > 0) {
            infotext += "Exchange rates retrieved " + ((PssContentDao) dao).getExchangeRateDate() + "\n\n\n";

            // currency rates
            for (int i = 0; i < ((PssContentDao) dao).getNumCurrencyExchanges() ; i++) {
                infotext += "1 " + ((PssContentDao) dao).getDefaultCurrency() + " (" + ((PssContentDao) dao).getDefaultCurrencyDescription() + ") = ";
                infotext += ((PssContentDao) dao).getExchangeCurrencyValue(i) + " " + ((PssContentDao) dao).getExchangeCurrencyName(i) + "\n";
            }
        }

        activity.showTextOnlyDialog("More Information", infotext.replace("\n","<br>"),"OK");
    }
}
