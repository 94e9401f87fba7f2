/*
 * Reads the fragment's data as a JSON array of objects and answers a count, a name and an id by
 * index. Entries that are missing or malformed give null or 0 instead of throwing.
 */
package com.teldarel.iconsystem.common.projects.entityprojects;

import com.teldarel.iconsystem.common.base.FragDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class EntProjectsDaoImpl extends FragDaoImpl implements EntProjectsDao {
	public EntProjectsDaoImpl() {
		super(DaoFactory.DaoCode.PROJECTS_ENT_PROJECTS_DAO,ProjectActivityPresenter.PROJECT_TAB_ENT_PRO);
	}

	@Override
	public int getNumRefs() {
		// With no data yet the list counts as empty, so a caller looping up to this count does
		// nothing.
		if (getData() == null)
			return 0;
		return ((JSONArray)getData()).length();
	}

	@Override
	public String getRefName(int refIndex) {
		try {
			// A bad index or a missing name key throws JSONException, which is turned into null.
			return ((JSONArray)getData()).getJSONObject(refIndex).getString("name");
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int getRefId(int refIndex) {
		try {
			// A bad index, a missing id key or a non-numeric id gives 0.
			return ((JSONArray)getData()).getJSONObject(refIndex).getInt("id");
		} catch (JSONException e) {
			return 0;
		}
	}
}
