/*
 * Collects search criteria for file-sharing projects and hands them to a
 * FileSharingProjectSearchActivityPresenter, acting as its view. onCreate binds the template and
 * status spinners, the keyword box and the archived checkbox, reads the project type from the
 * launching intent, then builds the presenter, which fills the spinners through setTemplateNames
 * and setStatusNames. The search button passes nothing, so the criteria are read back through the
 * getters. The remaining methods are callbacks for the presenter: navigation, the no-connection
 * dialog and both spinner setters post their work with runOnUiThread, so a caller on another
 * thread never touches views directly.
 */
package com.teldarel.iconsystem.android.file_sharing.p_search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.file_sharing.p_search_results.FileSharingProjectSearchResultsActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.project_list.FileSharingProjectListActivityImpl;
import com.teldarel.iconsystem.common.filesharing.projsearch.FileSharingProjectSearchActivity;
import com.teldarel.iconsystem.common.filesharing.projsearch.FileSharingProjectSearchActivityPresenter;

import java.util.List;

/**
 * Project search screen for file sharing.
 *
 * Components:
    Template Spinner
    Keyword Edit Text
    Status Spinner
    Include Archived Projects Checkbox
    Search
 */
public class FileSharingProjectSearchActivityImpl extends ActivityViewImpl implements FileSharingProjectSearchActivity {

    /**
     * Template and status pickers, whose selections are reported as list positions rather than
     * labels.
     */
    private CustomSpinner templateSpinner;
    private CustomSpinner statusSpinner;
    private EditText keyword;
    private CheckBox incArchived;
    /**
     * Project type taken from the launching intent; it is forwarded to the results screen as its
     * "type" extra.
     */
    private int pTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_sharing_project_search);

        templateSpinner = (CustomSpinner) findViewById(R.id.ps_model);
        // Tints the spinner background with the toolbar color; SRC_ATOP keeps the drawable's shape
        // and recolors only the pixels it already draws.
        templateSpinner.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);

        statusSpinner = (CustomSpinner) findViewById(R.id.ps_status);
        statusSpinner.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);

        keyword = (EditText) findViewById(R.id.ps_keyword);
        incArchived = (CheckBox) findViewById(R.id.ps_archived);

        afterLayoutSet(null);

        // Falls back to 1 when the launching intent has no "typeId" extra, and 1 also hides the
        // filter row below. The presenter reads it when it fills the spinners.
        pTypeId = getIntent().getIntExtra("typeId", 1);
        // Built after pTypeId is set, so any call to getProjectTypeId made while the presenter is
        // being constructed already sees the intent value instead of the field default 0.
        presenter = new FileSharingProjectSearchActivityPresenter(this);

        // type 1 has no template/status filters
        if (pTypeId == 1) {
            hideSpinners();
        }

        // The click carries no data, so whatever criteria the search needs must be read back
        // through the getters below.
        findViewById(R.id.ps_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FileSharingProjectSearchActivityPresenter) getPresenter()).searchPressed();
            }
        });
    }

    @Override
    public void setTemplateNames(final List<String> names) {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because swapping the adapter touches the view; the names
                // keep their order, so positions returned by getSelectedTemplate index into this
                // same list.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                templateSpinner.setAdapter(adapter);
            }
        });

    }

    @Override
    public int getProjectTypeId() {
        return pTypeId;
    }

    @Override
    public int getSelectedTemplate() {
        // Returns an index into the list last given to setTemplateNames, or
        // AdapterView.INVALID_POSITION (-1) when no adapter is set yet or nothing is selected.
        return templateSpinner.getSelectedItemPosition();
    }

    @Override
    public void hideSpinners() {
        // GONE rather than INVISIBLE, so the hidden filter row also gives up its space in the
        // layout.
        findViewById(R.id.ps_ll_filters).setVisibility(View.GONE);
    }

    @Override
    public void setStatusNames(final List<String> names) {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinner.setAdapter(adapter);
            }
        });

    }

    @Override
    public int getSelectedStatus() {
        // Index into the list last given to setStatusNames, with the same -1 case as
        // getSelectedTemplate.
        return statusSpinner.getSelectedItemPosition();
    }

    @Override
    public boolean getIncludeArchived() {
        return incArchived.isChecked();
    }

    @Override
    public String getKeyword() {
        // Returns the text exactly as typed, without trimming.
        return keyword.getText().toString();
    }

    @Override
    public void navigateResults() {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The project type travels under the "type" key, which the results screen reads
                // with a default of 0.
                Intent i = new Intent(ctx, FileSharingProjectSearchResultsActivityImpl.class);
                i.putExtra("type", pTypeId);
                doANavigate(i, false);
            }
        });

    }

    @Override
    public void onPause() {
        // Each custom spinner gets onDetachedFromWindow before the superclass pause; the null
        // checks skip a spinner whose field was never assigned.
        if (templateSpinner != null) {
            templateSpinner.onDetachedFromWindow();
        }

        if (statusSpinner != null) {
            statusSpinner.onDetachedFromWindow();
        }

        super.onPause();
    }

    @Override
    public void navigateProjectList() {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the project list without passing the project type, then finishes this
                // screen so back does not return to the search form; the transition override
                // replaces the default animation for this switch.
                Intent i = new Intent(ctx, FileSharingProjectListActivityImpl.class);

                startActivity(i);
                finish();

                overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
            }
        });

    }

    @Override
    public void showNoConnectionDialog() {
        final Context ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideDownloadingDialog runs before the prompt is built. The prompt can be
                // dismissed with the back key; Settings opens the system wireless settings on top
                // of this screen, and Cancel only closes the dialog.
                hideDownloadingDialog();

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setCancelable(true);
                builder.setMessage("Your device is not currently connected, would you like to open network settings?");
                builder.setTitle("No Connection");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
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
