/*
 * Shows a survey search screen with a keyword field and a template spinner, and passes the work to
 * FileSharingSurveySearchActivityPresenter. onCreate finds both views, builds the presenter and
 * wires the search button to searchPressed. The presenter reads input back through getKeyword and
 * getSelectedTemplate. It drives the screen through setTemplateNames, the two navigate methods and
 * showNoConnectionDialog, and each of those wraps its work in runOnUiThread, so it may be called
 * from a thread other than the UI thread.
 */
package com.teldarel.iconsystem.android.file_sharing.s_search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.file_sharing.p_search_results.FileSharingProjectSearchResultsActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.project_list.FileSharingProjectListActivityImpl;
import com.teldarel.iconsystem.common.filesharing.survsearch.FileSharingSurveySearchActivity;
import com.teldarel.iconsystem.common.filesharing.survsearch.FileSharingSurveySearchActivityPresenter;

import java.util.List;

public class FileSharingSurveySearchActivityImpl extends ActivityViewImpl implements FileSharingSurveySearchActivity {

    private EditText keyword;

    private CustomSpinner templateSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_sharingsurvey_search);

        // The spinner and keyword field are found before the presenter is created, so both fields
        // are already set even if the presenter calls back into this view from its constructor.
        templateSpinner = (CustomSpinner) findViewById(R.id.ps_model);
        // Tints the spinner's background drawable with the toolbar colour; SRC_ATOP keeps the
        // drawable's shape and replaces only its colour.
        templateSpinner.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        keyword = (EditText)findViewById(R.id.ps_keyword);

        afterLayoutSet(null);

        // presenter is inherited from ActivityViewImpl and typed as its base, hence the cast to
        // FileSharingSurveySearchActivityPresenter in the click listener.
        presenter = new FileSharingSurveySearchActivityPresenter(this);

        findViewById(R.id.ps_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FileSharingSurveySearchActivityPresenter)presenter).searchPressed();
            }
        });
    }

    @Override
    public void setTemplateNames(final List<String> names) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter is built on every call, so a new names list replaces the
                // spinner's previous choices entirely rather than adding to them.
                ArrayAdapter<String> templateAdapter = new ArrayAdapter<String>(AppController.getInstance().getCurrentActivity(), android.R.layout.simple_spinner_item, names);
                templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                templateSpinner.setAdapter(templateAdapter);
            }
        });
    }

    @Override
    public int getSelectedTemplate() {
        // Returns the index into the names list last passed to setTemplateNames, not the name
        // itself; AdapterView gives -1 (INVALID_POSITION) when nothing is selected.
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
                Intent i = new Intent(FileSharingSurveySearchActivityImpl.this, FileSharingProjectSearchResultsActivityImpl.class);
                doANavigate(i, false);
            }
        });
    }

    @Override
    public void onPause() {
        // Guards the case where the spinner was never assigned; the spinner is told it is detached
        // before the base class pauses.
        if (templateSpinner != null)
            templateSpinner.onDetachedFromWindow();
        super.onPause();
    }

    @Override
    public void navigateProjectList() {
        // navigates to PROJECT LIST.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(FileSharingSurveySearchActivityImpl.this, FileSharingProjectListActivityImpl.class);
                doANavigate(i, false);
            }
        });
    }

    @Override
    public void showNoConnectionDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Clears the downloading dialog before the prompt appears so only the prompt is on
                // screen.
                hideDownloadingDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(FileSharingSurveySearchActivityImpl.this);
                // Cancelable, so the back key or a tap outside dismisses the dialog just as Cancel
                // does.
                builder.setCancelable(true);
                builder.setMessage("Your device is not currently connected, would you like to open network settings?");
                builder.setTitle("No Connection");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system wireless settings screen; the dialog closes when the
                        // button is pressed and this activity stays on the back stack.
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
                // The empty listener still gives a Cancel button, and pressing it only dismisses
                // the dialog.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            }
        });
    }
}
