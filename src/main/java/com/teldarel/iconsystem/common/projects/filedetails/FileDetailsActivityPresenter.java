/*
 * Builds a sectioned list describing one file from the file details DAO and sets the screen title
 * from the file's title. The DAO supplies an ordered list of section names. Each known name is
 * turned into label/value cells or a multi-file download cell, and every section is added in that
 * order. Update handles a contact details result: it stores the loaded DAO for the next screen and
 * navigates there, or shows a message when the data is empty.
 */
package com.teldarel.iconsystem.common.projects.filedetails;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.Section;
import com.teldarel.iconsystem.common.utils.SectionedListDatasourceDelegateImpl;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FileDetailsActivityPresenter extends BasePresenter implements ListPresenter {

	/**
	 * Holds the sections built by parseModel; getListDelegate returns this same instance.
	 */
	SectionedListDatasourceDelegateImpl listDelegate = new SectionedListDatasourceDelegateImpl(this);

	public FileDetailsActivityPresenter(ActivityView view) {
		// Unlike the fragment presenters, the view is passed first and the second argument is
		// null.
		super(view, null, DaoFactory.DaoCode.FILE_DETAILS_DAO, "File Details");
		parseModel();
		// Uses the DAO that super set up, so the title is read from the same data as the list,
		// e.g. "Site Plan Details".
		activity.setActivityTitle(((FileDetailsDao) dao).getTitle() + " Details");
	}

	private void parseModel() {
		Section section;

		// Clearing first means a second call rebuilds the list rather than appending to it.
		listDelegate.clearSections();

		// A typed local shadows the field so the many getters below need no casts.
		FileDetailsDao dao = (FileDetailsDao) this.dao;
		for (int k = 0; k < dao.getSections().size(); k++) {
			// Sections follow the DAO's order, and the section's heading is the raw name string.
			section = new Section(dao.getSections().get(k));

			// Names are matched exactly and by case. A name that matches no case still gets an
			// empty section, added below.
			switch (dao.getSections().get(k)) {
				case "FILE DETAILS":
					Cell detailCell = new Cell();
					detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
					detailCell.setCellLabel("Document Title");
					detailCell.setCellData(dao.getTitle());
					section.addCell(detailCell);
					// Optional rows are skipped when blank; trim makes whitespace-only values
					// count as blank too.
					if (!dao.getRevision().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Revision");
						detailCell.setCellData(dao.getRevision());
						section.addCell(detailCell);
					}
					if (!dao.getDocNum().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Document Number");
						detailCell.setCellData(dao.getDocNum());
						section.addCell(detailCell);
					}
					if (!dao.getStatus().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Status");
						detailCell.setCellData(dao.getStatus());
						section.addCell(detailCell);
					}
					break;
				case "PREVIOUS VERSIONS":
					// All previous versions share one cell whose url, label and icon lists line up
					// by index. Entry i is the download link, the upload date and size on two
					// lines, and the icon.
					Cell cell = new Cell();
					List<String> urls = new ArrayList<>();
					List<String> lbls = new ArrayList<>();
					List<String> imgs = new ArrayList<>();
					// Each download link is this base followed by a file id, e.g. FileID=1234.
					String baseurl = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?isMobileApp=1&FileID=";
					for (int i = 0; i < dao.getNumPrevVers(); i++) {
						urls.add(baseurl + dao.getPrevDocId(i));
						// A label reads like "upload date\nfile size", with the newline splitting
						// it into two display lines.
						lbls.add(dao.getPrevUploadDate(i) + "\n" + dao.getPrevFileSize(i));
						imgs.add(dao.getPrevFileIcon(i));
					}
					cell.setUrl(urls);
					cell.setCellLabel(lbls);
					cell.setCellData(imgs);
					cell.setUrlType(Cell.URL_TYPE_FILE);
					cell.setCellType(Cell.CELL_TYPE_SECTIONED_DOC);
					section.addCell(cell);
					break;
				case "UPLOAD DETAILS":
					// Reuses the variable declared in the earlier case, which is in scope but not
					// assigned on this path, so a fresh cell is created.
					cell = new Cell();
					cell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
					cell.setCellLabel("Uploaded By");
					cell.setCellData(dao.getUploader());
					// Tapping the uploader opens contacts for that user id. The base presenter
					// presumably answers that request with the contact details result handled in
					// update.
					cell.setUrl(StringManager.url_contacts + "&UserID=" + dao.getUploaderId());
					cell.setUrlType(Cell.URL_TYPE_CONTACT);
					section.addCell(cell);
					if (!dao.getUploadDate().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Upload Date");
						detailCell.setCellData(dao.getUploadDate());
						section.addCell(detailCell);
					}
					break;
				// Every row here is optional, so this section can end up with no cells.
				case "CERTIFICATE DETAILS":
					if (!dao.getIssueDate().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Issue Date");
						detailCell.setCellData(dao.getIssueDate());
						section.addCell(detailCell);
					}
					if (!dao.getFrequency().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Frequency");
						detailCell.setCellData(dao.getFrequency());
						section.addCell(detailCell);
					}
					if (!dao.getDueDate().trim().isEmpty()) {
						detailCell = new Cell();
						detailCell.setCellType(Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL);
						detailCell.setCellLabel("Due Date");
						detailCell.setCellData(dao.getDueDate());
						section.addCell(detailCell);
					}
					break;
				case "FILE DOWNLOAD":
					cell = new Cell();
					urls = new ArrayList<>();
					lbls = new ArrayList<>();
					imgs = new ArrayList<>();
					baseurl = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?isMobileApp=1&FileID=";
					// The main file always comes first, at index 0, and alternate files follow in
					// DAO order. With two alternates the lists hold 3 entries each.
					urls.add(baseurl + dao.getFileId());
					lbls.add(dao.getTitle() + "\n" + dao.getFileSize());
					imgs.add(dao.getFileIcon());
					for (int i = 0; i < dao.getNumAltDocs(); i++) {
						urls.add(baseurl + dao.getAltDocId(i));
						lbls.add(dao.getAltFileName(i) + "\n" + dao.getAltFileSize(i));
						imgs.add(dao.getAltFileIcon(i));
					}
					cell.setUrl(urls);
					cell.setCellLabel(lbls);
					cell.setCellData(imgs);
					cell.setUrlType(Cell.URL_TYPE_FILE);
					cell.setCellType(Cell.CELL_TYPE_SECTIONED_DOC);
					section.addCell(cell);
					break;
			}
			// Added whatever its cell count, so the view shows every heading the DAO listed.
			listDelegate.addSection(section);
		}
	}

	@Override
	public void update(int error, Dao holdingDao) {
		// The dialog is hidden on every result, whether or not this method handles it.
		activity.hideDownloadingDialog();
		if (error == 200 && holdingDao.getCode() == DaoFactory.DaoCode.CONTACT_DETAILS_DAO) {
			// A null result and an empty array both count as having no contact details.
			if (holdingDao.getData() == null)
				activity.showSnack("No contact details available.");
			else if (((JSONArray) holdingDao.getData()).length() == 0)
				activity.showSnack("No contact details available.");
			else {
				// The loaded DAO is parked in a static slot so the contact details screen can pick
				// it up after navigation.
				DaoFactory.holdingDao = holdingDao;
				activity.navigateContactDetails();
			}
			// Runs on every 200 contact result, so a later contact result is not delivered to this
			// presenter.
			holdingDao.unregister(this);
		} else
			super.update(error, holdingDao);
	}

	@Override
	public ListDatasourceDelegate getListDelegate() {
		return listDelegate;
	}
}
