package com.teldarel.iconsystem.common.filesharing.projsearch;

import com.teldarel.iconsystem.common.base.ActivityView;

import java.util.List;

/**
 * Implemented by classes that represent a Properties Project Search Activity screen.
 */
public interface FileSharingProjectSearchActivity extends ActivityView {

	/**
	 * Gets the keyword for the search.
	 * @return The String representing the keyword for the search.
	 */
	String getKeyword();

	/**
	 * Gets the selected template's position in the drop down.
	 * @return The number of the selected template.
	 */
	int getSelectedTemplate();

	/**
	 * Gets the selected status position in the drop down.
	 * @return The selected status.
	 */
	int getSelectedStatus();

	/**
	 * Gets the state of the "Include Archived" checkbox.
	 * @return Boolean representing this state.
	 */
	boolean getIncludeArchived();

	/**
	 * Fills the Template drop down list.
	 * @param templates A list of the available Templates.
	 */
	void setTemplateNames(List<String> templates);

	/**
	 * Fills the Status drop down list.
	 * @param statuses A list of the available Statuses.
	 */
	void setStatusNames(List<String> statuses);

	/**
	 * Hides the spinners.
	 */
	void hideSpinners();

	/**
	 * Navigates to the Results screen.
	 */
	void navigateResults();

	/**
	 * Navigates to the Project List screen.
	 */
	void navigateProjectList();

	/**
	 * Gets the project type being searched. Values above 1 enable the Template and Status drop
	 * downs and the Include Archived option; 1 or less hides the spinners and allows a keyword
	 * search only.
	 */
	int getProjectTypeId();
}
