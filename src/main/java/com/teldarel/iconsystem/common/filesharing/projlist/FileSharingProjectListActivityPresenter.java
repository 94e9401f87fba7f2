/*
 * Lets the user browse a project tree and choose where a shared file goes, either as a new upload
 * or as a revision of an existing file. One ProjectListDao holds the current project, and folderId
 * tracks the open folder inside it, with 0 meaning the project root. Moving between folders is
 * local, while moving between projects reloads the dao. Every network result returns through
 * update, keyed by dao code, and the revise flags and selectedFileId set beforehand decide which
 * ID and mode the file-details response opens with. Dialog answers come back through action, keyed
 * by the tag passed with the dialog.
 */
package com.teldarel.iconsystem.common.filesharing.projlist;

import com.teldarel.iconsystem.common.base.ActionDialogListener;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.filesharing.revision.RevisionCheckDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileSharingProjectListActivityPresenter extends BasePresenter implements ActionDialogListener {


	/**
	 * Set only when a revision check answers 2, and read by the download choice in action.
	 */
	public Integer fileIdToDownload;
	private int projectTypeId;
	private int folderId;
	private boolean revisingACert;
	private int selectedFileId;
	/**
	 * autoRevise marks a revision of the file whose ID is embedded in the shared file name, and
	 * manualRevise marks a revision of a file picked from the list. Either flag makes the
	 * file-details response use selectedFileId instead of the project ID.
	 */
	private boolean autoRevise;
	private boolean manualRevise;
	/**
	 * Image type codes, sent as the first string of a cell's content.
	 */
	public static final int IMAGE_TYPE_PROJECT = 0;
	public static final int IMAGE_TYPE_FOLDER = 1;
	public static final int IMAGE_TYPE_PHOTO = 2;
	public static final int IMAGE_TYPE_CERT = 3;
	public static final int IMAGE_TYPE_RECYCLE = 4;
	/**
	 * Tags passed with action dialogs so that action can tell which dialog answered.
	 */
	private static final int ACTION_REVISE = 0;
	private static final int ACTION_NEW = 1;
	private static final int ACTION_DOWNLOAD = 2;

	public FileSharingProjectListActivityPresenter(ActivityView activity) {
		super(activity, null, DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST, "");
		String filename = ((FileSharingProjectListActivity)activity).getSharingFileName();
		// A shared file name containing the ICONID marker carries an existing file ID, so a
		// revision check starts at once. For "plan ICONID42.pdf" the text after the marker is
		// "42.pdf", the part before the first dot is "42", and the request ends in &FileID=42.
		if (filename != null && filename.contains("ICONID")) {
			activity.showDownloadingDialog(null);
			String[] subFileName = filename.split("ICONID");
			String withExtension = subFileName[1];
			String[] noExtension = withExtension.split("\\.");
			Dao revisionDao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_REVISION_CHECK);
			String url = StringManager.url_revision_check + "&FileID=" + noExtension[0];
			revisionDao.setUrl(url);
			revisionDao.register(this);
			revisionDao.loadData();
		}
	}

	@Override
	public void update(int responseCode, Dao holdingDao) {
		if(responseCode == 200) {
			if (holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST) {
				activity.hideDownloadingDialog();
				// A new listing resets the view to the project root. A listing with null data
				// skips this step and ends in super.update.
				if (holdingDao.getData() != null) {
					folderId = 0;
					this.dao = holdingDao;
					refreshView();
					return;
				}
			}
			if(holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARE_REVISION_CHECK){
				holdingDao.unregister(this);
				activity.hideDownloadingDialog();
				RevisionCheckDao newDao = (RevisionCheckDao) holdingDao;

				// Upload code 1 allows a revision. A file found through the shared name asks
				// REVISE or NEW with tag ACTION_REVISE, while a file already confirmed from the
				// list goes straight to its details.
				if(newDao.getAllowUpload() == 1){
                    if(!manualRevise) {
						revisingACert = newDao.isCert();
						((FileSharingProjectListActivity) activity).showActionDialog("ICON File Detected",
								newDao.getMessage(), "REVISE", "NEW", this, ACTION_REVISE);
					}else{
						Dao detailsDao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARING_FILE_DETAILS);
						String url = StringManager.url_file_upload_details + "&FileID=" + selectedFileId;
						detailsDao.setUrl(url);
						detailsDao.register(this);
						activity.showDownloadingDialog(null);
						detailsDao.loadData();
                    }
				} else  {
					// Code 2 adds a download choice and remembers the file ID for it; any other
					// code refuses the revision.
					if (newDao.getAllowUpload() == 2) {
						revisingACert = newDao.isCert();
						((FileSharingProjectListActivity) activity).showThreeActionDialog(
								newDao.getMessage(),"DOWNLOAD", "REVISE", "NEW", this);
						fileIdToDownload = newDao.getFileId();
					} else {
						((FileSharingProjectListActivity) activity).showSnack
								("Cannot revise this file, it may be locked or you may not have permission.");
					}
				}
				return;
			}
			if(holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARING_FILE_DETAILS){
				DaoFactory.holdingDao = holdingDao;
				activity.hideDownloadingDialog();
				holdingDao.unregister(this);
				// The file counts as a certificate when the flag is set or the open folder's type
				// contains "ertificate", which matches either capitalisation. A plain upload opens
				// details for the project ID, and any revision opens them for selectedFileId.
				String type = ((ProjectListDao) dao).getFolderType(folderId);
				Integer fileId = !autoRevise && !manualRevise ? ((ProjectListDao) dao).getProjectId() : selectedFileId;
				((FileSharingProjectListActivity) activity).navigateFileDetails
				(revisingACert || (type != null ? type.contains("ertificate") : false),
						fileId,
						folderId,
						autoRevise || manualRevise);
				return;
			}
			// Both search responses are parked in DaoFactory.holdingDao and open the search screen
			// with the stored project type.
			if(holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_SEARCH_DAO){
				DaoFactory.holdingDao = holdingDao;
				holdingDao.unregister(this);
				((FileSharingProjectListActivity)activity).navigateSearch(projectTypeId);
				return;
			}
			if(holdingDao.getCode() == DaoFactory.DaoCode.SURVEY_SEARCH_DAO){
				DaoFactory.holdingDao = holdingDao;
				holdingDao.unregister(this);
				((FileSharingProjectListActivity)activity).navigateSearch(projectTypeId);
				return;
			}
		}
		super.update(responseCode, holdingDao);
	}

	@Override
	public void refreshView() {
		String path;
		String projectPath = ((ProjectListDao) dao).getProjectPath();
		// Inside a folder the shown path is the project path followed by the folder's path, while
		// the title always shows the project path alone.
		if(folderId != 0){
			path = projectPath + ((ProjectListDao) dao).getFolderPath(folderId);
		} else {
			path = projectPath;
		}
		((FileSharingProjectListActivity) activity).setPath(path);
		activity.setActivityTitle(((ProjectListDao) dao).getProjectPath());
		activity.refresh();
	}

	public int getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	// 0 = empty, 1 = sub-project, 2 = folder, 3 = file
	public int getViewType(int position) {
		// At the root, sub-projects come first and root folders follow: with 2 sub-projects and 3
		// folders, positions 0–1 give 1 and positions 2–4 give 2. Inside a folder, sub-folders
		// come before files. An empty level gives 0 for every position.
		if(folderId == 0){
			if(((ProjectListDao)dao).getNumSubFolders(0) + ((ProjectListDao)dao).getNumSubs() == 0){
				return 0;
			}
			if(position < ((ProjectListDao)dao).getNumSubs()){
				return 1;
			}else{
				return 2;
			}
		}
		if(((ProjectListDao)dao).getNumSubFolders(folderId) == 0 && ((ProjectListDao)dao).getNumFiles(folderId) == 0){
			return 0;
		}else{
			if(position < ((ProjectListDao)dao).getNumSubFolders(folderId)){
				return 2;
			}
			return 3;
		}
	}


	/**
	 * Counts follow the same layout as getViewType, so positions 0 to getNumCells()-1 cover every
	 * cell, and an empty level has 0 cells.
	 */
	public int getNumCells(){
		if(folderId == 0){
			return ((ProjectListDao)dao).getNumSubFolders(0) + ((ProjectListDao)dao).getNumSubs();
		}
		return ((ProjectListDao)dao).getNumSubFolders(folderId) + ((ProjectListDao)dao).getNumFiles(folderId);
	}

	public List<String> getCellContent(int position){
		switch(getViewType(position)){
			case 1:
				return Arrays.asList(String.valueOf(IMAGE_TYPE_PROJECT),((ProjectListDao)dao).getSubProjectName(position),
						((ProjectListDao)dao).getSubProjectStatus(position));
			case 2:
				// At the root, folder positions are shifted past the sub-projects, so with 2
				// sub-projects position 3 is folder 1.
				int newPos = folderId == 0 ? position - ((ProjectListDao)dao).getNumSubs() : position;//offset sub-object part
				int imgType = IMAGE_TYPE_FOLDER; //default to folder
				String folderType = ((ProjectListDao)dao).getSubFolderType(folderId, newPos);
				// Folder types not listed keep the plain folder icon, and Certificate and Indexed
				// share the certificate icon.
				switch (folderType){
					case "Recycle Bin":
						imgType = IMAGE_TYPE_RECYCLE;
						break;
					case "Photographs":
						imgType = IMAGE_TYPE_PHOTO;
						break;
					case "Certificate":
					case "Indexed":
						imgType = IMAGE_TYPE_CERT;
				}
				return Arrays.asList(String.valueOf(imgType),((ProjectListDao)dao).getSubFolderName(folderId, newPos));
			case 3:
				newPos = position - ((ProjectListDao)dao).getNumSubFolders(folderId);//offset folders part
				return Arrays.asList(((ProjectListDao)dao).getFileImage(folderId, newPos),
						((ProjectListDao)dao).getFileTitle(folderId, newPos));
		}
	// Empty cells, of type 0, get an empty list.
	return new ArrayList<>();
	}

	public void upPressed(){
		// Inside a folder, going up only moves to the parent folder locally. At the root it
		// reloads a listing instead, and the response is handled in update.
		if(folderId == 0){
			int currProjectType = ((ProjectListDao)dao).getProjectTypeId();
			// A listing with project type 0 is the top level, so there is nowhere to go up.
			// Otherwise a parent ID of 0 reloads the top-level list, and any other parent reloads
			// that project.
			if(currProjectType == 0){
				activity.showSnack("You are at the root level.");
			} else {
				if(((ProjectListDao)dao).getParentId() == 0){
					String url = StringManager.url_project_list;
					activity.showDownloadingDialog(null);
					dao.setUrl(url);
					dao.register(this);
					dao.loadData();
				}else{
					String url = StringManager.url_project_list + "&ProjectID=" + ((ProjectListDao) dao).getParentId();
					activity.showDownloadingDialog(null);
					dao.register(this);
					dao.setUrl(url);
					dao.loadData();
				}
			}
		} else {
			folderId = ((ProjectListDao)dao).getFolderParentId(folderId);
			refreshView();
		}
	}

	public void cellClicked(int position){
		switch(getViewType(position)){
			case 1:
				// In a listing whose project type is 0, the sub-project rows are project types, so
				// a click opens that type's list rather than a project.
				if (((ProjectListDao) dao).getProjectTypeId() == 0) {
					projectTypeClicked(position);
				} else {
					projectClicked(position);
				}
				break;
			case 2:
				folderClicked(folderId == 0 ? position - ((ProjectListDao)dao).getNumSubs() : position);
				break;
			case 3:
				fileClicked(position - ((ProjectListDao)dao).getNumSubFolders(folderId));
				break;
		}
	}

	private void projectTypeClicked(int position){
		projectTypeId = ((ProjectListDao)dao).getSubProjectTypeId(position);
		activity.showDownloadingDialog(null);
		// Some project types open a search screen instead of a listing: type 1 only when the site
		// URL contains the given text, and types 4 and 14 always. Every other type reloads the dao
		// filtered by ProjectTypeID.
		if(projectTypeId == 1 && NetworkCalls.getInstance().getSiteUrl().toLowerCase().contains("boots")){
			Dao listDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_DAO);
			listDao.register(this);
			listDao.loadData();
		}else if(projectTypeId == 4 || projectTypeId == 14) {
			Dao listDao = DaoFactory.create(DaoFactory.DaoCode.SURVEY_SEARCH_DAO);
			listDao.register(this);
			listDao.loadData();
		} else {
			String url = StringManager.url_project_list + "&ProjectTypeID=" + projectTypeId;
			dao.setUrl(url);
			dao.register(this);
			dao.loadData();
		}
	}

	private void projectClicked(int position){
		String url = StringManager.url_project_list + "&ProjectID=" + ((ProjectListDao)dao).getSubProjectId(position);
		activity.showDownloadingDialog(null);
		dao.register(this);
		dao.setUrl(url);
		dao.loadData();
	}

	private void folderClicked(int subFolderPosition) {
		folderId = ((ProjectListDao)dao).getSubFolderId(folderId, subFolderPosition);
		refreshView();
	}

	private void fileClicked(int fileIndex){
		// Picking a single file works only when there is a shared file name. The confirmation is
		// sent with tag ACTION_NEW, where action treats position 1 as REVISE.
		if(((FileSharingProjectListActivity)activity).getSharingFileName() != null) {
			selectedFileId = ((ProjectListDao) dao).getFileId(folderId, fileIndex);
			((FileSharingProjectListActivity) activity).showActionDialog("Revise this file?",
					"Are you sure you wish to revise " + ((ProjectListDao) dao).getFileTitle(folderId, fileIndex),
					"CANCEL", "REVISE", this, ACTION_NEW);
		}else{
			activity.showSnack("Cannot revise files with multiple images.");
		}
	}

	public void selectPressed(){
		// Clearing all revise state makes the later file-details response treat this as a new
		// upload into the project.
		revisingACert = false;
		autoRevise = false;
		manualRevise = false;
		selectedFileId = 0;
		if(folderId == 0){
			activity.showSnack("Please select a folder.");
		}else {
			if(((ProjectListDao) dao).canUpload(folderId)) {
				// A shared single file fetches upload details for the project. Without one,
				// several photos can be sent only to a folder whose type contains "hoto", through
				// a URL that names the folder and the project with a Final status.
				if (((FileSharingProjectListActivity) activity).getSharingFileName() != null) {
					activity.showDownloadingDialog(null);
					Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARING_FILE_DETAILS);
					dao.setUrl(StringManager.url_file_upload_details + "&ProjectID=" +
							((ProjectListDao) this.dao).getProjectId());
					dao.register(this);
					dao.loadData();
				}else{
					String folderType = ((ProjectListDao) this.dao).getFolderType(folderId);
					if(folderType.contains("hoto")){
						String url = NetworkCalls.getInstance().getSiteUrl() + StringManager.url_file_upload +
								"&FileGroupID=" + folderId + "&ProjectID=" + ((ProjectListDao) this.dao).getProjectId() +
								"&Status=Final";
						((FileSharingProjectListActivity) activity).startMultiPhotoUpload(url);
					}else {
						activity.showSnack("Can only upload multiple images to photo folders.");
					}
				}
			}else {
				activity.showSnack("Cannot upload here, the folder may be locked or you may not have permission.");
			}
		}
	}

	@Override
	public void action(int tag, int position) {
		if(tag == ACTION_REVISE){
			switch(position){
				case 0:
					Dao detailsDao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARING_FILE_DETAILS);
					String filename = ((FileSharingProjectListActivity)activity).getSharingFileName();
					// The ID is taken from the text after the last ICONID marker, up to its first
					// dot; Integer.parseInt needs that text to be a decimal integer.
					String [] splitFileName = filename.split("ICONID");
					String [] splitNoExtension = splitFileName[splitFileName.length - 1].split("\\.");
					String fileId = splitNoExtension[0];
					selectedFileId = Integer.parseInt(fileId);
					autoRevise = true;
					detailsDao.setUrl(StringManager.url_file_upload_details + "&FileID=" + fileId);
					detailsDao.register(this);
					detailsDao.loadData();
					break;
				case 1:
					// NEW only clears the revise state; the upload itself starts later from
					// selectPressed.
					autoRevise = false;
					revisingACert = false;
					manualRevise = false;
					break;
				case 2: //download file
					// The download uses fileIdToDownload from the last revision check that
					// answered 2.
					String downloadUrl = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?FileID="
							+ fileIdToDownload;
					NetworkCalls.getInstance().downloadFile(downloadUrl, activity, activity.getTempFileLocation());
					break;

			}
		}
		if(tag == ACTION_NEW) {
			if(position == 0){
				manualRevise = false;
			}
			if(position == 1){
				// Confirming a file picked from the list sets manualRevise, so a revision-check
				// answer of 1 goes straight to file details instead of asking again.
				manualRevise = true;
				revisingACert = ((ProjectListDao)dao).getFolderType(folderId).contains("ertific");
				activity.showDownloadingDialog(null);
				Dao revisionDao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARE_REVISION_CHECK);
				String url = StringManager.url_revision_check + "&FileID=" + selectedFileId;
				revisionDao.setUrl(url);
				revisionDao.register(this);
				revisionDao.loadData();
			}
		}
	}

	public void loadSearch() {
		activity.showDownloadingDialog(null);
		Dao listDao;
		// Uses the same survey-type split as projectTypeClicked, but every other type opens the
		// project search, not only type 1.
		if(projectTypeId == 4 || projectTypeId == 14) {
			listDao = DaoFactory.create(DaoFactory.DaoCode.SURVEY_SEARCH_DAO);
		}else{
			listDao = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_SEARCH_DAO);
		}
		listDao.register(this);
		listDao.loadData();
	}
}
