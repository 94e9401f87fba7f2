/*
 * Lists search results in a RecyclerView whose rows, sort order and layout mode all come from a
 * SurveySearchResultsActivityPresenter. The presenter's getLayout value picks a linear list (0) or
 * a grid (anything else), both at start-up and for the menu icon. Sort menu choices are passed to
 * the presenter as SurveySearchResultsDaoImpl sort codes. When the presenter's data changes,
 * refresh notifies the adapter on the UI thread.
 */
package com.teldarel.iconsystem.android.projects.s_search_results;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.survresults.SurveySearchResultsActivity;
import com.teldarel.iconsystem.common.projects.survresults.SurveySearchResultsActivityPresenter;
import com.teldarel.iconsystem.common.projects.survresults.SurveySearchResultsDaoImpl;

public class SurveySearchResultsActivityImpl extends ActivityViewImpl
		implements SurveySearchResultsActivity {
	private RecyclerView rcView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_recycler_view);
		rcView = (RecyclerView) findViewById(R.id.RCView);
		afterLayoutSet(null);
		// The presenter has to exist before setRcLayout, since the starting layout is read from
		// it.
		presenter = new SurveySearchResultsActivityPresenter(this);
		setRcLayout(((SurveySearchResultsActivityPresenter) getPresenter())
				.getLayout());
		rcView.setAdapter(new StandardRecyclerViewAdapter(
				(ListPresenter) getPresenter()));
	}

	@Override
	public void setRcLayout(int layout) {
		// 0 is the list layout, anything else is a grid
		if (layout == 0) {
			rcView.setLayoutManager(new LinearLayoutManager(this));
		} else {
			// The column count comes from the base class helper for a cell size of 500. The grid
			// therefore adapts its number of columns to the screen instead of using a fixed count.
			rcView.setLayoutManager(new GridLayoutManager(this,
					getNumColumnsForCellSize(500)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.project_search_results_sort_menu, menu);
		// The status sort items are always removed. The entity sort items are removed only when
		// the presenter reports that entity sorting is unavailable.
		if (menu.findItem(R.id.sort) != null) {
			SubMenu sm = menu.findItem(R.id.sort).getSubMenu();
			if (!((SurveySearchResultsActivityPresenter) presenter)
					.canSortByEntity()) {
				sm.removeItem(R.id.ent_az);
				sm.removeItem(R.id.ent_za);
			}
			sm.removeItem(R.id.stat_az);
			sm.removeItem(R.id.stat_za);
		}
		if (menu.findItem(R.id.switch_layout) != null) {
			setLayoutIcon(menu.findItem(R.id.switch_layout));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Sort codes sent to the presenter are SurveySearchResultsDaoImpl's SORT_* codes.
		case R.id.name_az:
			((SurveySearchResultsActivityPresenter) getPresenter())
					.sortPressed(SurveySearchResultsDaoImpl.SORT_NAME_A);
			return true;
		case R.id.name_za:
			((SurveySearchResultsActivityPresenter) getPresenter())
					.sortPressed(SurveySearchResultsDaoImpl.SORT_NAME_Z);
			return true;
		case R.id.ent_az:
			((SurveySearchResultsActivityPresenter) getPresenter()).sortPressed(
					SurveySearchResultsDaoImpl.SORT_ENT_A);
			return true;
		case R.id.ent_za:
			((SurveySearchResultsActivityPresenter) getPresenter()).sortPressed(
					SurveySearchResultsDaoImpl.SORT_ENT_Z);
			return true;
		// The presenter flips its layout value first, so setLayoutIcon reads the new value and
		// shows the matching icon.
		case R.id.switch_layout:
			((SurveySearchResultsActivityPresenter) getPresenter()).switchLayout();
			setLayoutIcon(item);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The icon shows the layout the user can switch to: with layout 0 (list) it shows the grid
	 * icon, and with any other value it shows the list icon.
	 */
	private void setLayoutIcon(MenuItem item) {
		if (((SurveySearchResultsActivityPresenter) getPresenter()).getLayout() == 0) {
			item.setIcon(R.drawable.ic_action_view_grid);
		} else {
			item.setIcon(R.drawable.ic_action_view_list);
		}
	}

	@Override
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// notifyDataSetChanged must run on the UI thread, so the call is posted there and
				// refresh can be invoked from any thread.
				rcView.getAdapter().notifyDataSetChanged();
			}
		});
	}

	@Override
	public void showHelp() {
		showHelp("The results matching the given criteria.");
	}
}
