/*
 * Turns the entity registers data into a flat list of one-label cells, each linking to a project
 * page by id. The constructor fills the list once from the DAO the base presenter holds for this
 * code. The list delegate then hands those cells to the view.
 */
package com.teldarel.iconsystem.common.projects.entityregisters;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.utils.Cell;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.UnsectionedListDatasourceDelegateImpl;

import java.util.ArrayList;
import java.util.List;

public class EntityRegistersProjectFragmentPresenter extends BasePresenter implements ListPresenter {

	/**
	 * Holds the cells built by parseModel; getListDelegate returns this same instance.
	 */
	private UnsectionedListDatasourceDelegateImpl listDelegate = new UnsectionedListDatasourceDelegateImpl(this);

	public EntityRegistersProjectFragmentPresenter(ProjectActivity activity, FragmentView view) {
		super(activity, view, DaoFactory.DaoCode.PROJECTS_ENT_REGISTERS_DAO, "Projects - Entity Registers");
		// Runs after super so that the DAO is already set when the cells are built.
		parseModel();
	}

	private void parseModel() {
		listDelegate.clearCells();

		for (int i = 0; i < ((EntRegistersDao) dao).getNumRefs(); i++) {
			Cell cell = new Cell();
			cell.setCellType(Cell.CELL_TYPE_LIST_1_LABEL_ONLY);
			List<String> data = new ArrayList<>();
			// Slot 0 stays empty and slot 1 holds the label, for example ["", "Register B"].
			data.add("");
			data.add(((EntRegistersDao) dao).getRefName(i));
			cell.setCellData(data);
			cell.setUrlType(Cell.URL_TYPE_PROJECT);
			// For id 7 the link is url_project followed by "&ProjectID=7". A failed id lookup
			// gives ProjectID=0.
			cell.setUrl(StringManager.url_project + "&ProjectID=" + ((EntRegistersDao) dao).getRefId(i));
			listDelegate.addCell(cell);
		}
	}

	@Override
	public void update(int error, Dao dao) {
		// Only a 200 result from the projects DAO is handled here, and the presenter stops
		// listening before loading. Any other result goes to the base presenter.
		if (error == 200 && dao.getCode() == DaoFactory.DaoCode.PROJECTS_DAO) {
			dao.unregister(this);
			loadCorrectProjectData(dao, true, -1, false);
		} else
			super.update(error, dao);
	}

	@Override
	public ListDatasourceDelegate getListDelegate() {
		return listDelegate;
	}
}
