/*
 * Drives an equipment checklist tab whose items live in sections of the host activity's
 * DatasheetDao, while the list view addresses them by a flat index that getIndexFromFlat maps back
 * to a section and item. The constructor reads each item's status and user note from a preference
 * file named after the department, optional sub-department and item ids found in the DAO's URL.
 * Status clicks and note edits write back to that same file. Note edits take two steps:
 * userNoteClicked remembers the chosen item and opens a dialog, and textSelected later saves the
 * text for it. The checklist can also be emailed as HTML or cleared after confirmation.
 */
package com.teldarel.iconsystem.common.datasheets.equipment;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.ConfirmationDialogListener;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.base.TextEntryDialogListener;
import com.teldarel.iconsystem.common.datasheets.DatasheetDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class EquipmentFragmentPresenter extends BasePresenter implements TextEntryDialogListener, ConfirmationDialogListener {

    /**
     * Section and item chosen in userNoteClicked; textSelected saves the entered note to this
     * pair.
     */
    private int sectionSelected;
    private int itemSelected;
    /**
     * Preference file name for this datasheet, built in initUserStatusAndNotes; it stays null when
     * the DAO had no data at construction.
     */
    private String prefName;

    public EquipmentFragmentPresenter(TabbedActivityView view, FragmentView f){
        super(view, f, null, "Room Datasheet - Equipment");
        initUserStatusAndNotes();
    }

    /**
     * The data is owned by the hosting tabbed activity's presenter; the casts assume that
     * presenter is a TabbedActivityPresenter holding a DatasheetDao.
     */
    private DatasheetDao getHostDao(){
        return (DatasheetDao) ((TabbedActivityPresenter) activity.getPresenter()).getDao();
    }

    private void initUserStatusAndNotes(){
        if(getHostDao().getData() != null) {

            String subId = null;
            // Expects the URL to carry &DepartmentID=, optionally &SubDepartmentID=, then
            // &ItemID=; for example ...&DepartmentID=12&SubDepartmentID=3&ItemID=45 gives
            // department 12, sub-department 3 and item 45.
            String[] splitUrl = getHostDao().getUrl().split("&DepartmentID=");
            String deptId;

            String itemId;
            if(splitUrl[1].contains("&SubDepartmentID=")){
                String[] splitDept = splitUrl[1].split("&SubDepartmentID=");
                deptId = splitDept[0];
                String[] splitSub = splitDept[1].split("&ItemID=");
                subId = splitSub[0];
                itemId = splitSub[1];
            } else {
                String[] splitDept = splitUrl[1].split("&ItemID=");
                deptId = splitDept[0];
                itemId = splitDept[1];
            }

            // With the example ids this yields ICON-RDS-d12-s-3-i-45, or ICON-RDS-d12-i-45 without
            // a sub-department, so each datasheet gets its own preference file.
            prefName = "ICON-RDS-d" + deptId;
            if(subId != null){
                prefName = prefName + "-s-" + subId;
            }
            prefName = prefName + "-i-" + itemId;

            int numSections = getHostDao().getNumEquipmentSections();
            for(int i = 0; i < numSections; i++) {
                int numItems = getHostDao().getNumEquipmentItems(i);
                for(int j = 0; j < numItems; j++){
                    // Keys are "status" or "notes" plus the item id, so saved values follow the
                    // item rather than its position; missing entries default to state 0 and an
                    // empty note.
                    getHostDao().setEquipmentState(i, j, activity.getIntFromPref(prefName,
                            "status" + getHostDao().getEquipmentItemId(i, j), 0));
                    getHostDao().setEquipmentUserNote(i, j, activity.getStringFromPref(prefName,
                            "notes" + getHostDao().getEquipmentItemId(i, j), ""));
                }
            }

        }
    }

    public int getNumCells(){
        int x = 0;
        int numSections = getHostDao().getNumEquipmentSections();
        for(int i = 0; i < numSections; i++){
            int numItems = getHostDao().getNumEquipmentItems(i);
            for(int j = 0; j < numItems; j++){
                x++;
            }
        }
        // An empty checklist still reports one cell rather than zero; that cell's index 0 then
        // falls through getIndexFromFlat to section 0, item 0.
        if(x == 0){
            x = 1;
        }
        return x;
    }

    /**
     * Returns five strings in fixed order: image, item name, "Qty: n" or empty, a components or
     * substitutes label or empty, and the state number as text.
     */
    public List<String> getCellContents(int index){
        List<String> strings = new ArrayList<>();
        //Build the strings for the given cell

        //image uri
        Integer[] section_item = getIndexFromFlat(index);
        strings.add(getHostDao().getEquipmentImage(section_item[0], section_item[1]));

        //item name
        strings.add(getHostDao().getEquipmentItemName(section_item[0], section_item[1]));

        //quantity or empty string
        String qty = getHostDao().getEquipmentQuantity(section_item[0], section_item[1]);
        if(!qty.isEmpty()) {
            strings.add("Qty: " + qty);
        } else {
            strings.add("");
        }

        //components, substitutes or ""
        boolean hasComps = getHostDao().equipmentHasComponents(section_item[0], section_item[1]);
        // Components take precedence, so an item with both components and substitutes shows only
        // Has Components.
        if(hasComps){
            strings.add("Has Components");
        } else {
            boolean hasSubs = getHostDao().equipmentHasSubs(section_item[0], section_item[1]);
            if(hasSubs) {
                strings.add("Has Substitutes");
            } else {
                strings.add("");
            }
        }

        //current status 0-1-2
        strings.add(String.valueOf(getHostDao().getEquipmentState(section_item[0], section_item[1])));

        return strings;
    }

    public boolean cellHasInfo(int index){
        Integer[] section_item = getIndexFromFlat(index);
        String info = getHostDao().getEquipmentNote(section_item[0], section_item[1]);
        return !info.isEmpty();
    }

    /**
     * Walks sections in order, counting the flat index down once per item; with sections of 2 and
     * 3 items, index 3 lands on section 1, item 1. An index past the last item returns section 0,
     * item 0.
     */
    private Integer[] getIndexFromFlat(int index){
        int numSections = getHostDao().getNumEquipmentSections();
        for(int i = 0; i < numSections; i++){
            int numItems = getHostDao().getNumEquipmentItems(i);
            for(int j = 0; j < numItems; j++){
                if(index == 0){
                    return new Integer[]{i, j};
                }
                index--;
            }
        }
        return new Integer[]{0, 0};
    }

    public void itemClicked(int index){
        Integer[] section_item = getIndexFromFlat(index);

        int itemId = getHostDao().getEquipmentItemId(section_item[0], section_item[1]);

        // A new datasheet DAO for the clicked item is registered to the activity's presenter,
        // which receives the loaded data; nothing happens if the factory returns null.
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);

        if(dao != null) {
            String url = StringManager.url_ids + ("&ItemID=" + itemId);
            dao.setUrl(url);
            dao.register(activity.getPresenter());
            dao.loadData();
            activity.showDownloadingDialog(null);
        }

    }

    public void userNoteClicked(int index){
        Integer[] section_item = getIndexFromFlat(index);

        sectionSelected = section_item[0];
        itemSelected = section_item[1];

        // Pre-fills the dialog with the current user note; textSelected does not check the request
        // code 0.
        activity.showEditTextDialog("Custom Note", getHostDao().getEquipmentUserNote(sectionSelected, itemSelected), this, 0);
    }

    public void itemNoteClicked(int index){
        Integer[] section_item = getIndexFromFlat(index);
        activity.showTextOnlyDialog("Item Notes", getHostDao().getEquipmentNote(section_item[0], section_item[1]),
                "DISMISS");
    }

    public void statusClicked(int index){
        Integer[] section_item = getIndexFromFlat(index);

        // Cycles the state 0 -> 1 -> 2 -> 0, so a Failed item (2) becomes Unchecked (0), then
        // saves it under "status" plus the item id.
        int currentState = getHostDao().getEquipmentState(section_item[0], section_item[1]);
        currentState++;
        if(currentState == 3){
            currentState = 0;
        }
        getHostDao().setEquipmentState(section_item[0], section_item[1], currentState);

        activity.putIntToPref(prefName,
                "status" + getHostDao().getEquipmentItemId(section_item[0], section_item[1]),
                currentState);
    }

    /**
     * Builds an HTML body that holds, for each item, a link to its standards page on the site, an
     * optional quantity, the status text and an optional user note, with rules between items and
     * the identity's email footer at the end.
     */
    public void sendEmail(){
        String body = "";
        int numSections = getHostDao().getNumEquipmentSections();
        for(int i = 0; i < numSections; i++) {
            int numItems = getHostDao().getNumEquipmentItems(i);
            for(int j = 0; j < numItems; j++) {
                body = body + "<br>&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"" +
                        NetworkCalls.getInstance().getSiteUrl() +
                        "/standards/item.asp?Item=" + getHostDao().getEquipmentItemId(i, j) + "\">" +
                        getHostDao().getEquipmentItemName(i, j) + "</a>";
                if(!getHostDao().getEquipmentQuantity(i, j).isEmpty()) {
                    body = body + "<br>&nbsp;&nbsp;&nbsp;&nbsp;Qty: " +
                            getHostDao().getEquipmentQuantity(i, j);
                }
                body = body + "<br>&nbsp;&nbsp;&nbsp;&nbsp;Status: ";
                // Status codes map 0 to Unchecked, 1 to Passed and 2 to Failed; any other value
                // leaves the status blank.
                switch (getHostDao().getEquipmentState(i, j)) {
                    case 0:
                        body = body + "Unchecked";
                        break;
                    case 1:
                        body = body + "Passed";
                        break;
                    case 2:
                        body = body + "Failed";
                        break;
                    default:
                        break;
                }
                if(!getHostDao().getEquipmentUserNote(i, j).isEmpty()){
                    body = body + "&nbsp;&nbsp;&nbsp;&nbsp;<br>Notes: " +
                            getHostDao().getEquipmentUserNote(i, j);
                }
                body = body + "<br><hr><br>";
            }
        }

        body = body + NetworkCalls.getInstance().getIdentity().getEmailFooter();

        String subject = activity.getActivityTitle() + " Equipment Checklist";

        activity.sendEmail(subject, body, null, null);
    }

    public void clearSheet(){
        // Request code 100 is what confirmed checks, so the two must stay in step.
        activity.showConfirmationDialog("Are you sure?",
                "This will clear all statuses and notes stored on your device for this datasheet.",
                "CANCEL", "CLEAR", this, 100);
    }

    @Override
    public void textSelected(String text, int requestCode) {
        // Writes the note both to preferences and to the DAO, for the item remembered by
        // userNoteClicked.
        activity.putStringToPref(prefName, "notes" + getHostDao().getEquipmentItemId(
                sectionSelected, itemSelected), text);
        getHostDao().setEquipmentUserNote(sectionSelected, itemSelected, text);
    }

    @Override
    public void confirmed(int requestCode) {
        // Resets every item's state and note in memory, then removes the whole preference file so
        // the reset also holds on the next load.
        if(requestCode == 100){
            int numSections = getHostDao().getNumEquipmentSections();
            for(int i = 0; i < numSections; i++) {
                int numItems = getHostDao().getNumEquipmentItems(i);
                for(int j = 0; j < numItems; j++){
                    getHostDao().setEquipmentState(i, j, 0);
                    getHostDao().setEquipmentUserNote(i, j, "");
                    refreshView();
                }
            }
            activity.clearPref(prefName);
        }
    }
}
