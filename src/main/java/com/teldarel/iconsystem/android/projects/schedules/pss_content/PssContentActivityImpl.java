/*
 * Shows a cost breakdown as a vertical list drawn by a PssContentRVAdapter that reads everything
 * from a PssContentActivityPresenter. The menu has two items: the image toggle calls the
 * presenter's switchLayout, and the info item calls showMoreInfo. The presenter then calls
 * refresh, which redraws the list on the UI thread.
 */
package com.teldarel.iconsystem.android.projects.schedules.pss_content;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.common.projects.schedules.pss_content.PssContentActivity;
import com.teldarel.iconsystem.common.projects.schedules.pss_content.PssContentActivityPresenter;

public class PssContentActivityImpl extends ActivityViewImpl implements
		PssContentActivity {

	private RecyclerView rcView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_recycler_view);
		rcView = (RecyclerView) findViewById(R.id.RCView);
		rcView.setLayoutManager(new LinearLayoutManager(this));
		// The presenter is created before the adapter, because the adapter is built from
		// getPresenter().
		afterLayoutSet(null);
		presenter = new PssContentActivityPresenter(this);
		rcView.setAdapter(new PssContentRVAdapter(
				(PssContentActivityPresenter) getPresenter()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the presenter's state changes here; the list is redrawn when the presenter calls
		// refresh.
		case R.id.toggle_images:
			((PssContentActivityPresenter) getPresenter()).switchLayout();
			return true;
		case R.id.info:
			((PssContentActivityPresenter) getPresenter()).showMoreInfo();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pss, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Adapter notifications must happen on the UI thread, so the call is posted there
				// for callers on other threads.
				rcView.getAdapter().notifyDataSetChanged();
			}
		});
	}

	@Override
	public void showHelp() {
		showHelp("An estimate of costs broken down by department.");
	}
}
