/*
 * Shows a search form with a template spinner and a keyword field, and passes the search button
 * press to a SurveySearchActivityPresenter. The presenter reads the form through
 * getSelectedTemplate and getKeyword. It pushes template names back through setTemplateNames and
 * moves to the results screen through navigateResults. Both of those callbacks post their work
 * with runOnUiThread, so the presenter may call them from a background thread.
 */
package com.teldarel.iconsystem.android.projects.s_search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.projects.s_search_results.SurveySearchResultsActivityImpl;
import com.teldarel.iconsystem.common.projects.survsearch.SurveySearchActivity;
import com.teldarel.iconsystem.common.projects.survsearch.SurveySearchActivityPresenter;

import java.util.List;

public class SurveySearchActivityImpl extends ActivityViewImpl implements
		SurveySearchActivity {
	private CustomSpinner templateSpinner;
	private EditText keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_search);
		templateSpinner = (CustomSpinner) findViewById(R.id.ps_model);
		// SRC_ATOP draws the toolbar colour only over the opaque pixels of the spinner's
		// background drawable, tinting it without changing its shape.
		templateSpinner.getBackground().setColorFilter(
				getResources().getColor(R.color.toolbar),
				PorterDuff.Mode.SRC_ATOP);
		keyword = (EditText) findViewById(R.id.ps_keyword);
		afterLayoutSet(null);
		// The presenter is created before the click listener is attached, and the listener casts
		// it to SurveySearchActivityPresenter on each press.
		presenter = new SurveySearchActivityPresenter(this);
		findViewById(R.id.ps_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SurveySearchActivityPresenter) presenter)
								.searchPressed();
					}
				});
	}

	@Override
	public void setTemplateNames(final List<String> names) {
		// Replacing the spinner's adapter touches views, so the work is posted to the UI thread.
		// This allows callers on other threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Adapter
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						AppController.getInstance().getCurrentActivity(),
						android.R.layout.simple_spinner_item, names);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				templateSpinner.setAdapter(dataAdapter);
			}
		});
	}

	@Override
	public int getSelectedTemplate() {
		// Returns the index into the names list last passed to setTemplateNames. It is
		// AdapterView.INVALID_POSITION (-1) when nothing is selected, for example when the list is
		// empty.
		return templateSpinner.getSelectedItemPosition();
	}

	@Override
	public String getKeyword() {
		return keyword.getText().toString();
	}

	@Override
	public void navigateResults() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent toNavigateTo = new Intent(AppController.getInstance()
						.getCurrentActivity(),
						SurveySearchResultsActivityImpl.class);
				SurveySearchActivityImpl.this.doANavigate(toNavigateTo, true);
			}
		});
	}

	@Override
	public void onPause() {
		// The null check skips the detach if the spinner field was never assigned.
		if (templateSpinner != null) {
			templateSpinner.onDetachedFromWindow();
		}
		super.onPause();
	}

	@Override
	public void showHelp() {
		showHelp("Search for Surveys & Registers matching the given criteria.");
	}
}
