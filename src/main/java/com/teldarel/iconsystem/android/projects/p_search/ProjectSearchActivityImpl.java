/*
 * Builds the project search form for the project type given by the intent extra "type". The
 * presenter fills the template and status spinners through setTemplateNames and setStatusNames.
 * When search is pressed, it reads the form back through the getters and calls navigateResults to
 * open the results screen. For type 1 the filter row holding the spinners is hidden.
 */
package com.teldarel.iconsystem.android.projects.p_search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.projects.p_search_results.ProjectSearchResultsActivityImpl;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.projects.projsearch.ProjectSearchActivity;
import com.teldarel.iconsystem.common.projects.projsearch.ProjectSearchActivityPresenter;

import java.util.List;

public class ProjectSearchActivityImpl extends ActivityViewImpl implements ProjectSearchActivity{

    private int pTypeId;
    private CustomSpinner templateSpinner, statusSpinner;
    private EditText keyword;
    private CheckBox incArchived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);

        // If the extra is missing, the type defaults to 1, which also hides the filter spinners
        // below.
        pTypeId = getIntent().getIntExtra("type",1);

        templateSpinner = (CustomSpinner) findViewById(R.id.ps_model);
        // Tints each spinner's background with the toolbar colour using SRC_ATOP.
        templateSpinner.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        statusSpinner = (CustomSpinner) findViewById(R.id.ps_status);
        statusSpinner.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        keyword = (EditText) findViewById(R.id.ps_keyword);
        incArchived = (CheckBox) findViewById(R.id.ps_archived);

        if(pTypeId ==1){
            this.hideSpinners();
        }

        afterLayoutSet(null);

        // All views are bound before the presenter is created, so every setter and getter it can
        // call already has its widget.
        presenter = new ProjectSearchActivityPresenter(this);

        findViewById(R.id.ps_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProjectSearchActivityPresenter)presenter).searchPressed();
            }
        });

    }

    @Override
    public void setTemplateNames(final List<String> templates) {
        // The adapter is built on the UI thread, using the current activity from AppController as
        // its context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> tempAdapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(), android.R.layout.simple_spinner_item, templates);
                tempAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                templateSpinner.setAdapter(tempAdapter);
            }
        });
    }

    @Override
    public int getProjectTypeId() {
        return pTypeId;
    }

    @Override
    public int getSelectedTemplate() {
        // Returns the selected index, not the template name; with no selection Android returns
        // INVALID_POSITION (-1).
        return templateSpinner.getSelectedItemPosition();
    }

    @Override
    public void hideSpinners() {
        findViewById(R.id.ps_ll_filters).setVisibility(View.GONE);
    }

    @Override
    public void setStatusNames(final List<String> statuses) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> tempAdapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(), android.R.layout.simple_spinner_item, statuses);
                tempAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinner.setAdapter(tempAdapter);
            }
        });
    }

    @Override
    public int getSelectedStatus() {
        // Like getSelectedTemplate, this is an index into the list last given to setStatusNames.
        return statusSpinner.getSelectedItemPosition();
    }

    @Override
    public boolean getIncludeArchived() {
        return incArchived.isChecked();
    }

    @Override
    public String getKeyword() {
        // Returns the raw text, which is empty when nothing was typed.
        return keyword.getText().toString();
    }

    @Override
    public void navigateResults() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppController.getInstance(), ProjectSearchResultsActivityImpl.class);
                doANavigate(intent,true);
            }
        });
    }

    @Override
    public void onPause() {
        // The null checks matter because both spinner fields are assigned only in onCreate.
        if(templateSpinner != null) {
            templateSpinner.onDetachedFromWindow();
        }

        if(statusSpinner != null){
            statusSpinner.onDetachedFromWindow();
        }
        super.onPause();
    }

    @Override
    public void showHelp() {
        // The display name comes from NavDao for "Project" with this type id.
        showHelp("Search for " + NavDao.getInstance().getDisplay("Project",pTypeId) + " matching the given criteria.");
    }
}
