/*
 * Declares the screen for browsing projects, folders and files while sharing a file. The presenter
 * sets the shown path and offers two- and three-button choice dialogs that answer through
 * ActionDialogListener. It then moves on to file details, multi-photo upload or search.
 */
package com.teldarel.iconsystem.common.filesharing.projlist;

import com.teldarel.iconsystem.common.base.ActionDialogListener;
import com.teldarel.iconsystem.common.base.ActivityView;

public interface FileSharingProjectListActivity extends ActivityView {

	void showActionDialog(String title, String message, String leftButton, String rightButton,
						  ActionDialogListener listener, int uniqueId);


	void setPath(String path);
	String getSharingFileName();
	void showThreeActionDialog(String message, String left, String center, String right,
							   ActionDialogListener listener);
	void navigateFileDetails(boolean isCert, int id, int folderId, boolean revise);
	void startMultiPhotoUpload(String url);
	void navigateSearch(int projectTypeId);
}
