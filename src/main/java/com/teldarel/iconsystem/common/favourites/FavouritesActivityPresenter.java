/*
 * Drives a favourites browser whose current position is a stack of group levels, with the last
 * entry as the open group, read and changed through the FavouritesController singleton. Each list
 * cell index covers subgroups first, then favourites, so most actions subtract the subgroup count
 * to get a favourite position. Opening a favourite either reads a saved response.json in offline
 * mode or starts a Dao load, whose answer returns through update(). beginStoringOffline keeps the
 * item name, type and include flags in fields, and update() reads them when the offline download
 * answers. The activity must be a FavouritesActivity, because it is cast to one for the crumb bar
 * and layout.
 */
package com.teldarel.iconsystem.common.favourites;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.TextEntryDialogListener;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FavouritesActivityPresenter extends BasePresenter implements TextEntryDialogListener {
    /**
     * Preference file name used for the "fav_sort" and "fav_layout" keys.
     */
    private String prefName = "ICON-VIEW";
    /**
     * Path from the root group (id 0) to the open group; upPressed never removes the root entry,
     * so the list is never empty.
     */
    private List<DirectoryNav> navTrail;

    /**
     * Set by beginStoringOffline and read by update() when the DATASHEET_OFFLINE_UPDATE response
     * arrives; later calls overwrite earlier ones.
     */
    private boolean primaryInclude, secondaryInclude;
    /**
     * folderId is set by openItem, to -1 for type 4 or parsed from the url for type 5, and is
     * passed to loadCorrectProjectData when the projects Dao answers.
     */
    private int type, folderId;
    private String itemName;

    /**
     * Starts at root group 0 and applies the saved sort order, default 0, before the view asks for
     * cells.
     */
    public FavouritesActivityPresenter(ActivityView activity) {
        super(activity, null, null, "Favourites");
        prefName = "ICON-VIEW";

        navTrail = new ArrayList<>();

        //initialise with original group id
        navTrail.add(new DirectoryNav(FavouritesController.getInstance().getGroupName(0), 0));

        //set correct sort order
        FavouritesController.getInstance().sort(navTrail.get(navTrail.size() - 1).getId(), activity.getIntFromPref(prefName, "fav_sort", 0));

        ((FavouritesActivity)activity).setNavCrumb(navTrail.get(0).getName());

        // In offline mode only saved favourites open; see openItem.
        if (activity.isOfflineMode()) {
            activity.setActivityTitle("Offline Mode");
            activity.showTextOnlyDialog("You are offline", "You are in offline mode, data may not be the most up-to-date.", "OK");
        }
    }

    /**
     * Only callCode 200 is handled here; the datasheet and project branches return early, so only
     * other codes and the offline-update branch reach super.update.
     */
    @Override
    public void update(int callCode, Dao dao) {
        if (callCode == 200) {
            if (dao.getCode() == DaoFactory.DaoCode.DATASHEET_DAO) {
                // The loaded Dao is kept in DaoFactory.holdingDao before navigateDatasheet is
                // called; this presenter then stops listening to it.
                DaoFactory.holdingDao = dao;
                activity.hideDownloadingDialog();
                activity.navigateDatasheet(true, true, true);
                dao.unregister(this);
                return;

            } else if (dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
                loadCorrectProjectData(dao, true, folderId, false);
                return;

            } else if (dao.getCode() == DaoFactory.DaoCode.DATASHEET_OFFLINE_UPDATE) {
                dao.unregisterAll();
                activity.hideDownloadingDialog();
                // Saves the response with the fields set by beginStoringOffline; on success the
                // url is marked offline, so the cell's third field becomes "1" after refresh.
                if (FavouritesController.getInstance().storeOfflineResponse(getActivity(), dao.getUrl(), dao.getData().toString(), itemName, type, primaryInclude, secondaryInclude)) {
                    //now stored, update map in favourite controller
                    FavouritesController.getInstance().setOfflineFav(dao.getUrl(), true);
                    activity.refresh();
                } else {
                    activity.showSnack("Unable to update data.");
                }

            }
        }
        super.update(callCode, dao);
    }

    @Override
    public void saveState() {
        // The navTrail list itself is handed over as headless data, so restoreState gets the same
        // path back.
        activity.setHeadlessData(navTrail);
    }

    @Override
    public void restoreState() {
        // Null means nothing was saved, and the trail restarts at the root; the crumb shows only
        // the first level until refreshView builds the full path.
        navTrail = (List<DirectoryNav>) activity.getHeadlessData();
        if (navTrail == null) {
            //recreate from scratch
            navTrail = new ArrayList<>();

            //initialise with original group id
            navTrail.add(new DirectoryNav(FavouritesController.getInstance().getGroupName(0), 0));
        }
        ((FavouritesActivity)activity).setNavCrumb(navTrail.get(0).getName());
    }

    /**
     * The order is saved first, so later refreshView calls keep applying it.
     */
    public void sortPressed(int sortOrder) {
        activity.putIntToPref(prefName, "fav_sort", sortOrder);
        FavouritesController.getInstance().sort(navTrail.get(navTrail.size() - 1).getId(), sortOrder);
        refreshView();
    }

    /**
     * With only the root entry left, the trail is kept and a message is shown.
     */
    public void upPressed() {
        if (navTrail.size() > 1) {
            navTrail.remove(navTrail.size() - 1);
            refreshView();
        } else {
            activity.showSnack("You are at the root level.");
        }
    }

    /**
     * A stored 0 becomes 1 and any other value becomes 0.
     */
    public void switchLayout() {
        int layout = 0;
        if (activity.getIntFromPref(prefName, "fav_layout", 0) == 0)
            layout = 1;
        activity.putIntToPref(prefName, "fav_layout", layout);
        ((FavouritesActivity)activity).setLayout(layout);
    }

    public int getLayout() {
        return activity.getIntFromPref(prefName, "fav_layout", 0);
    }

    /**
     * Cells list subgroups first, then favourites. With 2 subgroups and 3 favourites, cells 0-1
     * are groups and cells 2-4 are favourites 0-2. An empty group has one "Empty folder" cell.
     */
    public int getNumCells() {
        // Math.max keeps one cell for an empty group, which getCellContent fills as "Empty
        // folder".
        return Math.max(1, FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()) + FavouritesController.getInstance().getNumFavourites(navTrail.get(navTrail.size() - 1).getId()));
    }

    public String[] getCellContent(int index) {
        // Each cell is {type, name, offline flag}; the empty-folder cell has type "" and flag "0".
        if (FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()) + FavouritesController.getInstance().getNumFavourites(navTrail.get(navTrail.size() - 1).getId()) == 0) {
            return new String[] {"", "Empty folder", "0"};
        } else {
            // Groups get type "-1"; with 2 subgroups, index 3 maps to favourite 1.
            if (index < FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())) {
                //is sub group
                return new String[]{"-1", FavouritesController.getInstance().getSubGroupName(navTrail.get(navTrail.size() - 1).getId(), index), "0"};
            } else {
                // The stored url is used as given, because offline copies are keyed by it.
                String url = FavouritesController.getInstance().getFavUrl(navTrail.get(navTrail.size() - 1).getId(), index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()));
                return new String[]{String.valueOf(FavouritesController.getInstance().getFavType(navTrail.get(navTrail.size() - 1).getId(), index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()))), FavouritesController.getInstance().getFavName(navTrail.get(navTrail.size() - 1).getId(), index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())), (FavouritesController.getInstance().isOfflineFav(url) ? "1" : "0")};
            }
        }
    }

    /**
     * Clicks on the empty-folder cell do nothing, because the count is 0.
     */
    public void cellClicked(int index) {
        if (FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()) + FavouritesController.getInstance().getNumFavourites(navTrail.get(navTrail.size() - 1).getId()) > 0) {
            if (index < FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())) {
                //clicked on group
                openGroup(index);
            } else {
                //clicked on item
                openItem(index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()));
            }
        }
    }

    /**
     * Pushes the chosen subgroup onto the trail; refreshView then sorts it and rebuilds the crumb.
     */
    private void openGroup(int index) {
        long newGroup = FavouritesController.getInstance().getSubGroupId(navTrail.get(navTrail.size() - 1).getId(), index);
        navTrail.add(new DirectoryNav(FavouritesController.getInstance().getGroupName(newGroup), newGroup));
        refreshView();
    }

    /**
     * index is a favourite position within the open group, already past the subgroups.
     */
    private void openItem(int index) {
        int type = FavouritesController.getInstance().getFavType(navTrail.get(navTrail.size() - 1).getId(), index);
        // Removing "amp;" turns "&amp;" into "&" before the url is loaded. The offline copy is
        // looked up by the stored url, as it was saved.
        String storedUrl = FavouritesController.getInstance().getFavUrl(navTrail.get(navTrail.size() - 1).getId(), index);
        String url = storedUrl.replace("amp;", "");

        // Offline mode loads the copy saved under the stored url and never contacts the network.
        if (activity.isOfflineMode()) {
            //is available offline?
            if (FavouritesController.getInstance().isOfflineFav(storedUrl)) {
                //yes, load offline file
                try {
                    Dao dataDao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);

                    //get file name from favourite name
                    String fileName = storedUrl.replace("\\", "").replace("/", "").replace(":", "").replace("?", "");
                    // The folder name is the stored url with \, /, :, and ? stripped; removeItem
                    // builds the same path.
                    String loc = getActivity().getFavFileLocation() + "/" + fileName;

                    //get response from JSON file
                    File f = new File(loc, "response.json");
                    FileInputStream raw = new FileInputStream(f);
                    BufferedReader br = new BufferedReader(new InputStreamReader(raw));
                    StringBuilder sb = new StringBuilder();
                    String line = "";

                    // Lines are joined without newlines before parsing.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    dataDao.parseResponse(sb.toString());
                    // Registering before notifyObservers(200) sends the parsed data into update's
                    // DATASHEET_DAO branch, which opens the datasheet.
                    dataDao.register(this);
                    //store to DaoFactory in this case
                    dataDao.notifyObservers(200);

                } catch (IOException IOEx) {
                    // A missing or unreadable response.json ends here with a message.
                    activity.showSnack("Unable to open item.");
                }

            } else {
                //no, cannot open
                activity.showSnack("Unavailable offline.");
            }

        } else {
            Dao dataDao = null;
            Dao projectDao = null;
            // Types 0-3 open as datasheets; canBeAvailableOffline uses the same limit.
            if (type < 4) {
                dataDao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
                dataDao.setUrl(url);
            } else {
                // Types above 6 create no Dao, so nothing loads and no dialog appears.
                switch (type) {
                    case 4:
                        //projects
                        folderId = -1;
                        projectDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
                        projectDao.setUrl(url);
                        break;

                    case 5:
                        //project data
                        String[] parts = url.split("-SPLIT-");
                        // Type 5 urls have the form "projectId-SPLIT-folderId"; "12-SPLIT-3" gives
                        // folderId 3 and a project url ending "&ProjectId=12". A second part that
                        // is missing or non-numeric throws.
                        folderId = Integer.valueOf(parts[1]);
                        String projectUrl = StringManager.url_project + "&ProjectId=" + parts[0];
                        projectDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DAO);
                        projectDao.setUrl(projectUrl);
                        break;

                    case 6:
                        //editor file
                        activity.showDownloadingDialog("Downloading");
                        activity.setOpeningFile(true);
                        activity.engageDownloadLocks();
                        // The flag is appended only once, so urls that already carry it are
                        // unchanged.
                        if (!url.contains("isMobileApp=1")) {
                            url += "&isMobileApp=1";
                        }
                        // Editor files are downloaded straight to the temp folder without a Dao,
                        // so neither branch below runs.
                        NetworkCalls.getInstance().downloadFile(url, getActivity(), activity.getTempFileLocation());
                }
            }

            if (dataDao != null) {
                // The presenter registers before loadData so update() receives the response.
                dataDao.register(this);
                dataDao.loadData();
                activity.showDownloadingDialog(null);
            } else if (projectDao != null) {
                projectDao.register(this);
                projectDao.loadData();
                activity.showDownloadingDialog(null);
            }
        }
    }

    @Override
    public void refreshView() {
        // Re-sorts the open group with the saved order, then builds a crumb such as "Root / Sub /
        // " from every level.
        FavouritesController.getInstance().sort(navTrail.get(navTrail.size() - 1).getId(), activity.getIntFromPref(prefName, "fav_sort", 0));
        String navBar = "";
        for (int i = 0; i < navTrail.size(); i++) {
            navBar += navTrail.get(i).getName() + " / ";
        }
        ((FavouritesActivity)activity).setNavCrumb(navBar);
        activity.refresh();
    }

    /**
     * index is a cell index; with 2 subgroups, cell 4 moves favourite 2, and cell 1 moves subgroup
     * 1.
     */
    public void move(int index, long newGroup) {
        if (index >= FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())) {
            //favourite
            moveItem(index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()), newGroup);
        } else {
            //group
            moveGroup(index, newGroup);
        }
    }

    public void rename(int index, String newName) {
        if (index >= FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())) {
            //favourite
            renameItem(index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()), newName);
        } else {
            //group
            renameGroup(index, newName);
        }
    }

    public void remove(int index) {
        if (index >= FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())) {
            //item
            removeItem(index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()));
        } else {
            //group
            removeGroup(index);
        }
    }

    private void renameGroup(int index, String newName) {
        FavouritesController.getInstance().renameGroup(navTrail.get(navTrail.size() - 1).getId(), index, newName);
        refreshView();
    }

    private void renameItem(int index, String newName) {
        FavouritesController.getInstance().renameFav(navTrail.get(navTrail.size() - 1).getId(), index, newName);
        refreshView();
    }

    private void moveGroup(int index, long newGroup) {
        FavouritesController.getInstance().moveGroup(index, navTrail.get(navTrail.size() - 1).getId(), newGroup);
        refreshView();
    }

    private void moveItem(int index, long newGroup) {
        FavouritesController.getInstance().moveFav(navTrail.get(navTrail.size() - 1).getId(), index, newGroup);
        refreshView();
    }

    private void removeGroup(int index) {
        FavouritesController.getInstance().removeGroup(navTrail.get(navTrail.size() - 1).getId(), index);
        refreshView();
    }

    private void removeItem(int index) {
        String urlName = FavouritesController.getInstance().getFavUrl(navTrail.get(navTrail.size() - 1).getId(), index);
        // Passes the offline folder path, built the same way as in openItem, together with the
        // favourite position.
        String fileName = activity.getFavFileLocation() + "/" + urlName.replace("\\", "").replace("/", "").replace(":", "").replace("?", "");

        FavouritesController.getInstance().removeFav(navTrail.get(navTrail.size() - 1).getId(), index, fileName);
        refreshView();
    }

    public void addGroupPressed() {
        // Dialog code 0 is passed, but textSelected ignores the code and adds any returned text as
        // a group.
        activity.showEditTextDialog("Add Group", "", this, 0);
    }

    @Override
    public void textSelected(String result, int dialogCode) {
        // The new group is added under the open group, not under the root.
        FavouritesController.getInstance().addGroup(result, navTrail.get(navTrail.size() - 1).getId());
        refreshView();
    }

    /**
     * index is a subgroup position, which equals the cell index because groups come first.
     */
    public long getGroupId(int index) {
        return FavouritesController.getInstance().getSubGroupId(navTrail.get(navTrail.size() - 1).getId(), index);
    }

    /**
     * False only for an empty group, whose single cell is the placeholder.
     */
    public boolean shouldShowOverflow() {
        return FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()) + FavouritesController.getInstance().getNumFavourites(navTrail.get(navTrail.size() - 1).getId()) > 0;
    }

    public boolean isGroup(int index) {
        return index < FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId());
    }

    public boolean canRemoveGroup() {
        // True inside any subgroup, or at the root when it has more than one subgroup.
        return navTrail.size() > 1 || FavouritesController.getInstance().getNumSubGroups(0) > 1;
    }

    /**
     * number is a subgroup position, whereas getItemName takes a cell index and subtracts the
     * subgroup count.
     */
    public String getSubGroupName(int number) {
        return FavouritesController.getInstance().getSubGroupName(navTrail.get(navTrail.size() - 1).getId(), number);
    }

    public String getItemName(int number) {
        return FavouritesController.getInstance().getFavName(navTrail.get(navTrail.size() - 1).getId(), number - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()));
    }

    public boolean isAvailableOffline(int index) {
        // index is a cell index; the stored url is the key for the offline lookup.
        String url = FavouritesController.getInstance().getFavUrl(navTrail.get(navTrail.size() - 1).getId(), index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId()));
        return FavouritesController.getInstance().isOfflineFav(url);
    }

    public boolean canBeAvailableOffline(int index) {
        // Only types up to 3, the ones openItem loads as datasheets, may be saved offline.
        return FavouritesController.getInstance().getFavType(navTrail.get(navTrail.size() - 1).getId(), index - FavouritesController.getInstance().getNumSubGroups(navTrail.get(navTrail.size() - 1).getId())) <= 3;
    }

    /**
     * index is a cell index; the download answers in update's DATASHEET_OFFLINE_UPDATE branch,
     * which reads the fields set here.
     */
    public void beginStoringOffline(int index, boolean primaryInclude, boolean secondaryInclude) {
        long groupId = navTrail.get(navTrail.size() - 1).getId();
        index = index - FavouritesController.getInstance().getNumSubGroups(groupId);
        String url = FavouritesController.getInstance().getFavUrl(groupId, index);
        itemName = FavouritesController.getInstance().getFavName(groupId, index); //for storing offline
        type = FavouritesController.getInstance().getFavType(groupId, index);

        this.primaryInclude = primaryInclude;
        this.secondaryInclude = secondaryInclude;

        Dao dataDao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_OFFLINE_UPDATE);
        activity.showDownloadingDialog("Downloading Offline Data");
        // The stored url is requested as given, the same form openItem uses to find the offline
        // copy.
        dataDao.setUrl(url);
        dataDao.register(this);
        dataDao.loadData();
    }


    /**
     * One level of the trail: the group's display name and its FavouritesController id.
     */
    private class DirectoryNav {
        private String name;
        private long id;

        public DirectoryNav(String name, long id) {
            this.name = name;
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
